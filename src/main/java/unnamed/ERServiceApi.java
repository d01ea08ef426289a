/*
 * Binder glue for a service that declares no calls. Stub registers itself under the descriptor
 * string, and asInterface turns a binder received from a service connection into an ERServiceApi:
 * either the same-process Stub, or a Proxy wrapping the remote binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Interface of the bound ERService, in the form AIDL generates.
 */
public interface ERServiceApi extends IInterface {

    public static abstract class Stub extends Binder implements ERServiceApi {
        private static final String DESCRIPTOR = "com.sellevia.ers.ERServiceApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, otherwise a proxy.
         */
        public static ERServiceApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object only when the Stub lives in this process;
            // across processes it returns null, and the Proxy path is taken.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ERServiceApi) {
                return (ERServiceApi) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ERServiceApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

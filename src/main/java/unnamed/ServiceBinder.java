/*
 * Binds to one fixed remote service component and keeps the interface it returns in a static field
 * shared by the whole process. getInstance builds the single instance from the application
 * context. Its constructor starts a bind only while that field is null. The static connection
 * fills the field on connect and clears it on disconnect. Binding is asynchronous, so the field
 * can still be null right after getInstance returns.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class ServiceBinder {
    private static ServiceBinder instance = null;
    private static ERServiceApi service;
    private static final Object lock = new Object();
    private static final ComponentName SERVICE_COMPONENT = new ComponentName(
            "com.sellevia.ers", "com.sellevia.ers.ERService");
    private static final ServiceConnectionImpl connection = new ServiceConnectionImpl();

    static class ServiceConnectionImpl implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("ERService", "onServiceConnected");
            // A null binder leaves the field as it was, so an earlier interface stays in place.
            if (binder == null) {
                Log.i("ERService", "service == null");
                return;
            }

            if (ServiceBinder.service != null) {
                synchronized (lock) {
                    ServiceBinder.service = ERServiceApi.Stub.asInterface(binder);
                }
            } else
                ServiceBinder.service = ERServiceApi.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ERService", "onServiceDisconnected");
            if (ServiceBinder.service != null) {
                synchronized (lock) {
                    ServiceBinder.service = null;
                }
            }
        }
        
    }

    public static ServiceBinder getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any one Activity, so the bind is not tied to a
            // screen that may close.
            instance = new ServiceBinder(context.getApplicationContext());
        }
        return instance;
    }

    private ServiceBinder(Context context) {
        if (service == null)
            bindToService(context);
    }

    private boolean bindToService(Context context) {
        Log.i("ERService", "Trying to bind to ERService");
        try {
            final boolean bounded = context.bindService(
                    new Intent().setComponent(SERVICE_COMPONENT), connection,
                    Context.BIND_AUTO_CREATE);
            if (bounded) {
                return true;
            }
        } catch (Exception e) {
            Log.e("ERService", "failed to bind to ERService");
        }
        return false;
    }
}

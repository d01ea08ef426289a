/*
 * Reads an Android system property by loading android.os.SystemProperties through reflection and
 * calling its static get(String).
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemProps {

    public static String getSystemProperty(Context context, String key) {
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);

            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            // get is static, so the receiver passed to invoke is ignored.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // Only IllegalArgumentException escapes; any other failure leaves the empty string, so
            // an empty result does not tell a missing key from a failed lookup.
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }
}

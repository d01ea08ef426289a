/*
 * Wraps one SharedPreferences file in a singleton. init must be called before use: it replaces the
 * instance with one holding the file and its editor, whereas getInstance alone yields an instance
 * with neither.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private volatile static PreferenceHelper instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }

        return instance;
    }

    public static void init(Context context, String name) {
        instance = new PreferenceHelper();
        instance.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        instance.editor = instance.prefs.edit();
    }

    private PreferenceHelper() {
    }

    //boolean
    public boolean getBoolean(String key, boolean defValue) {
        // Reads and writes go through the static instance, so a handle taken before a later init
        // uses the newest file.
        return instance.prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        instance.editor.putBoolean(key, value);
        // commit writes synchronously before returning.
        instance.editor.commit();
    }
}

/*
 * Tracks whether the app is in light or night mode by reading the configuration's night bits at
 * creation and on each configuration change. Weakly held listeners are notified only when that
 * value flips. One instance is kept, and getInstance builds a new one when called with a different
 * application context.
 */
package unnamed;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Light theme unless the system's night mode is on. Listeners are told when that changes.
 */
public class ThemeManager implements ComponentCallbacks {
    private static ThemeManager instance;

    public interface ThemeChangeListener {
        public void onThemeChanged(ThemeManager theme);
    }

    private final Context context;
    /**
     * Weak references let listeners be collected without unregistering; cleared entries stay in
     * the list and are skipped when notifying.
     */
    private final ArrayList<WeakReference<ThemeChangeListener>> listeners = new ArrayList<>();
    private boolean light;

    public static synchronized ThemeManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ThemeManager(app);
        }
        return instance;
    }

    private ThemeManager(Context context) {
        this.context = context;
        light = isLight(context.getResources().getConfiguration());
        context.registerComponentCallbacks(this);
    }

    public boolean isLightTheme() {
        return light;
    }

    public void addOnChangeListener(ThemeChangeListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void removeOnChangeListener(ThemeChangeListener listener) {
        // Iterates over a copy, so entries can be removed from the live list without a
        // ConcurrentModificationException.
        for (WeakReference<ThemeChangeListener> ref : new ArrayList<>(listeners)) {
            if (ref.get() == listener) {
                listeners.remove(ref);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean nowLight = isLight(newConfig);
        if (nowLight != light) {
            light = nowLight;
            // A copy again, so a listener that removes itself inside onThemeChanged does not break
            // the loop.
            for (WeakReference<ThemeChangeListener> ref : new ArrayList<>(listeners)) {
                ThemeChangeListener listener = ref.get();
                if (listener != null) {
                    listener.onThemeChanged(this);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
    }

    private static boolean isLight(Configuration config) {
        // Anything but NIGHT_YES, including an undefined night mode, counts as light.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }
}

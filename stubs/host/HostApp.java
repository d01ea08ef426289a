package host;

import com.sellevia.launcher.app.LauncherApp;

/**
 * The launcher's application as the host starts it, with the device's ERService (the stand-in)
 * already there when the launcher binds it at start.
 */
public class HostApp extends LauncherApp {
    @Override
    public void onCreate() {
        Host.installErService(this);
        super.onCreate();
    }
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;

import com.sellevia.ers.ERService;
import com.sellevia.launcher.R;
import com.sellevia.launcher.activity.LauncherActivity;
import com.sellevia.launcher.app.LauncherApp;
import com.sellevia.qweather.WeatherProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.WeatherUris;
import unnamed.WorkerTask;

/**
 * The host's part, for the start and the tests: the device's installed apps, its weather provider
 * and ERService (the stand-ins beside this folder), package broadcasts, and waiting for the
 * launcher's background loader and save thread.
 */
public final class Host {

    private Host() {
    }

    public static LauncherApp app() {
        return LauncherApp.instance;
    }

    private static ShadowPackageManager packages() {
        return shadowOf(app().getPackageManager());
    }

    /**
     * Registers a launcher activity (MAIN/LAUNCHER) under the given label.
     */
    public static void installApp(String packageName, String className, String label) {
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo info = packages().addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.exported = true;
        packages().addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(component, filter);
    }

    /**
     * Registers a launcher activity whose label is styled text, as an app's label resource can be.
     */
    public static void installStyledApp(String packageName, String className, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = new SpannableString(label);
        info.activityInfo.nonLocalizedLabel = info.nonLocalizedLabel;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addResolveInfoForIntent(launcher, info);
        packages().addResolveInfoForIntent(new Intent(launcher).setPackage(packageName), info);
    }

    public static void uninstallApp(String packageName) throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        for (ActivityInfo activity : info.activities) {
            packages().clearIntentFilterForActivity(new ComponentName(packageName, activity.name));
        }
        packages().removePackage(packageName);
    }

    /**
     * Sends a package broadcast as the system does, e.g. Intent.ACTION_PACKAGE_ADDED.
     */
    public static void broadcastPackage(String action, String packageName) {
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        idle();
    }

    /**
     * Installs the weather provider stand-in, with the located city's row if a city is given.
     */
    public static void installWeather(String city, String temperatures, int iconCode) {
        Robolectric.setupContentProvider(WeatherProvider.class, WeatherUris.AUTHORITY);
        if (city != null) {
            ContentValues row = new ContentValues();
            row.put("is_locate", 1);
            row.put("city", city);
            row.put("w6_temp", temperatures);
            row.put("img", String.valueOf(iconCode));
            app().getContentResolver().insert(WeatherUris.contentUri, row);
        }
    }

    /**
     * Hands the ERService stand-in's binder to the binds of com.sellevia.ers/.ERService that follow.
     */
    public static void installErService(Application app) {
        ComponentName component = new ComponentName("com.sellevia.ers", "com.sellevia.ers.ERService");
        Intent intent = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                Robolectric.setupService(ERService.class).onBind(intent));
    }

    /**
     * Runs what is due on the main thread, letting animations and delayed posts of the next second
     * run too.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Lets the launcher load its apps on its loader thread and deliver them on the main thread.
     */
    public static void load() throws InterruptedException {
        for (int i = 0; i < 500 && app().getGroups().isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        waitForSaves();
    }

    /**
     * Opens the launcher as HOME does and, on a first run, taps through the instruction overlay.
     */
    public static ActivityController<LauncherActivity> startLauncher() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        idle();
        View overlay = activity.findViewById(R.id.instruction_layout);
        for (int i = 0; i < 10 && overlay.getVisibility() == View.VISIBLE; i++) {
            activity.findViewById(R.id.instruction_button).performClick();
            idle();
        }
        return controller;
    }

    /**
     * Waits until the save thread has written every queued task and waits for more.
     */
    public static void waitForSaves() throws InterruptedException {
        ArrayList<WorkerTask> queue = app().getTaskQueue();
        for (int i = 0; i < 500; i++) {
            boolean busy;
            synchronized (queue) {
                busy = !queue.isEmpty();
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= "saveAll".equals(t.getName()) && t.getState() != Thread.State.WAITING;
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
    }
}

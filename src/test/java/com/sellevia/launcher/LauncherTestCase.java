/*
 * Base class for the launcher's Robolectric tests, making each test behave like a new process.
 * Before each test it installs seven launcher-visible apps. After each test it runs a load and
 * then clears static state in AppLoader, Utilities and ServiceBinder, so the next test starts as a
 * fresh process would. restart() uses the same clearing to build a second LauncherApp on the same
 * database, while saved() and describe() render the stored and in-memory groupings as text for the
 * tests to compare.
 */
package com.sellevia.launcher;

import android.app.Application;
import android.content.Context;

import com.sellevia.launcher.app.LauncherApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import host.Host;
import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppLoader;
import unnamed.GroupItem;
import unnamed.GroupRepository;
import unnamed.ServiceBinder;
import unnamed.Utilities;

/**
 * Each test runs as a new process of the launcher on a device with a standard set of apps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestCase {

    @Before
    public void installApps() {
        // Each call gives package, activity class and label; the other tests' expected strings are
        // written in these labels.
        Host.installApp("com.android.dialer", "com.android.dialer.app.DialtactsActivity", "Phone");
        Host.installApp("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts");
        Host.installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        Host.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        Host.installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        Host.installApp("com.example.notes", "com.example.notes.MainActivity", "Notes");
        Host.installApp("org.example.chess", "org.example.chess.Board", "Chess");
    }

    /**
     * Ends the process: what a new one starts without.
     */
    @After
    public void endProcess() throws Exception {
        Host.load();
        clearProcess();
    }

    private static void clearProcess() throws Exception {
        // AppLoader's static collections and maps are emptied in place rather than replaced, so
        // anything still holding them sees them empty; the OTA tag and both ServiceBinder statics
        // are then nulled.
        clearStatics(AppLoader.class);
        ReflectionHelpers.setStaticField(Utilities.class, "otaTag", null);
        ReflectionHelpers.setStaticField(ServiceBinder.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceBinder.class, "service", null);
    }

    protected static void studentDevice() {
        // Overrides the system property; LoadingTest shows that valid group keys and their labels
        // change after this call.
        ShadowSystemProperties.override("ro.sellevia.ota.tag", "qin2_student");
    }

    /**
     * A fresh start of the app on the same database: a new LauncherApp in a new process.
     */
    protected static LauncherApp restart() throws Exception {
        // Statics are cleared first so the new app starts without the previous loader state;
        // attaching it to the current application's base context makes it share the same files and
        // database.
        clearProcess();
        LauncherApp app = new LauncherApp();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    /**
     * Only static fields holding a Collection or Map are touched; null statics and every other
     * kind are left alone, which is why clearProcess resets the Utilities and ServiceBinder fields
     * itself.
     */
    private static void clearStatics(Class<?> type) throws Exception {
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            }
        }
    }

    /**
     * The saved groups in their saved order, each with its apps' class names by saved position.
     */
    protected static String saved() {
        // Reads GroupRepository and AppDao rather than memory, so it shows what was written. Each
        // app appears as the part of its class name after the last dot, e.g.
        // "com.android.dialer.app.DialtactsActivity" gives "DialtactsActivity"; a name without a
        // dot stays whole because lastIndexOf returns -1.
        StringBuilder sb = new StringBuilder();
        for (GroupItem group : GroupRepository.getInstance().getGroups()) {
            sb.append(group.groupName).append(':');
            for (AppInfo app : AppDao.getInstance().getApps(group.groupName, false)) {
                sb.append(' ').append(app.className.substring(app.className.lastIndexOf('.') + 1));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * The shown groups as "group: app app ..." lines, group names localized.
     */
    protected static String describe(ArrayList<ArrayList<AppInfo>> groups) {
        StringBuilder sb = new StringBuilder();
        for (ArrayList<AppInfo> group : groups) {
            // The label comes from the first app's group key, so every inner list must be
            // non-empty; an empty one throws here.
            sb.append(Utilities.localizeGroup(group.get(0).group)).append(':');
            for (AppInfo app : group) {
                sb.append(' ').append(app.title);
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}

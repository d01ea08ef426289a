/*
 * Robolectric tests of the launcher's first start and of behaviour that spans the whole process.
 * They cover the instruction overlay, which must be stepped through before the app list gets an
 * adapter, the rebroadcast of the user-present broadcast, the service interface kept after load,
 * theme switching on night mode, and a frame animation whose file cannot be read. Most tests call
 * Host.load() before opening the activity, and call Host.idle() after each action that posts work,
 * so assertions see settled state.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.launcher.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.HostApp;
import unnamed.ERServiceApi;
import unnamed.FrameAnimation;
import unnamed.ServiceBinder;

public class FirstRunTest extends LauncherTestCase {

    /**
     * setup() drives the activity through create, start and resume, then the host is idled so
     * posted work has finished before the caller inspects views.
     */
    private static LauncherActivity open() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, read through the
     * Robolectric shadow, so the test can check which image the button shows without comparing
     * bitmaps.
     */
    private static int imageOf(LauncherActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void instructionOverlayStepsThroughFourStepsOnceThenTheAppsShow() throws Exception {
        Host.load();
        LauncherActivity activity = open();
        View overlay = activity.findViewById(R.id.instruction_layout);
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.app_list);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While the overlay is up the app list has no adapter; it gets one only after the last
        // step.
        assertNull(apps.getAdapter());
        assertNotNull(((ImageView) activity.findViewById(R.id.instruction_view)).getDrawable());
        // Steps 1 to 3 each show the next image and keep the instruction view visible after the
        // click; the fourth step, after the loop, shows the finish image and closes the overlay.
        for (int step = 1; step < 4; step++) {
            assertEquals(R.drawable.instruction_next, imageOf(activity, R.id.instruction_button));
            activity.findViewById(R.id.instruction_button).performClick();
            Host.idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.instruction_view).getVisibility());
        }
        assertEquals(R.drawable.instruction_finish, imageOf(activity, R.id.instruction_button));
        activity.findViewById(R.id.instruction_button).performClick();
        Host.idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNotNull(apps.getAdapter());

        // A second activity opened in the same test must skip the overlay, so the finished state
        // outlives the first activity instance.
        LauncherActivity again = open();
        // Asserting not VISIBLE, rather than equal to GONE, accepts both GONE and INVISIBLE.
        assertFalse(again.findViewById(R.id.instruction_layout).getVisibility() == View.VISIBLE);
        assertNotNull(((RecyclerView) again.findViewById(R.id.app_list)).getAdapter());
    }

    @Test
    public void userPresentIsRebroadcastAsScreenOn() throws Exception {
        Host.load();
        open();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.idle();
        boolean screenOn = false;
        // Scans every broadcast the app has sent; the OR accumulates, so one matching action
        // anywhere in the list is enough.
        for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
            screenOn |= "sellevia.intent.action.SCREEN_ON".equals(sent.getAction());
        }
        assertTrue(screenOn);
    }

    @Test
    @Config(application = HostApp.class)
    public void startBindsTheErServiceAndKeepsItsInterface() throws Exception {
        Host.load();
        // After load, ServiceBinder's static service field must hold an interface; clearProcess in
        // LauncherTestCase nulls it again after each test.
        ERServiceApi service = ReflectionHelpers.getStaticField(ServiceBinder.class, "service");
        assertNotNull(service);
    }

    @Test
    public void themeFollowsNightModeAndAChangeRecreatesTheActivity() throws Exception {
        Host.load();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity light = controller.get();
        // In day mode the theme is LauncherTheme and the decor view carries the light-status-bar
        // flag.
        assertEquals(R.style.LauncherTheme, (int) ReflectionHelpers.callInstanceMethod(light, "getThemeResId"));
        assertTrue((light.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // The night qualifier is delivered by calling the app's onConfigurationChanged with the
        // new configuration; after idling, the controller must hold a different activity with the
        // dark theme and the light-status-bar flag cleared.
        RuntimeEnvironment.setQualifiers("+night");
        Host.app().onConfigurationChanged(Host.app().getResources().getConfiguration());
        Host.idle();
        LauncherActivity dark = controller.get();
        assertTrue(dark != light);
        assertEquals(R.style.LauncherThemeDark, (int) ReflectionHelpers.callInstanceMethod(dark, "getThemeResId"));
        assertEquals(0, dark.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Once the activity is destroyed, switching back to day mode must not recreate it: the
        // controller still returns the dark instance.
        controller.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+notnight");
        Host.app().onConfigurationChanged(Host.app().getResources().getConfiguration());
        Host.idle();
        assertTrue(controller.get() == dark);
    }

    @Test
    public void frameThatCannotBeReadLeavesTheViewEmpty() {
        ImageView view = new ImageView(Host.app());
        // The frame named here cannot be read, so start() must leave a BitmapDrawable whose bitmap
        // is null instead of throwing.
        new FrameAnimation(view, "back", new String[] {"missing.png"}).start();
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}

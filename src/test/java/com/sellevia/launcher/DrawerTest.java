/*
 * Robolectric tests of the main screen against the test apps and groups. They cover what shows at
 * start, tapping apps, opening and closing the side drawer by swipe, back and home, icon loading,
 * and tile taps switching the shown group. Helpers from ScreenTestCase and Host drive the
 * gestures, the main looper and the installed packages.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sellevia.launcher.ui.SideSlideDrawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

public class DrawerTest extends ScreenTestCase {

    @Test
    public void startShowsFirstGroupTopBarAndDrawerTiles() {
        assertEquals("Phone", shownApp(0));
        assertEquals("Settings", shownApp(2));
        assertTrue(shown(activity, R.id.top));
        assertFalse(shown(activity, R.id.instruction_layout));
        assertEquals("Common", tileName(0));
        assertEquals("Installed", tileName(2));
        // Three group tiles plus the add tile make four adapter items.
        assertEquals(4, groupList().getAdapter().getItemCount());
    }

    @Test
    public void tappingAnAppStartsItOrToastsWhenItIsGone() throws Exception {
        row(appList(), 0).performClick();
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.app.DialtactsActivity"),
                started.getComponent());

        Host.uninstallApp("com.android.contacts");
        // With activity checking on, an intent that no longer resolves fails instead of being
        // recorded, so the second tap reaches the not-installed toast.
        shadowOf(Host.app()).checkActivities(true);
        row(appList(), 1).performClick();
        assertEquals("App isn't installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sidewaysSwipeOpensAndClosesTheDrawerWithinItsPanel() {
        int panel = activity.findViewById(R.id.nav_page).getWidth();
        assertTrue(panel > 0);
        // The swipe covers three panel widths, but the opening stops at the panel width and the
        // panel ends fully opaque.
        swipe(20, 20 + 3 * panel);
        assertEquals(panel, drawerOpening());
        assertEquals(1f, activity.findViewById(R.id.nav_page).getAlpha(), 0.01f);
        swipe(2.5f * panel, 0);
        assertEquals(0, drawerOpening());
    }

    @Test
    public void verticalMoveOverTheListLeavesTheDrawerShut() {
        // A mostly vertical drag, 30 px across and 250 px down, is left to the list and must not
        // move the drawer.
        drag(100, 150, 130, 400);
        assertEquals(0, drawerOpening());
    }

    @Test
    public void appsShowTheirOwnIconOnTheBackgroundOrTheirPackageIcon() {
        Drawable phone = ((ImageView) row(appList(), 0).findViewById(R.id.app_item_icon)).getDrawable();
        assertEquals(R.drawable.dialer, shadowOf(Host.app().getGroups().get(0).get(0).icon).getCreatedFromResId());
        assertNotNull(phone);
        Drawable chess = Host.app().getGroups().get(2).get(0).icon;
        // The Chess icon is turned into a bitmap whose width matches the item icon size dimension.
        assertTrue(chess instanceof BitmapDrawable);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.app_item_icon_size),
                ((BitmapDrawable) chess).getBitmap().getWidth());
    }

    @Test
    public void tileShowsUpToFourIconsAndTappingItShowsItsGroup() throws Exception {
        RecyclerView.ViewHolder common = groupList().findViewHolderForAdapterPosition(0);
        assertNotNull(((ImageView) common.itemView.findViewById(R.id.left_top)).getDrawable());
        assertNotNull(((ImageView) common.itemView.findViewById(R.id.left_bottom)).getDrawable());
        // Common holds three apps, so one of the four icon slots stays empty.
        assertNull(((ImageView) common.itemView.findViewById(R.id.right_bottom)).getDrawable());
        tapTile(1);
        assertEquals("Clock", shownApp(0));
        assertEquals("Calculator", shownApp(1));
    }

    @Test
    public void backAndHomeCloseTheDrawerAndHomeReturnsToTheFirstGroup() {
        int panel = activity.findViewById(R.id.nav_page).getWidth();
        swipe(20, 20 + 2 * panel);
        activity.onBackPressed();
        Host.idle();
        assertEquals(0, drawerOpening());

        ((SideSlideDrawer) ReflectionHelpers.getField(activity, "sideDrawer")).showLeftPanel();
        // Runs main-looper tasks one at a time, at most ten, until the opening animation has
        // begun, so back is pressed while the drawer is only partly open.
        for (int i = 0; i < 10 && drawerOpening() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(drawerOpening() > 0 && drawerOpening() < activity.findViewById(R.id.nav_page).getWidth());
        activity.onBackPressed();
        Host.idle();
        assertEquals(0, drawerOpening());

        tapTile(2);
        assertEquals("Chess", shownApp(0));
        swipe(20, 20 + 2 * panel);
        // The first home closes the drawer but keeps the Chess group; only a second home, with the
        // drawer shut, goes back to the first group.
        pressHome();
        assertEquals(0, drawerOpening());
        assertEquals("Chess", shownApp(0));
        pressHome();
        assertEquals("Phone", shownApp(0));
    }
}

/*
 * Tests how the running app responds to package broadcasts once the launcher screen is open. Added
 * packages join Installed, or start a new Installed group when none is left. Removed packages drop
 * out without leaving empty groups, changed packages have their activities read again, and a
 * locale change refreshes titles. Each test changes packages through Host, broadcasts the matching
 * action, and checks the shown groups and often the saved count.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;

import host.Host;
import unnamed.AppDao;

public class PackageChangesTest extends ScreenTestCase {

    private static int savedCount() throws Exception {
        // Waits for pending saves before counting; with a null group the count covers the saved
        // apps of all groups, 8 at the start here.
        Host.waitForSaves();
        return AppDao.getInstance().getApps(null, false).size();
    }

    @Test
    public void installedPackageJoinsTheInstalledGroupAndIsSaved() throws Exception {
        Host.installApp("com.example.maps", "com.example.maps.Map", "Maps");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        assertEquals("Common: Phone Contacts Settings\n"
                + "Tools: Clock Calculator\n"
                + "Installed: Chess Launcher Notes Maps\n", describe(Host.app().getGroups()));
        // The 8 starting apps plus Maps.
        assertEquals(9, savedCount());
    }

    @Test
    public void installedPackageWithAStyledLabelJoinsTheInstalledGroup() {
        Host.installStyledApp("com.example.maps", "com.example.maps.Map", "Maps");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        // The lookbehind split keeps each line's newline, so index 2 is the third group's line.
        assertEquals("Installed: Chess Launcher Notes Maps\n", describe(Host.app().getGroups()).split("(?<=\n)")[2]);
    }

    @Test
    public void installedPackageWithoutInstalledGroupStartsOneAndStkGoesToOthers() throws Exception {
        // Opens the third tile, then three times selects the first app, presses the left button
        // and returns to the first tile; as the expected text shows, Chess, Launcher and Notes end
        // in Common and Maps then starts a new Installed group.
        tapTile(2);
        for (int i = 0; i < 3; i++) {
            select(0);
            click(R.id.button_left);
            tapTile(0);
        }
        Host.installApp("com.example.maps", "com.example.maps.Map", "Maps");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        // Added while the app runs, SIM Toolkit goes to Others, whereas the first load leaves it
        // out.
        Host.installApp("com.android.stk", "com.android.stk.StkMain", "SIM Toolkit");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.android.stk");
        assertEquals("Common: Phone Contacts Settings Chess Launcher Notes\n"
                + "Tools: Clock Calculator\n"
                + "Installed: Maps\n"
                + "Others: SIM Toolkit\n", describe(Host.app().getGroups()));
    }

    @Test
    public void removedPackageLeavesNoEmptyGroup() throws Exception {
        Host.uninstallApp("com.android.deskclock");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.android.deskclock");
        Host.uninstallApp("com.android.calculator2");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.android.calculator2");
        assertEquals("Common: Phone Contacts Settings\n"
                + "Installed: Chess Launcher Notes\n", describe(Host.app().getGroups()));
        // With Tools gone, Installed moves up to the second tile, and 8 minus Clock and Calculator
        // leaves 6 saved.
        assertEquals("Installed", tileName(1));
        assertEquals(6, savedCount());
    }

    @Test
    public void changedPackageRefreshesItsActivities() throws Exception {
        Host.installApp("com.example.notes", "com.example.notes.Quick", "Quick note");
        // A second Notes activity is added and MainActivity loses its intent filter, so after
        // CHANGED Quick note replaces Notes and the count stays 8.
        shadowOf(Host.app().getPackageManager()).clearIntentFilterForActivity(
                new ComponentName("com.example.notes", "com.example.notes.MainActivity"));
        Host.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.example.notes");
        assertEquals("Common: Phone Contacts Settings\n"
                + "Tools: Clock Calculator\n"
                + "Installed: Chess Launcher Quick note\n", describe(Host.app().getGroups()));
        assertEquals(8, savedCount());

        // CHANGED for packages that are now uninstalled removes their apps and drops the emptied
        // Tools group, as REMOVED does.
        Host.uninstallApp("com.android.deskclock");
        Host.uninstallApp("com.android.calculator2");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.android.deskclock");
        Host.broadcastPackage(Intent.ACTION_PACKAGE_CHANGED, "com.android.calculator2");
        assertEquals("Common: Phone Contacts Settings\n"
                + "Installed: Chess Launcher Quick note\n", describe(Host.app().getGroups()));
    }

    @Test
    public void localeChangeRefillsTitles() throws Exception {
        // The dialer's label is changed only in the package manager; the locale broadcast has to
        // make the launcher read titles again for the first shown app to read "Telefon".
        ActivityInfo phone = Host.app().getPackageManager().getActivityInfo(
                new ComponentName("com.android.dialer", "com.android.dialer.app.DialtactsActivity"), 0);
        phone.nonLocalizedLabel = "Telefon";
        shadowOf(Host.app().getPackageManager()).addOrUpdateActivity(phone);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Host.idle();
        assertEquals("Telefon", shownApp(0));
    }
}

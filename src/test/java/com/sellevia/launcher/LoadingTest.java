/*
 * Tests how groups are built on the first load, how they are saved and reloaded, and how apps
 * sort. The first load places apps by a customize XML and saves group keys and ranks. A later
 * start reads the saved order back, drops uninstalled apps and appends new ones to Installed.
 * Further tests check which group keys are valid and how they are localized for each device kind,
 * and the NAME and default orders of AppSorter.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellevia.launcher.app.LauncherApp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import host.Host;
import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppLoader;
import unnamed.AppNameComparator;
import unnamed.AppSorter;
import unnamed.LoadListener;
import unnamed.Utilities;

public class LoadingTest extends LauncherTestCase {

    @Test
    public void firstLoadGroupsByCustomizeXmlAndSavesThem() throws Exception {
        // SIM Toolkit is installed but must not appear in any shown group.
        Host.installApp("com.android.stk", "com.android.stk.StkMain", "SIM Toolkit");
        Host.load();
        // Hidden SIM Toolkit left out; apps the XML does not name go to Installed, by name.
        assertEquals("Common: Phone Contacts Settings\n"
                + "Tools: Clock Calculator\n"
                + "Installed: Chess Launcher Notes\n", describe(Host.app().getGroups()));
        // The database holds keys such as "q-common-q", which describe() shows as localized names
        // like "Common".
        assertEquals("q-common-q: DialtactsActivity PeopleActivity Settings\n"
                + "q-tools-q: DeskClock Calculator\n"
                + "q-installed-q: Board LauncherActivity MainActivity\n", saved());
        // Ranks are saved starting from 0 for the first app of a group.
        assertEquals(0, AppDao.getInstance().getApps("q-common-q", false).get(0).rank);

        // A one-element array lets the anonymous listener set a flag the test method can read.
        final boolean[] done = {false};
        LoadListener listener = new LoadListener() {
            @Override
            public void onLoadFinished(boolean changed) {
                done[0] = true;
            }
        };
        AppLoader again = new AppLoader();
        again.addCallback(listener);
        // Polls at most 500 times, idling and sleeping 10 ms each, so roughly five seconds, and
        // stops as soon as onLoadFinished runs; this separate loader must still come back with the
        // three saved groups.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Host.idle();
            Thread.sleep(10);
        }
        assertEquals(3, again.getGroups().size());
    }

    @Test
    public void firstLoadOnStudentDevice() throws Exception {
        // On the student device kind, Phone and Contacts go to Communication and Settings moves to
        // Tools.
        studentDevice();
        Host.load();
        assertEquals("Communication: Phone Contacts\n"
                + "Tools: Clock Calculator Settings\n"
                + "Installed: Chess Launcher Notes\n", describe(Host.app().getGroups()));
    }

    @Test
    public void packageOnlyEntryPlacesEveryActivityOfItsPackage() throws Exception {
        // Two activities of one package, neither named on its own; both land in Games, ordered by
        // name.
        Host.installApp("com.qiyi.video", "com.qiyi.video.WelcomeActivity", "Video");
        Host.installApp("com.qiyi.video", "com.qiyi.video.Shorts", "Shorts");
        Host.load();
        assertTrue(describe(Host.app().getGroups()).contains("Games: Shorts Video\n"));
    }

    @Test
    public void laterStartLoadsSavedGroupsDropsUninstalledAndAddsNewToInstalled() throws Exception {
        Host.load();
        ArrayList<ArrayList<AppInfo>> groups = Host.app().getGroups();
        // Moves Installed to the front and Phone to the end of Common, and enqueueReload plus
        // waitForSaves store that order before the restart.
        groups.add(0, groups.remove(2));
        groups.get(1).add(groups.get(1).remove(0));
        Host.app().enqueueReload();
        Host.waitForSaves();

        Host.uninstallApp("org.example.chess");
        Host.uninstallApp("com.android.contacts");
        Host.installApp("com.example.maps", "com.example.maps.Map", "Maps");
        LauncherApp app = restart();
        // The saved order holds: Common loses Contacts and keeps Settings before Phone, Installed
        // loses Chess, and Maps is appended after Notes rather than sorted in by name.
        Host.load();
        assertEquals("Installed: Launcher Notes Maps\n"
                + "Common: Settings Phone\n"
                + "Tools: Clock Calculator\n", describe(app.getGroups()));
        assertEquals("q-installed-q: LauncherActivity MainActivity Map\n"
                + "q-common-q: Settings DialtactsActivity\n"
                + "q-tools-q: DeskClock Calculator\n", saved());
    }

    @Test
    public void groupKeysAreValidAndLocalizedPerDeviceKind() {
        // On the default device kind, localizeGroup hands back a key it does not know, or one that
        // is not in key form, unchanged.
        assertTrue(AppInfo.isValidGroup("q-games-q"));
        assertFalse(AppInfo.isValidGroup("q-student_life-q"));
        assertFalse(AppInfo.isValidGroup("Work"));
        assertFalse(AppInfo.isValidGroup(null));
        assertEquals("Games", Utilities.localizeGroup("q-games-q"));
        assertEquals("q-student_life-q", Utilities.localizeGroup("q-student_life-q"));
        assertEquals("Work", Utilities.localizeGroup("Work"));

        // After the switch the student key becomes valid and the games key invalid, and their
        // localization swaps to match.
        studentDevice();
        assertTrue(AppInfo.isValidGroup("q-student_life-q"));
        assertTrue(AppInfo.isValidGroup("q-installed-q"));
        assertFalse(AppInfo.isValidGroup("q-games-q"));
        assertEquals("Life", Utilities.localizeGroup("q-student_life-q"));
        assertEquals("q-games-q", Utilities.localizeGroup("q-games-q"));
        assertEquals("Installed", Utilities.localizeGroup("q-installed-q"));
    }

    @Test
    public void styledLabelsLoadOnFirstAndLaterStarts() throws Exception {
        // A styled label still sorts by its text among Installed on the first load and keeps that
        // saved position after a restart.
        Host.installStyledApp("com.example.maps", "com.example.maps.Map", "Maps");
        Host.load();
        assertTrue(describe(Host.app().getGroups()).contains("Installed: Chess Launcher Maps Notes\n"));
        LauncherApp app = restart();
        Host.load();
        assertTrue(saved().contains("q-installed-q: Board LauncherActivity Map MainActivity\n"));
        assertEquals(3, app.getGroups().size());
    }

    private static AppInfo app(String title, int rank) {
        return new AppInfo(title, null, "p", title, "g", rank);
    }

    @Test
    public void namesOrderAlphanumericFirstThenByCollator() {
        // Expected order: names starting with a digit or letter come first, compared without case
        // so Alpha precedes beta; the null title and "_tool" follow.
        ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(
                app("_tool", 0), app("beta", 0), app(null, 0), app("Alpha", 0), app("2go", 0)));
        AppSorter.sort(apps, AppSorter.SortMode.NAME);
        assertEquals("[2go, Alpha, beta, null, _tool]", titles(apps));
        // An empty title sorts after "a".
        assertTrue(new AppNameComparator().compare(app("", 0), app("a", 0)) > 0);
    }

    @Test
    public void defaultOrderIsByRankWithUnrankedLastKeepingNameOrder() {
        ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(
                app("d", 0), app("a", 0), app("c", 2), app("b", 1), app("e", 2)));
        // Sorting by name first gives ties a name order. Ranks b=1, c=2, e=2 then come in rank
        // order with c before e; a and d have rank 0, are treated as unranked, and go last, still
        // as a then d.
        AppSorter.sort(apps, AppSorter.SortMode.NAME);
        AppSorter.sort(apps);
        assertEquals("[b, c, e, a, d]", titles(apps));
    }

    private static String titles(ArrayList<AppInfo> apps) {
        ArrayList<String> titles = new ArrayList<>();
        for (AppInfo app : apps) {
            titles.add(app.title);
        }
        return titles.toString();
    }
}

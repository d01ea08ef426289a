/*
 * Robolectric tests of the edit flows: dragging apps and group tiles, moving a selected app to
 * another group, uninstalling it, leaving selection with back, and creating and renaming groups
 * with checks on the name. Changes that should persist are checked after Host.waitForSaves, either
 * against the saved rows or by restarting and reloading the groups from the database.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellevia.launcher.app.LauncherApp;
import com.sellevia.launcher.ui.AppsPage;
import com.sellevia.launcher.ui.GroupsPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.Host;

public class EditTest extends ScreenTestCase {

    /**
     * Builds a fresh application and loads what was stored, so the result reflects only what
     * reached the database.
     */
    private static String shownAfterRestart() throws Exception {
        LauncherApp app = restart();
        Host.load();
        return describe(app.getGroups());
    }

    /**
     * Fills the name field of the latest shown dialog and returns that dialog for confirm.
     */
    private AlertDialog dialogWithName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        return dialog;
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button finish before the test checks
        // results.
        Host.idle();
    }

    /**
     * One flag per adapter item, add tile included, read from each row view's enabled state.
     */
    private boolean[] tilesEnabled() {
        int count = groupList().getAdapter().getItemCount();
        boolean[] enabled = new boolean[count];
        for (int i = 0; i < count; i++) {
            enabled[i] = row(groupList(), i).isEnabled();
        }
        return enabled;
    }

    @Test
    public void draggingAnAppReordersItsGroupAndPersists() throws Exception {
        RecyclerView list = appList();
        AppsPage.ItemTouchCallback drag = dragOnAppsPage();
        row(list, 0).performLongClick();
        assertTrue(drag.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)) != 0);
        // Dropping Phone from position 0 onto 2 shifts Contacts and Settings up, which gives
        // Contacts, Settings, Phone.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        drag.clearView(list, list.findViewHolderForAdapterPosition(2));
        Host.idle();
        assertEquals("Contacts", shownApp(0));
        assertEquals("Phone", shownApp(2));
        // Saves run on the background worker, so the test waits for them before restarting.
        Host.waitForSaves();
        assertTrue(shownAfterRestart().startsWith("Common: Contacts Settings Phone\n"));
    }

    @Test
    public void draggingAGroupTileReordersGroupsAndPersistsButTheAddTileStays() throws Exception {
        GroupsPage page = (GroupsPage) activity.findViewById(R.id.nav_page);
        GroupsPage.ItemDragCallback drag = page.new ItemDragCallback();
        RecyclerView list = groupList();
        row(list, 0).performLongClick();
        // Position 3 is the add tile: it has no movement flags and refuses to be a drop target.
        assertEquals(0, drag.getMovementFlags(list, list.findViewHolderForAdapterPosition(3)));
        assertFalse(drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(3)));
        assertTrue(drag.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)) != 0);
        assertTrue(drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        drag.clearView(list, list.findViewHolderForAdapterPosition(1));
        Host.idle();
        assertEquals("Tools", tileName(0));
        assertEquals("Common", tileName(1));
        Host.waitForSaves();
        assertEquals("Tools: Clock Calculator\n"
                + "Common: Phone Contacts Settings\n"
                + "Installed: Chess Launcher Notes\n", shownAfterRestart());
    }

    @Test
    public void selectedAppMovesToTheTappedGroupAndTheDrawerCloses() throws Exception {
        select(1);
        assertTrue(shown(activity, R.id.bottom_buttons));
        assertEquals("Move", text(activity.getWindow().getDecorView(), R.id.button_left));
        assertEquals("Remove", text(activity.getWindow().getDecorView(), R.id.button_right));
        // Move hides the bottom bar and opens the drawer, so a target group can be tapped.
        click(R.id.button_left);
        assertTrue(drawerOpening() > 0);
        assertFalse(shown(activity, R.id.bottom_buttons));
        // Picking a target: the current group and the add tile cannot be tapped.
        assertEquals("[false, true, true, false]", Arrays.toString(tilesEnabled()));
        tapTile(1);
        assertEquals(0, drawerOpening());
        assertEquals("Common: Phone Settings\n"
                + "Tools: Clock Calculator Contacts\n"
                + "Installed: Chess Launcher Notes\n", describe(Host.app().getGroups()));
        Host.waitForSaves();
        // The stored rows use each group's saved title and the last part of each app's class name,
        // in the new order.
        assertEquals("q-common-q: DialtactsActivity Settings\n"
                + "q-tools-q: DeskClock Calculator PeopleActivity\n"
                + "q-installed-q: Board LauncherActivity MainActivity\n", saved());
    }

    @Test
    public void movingTheOnlyAppOfAGroupDropsItAndReachesTheShiftedTarget() {
        tapTile(1);
        select(0);
        click(R.id.button_left);
        tapTile(0);
        select(0);
        click(R.id.button_left);
        // Tile 2 is still Installed when tapped. Once Calculator leaves, Tools is empty and
        // dropped, so Installed ends at index 1 and the page falls back to Common.
        tapTile(2);
        assertEquals("Common: Phone Contacts Settings Clock\n"
                + "Installed: Chess Launcher Notes Calculator\n", describe(Host.app().getGroups()));
        assertEquals("Phone", shownApp(0));
        assertEquals("Installed", tileName(1));
    }

    @Test
    public void removeStartsTheUninstallScreenOfTheSelectedApp() {
        // Row 1 of Common is Contacts, whose package and class form the data of the delete intent.
        select(1);
        click(R.id.button_right);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.android.contacts#com.android.contacts.activities.PeopleActivity",
                uninstall.getData().toString());
        assertFalse(shown(activity, R.id.bottom_buttons));
    }

    @Test
    public void backLeavesTheSelectionAndNoTileCanBeTappedWhileSelected() {
        swipe(20, 300);
        // Selecting with the drawer open disables every tile, add tile included; back restores
        // them and leaves the drawer open.
        select(0);
        assertEquals("[false, false, false, false]", Arrays.toString(tilesEnabled()));
        activity.onBackPressed();
        Host.idle();
        assertFalse(shown(activity, R.id.bottom_buttons));
        assertEquals("[true, true, true, true]", Arrays.toString(tilesEnabled()));
        assertTrue(drawerOpening() > 0);
    }

    @Test
    public void createdGroupTakesTheTickedAppsAndComesLast() throws Exception {
        tapTile(3);
        // Confirming a new name starts a picking mode in which the create button shows its label
        // but stays disabled until an app is ticked.
        confirm(dialogWithName("Work"));
        assertEquals("[true, true, true, false]", Arrays.toString(tilesEnabled()));
        assertFalse(text(activity.getWindow().getDecorView(), R.id.button_right).isEmpty());
        assertFalse(activity.findViewById(R.id.button_right).isEnabled());
        // Ticks Contacts in Common, then Chess in Installed; both ticks carry over the group
        // switch, and the new group lists Chess first.
        row(appList(), 1).performClick();
        tapTile(2);
        row(appList(), 0).performClick();
        assertTrue(activity.findViewById(R.id.button_right).isEnabled());
        click(R.id.button_right);
        assertEquals("Work", tileName(3));
        assertEquals("Chess", shownApp(0));
        assertEquals("Contacts", shownApp(1));
        Host.waitForSaves();
        assertTrue(shownAfterRestart().endsWith("Installed: Launcher Notes\nWork: Chess Contacts\n"));
    }

    @Test
    public void groupNameMustBeNewAndNotReserved() {
        tapTile(3);
        // An empty name is ignored without a message and leaves mode at 0.
        confirm(dialogWithName(""));
        assertEquals(0, Host.app().mode);
        tapTile(3);
        // The saved title of Tools is refused as reserved, and the shown name Tools is refused as
        // a duplicate.
        confirm(dialogWithName("q-tools-q"));
        assertEquals("This name is reserved. Choose another name.", ShadowToast.getTextOfLatestToast());
        tapTile(3);
        confirm(dialogWithName("Tools"));
        assertEquals("A group with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.app().mode);
    }

    @Test
    public void longPressOnTheCurrentGroupNameRenamesIt() throws Exception {
        // Long-pressing the name on tile 0 opens the rename dialog filled with its current name.
        row(groupList(), 0).findViewById(R.id.group_item_name).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Common", ((EditText) dialog.findViewById(R.id.edit_name)).getText().toString());
        confirm(dialogWithName("Daily"));
        assertEquals("Daily", tileName(0));
        Host.waitForSaves();
        assertTrue(shownAfterRestart().startsWith("Daily: Phone Contacts Settings\n"));
    }
}

/*
 * Base class for tests that drive the launcher screen at 360 by 800 dp. Before each test it loads
 * the apps and starts the launcher through Host, and it keeps the controller and activity for the
 * helpers to use. The helpers find rows in the app and group lists by adapter position, read their
 * texts, and send taps, swipes and drags through the decor view. Selection is simulated through
 * the apps page's ItemTouchCallback. Each action ends with Host.idle() so posted work runs before
 * assertions.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellevia.launcher.activity.LauncherActivity;
import com.sellevia.launcher.ui.AppsPage;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.Host;

/**
 * Tests on the launcher's screen, opened after the apps were loaded.
 */
@Config(qualifiers = "w360dp-h800dp")
public abstract class ScreenTestCase extends LauncherTestCase {
    /**
     * Kept so tests can drive lifecycle steps and new intents on the same activity.
     */
    protected ActivityController<LauncherActivity> controller;
    protected LauncherActivity activity;

    @Before
    public void openLauncher() throws Exception {
        Host.load();
        controller = Host.startLauncher();
        activity = controller.get();
    }

    /**
     * HOME pressed while the launcher is in front.
     */
    protected void pressHome() {
        // Window focus is given before the MAIN intent arrives through newIntent, matching a
        // launcher that is already in front.
        controller.windowFocusChanged(true).newIntent(new Intent(Intent.ACTION_MAIN));
        Host.idle();
    }

    protected RecyclerView appList() {
        return (RecyclerView) activity.findViewById(R.id.app_list);
    }

    protected RecyclerView groupList() {
        return (RecyclerView) activity.findViewById(R.id.group_list);
    }

    protected static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for rows off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected String shownApp(int position) {
        return text(row(appList(), position), R.id.app_item_name);
    }

    protected String tileName(int position) {
        return text(row(groupList(), position), R.id.group_item_name);
    }

    /**
     * How far the apps list is slid aside to uncover the drawer (0 when closed).
     */
    protected int drawerOpening() {
        // Negates the parent's scroll X, so a scroll of -120 reads as an opening of 120.
        return -((View) appList().getParent()).getScrollX();
    }

    protected void tapTile(int position) {
        row(groupList(), position).performClick();
        Host.idle();
    }

    /**
     * A finger moving sideways over the apps list, from x to x.
     */
    protected void swipe(float fromX, float toX) {
        // Half the decor height, so the swipe runs across the middle of the screen.
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        drag(fromX, y, toX, y);
    }

    protected void drag(float fromX, float fromY, float toX, float toY) {
        View window = activity.getWindow().getDecorView();
        // One DOWN, then eight MOVE events 10 ms apart, then UP at 90 ms, all sharing the down
        // time; a drag from x 0 to 80 moves through 10, 20 and on to 80.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 8, fromY + (toY - fromY) * i / 8, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, toX, toY, 0));
        Host.idle();
    }

    /**
     * Long-presses the app at the position and lets it go where it was, as ItemTouchHelper reports
     * it: the app is selected.
     */
    protected void select(int position) {
        RecyclerView.ViewHolder holder = appList().findViewHolderForAdapterPosition(position);
        AppsPage.ItemTouchCallback drag = dragOnAppsPage();
        holder.itemView.performLongClick();
        // After the long press the callback must allow movement for this holder; clearView then
        // ends the drag where it began, which the page takes as a selection.
        assertNotEquals(0, drag.getMovementFlags(appList(), holder));
        drag.clearView(appList(), holder);
        Host.idle();
    }

    protected AppsPage.ItemTouchCallback dragOnAppsPage() {
        AppsPage page = (AppsPage) activity.findViewById(R.id.slide_container);
        // The inner callback is created on the page and given the page as its drag listener, so
        // the calls made on it reach the page.
        AppsPage.ItemTouchCallback drag = page.new ItemTouchCallback();
        drag.setDragListener(page);
        return drag;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

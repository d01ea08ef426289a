/*
 * Hosts the launcher home screen: an app grid page, a side drawer holding a groups page, a top
 * view showing weather, and a bottom bar with two buttons that change meaning with the current
 * mode. The mode is an int stored on LauncherApp.instance and read on every button, back and group
 * click, so each action first checks it and then moves to another mode through setMode. Group
 * creation runs from the dialog (mode 2, pick apps) to saveSelectedAppsToGroup. Moving an app runs
 * from selection (mode 1) through target picking (mode 3) to onGroupClicked. On first run a
 * step-by-step instruction overlay is driven by LauncherApp.initState and the instructionStepper
 * runnable.
 */
package com.sellevia.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.AppBroadcastReceiver;
import com.sellevia.launcher.app.LauncherApp;
import com.sellevia.launcher.ui.AppsPage;
import com.sellevia.launcher.ui.GroupsPage;
import com.sellevia.launcher.ui.SideSlideDrawer;
import com.sellevia.launcher.ui.TopView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import unnamed.AnimationListener;
import unnamed.AppInfo;
import unnamed.BaseAnimator;
import unnamed.BottomBarEvent;
import unnamed.DragCallback;
import unnamed.EnterSelectionModeEvent;
import unnamed.ExitSelectionModeEvent;
import unnamed.FadeInAnimator;
import unnamed.FadeOutAnimator;
import unnamed.FrameAnimation;
import unnamed.GroupItem;
import unnamed.GroupItemClickListener;
import unnamed.GroupNameChangedEvent;
import unnamed.GroupRepository;
import unnamed.InstructionFinishedEvent;
import unnamed.PageListener;
import unnamed.PreferenceHelper;
import unnamed.SlideInAnimator;
import unnamed.SlideOutAnimator;
import unnamed.ThemeManager;
import unnamed.Utilities;
import unnamed.WeatherUris;
import unnamed.WorkerTask;

/**
 * This Activity is the entry of whole launcher.
 *
 */
public class LauncherActivity extends Activity implements DragCallback, GroupItemClickListener,
        PageListener, ThemeManager.ThemeChangeListener {
    private static final String TAG = "LauncherActivity";

    /**
     * Gets bottom padding from onRectChanged so content clears the navigation bar.
     */
    private ViewGroup rootLayout;
    private ImageView instructionView;
    private ImageView instructionButton;
    private View instructionLayout;
    /**
     * Frame animation of the instruction step now playing; it is stopped before the next step
     * replaces it.
     */
    private FrameAnimation instructionAnimator;
    private AppsPage appsPage;
    private GroupsPage groupsPage;
    private SideSlideDrawer sideDrawer;
    private TopView topView;
    private TextView leftButton;
    private TextView rightButton;
    private View bottomButtons;
    private View leftButtonLayout;
    private View rightButtonLayout;
    private UserPresentReceiver userPresentReceiver;
    private AppBroadcastReceiver appReceiver;
    /**
     * Style resource currently applied; starts as the light theme, so applyTheme only calls
     * setTheme when the resolved style differs from it.
     */
    private int themeRes = R.style.LauncherTheme;
    /**
     * Created with the activity on the main thread; it runs the instruction steps and the delayed
     * drawer closing, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Names of the instruction steps in display order; each name is passed to
     * FrameAnimation.listFrames to find that step's frames, and the list size is the count that
     * ends the tour.
     */
    private static final ArrayList<String> instructionSteps = new ArrayList<String>() {{
        add("slide_right");
        add("process_list");
        add("back");
        add("home");
    }};
    /**
     * Moves the tour forward one step on each post, using LauncherApp.initState as the index of
     * the next step to show. Trace with four steps: the first post sees 0 and shows "slide_right"
     * without a fade, leaving 1. Later button clicks fade out and show steps 1 and 2. The click
     * that sees 3 sets the finish image and shows "home", leaving 4. The next click sees 4 and
     * fades out the whole overlay. After the tour initState is -1, so a further post falls through
     * to showNextInstruction, which returns at once.
     */
    private Runnable instructionStepper = new Runnable() {
        @Override
        public void run() {
            // Stops the previous step's looping frames before the next step starts or the overlay
            // closes.
            if (instructionAnimator != null) {
                instructionAnimator.stop();
            }
            if (LauncherApp.initState >= instructionSteps.size()) {
                FadeOutAnimator animator = new FadeOutAnimator(instructionLayout);
                animator.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(BaseAnimator animation) {

                    }

                    @Override
                    public void onAnimationEnd(BaseAnimator animation) {
                        instructionLayout.setVisibility(View.GONE);
                    }
                }).start();
                // -1 marks the tour as finished. Writing the preference makes
                // showInstructionsIfFirstRun skip the tour on later launches.
                LauncherApp.initState = -1;
                PreferenceHelper.getInstance().putBoolean("shared_pref_initialized", true);
                EventBus.getDefault().post(new InstructionFinishedEvent());
            } else {
                // The finish image goes up together with the last step, so the next click ends the
                // tour.
                if (LauncherApp.initState == instructionSteps.size() - 1) {
                    // Last instruction
                    instructionButton.setImageResource(R.drawable.instruction_finish);
                } else {
                    instructionButton.setImageResource(R.drawable.instruction_next);
                }
                if (LauncherApp.initState > 0) {
                    // Show next instruction after a fadeout animation
                    FadeOutAnimator animator = new FadeOutAnimator(instructionView);
                    animator.setListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(BaseAnimator animation) {

                        }

                        @Override
                        public void onAnimationEnd(BaseAnimator animation) {
                            showNextInstruction();
                            // Shadows the outer animator; this fades the view back in after the
                            // next step's frames have been set on it.
                            FadeInAnimator animator = new FadeInAnimator(instructionView);
                            animator.start();
                        }
                    }).start();
                } else {
                    // No need to do a fadeout at first time
                    showNextInstruction();
                }
            }
        }
    };

    /**
     * The observer which will be notified if the weather changes.
     */
    private ContentObserver weatherObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(TAG, "onChange: weather changed");
            if (topView != null) {
                topView.loadWeather();
            }
        }
    };

    /**
     * The listener for {@link #leftButton}
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Modes other than 1 and 2 do nothing here; the bar is hidden in mode 3 and in mode 0.
            switch (getMode()) {
                case 1:
                    // Pick a group to move the selected app into
                    enterEditMode();
                    break;
                case 2:
                    // Exit group selection mode, no group will be created
                    finishEditMode(false);
                    break;
            }
        }
    };

    /**
     * The listener for {@link #rightButton}
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In mode 1 this button removes the selected app. In mode 2 it confirms the group that
            // is being built.
            switch (getMode()) {
                case 1:
                    deleteCurrentApp();
                    break;
                case 2:
                    saveSelectedAppsToGroup();
                    break;
            }
        }
    };

    /**
     * The {@link #dialog}'s positive button listener which will trigger a task
     * to create a group.
     */
    private DialogInterface.OnClickListener createConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty name leaves the dialog's result unused, so no mode change happens. A name
            // rejected by checkGroupName has already shown its toast.
            if (groupNameEdit == null) {
                return;
            }
            CharSequence nameObj = groupNameEdit.getText();
            if (TextUtils.isEmpty(nameObj)) {
                return;
            }
            if (checkGroupName(nameObj.toString())) {
                // Kept in a field because saveSelectedAppsToGroup reads it later, after the user
                // has picked the apps in mode 2.
                groupName = nameObj.toString();
                startGroupCreation();
            }
        }
    };

    /**
     * The {@link #dialog}'s negative button listener which will just dismiss
     * the dialog window.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (LauncherActivity.this.dialog != null && LauncherActivity.this.dialog.isShowing()) {
                LauncherActivity.this.dialog.cancel();
            }
        }
    };

    /**
     * The {@link #dialog}'s positive button listener when renaming a group. It
     * will trigger a task to complete renaming
     */
    private RenameGroupListener renameListener = new RenameGroupListener();

    /**
     * The {@link #dialog}'s negative button listener when renaming a group.
     * This will just dismiss the dialog.
     */
    private DialogInterface.OnClickListener renameCancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (LauncherActivity.this.dialog != null && LauncherActivity.this.dialog.isShowing()) {
                LauncherActivity.this.dialog.cancel();
            }
        }
    };

    /**
     * Renames the group at the set index to the entered name.
     */
    public class RenameGroupListener implements DialogInterface.OnClickListener {
        /**
         * Index into LauncherApp.instance.getGroups() of the group being renamed.
         */
        private int group;

        public void setGroupIndex(int groupIndex) {
            this.group = groupIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (groupNameEdit == null) {
                return;
            }
            CharSequence nameObj = groupNameEdit.getText();
            if (TextUtils.isEmpty(nameObj)) {
                return;
            }
            String newName = nameObj.toString();
            ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
            // Guards against a stale index or an empty group, since the group's name is read from
            // its first app.
            if (groups == null || group >= groups.size() || groups.get(group).size() == 0) {
                return;
            }
            ArrayList<AppInfo> groupToRename = groups.get(group);
            String oldName = groupToRename.get(0).group;
            // The field is compared with the localized form of the stored name, because the dialog
            // was pre-filled with that form. An unedited field therefore counts as no change.
            if (newName.equals(Utilities.localizeGroup(oldName))) {
                // Name not changed
                return;
            }
            if (checkGroupName(newName)) {
                // Every app in the group gets the new name in memory first. The queued task then
                // carries both the old and new names to whatever consumes the task queue.
                ArrayList<AppInfo> apps = groups.get(group);
                for (int i = 0; i < apps.size(); i++) {
                    apps.get(i).group = newName;
                }
                enqueueRenameGroup(group, oldName, newName);
                EventBus.getDefault().post(new GroupNameChangedEvent(group));
            }
        }

    }

    /**
     * EditText for user to input the name of new group.
     */
    private EditText groupNameEdit;
    /**
     * AlertDialog for creating or renaming a group.
     */
    private AlertDialog dialog;
    private String groupName;
    private SlideInAnimator bottomShowAnimator;
    private SlideOutAnimator bottomHideAnimator;

    /**
     * BroadcastReceiver that rebroadcasts USER_PRESENT as the screen-on action.
     */
    class UserPresentReceiver extends BroadcastReceiver {
        /**
         * Action string sent in place of USER_PRESENT.
         */
        String screenOnAction = "sellevia.intent.action.SCREEN_ON";

        private UserPresentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent sendIntent = new Intent();
            // Only USER_PRESENT is passed on. It is sent again through the activity's
            // sendBroadcast as the custom action with no extras.
            if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                sendIntent.setAction(screenOnAction);
                sendBroadcast(sendIntent);
            }
        }
    }

    private void registerUserPresentReceiver() {
        userPresentReceiver = new UserPresentReceiver();
        IntentFilter presentFilter = new IntentFilter();
        presentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered dynamically, so the rebroadcast only works while this activity exists;
        // onDestroy unregisters it.
        registerReceiver(userPresentReceiver, presentFilter);
    }

    private void unregisterUserPresentReceiver() {
        unregisterReceiver(userPresentReceiver);
    }

    @Override
    public void onThemeChanged(ThemeManager theme) {
        // Recreates only when the light or dark choice actually changes the style; recreate runs
        // onCreate again, which applies the new style.
        if (themeRes != themeResFor(theme)) {
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the chosen style is in effect when the layout
        // inflates.
        applyTheme();
        setContentView(R.layout.activity_launcher);
        rootLayout = findViewById(R.id.root);
        instructionLayout = findViewById(R.id.instruction_layout);
        instructionView = findViewById(R.id.instruction_view);
        instructionButton = findViewById(R.id.instruction_button);
        instructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(instructionStepper);
            }
        });
        // Runs before the pages are wired, but the stepper is only posted to the handler, so its
        // first step runs after onCreate returns.
        showInstructionsIfFirstRun();
        topView = findViewById(R.id.top);
        ViewGroup slideContainer = findViewById(R.id.slide_container);
        // The slide container is itself the apps page; the drawer wraps this same view.
        appsPage = (AppsPage) slideContainer;
        appsPage.setListener(this);
        sideDrawer = new SideSlideDrawer(this, slideContainer);
        sideDrawer.setListener(this);
        // The groups page lives inside the drawer's panel. It starts fully transparent, and
        // onDrawerSlide fades it in as the drawer opens.
        View groupsPageLayout = sideDrawer.inflateContent(this, R.layout.groups_page);
        groupsPage = groupsPageLayout.findViewById(R.id.nav_page);
        groupsPage.setOnGroupItemClickedListener(this);
        groupsPage.setAlpha(0f);
        bottomButtons = findViewById(R.id.bottom_buttons);
        leftButtonLayout = bottomButtons.findViewById(R.id.button_left_layout);
        rightButtonLayout = bottomButtons.findViewById(R.id.button_right_layout);
        leftButton = leftButtonLayout.findViewById(R.id.button_left);
        //导航栏右侧文字
        rightButton = rightButtonLayout.findViewById(R.id.button_right);
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
        // Each registration here is paired with an unregistration in onDestroy.
        registerAppReceiver();
        registerUserPresentReceiver();
        registerWeatherObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending instruction steps and the delayed drawer closing so they cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterAppReceiver();
        unregisterUserPresentReceiver();
        unregisterWeatherObserver();
        // Removes the listener added in applyTheme so the theme manager no longer calls a
        // destroyed activity.
        ThemeManager.getInstance(this).removeOnChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back undoes the current mode one level. In mode 0 it only closes an open drawer. super
        // is never called, so back never finishes the launcher.
        int mode = getMode();
        if (mode == 2) {
            // On selection mode, back will cause the selection to finish
            finishEditMode(false);
            return;
        } else if (mode == 3) {
            closeGroupsPage();
            return;
        } else if (mode == 1) {
            cancelEditMode();
            return;
        }
        if (closeDrawerIfOpen()) {
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean resetToHome = false;
        // A home press reaches here without FLAG_ACTIVITY_BROUGHT_TO_FRONT while the launcher
        // already has focus; an open dialog also counts, even without focus.
        if ((hasWindowFocus() && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                || (dialog != null && dialog.isShowing())) {
            // OnNewIntent triggered while user click home.
            resetToHome = true;
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && resetToHome) {
            resetToHome();
        }
    }

    /**
     * Shows the given group, or moves the selected app into it while a target
     * group is being picked.
     *
     * @param group The index of the group
     */
    @Override
    public void onGroupClicked(int group) {
        if (appsPage != null) {
            // In mode 3 the clicked group is the target for the selected app, not a group to
            // display. The mode is reset before the move, and the drawer is closed 500 ms later.
            if (getMode() == 3) {
                // Mode is cleared first so the drawer is enabled again and later clicks are
                // treated as plain group views.
                setMode(0);
                appsPage.moveSelectedToGroup(group);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        unlockDrawer();
                        if (groupsPage != null) {
                            groupsPage.onGroupRemoved();
                        }
                    }
                }, 500);
                return;
            }
        }
        if (appsPage != null) {
            // Outside mode 3 a click just switches the grid to that group.
            appsPage.setAdapterGroup(group);
        }
    }

    /**
     * Show a group dialog for creating a group.
     */
    @Override
    public void onAddGroupClicked() {
        // -1 tells showGroupDialog to build a create dialog rather than a rename dialog.
        showGroupDialog(-1);
    }

    /**
     * Show a group dialog for renaming a group.
     *
     * @param groupIndex the index of the target group
     */
    @Override
    public void onGroupNameLongClicked(int groupIndex) {
        showGroupDialog(groupIndex);
    }

    @Override
    public void onAppSelected(int position) {
        // Mode must be set before showEditButtons, which picks the button labels from it.
        setMode(1);
        // Refreshes the group list only when the drawer panel is visible, so it reflects the new
        // selection state.
        if (sideDrawer != null && sideDrawer.isLeftPanelShown()) {
            if (groupsPage != null) {
                groupsPage.refreshGroupList();
            }
        }
        if (appsPage != null) {
            appsPage.setSelectedIndex(position);
        }
        showEditButtons();
    }

    /**
     * Set {@link #rightButton} enabled or disabled according to the param.
     *
     * @param enabled True to set {@link #rightButton} enabled, false otherwise
     */
    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (rightButton != null) {
            rightButton.setEnabled(enabled);
        }
    }

    /**
     * Set the bottom padding of {@link #rootLayout} according to the param.
     *
     * @param r Rect of the system window; a bottom of 0 removes the bottom
     *          padding, otherwise the navigation bar height is used.
     */
    @Override
    public void onRectChanged(Rect r) {
        if (r == null) {
            return;
        }
        // A bottom inset of 0 means no navigation bar space is needed. Any other value pads by the
        // full navigation bar height rather than by r.bottom itself.
        if (r.bottom == 0) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(),
                    rootLayout.getPaddingRight(), 0);
        } else {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(),
                    rootLayout.getPaddingRight(), Utilities.getNavigationBarHeight(this));
        }
    }

    @Override
    public void onTouch(MotionEvent e) {
        if (sideDrawer != null) {
            // Touches on the apps page are forwarded so the drawer can follow a swipe that starts
            // on the grid.
            sideDrawer.forwardTouchEvent(e);
        }
    }

    /**
     * Fades {@link #groupsPage} in according to how far the drawer is open.
     */
    @Override
    public void onDrawerSlide(int offset) {
        if (groupsPage != null) {
            // Opacity grows linearly with the drawer offset: with a 300 px wide page, an offset of
            // 150 gives alpha 0.5 and 300 gives 1.
            float alpha = 1.0F * offset / groupsPage.getWidth();
            groupsPage.setAlpha(alpha);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Registers {@link #appReceiver} for locale, configuration and package changes.
     */
    private void registerAppReceiver() {
        appReceiver = new AppBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(appReceiver, filter);
        // Package broadcasts carry a package: data URI, and a filter with a data scheme only
        // matches intents that have data. The locale and configuration actions, which have none,
        // therefore need the separate filter above.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(appReceiver, filter);
    }

    private void unregisterAppReceiver() {
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
    }

    private void registerWeatherObserver() {
        try {
            // Listens to the weather URI and its descendants. Any exception from registering is
            // ignored so the launcher still starts.
            getContentResolver().registerContentObserver(WeatherUris.contentUri, true, weatherObserver);
        } catch (Exception e) {

        }
    }

    private void unregisterWeatherObserver() {
        getContentResolver().unregisterContentObserver(weatherObserver);
    }

    private void showInstructionsIfFirstRun() {
        if (PreferenceHelper.getInstance().getBoolean("shared_pref_initialized", false)) {
            return;
        }
        // initState 0 points at the first step. The overlay fades in while the first stepper run
        // shows that step without a fade.
        if (instructionSteps.size() > 0) {
            LauncherApp.initState = 0;
            FadeInAnimator animator = new FadeInAnimator(instructionLayout);
            animator.start();
            handler.post(instructionStepper);
        }
    }

    private void showNextInstruction() {
        // Does nothing once the tour is finished (-1) or past the last step.
        if (LauncherApp.initState == -1 || LauncherApp.initState >= instructionSteps.size()) {
            return;
        }
        String[] frames = FrameAnimation.listFrames(instructionSteps.get(LauncherApp.initState));
        // A step with no frames is skipped visually, but initState still advances so the tour
        // keeps going.
        if (frames != null && frames.length > 0) {
            instructionAnimator = new FrameAnimation(instructionView, instructionSteps.get(LauncherApp.initState), frames);
            instructionAnimator.start();
        }
        LauncherApp.initState++;
    }

    private void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance(this);
        // Registers on every call; onDestroy removes the listener again.
        theme.addOnChangeListener(this);
        int themeRes = themeResFor(theme);
        if (themeRes != this.themeRes) {
            this.themeRes = themeRes;
            setTheme(themeRes);
        }
        applyStatusBarStyle(theme);
    }

    /**
     * Closes whatever is open in the same order as back. It only jumps to group 0 when nothing was
     * open, so the first home press closes overlays and a second returns to the first group.
     */
    private void resetToHome() {
        boolean back = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            back = true;
        }
        // Read once, so only one of the mode branches below runs even though each branch resets
        // the mode to 0.
        int mode = getMode();
        if (mode == 2) {
            finishEditMode(false);
            back = true;
        }
        if (mode == 3) {
            closeGroupsPage();
            back = true;
        }
        if (mode == 1) {
            cancelEditMode();
            back = true;
        }
        if (closeDrawerIfOpen()) {
            back = true;
        }
        if (!back) {
            if (groupsPage != null) {
                groupsPage.setCurrentGroup(0);
            }
            if (appsPage != null) {
                appsPage.setAdapterGroup(0);
            }
        }
    }

    /**
     * Switch to group picking mode, in which the selected app can be moved
     * to another group.
     */
    private void enterEditMode() {
        // Mode 3 disables drawer touches, and lockDrawer then opens the panel in code. The user
        // can only leave by clicking a group or pressing back.
        setMode(3);
        if (groupsPage != null) {
            groupsPage.refreshGroupItems();
        }
        lockDrawer();
        hideEditButtons();
    }

    /**
     * Called when {@link #rightButton} is clicked in edit mode.
     */
    private void deleteCurrentApp() {
        if (appsPage != null) {
            AppInfo info = appsPage.getCurrentApp();
            if (info != null) {
                try {
                    // The intent comes from a string resource. Its data is a package URI with the
                    // app's package as the scheme-specific part and its class as the fragment,
                    // plus the app's user handle.
                    Intent i = Intent.parseUri(getString(R.string.delete_package_intent), 0)
                            .setData(Uri.fromParts("package", info.packageName, info.className))
                            .putExtra(Intent.EXTRA_USER, info.user);
                    startActivity(i);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.e(TAG, "startActivity failed", e);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }
        // Selection is cleared whether or not the delete screen could be started.
        cancelEditMode();
    }

    /**
     * Check user's selection, and make them a group.
     */
    private void saveSelectedAppsToGroup() {
        // groupName is set by createConfirmListener. Without it, or without the apps page,
        // selection ends and nothing changes.
        if (TextUtils.isEmpty(groupName) || appsPage == null) {
            finishEditMode(false); // Nothing changed, cancel group creation
            return;
        }
        ArrayList<HashSet<Integer>> selectedPos = appsPage.getSelectedPos();
        if (selectedPos == null) {
            finishEditMode(false); // Nothing changed, cancel group creation
            return;
        }
        ArrayList<AppInfo> newGroup = new ArrayList<AppInfo>();
        ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
        // Walks groups and apps from the end so each removal leaves unvisited indices unchanged.
        // selectedPos.get(i) must exist for every group index. Example: groups [[A,B],[C]] with
        // selections {1} and {0} removes C, drops the empty second group, then removes B, giving
        // [[A],[C,B]].
        for (int i = groups.size() - 1; i >= 0; i--) {
            ArrayList<AppInfo> group = groups.get(i);
            for (int j = group.size() - 1; j >= 0; j--) {
                if (selectedPos.get(i).contains(j)) {
                    AppInfo info = group.remove(j);
                    info.group = groupName;
                    newGroup.add(info);
                }
            }
            if (group.size() == 0) {
                // A group emptied by the move is dropped. This is safe mid-loop because only
                // indices below i are visited afterwards.
                groups.remove(group);
            }
        }
        if (newGroup.size() > 0) {
            // The new group is appended last, and both pages switch to that last index.
            groups.add(newGroup);
            if (groupsPage != null) {
                groupsPage.setCurrentGroup(groups.size() - 1);
            }
            if (appsPage != null) {
                appsPage.setAdapterGroup(groups.size() - 1);
            }
            finishEditMode(true);   // Group created, recreate adapters
        } else {
            // Nothing changed, cancel group creation
            finishEditMode(false);
        }
    }

    /**
     * Switch to selection mode, in which the apps for the new group are chosen.
     */
    private void startGroupCreation() {
        // Mode 2 puts cancel/OK on the bar, with OK disabled. The event then tells listeners to
        // start multi-selection.
        setMode(2);
        showEditButtons();
        EventBus.getDefault().post(new EnterSelectionModeEvent());
    }

    /**
     * Listeners are always told via ExitSelectionModeEvent whether anything changed. A reload is only enqueued
     * when it did.
     */
    private void finishEditMode(boolean modified) {
        // The mode is reset and the bar hidden before listeners hear about the exit, so they see
        // mode 0.
        setMode(0);
        hideEditButtons();
        EventBus.getDefault().post(new ExitSelectionModeEvent(modified));
        if (modified) {
            LauncherApp.instance.enqueueReload();
        }
    }

    private void closeGroupsPage() {
        // Leaves mode 3 without moving anything, clears the selection on the apps page, then
        // closes the drawer that enterEditMode opened.
        setMode(0);
        if (appsPage != null) {
            appsPage.exitSelectionMode(false);
        }
        if (groupsPage != null) {
            groupsPage.onGroupRemoved();
        }
        closeDrawerIfOpen();
    }

    private void cancelEditMode() {
        setMode(0);
        hideEditButtons();
        if (groupsPage != null) {
            groupsPage.refreshGroupList();
        }
        if (appsPage != null) {
            // -1 clears the selected app on the apps page.
            appsPage.setSelectedIndex(-1);
        }
    }

    /**
     * The mode lives on LauncherApp and is shared beyond this activity: 0 normal, 1 set by
     * onAppSelected, 2 picking apps for a new group, 3 picking a target group. Any mode other than
     * 0 disables the drawer.
     */
    private void setMode(int mode) {
        LauncherApp.instance.mode = mode;
        if (mode == 0) {
            enableDrawer();
        } else {
            disableDrawer();
        }
    }

    private int getMode() {
        return LauncherApp.instance.mode;
    }

    private void enableDrawer() {
        if (sideDrawer != null) {
            sideDrawer.setEnabled(true);
        }
    }

    private void disableDrawer() {
        if (sideDrawer != null) {
            sideDrawer.setEnabled(false);
        }
    }

    /**
     * Labels are updated before the visibility check so they change even while the bar is already
     * shown. In mode 1 the right button appears only when an app is selected. In other modes OK
     * starts disabled until setConfirmEnabled enables it.
     */
    private void showEditButtons() {
        if (getMode() == 1) {
            if (appsPage != null) {
                if (appsPage.hasSelectedApp()) {
                    rightButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    rightButtonLayout.setVisibility(View.GONE);
                }
            }
            //移动
            leftButton.setText(R.string.action_move);
            leftButton.setEnabled(true);
            //删除
            rightButton.setText(R.string.action_remove);
            rightButton.setEnabled(true);
        } else {
            rightButtonLayout.setVisibility(View.VISIBLE);
            leftButton.setText(android.R.string.cancel);
            leftButton.setEnabled(true);
            rightButton.setText(android.R.string.ok);
            rightButton.setEnabled(false);
        }
        if (bottomButtons.getVisibility() == View.VISIBLE) {
            return;
        }
        // A hide still running is cancelled so the two slide animations never fight over the bar.
        // Each animator is created once and reused.
        if (bottomHideAnimator != null && bottomHideAnimator.isAnimating()) {
            bottomHideAnimator.cancel();
        }
        if (bottomShowAnimator == null) {
            bottomShowAnimator = new SlideInAnimator(bottomButtons);
        }
        bottomShowAnimator.slideIn();
        // Posted only when the bar actually starts to appear, not when only the labels change.
        EventBus.getDefault().post(new BottomBarEvent(true));
    }

    private void hideEditButtons() {
        // Already hidden or gone: nothing to animate and no event is posted.
        if (bottomButtons.getVisibility() != View.VISIBLE) {
            return;
        }
        if (bottomShowAnimator != null && bottomShowAnimator.isAnimating()) {
            bottomShowAnimator.cancel();
        }
        if (bottomHideAnimator == null) {
            bottomHideAnimator = new SlideOutAnimator(bottomButtons);
        }
        bottomHideAnimator.slideOut();
        EventBus.getDefault().post(new BottomBarEvent(false));
    }

    private void lockDrawer() {
        // Despite the name, this opens the drawer's left panel in code. setEnabled(false) from
        // setMode stops the user from dragging it shut.
        sideDrawer.showLeftPanel();
    }

    private void unlockDrawer() {
        sideDrawer.hideLeftPanel();
    }

    private boolean isDrawerOpen() {
        return sideDrawer.isLeftPanelShown();
    }

    /**
     * Returns whether a close happened, so callers such as back and resetToHome know an action was
     * taken.
     */
    private boolean closeDrawerIfOpen() {
        if (isDrawerOpen()) {
            unlockDrawer();
            return true;
        }
        return false;
    }

    private void showGroupDialog(int group) {
        // Only one group dialog exists at a time. A previous one is cancelled and the dialog field
        // replaced, and groupNameEdit is rebound to the new layout, which both confirm listeners
        // read.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Inflated with the application object as context, then shown in a dialog built on this
        // activity.
        LayoutInflater inflater = LayoutInflater.from(LauncherApp.instance);
        View createGroupLayout = inflater.inflate(R.layout.dialog_create_group, null);
        groupNameEdit = createGroupLayout.findViewById(R.id.edit_name);
        DialogInterface.OnClickListener btnConfirmListener;
        DialogInterface.OnClickListener btnCancelListener;
        int titleId;
        if (group == -1) {
            // To create group
            titleId = R.string.create_group_title;
            btnCancelListener = cancelListener;
            btnConfirmListener = createConfirmListener;
        } else {
            titleId = R.string.rename_group_title;
            ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
            // The rename field is pre-filled with the localized current name, with the cursor at
            // its end. If the index is stale it stays empty.
            if (groups != null && group < groups.size() && groups.get(group).size() > 0) {
                String groupName = Utilities.localizeGroup(groups.get(group).get(0).group);
                groupNameEdit.setText(groupName);
                groupNameEdit.setSelection(groupName.length());
            }
            btnCancelListener = renameCancelListener;
            renameListener.setGroupIndex(group);
            btnConfirmListener = renameListener;
        }
        View titleLayout = inflater.inflate(R.layout.dialog_title, null);
        TextView title = titleLayout.findViewById(R.id.title);
        title.setText(titleId);
        dialog = new AlertDialog.Builder(this).setCustomTitle(titleLayout).setView(createGroupLayout)
                .setNegativeButton(android.R.string.cancel, btnCancelListener)
                .setPositiveButton(android.R.string.ok, btnConfirmListener).create();
        dialog.show();
    }

    private boolean checkGroupName(String name) {
        // A name for which AppInfo.isValidGroup returns true is rejected with the first error
        // toast. Any other name is checked for a clash with an existing group.
        if (AppInfo.isValidGroup(name)) {
            Toast.makeText(LauncherApp.instance, R.string.create_group_error_msg_1, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<GroupItem> groups = GroupRepository.getInstance().getGroups();
            for (int i = 0; i < groups.size(); i++) {
                String str = groups.get(i).groupName;
                // Clashes are checked against localized group names, matching what the user sees
                // in the list.
                if (Utilities.localizeGroup(str).equals(name)) {
                    Toast.makeText(LauncherApp.instance, R.string.create_group_error_msg_2, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void enqueueRenameGroup(int group, String oldName, String newName) {
        // The queue is shared with other threads. It is appended to and notified under its own
        // monitor, so any thread waiting on it wakes to take the task.
        ArrayList<WorkerTask> queue = LauncherApp.instance.getTaskQueue();
        synchronized (queue) {
            queue.add(new WorkerTask(3, group, oldName, newName));
            queue.notifyAll();
        }
    }

    private int themeResFor(ThemeManager theme) {
        if (theme.isLightTheme()) {
            return R.style.LauncherTheme;
        } else {
            return R.style.LauncherThemeDark;
        }
    }

    private void applyStatusBarStyle(ThemeManager theme) {
        // Only the light-status-bar flag is changed; all other system UI flags are kept, and the
        // view is written only when the value differs.
        int systemUi = getWindow().getDecorView().getSystemUiVisibility();
        int newUi;
        if (theme.isLightTheme()) {
            newUi = systemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            newUi = systemUi & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (systemUi != newUi) {
            getWindow().getDecorView().setSystemUiVisibility(newUi);
        }
    }
}

/*
 * Shows the apps of one group from LauncherApp's shared group lists in a RecyclerView and keeps
 * that view in step with app and mode events received over EventBus. The inner AppsAdapter reads
 * the groups at bind time through its groupIndex and holds no copy, so changes made elsewhere
 * appear only after a notify call here. ItemTouchCallback lets a row be dragged up or down after a
 * long press in mode 0, writing the new order into the shared list. A row tap either launches the
 * app or toggles a per-group checkbox stored in selectedPositions. Reorders and moves between
 * groups are reported by adding WorkerTask entries to LauncherApp's task queue under its monitor,
 * and while LauncherApp reports that animation is required, rows are bound hidden until a chain of
 * slide-in animations reveals the visible ones one by one.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.LauncherApp;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AllAppsLoadedEvent;
import unnamed.AnimationListener;
import unnamed.AppDividerDecoration;
import unnamed.AppInfo;
import unnamed.AppInstalledEvent;
import unnamed.AppOrderChangedEvent;
import unnamed.AppRemovedEvent;
import unnamed.AppUpdatedEvent;
import unnamed.AppsPageCallback;
import unnamed.BaseAnimator;
import unnamed.BottomBarEvent;
import unnamed.CurrentGroupChangedEvent;
import unnamed.CurrentGroupMovedEvent;
import unnamed.DragCallback;
import unnamed.EnterSelectionModeEvent;
import unnamed.ExitSelectionModeEvent;
import unnamed.FadeInAnimator;
import unnamed.FadeOutAnimator;
import unnamed.InstructionFinishedEvent;
import unnamed.ItemAnimator;
import unnamed.ItemDragListener;
import unnamed.ScaledLinearLayoutManager;
import unnamed.SlideInAnimator;
import unnamed.Utilities;
import unnamed.WorkerTask;

/**
 * Serves as the adapter's callback (onLastItemBound), the drag callback's listener
 * (onItemReleased) and the list's touch listener, forwarding releases, touches and inset changes
 * to the DragCallback given to setListener.
 */
public class AppsPage extends FrameLayout implements AppsPageCallback, ItemDragListener, RecyclerList.SlideTouchListener {
    private Context context;
    private AppsAdapter adapter;
    private AppDividerDecoration itemDecoration;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchCallback touchCallback;
    private RecyclerView recyclerView;
    private ScaledLinearLayoutManager layoutManager;
    private final Rect contentInsets = new Rect();
    private boolean dragEnabled = false;
    private DragCallback listener;
    private boolean navigationBarVisible = true;
    /**
     * Position in the current group of the one app picked by setSelectedIndex, or -1 when none;
     * while it is set, every row is disabled and all rows but that one are drawn at 0.2 alpha.
     */
    private int selectedIndex = -1;
    /**
     * Bound to the looper of the thread that builds the view; it runs the padding steps, the
     * reveal chain and the delayed refreshes.
     */
    private Handler handler = new Handler();
    private int paddingBottom;
    private int remainingDistance;
    private int paddingStep;
    // Changes the bottom padding step by step while the bottom buttons are shown or hidden.
    private Runnable paddingRunnable = new Runnable() {
        @Override
        public void run() {
            Resources res = LauncherApp.instance.getResources();
            int bottomButtonLayoutHeight = res.getDimensionPixelSize(R.dimen.bottom_button_layout_height);
            // remainingDistance is what is left to move, so the loop ends once it reaches 0.
            // Each step clamps to what remains so the padding never overshoots. Example with a
            // layout height of 95 and speed 10: the padding grows 0, 10, …, 90, then 95.
            if (remainingDistance == 0)
                return;
            if (paddingStep > 0) {
                remainingDistance -= Math.min(bottomButtonLayoutHeight - paddingBottom, paddingStep);
                paddingBottom = bottomButtonLayoutHeight - remainingDistance;
            } else {
                remainingDistance -= Math.min(paddingBottom, -paddingStep);
                paddingBottom = remainingDistance;
            }
            setPadding(0, 0, 0, paddingBottom);
            handler.post(paddingRunnable);
        }
    };
    /**
     * Child index in the RecyclerView, not adapter position, of the row currently sliding in.
     */
    private int animationIndex;
    private AnimationListener animatorListener = new AnimationListener() {
        @Override
        public void onAnimationStart(BaseAnimator animator) {
        }

        @Override
        public void onAnimationEnd(BaseAnimator animator) {
            Log.d("AppsPage", "onAnimationEnd, mAnimationIndex = " + animationIndex);
            // Each finished slide-in starts the next row until the last visible one. With five
            // visible rows, the end of index 4 fails 4 < 4, so the animation flag is cleared and
            // the rebind shows every row and restores its long-click.
            if (adapter != null && animationIndex < (adapter.visibleItemCount() - 1)) {
                animationIndex++;
                startAnimation();
            } else {
                Log.d("AppsPage", "set animation required to false");
                LauncherApp.instance.setAnimationRequired(false);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * One set of checked row positions per group, indexed like LauncherApp's group list; filled
     * with empty sets by initSelectionPositions.
     */
    private ArrayList<HashSet<Integer>> selectedPositions;
    /**
     * Restarts the reveal chain from the first child; onLastItemBound posts it with a 100 ms
     * delay.
     */
    private Runnable scrollToStartRunnable = new Runnable() {
        @Override
        public void run() {
            animationIndex = 0;
            startAnimation();
        }
    };

    public AppsPage(Context context) {
        super(context);
        this.context = context;
    }

    public AppsPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public AppsPage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    public AppsPage(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give R.id.app_list the RecyclerList type, because the cast below
        // registers this page for its slide touches.
        recyclerView = findViewById(R.id.app_list);
        ((RecyclerList) recyclerView).setParentListener(this);
        layoutManager = new ScaledLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ItemAnimator animator = new ItemAnimator();
        animator.setRemoveDuration(200);
        recyclerView.setItemAnimator(animator);
        adapter = new AppsAdapter(this);
        // Stable ids come from getItemId, which hashes each app's class name.
        adapter.setHasStableIds(true);
        touchCallback = new ItemTouchCallback();
        touchCallback.setDragListener(this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        itemDecoration = new AppDividerDecoration(LauncherApp.instance, 1,
                LauncherApp.instance.getResources().getDimensionPixelSize(R.dimen.app_list_divider_height),
                adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is attached here unless this is the first run. Then it is attached when
        // InstructionFinishedEvent arrives.
        if (!LauncherApp.instance.isFirstRun())
            recyclerView.setAdapter(adapter);
        // The isRegistered guard keeps this call and the one in onAttachedToWindow from
        // registering twice; detaching unregisters, and a later attach registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A zero bottom inset is taken as no navigation bar, which lets visibleItemCount reveal 6
        // rows instead of 5.
        if (insets != null) {
            Log.d("AppsPage", "insets.bottom = " + insets.bottom);
            navigationBarVisible = insets.bottom != 0;
        }
        contentInsets.set(insets);
        if (listener != null) {
            listener.onRectChanged(insets);
        }
        // Returning false leaves the insets unconsumed.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAllAppsLoaded(AllAppsLoadedEvent event) {
        // Partial loads are ignored; only the final load rebinds the list.
        if (!event.partial) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppRemoved(AppRemovedEvent event) {
        if (adapter != null) {
            // After an app is gone the group list may be shorter than groupIndex; clamping moves
            // the view to the last group, and the event tells other views the new index.
            if (adapter.clampGroupIndex()) {
                EventBus.getDefault().post(new CurrentGroupChangedEvent(adapter.groupIndex));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppInstalled(AppInstalledEvent event) {
        if (adapter != null) {
            // Rebinds only when the event text equals the group name read from the first app of
            // the current group.
            if (adapter.getCurrentGroupApps().get(0).group.equals(event.text)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppUpdated(AppUpdatedEvent event) {
        if (adapter != null) {
            if (adapter.clampGroupIndex()) {
                EventBus.getDefault().post(new CurrentGroupChangedEvent(adapter.groupIndex));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnterSelectionMode(EnterSelectionModeEvent event) {
        initSelectionPositions();
        if (adapter != null)
            adapter.startSelectionMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveExitSelectionMode(ExitSelectionModeEvent event) {
        if (adapter != null)
            adapter.exitSelectionMode(event.flag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBottomButtonsVisibilityChanged(BottomBarEvent event) {
        Resources res = LauncherApp.instance.getResources();
        // Both directions cover the full bottom button height in 10-pixel steps: showing grows the
        // padding from 0, hiding shrinks it from that height down to 0.
        remainingDistance = res.getDimensionPixelSize(R.dimen.bottom_button_layout_height);
        if (event.visible) {
            paddingBottom = 0;
            paddingStep = 10;
        } else {
            paddingBottom = remainingDistance;
            paddingStep = -10;
        }
        handler.post(paddingRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveInstructionFinished(InstructionFinishedEvent event) {
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCurrentGroupMoved(CurrentGroupMovedEvent movedEvent) {
        if (adapter != null) {
            // Only the index changes; no notify is made here, so the rows keep showing the
            // previous group until a later rebind.
            adapter.setGroupIndex(movedEvent.value);
        }
    }

    @Override
    public void onLastItemBound() {
        // Called while animation is required, when the last visible row is bound; the reveal chain
        // starts 100 ms later.
        handler.postDelayed(scrollToStartRunnable, 100L);
    }

    public void setListener(DragCallback listener) {
        this.listener = listener;
    }

    public void setAdapterGroup(int index) {
        // With no adapter yet, a new one is created and attached and the index is not applied;
        // otherwise the adapter switches group and scrolls to its top.
        if (adapter == null) {
            adapter = new AppsAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.scrollToGroup(index);
        }
    }

    public void moveSelectedToGroup(int toIndex) {
        // Does nothing when no app is selected; after the move the selection is cleared and the
        // list refreshes 500 ms later.
        if (selectedIndex != -1) {
            if (adapter != null) {
                adapter.moveAppToGroup(selectedIndex, toIndex);
            }
            exitSelectionMode(true);
        }
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void exitSelectionMode(boolean delayed) {
        // Clearing selectedIndex before the refresh means the rebind shows every row enabled at
        // full alpha.
        if (selectedIndex != -1) {
            selectedIndex = -1;
            if (delayed) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                };
                handler.postDelayed(runnable, 500L);
            } else {
                refreshAdapter();
            }
        }
    }

    public boolean hasSelectedApp() {
        if (adapter != null) {
            AppInfo appInfo = adapter.getSelectedApp();
            // True only when an app is selected and its removable flag is set.
            return appInfo != null ? appInfo.removable : false;
        }
        return false;
    }

    @Override
    public void onItemReleased(int position) {
        if (listener != null)
            listener.onAppSelected(position);
    }

    @Override
    public void onSlideTouchEvent(MotionEvent ev) {
        if (listener != null)
            listener.onTouch(ev);
    }

    public AppInfo getCurrentApp() {
        if (adapter != null) {
            return adapter.getSelectedApp();
        }
        return null;
    }

    private void startAnimation() {
        if (recyclerView != null) {
            // Looks up the on-screen child, so index 0 is the first visible row rather than
            // adapter position 0; when no child exists at that index, no animation starts.
            View view = recyclerView.getChildAt(animationIndex);
            if (view == null)
                return;
            new SlideInAnimator(view)
                    .setDuration(200L)
                    .setListener(animatorListener)
                    .slideIn();
        }
    }

    private void postAppsChanged() {
        // Adds a kind-0 task carrying the current group's list and then wakes threads waiting on
        // the queue; both happen while holding the queue's monitor, as notifyAll requires.
        ArrayList<WorkerTask> queue = LauncherApp.instance.getTaskQueue();
        if (adapter != null) {
            synchronized (queue) {
                queue.add(new WorkerTask(0, adapter.getCurrentGroupApps()));
                queue.notifyAll();
            }
        }
    }

    private void postGroupChange(AppInfo appInfo, int toIndex, boolean groupRemoved) {
        // Queues a kind-1 task with the moved app, the target group's name read from its first app
        // and the target's size, which already counts the moved app; then either a kind-0 task for
        // the current group or a kind-2 task when the source group was deleted. toIndex must
        // already be adjusted for any deleted group.
        ArrayList<WorkerTask> queue = LauncherApp.instance.getTaskQueue();
        if (adapter != null) {
            synchronized (queue) {
                queue.add(new WorkerTask(1, appInfo, adapter.getGroupApps(toIndex).get(0).group,
                        adapter.getGroupApps(toIndex).size()));
                queue.notifyAll();
            }
            if (!groupRemoved) {
                synchronized (queue) {
                    queue.add(new WorkerTask(0, adapter.getCurrentGroupApps()));
                    queue.notifyAll();
                }
            } else {
                synchronized (queue) {
                    queue.add(new WorkerTask(2));
                    queue.notifyAll();
                }
            }
        }
    }

    private void initSelectionPositions() {
        // Reuses the list and adds one empty set per current group, so set i belongs to group i.
        if (selectedPositions != null) {
            selectedPositions.clear();
        } else {
            selectedPositions = new ArrayList<>();
        }
        ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
        for (int i = 0; i < appGroups.size(); i++) {
            selectedPositions.add(new HashSet<Integer>());
        }
    }

    private int getMode() {
        return LauncherApp.instance.mode;
    }

    public ArrayList<HashSet<Integer>> getSelectedPos() {
        return selectedPositions;
    }

    /**
     * Binds rows from LauncherApp's group list at groupIndex; moveItem and moveAppToGroup edit
     * those shared lists directly.
     */
    public class AppsAdapter extends RecyclerView.Adapter implements View.OnLongClickListener {
        private AppsPageCallback callback;
        public boolean longPressEnabled;
        public boolean animating;
        private int groupIndex = 0;
        /**
         * Group shown before startSelectionMode; exitSelectionMode returns to it unless asked for
         * the last group.
         */
        private int savedIndex;

        public AppsAdapter(AppsPageCallback callback) {
            this.callback = callback;
        }

        public void setGroupIndex(int newIndex) {
            groupIndex = newIndex;
        }

        /**
         * Scrolling to position 0 before the full rebind shows the new group from its top.
         */
        public void scrollToGroup(int index) {
            groupIndex = index;
            recyclerView.scrollToPosition(0);
            notifyDataSetChanged();
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        /**
         * Returns true only when the index was pulled back; with an empty group list it ends at
         * -1.
         */
        public boolean clampGroupIndex() {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            if (groupIndex >= appGroups.size()) {
                groupIndex = appGroups.size() - 1;
                return true;
            }
            return false;
        }

        /**
         * The 500 ms animating window opens before scrollToGroup rebinds, so that bind cross-fades
         * checkboxes and icons instead of switching them at once.
         */
        public void startSelectionMode() {
            savedIndex = groupIndex;
            startSelectionAnimation();
            scrollToGroup(0);
        }

        /**
         * Opens the same fade window, then shows either the last group or the group saved by
         * startSelectionMode.
         */
        public void exitSelectionMode(boolean toLast) {
            startSelectionAnimation();
            if (toLast) {
                ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
                scrollToGroup(appGroups.size() - 1);
            } else {
                scrollToGroup(savedIndex);
            }
        }

        @Override
        @NonNull
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppViewHolder holder = new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, null, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
            AppViewHolder holder = (AppViewHolder) vh;
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            // A position outside the current group, or a missing group list, gets a blank icon and
            // title and skips everything below.
            if (isValidPosition(i) && appGroups != null) {
                holder.icon.setImageDrawable(appGroups.get(groupIndex).get(i).icon);
                holder.name.setText(appGroups.get(groupIndex).get(i).title);
                // In mode 2 each row's checkbox mirrors selectedPositions for this group; inside
                // the animating window the checkbox and icon cross-fade, otherwise their
                // visibility switches directly.
                if (getMode() == 2) {
                    if (selectedPositions.get(groupIndex).contains(i))
                        holder.checkBox.setChecked(true);
                    else
                        holder.checkBox.setChecked(false);
                    if (!animating) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.INVISIBLE);
                    } else {
                        new FadeInAnimator(holder.checkBox).start();
                        new FadeOutAnimator(holder.icon).start();
                    }
                } else {
                    if (!animating) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        new FadeOutAnimator(holder.checkBox).start();
                        new FadeInAnimator(holder.icon).start();
                    }
                }
                float alpha;
                // With one app selected, all rows are disabled and only that row stays opaque; for
                // example selectedIndex 2 leaves row 2 at alpha 1 and every other row at 0.2.
                if (selectedIndex != -1) {
                    holder.rootView.setEnabled(false);
                    if (selectedIndex != i) {
                        alpha = 0.2f;
                    } else {
                        alpha = 1;
                    }
                } else {
                    holder.rootView.setEnabled(true);
                    alpha = 1;
                }
                holder.rootView.setAlpha(alpha);
                // While the flag is set, rows wait hidden and ignore long presses until the reveal
                // chain ends and clears it.
                if (LauncherApp.instance.isAnimationRequired()) {
                    holder.rootView.setVisibility(View.INVISIBLE);
                    holder.rootView.setOnLongClickListener(null);
                } else {
                    holder.rootView.setVisibility(View.VISIBLE);
                    holder.rootView.setOnLongClickListener(this);
                }
                // Binding the last visible row starts the reveal. With 12 apps and a navigation
                // bar visibleItemCount is 5, so binding position 4 calls onLastItemBound.
                if (LauncherApp.instance.isAnimationRequired() && i == (visibleItemCount() - 1) && callback != null) {
                    callback.onLastItemBound();
                }
            } else {
                holder.icon.setImageDrawable(null);
                holder.name.setText("");
            }
        }

        @Override
        public int getItemCount() {
            int size = 0;
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            // An index past the end of the groups yields an empty list instead of an exception.
            if (appGroups != null && groupIndex < appGroups.size()) {
                size = appGroups.get(groupIndex).size();
            }
            return size;
        }

        @Override
        public long getItemId(int i) {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            // The id depends only on the app's class name, so a row keeps its id when it moves.
            if (isValidPosition(i) && appGroups != null)
                return appGroups.get(groupIndex).get(i).className.hashCode();
            return RecyclerView.NO_ID;
        }

        private void startSelectionAnimation() {
            // animating stays true for 500 ms; rows bound during that time cross-fade.
            animating = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            };
            handler.postDelayed(runnable, 500L);
        }

        private int visibleItemCount() {
            // Caps how many rows the reveal chain walks: 5 with a navigation bar, 6 without, or
            // fewer for a small group, so 3 apps give 3.
            return Math.min(navigationBarVisible ? 5 : 6, getItemCount());
        }

        private boolean isValidPosition(int i) {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            return (appGroups != null) && i >= 0 && i < appGroups.get(groupIndex).size();
        }

        @Override
        public boolean onLongClick(View v) {
            // Drag is armed only in mode 0; returning true consumes the long click either way, and
            // getMovementFlags reads the result.
            if (getMode() == 0)
                longPressEnabled = true;
            else
                longPressEnabled = false;
            return true;
        }

        public void setLongPressEnabled(boolean flag) {
            longPressEnabled = flag;
        }

        public void moveItem(int from, int to) {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            // Removing then inserting keeps the shared list in the order the touch helper shows:
            // moving 1 to 3 turns A,B,C,D into A,C,D,B.
            AppInfo appInfo = appGroups.get(groupIndex).remove(from);
            appGroups.get(groupIndex).add(to, appInfo);
            notifyItemMoved(from, to);
        }

        public AppInfo getSelectedApp() {
            // A selectedIndex of -1 fails isValidPosition, so null comes back when nothing is
            // selected.
            return getAppAt(selectedIndex);
        }

        public AppInfo getAppAt(int i) {
            if (!isValidPosition(i))
                return null;
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            return appGroups.get(groupIndex).get(i);
        }

        public ArrayList<AppInfo> getCurrentGroupApps() {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            if (appGroups != null && groupIndex >= 0 && groupIndex < appGroups.size())
                return appGroups.get(groupIndex);
            return null;
        }

        public ArrayList<AppInfo> getGroupApps(int index) {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            if (appGroups != null && index >= 0 && index < appGroups.size())
                return appGroups.get(index);
            return null;
        }

        public void moveAppToGroup(int index, int toIndex) {
            ArrayList<ArrayList<AppInfo>> appGroups = LauncherApp.instance.getGroups();
            // Every index is checked first; an out-of-range call changes nothing and queues no
            // task.
            if (appGroups != null && groupIndex >= 0 && groupIndex < appGroups.size()
                    && index >= 0 && index < appGroups.get(groupIndex).size()
                    && toIndex >= 0 && toIndex < appGroups.size()) {
                AppInfo appInfo = appGroups.get(groupIndex).remove(index);
                // The app takes the target group's name from that group's first app and is
                // appended at its end.
                appInfo.group = appGroups.get(toIndex).get(0).group;
                appGroups.get(toIndex).add(appInfo);
                boolean groupRemoved = false;
                if (appGroups.get(groupIndex).size() > 0) {
                    notifyItemRemoved(index);
                } else {
                    // An emptied source group is removed; indices after it shift down, so toIndex
                    // follows, and the view steps to the previous group unless it was the first.
                    // Example: groups 0 to 2, group 1 emptied, target 2: the target becomes 1 and
                    // the view shows group 0.
                    appGroups.remove(groupIndex);
                    if (toIndex > groupIndex)
                        toIndex--;
                    if (groupIndex > 0)
                        groupIndex--;
                    scrollToGroup(groupIndex);
                    EventBus.getDefault().post(new CurrentGroupChangedEvent(groupIndex));
                    groupRemoved = true;
                }
                postGroupChange(appInfo, toIndex, groupRemoved);
            }
        }
    }

    /**
     * Holds the views of one row and handles taps on the whole row.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public ImageView icon;
        public CheckBox checkBox;
        public TextView name;
        public View itemBg;

        public AppViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            itemBg = rootView.findViewById(R.id.item_bg);
            icon = rootView.findViewById(R.id.app_item_icon);
            name = rootView.findViewById(R.id.app_item_name);
            checkBox = rootView.findViewById(R.id.checkbox);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // What a tap does depends on the mode: 0 launches the app, 2 toggles its checkbox, and
            // any other mode ignores it.
            int position = getLayoutPosition();
            switch (getMode()) {
                case 0:
                    if (adapter != null) {
                        AppInfo appInfo = adapter.getAppAt(position);
                        if (appInfo != null) {
                            Intent intent = new Intent();
                            // The launch goes through the application context, which needs
                            // FLAG_ACTIVITY_NEW_TASK to start an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClassName(appInfo.packageName, appInfo.className);
                            Utilities.startActivitySafely(LauncherApp.instance, intent);
                        }
                    }
                    break;
                case 2:
                    if (adapter != null) {
                        // add returns false when the position is already checked, so a second tap
                        // on the same row removes it.
                        if (!selectedPositions.get(adapter.groupIndex).add(position)) {
                            selectedPositions.get(adapter.groupIndex).remove(position);
                        }
                        if (selectedPositions.get(adapter.groupIndex).contains(position)) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        // Confirm stays enabled while any group, not only the current one, has a
                        // checked row.
                        boolean haveSelection = false;
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            if (selectedPositions.get(i).size() > 0) {
                                haveSelection = true;
                                break;
                            }
                        }
                        if (listener != null)
                            listener.setConfirmEnabled(haveSelection);
                    }
                    break;
            }
        }
    }

    /**
     * Allows vertical drag only after onLongClick has armed it; the order is written to the shared
     * list at each step and reported once, on release.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback {
        private boolean dragEnabled;
        private ItemDragListener dragListener;
        private boolean moved = false;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            AppsAdapter adapter = (AppsAdapter) recyclerView.getAdapter();
            if (adapter == null)
                return 0;
            // Reading longPressEnabled here makes the helper refuse a drag until a long press in
            // mode 0 has set it.
            dragEnabled = adapter.longPressEnabled;
            if (!dragEnabled)
                return 0;
            // Up and down drag only; swipe flags are 0, so swiping is disabled.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // Each step moves one slot: from is the dragged row's current position and to is the
            // row it passed over.
            int from = viewHolder.getAdapterPosition();
            int to = viewHolder1.getAdapterPosition();
            AppsAdapter adapter = (AppsAdapter) recyclerView.getAdapter();
            if (adapter != null)
                adapter.moveItem(from, to);
            // Marks that the drag changed the order so that clearView reports it.
            moved = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder
                viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (dX != 0 && dY != 0 || isCurrentlyActive) {
                AppsAdapter adapter = (AppsAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    dragEnabled = adapter.longPressEnabled;
                }
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            AppsAdapter adapter = (AppsAdapter) recyclerView.getAdapter();
            if (adapter == null)
                return;
            // Disarms drag so the next drag needs another long press.
            adapter.setLongPressEnabled(false);
            AppViewHolder holder = (AppViewHolder) viewHolder;
            // A release with no move is treated as picking the app and passes the row's position
            // to onItemReleased; after a reorder, moved is reset, the group's new order is
            // announced and its list is queued as a kind-0 task.
            if (!moved) {
                if (dragListener != null) {
                    dragListener.onItemReleased(holder.getAdapterPosition());
                }
            } else {
                moved = false;
                EventBus.getDefault().post(new AppOrderChangedEvent(adapter.getGroupIndex()));
                postAppsChanged();
            }
        }

        public void setDragListener(ItemDragListener listener) {
            this.dragListener = listener;
        }

        public ItemTouchCallback() {
        }
    }
}

/*
 * Shows the launcher's app groups as a vertical list that ends in an add row, highlights the
 * current group and lets a long press reorder groups by dragging. Every row is bound straight from
 * the shared list returned by LauncherApp.instance.getGroups(), so rows are rebound whenever
 * EventBus events about apps, group names, app order or selection arrive. GroupsAdapter binds rows
 * and moves groups inside that list, GroupViewHolder turns taps into group changes and
 * GroupItemClickListener calls, and ItemDragCallback limits drags to group rows. A long press in
 * mode 0 remembers the current group's key and enables dragging; when a drag that moved something
 * ends, a WorkerTask is queued and the current group is found again by that key. onFinishInflate
 * must run first, since it creates the adapter and the drag helper that everything else uses.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.launcher.R;
import com.sellevia.launcher.app.LauncherApp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AllAppsLoadedEvent;
import unnamed.AppInfo;
import unnamed.AppInstalledEvent;
import unnamed.AppOrderChangedEvent;
import unnamed.AppRemovedEvent;
import unnamed.AppUpdatedEvent;
import unnamed.CurrentGroupChangedEvent;
import unnamed.CurrentGroupMovedEvent;
import unnamed.DefaultLayoutManager;
import unnamed.EnterSelectionModeEvent;
import unnamed.ExitSelectionModeEvent;
import unnamed.GroupItemClickListener;
import unnamed.GroupNameChangedEvent;
import unnamed.ItemAnimator;
import unnamed.ItemDragListener;
import unnamed.ShakeAnimator;
import unnamed.Utilities;
import unnamed.WorkerTask;

/**
 * Implements ItemDragListener so the drag callback can report a drag that ended without moving any
 * group back to this page.
 */
public class GroupsPage extends RelativeLayout implements ItemDragListener {

    /**
     * 分类列表的条目，显示分类内前4个应用的图标和分类名称
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View rootView;                   //*分类页的每个item根元素
        public View iconWrap;                   //分类图标框的根元素
        public ImageView icon;                  //分类图标框，包括高亮状态
        public ImageView addIcon;               //添加分类的加号图标
        public TextView nameText;               //分类名称
        public ImageView topLeftIcon;           //分类里面第一个应用
        public ImageView topRightIcon;          //分类里面第二个应用
        public ImageView bottomLeftIcon;        //分类里面第三个应用
        public ImageView bottomRightIcon;       //分类里面第四个应用


        /**
         * Looks up every child view once per holder; only the root gets a click listener here,
         * while the name's long-click listener is set or disabled on each bind in
         * setGroupSelected.
         */
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            //初始化以上元素
            this.rootView = itemView;
            this.iconWrap = this.rootView.findViewById(R.id.group_item_icon_wrap);
            this.icon = this.rootView.findViewById(R.id.group_item_icon);
            this.addIcon = this.rootView.findViewById(R.id.group_item_add);

            this.nameText = this.rootView.findViewById(R.id.group_item_name);
            this.topLeftIcon = this.rootView.findViewById(R.id.left_top);
            this.topRightIcon = this.rootView.findViewById(R.id.right_top);
            this.bottomLeftIcon = this.rootView.findViewById(R.id.left_bottom);
            this.bottomRightIcon = this.rootView.findViewById(R.id.right_bottom);

            this.rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without an adapter the add row cannot be located, so the tap is ignored.
            if (adapter == null) {
                return;
            }

            // The layout position equals the group index because rows map one-to-one onto the
            // groups list; with 4 groups, rows 0 to 3 are groups and row 4 is the add row.
            int groupIndex = getLayoutPosition();

            // isAddItemShown() always returns true, so the last row is always the add item.
            // Tapping it reports onAddGroupClicked instead of a group index.
            if (isAddItemShown() && groupIndex == adapter.getItemCount() - 1) {
                if (itemClickListener != null) {
                    itemClickListener.onAddGroupClicked();
                }
            } else {
                // In mode 3 a tap does not switch groups; the icon shakes as feedback, but
                // onGroupClicked is still reported with the index.
                if (GroupsPage.this.getMode() == 3) {
                    GroupsPage.this.shakeView(this.iconWrap);
                } else {
                    // Selecting a group rebinds every row, so the highlight and the clickability
                    // rules follow the new index.
                    GroupsPage.this.setCurrentGroup(groupIndex);
                }

                if (itemClickListener != null) {
                    itemClickListener.onGroupClicked(groupIndex);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the name text reaches this check, because setGroupSelected installs this holder
            // as its long-click listener on the current group's row, while the root's long press
            // goes to the adapter.
            if (v instanceof TextView) {
                int groupIndex = getLayoutPosition();

                if (itemClickListener != null) {
                    itemClickListener.onGroupNameLongClicked(groupIndex);
                }

                // Returning true consumes the long press, so the view does not also perform a
                // click when the finger lifts.
                return true;
            }
            return false;
        }
    }

    /**
     * 分类页面需要显示所有分类的列表，在长按分类允许用户调整分类的顺序
     */
    public class GroupsAdapter extends RecyclerView.Adapter implements View.OnLongClickListener {

        /**
         * Read by ItemDragCallback.getMovementFlags to decide whether a row may be dragged; set by
         * onLongClick in mode 0 and cleared in clearView whenever a drag or press ends.
         */
        public boolean dragEnabled;                 //是否允许拖动排序

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindGroupViewHolder((GroupViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createGroupViewHolder(parent, viewType);
        }

        /**
         * Saves the current index so a cancelled selection can return to it, then highlights the
         * first group.
         */
        public void enterSelectionMode() {
            GroupsPage.this.groupBeforeSelection = GroupsPage.this.currentGroup;
            GroupsPage.this.setCurrentGroup(0);
        }

        /**
         * A confirmed selection highlights the last group, for example index 4 when there are 5
         * groups; a cancelled one restores the index saved by enterSelectionMode.
         */
        public void exitSelectionMode(boolean confirmed) {
            if (confirmed) {
                ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
                GroupsPage.this.setCurrentGroup(groups.size() - 1);
            } else {
                GroupsPage.this.setCurrentGroup(GroupsPage.this.groupBeforeSelection);
            }
        }

        @NonNull
        public GroupViewHolder createGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied to the item view.
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.groups_item, null, false));
        }

        public void bindGroupViewHolder(@NonNull GroupViewHolder holder, int position) {
            ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
            // Guards against a missing list and stale positions by blanking the row instead of
            // indexing out of range. When the groups list is null the add row is still counted, so
            // position 0 lands here and is blanked.
            if (groups == null || position < 0 || position >= getItemCount()) {
                initGroupElement(holder);
                return;
            }

            // Each step reads the groups list, currentGroup or the mode, so a change to any of
            // them needs a rebind, which setCurrentGroup and the event handlers trigger.
            setGroupIcon(holder, groups, position);
            setGroupName(holder, groups, position);
            setGroupSelected(holder, position);
            setGroupClickable(holder, position);
            setGroupLongClick(holder);
        }

        @Override
        public int getItemCount() {
            // The add row is counted on top of the groups: 5 groups give 6 rows with the add row
            // at index 5, and a null list leaves only the add row.
            int count = 1;      //分类页中最后1项NEW按钮

            ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
            if (groups == null) {
                count = isAddItemShown() ? 1 : 0;
            } else {
                count = isAddItemShown() ? 1 + groups.size() : groups.size();
            }

            return count;
        }

        public void setDragEnabled(boolean enabled) {
            this.dragEnabled = enabled;
        }

        /**
         * Edits the shared groups list in place and leaves currentGroup alone, so after a move the
         * index may point at another group until clearView calls selectGroupByName. Example:
         * moving 1 to 3 in [A,B,C,D] removes B, giving [A,C,D], then inserts it at 3, giving
         * [A,C,D,B].
         */
        public void moveGroup(int fromPosition, int toPosition) {
            ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
            ArrayList<AppInfo> group = groups.remove(fromPosition);
            groups.add(toPosition, group);
            this.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            // Only mode 0 allows reordering; in any other mode the long press is still consumed
            // but dragging stays off. The current group's key is captured before the drag so that
            // group can be found again once rows have moved.
            int mode = GroupsPage.this.getMode();
            if (mode == 0) {
                GroupsPage.this.rememberGroupName();
                this.dragEnabled = true;
            } else {
                this.dragEnabled = false;
            }

            return true;
        }

        /**
         * Clears every image and the name so a row shows nothing from its previous binding;
         * visibilities are left as they were.
         */
        private void initGroupElement(@NonNull GroupViewHolder holder) {
            holder.icon.setImageDrawable(null);
            holder.addIcon.setImageDrawable(null);
            holder.topLeftIcon.setImageDrawable(null);
            holder.topRightIcon.setImageDrawable(null);
            holder.bottomLeftIcon.setImageDrawable(null);
            holder.bottomRightIcon.setImageDrawable(null);
            holder.nameText.setText("");
        }

        private void setGroupIcon(@NonNull GroupViewHolder holder,
                                  @NonNull ArrayList<ArrayList<AppInfo>> groups,
                                  int groupIndex) {

            // Corners are cleared first because holders are recycled: a group with two apps would
            // otherwise keep the third and fourth icons of whatever group the row showed before.
            holder.topLeftIcon.setImageDrawable(null);
            holder.topRightIcon.setImageDrawable(null);
            holder.bottomLeftIcon.setImageDrawable(null);
            holder.bottomRightIcon.setImageDrawable(null);

            if (isAddItemShown() && groupIndex == getItemCount() - 1) {
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                // Only the first four bitmaps are used, filling top-left, top-right, bottom-left
                // and bottom-right in that order; a null list leaves all four corners empty.
                ArrayList<Bitmap> bitmaps = Utilities.composeGroupIcons(groups.get(groupIndex));

                holder.addIcon.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);

                if (bitmaps != null) {
                    if (bitmaps.size() >= 1) {
                        holder.topLeftIcon.setImageBitmap(bitmaps.get(0));
                    }
                    if (bitmaps.size() >= 2) {
                        holder.topRightIcon.setImageBitmap(bitmaps.get(1));
                    }
                    if (bitmaps.size() >= 3) {
                        holder.bottomLeftIcon.setImageBitmap(bitmaps.get(2));
                    }
                    if (bitmaps.size() >= 4) {
                        holder.bottomRightIcon.setImageBitmap(bitmaps.get(3));
                    }
                }
            }
        }

        private void setGroupName(@NonNull GroupViewHolder holder,
                                  @NonNull ArrayList<ArrayList<AppInfo>> groups,
                                  int groupIndex) {

            // The name comes from the group field of the group's first app, passed through
            // Utilities.localizeGroup; an empty group and the add row both get an empty name.
            String groupName = "";
            if (!isAddItemShown() || groupIndex != getItemCount() - 1) {
                if (groups.get(groupIndex).size() > 0) {
                    String groupKey = groups.get(groupIndex).get(0).group;        //只需要知道它所在的分类名即可
                    groupName = Utilities.localizeGroup(groupKey);
                }
            }

            holder.nameText.setText(groupName);
            // The size is set in pixels from the dimension resource on every bind, overriding any
            // text size given in the item layout.
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LauncherApp.instance.getResources().getDimensionPixelSize(R.dimen.text_size_group_name));

            if (!isAddItemShown() || groupIndex != getItemCount() - 1) {
                holder.nameText.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the add row's name takes no space in the layout.
                holder.nameText.setVisibility(View.GONE);
            }
        }

        private void setGroupSelected(@NonNull GroupViewHolder holder, int groupIndex) {
            // Only the current group's row lets its children take focus and gets a long-clickable
            // name that reports onGroupNameLongClicked. Other rows block child focus and switch
            // the name's long click off, which a recycled holder may still carry from an earlier
            // binding as the current row.
            if (GroupsPage.this.currentGroup == groupIndex) {
                holder.icon.setSelected(true);
                ((ViewGroup)holder.rootView).setDescendantFocusability(
                        ViewGroup.FOCUS_AFTER_DESCENDANTS);

                holder.nameText.setOnLongClickListener(holder);
            } else {
                holder.icon.setSelected(false);
                ((ViewGroup)holder.rootView).setDescendantFocusability(
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                holder.nameText.setLongClickable(false);
            }
        }

        private void setGroupLongClick(@NonNull GroupViewHolder holder) {
            // Every row's root long press goes to the adapter, which decides from the mode whether
            // dragging is allowed.
            holder.rootView.setOnLongClickListener(this);
        }

        private void setGroupClickable(@NonNull GroupViewHolder holder, int groupIndex) {
            boolean clickable = true;

            int mode = GroupsPage.this.getMode();

            //模式1下全部不可点击；模式3下当前分类和加号不可点击；模式2下加号不可点击
            if (mode != 1
                    && (mode != 3 || GroupsPage.this.currentGroup != groupIndex
                            && (!GroupsPage.this.isAddItemShown() || groupIndex != getItemCount() - 1))
                    && (mode != 2 || !GroupsPage.this.isAddItemShown() || groupIndex != getItemCount() - 1)) {

                clickable = true;
            } else {
                clickable = false;
            }

            // Example in mode 3 with current group 2 and 5 groups: rows 2 and 5 (the add row) are
            // dimmed to 0.2 and disabled, while rows 0, 1, 3 and 4 stay opaque and enabled. A
            // disabled root performs no click, so dimmed rows ignore taps.
            holder.rootView.setAlpha(clickable ? 1.0f : 0.2f);
            holder.rootView.setEnabled(clickable);
        }
    }

    /**
     * 拖动回调，这里不处理
     */
    @Override
    public void onItemReleased(int to) {

    }

    /**
     * Drag callback that allows vertical dragging of group rows only while dragging is enabled, and
     * never of the add item. Swiping is not used.
     */
    public class ItemDragCallback extends ItemTouchHelper.Callback {

        /**
         * Set to this page in onFinishInflate; clearView reports drags that ended without a move
         * to it.
         */
        private ItemDragListener dragListener;
        /**
         * Set by each accepted onMove and reset in clearView, so a drag that passes several rows
         * counts as one move when it ends.
         */
        private boolean moved = false;
        private boolean canDrag;


        /**
         * Left empty because getMovementFlags never returns swipe flags.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Returns 0, meaning no movement, for a missing adapter, for the add row and while
         * dragging is off; group rows may be dragged only up and down.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            GroupsAdapter adapter = (GroupsAdapter)recyclerView.getAdapter();
            if (adapter == null) {
                return 0;
            }

            // getAdapterPosition can be NO_POSITION (-1) for a row being removed; that never
            // equals the add row index, so such a row falls through to the dragEnabled check.
            int group = viewHolder.getAdapterPosition();
            if (GroupsPage.this.isAddItemShown() && group == adapter.getItemCount() - 1) {
                return 0;
            }

            this.canDrag = adapter.dragEnabled;
            if (!this.canDrag) {
                return 0;
            }

            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            GroupsAdapter adapter = (GroupsAdapter)recyclerView.getAdapter();
            if (adapter == null) {
                return false;
            }

            // Both positions must be group rows: refusing the add row as source or target keeps it
            // last, since it has no entry in the groups list for moveGroup to move.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            if (GroupsPage.this.isAddItemShown() && (fromPosition == adapter.getItemCount() - 1 || toPosition == adapter.getItemCount() - 1)) {
                return false;
            }

            // The list and the rows are moved together on each step; moved records that the order
            // changed during this drag.
            adapter.moveGroup(fromPosition, toPosition);
            this.moved = true;

            return true;
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (dX != 0 && dY != 0 || isCurrentlyActive) {
                this.canDrag = ((GroupsAdapter)recyclerView.getAdapter()).dragEnabled;
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * Runs when a drag or press ends. Dragging is always switched off here, so each drag
         * needs a fresh long press.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            GroupsAdapter adapter = (GroupsAdapter)recyclerView.getAdapter();
            adapter.setDragEnabled(false);

            // The cast holds because this adapter creates only GroupViewHolder rows.
            GroupViewHolder groupVH = (GroupViewHolder)viewHolder;

            // A press or drag with no accepted move is reported to the listener, which is this
            // page, and its onItemReleased does nothing with it.
            if (!this.moved) {
                if (this.dragListener != null) {
                    this.dragListener.onItemReleased(groupVH.getAdapterPosition());
                }
            } else {
                // moved is reset so the next drag starts clean; a WorkerTask is then added to the
                // shared task queue and currentGroup is pointed back at the group whose key
                // rememberGroupName saved, since moveGroup did not update it.
                this.moved = false;

                GroupsPage.this.enqueueWorkerTask();
                GroupsPage.this.selectGroupByName();
            }
        }

        public void setDragListener(ItemDragListener listener) {
            this.dragListener = listener;
        }
    }

    //Private Fields
    private int currentGroup = 0;       //当前选中的分类，也代表它在List里面的位置号
    private RecyclerView groupList;     //分类列表
    private String groupKey;            //拖动前选中分类的名称键

    /**
     * Receives add-row taps, group taps and long presses on the current group's name; while it is
     * null those are not reported.
     */
    private GroupItemClickListener itemClickListener;
    private DefaultLayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    /**
     * Created in onFinishInflate; until then it is null, which every event handler and refresh
     * method checks before use.
     */
    private GroupsAdapter adapter;
    private ItemDragCallback dragCallback;
    private ItemTouchHelper touchHelper;

    //Constructors
    public GroupsPage(Context context) {
        super(context);
        // The context is kept for onFinishInflate, which builds the layout manager with it.
        this.context = context;
    }

    public GroupsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GroupsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public GroupsPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain a RecyclerView with id group_list; it is wired up here
        // exactly once.
        this.groupList = findViewById(R.id.group_list);

        this.layoutManager = new DefaultLayoutManager(context);
        this.groupList.setLayoutManager(this.layoutManager);
        this.itemAnimator = new ItemAnimator();
        this.itemAnimator.setChangeAnimationsEnabled(false);
        this.groupList.setItemAnimator(this.itemAnimator);
        this.adapter = new GroupsAdapter();
        this.dragCallback = new ItemDragCallback();
        // The page itself is the drag listener, so a drag released without moving ends in
        // onItemReleased.
        this.dragCallback.setDragListener(this);
        this.touchHelper = new ItemTouchHelper(this.dragCallback);
        this.touchHelper.attachToRecyclerView(this.groupList);
        this.groupList.setAdapter(this.adapter);

        //注册EventBus事件，否则收不到下面的消息
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registered here as well as on attach; the isRegistered check prevents a second
            // registration, which EventBus rejects.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //避免重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops events reaching a page that is off the window;
        // onAttachedToWindow registers it again if it returns.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //所有应用加载完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAllAppsLoaded(AllAppsLoadedEvent event) {
        // Installing, removing or updating an app can change any group's contents, so icons and
        // names of every row are rebound; the MAIN thread mode keeps these adapter calls on the UI
        // thread.
        if (this.adapter != null) { this.adapter.notifyDataSetChanged(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppRemoved(AppRemovedEvent event) {
        if (this.adapter != null) { this.adapter.notifyDataSetChanged(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppInstalled(AppInstalledEvent event) {
        if (this.adapter != null) { this.adapter.notifyDataSetChanged(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOneAppUpdated(AppUpdatedEvent event) {
        if (this.adapter != null) { this.adapter.notifyDataSetChanged(); }
    }

    //当前分类改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCurrentGroupChanged(CurrentGroupChangedEvent event) {
        // Follows a current-group change made elsewhere; nothing is posted back, and the index is
        // not checked against the number of groups.
        setCurrentGroup(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnterSelectionMode(EnterSelectionModeEvent event) {
        if (this.adapter != null) { this.adapter.enterSelectionMode(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveExitSelectionMode(ExitSelectionModeEvent event) {
        // event.flag tells whether the selection was confirmed or cancelled.
        if (this.adapter != null) { this.adapter.exitSelectionMode(event.flag); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGroupNameChanged(GroupNameChangedEvent event) {
        // Only the row at event.value is rebound, picking up its new name.
        if (this.adapter != null) { this.adapter.notifyItemChanged(event.value); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAppOrderChanged(AppOrderChangedEvent event) {
        // Rebinds the row at event.position; its corner icons show the group's first four apps, so
        // their order affects what is drawn.
        if (this.adapter != null) { this.adapter.notifyItemChanged(event.position); }
    }

    //Public Methods
    public void setOnGroupItemClickedListener(GroupItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCurrentGroup(int group) {
        // Every row is rebound, not just the old and new current rows, because highlight, focus,
        // name long-click and clickability all depend on this index.
        this.currentGroup = group;

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void refreshGroupList() {
        // Both refresh methods rebind every row and leave the current group unchanged.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void refreshGroupItems() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onGroupRemoved() {
        ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
        // Call after a group has been removed from the shared list. If the current group was the
        // last one, its index now equals the size and steps back one: with 4 groups and current 3,
        // removing one leaves 3 groups and current 2.
        if (this.currentGroup == groups.size()) {
            setCurrentGroup(this.currentGroup - 1);
        } else {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    //向后台队列加入任务并唤醒等待的线程
    private void enqueueWorkerTask() {
        ArrayList<WorkerTask> tasks = LauncherApp.instance.getTaskQueue();
        // The queue is shared between threads, so the add and notifyAll happen under the list's
        // own monitor; notifyAll wakes every thread waiting on that list and throws
        // IllegalMonitorStateException unless the lock is held.
        synchronized (tasks) {
            tasks.add(new WorkerTask(2));

            tasks.notifyAll();
        }
    }

    private boolean isAddItemShown() {
        return true;
    }

    private Context context;

    /**
     * Saved by enterSelectionMode and restored when a selection is cancelled.
     */
    private int groupBeforeSelection;

    private int getMode() {
        // Read afresh on each call, so a change to the shared mode shows at the next bind or tap;
        // this page compares it with 0, 1, 2 and 3.
        return LauncherApp.instance.mode;
    }

    private void shakeView(View v) {
        new ShakeAnimator(v).setRepeatCount(5).
                setShakeDistance(5f).setDuration(200L).shake();
    }

    private void rememberGroupName() {
        ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
        // An out-of-range index or an empty current group leaves the previous key in place, so
        // selectGroupByName then tracks whatever group was remembered last, or none if no key was
        // ever stored.
        if (this.currentGroup < 0 || this.currentGroup >= groups.size()) {
            return;
        }
        if (groups.get(this.currentGroup).size() <= 0) {
            return;
        }

        AppInfo appInfo = groups.get(this.currentGroup).get(0);
        // The group field of the first app identifies the group; selectGroupByName matches on it
        // and setGroupName displays it.
        this.groupKey = appInfo.group;
    }

    /**
     * Makes the group whose first app carries the remembered key current and posts its index in a
     * CurrentGroupMovedEvent. Empty groups are skipped, and nothing matches without a key. If the group kept
     * its index, nothing is posted.
     */
    private void selectGroupByName() {
        ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroups();
        int index = 0;
        
        // Example: groups [A, G, C] with G current at index 2 and its key remembered; after G is
        // dragged to index 1, index 1 matches, currentGroup becomes 1 and
        // CurrentGroupMovedEvent(1) is posted.
        for (; index < groups.size(); index++) {
            ArrayList<AppInfo> group = groups.get(index);
            if (group == null || group.isEmpty()) {
                continue;
            }
            if (TextUtils.isEmpty(this.groupKey)) {
                continue;
            }

            AppInfo headApp = group.get(0);
            if (this.groupKey.equals(headApp.group)) {
                //位置变化，跟踪到目标分类里
                if (this.currentGroup != index) {
                    // Set directly rather than through setCurrentGroup, so no rebind happens here;
                    // the selected state sits on the row views, which moved with the drag.
                    this.currentGroup = index;
                    EventBus.getDefault().post(new CurrentGroupMovedEvent(this.currentGroup));

                    break;
                }
            }
        }
    }
}

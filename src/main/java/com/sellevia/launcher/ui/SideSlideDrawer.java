/*
 * Wraps an activity's existing content in a horizontally scrolling layer that slides aside to
 * reveal a left or right panel lying behind it. The constructor takes the first child of the
 * parent group (or of the window's decor view), moves it into contentLayer and puts this drawer in
 * its place, with slideContainer underneath holding the left panel, a flexible spacer and the
 * right panel. The touch handlers scroll contentLayer directly while a finger drags. On release,
 * the left handler stores the remaining distance in pendingScroll, which scrollRunnable works off
 * in posted steps, while the right handler animates through the Scroller and computeScroll. Panel
 * widths come from onMeasure, so they are zero until the first measure pass.
 */
package com.sellevia.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import unnamed.PageListener;

public class SideSlideDrawer extends FrameLayout {
    private final Window window;
    private final SlideContainer slideContainer;
    private final LinearLayout leftPanel;
    private final LinearLayout rightPanel;
    final ViewGroup contentLayer;
    /**
     * Group whose first child is moved into contentLayer; it becomes the decor view when null is
     * passed in.
     */
    private ViewGroup parentGroup;
    final View content;
    private View contentView;
    /**
     * Padding of the moved content before any slide; the open width is added to its right value,
     * and it is all zeros when there is no content.
     */
    Rect originalPadding;
    private Rect contentPadding;
    Scroller scroller;
    private int defaultDuration;
    /**
     * Measured panel widths, refreshed on every measure pass; left drags stay within scrollX
     * -leftWidth..0 and right drags within 0..rightWidth.
     */
    int leftWidth;
    int rightWidth;
    int scrollDuration;
    /**
     * Set through the overridden setEnabled and checked by the touch handlers.
     */
    boolean enabled = true;
    PageListener listener;

    /**
     * Created on the constructing thread; scrollRunnable reposts itself here until pendingScroll
     * reaches 0.
     */
    Handler handler = new Handler();
    /**
     * Scroll offset followed by scrollRunnable: set from contentLayer's scrollX when a left drag
     * ends, then advanced by each step, and its negation is reported as the open width.
     */
    int scrollDistance;
    /**
     * Pixels still to scroll; a negative value moves content right, opening the left panel, and 0
     * makes scrollRunnable finish.
     */
    int pendingScroll;

    public SideSlideDrawer(Activity activity, ViewGroup parentGroup) {
        // Defaults to a 0.9 deceleration factor and a 180 ms duration.
        this(activity, new DecelerateInterpolator(0.9f), 180, parentGroup);
    }

    public SideSlideDrawer(Activity activity, Interpolator scrollerInterpolator, int defaultScrollDuration, ViewGroup parentGroup) {
        super(activity.getApplicationContext());

        this.parentGroup = parentGroup;
        Context appCtx = activity.getApplicationContext();

        defaultDuration = defaultScrollDuration;
        scrollDuration = defaultScrollDuration;

        this.window = activity.getWindow();
        scroller = new Scroller(appCtx, scrollerInterpolator);

        // define the container that hosts the slide presentation
        this.slideContainer = new SlideContainer(appCtx);
        this.slideContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.slideContainer.setOrientation(LinearLayout.HORIZONTAL);

        // define the slide panel content wrapper/container
        this.leftPanel = new SlideContainer(appCtx);
        this.slideContainer.addView(this.leftPanel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // spacer for calculating slide area
        this.slideContainer.addView(new View(appCtx), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

        // define the right panel wrapper/container
        this.rightPanel = new SlideContainer(appCtx);
        this.slideContainer.addView(this.rightPanel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // add the slide panel to the widget
        this.addView(slideContainer);

        // create the content layer, specially for scrolling
        this.contentLayer = new FrameLayout(appCtx);
        contentLayer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (null == this.parentGroup) {
            // fall back to the decor view of the activity
            this.parentGroup = (ViewGroup) window.getDecorView();
        }

        // create an empty container and sandwich it into the hierarchy
        this.content = this.parentGroup.getChildAt(0);
        if (null != this.content) {
            // The starting padding is kept so slide padding can be added to it and later restored.
            originalPadding = new Rect(this.content.getPaddingLeft(), this.content.getPaddingTop(), this.content.getPaddingRight(), this.content.getPaddingBottom());
        } else {
            originalPadding = new Rect(0, 0, 0, 0);
        }
        // A view can have only one parent, so it must leave parentGroup before contentLayer can
        // take it.
        this.parentGroup.removeView(this.content);

        // The moved content carries the parent's background, so it covers the panels while it
        // slides.
        content.setBackgroundDrawable(parentGroup.getBackground());
        contentLayer.addView(content);
        parentGroup.addView(this);
        // Added after slideContainer, so the FrameLayout draws the content layer on top of the
        // panels.
        addView(contentLayer);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // inflate view from resources
    public View inflateContent(Activity activity, int rid) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to leftPanel and returns the root, so
        // the view saved and returned here is leftPanel itself.
        View view = layoutInflater.inflate(rid, leftPanel);
        // save original content padding
        contentPadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        contentView = view;
        return view;
    }

    public void setScrollInterpolator(Interpolator scrollInterpolator) {
        // computeScroll reads the new Scroller from here on, so an animation running on the old
        // one stops being applied.
        this.scroller = new Scroller(getContext(), scrollInterpolator);
    }

    public void hideLeftPanel() {
        // Scrolls back to 0 from wherever the content rests, open or partly open.
        pendingScroll = -contentLayer.getScrollX();
        // Example: with the content resting at -240, pendingScroll becomes 240 and the runnable
        // moves it back in eight steps of 30.
        handler.post(scrollRunnable);
    }

    // show the left side panel
    public void showLeftPanel() {
        // Returning early keeps a second opening scroll from being queued while the panel already
        // shows.
        if (isLeftPanelShown())
            return;

        this.leftPanel.setVisibility(VISIBLE);
        this.rightPanel.setVisibility(GONE);
        // The distance counts from the current position, so the content reaches -leftWidth when it
        // starts from 0.
        pendingScroll = -leftWidth;
        handler.post(scrollRunnable);
    }

    public boolean isLeftPanelShown() {
        // A negative scrollX moves the content right, which uncovers the left panel.
        return null != contentLayer && contentLayer.getScrollX() < 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure, so the children have just been measured.
        this.leftWidth = this.leftPanel.getMeasuredWidth();
        this.rightWidth = this.rightPanel.getMeasuredWidth();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, invalidate causes another draw, which calls computeScroll
        // again and moves the animation on frame by frame.
        if(scroller.computeScrollOffset()) {
            contentLayer.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Per-handler drag state: downX is the x of the last event, scrollLeft is the direction of the
     * last move, and tracking tells whether a drag is in progress.
     */
    abstract class TouchHandler {
        float downX = 0f;
        boolean scrollLeft = false;
        boolean tracking = false;

        public abstract boolean onTouch(MotionEvent event);
    }

    TouchHandler leftTouchHandler = new TouchHandler() {
        // firstMove is true when no down event has come since the last release; scrolled records
        // whether any move happened, so a plain tap posts no scroll.
        boolean firstMove = true;
        boolean scrolled = false;

        @Override
        public boolean onTouch(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    firstMove = false;
                    downX = event.getX();
                    tracking = true;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    firstMove = true;

                    if (enabled && tracking) {
                        scrollDistance = contentLayer.getScrollX();

                        pendingScroll = 0;
                        // Example with leftWidth 240 and scrollX -100: if the last move went
                        // right, pendingScroll = -(240 - 100) = -140 and the content ends at -240;
                        // otherwise it is 100 and the content ends at 0.
                        if (scrollLeft) {  // go to left
                            pendingScroll = -(leftWidth + scrollDistance);
                        } else {  // go to middle
                            pendingScroll = -scrollDistance;
                        }

                        if (scrolled) {
                            handler.post(scrollRunnable);
                        }
                        tracking = false;
                    }

                    scrolled = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!enabled)
                        return false;

                    // a move without a preceding down starts the drag here
                    if (firstMove) {
                        downX = event.getX();
                        tracking = true;

                        firstMove = false;
                        break;
                    }

                    // if the user has not started a drag, who cares what he keeps doing
                    if (!tracking)
                        return false;

                    float moveX = event.getX();
                    // Negated because moving the finger right must make scrollX more negative.
                    float deltaX = -(moveX - downX);
                    float nextX = contentLayer.getScrollX() + deltaX;
                    // True when the finger moved right since the last event, which means opening
                    // the left panel.
                    scrollLeft = downX < moveX;
                    downX = moveX;

                    Log.d("SideSlideDrawer", "ACTION_MOVE, nextX = " + nextX);

                    int openWidth = 0;
                    // Clamps scrollX to -leftWidth..0. Example: at -50, a 30 px move to the right
                    // gives nextX -80, a scrollBy of -30 and an openWidth of 80.
                    if (0 < nextX) { // beyond the MIDDLE line
                        contentLayer.scrollTo(0, 0);
                    } else if (nextX < -leftWidth) { // beyond the LEFT line
                        contentLayer.scrollTo(-leftWidth, 0);
                        openWidth = leftWidth;
                    } else { // between the LEFT line and MIDDLE line
                        contentLayer.scrollBy((int) deltaX, 0);
                        openWidth = (int) -nextX;
                    }

                    if (null != content) {
                        // The extra right padding shrinks the area that content lays its children
                        // in by the width that is uncovered.
                        content.setPadding(originalPadding.left, originalPadding.top, originalPadding.right + openWidth, originalPadding.bottom);
                    }
                    if (null != listener) {
                        listener.onDrawerSlide(openWidth);
                    }

                    scrolled = true;
                    break;
            }

            // Returning true keeps the drawer receiving the rest of the gesture.
            return true;
        }
    };

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports the panel as visible whenever the content rests away from 0.
            if (0 == pendingScroll) { // scroll finished
                invalidate();
                if (null != listener) {
                    listener.onVisibilityChanged(0 != contentLayer.getScrollX());
                }
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                return;
            }

            int mayScroll = 0;
            if (pendingScroll < 0) {
                // Each run moves at most 30 px, whatever scrollDuration or the Scroller are set
                // to.
                mayScroll = Math.max(pendingScroll, -30);
            } else {
                mayScroll = Math.min(pendingScroll, 30);
            }
            contentLayer.scrollBy(mayScroll, 0);
            pendingScroll -= mayScroll;
            scrollDistance += mayScroll;

            if (null != content) {
                // Matches the formula used while dragging: with scrollDistance -140, the right
                // padding grows by 140.
                content.setPadding(originalPadding.left, originalPadding.top, originalPadding.right - scrollDistance, originalPadding.bottom);
            }

            if (null != listener) {
                listener.onDrawerSlide(-scrollDistance);
            }

            // Reposts until pendingScroll is 0; the next run then takes the finishing branch.
            handler.post(this);
        }
    };

    TouchHandler rightTouchHandler = new TouchHandler() {
        @Override
        public boolean onTouch(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    // A drag is tracked only when the content already rests away from 0.
                    tracking = contentLayer.getScrollX() != 0;
                    break;

                case MotionEvent.ACTION_UP:
                    if (enabled && tracking) {
                        int scrollX = contentLayer.getScrollX();

                        int deltaX = 0;
                        if (scrollLeft) {  // go to left
                            // Example with rightWidth 200 and scrollX 120: a leftward last move
                            // animates by 80 to 200, otherwise by -120 to 0.
                            deltaX = rightWidth - scrollX;
                        } else {  // go to middle
                            deltaX = -scrollX;
                        }

                        scroller.startScroll(scrollX, 0, deltaX, 0, scrollDuration);
                        // startScroll only records the animation; invalidate starts the
                        // computeScroll loop that plays it.
                        invalidate();
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!enabled)
                        return false;

                    if (!tracking)
                        return false;

                    float moveX = event.getX();
                    float deltaX = -(moveX - downX);
                    float nextX = contentLayer.getScrollX() + deltaX;
                    // True when the finger moved left, which pulls the content over toward the
                    // right panel.
                    scrollLeft = moveX < downX;
                    downX = moveX;
                    if (nextX < 0) {
                        contentLayer.scrollTo(0, 0);
                    } else if (nextX < rightWidth) {
                        contentLayer.scrollBy((int) deltaX, 0);
                    } else {
                        contentLayer.scrollTo(rightWidth, 0);
                    }
                    break;
            }

            // Every event returns false.
            return false;
        }
    };

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the left-panel handler, and its result decides whether further
        // events of the gesture arrive.
        return leftTouchHandler.onTouch(event);
    }

    public void forwardTouchEvent(MotionEvent event) {
        // Shifts x by the content's scroll and zeroes y, changing the caller's event in place; for
        // example, x 100 at scrollX -240 becomes 340.
        event.setLocation(event.getX() - contentLayer.getScrollX(), 0);
        onTouchEvent(event);
    }

    /**
     * Plain LinearLayout type used for the slide container and both panels.
     */
    class SlideContainer extends LinearLayout {
        public SlideContainer(Context context) {
            super(context);
        }
    }
}

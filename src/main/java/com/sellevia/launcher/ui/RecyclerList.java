/*
 * A vertical RecyclerView that never scrolls sideways, scales every fling by flingFactor (0.4
 * unless changed) and forwards sideways slide gestures to a SlideTouchListener. When its layout
 * manager is a ScaledLinearLayoutManager whose scale factor is not 1.0, scrollBy and
 * smoothScrollBy run with the factor set to 1.0, and a posted task sets it to 0.8 afterwards. The
 * factor itself lives in the layout manager; this class only reads and writes it.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import unnamed.ScaledLinearLayoutManager;

/**
 * 降低惯性滑动速度、滚动时临时调整滚动速度的列表，不支持横向滚动
 */
public class RecyclerList extends RecyclerView {

    /**
     * Receives the sideways slides over the list, which the list itself does not scroll by.
     */
    public interface SlideTouchListener {
        public void onSlideTouchEvent(MotionEvent ev);
    }

    private SlideTouchListener parentListener;
    private float downX;
    private float downY;
    /**
     * True once the current gesture has turned sideways, and stays true until the next down.
     */
    private boolean sliding;

    /**
     * Bound to the looper of the thread that builds the view; restoreSpeedTask is posted through
     * it.
     */
    private Handler handler = new Handler();
    private double flingFactor = 0.4;

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports no horizontal scrolling in either direction; sideways gestures go to
        // parentListener instead.
        return false;
    }

    private final Runnable restoreSpeedTask = new Runnable() {
        @Override
        public void run() {
            // Sets 0.8, not the factor in place before the scroll: a factor of 0.5 becomes 0.8
            // after one scrollBy.
            RecyclerList.this.setScrollSpeed(0.8);
        }
    };

    private void resetScrollSpeed() {
        this.setScrollSpeed(1.0);
    }

    private void setScrollSpeed(double factor) {
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof ScaledLinearLayoutManager) {
            ((ScaledLinearLayoutManager)layoutManager).setScaleFactor(factor);
        }
    }

    private double getScrollSpeed() {
        LayoutManager layoutManager = this.getLayoutManager();
        // Any other layout manager reports 1.0, so scrollBy and smoothScrollBy then pass straight
        // through.
        if (layoutManager != null && layoutManager instanceof ScaledLinearLayoutManager) {
            return ((ScaledLinearLayoutManager)layoutManager).getScaleFactor();
        }

        return 1.0;
    }

    public void setParentListener(SlideTouchListener listener) {
        this.parentListener = listener;
    }

    /**
     * Hands the listener a copy of each event of a gesture once it has moved sideways further than
     * the touch slop and further than vertically, and of every down, up and cancel; the list still
     * handles the original.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
            } else if (action == MotionEvent.ACTION_MOVE && !sliding) {
                float dx = Math.abs(ev.getX() - downX);
                // Example with a touch slop of 16 px: a move 20 px sideways and 10 px down starts
                // a slide, while 20 sideways and 25 down does not.
                sliding = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dx > Math.abs(ev.getY() - downY);
            }
            if (action != MotionEvent.ACTION_MOVE || sliding) {
                // The listener gets a copy that is recycled right after the call, so it must not
                // keep it; the original still goes to the list.
                MotionEvent copy = MotionEvent.obtain(ev);
                parentListener.onSlideTouchEvent(copy);
                copy.recycle();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFlingFactor(double factor) {
        this.flingFactor = factor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With the default 0.4, a velocity of 3000 px/s becomes 1200; the int cast drops any
        // fraction.
        return super.fling((int)(velocityX * this.flingFactor),
                (int)(velocityY * this.flingFactor));
    }

    @Override
    public void scrollBy(int x, int y) {
        // With a factor other than 1.0, the factor is 1.0 during the call and set to 0.8 200 ms
        // later; at 1.0 nothing is posted, so the factor stays 1.0.
        if (getScrollSpeed() != 1.0) {
            resetScrollSpeed();
            super.scrollBy(x, y);

            handler.postDelayed(restoreSpeedTask, 200);
        } else {
            super.scrollBy(x, y);
        }
    }

    @Override
    public void smoothScrollBy(int x, int y) {
        if (getScrollSpeed() != 1.0) {
            resetScrollSpeed();
            super.smoothScrollBy(x, y);

            // Same as scrollBy with a 500 ms delay; earlier posts are not removed, so each call
            // queues its own restore.
            handler.postDelayed(restoreSpeedTask, 500);
        } else {
            super.smoothScrollBy(x, y);
        }
    }

    //Constructors
    public RecyclerList(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecyclerList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Adds no behavior of its own to RelativeLayout: each of the four constructors passes its
 * arguments straight to the matching RelativeLayout constructor, and the layout and measure
 * overrides only call the superclass, so children are measured and placed exactly as
 * RelativeLayout does it.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppItemLayout extends RelativeLayout {
    public AppItemLayout(Context context) {
        super(context);
    }

    public AppItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

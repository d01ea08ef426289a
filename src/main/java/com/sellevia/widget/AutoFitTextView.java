/*
 * Shrinks a text label's font on each draw until its whole text fits on one line inside the
 * padding, without going under a lower bound. Every constructor hands its attributes to
 * readAttributes, which fills the upper and lower pixel sizes. onDraw draws through the base
 * class, then tries sizes from the upper bound down with a separate Paint and applies the first
 * one at which every character fits. Applying a size triggers another draw, which finds the same
 * size and makes no change.
 */
package com.sellevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import unnamed.ResourceIds;

public class AutoFitTextView extends TextView {

    /**
     * Bounds in pixels: the search begins at maxTextSize and lowers the size by one pixel per
     * step, stopping at minTextSize.
     */
    private int maxTextSize;
    private int minTextSize;
    /**
     * While false, onDraw draws the text but skips fitting it.
     */
    private boolean autoFit = true;

    public AutoFitTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Sizes are only read when inflated from a layout. The sellevia_text_size_medium and
     * sellevia_text_size_smallest dimensions are the defaults when the layout omits maxTextSize or
     * minTextSize. With the context-only constructor both stay 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.AutoFitText);

            maxTextSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.sellevia_text_size_medium);
            minTextSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.sellevia_text_size_smallest);
            maxTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.AutoFitText_maxTextSize, maxTextSize);
            minTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.AutoFitText_minTextSize, minTextSize);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("AutoFitTextView", "onDraw");

        if (!autoFit) {
            return;
        }

        // Space for the text: view width less the left and right padding.
        final int newWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final String text = getText().toString();

        if (text == null || text.isEmpty()) {
            return;
        }

        float newTextSize = maxTextSize;
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 逐步缩小字号，直到整行放得下或到达最小字号
        do {
            textPaint.setTextSize(newTextSize);
            // breakText counts how many leading characters fit in newWidth; it is a character
            // count, so a value below text.length() means part of the string overflows.
            float measuredWidth = textPaint.breakText(text, true, newWidth, null);
            // Example: bounds 20 and 10, and 9 of 12 characters fit at 20px; the loop tries 19,
            // 18, and stops at 17 if all 12 fit there, or at 10 if they never do. With both bounds
            // 0 it stops straight away, as 0 is not above 0.
            if (measuredWidth < text.length() && newTextSize > minTextSize) {
                newTextSize -= 1;
            } else {
                break;
            }
        } while (true);

        // Setting a different size causes another draw; that draw computes the same size, so this
        // check stops the size from being set over and over.
        if (newTextSize != getTextSize()) {
            Log.d("AutoFitTextView", "setTextSize, text size is " + newTextSize);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }

    }
}

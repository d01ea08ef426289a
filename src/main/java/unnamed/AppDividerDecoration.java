/*
 * Reserves and paints a horizontal strip under list rows as a RecyclerView decoration.
 * getItemOffsets adds dividerHeight to the bottom of each qualifying child, and onDraw fills that
 * same strip, so both go through hasDivider to agree on which rows get one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider of the given height below each row of a vertical list but the adapter's last one, in the theme's
 * divider colour.
 */
public class AppDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final RecyclerView.Adapter adapter;
    private final Paint paint = new Paint();

    public AppDividerDecoration(Context context, int orientation, int dividerHeight, RecyclerView.Adapter adapter) {
        this.dividerHeight = dividerHeight;
        this.adapter = adapter;
        // The colour is read once here from the context's theme; later theme changes do not
        // repaint it.
        paint.setColor(ThemeUtils.getThemeColor(context, android.R.attr.colorControlHighlight));
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Children with no adapter position get no divider, and neither does the last item: with 3
        // items, only positions 0 and 1 qualify.
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // Adding translationY keeps the strip under a row that an item animation is moving.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + dividerHeight, paint);
        }
    }
}

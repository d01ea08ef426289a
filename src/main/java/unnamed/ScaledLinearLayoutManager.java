/*
 * Slows vertical scrolling of a RecyclerView list by passing on only a fraction of each requested
 * distance, 0.8 unless setScaleFactor changes it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ScaledLinearLayoutManager extends LinearLayoutManager {

    private double scaleFactor = 0.8;

    public ScaledLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scroll by a scaled distance; report the full request when the scaled scroll was fully consumed
        int result = super.scrollVerticallyBy((int)(scaleFactor * dy), recycler, state);
        // Returning dy when the scaled amount was fully used reports the whole request as
        // consumed. Example: dy 10 scrolls 8, and if all 8 are used, 10 is returned; if only 5 are
        // used, 5 is returned.
        if (result == (int)(scaleFactor * dy)) {
            return dy;
        } else {
            return result;
        }
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public double getScaleFactor() {
        return this.scaleFactor;
    }
}

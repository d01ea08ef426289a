/*
 * DefaultItemAnimator whose getRemoveDuration and getAddDuration return its own fields, both
 * starting at 200 ms, and whose change animations can be switched off.
 */
package unnamed;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class ItemAnimator extends DefaultItemAnimator {
    private long removeDuration = 200;
    private long addDuration = 200;
    private boolean changeAnimationsEnabled = true;

    @Override
    public void setRemoveDuration(long duration) {
        removeDuration = duration;
    }

    @Override
    public long getRemoveDuration() {
        return removeDuration;
    }

    @Override
    public long getAddDuration() {
        return addDuration;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        if (changeAnimationsEnabled)
            return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        else {
            // Skip the change animation and report both holders as finished right away
            dispatchChangeFinished(oldHolder, true);
            // The second argument tells whether the holder is the old one, so the old holder is
            // reported with true and the new one with false.
            dispatchChangeFinished(newHolder, false);
            // false means nothing was queued, so no runPendingAnimations call is requested for
            // this change.
            return false;
        }
    }

    public void setChangeAnimationsEnabled(boolean enabled) {
        changeAnimationsEnabled = enabled;
    }
}

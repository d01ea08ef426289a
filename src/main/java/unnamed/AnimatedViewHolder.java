/*
 * Base RecyclerView view holder whose subclasses must define animateIn and animateOut, each given
 * a ViewPropertyAnimatorListener; resetAnimations and cancelAnimations do nothing unless a
 * subclass overrides them.
 */
package unnamed;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {

    protected AnimatedViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void animateIn(ViewPropertyAnimatorListener pAnimatorListener);

    public abstract void animateOut(ViewPropertyAnimatorListener pAnimatorListener);

    public void resetAnimations() {
    }

    public void cancelAnimations() {
    }

}

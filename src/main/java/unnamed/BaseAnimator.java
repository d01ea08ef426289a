package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * State shared by the view animators: the target view, the direction (1 left, 2 right, 3 top,
 * 4 bottom), timing and the listener.
 */
public abstract class BaseAnimator {
    protected View view;
    protected int direction;
    protected TimeInterpolator interpolator;
    protected long duration;
    protected long startDelay;
    protected AnimationListener listener;
    protected AnimatorSet animatorSet;

    public BaseAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
}

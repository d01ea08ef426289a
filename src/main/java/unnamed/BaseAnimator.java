package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

    /**
     * Plays the animator with this animator's timing, runs atEnd (if any) when it ends and tells
     * the listener at start and end.
     */
    protected void play(Animator animator, final Runnable atEnd) {
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.onAnimationStart(BaseAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (atEnd != null)
                    atEnd.run();
                if (listener != null)
                    listener.onAnimationEnd(BaseAnimator.this);
            }
        });
        animatorSet.start();
    }
}

/*
 * Slides a view into place from just beyond one edge by animating its translation from an offset
 * back to 0, and makes it visible as the animation starts. The offset comes from the view's
 * current bounds so the view begins fully outside its edge of the parent. This needs the view laid
 * out and, for directions 2 and 4, attached to a ViewGroup. The AnimatorSet is kept so cancel and
 * isAnimating act on the latest run.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideInAnimator extends BaseAnimator {

    public SlideInAnimator(View view) {
        this.view = view;
        direction = 4;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300;
        startDelay = 0;
        listener = null;
    }

    public void slideIn() {
        ObjectAnimator animator = null;
        ViewGroup parent = (ViewGroup) this.view.getParent();

        // 1: from the left, 2: from the right, 3: from the top, 4: from the bottom
        switch(this.direction) {
            case 1:
                // A 100 px wide view at left 40 starts at translationX -140, putting its right
                // edge on the parent's left edge.
                int distanceRight = view.getWidth() + view.getLeft();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -distanceRight, 0);
                break;

            case 2:
                // In a 1080 px wide parent, a view at left 40 starts 1040 px to the right, its
                // left edge on the parent's right edge.
                int distanceLeft = parent.getWidth() - view.getLeft();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, distanceLeft, 0);
                break;

            case 3:
                int distanceTop = view.getHeight() + view.getTop();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -distanceTop, 0);
                break;

            case 4:
                int distanceBottom = parent.getHeight() - view.getTop();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distanceBottom, 0);
                break;
        }

        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.setDuration(this.duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getListener() != null)
                    getListener().onAnimationEnd(SlideInAnimator.this);
            }
        });
        animatorSet.setStartDelay(this.startDelay);
        animatorSet.start();
    }

    public SlideInAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }

    public SlideInAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Cancelling an AnimatorSet also fires onAnimationEnd, so the listener hears of a cancelled
     * slide as if it had finished.
     */
    public void cancel() {
        if (animatorSet != null)
            animatorSet.cancel();
    }

    public boolean isAnimating() {
        return (null != animatorSet) && animatorSet.isRunning();
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Lowers the view's alpha to 0, then hides it with its alpha restored, so that a later
 * setVisibility(VISIBLE) shows it again.
 */
public class FadeOutAnimator extends BaseAnimator {

    public FadeOutAnimator(View view) {
        this.view = view;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300;
    }

    @Override
    public FadeOutAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f));
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.onAnimationStart(FadeOutAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
                if (listener != null)
                    listener.onAnimationEnd(FadeOutAnimator.this);
            }
        });
        animatorSet.start();
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Shows the view and raises its alpha from 0 to 1.
 */
public class FadeInAnimator extends BaseAnimator {

    public FadeInAnimator(View view) {
        this.view = view;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300;
    }

    public void start() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.onAnimationStart(FadeInAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onAnimationEnd(FadeInAnimator.this);
            }
        });
        animatorSet.start();
    }
}

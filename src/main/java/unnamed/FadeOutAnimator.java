package unnamed;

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
        play(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f), new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
            }
        });
    }
}

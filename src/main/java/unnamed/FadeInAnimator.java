/*
 * Fades a view in over 300 ms through the shared BaseAnimator play path.
 */
package unnamed;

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
        // Zero alpha comes before VISIBLE, so the view never flashes at full opacity.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f), null);
    }
}

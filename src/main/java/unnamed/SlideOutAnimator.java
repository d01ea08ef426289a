/*
 * Slides a view out past one edge of its parent using the same offsets as the slide-in, then hides
 * it. The built animator goes to the inherited play together with a Runnable that sets the view
 * INVISIBLE. Direction 4, toward the bottom, is the default.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideOutAnimator extends BaseAnimator {
    ValueAnimator animator;

    public SlideOutAnimator(View view) {
        this.view = view;
        direction = 4;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300;
        startDelay = 0;
        listener = null;
    }

    public void slideOut() {
        ViewGroup parent = (ViewGroup) view.getParent();

        // 1: to the left, 2: to the right, 3: to the top, 4: to the bottom
        switch(direction) {
            case 1:
                int distanceRight = view.getWidth() + view.getLeft();
                // Given one value, ofFloat animates from the view's current translation, so a view
                // caught mid-slide still leaves from where it is.
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -distanceRight);
                break;

            case 2:
                int distanceLeft = parent.getWidth() - view.getLeft();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, distanceLeft);
                break;

            case 3:
                int distanceTop = view.getHeight() + view.getTop();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -distanceTop);
                break;

            case 4:
                // For a 1920 px tall parent and a view at top 300, the view moves down 1620 px,
                // ending with its top edge on the parent's bottom edge.
                int distanceBottom = parent.getHeight() - view.getTop();
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distanceBottom);
                break;
        }

        play(animator, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    public AnimationListener getListener() {
        return listener;
    }

    public void cancel() {
        if (animatorSet != null)
            animatorSet.cancel();
    }

    public boolean isAnimating() {
        return (null != animatorSet) && animatorSet.isRunning();
    }
}

/*
 * Shakes a view sideways with a four-step translationX sequence: to +distance, to -distance, to
 * +distance, then back to 0. The sequence runs repeatCount times by restarting itself from its own
 * end callback, and the listener is told only after the last round. Defaults are a 20 px distance,
 * two rounds and 300 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ShakeAnimator extends BaseAnimator {
    int shakeCount = 0;
    float shakeDistance;
    int repeatCount;

    public ShakeAnimator(View view) {
        this.view = view;
        shakeDistance = 20;
        repeatCount = 2;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300;
        listener = null;
    }

    public void shake() {
        shakeCount = 0;
        // Each round is split into two halves; never let the step duration reach zero
        long interval = this.duration / this.repeatCount;
        interval /= 2;
        interval = interval == 0 ? 1 : interval;
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, this.shakeDistance),
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, -this.shakeDistance),
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, this.shakeDistance),
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, 0)
        );
        set.setInterpolator(interpolator);
        set.setDuration(interval);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shakeCount++;
                // Compared after incrementing, so with repeatCount 2 the set runs, restarts once,
                // and then notifies the listener.
                if (shakeCount == repeatCount) {
                    if (getListener() != null)
                        getListener().onAnimationEnd(ShakeAnimator.this);
                } else {
                    set.start();
                }
            }
        });
        set.start();
    }

    public ShakeAnimator setShakeDistance(float distance) {
        this.shakeDistance = distance;
        return this;
    }

    public ShakeAnimator setRepeatCount(int count) {
        this.repeatCount = count;
        return this;
    }

    public ShakeAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }
}

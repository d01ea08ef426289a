/*
 * Returns a view to no transform: full alpha, scale 1, zero translation and rotation, and a pivot
 * at the centre of its measured size; it also clears the interpolator and start delay of the
 * view's compat animator.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetUtils {
    public static void resetViewProperties(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);

        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);

        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);

        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);

        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}

package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Told when an app is selected, whether OK may be pressed, when the insets change, and of the
 * slide touches.
 */
public interface DragCallback {

    public void setConfirmEnabled(boolean enabled);

    public void onAppSelected(int position);

    public void onRectChanged(Rect rect);

    public void onTouch(MotionEvent ev);

}

package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Receives drag state, scroll direction, changed bounds and raw touch events.
 */
public interface DragCallback {

    public void setDragging(boolean flag);

    public void onScroll(int direction);

    public void onRectChanged(Rect rect);

    public void onTouch(MotionEvent ev);

}

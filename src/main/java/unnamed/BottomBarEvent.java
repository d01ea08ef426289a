package unnamed;

/**
 * Posted when the bottom edit bar starts to show or to hide.
 */
public class BottomBarEvent {

    public final boolean visible;

    public BottomBarEvent(boolean visible) {
        this.visible = visible;
    }
}

package unnamed;

/**
 * Posted when selection mode ends; flag tells whether a group was created.
 */
public class ExitSelectionModeEvent {

    public boolean flag;

    public ExitSelectionModeEvent(boolean value) {
        this.flag = value;
    }
}

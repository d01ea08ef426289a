package unnamed;

/**
 * Posted when the apps page moved to another group because groups were removed; value is that
 * group's index.
 */
public class CurrentGroupChangedEvent {

    public int value;

    public CurrentGroupChangedEvent(int value) {
        this.value = value;
    }
}

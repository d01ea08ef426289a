package unnamed;

/**
 * Posted after the groups were reordered and the current group moved; value is its new index.
 */
public class CurrentGroupMovedEvent {

    public int value;

    public CurrentGroupMovedEvent(int value) {
        this.value = value;
    }
}

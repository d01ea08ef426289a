package unnamed;

/**
 * Posted after a group was renamed; value is that group's index.
 */
public class GroupNameChangedEvent {

    public int value;

    public GroupNameChangedEvent(int value) {
        this.value = value;
    }
}

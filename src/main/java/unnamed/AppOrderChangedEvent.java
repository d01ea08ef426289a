package unnamed;

/**
 * Posted after the apps of one group were reordered; position is that group's index.
 */
public class AppOrderChangedEvent {

    public final int position;

    public AppOrderChangedEvent(int position) {
        this.position = position;
    }
}

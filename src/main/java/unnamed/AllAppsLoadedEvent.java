package unnamed;

/**
 * Posted after the groups were loaded (partial false) and again after the missing icons were
 * filled in the background (partial true).
 */
public class AllAppsLoadedEvent {

    public final boolean partial;

    public AllAppsLoadedEvent(boolean partial) {
        this.partial = partial;
    }
}

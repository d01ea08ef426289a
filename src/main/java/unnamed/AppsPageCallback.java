package unnamed;

/**
 * Told by the apps adapter when the last visible row was bound.
 */
public interface AppsPageCallback {

    public void onLastItemBound();
}

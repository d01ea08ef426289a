package unnamed;

/**
 * Receives the current page index and changes of visibility.
 */
public interface PageListener {
    public void onPageChanged(int page);

    public void onVisibilityChanged(boolean visible);
}

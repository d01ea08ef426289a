package unnamed;

/**
 * Receives how far the drawer is open, in pixels, and whether it rests open.
 */
public interface PageListener {
    public void onDrawerSlide(int offset);

    public void onVisibilityChanged(boolean visible);
}

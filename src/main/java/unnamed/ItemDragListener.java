package unnamed;

/**
 * Told when a long-pressed item is released without having been moved.
 */
public interface ItemDragListener {

    public void onItemReleased(int position);
}

package unnamed;

/**
 * Told when a group tile is tapped, a group's name is long-pressed or the add tile is tapped.
 */
public interface GroupItemClickListener {

    public void onGroupNameLongClicked(int group);

    public void onGroupClicked(int group);

    public void onAddGroupClicked();
}

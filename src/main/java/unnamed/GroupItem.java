/*
 * Pairs a group name with its order value; GroupRepository supplies these when groups are loaded
 * from the database.
 */
package unnamed;

public class GroupItem {

    public String groupName;
    public int order;

    public GroupItem(String groupName, int order) {
        this.groupName = groupName;
        this.order = order;
    }
}

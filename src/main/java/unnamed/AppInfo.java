/*
 * Holds one launcher entry: its display title and icon, the package and activity class that
 * identify it, and settings that customization can change (group, rank, pinned, removable, whether
 * the icon is custom). The shorter constructors supply defaults, down to the installed group with
 * an unset rank, and chain into the full one. toComponentKey turns package, class and user into
 * the key that the loader and registry index apps by, and isValidGroup tells which group names
 * customization may assign on the current kind of device.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class AppInfo {

    public String title;
    public Drawable icon;
    /**
     * Never null: the constructor turns a null name into an empty string, so both can be compared
     * and used to build a ComponentName without a null check.
     */
    public final String packageName;
    public final String className;

    //自定义属性
    public String group;
    public boolean pinned;
    /**
     * Position within the group, with Integer.MAX_VALUE meaning unset; grouping overwrites it with
     * the index after sorting.
     */
    public int rank;
    public boolean customIcon;
    public boolean removable;

    //本地属性
    public final UserHandle user;
    public boolean hasPackageIcon;

    public AppInfo(String title, Drawable icon, String packageName, String className) {
        // New entries go to the installed group with no rank.
        this(title, icon, packageName, className, "q-installed-q", Integer.MAX_VALUE);
    }

    public AppInfo(String title, Drawable icon, String packageName, String className, String group, int rank) {
        // Defaults to not pinned and removable.
        this(title, icon, packageName, className, group, rank, false, true);
    }

    public AppInfo(String title, Drawable icon, String packageName, String className, String group, int rank, boolean pinned, boolean removable) {
        this.title = title;
        this.icon = icon;
        this.packageName = (packageName == null) ? "" : packageName;
        this.className = (className == null) ? "" : className;
        this.group = group;
        // A rank of 0 or less is stored as Integer.MAX_VALUE, the unset marker: rank 3 stays 3,
        // rank 0 becomes unset.
        this.rank = (rank < 1) ? Integer.MAX_VALUE : rank;
        this.user = Utilities.getUserOrDefault(null);
        this.pinned = pinned;
        this.removable = removable;
    }

    public static boolean isValidGroup(String group) {
        if (Utilities.isStudentDevice()) {
            // Student devices accept the four student groups, other devices the four standard
            // ones, and both accept the hide and installed groups; a null group matches none of
            // them.
            return (AppLoader.XML_GROUP_NAME_STUDENT_STUDY.equals(group) ||
                    AppLoader.XML_GROUP_NAME_STUDENT_COMM.equals(group) ||
                    AppLoader.XML_GROUP_NAME_STUDENT_LIFE.equals(group) ||
                    AppLoader.XML_GROUP_NAME_STUDENT_TOOLS.equals(group) ||
                    AppLoader.XML_GROUP_NAME_HIDE.equals(group) ||
                    AppLoader.XML_GROUP_NAME_INSTALLED.equals(group));
        } else {
            return (AppLoader.XML_GROUP_NAME_COMMON.equals(group) ||
                    AppLoader.XML_GROUP_NAME_TOOLS.equals(group) ||
                    AppLoader.XML_GROUP_NAME_GAMES.equals(group) ||
                    AppLoader.XML_GROUP_NAME_OTHERS.equals(group) ||
                    AppLoader.XML_GROUP_NAME_HIDE.equals(group) ||
                    AppLoader.XML_GROUP_NAME_INSTALLED.equals(group));
        }
    }

    public ComponentKey toComponentKey() {
        // Two entries with equal package, class and user produce equal keys and so share one map
        // slot.
        return new ComponentKey(new ComponentName(packageName, className), user);
    }

}

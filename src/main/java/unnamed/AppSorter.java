package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the apps of a group, by name or by their rank (the customize XML position).
 */
public final class AppSorter {

    public enum SortMode {
        NAME
    }

    private static final Comparator<AppInfo> RANK_ORDER = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return Integer.compare(a.rank, b.rank);
        }
    };

    /**
     * The default order: by rank, MAX_VALUE (no rank) last. The sort is stable, so apps of equal
     * rank keep the order they had.
     */
    public static void sort(List<AppInfo> apps) {
        Collections.sort(apps, RANK_ORDER);
    }

    public static void sort(List<AppInfo> apps, SortMode mode) {
        Collections.sort(apps, new AppNameComparator());
    }
}

/*
 * Orders AppInfo entries by title: titles whose first code point is a letter or digit sort before
 * all others, including empty and null titles, and ties within each group go to the default-locale
 * Collator.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

public class AppNameComparator implements Comparator<AppInfo> {
    private final Collator collator;

    public AppNameComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return compareApps(a, b);
    }

    public int compareApps(final AppInfo a, final AppInfo b) {
        String sa = (a.title == null) ? "" : a.title.toString();
        String sb = (b.title == null) ? "" : b.title.toString();
        boolean alnumA = sa.length() > 0 && Character.isLetterOrDigit(sa.codePointAt(0));
        boolean alnumB = sb.length() > 0 && Character.isLetterOrDigit(sb.codePointAt(0));

        if (alnumA && !alnumB)
            return -1;
        else if (!alnumA && alnumB)
            return 1;
        return collator.compare(sa, sb);
    }
}

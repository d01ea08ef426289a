/*
 * Resolves a theme attribute to a color int, giving 0 when it is not set.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}

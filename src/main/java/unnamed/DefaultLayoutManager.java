/*
 * Vertical list layout manager that keeps the inherited 0.8 scroll scaling unchanged.
 */
package unnamed;

import android.content.Context;

public class DefaultLayoutManager extends ScaledLinearLayoutManager {
    public DefaultLayoutManager(Context context) {
        super(context);
    }
}

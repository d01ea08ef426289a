/*
 * Tracks launchable apps by component key, along with a queue of apps to add and a queue of keys
 * to remove, which the loader's refresh step drains. Callers lock appsByKey themselves, while
 * clear takes each queue's own lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class AppRegistry {

    public final HashMap<ComponentKey, AppInfo> appsByKey = new HashMap<ComponentKey, AppInfo>();
    public final ArrayList<AppInfo> pendingAdds = new ArrayList<AppInfo>();
    public final ArrayList<ComponentKey> pendingRemovals = new ArrayList<ComponentKey>();

    public AppRegistry() {

    }


    /**
     * Replaces any entry with the same package, class and user.
     */
    public void addApp(AppInfo info) {
        appsByKey.put(info.toComponentKey(), info);
    }

    public void removeApp(AppInfo remove) {
        appsByKey.remove(remove.toComponentKey());
    }

    public void clear() {
        appsByKey.clear();

        synchronized (pendingAdds) {
            pendingAdds.clear();
        }

        synchronized (pendingRemovals) {
            pendingRemovals.clear();
        }
    }

}

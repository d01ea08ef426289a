package unnamed;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Posted after a package's apps were removed; entries are each removed app's group and former
 * position.
 */
public class AppRemovedEvent {

    public ArrayList<Pair<String, Integer>> entries;

    public AppRemovedEvent(ArrayList<Pair<String, Integer>> entries) {
        this.entries = entries;
    }
}

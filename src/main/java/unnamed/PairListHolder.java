package unnamed;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Mutable box around a list of name and number pairs.
 */
public class PairListHolder {

    public ArrayList<Pair<String, Integer>> entries;

    public PairListHolder(ArrayList<Pair<String, Integer>> entries) {
        this.entries = entries;
    }
}

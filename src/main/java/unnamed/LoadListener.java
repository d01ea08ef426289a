/*
 * Base listener whose onLoadFinished does nothing; subclasses override it to react when an app
 * load finishes.
 */
package unnamed;

public class LoadListener {
    public void onLoadFinished(boolean changed) {

    }
}

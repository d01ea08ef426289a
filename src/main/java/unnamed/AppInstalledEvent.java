package unnamed;

/**
 * Posted after an installed package's apps were added; text is the group they joined.
 */
public class AppInstalledEvent {

    public String text;

    public AppInstalledEvent(String text) {
        this.text = text;
    }
}

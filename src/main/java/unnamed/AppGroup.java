package unnamed;

import java.util.ArrayList;

/**
 * Holds either a list of apps or a single labelled app; position -1 means no position is set.
 */
public class AppGroup {
    public int id;
    public int type;
    public String title;
    public String subtitle;
    public int position;
    public ArrayList<AppInfo> apps;
    public String label;
    public AppInfo app;

    /**
     * type stays at its default of 0.
     */
    public AppGroup(int id) {
        this.title = null;
        this.subtitle = null;
        this.id = id;
        this.position = -1;
        this.label = null;
        this.apps = null;
        this.app = null;
    }

    public AppGroup(int id, int type, String title, String subtitle) {
        this.id = id;
        this.position = -1;
        this.type = type;
        this.label = null;
        this.title = title;
        this.subtitle = subtitle;
        this.apps = null;
        this.app = null;
    }

    /**
     * type stays 0, and title and subtitle stay null.
     */
    public AppGroup(int id, AppInfo app, String label, int position) {
        this.id = id;
        this.position = position;
        this.label = label;
        this.apps = null;
        this.app = app;
    }

    public AppGroup(int id, ArrayList<AppInfo> apps) {
        this.id = id;
        this.position = -1;
        this.label = null;
        // The list is copied, so later changes to the caller's list do not show here; a null list
        // throws NullPointerException.
        this.apps = new ArrayList<AppInfo>(apps);
        this.app = null;
    }
}

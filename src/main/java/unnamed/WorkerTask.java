package unnamed;

import java.util.ArrayList;

/**
 * A task for SaveWorker, which runs it by its id. It holds either a list of apps, a single app
 * with its target group and position, or a group's old and new name; position -1 means no position
 * is set.
 */
public class WorkerTask {
    public int id;
    public int groupIndex;
    public String oldName;
    public String newName;
    public int position;
    public ArrayList<AppInfo> apps;
    public String label;
    public AppInfo app;

    /**
     * groupIndex stays at its default of 0.
     */
    public WorkerTask(int id) {
        this.oldName = null;
        this.newName = null;
        this.id = id;
        this.position = -1;
        this.label = null;
        this.apps = null;
        this.app = null;
    }

    public WorkerTask(int id, int groupIndex, String oldName, String newName) {
        this.id = id;
        this.position = -1;
        this.groupIndex = groupIndex;
        this.label = null;
        this.oldName = oldName;
        this.newName = newName;
        this.apps = null;
        this.app = null;
    }

    /**
     * groupIndex stays 0, and oldName and newName stay null.
     */
    public WorkerTask(int id, AppInfo app, String label, int position) {
        this.id = id;
        this.position = position;
        this.label = label;
        this.apps = null;
        this.app = app;
    }

    public WorkerTask(int id, ArrayList<AppInfo> apps) {
        this.id = id;
        this.position = -1;
        this.label = null;
        // The list is copied, so later changes to the caller's list do not show here; a null list
        // throws NullPointerException.
        this.apps = new ArrayList<AppInfo>(apps);
        this.app = null;
    }
}

package unnamed;

import com.sellevia.launcher.app.LauncherApp;

import java.util.ArrayList;

/**
 * Background thread that writes the queued tasks to the database, one at a time, in the order
 * they were queued. Producers add to the queue under its lock and call notifyAll.
 */
public class SaveWorker extends Thread {
    private final ArrayList<WorkerTask> queue;
    private volatile boolean quit = false;

    public SaveWorker(ArrayList<WorkerTask> queue, String name) {
        super(name);
        this.queue = queue;
    }

    public void quit() {
        quit = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            WorkerTask task;
            synchronized (queue) {
                while (queue.isEmpty() && !quit) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (quit) {
                    return;
                }
                task = queue.remove(0);
            }
            perform(task);
        }
    }

    private void perform(WorkerTask task) {
        AppDao dao = AppDao.getInstance();
        if (task.id == 0) {
            dao.updatePositions(task.apps);
            return;
        }
        if (task.id == 1) {
            dao.updateGroupAndPosition(task.app, task.label, task.position);
            return;
        }
        ArrayList<ArrayList<AppInfo>> groups = LauncherApp.instance.getGroupsCopy();
        if (task.id == -1 || task.id == 4) {
            dao.saveAll(groups);
        } else if (task.id == 3) {
            dao.renameGroup(task.oldName, task.newName);
        } else if (task.id == 5) {
            dao.insertApps(task.apps);
        }
        // The other tasks add, remove, reorder or rename groups: the group order is written anew.
        GroupRepository.getInstance().saveOrder(groups);
    }
}

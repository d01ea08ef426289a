package unnamed;

import com.sellevia.launcher.app.LauncherApp;

import java.util.ArrayList;

/**
 * Background thread that writes the queued tasks to the database, one at a time, in the order
 * they were queued. Producers add to the queue under its lock and call notifyAll.
 */
public class SaveWorker extends Thread {
    private final ArrayList<AppGroup> queue;
    private volatile boolean quit = false;

    public SaveWorker(ArrayList<AppGroup> queue, String name) {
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
            AppGroup task;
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

    private void perform(AppGroup task) {
        AppDao dao = AppDao.getInstance();
        ArrayList<ArrayList<AppInfo>> groups = ((LauncherApp) LauncherApp.instance).getGroupsCopy();
        switch (task.id) {
            case -1:
            case 4:
                dao.saveAll(groups);
                break;
            case 0:
                dao.updatePositions(task.apps);
                return;
            case 1:
                dao.updateGroupAndPosition(task.app, task.label, task.position);
                return;
            case 3:
                dao.renameGroup(task.title, task.subtitle);
                break;
            case 5:
                dao.insertApps(task.apps);
                break;
        }
        // Tasks that add, remove or rename groups also rewrite the group order.
        GroupRepository.getInstance().saveOrder(groups);
    }
}

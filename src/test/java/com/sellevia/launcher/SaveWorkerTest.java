/*
 * Checks that each WorkerTask code written to the app's task queue brings the matching change to
 * the database. Each step changes the in-memory groups first, then queues a task, waits for saves,
 * and reads the stored result back through saved(). The steps build on one another, so group
 * indices and contents depend on every earlier step.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import host.Host;
import unnamed.AppInfo;
import unnamed.GroupRepository;
import unnamed.WorkerTask;

public class SaveWorkerTest extends LauncherTestCase {

    /**
     * The queue is shared with the worker, so the task is added and waiters are woken while
     * holding the queue's own lock; Host.waitForSaves() then runs before the caller reads the
     * database.
     */
    private static void enqueue(WorkerTask task) throws InterruptedException {
        ArrayList<WorkerTask> queue = Host.app().getTaskQueue();
        synchronized (queue) {
            queue.add(task);
            queue.notifyAll();
        }
        Host.waitForSaves();
    }

    @Test
    public void eachTaskCodeReachesTheDatabase() throws Exception {
        Host.load();
        ArrayList<ArrayList<AppInfo>> groups = Host.app().getGroups();
        ArrayList<AppInfo> common = groups.get(0);

        // Code 0 with a group's list stores that group's new order, with Phone moved to the end.
        common.add(common.remove(0));
        enqueue(new WorkerTask(0, common));
        assertEquals("q-common-q: PeopleActivity Settings DialtactsActivity\n", saved().split("(?<=\n)")[0]);

        AppInfo clock = groups.get(1).remove(0);
        clock.group = "q-installed-q";
        groups.get(2).add(clock);
        // Code 1 moves one app: Clock gets the Installed key and position 4, the list size after
        // the add, so it is saved last in Installed.
        enqueue(new WorkerTask(1, clock, "q-installed-q", groups.get(2).size()));
        assertEquals("q-installed-q: Board LauncherActivity MainActivity DeskClock\n", saved().split("(?<=\n)")[2]);

        groups.add(0, groups.remove(2));
        // Code 2 takes no arguments and stores the group order, putting Installed first.
        enqueue(new WorkerTask(2));
        assertEquals("q-installed-q", GroupRepository.getInstance().getGroups().get(0).groupName);

        for (AppInfo app : groups.get(1)) {
            app.group = "Daily";
        }
        // Code 3 renames the group at index 1 from q-common-q to Daily; the apps' keys were
        // already changed in memory.
        enqueue(new WorkerTask(3, 1, "q-common-q", "Daily"));
        assertEquals("Daily: PeopleActivity Settings DialtactsActivity\n", saved().split("(?<=\n)")[1]);

        AppInfo maps = new AppInfo("Maps", null, "com.example.maps", "com.example.maps.Map");
        maps.group = "Trips";
        ArrayList<AppInfo> trips = new ArrayList<>();
        trips.add(maps);
        groups.add(trips);
        // Code 5 with a new list adds the Trips group, stored after the three others.
        enqueue(new WorkerTask(5, trips));
        assertEquals("Trips: Map\n", saved().split("(?<=\n)")[3]);

        groups.remove(3);
        groups.get(2).clear();
        groups.get(2).add(maps);
        maps.group = "q-tools-q";
        // Code 4 with no arguments rewrites everything from memory: Trips is gone and Tools now
        // holds only Map in place of Calculator.
        enqueue(new WorkerTask(4));
        assertEquals("q-installed-q: Board LauncherActivity MainActivity DeskClock\n"
                + "Daily: PeopleActivity Settings DialtactsActivity\n"
                + "q-tools-q: Map\n", saved());
    }
}

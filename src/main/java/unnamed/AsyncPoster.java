package unnamed;

import java.util.logging.Level;

/**
 * Posts events in background.
 *
 */
final class AsyncPoster implements Poster, Runnable {

    private final PendingPostQueue pending;
    private final EventBus host;

    AsyncPoster(EventBus host) {
        this.host = host;
        pending = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            pending.enqueue(pendingPost);
            // queued allows at most one draining task at a time. Holding the lock here pairs with
            // the synchronized re-check in run, so a post added while the drainer is exiting is
            // either taken or starts a new task.
            if (!queued) {
                queued = true;
                host.getExecutorService().execute(this);
            }
        }
    }

    private volatile boolean queued;

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // The timed poll lets one task pick up a burst of posts before the locked
                    // re-check ends it.
                    PendingPost pendingPost = pending.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = pending.poll();
                            if (pendingPost == null) {
                                queued = false;
                                return;
                            }
                        }
                    }
                    host.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                host.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Clears the flag on every exit, including an interrupt or an exception, so a later
            // enqueue starts a new drainer.
            queued = false;
        }
    }
}

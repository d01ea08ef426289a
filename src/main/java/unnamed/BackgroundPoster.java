package unnamed;

/**
 * Posts events in background.
 *
 */
class BackgroundPoster implements Poster, Runnable {

    private final PendingPostQueue pending;
    private final EventBus host;

    BackgroundPoster(EventBus host) {
        this.host = host;
        pending = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        pending.enqueue(pendingPost);
        // Every enqueue submits one run, and every run takes exactly one post, so the number of
        // runs matches the number of posts.
        host.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = pending.poll();
        if(pendingPost == null) {
            // An empty queue here means the one-run-per-post balance has been broken.
            throw new IllegalStateException("No pending post available");
        }
        host.invokeSubscriber(pendingPost);
    }
}

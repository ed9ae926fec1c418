package unnamed;

public final class Waiter {
    /**
     * Sentinel built without a thread; only the no-argument constructor registers the caller.
     */
    public static final Waiter EMPTY = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        Thread thread = Thread.currentThread();
        PendingFuture.helper.setThread(this, thread);
    }

    // Creates a waiter without registering the current thread
    public Waiter(int marker) {
    }
}

package unnamed;

/**
 * A linked node that records a thread.
 */
public final class ThreadNode {
    /**
     * A shared node created without recording a thread.
     */
    public static final ThreadNode NONE = new ThreadNode(0);
    public volatile Thread owner;
    public volatile ThreadNode next;

    public ThreadNode() {
        AbstractCompleterFuture.ATOMIC_HELPER.putThread(this, Thread.currentThread());
    }

    public ThreadNode(int unused) {
    }
}

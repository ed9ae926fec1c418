package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorQueueEntry {
    /**
     * A shared entry with neither task nor executor.
     */
    public static final ExecutorQueueEntry EMPTY = new ExecutorQueueEntry(null, null);
    public final Runnable task;
    public final Executor executor;

    /**
     * The next entry in the chain.
     */
    public ExecutorQueueEntry next;

    public ExecutorQueueEntry(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}

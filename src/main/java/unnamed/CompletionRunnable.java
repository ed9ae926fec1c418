/*
 * Copies a source future's result into a chained future once, guarded by a compare-and-set on the
 * future's state.
 */
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final ChainedFuture future;
    public final InputFuture source;

    public CompletionRunnable(ChainedFuture future, InputFuture source) {
        this.future = future;
        this.source = source;
    }

    @Override
    public void run() {
        // If the state no longer holds this runnable, something else has already replaced it, so
        // this run is stale and does nothing.
        if (this.future.state != this) {
            return;
        }
        Object resolved = ChainedFuture.resolvedValueOf(this.source);
        // Only the caller that wins the swap runs completion, so the future completes at most once
        // even when threads race.
        if (StateUpdater.instance.compareAndSetState(this.future, this, resolved)) {
            ChainedFuture.complete(this.future);
        }
    }
}

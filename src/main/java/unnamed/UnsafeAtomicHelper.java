/*
 * Implements the StateAccess operations for a future's waiter list, listeners and value with plain
 * field writes, doing each compare-and-set inside a synchronized block on the future so the check
 * and the write cannot interleave with another such call.
 */
package unnamed;

public final class UnsafeAtomicHelper extends StateAccess {
    @Override
    public final void setNext(Waiter node, Waiter newValue) {
        node.next = newValue;
    }

    @Override
    public final void setThread(Waiter node, Thread newValue) {
        node.thread = newValue;
    }

    @Override
    public final boolean casWaiter(AbstractCompleterFuture future, Waiter expect, Waiter update) {
        synchronized (future) {
            // Comparison is by reference (==), not equals, so an equal but distinct object does
            // not match.
            if (future.waiters == expect) {
                future.waiters = update;
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean casListeners(AbstractCompleterFuture future, Listeners expect, Listeners update) {
        synchronized (future) {
            if (future.listeners == expect) {
                future.listeners = update;
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean casState(AbstractCompleterFuture future, Object expect, Object update) {
        synchronized (future) {
            if (future.value == expect) {
                future.value = update;
                return true;
            }
            return false;
        }
    }
}

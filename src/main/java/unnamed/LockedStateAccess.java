/*
 * Performs compare-and-set and get-and-clear operations on future callback lists, waiter lists and
 * result values by locking on the object being changed. Comparisons are by reference. The
 * get-and-clear methods swap in the CLOSED sentinel and return what was there before. setNext and
 * setThread write their field directly without taking a lock.
 */
package unnamed;

public final class LockedStateAccess extends StateAccess {
    @Override
    public final CallbackNode getAndClearState(FutureState extension) {

        CallbackNode previous = CallbackNode.CLOSED;
        synchronized(extension) {
            // If the list is already CLOSED, it is returned unchanged, so a second caller gets
            // CLOSED rather than the original callbacks. That lets callers tell that another
            // caller already took the list.
            previous = extension.callbacks;
            if(previous != CallbackNode.CLOSED) {
                extension.callbacks = CallbackNode.CLOSED;
            }
        }


        return previous;

    }

    @Override
    public final WaiterNode getAndClearWaiters(FutureState extension) {
        WaiterNode previous = WaiterNode.CLOSED;
        synchronized(extension) {
            previous = extension.waiters;
            if(previous != WaiterNode.CLOSED)
                extension.waiters = WaiterNode.CLOSED;

        }

        return previous;

    }

    @Override
    public final void setNext(WaiterNode manager, WaiterNode update) {
        manager.next = update;
    }

    @Override
    public final void setThread(WaiterNode manager, Thread update) {
        manager.thread = update;
    }

    @Override
    public final boolean compareAndSetState(FutureState extension, CallbackNode thirdPoint, CallbackNode paintStyle) {

        synchronized(extension) {
            // Reference comparison: an equal but distinct node does not match, and the write is
            // skipped with false.
            if(extension.callbacks != thirdPoint) {
                return false;
            }

            extension.callbacks = paintStyle;
        }

        return true;

    }
    @Override
    public final boolean compareAndSetItem(PendingResult edge, Object thirdPoint, Object paintStyle) {
        synchronized(edge) {
            if(edge.value != thirdPoint) {
                return false;
            }

            edge.value = paintStyle;
        }

        return true;
    }

    @Override
    public final boolean compareAndSetNext(PendingResult result, WaiterNode expected, WaiterNode update) {
        synchronized(result) {
            if(result.waiters != expected) {
                return false;
            }

            result.waiters = update;
        }



        return true;
    }
}

/*
 * Implements BuildInfo's waiter and task link operations with five AtomicReferenceFieldUpdater
 * instances supplied by the caller, one per field. The two setters use lazySet, an ordered write
 * without a full fence, so they suit stores made before the waiter is shared with other threads.
 * The three cas methods loop on compareAndSet and retry while the field still holds the expected
 * value, so false comes back only once a different value has been seen.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicFieldUpdaterHelper extends BuildInfo {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater listUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * Argument position fixes each role: the first through fifth updaters become the thread, next,
     * list, state and value updaters, so callers must pass them in that order.
     */
    public AtomicFieldUpdaterHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.listUpdater = atomicReferenceFieldUpdater3;
        this.stateUpdater = atomicReferenceFieldUpdater4;
        this.valueUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter waiter2) {
        this.nextUpdater.lazySet(waiter, waiter2);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casState(Task listener, State state) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.stateUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listener, state, State.TOMBSTONE)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listener) == state);
        return false;
    }

    @Override
    public final boolean casValue(Task listener, Object obj, Object obj2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.valueUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listener, obj, obj2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listener) == obj);
        return false;
    }

    @Override
    public final boolean casNext(Task listener, Waiter waiter, Waiter waiter2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.listUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listener, waiter, waiter2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listener) == waiter);
        return false;
    }
}

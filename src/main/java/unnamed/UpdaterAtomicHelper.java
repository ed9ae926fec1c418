/*
 * Implements the StateAccess operations for a future's waiter list, listeners and value through
 * five AtomicReferenceFieldUpdaters supplied by the caller, one per field. The two Waiter setters
 * use lazySet, and the three compare-and-set operations hand the matching updater to
 * AtomicOps.compareAndSet, so no lock is taken here.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends StateAccess {
    public final AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater;
    public final AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater;
    public final AtomicReferenceFieldUpdater<AbstractCompleterFuture, Waiter> waiterUpdater;
    public final AtomicReferenceFieldUpdater<AbstractCompleterFuture, Listeners> listenersUpdater;
    public final AtomicReferenceFieldUpdater<AbstractCompleterFuture, Object> valueUpdater;

    /**
     * Each updater is stored as given; AtomicReferenceFieldUpdater requires its field to be
     * volatile and of the declared type, which is checked when the updater is created, not here.
     */
    public UpdaterAtomicHelper(
            AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater,
            AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater,
            AtomicReferenceFieldUpdater<AbstractCompleterFuture, Waiter> waiterUpdater,
            AtomicReferenceFieldUpdater<AbstractCompleterFuture, Listeners> listenersUpdater,
            AtomicReferenceFieldUpdater<AbstractCompleterFuture, Object> valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waiterUpdater = waiterUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void setNext(Waiter node, Waiter newValue) {
        // lazySet is an ordered store that other threads may see later than they would see a
        // volatile write.
        this.nextUpdater.lazySet(node, newValue);
    }

    @Override
    public final void setThread(Waiter node, Thread newValue) {
        this.threadUpdater.lazySet(node, newValue);
    }

    @Override
    public final boolean casWaiter(AbstractCompleterFuture future, Waiter expect, Waiter update) {
        return AtomicOps.compareAndSet(
                this.waiterUpdater, future, expect, update);
    }

    @Override
    public final boolean casListeners(AbstractCompleterFuture future, Listeners expect, Listeners update) {
        return AtomicOps.compareAndSet(
                this.listenersUpdater, future, expect, update);
    }

    @Override
    public final boolean casState(AbstractCompleterFuture future, Object expect, Object update) {
        return AtomicOps.compareAndSet(
                this.valueUpdater, future, expect, update);
    }
}

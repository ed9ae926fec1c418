/*
 * A ListenableFuture for a TaggedCompleter, passing results, waiting and listeners to a
 * WeakCompleterFuture while holding the owner only weakly. Cancelling also clears the owner's tag
 * and future and sets its cancellationFuture, as long as the owner is still reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakFuture implements ListenableFuture {
	public final WeakCompleterFuture delegate = new WeakCompleterFuture(this);
	public final WeakReference ownerRef;

	public WeakFuture(TaggedCompleter owner) {
		this.ownerRef = new WeakReference(owner);
	}

	@Override
	public final void addListener(Runnable listener, Executor executor) {
		delegate.addListener(listener, executor);
	}

	public final void setException(Throwable throwable) {
		ExecutionFailure executionFailure = new ExecutionFailure(throwable);
		AtomicHelper helper = AbstractFutures.ATOMIC_HELPER;
		WeakCompleterFuture future = this.delegate;
		// The compare-and-set from null means the failure is stored only if no result or
		// cancellation is already there; otherwise the call does nothing.
		if (helper.casValue(future, null, executionFailure)) {
			AbstractFutures.complete(future);
		}
	}

	@Override
	public final boolean cancel(boolean mayInterruptIfRunning) {
		TaggedCompleter owner = (TaggedCompleter) this.ownerRef.get();
		boolean cancelled = this.delegate.cancel(mayInterruptIfRunning);
		// Owner cleanup runs only when this call did the cancelling and the owner has not been
		// collected.
		if (cancelled && owner != null) {
			owner.tag = null;
			owner.future = null;
			owner.cancellationFuture.set(null);
			cancelled = true;
		}

		return cancelled;
	}

	@Override
	public final Object get() throws InterruptedException {
		return this.delegate.get();
	}

	@Override
	public final boolean isCancelled() {
		// Reads the delegate's stored value directly; only a CancellationSentinel counts as
		// cancelled.
		return this.delegate.value instanceof CancellationSentinel;
	}

	@Override
	public final boolean isDone() {
		return this.delegate.isDone();
	}

	@Override
	public final String toString() {
		return this.delegate.toString();
	}

	@Override
	public final Object get(long timeout, TimeUnit unit)
		throws InterruptedException, TimeoutException {
		return this.delegate.get(timeout, unit);
	}
}

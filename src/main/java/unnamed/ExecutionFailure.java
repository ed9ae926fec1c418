/*
 * Holds a Throwable describing a failure in one public final field set by the constructor.
 */
package unnamed;

public final class ExecutionFailure {
	public final Throwable exception;

	static {
		new ExecutionFailure(new StatusMessage(0, "Failure occurred while trying to finish a future."));
	}

	public ExecutionFailure(Throwable throwable) {
		this.exception = throwable;
	}
}

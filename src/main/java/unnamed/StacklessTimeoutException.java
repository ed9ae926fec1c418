/*
 * Timeout exception whose fillInStackTrace records an empty stack instead of walking the thread,
 * so throwing it is cheap. Only the message carries information.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public final class StacklessTimeoutException extends TimeoutException {

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public StacklessTimeoutException(String message) {
        super(message);
    }
}

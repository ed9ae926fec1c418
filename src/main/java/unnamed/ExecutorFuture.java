/*
 * Future that also runs a listener on a given executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutorFuture extends Future
{
    void addListener(Runnable listener, Executor executor);
}

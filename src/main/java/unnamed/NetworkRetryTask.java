/*
 * Runs one upload attempt for a listener: it first posts a QueuedTask wrapping the listener's
 * callback onto the listener's queue, then, if a network is connected, calls attempt right away,
 * otherwise posts a RetryStep carrying the same request and count. A TaskException is reported to
 * the listener's factory through onRetry with the count plus one, and onComplete runs in every
 * case via finally.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public final class NetworkRetryTask implements Runnable
{
    public final UploadRequest request;
    public final LayoutPlan listener;
    public final int retryCount;
    public final Runnable onComplete;

    public NetworkRetryTask(LayoutPlan singleUploadMonitor, UploadRequest batchedLogRequest, int i, Runnable runnable)
    {
        this.listener = singleUploadMonitor;
        this.request = batchedLogRequest;
        this.retryCount = i;
        this.onComplete = runnable;
    }

    @Override
    public final void run()
    {
        UploadRequest batchedLogRequest = this.request;
        int i = this.retryCount;
        Runnable runnable = this.onComplete;
        LayoutPlan singleUploadMonitor = this.listener;
        TaskQueue executor = (TaskQueue) singleUploadMonitor.queue;

        try
        {
            TaskQueue executor1 = (TaskQueue) singleUploadMonitor.callback;
            Objects.requireNonNull(executor1);
            executor.post(new QueuedTask(executor1, 1));
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) singleUploadMonitor.context).getSystemService("connectivity")).getActiveNetworkInfo();
            // isConnected is what is tested, so a network that is only connecting counts as
            // offline and the RetryStep path is taken.
            boolean isConnectedOrConnecting = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (isConnectedOrConnecting)
            {
                singleUploadMonitor.attempt(batchedLogRequest, i);
            }
            else
            {
                executor.post(new RetryStep(singleUploadMonitor, batchedLogRequest, i));
            }
        }
        catch (TaskException exception)
        {
            EntityFactory backendInfoReadyCallback = (EntityFactory) singleUploadMonitor.factory;
            // For example, a retryCount of 2 is reported as 3.
            backendInfoReadyCallback.onRetry(batchedLogRequest, i + 1, false);
        }
        finally
        {
            runnable.run();
        }
    }
}

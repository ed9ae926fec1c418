/*
 * A Runnable that carries a context and a task code. Code 0 hands the work to a new single-thread
 * pool as code 1. Any other code shows BuildInfo's dialog with a new ResultCallback and
 * BuildInfo.flags, so code 0 ends up showing the dialog off the calling thread.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextTask implements Runnable {
    public final int taskType;
    public final Context context;

    public ContextTask(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Context context = this.context;
        switch (taskType) {
            case 0:
                // re-run as task 1 on a single background thread
                final LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
                final TimeUnit unit = TimeUnit.MILLISECONDS;
                // Core size 0 and maximum 1 with an unbounded queue give at most one worker
                // thread, which may end as soon as it is idle because keep-alive is zero.
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0L, unit, linkedBlockingQueue);
                threadPoolExecutor.execute(new ContextTask(context, 1));
                return;
            default:
                BuildInfo.showDialog(context, new ResultCallback(), BuildInfo.flags, false);
                return;
        }
    }
}

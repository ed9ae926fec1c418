/*
 * Holds one lazily created process-wide AppExecutor, built at most once under the class lock using
 * double-checked locking.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class AppExecutor extends ComponentBase
{
    /**
     * Volatile so a thread that sees it non-null on the unlocked fast path also sees the fully
     * constructed object.
     */
    public static volatile AppExecutor instance;

    public static AppExecutor getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        else
        {
            synchronized (AppExecutor.class)
            {
                if (instance == null)
                {
                    AppExecutor created = new AppExecutor();
                    Executors.newFixedThreadPool(4, new WorkerThreadFactory());
                    instance = created;
                }
            }

            return instance;
        }
    }
}

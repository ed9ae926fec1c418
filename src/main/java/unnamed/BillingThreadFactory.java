/*
 * Thread factory that lets the JVM default factory create each thread and then renames it with a
 * shared numbered prefix.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {

  public final ThreadFactory defaultFactory;
  public final AtomicInteger counter;

  public BillingThreadFactory(BillingConnection client) {
    this.defaultFactory = Executors.defaultThreadFactory();
    // Starts at 1, so the first thread is named PlayBillingLibrary-1, and getAndIncrement keeps
    // the numbers unique when threads are created concurrently.
    this.counter = new AtomicInteger(1);
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread newThread = defaultFactory.newThread(runnable);
    String name = "PlayBillingLibrary-" + this.counter.getAndIncrement();
    newThread.setName(name);
    return newThread;
  }
}

/*
 * Process-wide singleton that acts as a LifecycleOwner and turns a count of started components
 * into lifecycle events. onStarted increments startedCount; on the first start it either
 * dispatches ON_RESUME, if still paused, or cancels a pause callback already posted on handler.
 */
package unnamed;

import android.os.Handler;

public final class AppLifecycle implements LifecycleOwner {
    public static final AppLifecycle INSTANCE = new AppLifecycle();
    public final androidx.lifecycle.a lifecycle;
    public final TaskRunnable pauseRunnable;
    public final JsonArray stopRunnable;
    public Handler handler;
    public int stoppedCount;
    public boolean isPaused;
    public int startedCount;
    public boolean isStopped;

    public AppLifecycle() {
        // Both flags start true, so the very first onStarted dispatches ON_RESUME instead of
        // touching handler.
        this.isPaused = true;
        this.isStopped = true;
        this.lifecycle = new androidx.lifecycle.a(this);
        this.pauseRunnable = new TaskRunnable(3, this);
        this.stopRunnable = new JsonArray(25, this);
    }

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        return this.lifecycle;
    }

    public final void onStarted() {
        int i = this.startedCount + 1;
        this.startedCount = i;
        if (i == 1) {
            if (this.isPaused) {
                this.lifecycle.d(LifecycleEvent.ON_RESUME);
                this.isPaused = false;
            } else {
                Handler handler = this.handler;
                handler.removeCallbacks(this.pauseRunnable);
            }
        }
    }
}

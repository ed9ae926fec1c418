/*
 * Executor whose execute branches on mode. Mode 0 posts to an Android Handler and throws
 * RejectedExecutionException when post returns false. Mode 1 wraps the task in TaskWrapper and
 * hands it to another Executor. Any other mode posts to a MainLooperHandler. The no-argument
 * constructor chooses mode 2 with a handler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class MainThreadExecutor implements Executor {
   /**
    * The type of target must match mode, because execute casts it to the type that mode expects.
    */
   public final Object target;
   public final int mode;
   public MainThreadExecutor() {
      this.mode = 2;
      MainLooperHandler handler = new MainLooperHandler(Looper.getMainLooper());
      Looper.getMainLooper();
      this.target = handler;
   }
   public MainThreadExecutor(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }
   @Override
   public final void execute(Runnable command) {
      switch (this.mode) {
         case 0: {
            Handler target = (Handler) this.target;
            Objects.requireNonNull(command);
            if (!target.post(command)) {
               throw new RejectedExecutionException(target + " is shutting down");
            }
            return;
         }
         case 1:
            ((Executor) this.target)
            .execute(new TaskWrapper(7, command));
            return;
         default:
            ((MainLooperHandler) this.target)
            .post(command);
            return;
      }
   }
}

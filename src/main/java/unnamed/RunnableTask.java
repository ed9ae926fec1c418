/*
 * One Runnable type serves many deferred jobs: kind picks a branch in run, and target holds the
 * object that branch casts and acts on. Constructors fix kind either explicitly or as 13, 14 or
 * 17, and each kind needs a target of the type its branch casts to. The branches cover a
 * self-reposting auto-scroll frame loop, UI nudges such as toasts, the soft keyboard and the
 * overflow menu, billing timeout and disconnect reporting, and firing a timeout future.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import com.telrafen.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public final class RunnableTask implements Runnable {

    /**
     * Values with no case of their own, including 17, fall to the default timeout-future branch.
     */
    public final int kind;
    /**
     * Not final because the timeout branch sets it to null on its first run, so a repeat run
     * returns early.
     */
    public Object target;

    /**
     * Keeps only the billing manager as target; the hub argument is not stored.
     */
    public RunnableTask(BillingManager billing, ModuleHub hub) {
        this.kind = 14;
        this.target = billing;
    }

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 17 with no target: run returns at once until target is set to a timeout task.
     */
    public RunnableTask() {
        this.kind = 17;
    }

    /**
     * Keeps only the pending task as target; the caller argument is not stored.
     */
    public RunnableTask(BackgroundCaller caller, PendingTask task) {
        this.kind = 13;
        this.target = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // One auto-scroll frame: while scrolling, it resets the ramp on the first frame
                // after a start, scrolls by a delta taken from the ramp, and reposts itself for
                // the next animation frame.
                ListAutoScroller helper = (ListAutoScroller) this.target;
                DropDownPopup autoScrollHelper = helper.listView;
                ScrollRamp overScroller = helper.state;
                if (helper.scrolling) {
                    // First frame after a start: the ramp begins now with no stop time (−1), and
                    // lastTime is set to startTime because the delta step below throws if lastTime
                    // is 0.
                    if (helper.animatingScroll) {
                        helper.animatingScroll = false;
                        overScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        overScroller.stopTime = -1L;
                        overScroller.lastTime = overScroller.startTime;
                        overScroller.stopValue = 0.5f;
                    }
                    // Keeps going while no stop is set or while still inside the ramp-down window
                    // after stopTime; otherwise scrolling ends and nothing is reposted.
                    if (overScroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= overScroller.stopTime + overScroller.rampDownDuration) {
                        if (!helper.canScrollInDirection()) {
                            helper.scrolling = false;
                            return;
                        }
                        // A synthetic event with action 3 (ACTION_CANCEL) makes the list drop the
                        // pending touch before it moves; the event is recycled right after
                        // dispatch.
                        if (helper.touchDown) {
                            helper.touchDown = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            autoScrollHelper.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        if (overScroller.lastTime != 0) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = overScroller.getValueAt(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - overScroller.lastTime;
                            overScroller.lastTime = currentAnimationTimeMillis;
                            // The ramp value v is shaped by 4v − 4v², which peaks at 1 when v =
                            // 0.5; e.g. v = 0.5, 16 ms elapsed and targetVelocity 2 give a delta
                            // of 1·16·2 = 32.
                            int delta = (int) ((((value * 4.0f) + ((-4.0f) * value * value)) * elapsed * overScroller.targetVelocity));
                            helper.target.scrollListBy(delta);
                            Field field = ViewAccessibilityHelper.cachedField;
                            // Reposting on the animation frame keeps the loop alive until one of
                            // the exits above clears scrolling.
                            autoScrollHelper.postOnAnimation(this);
                            return;
                        }
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    helper.scrolling = false;
                    return;
                }
                return;
            case 1:
                try {
                    // Two known failures, one after the state is saved and one after the host is
                    // gone, are swallowed by exact message match; other exceptions of the same
                    // types are rethrown.
                    androidx.activity.a.e((androidx.activity.a) this.target);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            case 2:
                ((CallbackHolder) this.target).callback.getClass();
                return;
            case 3:
                RefreshableDrawable drawable = (RefreshableDrawable) this.target;
                // The drawable refreshes its state first and is then invalidated, so the next draw
                // shows the change.
                drawable.refresh(true);
                drawable.invalidateSelf();
                return;
            case 4:
                DropDownPopup popupWindow = (DropDownPopup) this.target;
                popupWindow.pendingAction = null;
                popupWindow.drawableStateChanged();
                break;
            case 5:
                ((GameSession) this.target).process();
                throw null;
            case 6:
                String str = (String) this.target;
                // Duration 1 is Toast.LENGTH_LONG; the toast uses MainActivity.instance as its
                // context and the text is also logged with a TOAST: prefix.
                Toast.makeText(MainActivity.instance, str, 1).show();
                MathUtil.log("TOAST: ".concat(str));
                return;
            case 7:
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e3) {
                    RenderObject.logError("Executor", "Background execution failure.", e3);
                    return;
                }
            case 8:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) this.target;
                // Shows the soft keyboard only when flag f is set, then clears the flag so the
                // request fires once.
                if (searchAutoComplete.f) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.f = false;
                    return;
                }
                return;
            case 9:
                // Opens the overflow menu only when both the menu view and its presenter exist.
                ActionMenuView actionMenuView = ((Toolbar) this.target).a;
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.s;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                return;
            case 10:
                Subscriber subscriber = (Subscriber) this.target;
                subscriber.handle();
                return;
            case 11:
                // Disconnects the notifier and puts its class name in the reason text.
                Notifier notifier = ((Subscriber) ((MessageWriter) this.target).source).client;
                String name = notifier.getClass().getName();
                notifier.disconnect(name + " disconnecting because it was signed out.");
                return;
            case 12:
                ((ConnectionTask) this.target).listener.onResult(new Message(4, null, null));
                return;
            case 13:
                throw null;
            case 14:
                // Records the SERVICE_TIMEOUT result under codes 24 and 3, then acknowledges the
                // same result.
                BillingManager billing = (BillingManager) this.target;
                RequestMessage result = BillingResults.SERVICE_TIMEOUT;
                billing.logResult(24, 3, result);
                ModuleHub.logBillingAck(result);
                return;
            case 15:
                TaggedHolder holder = (TaggedHolder) this.target;
                try {
                    ((BillingManager) holder.secondary).stateListener.onDisconnected();
                    return;
                } catch (Throwable th) {
                    Logger2.warn("BillingClient", "Exception calling onBillingServiceDisconnected.", th);
                    return;
                }
            case 16:
                BillingTask task = (BillingTask) this.target;
                BillingManager manager = task.client;
                // Marks the connection state 0, records the timeout under the task's own request
                // code, then completes the task with the same result.
                manager.setConnectionState(0);
                RequestMessage timeoutResult = BillingResults.SERVICE_TIMEOUT;
                manager.recordResult(24, task.requestCode, timeoutResult);
                task.complete(timeoutResult);
                return;
            default:
                // Timeout firing: if the delegate has finished, its outcome is carried into the
                // timeout task; otherwise the task fails with a timeout message and the delegate
                // is cancelled.
                TimeoutTask timeoutTask = (TimeoutTask) this.target;
                ObservableFuture listenableFuture;
                if (timeoutTask == null || (listenableFuture = timeoutTask.delegate) == null) {
                    return;
                }
                // Cleared so that a second run finds no target and returns.
                this.target = null;
                if (listenableFuture.isDone()) {
                    Object obj = timeoutTask.value;
                    // Each casValue succeeds only while the task's value is still null, so only
                    // the first result to arrive is stored and a task already completed elsewhere
                    // is left alone.
                    if (obj == null) {
                        if (listenableFuture.isDone()) {
                            Object futureResult = TimeoutTask.resultOf(listenableFuture);
                            if (FutureBase.helper.casValue(timeoutTask, null, futureResult)) {
                                TimeoutTask.complete(timeoutTask);
                                return;
                            }
                            return;
                        }
                        // When the delegate is not done, a CompletionRunnable is registered to
                        // forward its result later. If registering throws, a FailureResult is
                        // stored instead, and FailureResult.fallback is used if even building that
                        // fails.
                        CompletionRunnable completionRunnable = new CompletionRunnable(timeoutTask, listenableFuture);
                        if (FutureBase.helper.casValue(timeoutTask, null, completionRunnable)) {
                            try {
                                listenableFuture.addListener(completionRunnable, InlineExecutor.INSTANCE);
                                return;
                            } catch (Throwable error) {
                                FailureResult failure;
                                try {
                                    failure = new FailureResult(error);
                                } catch (Exception | Error unused) {
                                    failure = FailureResult.fallback;
                                }
                                FutureBase.helper.casValue(timeoutTask, completionRunnable, failure);
                                return;
                            }
                        }
                        obj = timeoutTask.value;
                    }
                    // If the stored value is an Outcome, the delegate is cancelled, passing that
                    // Outcome's success flag.
                    if (obj instanceof Outcome) {
                        listenableFuture.cancel(((Outcome) obj).success);
                        return;
                    }
                    return;
                }
                try {
                    // The timer is taken and cleared so it is read only once. Its delay magnitude
                    // shows how far this firing ran from the scheduled time: e.g. −25 ms gives
                    // "timeout delayed by 25 ms", while 10 ms or less keeps the plain "Timed out".
                    Delayed timer = timeoutTask.timer;
                    timeoutTask.timer = null;
                    String message = "Timed out";
                    String fullMessage;
                    try {
                        if (timer != null) {
                            long abs = Math.abs(timer.getDelay(TimeUnit.MILLISECONDS));
                            if (abs > 10) {
                                message = "Timed out (timeout delayed by " + abs + " ms after scheduled time)";
                            }
                        }
                        fullMessage = message + ": " + listenableFuture.toString();
                    } catch (Throwable describeError) {
                        StacklessTimeoutException stacklessTimeoutException = new StacklessTimeoutException(message);
                        FailureResult shortFailure = new FailureResult(stacklessTimeoutException);
                        if (FutureBase.helper.casValue(timeoutTask, null, shortFailure)) {
                            TimeoutTask.complete(timeoutTask);
                        }
                        throw describeError;
                    }
                    StacklessTimeoutException timeoutError = new StacklessTimeoutException(fullMessage);
                    FailureResult timeoutFailure = new FailureResult(timeoutError);
                    if (FutureBase.helper.casValue(timeoutTask, null, timeoutFailure)) {
                        TimeoutTask.complete(timeoutTask);
                    }
                    return;
                } finally {
                    // The delegate is cancelled with interruption however this branch ends,
                    // including when the description failed.
                    listenableFuture.cancel(true);
                }
        }
    }
}

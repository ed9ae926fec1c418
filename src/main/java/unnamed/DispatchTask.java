/*
 * Runnable whose kind picks one of three jobs, casting its three Object fields to match. Kind 0
 * runs a background call and posts the result to an Android Handler inside a ResultDelivery. Kind
 * 1 passes a request to Presenter.handleRequest, and any other kind passes a result to
 * Presenter.handleResult.
 */
package unnamed;

import android.os.Handler;

public final class DispatchTask implements Runnable {
    public final int kind;
    public Object owner;
    public Object payload;
    public Object handler;

    public DispatchTask(Presenter view, Object state, Object outcome, int kind) {
        this.kind = kind;
        owner = view;
        this.payload = state;
        handler = outcome;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Object result = null;
                // a failed call posts a null result
                try {
                    result = ((BackgroundTask) owner).call();
                } catch (Exception ignored) {
                }
                var dispatcher = (CallbackDispatcher) payload;
                ((Handler) handler).post(new ResultDelivery(dispatcher, 3, result));
                return;
            }
            case 1:
                Presenter.handleRequest((Presenter) owner, (Request) payload, (RequestListener) handler);
                return;
            default:
                Presenter.handleResult((Presenter) owner, (Result) payload, (ResultListener) handler);
                return;
        }
    }

    /**
     * Sets kind 0 and leaves owner, payload and handler null.
     */
    public DispatchTask() {
        kind = 0;
    }
}

/*
 * Wraps a result provider as a platform back-invoked callback, and adds or removes such callbacks
 * on a dispatcher, taking both as plain objects and casting them.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Creates back-invoked callbacks and registers or unregisters them on an
 * {@link OnBackInvokedDispatcher}.
 */
final public class BackCallbackCompat {

    public final static BackCallbackCompat INSTANCE = new BackCallbackCompat();

    public OnBackInvokedCallback createCallback(final ResultProvider backInvokedCallback) {
        OnBackInvokedCallback ret;
        ret = new BackCallbackWrapper(0, backInvokedCallback);
        return ret;
    }

    /**
     * Both arguments must be the platform dispatcher and callback types; anything else fails the
     * cast with a ClassCastException.
     */
    public void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }

}

/*
 * Subclasses Handler with constructors that bind to the given Looper, optionally with a Callback.
 * The second constructor ignores its int argument.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler {

    public MainLooperHandler(Looper looper) {
        super(looper);
    }

    public MainLooperHandler(Looper looper, @SuppressWarnings("unused") int unused) {
        super(looper);

        Looper.getMainLooper();
    }

    public MainLooperHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}

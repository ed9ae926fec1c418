/*
 * Handles messages on a looper thread. A message whose what is 1 asks the API availability object
 * for the status at a fixed version code; for four specific status values it posts an error
 * notification, with a resolution intent when one exists. Any other message value is logged as a
 * warning and dropped.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AvailabilityHandler extends MainLooperHandler {
    public final ApiAvailability mApiAvailability;
    public final Context mContext;

    /**
     * Uses the calling thread's looper when it has one and falls back to the main looper. Only the
     * application context of the given context is kept.
     */
    public AvailabilityHandler(ApiAvailability apiAvailability, Context context) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.mApiAvailability = apiAvailability;
        this.mContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if(what != 1) {
            Log.w("GoogleApiAvailability", "Don\'t know how to handle this message: " + what);
            return;
        }

        int versionCode = GoogleApiConstants.VERSION_CODE;
        ApiAvailability apiAvailability = this.mApiAvailability;
        Context context = this.mContext;
        int status = apiAvailability.getStatus(context, versionCode);
        AtomicBoolean flag = AvailabilityFlags.flag;
        // Only statuses 1, 2, 3 and 9 lead to a notification; every other status returns here
        // without any output.
        if(status != 1 && status != 2 && status != 3 && status != 9) {
            return;
        }

        PendingIntent pendingIntent = null;
        Intent intent = apiAvailability.getErrorResolutionIntent(status, context, "n");
        // When no resolution intent exists, the notification is still shown, with a null
        // PendingIntent.
        if(intent != null) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592);
        }

        apiAvailability.showErrorNotification(context, status, pendingIntent);
    }
}

/*
 * Wraps Android receiver registration in two static helpers, one for Play Billing broadcasts and
 * one that passes only the flags.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverRegistry {
    public static void registerBillingReceiver(Context context, BroadcastReceiver receiver,
                                               IntentFilter filter, int flags) {
        // Only senders holding this permission can deliver to the receiver; the null handler makes
        // onReceive run on the main thread.
        context.registerReceiver(receiver, filter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void registerPlainReceiver(Context context, LocalBillingReceiver receiver,
                                             IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }
}

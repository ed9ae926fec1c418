/*
 * Holds a flag value chosen once at class load: 33554432 on SDK 31 or later, and 0 before, so
 * ORing it in changes nothing on older releases.
 */
package unnamed;

import android.os.Build;

public abstract class PendingIntentFlags {

    public static final int MUTABLE_FLAG;

    static {
        int i;
        if (Build.VERSION.SDK_INT >= 31) {
            i = 33554432;
        } else {
            i = 0;
        }
        MUTABLE_FLAG = i;
    }
}

/*
 * Turns off the authentication requirement on an Android notification action builder before the
 * action is built.
 */
package unnamed;

import android.app.Notification;

public abstract class ActionBuilderHelper {
    public static void disableAuthentication(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}

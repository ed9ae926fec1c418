/*
 * Dialog dismiss listener whose callback does nothing, so dismissals are ignored.
 */
package unnamed;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}

/*
 * Dialog cancel listener that ignores every cancel event it receives.
 */
package unnamed;

import android.content.DialogInterface;

final public class NoOpCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}

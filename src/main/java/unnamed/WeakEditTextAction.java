/*
 * Runs EditTextUtils.processText with argument 1 on a host held only weakly; if it was collected,
 * null is passed.
 */
package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class WeakEditTextAction
	extends ClickAction {
	public final WeakReference targetRef;

	public WeakEditTextAction(Host host) {
		this.targetRef = new WeakReference(host);
	}

	@Override
	public final void run() {
		EditTextUtils.processText((EditText) this.targetRef.get(), 1);
	}
}

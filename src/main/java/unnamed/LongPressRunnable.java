package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Runnable posted by a {@link TouchForwarder}. Action 0 stops the view's parent from
 * intercepting touch events; any other action cancels the view's own touch handling once
 * forwarding has started.
 */
final public class LongPressRunnable implements Runnable {

	/**
	 * Creates a new LongPressRunnable.
	 *
	 * @param handler  forwarder whose view is acted on
	 * @param action   0 to disallow parent interception, any other value to start forwarding
	 */

	public LongPressRunnable(TouchForwarder handler, int action) {
		this.action = action;
		owner = handler;
	}
	@Override
	public void run() {
		switch (action) {
		case 0:
			ViewParent parent = owner.view.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;

		default:
			owner.clearCallbacks();
			View view = owner.view;
			boolean isEnabled = view.isEnabled();
			if (isEnabled && !view.isLongClickable()) {
				if (owner.startForwarding()) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					long now = SystemClock.uptimeMillis();
					MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0, 0, 0);
					view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();

					owner.forwarding = true;
				}
			}
			break;

		}
	}

	////////////////////////////////////////////////////////////////////////////

	public final int action;

	public final TouchForwarder owner;

}

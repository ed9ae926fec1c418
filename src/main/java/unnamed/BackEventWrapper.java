/*
 * Offers one shared instance whose methods build a platform BackEvent from touch coordinates,
 * progress and swipe edge, and read those same four values back. Each method forwards straight to
 * the BackEvent constructor or getter.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventWrapper {

	public static final BackEventWrapper INSTANCE = new BackEventWrapper();

	public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
		return new BackEvent(touchX, touchY, progress, swipeEdge);
	}

	public final float getProgress(BackEvent backEvent) {
		return backEvent.getProgress();
	}

	public final int getSwipeEdge(BackEvent backEvent) {
		return backEvent.getSwipeEdge();
	}

	public final float getTouchX(BackEvent backEvent) {
		return backEvent.getTouchX();
	}

	public final float getTouchY(BackEvent backEvent) {
		return backEvent.getTouchY();
	}
}

/*
 * Groups static pass-through helpers for newer Android accessibility, velocity, text and
 * activity-option calls, so callers reach those platform methods through one class. Each helper
 * forwards its arguments unchanged and returns the platform result.
 */
package unnamed;

import android.app.ActivityOptions;
import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public abstract class CompatApi {
    
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static float getAxisVelocity(VelocityTracker tracker, int axis) {
        return tracker.getAxisVelocity(axis);
    }

    /**
     * Writes the node's window-relative bounds into the caller's Rect instead of returning a new
     * one, so the caller must supply a non-null Rect.
     */
    public static void getBoundsInWindow(AccessibilityNodeInfo info, Rect bounds) {
        info.getBoundsInWindow(bounds);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo info) {
        return info.getContainerTitle();
    }

    /**
     * The three ints reach ViewConfiguration unchanged and in the same order, so callers must pass
     * them in the order the platform method expects: input device id, axis, source.
     */
    public static int getScaledMaximumFlingVelocity(ViewConfiguration config, int axis, int maxFlingVelocity, int maxFloatFlingVelocity) {
        return config.getScaledMaximumFlingVelocity(axis, maxFlingVelocity, maxFloatFlingVelocity);
    }

    public static int getScaledMinimumFlingVelocity(ViewConfiguration config, int axis, int minFlingVelocity, int minFloatFlingVelocity) {
        return config.getScaledMinimumFlingVelocity(axis, minFlingVelocity, minFloatFlingVelocity);
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo info) {
        return info.isAccessibilityDataSensitive();
    }

    public static void setLineHeight(TextView textView, int unit, float lineHeight) {
        textView.setLineHeight(unit, lineHeight);
    }

    public static void setPendingIntentBackgroundActivityStartMode(ActivityOptions options, int mode) {
        options.setPendingIntentBackgroundActivityStartMode(mode);
    }
}

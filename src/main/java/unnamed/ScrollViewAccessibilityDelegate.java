/*
 * Accessibility delegate for a NestedScrollView host that reports it as a ScrollView, exposes its
 * scroll position and range, and handles page scroll actions. Node info offers backward and up
 * only when the view is scrolled below the top, and forward and down only when it is short of the
 * end of its range. performAccessibilityAction first lets the superclass handle the action, then
 * moves by one visible page clamped between 0 and the scroll range, using the host's t method with
 * a true flag.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateBase {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // The cast makes this delegate throw ClassCastException when attached to any view that is
        // not a NestedScrollView.
        NestedScrollView scrollView = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        boolean scrollable = scrollView.getScrollRange() > 0;
        event.setScrollable(scrollable);
        event.setScrollX(scrollView.getScrollX());
        event.setScrollY(scrollView.getScrollY());
        event.setMaxScrollX(scrollView.getScrollX());
        // The vertical maximum is the scroll range, so a range of 0 also yields a non-scrollable
        // event.
        event.setMaxScrollY(scrollView.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        AccessibilityNodeInfo nodeInfo = info.mInfo;
        // Base node setup goes through the wrapped platform delegate, using the raw
        // AccessibilityNodeInfo held in mInfo.
        this.delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
        NestedScrollView scrollView = (NestedScrollView) host;
        nodeInfo.setClassName(ScrollView.class.getName());
        // A disabled host gets only the class name: no scrollable flag and no scroll actions.
        if (scrollView.isEnabled()) {
            int scrollRange = scrollView.getScrollRange();
            if (scrollRange > 0) {
                nodeInfo.setScrollable(true);
                if (scrollView.getScrollY() > 0) {
                    nodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.mAction);
                    nodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_UP.mAction);
                }
                if (scrollView.getScrollY() < scrollRange) {
                    nodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_FORWARD.mAction);
                    nodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_DOWN.mAction);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        if (super.performAccessibilityAction(host, action, arguments)) {
            return true;
        }
        NestedScrollView scrollView = (NestedScrollView) host;
        if (!scrollView.isEnabled()) {
            return false;
        }

        // Page height starts as the view height and is replaced by the globally visible height
        // when the view has no transform and some of it is on screen, so a partly clipped view
        // scrolls by what is actually shown.
        int visibleHeight = scrollView.getHeight();
        Rect visibleRect = new Rect();
        if (scrollView.getMatrix().isIdentity()) {
            boolean getGlobal = scrollView.getGlobalVisibleRect(visibleRect);
            if (getGlobal) {
                visibleHeight = visibleRect.height();
            }
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case android.R.id.accessibilityActionScrollDown:
                // Example: visible height 800 with 20 padding at top and bottom gives a page of
                // 760; at scrollY 1000 with range 1500 the target is min(1760, 1500) = 1500.
                int pageHeight = (visibleHeight - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
                int targetY = Math.min(scrollView.getScrollY() + pageHeight, scrollView.getScrollRange());
                // Returning false when already at the limit tells the caller the action was not
                // consumed.
                if (targetY == scrollView.getScrollY()) {
                    return false;
                }
                // t takes deltas, so the first argument also brings the horizontal position back
                // to 0.
                scrollView.t(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), true);
                return true;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case android.R.id.accessibilityActionScrollUp:
                int scrollHeight = (visibleHeight - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
                // Example: at scrollY 500 with a 760 page the target clamps to 0.
                targetY = Math.max(scrollView.getScrollY() - scrollHeight, 0);
                if (targetY == scrollView.getScrollY()) {
                    return false;
                }
                scrollView.t(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), true);
                return true;
            default: return false;
        }
    }
}

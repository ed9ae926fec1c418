/*
 * Static accessibility and unhandled-key helpers for Android views. They call the platform API on
 * newer SDK levels and otherwise fall back to view tags and reflection. Below SDK 28, pane titles
 * live in the tag_accessibility_pane_title tag, and setting one installs a compat delegate, stores
 * the tag and announces the change through sendAccessibilityStateChanged. The shared paneListener
 * maps views that have a pane title to their visibility at registration and is added to them as
 * attach and layout listener. The reflected delegate field and the reflectionFailed flag are
 * static state shared by every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.telrafen.railroads2.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewAccessibilityHelper {
    /**
     * One listener instance serves every view; visibleViews maps each titled view to whether it
     * was shown in a visible window when registered.
     */
    public static final PaneListener paneListener = new PaneListener();
    /**
     * Cached handle to View's private delegate field, looked up once; reflectionFailed stops
     * further attempts after any error.
     */
    public static Field mAccessibilityDelegateField;
    public static boolean reflectionFailed;

    public static boolean dispatchUnhandledKeyEvent(View paramView, KeyEvent paramKeyEvent) {
        // On SDK 28 and above nothing is done here and false is returned. Below it, a per-view
        // dispatcher is kept in the tag_unhandled_key_event_manager tag and created empty on first
        // use.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList localPool = UnhandledKeyDispatcher.sPool;
            UnhandledKeyDispatcher localUnhandledKeyEventManager = (UnhandledKeyDispatcher) paramView.getTag(R.id.tag_unhandled_key_event_manager);
            Reference localWeakReference = null;
            if (localUnhandledKeyEventManager == null) {
                localUnhandledKeyEventManager = new UnhandledKeyDispatcher();
                localUnhandledKeyEventManager.trackedViews = null;
                localUnhandledKeyEventManager.mViewTags = null;
                localUnhandledKeyEventManager.mRootView = null;
                paramView.setTag(R.id.tag_unhandled_key_event_manager, localUnhandledKeyEventManager);
            }
            Reference localLastEvent = localUnhandledKeyEventManager.mRootView;
            // the same event is only handled once
            if (localLastEvent == null || localLastEvent.get() != paramKeyEvent) {
                // The event is held weakly, so remembering it keeps nothing alive.
                localUnhandledKeyEventManager.mRootView = new WeakReference<>(paramKeyEvent);
                SparseArray localSparseArray1 = localUnhandledKeyEventManager.mViewTags;
                if (localSparseArray1 == null) {
                    localSparseArray1 = new SparseArray<>();
                    localUnhandledKeyEventManager.mViewTags = localSparseArray1;
                }
                // Action 1 is KeyEvent.ACTION_UP. On key up, the view recorded for this key code
                // is taken out of mViewTags, so a later lookup for the same key finds no entry.
                if (paramKeyEvent.getAction() == 1) {
                    int k = localSparseArray1.indexOfKey(paramKeyEvent.getKeyCode());
                    if (k >= 0) {
                        localWeakReference = (WeakReference) localSparseArray1.valueAt(k);
                        localSparseArray1.removeAt(k);
                    }
                }
                // For other actions, or when the key-up lookup found nothing, the entry is only
                // read and stays in place.
                if (localWeakReference == null) {
                    localWeakReference = (WeakReference) localSparseArray1.get(paramKeyEvent.getKeyCode());
                }
                if (localWeakReference != null) {
                    View localView = (View) localWeakReference.get();
                    // A recorded view that is attached and has a non-empty listener list leads to
                    // Log2.report and false. A recorded view in any other state, including one
                    // already collected, gives true.
                    if ((localView != null) && (localView.isAttachedToWindow())) {
                        ArrayList localListeners = (ArrayList) localView.getTag(R.id.tag_unhandled_key_listeners);
                        if (localListeners != null) {
                            int m = localListeners.size() - 1;
                            if (m >= 0) {
                                localListeners.get(m).getClass();
                                Log2.report();
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        // Reached on SDK 28 and above, for an event already seen, or when no view is recorded for
        // the key code.
        return false;
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View paramView) {
        // SDK 29 and above read the delegate directly; older levels read the private field by
        // reflection.
        if (Build.VERSION.SDK_INT >= 29)
            return AccessibilityApi29.getDelegate(paramView);
        if (!reflectionFailed)
            try {
                if (mAccessibilityDelegateField == null) {
                    mAccessibilityDelegateField = View.class.getDeclaredField("mAccessibilityDelegate");
                    mAccessibilityDelegateField.setAccessible(true);
                }
                // A field value that is not an AccessibilityDelegate, including null, yields null.
                Object localObject = mAccessibilityDelegateField.get(paramView);
                View.AccessibilityDelegate localAccessibilityDelegate2 = null;
                if ((localObject instanceof View.AccessibilityDelegate))
                    localAccessibilityDelegate2 = (View.AccessibilityDelegate) localObject;
                return localAccessibilityDelegate2;
            } catch (Throwable localThrowable) {
                // Any failure, from lookup through access, is remembered, so every later call
                // below SDK 29 returns null at once without retrying.
                reflectionFailed = true;
            }
        return null;
    }

    public static void sendAccessibilityStateChanged(View paramView, int paramInt) {
        // Does nothing when accessibility is disabled.
        AccessibilityManager localAccessibilityManager = (AccessibilityManager) paramView.getContext().getSystemService("accessibility");
        if (localAccessibilityManager.isEnabled()) {
            int i = Build.VERSION.SDK_INT;
            CharSequence localCharSequence1;
            if (i >= 28) {
                localCharSequence1 = AccessibilityApi28.getPaneTitle(paramView);
            } else {
                // Below SDK 28 the pane title is the tag value, and a tag that is not a
                // CharSequence counts as no title.
                Object localTag = paramView.getTag(R.id.tag_accessibility_pane_title);
                if (!(CharSequence.class.isInstance(localTag))) {
                    localTag = null;
                }
                localCharSequence1 = (CharSequence) localTag;
            }
            // A pane counts as visible only when it has a title, the view is shown and its window
            // visibility is 0 (View.VISIBLE).
            boolean bool = ((localCharSequence1 != null) && (paramView.isShown()) && (paramView.getWindowVisibility() == 0));
            if ((paramView.getAccessibilityLiveRegion() != 0) || (bool)) {
                AccessibilityEvent localAccessibilityEvent2 = AccessibilityEvent.obtain();
                int j;
                // Event type 32 is TYPE_WINDOW_STATE_CHANGED, used for a visible pane. 2048 is
                // TYPE_WINDOW_CONTENT_CHANGED, used for a live region alone. The caller's change
                // type is copied onto either.
                if (bool) {
                    j = 32;
                } else {
                    j = 2048;
                }
                localAccessibilityEvent2.setEventType(j);
                localAccessibilityEvent2.setContentChangeTypes(paramInt);
                if (bool) {
                    List localList = localAccessibilityEvent2.getText();
                    CharSequence localCharSequence2;
                    if (i >= 28) {
                        localCharSequence2 = AccessibilityApi28.getPaneTitle(paramView);
                    } else {
                        Object localObject = paramView.getTag(R.id.tag_accessibility_pane_title);
                        if (!(CharSequence.class.isInstance(localObject))) {
                            localObject = null;
                        }
                        localCharSequence2 = (CharSequence) localObject;
                    }
                    localList.add(localCharSequence2);
                    // An importance of 0 (auto) is raised to 1 (yes) so the announced pane is not
                    // skipped.
                    if (paramView.getImportantForAccessibility() == 0) {
                        paramView.setImportantForAccessibility(1);
                    }
                }
                paramView.sendAccessibilityEventUnchecked(localAccessibilityEvent2);
                return;
            }
            AccessibilityEvent localAccessibilityEvent1;
            // Change type 32 is CONTENT_CHANGE_TYPE_PANE_DISAPPEARED. The event is built from the
            // view's own initialize and populate calls, carries the pane title, and goes straight
            // to the AccessibilityManager rather than through the parent.
            if (paramInt == 32) {
                localAccessibilityEvent1 = AccessibilityEvent.obtain();
                paramView.onInitializeAccessibilityEvent(localAccessibilityEvent1);
                localAccessibilityEvent1.setEventType(32);
                localAccessibilityEvent1.setContentChangeTypes(paramInt);
                localAccessibilityEvent1.setSource(paramView);
                paramView.onPopulateAccessibilityEvent(localAccessibilityEvent1);
                List localList = localAccessibilityEvent1.getText();
                CharSequence localCharSequence3;
                if (i >= 28) {
                    localCharSequence3 = AccessibilityApi28.getPaneTitle(paramView);
                } else {
                    Object localObject = paramView.getTag(R.id.tag_accessibility_pane_title);
                    if (!(CharSequence.class.isInstance(localObject))) {
                        localObject = null;
                    }
                    localCharSequence3 = (CharSequence) localObject;
                }
                localList.add(localCharSequence3);
                localAccessibilityManager.sendAccessibilityEvent(localAccessibilityEvent1);
            } else if (paramView.getParent() != null) {
                ViewParent localViewParent = paramView.getParent();
                try {
                    localViewParent.notifySubtreeAccessibilityStateChanged(paramView, paramView, paramInt);
                } catch (AbstractMethodError localAbstractMethodError) {
                    StringBuilder localStringBuilder = new StringBuilder();
                    localStringBuilder.append(paramView.getParent().getClass().getSimpleName());
                    localStringBuilder.append(" does not fully implement ViewParent");
                    Log.e("ViewCompat", localStringBuilder.toString(), localAbstractMethodError);
                }
            }
        }
    }

    public static void saveViewAttributes(View paramView, Context paramContext, int[] paramArrayOfInt, AttributeSet paramAttributeSet, TypedArray paramTypedArray, int paramInt) {
        // Only SDK 29 and above save anything, passing 0 as the final argument; older levels do
        // nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            AccessibilityApi29.saveAttributes(paramView, paramContext, paramArrayOfInt, paramAttributeSet, paramTypedArray, paramInt, 0);
        }
    }

    public static void setAccessibilityDelegate(View paramView, CompatDelegate paramAccessibilityDelegateCompat) {
        // Clearing with null while the current delegate is a DelegateWrapper installs a fresh
        // CompatDelegate instead, so the view keeps a compat delegate.
        if ((paramAccessibilityDelegateCompat == null) && ((getAccessibilityDelegate(paramView) instanceof DelegateWrapper))) {
            paramAccessibilityDelegateCompat = new CompatDelegate();
        }
        // As on the pane path, an automatic importance is made explicit before the delegate
        // changes.
        if (paramView.getImportantForAccessibility() == 0) {
            paramView.setImportantForAccessibility(1);
        }
        View.AccessibilityDelegate localAccessibilityDelegate = null;
        // A null compat delegate clears the view's framework delegate.
        if (paramAccessibilityDelegateCompat != null) {
            localAccessibilityDelegate = paramAccessibilityDelegateCompat.frameworkDelegate;
        }
        paramView.setAccessibilityDelegate(localAccessibilityDelegate);
    }

    public static void setAccessibilityPaneTitle(View paramView, CharSequence paramCharSequence) {
        int i = Build.VERSION.SDK_INT;
        // SDK 28 and above hand the title to the platform. Below it, the change applies only when
        // the new title differs from the stored tag by TextUtils.equals, so repeating a title
        // sends no event.
        if (i >= 28) {
            AccessibilityApi28.setPaneTitle(paramView, paramCharSequence);
        } else {
            CharSequence localCharSequence;
            if (i >= 28) {
                localCharSequence = AccessibilityApi28.getPaneTitle(paramView);
            } else {
                Object localTag = paramView.getTag(R.id.tag_accessibility_pane_title);
                if (!(CharSequence.class.isInstance(localTag))) {
                    localTag = null;
                }
                localCharSequence = (CharSequence) localTag;
            }
            if (!TextUtils.equals(localCharSequence, paramCharSequence)) {
                // An existing DelegateWrapper supplies its compat object, any other framework
                // delegate is wrapped in a new CompatDelegate, and no delegate gets a fresh one.
                // Either way, a compat delegate is installed before the title is stored.
                View.AccessibilityDelegate localAccessibilityDelegate = getAccessibilityDelegate(paramView);
                Object localObject = null;
                if (localAccessibilityDelegate != null) {
                    if ((localAccessibilityDelegate instanceof DelegateWrapper)) {
                        localObject = ((DelegateWrapper) localAccessibilityDelegate).compat;
                    } else {
                        localObject = new CompatDelegate(localAccessibilityDelegate);
                    }
                }
                if (localObject == null)
                    localObject = new CompatDelegate();
                setAccessibilityDelegate(paramView, (CompatDelegate) localObject);
                paramView.setTag(R.id.tag_accessibility_pane_title, paramCharSequence);
                // Change type 8 is CONTENT_CHANGE_TYPE_PANE_TITLE. The tag is set first so that
                // the event reads the new title.
                sendAccessibilityStateChanged(paramView, 8);
            }
        }
        // This registration runs on every SDK level, whether or not the title changed.
        PaneListener localPaneListenerCompat = paneListener;
        if (paramCharSequence != null) {
            // A non-null title records the view's current visibility and adds the attach listener.
            // The layout listener is added now only if the view is already attached.
            localPaneListenerCompat.visibleViews.put(paramView, Boolean.valueOf(paramView.isShown() && (paramView.getWindowVisibility() == 0)));
            paramView.addOnAttachStateChangeListener(localPaneListenerCompat);
            if (paramView.isAttachedToWindow())
                paramView.getViewTreeObserver().addOnGlobalLayoutListener(localPaneListenerCompat);
        } else {
            // A null title removes the view from the map and detaches both listeners.
            localPaneListenerCompat.visibleViews.remove(paramView);
            paramView.removeOnAttachStateChangeListener(localPaneListenerCompat);
            paramView.getViewTreeObserver().removeOnGlobalLayoutListener(localPaneListenerCompat);
        }
    }
}

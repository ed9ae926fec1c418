/*
 * Walks a view tree looking for views registered in a weak map of key-listening views. It visits
 * children from last to first before the view itself, and consults the last listener stored in
 * each registered view's tag.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telrafen.railroads2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyDispatcher {
    public static final ArrayList sPool = new ArrayList();
    public WeakHashMap mKeyListenedViews;
    public SparseArray mViewTags;
    public WeakReference mRootView;

    /**
     * A null map, or a view that is not in it, ends the walk at that point. The first non-null
     * result from a child is returned at once.
     */
    public final View dispatchUnhandledKey(View view) {
        WeakHashMap keyListenedViews = this.mKeyListenedViews;
        if(keyListenedViews != null && keyListenedViews.containsKey(view)) {
            if((view instanceof ViewGroup)) {
                ViewGroup group = (ViewGroup)view;
                for(int i = group.getChildCount() - 1; i >= 0; --i) {
                    View result = this.dispatchUnhandledKey(group.getChildAt(i));
                    if(result != null) {
                        return result;
                    }
                }
            }

            ArrayList listeners = (ArrayList)view.getTag(R.id.tag_unhandled_key_listeners);
            if(listeners != null) {
                // only the last listener in the list is consulted
                int last = listeners.size() - 1;
                if(last >= 0) {
                    // getClass throws NullPointerException when the last entry is null, before the
                    // listener notification runs.
                    listeners.get(last).getClass();
                    Log2.notifyListener();
                }
            }
        }

        return null;
    }
}

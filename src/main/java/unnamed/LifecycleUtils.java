/*
 * Sets up lifecycle dispatch on an Activity and lets callers register an observer with the
 * activity's lifecycle registry.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class LifecycleUtils {
    /**
     * From API 29 this also registers activity lifecycle callbacks. The tag lookup adds the
     * dispatcher fragment only once per activity, and executePendingTransactions attaches it now
     * rather than when the commit is processed later.
     */
    public static void installLifecycleDispatcher(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new DispatcherFragment.Callbacks());
        }

        FragmentManager fm = activity.getFragmentManager();
        if (fm.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fm.beginTransaction().add(new DispatcherFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fm.executePendingTransactions();
        }

    }

    public static void attachLifecycleObserver(Activity activity, LifecycleEvent observer) {
        // Does nothing if the activity is not a LifecycleOwner or has no registry.
        if (activity instanceof LifecycleOwner) {
            androidx.lifecycle.a lifecycle = ((LifecycleOwner)activity).getLifecycleRegistry();
            if (lifecycle != null) {
                lifecycle.d(observer);
            }
        }
    }

}

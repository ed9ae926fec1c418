/*
 * On each activity creation, reads ModuleInfo.version and installs the lifecycle dispatcher on
 * that activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class LifecycleCallbacks extends ActivityCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getClass throws NullPointerException for a null activity before any other step runs.
        activity.getClass();
        int version = ModuleInfo.version;
        LifecycleUtils.installLifecycleDispatcher(activity);
    }

}

/*
 * Connection wrapper that passes a binder, a package name and an int straight to ConnectionBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle extends ConnectionBase {
    public BinderHandle(IBinder binder, String pkg, int conn)
    {
        super(binder, pkg, conn);
    }
}

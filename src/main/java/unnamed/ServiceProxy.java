/*
 * Adds no behaviour: the constructor passes the binder, string and int straight to ConnectionBase.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy
extends ConnectionBase
{
    public ServiceProxy(IBinder paramIBinder, String paramString, int paramInt)
    {
        super(paramIBinder, paramString, paramInt);
    }
}

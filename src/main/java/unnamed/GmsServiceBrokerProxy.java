/*
 * Client-side binder proxy that sends a single getService call. It writes the interface token, the
 * callback binder, a presence flag and the request, then transacts code 46 synchronously and
 * rethrows any exception the remote side reports.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class GmsServiceBrokerProxy implements IInterface
{
    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder binder)
    {
        this.binder = binder;
    }

    public final void getService(ServiceCallback callback, ConnectionRequest request)
    {
        try
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback);
                // The 1 marks a non-null request ahead of its parcelled body.
                data.writeInt(1);
                IntCreator.writeToParcel(request, data, 0);
                binder.transact(46, data, reply, 0);
                // Rethrows an exception that the remote side wrote into the reply.
                reply.readException();
            } finally
            {
                // Both parcels go back to the pool even when the transaction or reading the reply
                // fails.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown)
        {
            // checked exceptions such as RemoteException pass through undeclared
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return binder;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

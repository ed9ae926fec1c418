/*
 * Base for Binder client proxies. obtainData starts a request parcel stamped with the interface
 * descriptor, the caller writes arguments into it, and transact sends it with a transaction code
 * and returns the reply, which the caller then owns.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConnectionBase implements IInterface
{

    public final int version;
    public final IBinder remote;
    public final String descriptor;

    public ConnectionBase(IBinder iBinder, String str, int i)
    {
        this.version = i;
        this.remote = iBinder;
        this.descriptor = str;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder()
    {
        int i = this.version;
        return this.remote;
    }

    public Parcel obtainData()
    {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request parcel is recycled in the finally block whatever happens. The reply is recycled
     * here when a RuntimeException escapes; on success it goes to the caller, who must recycle it.
     * readException rethrows any exception the remote side wrote into the reply.
     */
    public Parcel transact(Parcel parcel, int i) throws RemoteException
    {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {

            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}

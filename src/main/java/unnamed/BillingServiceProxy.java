/*
 * Client-side binder calls for the BillingService interface. Each method writes its arguments into
 * a Parcel in a fixed order, sends it with a numeric transaction code through the inherited
 * helpers, and decodes the reply as an int or as a Bundle read by BundleCodec. A writeInt(1)
 * before each Bundle is the usual Parcelable presence marker. The Bundle is then written
 * unconditionally, so Bundle arguments must be non-null. Reply parcels are recycled once read.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BillingServiceProxy extends ConnectionBase implements BillingService {
	/**
	 * Binder, descriptor and id pass unchanged to ConnectionBase.
	 */
	public BillingServiceProxy(IBinder binder, String descriptor, int id) { super(binder, descriptor, id); }

	/**
	 * The order of the writes is the contract with the remote side, which reads version, package
	 * name and type in this sequence. The result is the reply's first int.
	 */
	public final int queryIntResult(int version, String packageName, String type) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(version);
		data.writeString(packageName);
		data.writeString(type);
		Parcel reply = transactAndReply(data, 1);
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	public final int queryIntResultWithBundle(int version, String packageName, String type, Bundle extras) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(version);
		data.writeString(packageName);
		data.writeString(type);
		// Presence marker for the Bundle that follows.
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		Parcel reply = transactAndReply(data, 10);
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	public final Bundle queryBundleWithExtras(String source, String packageName, Bundle extras) throws RemoteException {
		Parcel data = obtainData();
		// Version is fixed at 9 here rather than taken from a parameter.
		data.writeInt(9);
		data.writeString(source);
		data.writeString(packageName);
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		Parcel reply = transactAndReply(data, 902);
		// The cast assumes BundleCodec yields a Bundle for this transaction.
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final Bundle queryBundle(String source, String packageName, String type) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(3);
		data.writeString(source);
		data.writeString(packageName);
		data.writeString(type);
		// A null string fills the fourth string slot, so the service still reads four strings
		// after the version.
		data.writeString(null);
		Parcel reply = transactAndReply(data, 3);
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final Bundle queryBundleWithParams(int version, String packageName, String itemId, String type, Bundle extras) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(version);
		data.writeString(packageName);
		data.writeString(itemId);
		data.writeString(type);
		data.writeString(null);
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		Parcel reply = transactAndReply(data, 8);
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final Bundle queryInAppBundle(String packageName, String token) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(3);
		data.writeString(packageName);
		// The type slot is always the literal "inapp"; callers choose only package and token.
		data.writeString("inapp");
		data.writeString(token);
		Parcel reply = transactAndReply(data, 4);
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final Bundle queryInAppBundleWithExtras(int version, String packageName, String token, Bundle extras) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(version);
		data.writeString(packageName);
		data.writeString("inapp");
		data.writeString(token);
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		Parcel reply = transactAndReply(data, 11);
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final Bundle queryBundleWithTwoExtras(int version, String packageName, String type, Bundle firstExtras, Bundle secondExtras) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(version);
		data.writeString(packageName);
		data.writeString(type);
		data.writeInt(1);
		firstExtras.writeToParcel(data, 0);
		// Each Bundle gets its own marker, so the service reads two Parcelables in sequence.
		data.writeInt(1);
		secondExtras.writeToParcel(data, 0);
		Parcel reply = transactAndReply(data, 901);
		Bundle result = (Bundle)BundleCodec.readParcelable(reply);
		reply.recycle();
		return result;
	}

	public final void registerCallback(String packageName, Bundle extras, Callback2 callback) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(25);
		data.writeString(packageName);
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		// The callback is sent as a strong binder so the remote side can call back into this
		// process.
		data.writeStrongBinder(callback);
		try {
			// Flag 1 is IBinder.FLAG_ONEWAY: the call does not wait, so no reply parcel is passed
			// and nothing is read back.
			remote.transact(2101, data, null, 1);
		} finally {
			// Recycles the request whether or not transact throws.
			data.recycle();
		}
	}
		
}

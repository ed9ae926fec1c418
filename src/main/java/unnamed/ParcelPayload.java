package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a bundle of extras, an array of {@link Key} items, an int value and a
 * {@link RouteParcel}.
 */
final public class ParcelPayload extends AbstractParcelable {

	/** Extra key-value pairs; written only when not null. */
	public Bundle        extras;

	/** Int value written as field 3. */
	public int           version;

	/** The items carried by this payload. */
	public Key[]  items;

	/** Parcelable written as field 4. */
	public RouteParcel metadata;

	/**
	 * Writes the payload as a header-framed object.
	 * @param dest The destination parcel.
	 * @param flags Flags for parceling behavior.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int start = BuildInfo.beginHeader(dest, 20293);
		Bundle extras = this.extras;
		if (extras != null) {
			int extrasStart = BuildInfo.beginHeader(dest, 1);
			dest.writeBundle(extras);
			BuildInfo.endHeader(dest, extrasStart);
		}
		BuildInfo.writeTypedArray(dest, 2, this.items, flags);
		BuildInfo.writeSizeHeader(dest, 3, 4);
		dest.writeInt(this.version);
		BuildInfo.writeParcelable(dest, 4, this.metadata, flags);
		BuildInfo.endHeader(dest, start);
	}

	////////////////////////////////////////////////////////////////////////////

	/** Creator instance for parcel deserialization. */
	public static final Parcelable.Creator<ParcelPayload> CREATOR = new IntCreator(17);

}

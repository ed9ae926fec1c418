/*
 * Holds route settings and writes them to an Android Parcel as one header-framed record with six
 * numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class RouteParcel extends AbstractParcelable
{
	public static final Parcelable.Creator<RouteParcel> CREATOR = new IntCreator(18);

	public final ParcelableStatus config;
	public final boolean enabled;
	public final boolean visible;
	public final int[] typeIds;
	public final int priority;
	public final int[] extraIds;

	public @Override void writeToParcel(Parcel dest, int flags)
	{
		// beginHeader returns a position that finishHeader uses at the end to close the outer
		// record; the fields must be written in between.
		int size = ParcelWriter.beginHeader(dest, 20293);
		ParcelWriter.writeParcelable(dest, 1, config, flags);
		// Each fixed-size field gets a header with its number and size 4, followed by one int;
		// booleans are written as 1 or 0.
		ParcelWriter.writeHeader(dest, 2, 4);
		dest.writeInt(enabled ? 1 : 0);
		ParcelWriter.writeHeader(dest, 3, 4);
		dest.writeInt(visible ? 1 : 0);
		// A null array is skipped entirely, so field 4 or 6 is absent from the parcel instead of
		// written as empty.
		if(typeIds != null)
		{
			int pos = ParcelWriter.beginHeader(dest, 4);
			dest.writeIntArray(typeIds);
			ParcelWriter.finishHeader(dest, pos);
		}
		ParcelWriter.writeHeader(dest, 5, 4);
		dest.writeInt(priority);
		if(extraIds != null)
		{
			int pos = ParcelWriter.beginHeader(dest, 6);
			dest.writeIntArray(extraIds);
			ParcelWriter.finishHeader(dest, pos);
		}
		ParcelWriter.finishHeader(dest, size);
	}

	public RouteParcel(ParcelableStatus config, boolean enabled, boolean visible, int[] types, int priority, int[] extra)
	{
		this.config = config;
		this.enabled = enabled;
		this.visible = visible;
		this.typeIds = types;
		this.priority = priority;
		this.extraIds = extra;
	}
}

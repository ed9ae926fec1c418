/*
 * Carries five immutable status values and writes them to a Parcel as a framed record: BuildInfo
 * begins a header and saves the start, one four-byte field follows per value under ids 1 to 5, and
 * the frame is closed against that start.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatus extends AbstractParcelable
{
	public static final Parcelable.Creator<ParcelableStatus> CREATOR = new IntCreator(13);
	
	public final int type;
	public final boolean enabled;
	public final boolean visible;
	public final int priority;
	public final int count;
	
	public ParcelableStatus(int type, boolean enabled, boolean visible, int priority, int count)
	{
		this.type = type;
		this.enabled = enabled;
		this.visible = visible;
		this.priority = priority;
		this.count = count;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		final int start = BuildInfo.beginHeader(dest, 20293);
		
		BuildInfo.writeFieldHeader(dest, 0x1, 4);
		dest.writeInt(this.type);
		
		BuildInfo.writeFieldHeader(dest, 0x2, 4);
		// Booleans are written as ints, 1 or 0, so every field keeps the same declared size of 4.
		dest.writeInt(this.enabled ? 1 : 0);
		
		BuildInfo.writeFieldHeader(dest, 0x3, 4);
		dest.writeInt(this.visible ? 1 : 0);
		
		BuildInfo.writeFieldHeader(dest, 0x4, 4);
		dest.writeInt(this.priority);
		
		BuildInfo.writeFieldHeader(dest, 0x5, 4);
		dest.writeInt(this.count);
		
		BuildInfo.finishHeader(dest, start);
	}
}

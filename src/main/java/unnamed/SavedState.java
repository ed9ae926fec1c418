/*
 * Base Parcelable for saved view state that chains to a parent state. EMPTY_STATE marks "no
 * parent": the public constructor stores it as null, and the parcel constructor turns a null read
 * back into EMPTY_STATE.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
	public static final EmptySavedState EMPTY_STATE;
	public static final Parcelable.Creator<SavedState> CREATOR;
	public final Parcelable superState;

	public SavedState(Parcelable superState) {
		super();
		// A null superState is logged and then rejected by throwing a NullPointerException;
		// callers with no parent pass EMPTY_STATE.
		if(superState == null) {
			Log2.d("superState must not be null");
			throw null;
		}
		Parcelable sr = superState == EMPTY_STATE ? null : superState;
		this.superState = sr;
	}

	static {
		EMPTY_STATE = new EmptySavedState();
		CREATOR = new ParcelCreator(0);
	}

	public final int describeContents() {
		return 0;
	}

	/**
	 * The parent state is written first, matching the read order of the parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(this.superState, flags);
	}

	public SavedState() {
		super();
		this.superState = null;
	}

	public SavedState(Parcel in, ClassLoader loader) {
		super();
		Parcelable superState = in.readParcelable(loader);
		Parcelable p = superState == null ? EMPTY_STATE : superState;
		this.superState = p;
	}
}

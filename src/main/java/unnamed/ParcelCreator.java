/*
 * Android Parcelable creator whose type decides what it rebuilds. Type 0 returns the shared
 * SavedState.EMPTY_STATE, and any other type builds a ParcelState from the parcel. Both
 * createFromParcel overloads follow these rules; the one without a loader passes null. newArray
 * makes arrays of the matching class.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }


    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (type) {
            case 0 -> {
                Parcelable superState = in.readParcelable(loader);
                // Only a null nested parcelable is accepted; anything else goes to
                // Errors.illegalState, and null is returned if that call comes back.
                if (superState == null) {
                    return SavedState.EMPTY_STATE;
                }
                Errors.illegalState("superState must be null");
                return null;
            }
            default -> {
                return new ParcelState(in, loader);
            }
        }
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (type) {
            case 0 -> {
                // A null loader makes the parcel fall back to its default class loader.
                Parcelable superState = in.readParcelable(null);
                if (superState == null) {
                    return SavedState.EMPTY_STATE;
                }
                Errors.illegalState("superState must be null");
                return null;
            }
            default -> {
                return new ParcelState(in, null);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0 -> {
                return new SavedState[size];
            }
            default -> {
                return new ParcelState[size];
            }
        }
    }
}

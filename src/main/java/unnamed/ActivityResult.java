/*
 * Parcelable pair of an activity result code and an optional Intent. The Parcel constructor reads
 * fields in the same order that writeToParcel writes them: the code, then a 0/1 presence flag,
 * then the Intent only when the flag is 1.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
   public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(0);
   public final int resultCode;
   public final Intent data;

   public ActivityResult(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }

   public ActivityResult(Parcel in) {
      this.resultCode = in.readInt();
      Intent intent = null;
      // A flag of 0 means data was null when written, so no Intent bytes follow and data stays
      // null.
      if (in.readInt() != 0) {
         intent = Intent.CREATOR.createFromParcel(in);
      }

      this.data = intent;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final String toString() {
      String label;
      // -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED. Any other code, such as 5,
      // prints as its number.
      switch (this.resultCode) {
         case -1:
            label = "RESULT_OK";
            break;
         case 0:
            label = "RESULT_CANCELED";
            break;
         default:
            label = String.valueOf(this.resultCode);
      }

      return "ActivityResult{resultCode=" + label + ", data=" + String.valueOf(this.data) + "}";
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.resultCode);
      // The flag lets a null Intent round-trip. Without it, the reader could not tell whether
      // Intent bytes follow.
      int hasData;
      if (this.data == null) {
         hasData = 0;
      } else {
         hasData = 1;
      }

      dest.writeInt(hasData);
      if (this.data != null) {
         this.data.writeToParcel(dest, flags);
      }

   }
}

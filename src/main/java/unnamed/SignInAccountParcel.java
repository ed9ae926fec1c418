/*
 * Parcelable carrying a version, an Android Account, an int code and a GoogleSignInAccount, with
 * CREATOR an IntCreator built with 10. writeToParcel writes the four values as numbered fields
 * inside an object header that BuildInfo opens and then closes.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInAccountParcel extends AbstractParcelable {

    public static final Parcelable.Creator<SignInAccountParcel> CREATOR = new IntCreator(10);
    public final int version;
    public final Account account;
    public final int code;
    public final GoogleSignInAccount signInAccount;

    public SignInAccountParcel(int version, Account account, int code, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.code = code;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = BuildInfo.beginObjectHeader(parcel, 20293);
        // Int fields 1 and 3 each get a writeHeader call before writeInt, while fields 2 and 4 go
        // through writeParcelable with the caller's flags.
        BuildInfo.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        BuildInfo.writeParcelable(parcel, 2, this.account, flags);
        BuildInfo.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.code);
        BuildInfo.writeParcelable(parcel, 4, this.signInAccount, flags);
        // Takes the position returned by beginObjectHeader, so the two calls must bracket every
        // field write.
        BuildInfo.finishObjectHeader(parcel, headerPosition);
    }
}

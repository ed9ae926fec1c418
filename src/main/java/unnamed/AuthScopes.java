/*
 * Exposes an empty Token and builds profile and email Scope objects at class load.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final Token EMPTY = new Token(0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}

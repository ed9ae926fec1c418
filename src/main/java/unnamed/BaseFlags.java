/*
 * Abstract base that pairs the auth callback stub with a flags holder; DEFAULT is zero.
 */
package unnamed;

public abstract class BaseFlags extends AuthCallbackStub implements FlagsHolder {

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}

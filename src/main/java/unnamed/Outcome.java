/*
 * Success or failure result with an optional Throwable. Shared SUCCESS and FAILURE instances are
 * built at class load, except when BuildFlags.disabled is set, in which case both stay null.
 */
package unnamed;

public final class Outcome
{
    public static Outcome FAILURE;
    public static Outcome SUCCESS;
    public final boolean success;
    public final Throwable exception;

    static {
        if (BuildFlags.disabled) {
            FAILURE = null;
            SUCCESS = null;
        } else {
            FAILURE = new Outcome(false, null);
            SUCCESS = new Outcome(true, null);
        }
    }

    public Outcome(boolean success, Throwable exception) {
        this.success = success;
        this.exception = exception;
    }
}

/*
 * Base callback whose two queries return false unless a subclass overrides them.
 */
package unnamed;

public abstract class DefaultCallback {
    public boolean isEnabled() {
        return false;
    }

    public boolean canHandle(int[] handle) {
        return false;
    }
}

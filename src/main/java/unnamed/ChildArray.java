/*
 * Wraps a Child array as a Holder and keeps the reference it is given.
 */
package unnamed;

public final class ChildArray implements Holder {
    public final Child[] children;

    public ChildArray(Child[] children) {
        this.children = children;
    }
}

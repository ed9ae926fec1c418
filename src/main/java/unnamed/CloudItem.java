/*
 * Bundles position, velocity and size float arrays with an optional shader link. Through the
 * Copyable interface, create supplies a new blank instance.
 */
package unnamed;

public final class CloudItem implements Copyable {
    public final FloatArray positions = new FloatArray(20, 1);
    public final FloatArray velocities = new FloatArray(20, 1);
    public final FloatArray sizes = new FloatArray(20, 0);
    public LinkData shader = null;

    @Override
    public Object create() {
        return new CloudItem();
    }
}

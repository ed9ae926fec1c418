/*
 * create returns a new instance with a fresh matrix and a null snapshot, copying nothing.
 */
package unnamed;

public final class ElementFactory implements Copyable {

    public final Matrix4 matrix;

    public Snapshot snapshot;

    public ElementFactory() {
        this.matrix = new Matrix4();
    }

    @Override
    public final Object create() {
        return new ElementFactory();
    }
}

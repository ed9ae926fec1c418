/*
 * Pooled object whose create makes fresh instances and whose update loads a source float array, a
 * colour and an owner reference into the instance.
 */
package unnamed;

public final class ProjectionUpdater implements ObjectFactory {
    public final FloatArray2 data;
    public final Vector4 colour;
    public Owner owner;

    public ProjectionUpdater() {
        // allocated and discarded
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Vector4();
        new Vector4();
        new Vector4();
        new Vector4();
        new Matrix4();
        data = new FloatArray2(22, 1);
        colour = new Vector4();
    }

    @Override
    public final Object create() {
        return new ProjectionUpdater();
    }

    /**
     * Only owner is kept by reference; colour and source go into this object's own Vector4 and
     * FloatArray2 through set and copyFrom.
     */
    public final void update(FloatArray2 source, Vector4 colour, Owner owner) {
        this.owner = owner;
        this.colour.set(colour);
        data.copyFrom(source);
    }
}

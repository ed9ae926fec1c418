/*
 * Minimal draw record of a material, a mesh and its own matrix; create returns a new empty
 * instance for the Copyable interface.
 */
package unnamed;

public final class SimpleRenderItem implements Copyable {
    public LayoutBuilder material;
    public Mesh mesh;
    public final Matrix4 matrix;
    public SimpleRenderItem()
    {
        this.matrix = new Matrix4();
    }
    @Override
    public final Object create() {
        return new SimpleRenderItem();
    }
}

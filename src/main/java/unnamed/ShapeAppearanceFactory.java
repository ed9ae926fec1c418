/*
 * Copyable whose create returns a fresh instance rather than a copy. Each instance allocates its
 * own buffer, six matrices and four vectors, and its shapeType starts null.
 */
package unnamed;

public final class ShapeAppearanceFactory implements Copyable {
    public final FloatArray2 buffer = new FloatArray2(22, 1);
    public final Matrix4 edges = new Matrix4();
    public final Matrix4 cornerA = new Matrix4();
    public final Matrix4 cornerB = new Matrix4();
    public final Matrix4 cornerC = new Matrix4();
    public final Matrix4 cornerD = new Matrix4();
    public final Matrix4 cornerE = new Matrix4();
    public final Vector4 pointA = new Vector4();
    public final Vector4 pointB = new Vector4();
    public final Vector4 pointC = new Vector4();
    public final Vector4 pointD = new Vector4();
    public Mesh shapeType;

    @Override // unnamed.Copyable
    public final Object create() {
        return new ShapeAppearanceFactory();
    }
}

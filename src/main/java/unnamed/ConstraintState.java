/*
 * Holds the mesh, material, matrices and position used for one constraint, and create gives a new
 * blank instance for Copyable.
 */
package unnamed;

public final class ConstraintState implements Copyable {
    public final Matrix4 positions = new Matrix4();
    public final Matrix4 normals = new Matrix4();
    public final Vector4 transform = new Vector4();
    public Mesh mesh;
    public Material shape;

    @Override
    public Object create() {
        return new ConstraintState();
    }

    /**
     * Loads matrix and position into this object's final fields through set. It stores the
     * camera's result for the same matrix in normals, while mesh and shape are kept as plain
     * references.
     */
    public void bindState(Material shape, Matrix4 matrix, Mesh mesh, Camera2 camera, Vector4 position) {
        this.mesh = mesh;
        this.shape = shape;
        this.positions.set(matrix);
        this.mesh = mesh;
        this.transform.set(position);
        this.normals.set(camera.apply(matrix));
    }
}

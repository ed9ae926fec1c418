/*
 * Mutable record of two Matrix4 values, three FloatArrays and mesh and material references, all
 * set in one initialize call; create returns a new empty instance for the Copyable contract.
 */
package unnamed;

public final class ComponentState implements Copyable
{
    public final Matrix4 position;
    public final Matrix4 velocity;
    public final FloatArray inputSmootherA;
    public final FloatArray inputSmootherB;
    public final FloatArray inputSmootherC;
    public Mesh target;
    public Material source;

    public ComponentState() {
        this.position = new Matrix4();
        this.velocity = new Matrix4();
        this.inputSmootherA = new FloatArray(5, 1);
        this.inputSmootherB = new FloatArray(5, 1);
        this.inputSmootherC = new FloatArray(5, 0);
    }

    @Override
    public final Object create() {
        return new ComponentState();
    }

    /**
     * The matrix is stored as given in position and its camera2 projection in velocity; the first
     * two arrays are filled with assignFrom, the third with copyFrom, and the mesh and material
     * are kept by reference.
     */
    public final void initialize(final FloatArray floatArray, final FloatArray floatArray2, final FloatArray src, final Material source, final Matrix4 matrix4, final Mesh target, final Camera2 camera2) {
        this.position.set(matrix4);
        this.target = target;
        this.source = source;
        this.velocity.set(camera2.project(matrix4));
        this.inputSmootherA.assignFrom(floatArray);
        this.inputSmootherB.assignFrom(floatArray2);
        this.inputSmootherC.copyFrom(src);
    }
}

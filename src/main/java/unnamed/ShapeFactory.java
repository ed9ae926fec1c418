/*
 * Copyable holding a mesh, a material, a count, a weight and four float arrays. create returns a
 * fresh empty instance, and init fills one in from its arguments.
 */
package unnamed;

public final class ShapeFactory implements Copyable {
    public Material model;
    public final FloatArray2 pool = new FloatArray2(5, 1);
    public Mesh shape;
    public int count;
    public float weight;
    public final FloatArray topLeft = new FloatArray(5, 1);
    public final FloatArray topRight = new FloatArray(5, 1);
    public final FloatArray bottomRight = new FloatArray(5, 0);

    @Override // unnamed.Copyable
    public final Object create() {
        return new ShapeFactory();
    }

    /**
     * The array fields are final, so init fills this instance's own arrays from the arguments
     * through assignFrom or copyFrom, while mesh and material are stored as references.
     */
    public final void init(Mesh mesh, Material material, FloatArray2 floatArray2, int i, float f, FloatArray floatArray, FloatArray floatArray2a, FloatArray floatArray3) {
        this.topLeft.assignFrom(floatArray);
        this.topRight.assignFrom(floatArray2a);
        this.bottomRight.copyFrom(floatArray3);
        this.shape = mesh;
        this.model = material;
        this.pool.copyFrom(floatArray2);
        this.count = i;
        this.weight = f;
    }
}

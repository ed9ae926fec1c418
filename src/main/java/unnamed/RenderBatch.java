/*
 * Pooled render batch holding three float buffers, two matrices, a material and a mesh; configure
 * fills it and create() makes a fresh instance.
 */
package unnamed;

public final class RenderBatch implements Copyable {
    public final Matrix4 vertexList = new Matrix4();

    public final Matrix4 indexList = new Matrix4();

    public Material material;

    /**
     * positionBuffer and normalBuffer take their inputs through assignFrom and flagBuffer through
     * copyFrom. vertexList receives projViewMatrix and indexList the result of camera.project on
     * it.
     */
    public final void configure(
            FloatArray positionBuffer,
            FloatArray normalBuffer,
            FloatArray flagBuffer,
            Material material,
            Matrix4 projViewMatrix,
            Mesh mesh,
            Camera2 camera
    ) {
        this.positionBuffer.assignFrom(positionBuffer);
        this.normalBuffer.assignFrom(normalBuffer);
        this.flagBuffer.copyFrom(flagBuffer);
        this.mesh = mesh;
        this.material = material;
        this.vertexList.copyFrom(projViewMatrix);
        this.mesh = mesh;
        this.indexList.copyFrom(camera.project(projViewMatrix));
    }

    @Override
    public final Object create() {
        return new RenderBatch();
    }

    public final FloatArray normalBuffer = new FloatArray(5, 1);

    public Mesh mesh;

    public final FloatArray flagBuffer = new FloatArray(5, 0);

    public final FloatArray positionBuffer = new FloatArray(5, 1);
}

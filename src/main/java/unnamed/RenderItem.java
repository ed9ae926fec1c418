/*
 * Per-draw record pairing a mesh, material and shader with a local matrix, a world matrix combined
 * through the camera, and a visibility flag. greenColor and redColor are fixed RGBA values set at
 * construction. create returns a fresh empty instance.
 */
package unnamed;

public final class RenderItem implements Copyable {
    public final Matrix4 worldMatrix;
    public final Matrix4 localMatrix;
    public final Vector4 greenColor;
    public final Vector4 redColor;
    public Material shader;
    public Mesh mesh;
    public LayoutBuilder material;
    public boolean visible;
    public RenderItem()
    {
        this.worldMatrix = new Matrix4();
        this.localMatrix = new Matrix4();
        this.greenColor = new Vector4(0.0F, 1.0F, 0.0F, 1.0F);
        this.redColor = new Vector4(1.0F, 0.0F, 0.0F, 1.0F);
    }
    /**
     * Both matrices are copied into this record's own fields; the camera is used only to derive
     * worldMatrix.
     */
    public final void setup(Camera2 camera, LayoutBuilder material, Mesh mesh, Material shader, Matrix4 matrix, boolean visible) {
        this.material = material;
        this.mesh = mesh;
        this.shader = shader;
        this.localMatrix.copyFrom(matrix);
        this.visible = visible;
        this.worldMatrix.copyFrom(camera.combine(matrix));
    }
    @Override
    public final Object create() {
        return new RenderItem();
    }
}

/*
 * Render object that holds shader slot indices: setMatrix uploads a matrix to slotIndex, and
 * setRenderTarget binds the given texture to unit 1.
 */
package unnamed;

public final class RailropediaView extends RenderObject implements RenderSink {
    public ShaderProgram program;
    public int positionSlot;
    public int normalSlot;
    public int slotIndex;
    public int colorSlot;
    public int texCoordSlot;
    public int textureSlot;
    public int lightSlot;
    public int ambientSlot;
    public int alphaSlot;
    public int timeSlot;

    @Override
    public final void setMatrix(Matrix4 matrix) {
        bindMatrix(this.slotIndex, matrix);
    }

    @Override
    public final void setRenderTarget(GlTexture texture) {
        texture.bindToUnit1();
    }

    public RailropediaView() {
        super(0);
    }
}

/*
 * Holds the state for one lake draw and issues it through OpenGL ES 2.0. setup must run before
 * render: it stores the program, material, texture object and color, sets viewMatrix from the
 * given matrix and modelMatrix from the camera's transform of it. render binds the program and
 * diffuse texture, uploads both matrices and the color to the uniform locations held in
 * styledTextView's textSize, gravity and letterSpacing fields, then hands drawing to texture.
 */
package unnamed;

import android.opengl.GLES20;

public final class LakeRenderer implements Copyable {
    public final Matrix4 modelMatrix = new Matrix4();
    public final Matrix4 viewMatrix;
    public LayoutBuilder program;
    public final Vec4 colorVector;
    public Owner texture;
    public Material material;

    public LakeRenderer() {
        this.viewMatrix = new Matrix4();
        this.colorVector = new Vec4();
    }

    public final void setup(Camera2 camera, Matrix4 matrix4, LayoutBuilder program, Owner texture, Material material, Vec4 color) {

        this.program = program;
        this.viewMatrix.set(matrix4);
        this.texture = texture;
        this.material = material;
        this.colorVector.set(color);

        Matrix4 matrix = camera.getTransform(matrix4);
        this.modelMatrix.set(matrix);
    }


    public final void render(GameServices gameServices, StyledTextView styledTextView) {
        this.program.bind();
        GlTexture texture = this.material.diffuse;
        texture.bindToUnit0();
        GLES20.glUniformMatrix4fv(styledTextView.textSize, 1, false, this.modelMatrix.values, 0);
        GLES20.glUniformMatrix4fv(styledTextView.gravity, 1, false, this.viewMatrix.values, 0);
        GLES20.glUniform4fv(styledTextView.letterSpacing, 1, this.colorVector.values, 0);
        this.texture.render(gameServices);
    }


    /**
     * Returns a fresh, unset renderer, not one carrying this instance's state.
     */
    @Override // unnamed.Copyable
    public final Object create() {
        return new LakeRenderer();
    }
}

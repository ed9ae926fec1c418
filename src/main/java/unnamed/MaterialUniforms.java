/*
 * Per-draw record of a mesh with its matrices, colors and intensity. setup copies caller values
 * in, and applyUniforms uploads them to the uniform locations held in a StatusView and then
 * renders the mesh. create makes a fresh empty instance for the Copyable interface.
 */
package unnamed;

import android.opengl.GLES20;

public final class MaterialUniforms implements Copyable {
    public Mesh mesh;
    public final Matrix4 mvpMatrix;
    public final Matrix4 normalMatrix;
    public final Vector4 ambientColor;
    public final Vector4 diffuseColor;
    public final Vector4 specularColor;
    public float intensity;
    public MaterialUniforms()
    {
        this.mvpMatrix = new Matrix4();
        this.normalMatrix = new Matrix4();
        this.ambientColor = new Vector4();
        this.diffuseColor = new Vector4();
        this.specularColor = new Vector4();
    }
    /**
     * The StatusView fields serve as GL uniform locations, so they must belong to the program
     * currently in use, and setup must have run so mesh is non-null.
     */
    public final void applyUniforms(GameServices services, StatusView statusView) {
        GLES20.glUniformMatrix4fv(statusView.paddingTop, 1, false, this.mvpMatrix.values, 0);
        GLES20.glUniformMatrix4fv(statusView.paddingLeft, 1, false, this.normalMatrix.values, 0);
        GLES20.glUniform1f(statusView.paddingRight, this.intensity);
        GLES20.glUniform4fv(statusView.paddingBottom, 1, this.ambientColor.values, 0);
        GLES20.glUniform4fv(statusView.iconSize, 1, this.diffuseColor.values, 0);
        GLES20.glUniform4fv(statusView.textSize, 1, this.specularColor.values, 0);
        this.mesh.render(services);
    }
    public final void setup(Mesh mesh, Matrix4 matrix, float intensity, Vector4 ambient, Vector4 diffuse, Camera2 camera, Vector4 specular) {
        this.mesh = mesh;
        // Values are copied into this record's own matrices and vectors, so callers may change
        // their arguments after setup.
        this.mvpMatrix.copyFrom(matrix);
        this.mesh = mesh;
        this.intensity = intensity;
        this.ambientColor.copyFrom(ambient);
        this.diffuseColor.copyFrom(diffuse);
        this.specularColor.copyFrom(specular);
        // normalMatrix holds a copy of camera.combine(matrix), not the returned object itself.
        this.normalMatrix.copyFrom(camera.combine(matrix));
    }
    @Override
    public final Object create() {
        return new MaterialUniforms();
    }
}

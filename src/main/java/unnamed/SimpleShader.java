/*
 * Wraps the shadow-map shader program and caches the location of its mvp_matrix uniform, so
 * uploadMvpMatrix can set that uniform by location.
 */
package unnamed;

public final class SimpleShader extends RenderObject {
    public ShaderProgram program;
    public int mvpLocation;

    public SimpleShader(AssetContext assets) {
        super(0);
        this.program = assets.loadProgram("shadowmap.vert", "shadowmap.frag");
        this.mvpLocation = this.program.getUniformLocation("mvp_matrix");
    }

    public void uploadMvpMatrix(Matrix4 matrix4) {
        setMatrixUniform(this.mvpLocation, matrix4);
    }

    /**
     * Leaves program null and mvpLocation 0, so uploading a matrix only targets a real uniform
     * after the asset constructor.
     */
    public SimpleShader() {
        super(0);
    }
}

/*
 * Tree shader holder: the AssetContext constructor loads tree.vert and tree.frag and stores each
 * uniform location in the field matching its shader name. setMatrix uploads a matrix only to the
 * v_matrix location, and setRenderTarget binds the given texture to unit 1. The no-argument
 * constructor loads nothing, so shader stays null and every location stays 0.
 */
package unnamed;

public final class TreeRenderer extends RenderObject implements RenderSink {

    public ShaderProgram shader;
    public int vMatrixLoc;
    public int mMatrixLoc;
    public int pMatrixLoc;
    public int decLoc;
    public int albedoMapLoc;
    public int depthMapLoc;
    public int sunDirectionLoc;
    public int sunColorLoc;
    public int sunIntensityLoc;
    public int cameraPositionLoc;
    public int skyColorLoc;
    public int skyIntensityLoc;

    @Override
    public void setMatrix(Matrix4 matrix) {
        uploadMatrix(vMatrixLoc, matrix);
    }

    @Override
    public void setRenderTarget(GlTexture texture) {
        texture.bindToUnit1();
    }

    public TreeRenderer(AssetContext assets) {
        super(0);
        ShaderProgram program = assets.loadShader("tree.vert", "tree.frag");
        this.shader = program;
        // Locations are looked up once here, so later uploads need no name lookups.
        this.mMatrixLoc = program.getUniformLocation("m_matrix");
        this.vMatrixLoc = this.shader.getUniformLocation("v_matrix");
        this.pMatrixLoc = this.shader.getUniformLocation("p_matrix");
        this.decLoc = this.shader.getUniformLocation("dec");
        this.albedoMapLoc = this.shader.getUniformLocation("albedomap");
        this.depthMapLoc = this.shader.getUniformLocation("depthmap");
        this.sunDirectionLoc = this.shader.getUniformLocation("sun_direction");
        this.sunColorLoc = this.shader.getUniformLocation("sun_color");
        this.sunIntensityLoc = this.shader.getUniformLocation("sun_intensity");
        this.cameraPositionLoc = this.shader.getUniformLocation("camera_position");
        this.skyColorLoc = this.shader.getUniformLocation("sky_color");
        this.skyIntensityLoc = this.shader.getUniformLocation("sky_intensity");
    }

    public TreeRenderer() {
        super(0);
    }
}

/*
 * Shader wrapper for tree trunks. The asset constructor loads the trunk vertex shader with a
 * fragment variant chosen by BuildInfo.shaderVariant and caches every uniform location once, so
 * later calls need no name lookups. setMatrix writes the light projection uniform, and
 * setRenderTarget binds a texture to unit 1.
 */
package unnamed;

public final class TreeTrunkShader extends RenderObject implements RenderSink {

    public final int mode;

    public ShaderProgram program;
    public int mvpMatrixLocation;
    public int modelMatrixLocation;
    public int decLocation;
    public int lightProjectionLocation;
    public int albedoLocation;
    public int sunDirectionLocation;
    public int sunColorLocation;
    public int sunIntensityLocation;
    public int skyColorLocation;
    public int skyIntensityLocation;
    public int shadowMapLocation;

    public TreeTrunkShader(AssetContext assetContext) {
        super(0);
        mode = 1;
        program = assetContext.loadProgram("treetrunk.vert", "treetrunk_" + BuildInfo.shaderVariant + ".frag");
        mvpMatrixLocation = program.uniformLocation("mvp_matrix");
        modelMatrixLocation = program.uniformLocation("m_matrix");
        decLocation = program.uniformLocation("dec");
        lightProjectionLocation = program.uniformLocation("lib_light_projection_matrix");
        albedoLocation = program.uniformLocation("albedomap");
        sunDirectionLocation = program.uniformLocation("sun_direction");
        sunColorLocation = program.uniformLocation("sun_color");
        sunIntensityLocation = program.uniformLocation("sun_intensity");
        skyColorLocation = program.uniformLocation("sky_color");
        skyIntensityLocation = program.uniformLocation("sky_intensity");
        shadowMapLocation = program.uniformLocation("lib_shadowmap");
    }

    @Override
    public final void setMatrix(Matrix4 mat) {
        switch (this.mode) {
            // Both branches write the same uniform, so mode does not change what this call does.
            case 0 -> setUniformMatrix(lightProjectionLocation, mat);
            default -> setUniformMatrix(lightProjectionLocation, mat);
        }
    }

    @Override
    public final void setRenderTarget(GlTexture targetTexture) {
        switch (this.mode) {
            // As in setMatrix, both modes take the same action.
            case 0 -> targetTexture.bindToUnit1();
            default -> targetTexture.bindToUnit1();
        }
    }

    /**
     * Sets mode 0 and loads no program, so program stays null and every location stays 0.
     */
    public TreeTrunkShader() {
        super(0);
        mode = 0;
    }

}

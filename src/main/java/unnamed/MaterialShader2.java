/*
 * Holds a material shader program and its uniform locations, and binds textures to fixed texture
 * units. The loader constructor compiles material.vert with a fragment shader chosen by
 * BuildInfo.quality and looks up each uniform. The no-argument constructor only sets variant 1 and
 * loads nothing, so program stays null and every location stays 0. The texture callbacks bind to
 * units 0 to 3, and bindSamplers points the sampler uniforms at those same units, so the numbers
 * in both places must stay matched. In every switch both branches do the same thing.
 */
package unnamed;

import android.opengl.GLES20;

public final class MaterialShader2 extends RenderObject implements Lifecycle, RenderSink {
    public final int variant;
    public ShaderProgram program;
    public int albedoMap, materialMap, aoMap, shadowMap;
    public int cameraPosition, sunDirection, sunColor;
    public int sunIntensity, skyColor, skyIntensity;
    public int mvpMatrix, lightProjectionMatrix, modelMatrix;
    public int spotlightPositions, spotlightDirections, spotlightIntensities;
    /**
     * Activates the program first because glUniform1i writes to the program currently in use, then
     * maps albedomap to unit 0, materialmap to 1, aomap to 2 and lib_shadowmap to 3; it needs an
     * instance built by the loader constructor.
     */
    public void bindSamplers() {
        switch (variant) {
            case 0: {
                program.use();
                GLES20.glUniform1i(this.albedoMap, 0);
                GLES20.glUniform1i(this.materialMap, 1);
                GLES20.glUniform1i(this.aoMap, 2);
                GLES20.glUniform1i(this.shadowMap, 3);
            } break;
            default: {
                program.use();
                GLES20.glUniform1i(this.albedoMap, 0);
                GLES20.glUniform1i(this.materialMap, 1);
                GLES20.glUniform1i(this.aoMap, 2);
                GLES20.glUniform1i(this.shadowMap, 3);
            }
        }
    }
    /**
     * Binds through bindToUnit3, the unit bindSamplers assigns to lib_shadowmap.
     */
    @Override public void setRenderTarget(GlTexture shadow) {
        switch (variant) {
            case 0: {
                shadow.bindToUnit3();
            } break;
            default: {
                shadow.bindToUnit3();
            }
        }
    }
    /**
     * Binds through bindToUnit2, the unit read by aomap.
     */
    @Override public void onPreRender(GlTexture shadow) {
        switch (variant) {
            case 0: {
                shadow.bindToUnit2();
            } break;
            default: {
                shadow.bindToUnit2();
            }
        }
    }
    /**
     * Binds through bindToUnit1, the unit read by materialmap.
     */
    @Override public void onShadowPass(GlTexture shadowDepth) {
        switch (variant) {
            case 0: {
                shadowDepth.bindToUnit1();
            } break;
            default: {
                shadowDepth.bindToUnit1();
            }
        }
    }
    /**
     * Uploads the matrix to lib_light_projection_matrix, which only reaches this shader if its
     * program is the one in use.
     */
    @Override public void setMatrix(Matrix4 maps) {
        switch (variant) {
            case 0: {
                RenderObject.setUniformMatrix(lightProjectionMatrix, maps);
            } break;
            default: {
                RenderObject.setUniformMatrix(lightProjectionMatrix, maps);
            }
        }
    }
    /**
     * Binds through bindToUnit0, the unit read by albedomap.
     */
    @Override public void onPostRender(GlTexture shadow) {
        switch (variant) {
            case 0: {
                shadow.bindToUnit0();
            } break;
            default: {
                shadow.bindToUnit0();
            }
        }
    }
    public MaterialShader2(ResourceGrid loader) {
        super(0);
        variant = 0;
        // The fragment file name embeds BuildInfo.quality between material_ and .frag, so each
        // quality value needs a matching shader file.
        program = loader.loadShader("material.vert", "material_" + BuildInfo.quality + ".frag");
        mvpMatrix = program.uniformLocation("mvp_matrix");
        modelMatrix = program.uniformLocation("m_matrix");
        lightProjectionMatrix = program.uniformLocation("lib_light_projection_matrix");
        albedoMap = program.uniformLocation("albedomap");
        materialMap = program.uniformLocation("materialmap");
        aoMap = program.uniformLocation("aomap");
        cameraPosition = program.uniformLocation("camera_position");
        sunDirection = program.uniformLocation("sun_direction");
        sunColor = program.uniformLocation("sun_color");
        sunIntensity = program.uniformLocation("sun_intensity");
        skyColor = program.uniformLocation("sky_color");
        skyIntensity = program.uniformLocation("sky_intensity");
        spotlightPositions = program.uniformLocation("spotlight_positions");
        spotlightDirections = program.uniformLocation("spotlight_directions");
        spotlightIntensities = program.uniformLocation("spotlight_intensities");
        shadowMap = program.uniformLocation("lib_shadowmap");
    }
    public MaterialShader2() {
        super(0);
        variant = 1;
    }
}

/*
 * Wraps a shader program for refractive materials, loading a variant-specific fragment shader and
 * caching every uniform location once in the constructor. bindTextureUnits assigns the albedo,
 * material, ambient-occlusion and shadow samplers to units 0 to 3. The pass hooks bind incoming
 * textures to the matching units, and setMatrix uploads the light projection matrix.
 */
package unnamed;

import android.opengl.GLES20;

public final class RefractionMaterialShader extends RenderObject implements Lifecycle, RenderSink {

    public final ShaderProgram shader;
    public final int mvpMatrixLocation;
    public final int modelMatrixLocation;
    public final int lightProjectionLocation;
    public final int albedoMapLocation;
    public final int materialMapLocation;
    public final int aoMapLocation;
    public final int cameraPositionLocation;
    public final int sunDirectionLocation;
    public final int sunColorLocation;
    public final int sunIntensityLocation;
    public final int skyColorLocation;
    public final int skyIntensityLocation;
    public final int shadowMapLocation;

    public RefractionMaterialShader(ResourceGrid scene) {
        super(0);
        // The fragment file name includes BuildInfo.variant, so each build variant loads its own
        // fragment source alongside the shared vertex shader.
        ShaderProgram shader = scene.loadProgram("materialrefraction.vert", "materialrefraction_" + BuildInfo.variant + ".frag");
        this.shader = shader;
        this.mvpMatrixLocation = shader.getUniformLocation("mvp_matrix");
        this.modelMatrixLocation = shader.getUniformLocation("m_matrix");
        this.lightProjectionLocation = shader.getUniformLocation("lib_light_projection_matrix");
        this.albedoMapLocation = shader.getUniformLocation("albedomap");
        this.materialMapLocation = shader.getUniformLocation("materialmap");
        this.aoMapLocation = shader.getUniformLocation("aomap");
        this.cameraPositionLocation = shader.getUniformLocation("camera_position");
        this.sunDirectionLocation = shader.getUniformLocation("sun_direction");
        this.sunColorLocation = shader.getUniformLocation("sun_color");
        this.sunIntensityLocation = shader.getUniformLocation("sun_intensity");
        this.skyColorLocation = shader.getUniformLocation("sky_color");
        this.skyIntensityLocation = shader.getUniformLocation("sky_intensity");
        this.shadowMapLocation = shader.getUniformLocation("lib_shadowmap");
    }

    @Override public void setMatrix(Matrix4 gl) { RenderObject.setMatrixUniform(lightProjectionLocation, gl); }

    /**
     * Unit 2 is the unit that bindTextureUnits assigns to the aomap sampler.
     */
    @Override public void setupPass(GlTexture gl) { gl.bindToUnit2(); }

    /**
     * Unit 0 matches the albedomap sampler.
     */
    @Override public void teardownPass(GlTexture gl) { gl.bindToUnit0(); }

    /**
     * Unit 3 matches the lib_shadowmap sampler set in bindTextureUnits.
     */
    @Override public void setRenderTarget(GlTexture gl) { gl.bindToUnit3(); }

    /**
     * Unit 1 matches the materialmap sampler.
     */
    @Override public void teardownShadowPass(GlTexture gl) { gl.bindToUnit1(); }

    public void bindTextureUnits() {
        // The program must be current before glUniform1i is called, because GL applies uniform
        // writes to the program in use.
        shader.use();
        GLES20.glUniform1i(albedoMapLocation, 0);
        GLES20.glUniform1i(materialMapLocation, 1);
        GLES20.glUniform1i(aoMapLocation, 2);
        GLES20.glUniform1i(shadowMapLocation, 3);
    }

}

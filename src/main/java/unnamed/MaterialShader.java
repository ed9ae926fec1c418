/*
 * Holds a GL shader program and its uniform locations for a material pass, and binds textures and
 * matrices according to the type field. The AssetContext constructor fixes type at 2, loads
 * material.vert with a fragment shader chosen by build flavor, and looks up each uniform by name.
 * The int constructor only sets type, leaving shader null and every location 0. bindSamplers
 * assigns a texture unit to each sampler uniform, and the bind methods put textures on units, so
 * the two must agree for the shader to sample the intended texture.
 */
package unnamed;

import android.opengl.GLES20;

public final class MaterialShader extends RenderObject implements Lifecycle, RenderSink {
    // selects which variant the switches below use
    public final int type;
    /**
     * Set only by the AssetContext constructor.
     */
    public ShaderProgram shader;
    /**
     * Locations come from the linked program; GL reports -1 for a name the program does not use,
     * and glUniform calls given -1 are ignored.
     */
    public int materialMapLocation;
    public int shadowMapLocation;
    public int emitMapLocation;
    public int albedoMapLocation;
    public int aoMapLocation;
    public int mMatrixLocation;
    public int mvpMatrixLocation;
    public int lightProjectionLocation;
    public int sunDirectionLocation;
    public int sunColorLocation;
    public int skyColorLocation;
    public int sunIntensityLocation;
    public int skyIntensityLocation;
    public int spotlightDirectionsLocation;
    public int spotlightPositionsLocation;
    public int spotlightIntensitiesLocation;
    public int cameraPositionLocation;

    public MaterialShader(AssetContext context) {
        super(0);
        this.type = 2;
        // The fragment file name includes BuildInfo.flavor, so each flavor needs its own
        // materialemit_ shader asset.
        ShaderProgram program = context.loadProgram("material.vert", "materialemit_" + BuildInfo.flavor + ".frag");
        this.shader = program;
        this.mvpMatrixLocation = program.uniformLocation("mvp_matrix");
        this.mMatrixLocation = program.uniformLocation("m_matrix");
        this.lightProjectionLocation = program.uniformLocation("lib_light_projection_matrix");
        this.albedoMapLocation = program.uniformLocation("albedomap");
        this.materialMapLocation = program.uniformLocation("materialmap");
        this.aoMapLocation = program.uniformLocation("aomap");
        this.emitMapLocation = program.uniformLocation("emitmap");
        this.cameraPositionLocation = program.uniformLocation("camera_position");
        this.sunDirectionLocation = program.uniformLocation("sun_direction");
        this.sunColorLocation = program.uniformLocation("sun_color");
        this.sunIntensityLocation = program.uniformLocation("sun_intensity");
        this.skyColorLocation = program.uniformLocation("sky_color");
        this.skyIntensityLocation = program.uniformLocation("sky_intensity");
        this.spotlightPositionsLocation = program.uniformLocation("spotlight_positions");
        this.spotlightDirectionsLocation = program.uniformLocation("spotlight_directions");
        this.spotlightIntensitiesLocation = program.uniformLocation("spotlight_intensities");
        this.shadowMapLocation = program.uniformLocation("lib_shadowmap");
    }

    @Override
    public void applyStencilState(GlTexture arg) {
        // Binds to unit 1, which bindSamplers gives to materialmap for every type except 1, where
        // unit 1 is aomap.
        switch (type) {
            case 0:
                arg.bindToUnit1();
                break;
            default:
                arg.bindToUnit1();
                break;
        }
    }

    @Override
    public final void setRenderTarget(GlTexture arg) {
        // Types other than 3 bind to unit 4, the unit bindSamplers gives to lib_shadowmap; type 3
        // binds to unit 3, which bindSamplers gives to emitmap for that type.
        switch (type) {
            case 0:
                arg.bindToUnit4();
                break;
            case 1:
                arg.bindToUnit4();
                break;
            case 2:
                arg.bindToUnit4();
                break;
            case 3:
                arg.bindToUnit3();
                break;
            default:
                arg.bindToUnit4();
        }
    }

    @Override
    public void applyBlendState(GlTexture arg) {
        // Unit 0 is albedomap for type 0 and the default branch, and materialmap for type 1.
        switch (type) {
            case 0:
                arg.bindToUnit0();
                break;
            default:
                arg.bindToUnit0();
                break;
        }
    }

    @Override
    public final void setMatrix(Matrix4 arg) {
        // The target uniform depends on type; for type 2, set by the AssetContext constructor, the
        // matrix goes to lib_light_projection_matrix.
        switch (type) {
            case 0:
                setUniformMatrix(lightProjectionLocation, arg);
                break;
            case 1:
                setUniformMatrix(albedoMapLocation, arg);
                break;
            case 2:
                setUniformMatrix(lightProjectionLocation, arg);
                break;
            case 3:
                setUniformMatrix(materialMapLocation, arg);
                break;
            default:
                setUniformMatrix(mMatrixLocation, arg);
                break;
        }
    }

    @Override
    public void applyCullState(GlTexture arg) {
        // Unit 2 is aomap for type 0 and the default branch, and emitmap for type 1.
        switch (type) {
            case 0:
                arg.bindToUnit2();
                break;
            default:
                arg.bindToUnit2();
                break;
        }
    }

    /**
     * glUniform1i writes to the program made current by use, so use is called first in every
     * branch; this must run before drawing with these samplers. Type 1 moves each sampler down one
     * unit and puts lib_shadowmap on 4.
     */
    public void bindSamplers() {
        switch (type) {
            case 0:
                this.shader.use();
                GLES20.glUniform1i(this.albedoMapLocation, 0);
                GLES20.glUniform1i(this.materialMapLocation, 1);
                GLES20.glUniform1i(this.aoMapLocation, 2);
                GLES20.glUniform1i(this.emitMapLocation, 3);
                GLES20.glUniform1i(this.shadowMapLocation, 4);
                GLES20.glUniform1i(this.cameraPositionLocation, 5);
                break;
            case 1:
                this.shader.use();
                GLES20.glUniform1i(this.materialMapLocation, 0);
                GLES20.glUniform1i(this.aoMapLocation, 1);
                GLES20.glUniform1i(this.emitMapLocation, 2);
                GLES20.glUniform1i(this.cameraPositionLocation, 3);
                GLES20.glUniform1i(this.shadowMapLocation, 4);
                break;
            default:
                this.shader.use();
                GLES20.glUniform1i(this.albedoMapLocation, 0);
                GLES20.glUniform1i(this.materialMapLocation, 1);
                GLES20.glUniform1i(this.aoMapLocation, 2);
                GLES20.glUniform1i(this.emitMapLocation, 3);
                GLES20.glUniform1i(this.shadowMapLocation, 4);
                break;
        }
    }

    /**
     * bindSamplers dereferences shader, which this constructor does not set.
     */
    public MaterialShader(int type) {
        super(0);
        this.type = type;
    }
}

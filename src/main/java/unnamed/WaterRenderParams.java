/*
 * Per-draw parameter holder that is also its own factory. create returns a fresh instance.
 * configure fills its light arrays and bone matrices and stores an owner and a material. draw
 * applies the material, uploads five vec3 entries to each of two uniforms, five floats and 22 4x4
 * matrices, then has the owner draw. configure must run before draw, since owner and material
 * start null.
 */
package unnamed;

import android.opengl.GLES20;

public final class WaterRenderParams implements ObjectFactory {

    public Owner owner;
    public Material material;

    public final FloatArray2 boneMatrices;
    public final FloatArray ambientColors;
    public final FloatArray lightColors;
    public final FloatArray lightIntensities;

    public WaterRenderParams() {
        // scratch objects that are created but never kept
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Matrix4();
        new Vector4();
        new Vector4();
        new Vector4();
        new Vector4();
        new Matrix4();
        // Sized with the same counts draw passes to GL: 22 matrices and 5 light entries.
        boneMatrices = new FloatArray2(22, 1);
        ambientColors = new FloatArray(5, 1);
        lightColors = new FloatArray(5, 1);
        lightIntensities = new FloatArray(5, 0);
    }

    @Override
    public final Object create() {
        return new WaterRenderParams();
    }

    /**
     * Each 3fv upload reads 15 floats and the 1fv upload reads 5. The matrix upload reads 352
     * floats from boneMatrices. All reads start at offset 0.
     */
    public final void draw(GameServices services, MaterialShader2 pass) {

        material.apply(pass);

        GLES20.glUniform3fv(pass.spotlightPositions, 5, ambientColors.values, 0);
        GLES20.glUniform3fv(pass.spotlightDirections, 5, lightColors.values, 0);
        GLES20.glUniform1fv(pass.spotlightIntensities, 5, lightIntensities.values, 0);

        GLES20.glUniformMatrix4fv(pass.modelMatrix, 22, false, boneMatrices.values, 0);

        owner.draw(services);
    }

    /**
     * Fills this object's final arrays from the passed ones and stores owner and material by
     * reference. view1 feeds ambientColors, proj feeds lightColors and viewProj feeds
     * lightIntensities.
     */
    public final void configure(
            Owner owner1,
            Material material1,
            FloatArray2 boneMatrices1,
            FloatArray view1,
            FloatArray proj,
            FloatArray viewProj) {

        this.ambientColors.assignFrom(view1);
        this.lightColors.assignFrom(proj);
        this.lightIntensities.copyFrom(viewProj);

        this.owner = owner1;
        this.material = material1;

        this.boneMatrices.copyFrom(boneMatrices1);
    }
}

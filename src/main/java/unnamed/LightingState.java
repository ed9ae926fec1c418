/*
 * Builds a sun-space transform from a sun direction and a position, and keeps the lighting colours
 * and shadow map next to it. create gives Copyable a fresh instance. apply must run before
 * skyState is read, because apply fills both matrices.
 */
package unnamed;

public final class LightingState implements Copyable {
    public final Vector4 viewMatrix = new Vector4();
    public final Vector4 lightMatrix = new Vector4();
    public final Matrix4 sunState = new Matrix4();
    public final Matrix4 skyState = new Matrix4();
    public final FloatArray sunColor = new FloatArray(5, 1);
    public final FloatArray skyColor = new FloatArray(5, 1);
    public final FloatArray fogColor = new FloatArray(5, 0);
    public Mesh shadowMap;

    @Override
    public final Object create() {
        return new LightingState();
    }

    public final void apply(
            Vector4 forward, Vector4 sunDirection, Mesh shadowMap, Camera2 sunCam,
            FloatArray sunColor, FloatArray skyColor, FloatArray fogColor
    ) {
        sunState.setIdentity();
        viewMatrix.set(0.0f, 1.0f, 0.0f, 1.0f);
        // Crossing the fixed up vector (0, 1, 0) with the sun direction gives a side axis at right
        // angles to both; with up, it forms the basis.
        this.lightMatrix.cross(this.viewMatrix, sunDirection);
        this.lightMatrix.normalize();
        sunState.setBasis(sunDirection, this.lightMatrix, this.viewMatrix);
        float[] mat = forward.values;
        sunState.translate(mat[0], mat[1], mat[2]);

        this.shadowMap = shadowMap;
        this.sunColor.assignFrom(sunColor);
        this.skyColor.assignFrom(skyColor);
        this.fogColor.copyFrom(fogColor);

        // Projected only after sunState is complete, so skyState holds sunCam's view of the
        // finished sun transform.
        this.skyState.set(sunCam.project(sunState));
    }

}

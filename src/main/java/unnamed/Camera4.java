/*
 * Keeps a camera's position and target and derives its matrices from them. The constructor
 * allocates every scratch vector and matrix once and then calls lookAt, which rebuilds the basis,
 * rotation, translation and both matrices in place on each call.
 */
package unnamed;

public final class Camera4 {
    public final Vec4 up;
    public final Vec4 forward;
    public final Matrix4 tempMatrixA;
    public final Matrix4 tempMatrixB;
    public final Vec4 position = new Vec4();
    public final Vec4 target = new Vec4();
    public final float fov;
    public final Matrix4 viewMatrix;
    public final Matrix4 projMatrix;
    public boolean inverted;

    public Camera4(Vec4 position, Vec4 target, float fovDegrees, boolean inverted) {
        this.fov = fovDegrees;
        this.viewMatrix = new Matrix4();
        this.projMatrix = new Matrix4();
        this.inverted = inverted;
        this.up = new Vec4();
        this.forward = new Vec4();
        this.tempMatrixA = new Matrix4();
        this.tempMatrixB = new Matrix4();
        lookAt(position, target, inverted);
    }

    public final void lookAt(Vec4 position, Vec4 target, boolean inverted) {
        this.inverted = inverted;
        this.position.set(position);
        this.target.set(target);

        this.up.set(0.0f, 1.0f, 0.0f, 0.0f);

        // The basis comes from target itself and world up (0,1,0): forward = up × target, then up
        // = target × forward, so the new up is perpendicular to both.
        this.forward.cross(this.up, target);
        this.up.cross(target, this.forward);

        // Build rotation matrix.
        this.tempMatrixB.setBasis(target, this.forward, this.up);

        this.tempMatrixA.setTranslation(position);

        // viewMatrix = translation * rotation
        this.viewMatrix.multiply(this.tempMatrixA, this.tempMatrixB);

        this.up.set(position);
        this.tempMatrixA.setTranslation(position);

        // projMatrix gets the same translation-times-rotation product as viewMatrix, because
        // tempMatrixA is set again to the same translation.
        this.projMatrix.multiply(this.tempMatrixA, this.tempMatrixB);
    }
}

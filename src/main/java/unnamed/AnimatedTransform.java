/*
 * Evaluates six per-axis curves at a given time to build animation matrices. translationAt writes
 * the three position values into the shared translation matrix, and transformAt also builds a
 * rotation from the three angle curves and multiplies translation by rotation into the shared
 * transform matrix. The three matrices are fields reused on every call, so each returned matrix is
 * overwritten by the next call and a caller that keeps one must copy it. The Condition and Matrix4
 * fields a method uses must be non-null before it runs.
 */
package unnamed;

public final class AnimatedTransform implements Animation {
    public Condition posX;
    public Condition posY;
    public Condition posZ;
    public Condition rotX;
    public Condition rotY;
    public Condition rotZ;
    public Matrix4 translation;
    public Matrix4 rotation;
    public Matrix4 transform;

    @Override
    public final Matrix4 translationAt(float timeScale) {
        Matrix4 transformMatrix = this.translation;
        float translationX = this.posX.valueAt(timeScale);
        float translationY = this.posY.valueAt(timeScale);
        float translationZ = this.posZ.valueAt(timeScale);

        transformMatrix.setTranslation(translationX, translationY, translationZ);

        return transformMatrix;
    }

    @Override
    public final Matrix4 transformAt(float timeScale) {
        Matrix4 translationMatrix = this.translation;
        float translationX = this.posX.valueAt(timeScale);
        float translationY = this.posY.valueAt(timeScale);
        float translationZ = this.posZ.valueAt(timeScale);

        translationMatrix.setTranslation(translationX, translationY, translationZ);

        Matrix4 rotationMatrix = this.rotation;
        float pitch = this.rotX.valueAt(timeScale);
        float yaw = this.rotY.valueAt(timeScale);
        float roll = this.rotZ.valueAt(timeScale);

        // The curve values go straight into Math.cos and Math.sin, so they are read as radians.
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosRoll = (float) Math.cos(roll);
        float sinRoll = (float) Math.sin(roll);
        float negCosRoll = -cosRoll;
        // These products appear in several matrix entries, so each is computed once.
        float sinPitchSinYaw = sinPitch * sinYaw;
        float cosPitchCosYaw = cosPitch * cosYaw;
        float cosPitchSinYaw = cosPitch * sinYaw;
        float cosYawSinPitch = cosYaw * sinPitch;

        // rotation built from pitch, yaw and roll, written as the 16 matrix values
        rotationMatrix.set(cosYaw * cosRoll, sinRoll, negCosRoll * sinYaw, 0.0F,
                sinPitchSinYaw - cosPitchCosYaw * sinRoll, cosRoll * cosPitch, cosPitchSinYaw * sinRoll + cosYawSinPitch, 0.0F,
                cosYawSinPitch * sinRoll + cosPitchSinYaw, negCosRoll * sinPitch, cosPitchCosYaw - sinPitchSinYaw * sinRoll, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F);

        // translationMatrix and rotationMatrix are the field objects themselves, so this call also
        // leaves the translation field updated, just as translationAt would.
        Matrix4 transformMatrix = this.transform;
        transformMatrix.multiply(translationMatrix, rotationMatrix);

        return transformMatrix;
    }
}

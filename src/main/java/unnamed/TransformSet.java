package unnamed;

/**
 * Plain holder for translation, rotation, scale and world vectors.
 */
public final class TransformSet {
    public Vector4 translation;
    public Vector4 rotationMatrix;
    public Vector4 scaleMatrix;
    public Vector4 worldMatrix;
}

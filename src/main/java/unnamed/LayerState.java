package unnamed;

/**
 * Mutable holder for one layer's visibility, ranges, sprite, matrices, rotation, flips, colour and
 * alpha, with no behaviour.
 */
public final class LayerState {
    public boolean visible;
    public boolean enabled;
    public Camera2 positionRange;
    public Camera2 scaleRange;
    public Skeleton sprite;
    public Matrix4 pointA;
    public Matrix4 pointB;
    public BillingManager texture;
    public float rotation;
    public boolean flipX;
    public boolean flipY;
    public Color mesh;
    public float alpha;
    public Camera3 tint;
}

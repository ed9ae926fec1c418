/*
 * Placement data for one object: a local position and scale read from an asset, plus a transform
 * that maps the position into world space for nearness tests.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class VertexBuffer2
{
    public final Vector4 position = new Vector4();
    public float scale;
    public final Matrix4 transform = new Matrix4();
    public final Vector4 worldPosition = new Vector4();

    public final Vector4 getWorldPosition()
    {
        // Recomputes into the shared worldPosition on every call, so the returned vector is
        // overwritten by the next call here or by isNear.
        this.transform.transformVector(this.worldPosition, this.position);
        return this.worldPosition;
    }

    public final void load(String paramString)
    {
        BinaryReader localClientMetrics = Assets.load(paramString);
        // Reads four floats in order: x, y, z, then scale. w is fixed at 1, and the reader's
        // buffer is dropped afterwards.
        float f1 = ((ByteBuffer)localClientMetrics.buffer).getFloat();
        float f2 = ((ByteBuffer)localClientMetrics.buffer).getFloat();
        float f3 = ((ByteBuffer)localClientMetrics.buffer).getFloat();
        this.position.set(f1, f2, f3, 1.0F);
        this.scale = ((ByteBuffer)localClientMetrics.buffer).getFloat();
        localClientMetrics.buffer = null;
    }

    public final boolean isNear(Vector4 paramFVector1, Vector4 paramFVector2)
    {
        this.transform.transformVector(this.worldPosition, this.position);
        return BuildInfo.distance(paramFVector1, paramFVector2, this.worldPosition, this.scale) < 100000.0F;
    }

    public final void multiplyBy(Matrix4 paramFMatrix4)
    {
        this.transform.set(paramFMatrix4);
    }
}

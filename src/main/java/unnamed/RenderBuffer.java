/*
 * Holds grid dimensions and two Vector4 values, and uploads a float array into a new VertexBuffer
 * with two attributes before setting scaleMatrix from the average of every fourth float.
 */
package unnamed;

public final class RenderBuffer
{
    public final int width;
    public final int height;
    public final int vertexCount;
    public final Vector4 baseMatrix;
    public final Vector4 scaleMatrix;
    public VertexBuffer vertexBuffer;
    public final float pixelScale;

    public RenderBuffer(int tileSize, int regionSize, int width, int height, int vertexCount)
    {
        this.width = width;
        this.height = height;
        this.vertexCount = vertexCount;
        Matrix4 matrix4 = new Matrix4();
        matrix4.setScale((float) width, 0.0F, (float) height);
        this.baseMatrix = new Vector4((float) width, (float) height, 0.0F, 0.0F);
        // Pads width and height by 16, e.g. width 64 and height 32 give (80, 16, 48, 1);
        // computeAverage later passes its average to set on this vector.
        this.scaleMatrix = new Vector4((float) (width + 16), 16.0F, (float) (height + 16), 1.0F);
        this.pixelScale = 27.264F;
    }

    public final void upload(ResourceGrid shaderLib, FloatArray2 vertexBufferData)
    {
        // The size argument is four times the float count, e.g. 10 floats give 40, and the same
        // span is written on the next line.
        this.vertexBuffer = new VertexBuffer(shaderLib, vertexBufferData.data.length * 4, 4);
        VertexBuffer buffer = this.vertexBuffer;
        buffer.buffer.write(vertexBufferData, 0, vertexBufferData.data.length * 4);
        this.vertexBuffer.addAttribute(1, 1);
        this.vertexBuffer.addAttribute(2, 3);
        // Runs after the write, reading the same array that was uploaded.
        this.computeAverage(vertexBufferData);
    }

    public final void computeAverage(FloatArray2 vertexBufferData)
    {
        float sum = 0.0F;

        for (int i = 0; i < vertexBufferData.data.length; i += 4)
        {
            sum += vertexBufferData.data[i];
        }

        // Averages every fourth float, the heights: data {2,0,1,0, 4,0,1,0} gives (2+4)/2 = 3.
        // Empty data divides by zero, which gives NaN.
        float avg = sum / ((float) vertexBufferData.data.length / 4.0F);
        this.scaleMatrix.set(avg);
    }
}

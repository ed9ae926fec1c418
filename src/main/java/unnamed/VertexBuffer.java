/*
 * Wraps one fixed-size OpenGL ES buffer that is filled by appending float arrays and read as
 * interleaved vertex attributes. The constructor allocates the buffer, and appendData writes
 * consecutive chunks and reports where each one starts. addAttribute declares attributes in order,
 * and bindAttributes points each one at the buffer.
 */
package unnamed;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class VertexBuffer {
    public final GlBuffer buffer;
    public int vertexCount;
    public int byteSize;
    public final int stride;
    public final ChildList attributes;

    public VertexBuffer(ResourceGrid grid, int size, int stride) {
        GlBuffer buf = new GlBuffer(2);
        // Registered with the grid's resources before its GL id exists, so the grid tracks it from
        // creation.
        grid.resources.add(buf);
        this.buffer = buf;
        int[] temp = new int[1];
        GLES20.glGenBuffers(1, temp, 0);
        int createdId = temp[0];
        this.buffer.id = createdId;
        GLES20.glBindBuffer(34962, createdId);
        // Allocates size bytes with no initial contents; appendData fills them later.
        GLES20.glBufferData(34962, size, null, 35044);
        this.stride = stride;
        this.attributes = new ChildList();
    }

    /**
     * Returns the byte offset where this array was written and advances byteSize by four bytes per
     * float. A first array of 6 floats returns 0 and leaves byteSize at 24; the next call returns
     * 24.
     */
    public final int appendData(FloatArray2 floatArray) {
        int currentOffset = this.byteSize;
        int dataLength = floatArray.values.length * 4;
        this.buffer.upload(floatArray, currentOffset, dataLength);
        int nextOffset = this.byteSize + (floatArray.values.length * 4);
        this.byteSize = nextOffset;
        return currentOffset;
    }

    public final void addAttribute(int index, int components) {
        // vertexCount is the running byte offset within one vertex, not a count of vertices.
        // Adding 3 components and then 2 gives offsets 0 and 12 and leaves it at 20.
        int offset = this.vertexCount;
        VertexAttribute attribute = new VertexAttribute();
        attribute.index = index;
        attribute.size = components;
        attribute.offset = offset;
        this.attributes.add(attribute);
        this.vertexCount += components * 4;
    }

    public final void bindAttributes() {
        ArrayList attributeList = this.attributes.items;
        GLES20.glBindBuffer(34962, this.buffer.id);
        for (int i = 0; i < attributeList.size(); i++) {
            VertexAttribute attr = (VertexAttribute) attributeList.get(i);
            int index = attr.index;
            int components = attr.size;
            // stride is kept in floats and converted to bytes here, while the offsets from
            // addAttribute are already in bytes.
            int strideBytes = this.stride * 4;
            int offset = attr.offset;
            GLES20.glEnableVertexAttribArray(index);
            GLES20.glVertexAttribPointer(index, components, 5126, false, strideBytes, offset);
        }
    }
}

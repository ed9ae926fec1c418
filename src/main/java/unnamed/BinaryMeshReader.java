/*
 * Reads a binary resource in stream order. First come a short (width) and two ints (height and
 * index count) as a header. Then it reads height*width floats into vertices and indexCount shorts
 * into indices, and finally drops the file's buffer reference.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BinaryMeshReader {
   public int width;
   public int height;
   public int indexCount;
   public FloatList vertices;
   public Holder indices;

   public final void load(String path) {
      ResourceFile file = Holder.openResource(path);
      // Each relative get advances the buffer position, so these three header reads must stay in
      // this order ahead of the data loops. A width short with its high bit set widens to a
      // negative int.
      this.width = ((ByteBuffer)file.buffer).getShort();
      this.height = ((ByteBuffer)file.buffer).getInt();
      this.indexCount = ((ByteBuffer)file.buffer).getInt();
      this.vertices = new FloatList(this.height * this.width, 0);
      int index = 0;

      for(int end = this.height * this.width; index < end; ++index) {
         float value = ((ByteBuffer)file.buffer).getFloat();
         this.vertices.values[index] = value;
      }

      this.indices = new Holder(this.indexCount, 8);
      index = 0;

      for(int end = this.indexCount; index < end; ++index) {
         short value = ((ByteBuffer)file.buffer).getShort();
         ((short[])this.indices.value)[index] = value;
      }

      file.buffer = null;
   }
}

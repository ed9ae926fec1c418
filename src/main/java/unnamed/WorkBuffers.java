/*
 * A scratch holder handed out through create(), which returns a new instance. Each instance owns a
 * FloatArray2 built with 5 and 1, while shader and count start unset.
 */
package unnamed;

public final class WorkBuffers implements Copyable {
   public final FloatArray2 buffer;
   public Mesh shader;
   public int count;

   public WorkBuffers() {
      super();
      new Matrix4();
      new Matrix4();
      new Matrix4();
      new Matrix4();
      new Matrix4();
      new Matrix4();
      new Vector4();
      new Vector4();
      new Vector4();
      new Vector4();
      this.buffer = new FloatArray2(5, 1);
   }

   @Override
   public final Object create() {
      return new WorkBuffers();
   }
}

/*
 * Records what one draw needs. bind() stores the mesh and target references as given and writes
 * the camera-projected matrix and the point into this object's own position and offset, which are
 * allocated once per instance. create() returns a new, unbound instance.
 */
package unnamed;

public final class Binder2 implements Copyable {
   public Mesh material;
   public final Matrix4 position;
   public final Vector4 offset;
   public Material target;

   public Binder2() {
      super();
      this.position = new Matrix4();
      this.offset = new Vector4();
   }

   public final void bind(Material target, Matrix4 matrix, Mesh material, Camera2 camera, Vector4 point) {
      this.material = material;
      this.position.set(camera.project(matrix));
      this.offset.set(point);
      this.target = target;
   }

   @Override
   public final Object create() {
      return new Binder2();
   }
}

/*
 * A mutable integer triple whose components start at zero.
 */
package unnamed;

public final class Vec3i {
   public int x;
   public int y;
   public int z;

   public Vec3i() {
      this.x = 0;
      this.y = 0;
      this.z = 0;
   }
}

/*
 * A mutable length and offset pair; the one-argument constructor leaves offset at 0.
 */
package unnamed;

public final class IntRange {
   public int length;
   public int offset;

   public IntRange(int n) {
      this.length = n;
   }

   public IntRange() {
      this.length = 0;
      this.offset = 0;
   }
}

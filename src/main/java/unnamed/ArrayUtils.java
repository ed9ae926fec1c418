/*
 * Static range-copy helpers over System.arraycopy, where a range runs from start inclusive to end
 * exclusive, so end − start elements move; a negative count or out-of-range index throws
 * IndexOutOfBoundsException.
 */
package unnamed;

public abstract class ArrayUtils extends ComponentBase {
   public static void copyObjects(int destOffset, int start, int end, Object[] source, Object[] destination) {
      System.arraycopy(source, start, destination, destOffset, end - start);
   }

   /**
    * Always writes from destination index 0; e.g. start 3, end 5 copies source[3..4], but with
    * flags & 4 set it copies source[0..4].
    */
   public static void copyObjectsRange(int start, int end, int flags, Object[] source, Object[] destination) {
      // bit 4 marks a defaulted start index
      if((flags & 4) != 0) {
         start = 0;
      }

      copyObjects(0, start, end, source, destination);
   }

   public static void copyInts(int destOffset, int start, int end, int[] source, int[] destination) {
      System.arraycopy(source, start, destination, destOffset, end - start);
   }
}

/*
 * Immutable four-sided inset value that converts to and from android.graphics.Insets. The of
 * factory hands back the shared EMPTY instance for all-zero sides. Equality and hashing compare
 * all four sides, so instances built through the public constructor still compare correctly.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets {
   public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);
   public final int left;
   public final int top;
   public final int right;
   public final int bottom;

   public EdgeInsets(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   public static EdgeInsets of(int left, int top, int right, int bottom) {
      // Example: of(0,0,0,0) returns EMPTY itself, while of(0,4,0,0) allocates a new object. Use
      // equals rather than identity, because the public constructor can also build zero insets.
      return left == 0 && top == 0 && right == 0 && bottom == 0?EMPTY:new EdgeInsets(left, top, right, bottom);
   }

   public static EdgeInsets fromInsets(Insets insets) {
      int left = insets.left;
      int top = insets.top;
      int right = insets.right;
      int bottom = insets.bottom;
      return of(left, top, right, bottom);
   }

   public final Insets toInsets() {
      int left = this.left;
      int top = this.top;
      int right = this.right;
      int bottom = this.bottom;
      return PlatformInsets.create(left, top, right, bottom);
   }

   @Override
   public final String toString() {
      return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         EdgeInsets insets = (EdgeInsets)other;
         if(this.bottom != insets.bottom) {
            return false;
         } else if(this.left != insets.left) {
            return false;
         } else if(this.right != insets.right) {
            return false;
         } else {
            return this.top == insets.top;
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the sides in left, top, right, bottom order with multiplier 31. For (1,2,3,4) this
      // gives ((1*31+2)*31+3)*31+4 = 31810, and equal insets always hash equally.
      return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
   }
}

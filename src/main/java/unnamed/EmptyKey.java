/*
 * A key type with no state of its own. equals is true for the same object. For any other EmptyKey
 * it returns the combined result of BuildInfo.equal on pairs of nulls, which cannot differ between
 * instances. hashCode hashes a fixed array, so every instance gives the same hash. EMPTY is a
 * shared instance.
 */
package unnamed;

import java.util.Arrays;

public final class EmptyKey {
   public static final EmptyKey EMPTY;

   static {
      EMPTY = new EmptyKey();
   }

   public EmptyKey() {
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof EmptyKey)) {
         return false;
      }

      return BuildInfo.equal((Object)null, (Object)null) && BuildInfo.equal((Object)null, (Object)null) && BuildInfo.equal((Object)null, (Object)null) && BuildInfo.equal((Object)null, (Object)null) && BuildInfo.equal((Object)null, (Object)null);
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null};
      return Arrays.hashCode(values);
   }
}

/*
 * Immutable map key pairing an owner JsonArray with a name. The hash combines the owner, a shared
 * Marker singleton and the name, and it is computed once at construction, so hashCode is only a
 * field read. JsonArray in this document defines no equals or hashCode, so the owner part compares
 * by identity.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
   public final JsonArray owner;
   public final String name;
   public final int hash;

   public CacheKey(JsonArray connection, String name) {
      this.owner = connection;
      this.name = name;
      Marker marker = Marker.INSTANCE;
      // All fields are final, so this precomputed hash stays consistent with equals for the key's
      // whole life.
      this.hash = Arrays.hashCode(new Object[]{connection, marker, name});
   }

   @Override
   public final boolean equals(Object obj) {
      boolean result;
      if (obj != null) {
         if (obj != this) {
            if (obj instanceof CacheKey) {
               CacheKey other = (CacheKey)obj;
               if (BuildInfo.objectsEqual(this.owner, other.owner)) {
                  Marker first = Marker.INSTANCE;
                  Marker second = Marker.INSTANCE;
                  // Both sides are the same singleton, so this check only decides the result
                  // through BuildInfo.objectsEqual on that one instance.
                  if (BuildInfo.objectsEqual(first, second)) {
                     if (BuildInfo.objectsEqual(this.name, other.name)) {
                        result = true;
                        return result;
                     }

                     result = false;
                     return result;
                  }

                  result = false;
                  return result;
               }

               result = false;
               return result;
            }

            result = false;
            return result;
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }
}

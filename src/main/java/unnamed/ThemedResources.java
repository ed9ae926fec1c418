/*
 * Pairs a Resources object with an optional theme. Two instances are equal when both are exactly
 * this class, their resources are equal, and their themes are equal or both null. hashCode hashes
 * the same two fields, so equal instances hash alike.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ThemedResources {
   public final Resources resources;
   public final Resources.Theme theme;

   public ThemedResources(Resources resources, Resources.Theme theme) {
      super();
      this.resources = resources;
      this.theme = theme;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && ThemedResources.class == other.getClass()) {
         ThemedResources that = (ThemedResources)other;
         // resources.equals is called directly, so a null resources field makes equals throw,
         // while theme may be null.
         return this.resources.equals(that.resources) && Objects.equals(this.theme, that.theme);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[]{this.resources, this.theme};
      return Objects.hash(values);
   }
}

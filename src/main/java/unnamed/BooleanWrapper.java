/*
 * Holds one boolean flag that is fixed at construction.
 */
package unnamed;

public final class BooleanWrapper {
   public final boolean enabled;

   public BooleanWrapper(boolean enabled) {
      this.enabled = enabled;
   }
}

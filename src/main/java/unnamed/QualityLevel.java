/*
 * Three quality levels whose ordinals run from 0 to 2 in declaration order.
 */
package unnamed;

public enum QualityLevel {
   DEFAULT,
   VERY_LOW,
   HIGHEST;

   private QualityLevel() {
   }
}

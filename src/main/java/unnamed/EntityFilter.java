/*
 * Predicate: accept returns true for entities that pass the filter.
 */
package unnamed;

public interface EntityFilter {
  boolean accept(Entity entity);
}

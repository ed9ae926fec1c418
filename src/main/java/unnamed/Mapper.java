/*
 * Single-method functional interface mapping one object to another, usable as a lambda.
 */
package unnamed;

@FunctionalInterface
public interface Mapper {
	Object apply(Object arg0);
}

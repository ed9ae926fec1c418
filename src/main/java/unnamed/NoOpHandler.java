/*
 * A Hook implementation declaring no fields or methods of its own.
 */
package unnamed;

public final class NoOpHandler implements Hook {
}

/*
 * Holds a single mutable int count and has no behavior.
 */
package unnamed;

public final class KerningPair {
    public int count;
}

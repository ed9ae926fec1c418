/*
 * Mutable pair of float x and y values with no behaviour of its own.
 */
package unnamed;

public final class Offset {
    public float x;
    public float y;
}

/*
 * Plain data holder: a kind code, a layout target and four edge coordinates.
 */
package unnamed;

public final class LayoutBounds
{
    public int kind;
    public LayoutTarget target;
    public int left, right, top, bottom;
}

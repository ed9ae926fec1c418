/*
 * Keeps the last point set on two axes together with per-axis limits, and setRange updates the
 * minimums from that point.
 */
package unnamed;

public final class AxisLimits {
    public boolean hasValue;
    public int minY;
    public int maxX;
    public int lastY;
    public boolean inverted;
    public int maxY;
    public int minX;
    public int lastX;

    /**
     * Stores the point and sets hasValue. When inverted is true the axes swap, so lastY becomes
     * minX and lastX becomes minY. Integer.MIN_VALUE counts as unset and keeps the old minimum.
     * For example, setRange(4, Integer.MIN_VALUE) with inverted false sets minX to 4 and leaves
     * minY unchanged.
     */
    public final void setRange(int lastX, int lastY) {
        this.lastX = lastX;
        this.lastY = lastY;
        this.hasValue = true;
        if (this.inverted) {
            if (lastY != Integer.MIN_VALUE) {
                minX = lastY;
            }

            if (lastX != Integer.MIN_VALUE) {
                minY = lastX;
            }
        } else {
            if (lastX != Integer.MIN_VALUE) {
                minX = lastX;
            }

            if (lastY != Integer.MIN_VALUE) {
                minY = lastY;
            }
        }

    }
}

/*
 * Fixed circle with a type and a priority, a switchable enabled flag, and an overlap test against
 * another circle.
 */
package unnamed;

public final class CircleZone {

    public final int type;

    public final float centerX;
    public final float centerY;
    public final float radius;

    public boolean enabled;

    public final int priority;

    public CircleZone(int type, float centerX, float centerY, float radius, boolean enabled, int priority) {
        this.type = type;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.enabled = enabled;
        this.priority = priority;
    }

    /**
     * Compares squared distance with the squared sum of radii, so no square root is needed.
     * Touching circles do not count: with this radius 2 at the origin, point (3, 0) with radius 1
     * gives 9 < 9, which is false.
     */
    public final boolean containsPoint(float x, float y, float radius) {
        float dx = x - centerX;
        float dy = y - centerY;
        float r = radius + this.radius;
        return dx * dx + dy * dy < r * r;
    }
}

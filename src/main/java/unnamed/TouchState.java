/*
 * Gathers the state of a touch gesture. It holds flags for press, drag, tap, release and cancel,
 * along with position, velocity and two pairs of start and end points. computeAngles turns those
 * points into a length ratio and an angle change. reset clears the point lists, the pointer count
 * and the flags.
 */
package unnamed;

public final class TouchState {
    public float velocityX;
    public boolean released;
    public float endX2;
    public boolean longPress;
    public float prevX;
    public float angleDelta;
    public float scale;
    public float endY1;
    public boolean moved;
    public float startY1;
    public float startY2;
    public Drawable2 gestureListener;
    public boolean cancelled;
    public boolean tapped;
    public boolean wasDragged;
    public float prevY;
    public int pointerCount;
    public Saveable saveable;
    public float endY2;
    public float posX;
    public float spanRatio;
    public boolean pressed;
    public float endX1;
    public float startX1;
    public float posY;
    public float startX2;
    public float velocityY;
    public float time;
    public ObjectList endPoints;
    public boolean active;
    public ObjectList startPoints;

    /**
     * Compares vector 1, from start 1 to end 1, with vector 2, from start 2 to end 2. spanRatio is
     * the length of vector 2 over the length of vector 1, and angleDelta is vector 2's angle minus
     * vector 1's, in radians and not wrapped. Vectors (3,4) and (0,10) give 10 / 5 = 2. A
     * zero-length vector 1 gives 1, and a zero vector 2 gives 0.001, so spanRatio is never zero.
     */
    public final void computeAngles() {
        float dx1 = this.endX1 - this.startX1;
        float dy1 = this.endY1 - this.startY1;
        float dx2 = this.endX2 - this.startX2;
        float dy2 = this.endY2 - this.startY2;
        // holds the first span until it is turned into the span ratio
        float ratio = (float) Math.sqrt((double) (dy1 * dy1 + dx1 * dx1));
        float endSpan = (float) Math.sqrt((double) (dy2 * dy2 + dx2 * dx2));
        if (ratio > 0.0F) {
            ratio = endSpan / ratio;
        } else {
            ratio = 1.0F;
        }

        if (ratio <= 0.0F) {
            ratio = 0.001F;
        }

        this.spanRatio = ratio;
        this.angleDelta = (float) Math.atan2((double) (dy2), (double) dx2) - (float) Math.atan2((double) (dy1), (double) dx1);
    }

    /**
     * Leaves position, velocity, scale, time and the computed values as they are. startPoints and
     * endPoints must be non-null.
     */
    public final void reset() {
        this.startPoints.clear();
        this.endPoints.clear();
        this.pointerCount = 0;
        this.moved = false;
        this.pressed = false;
        this.longPress = false;
        this.active = false;
        this.tapped = false;
        this.wasDragged = false;
        this.released = false;
        this.cancelled = false;
    }
}

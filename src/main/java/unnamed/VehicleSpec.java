/*
 * Plain mutable holder for size, offset, scale, layer, priority, visibility and endpoint
 * references, with no behavior.
 */
package unnamed;

public final class VehicleSpec {

    public float height;
    public float offsetX;
    public Drawable4 endPoint;
    public GameSession2 texture;
    public float width;
    public Drawable4 startPoint;
    public float offsetY;
    public float scale;
    public int layer;
    public RouteWaypointProvider model;
    public int priority;
    public boolean visible;

}

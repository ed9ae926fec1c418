/*
 * Contract for an object attached to a vehicle spec, route provider and session. It is then
 * placed, sized and drawn each frame, and finally detached or stopped.
 */
package unnamed;

public interface Drawable4 {
    void attach(VehicleSpec spec, RouteWaypointProvider provider, GameSession2 session);
    void detach();
    void setPosition(float x, float y);
    void setSize(float width, float height, float scale);
    void setScale(float scaleX, float scaleY, float scaleZ);
    void draw(GameServices services, float deltaTime, float alpha);
    void createNewModel();
    int getRenderQuality(GameServices services, int quality);
    void stop();
}

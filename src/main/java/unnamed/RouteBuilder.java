/*
 * Data holder for route building: start and end points, a track piece, a reversed flag, and world
 * and physics references.
 */
package unnamed;

public final class RouteBuilder {
    public boolean enabled;
    public GameWorld world;
    public Vector4 start;
    public Vector4 end;
    public TrackPiece piece;
    public boolean reversed;
    public PhysicsWorld physics;
}

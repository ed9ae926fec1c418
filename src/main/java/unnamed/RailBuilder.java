/*
 * Plans a rail segment from a chosen target, a SoundBank whose soundCache is cast to Camera1,
 * toward a screen point. updateRoute turns the point into a ray and picks the railway node nearest
 * that ray. It searches paths to that node from each node of the Camera1 and samples the shortest
 * into segment, offset 2 units to one side. Otherwise buildDirectSegment fits a curve from the
 * target to where the ray meets the ground. Many Vector4 fields are reused scratch space, so these
 * calls overwrite position, direction, side and up.
 */
package unnamed;

import java.util.ArrayList;

public final class RailBuilder {

    public SoundBank activeTarget;
    public boolean flipped;
    public Route route;
    public PathCurve curve;
    public PathList pathList;
    public boolean snapping;
    public boolean locked;
    public RailPreview preview;
    public GameWorld world;
    public Camera3 camera;
    public boolean active;
    public boolean dragging;
    public Segment segment;
    public Vector4 origin;
    public Vector4 position;
    public Vector4 direction;
    public Vector4 startPosition;
    public Vector4 startDirection;
    public Vector4 endPosition;
    public Vector4 endDirection;
    public Vector4 span;
    public Vector4 side;
    public Vector4 up;
    public Vector4 control;
    public Vector4 target;
    public float startOffset;
    public float endOffset;
    public Vector4 hoverPosition;
    public Vector4 hoverDirection;
    public Vector4 dragStart;
    public Vector4 dragEnd;
    public Vector4 cursor;
    public boolean visible;
    public SoundBank hoverTarget;

    /**
     * Shifts the point sideways by offset along up × heading, then sets its height 0.35 above the
     * terrain at that x, z. It overwrites this.position, up and side.
     */
    public final void drawMarker(GameWorld gameWorld, RenderBatch batch, Camera2 camera2, Vector4 point, Vector4 heading, float offset) {
        Vector4 vec = this.position;
        vec.setFrom(point);
        Vector4 up = this.up;
        up.set(0f, 1f, 0f, 0f);
        Vector4 side = this.side;
        side.setCross(up, heading);
        vec.addScaled(offset, side);
        TerrainData terrain = (TerrainData) gameWorld.landscape.terrain;
        float[] coords = vec.values;
        float x = coords[0];
        float z = coords[2];
        // keep the marker slightly above the ground
        vec.setY(((HeightMap) terrain.heightMap).getHeight(x, z) + 0.35f);
        batch.drawArrow(vec, heading, camera2);
    }

    /**
     * With a null soundCache it returns false and changes nothing. It returns true after sampling
     * a route into segment. When no usable node is found, or route ends up with no nodes, it calls
     * buildDirectSegment and returns false.
     */
    public final boolean updateRoute(SoundBank target, float screenX, float screenY) {
        GameWorld world = this.world;
        Vector4 side = this.side;
        Vector4 up = this.up;
        PathCurve curve = this.curve;
        Route route = this.route;
        Vector4 p1 = this.position;
        Vector4 p2 = this.direction;
        if (target.soundCache != null) {
            this.startPosition.setFrom((Vector4) target.position);
            this.startDirection.setFrom((Vector4) target.direction);
            // Fills p1 and p2, which alias this.position and this.direction, with a ray for the
            // screen point; buildDirectSegment later reads them.
            this.camera.unproject(p1, p2, screenX, screenY);

            ColliderSet colliderSet = world.railways;
            Vector4 vec2 = colliderSet.tempCross;
            Vector4 vec1 = colliderSet.tempOffset;
            ObjectList nodeList = colliderSet.nodes;

            float min = 1E09F;
            WaterTile node = null;
            // find the node closest to the picking ray
            for (int idx = 0; idx < nodeList.items.size(); idx++) {
                WaterTile current = (WaterTile) nodeList.items.get(idx);
                // Nodes must first give a distanceToRay result below 1E07 with 4 as its argument.
                // The kept node then has the smallest |p2 × (top − p1)|, which is its distance
                // from the ray line when p2 has unit length.
                if (BuildInfo.distanceToRay(p1, p2, current.top, 4.0F) < 1E07F) {
                    vec1.setDifference(current.top, p1);
                    vec2.setCross(p2, vec1);
                    float len = vec2.length();
                    if (len < min) {
                        min = len;
                        node = current;
                    }
                }
            }

            // Only a node whose index is 0 serves as a path goal; otherwise route is cleared and
            // the direct fallback is built.
            if (node != null && node.index == 0) {
                ColliderSet railways = world.railways;
                Camera1 net = (Camera1) target.soundCache;
                ArrayList<Route> routeList = new ArrayList<>();
                int hubIdx = 0;
                // Runs over getLeftCount plus getRightCount nodes of net. For each it takes
                // forwardBranch when the node's upperChain is net, else reverseBranch, and
                // searches paths to both branches of the picked node, giving two candidates per
                // node.
                while (true) {
                    int leftCount = net.getLeftCount();
                    if (hubIdx >= net.getRightCount() + leftCount) {
                        break;
                    }
                    WaterTile hubNode = net.getNodeAt(hubIdx);
                    Point2 entry;
                    if (hubNode.upperChain == net) {
                        entry = hubNode.forwardBranch;
                    } else {
                        entry = hubNode.reverseBranch;
                    }
                    Route forward = new Route();
                    Route reverse = new Route();
                    forward.findPath(railways, entry, node.forwardBranch, null);
                    reverse.findPath(railways, entry, node.reverseBranch, null);
                    routeList.add(forward);
                    routeList.add(reverse);
                    hubIdx++;
                }

                if (routeList.size() > 0) {
                    Route current = routeList.get(0);
                    for (int idx = 1; idx < routeList.size(); idx++) {
                        Route other = routeList.get(idx);
                        // An empty current is always replaced; otherwise a non-empty candidate
                        // replaces it only if it has strictly fewer nodes, so ties keep the
                        // earlier one. Node counts 0, 5, 3, 3 pick the first 3.
                        if (current.getNodeCount() == 0 || other.getNodeCount() > 0 && other.getNodeCount() < current.getNodeCount()) {
                            current = other;
                        }
                    }
                    // Copies the winner's nodes into the shared route object rather than keeping
                    // the candidate.
                    route.clear();
                    for (int idx = 0; idx < current.getNodeCount(); idx++) {
                        route.appendNode(current.getNode(idx));
                    }
                }

                if (route.getNodeCount() > 0) {
                    this.segment = new Segment();
                    curve.setRoute(route);
                    this.flipped = false;
                    // flipped ends up equal to (enabled == startAtLeft) and picks which side of
                    // the curve the points lie on.
                    boolean startAtLeft = ((Camera1) target.soundCache).hasLeftNode(route.getNode(0).nodeId);
                    boolean enabled = target.enabled;
                    if (enabled && startAtLeft) {
                        this.flipped = true;
                    }
                    if (!enabled && !startAtLeft) {
                        this.flipped = true;
                    }

                    // Takes about two samples per unit of length: length 10 gives 20 steps of 0.5,
                    // and the loop samples roughly 0 through 9.0, leaving the end to the explicit
                    // sample below. A length under 0.5 gives 0 steps and an infinite or NaN step,
                    // so the loop is skipped.
                    int numSteps = (int) (float) Math.floor(curve.length * 2.0F);
                    float stepSize = curve.length / numSteps;
                    float dist = 0.0F;
                    while (dist < curve.length - stepSize) {
                        curve.sample(dist, p1, p2);
                        // Each sample is shifted 2 units along up × tangent, or −2 when flipped,
                        // so the points run beside the sampled curve.
                        float offset = this.flipped ? -2.0F : 2.0F;
                        up.set(0.0F, 1.0F, 0.0F, 0.0F);
                        side.setCross(up, p2);
                        p1.addScaled(offset, side);
                        this.segment.addPoint(p1, p2);
                        dist += stepSize;
                    }

                    // The last point is sampled at route.length and given the same side shift;
                    // finish runs only after every point is added.
                    curve.sample(route.length, p1, p2);
                    float offset = this.flipped ? -2.0F : 2.0F;
                    up.set(0.0F, 1.0F, 0.0F, 0.0F);
                    side.setCross(up, p2);
                    p1.addScaled(offset, side);
                    this.segment.addPoint(p1, p2);
                    this.segment.finish();
                    return true;
                }
                buildDirectSegment(target);
                return false;
            }
            route.clear();
            buildDirectSegment(target);
            return false;
        }
        return false;
    }

    /**
     * Builds segment from the target toward where the ray in position and direction meets the
     * terrain, so those two vectors must hold a ray before the call. It overwrites position,
     * direction and the start, end, control and span vectors.
     */
    public final void buildDirectSegment(SoundBank target) {
        Vector4 control = this.control;
        Vector4 start = this.startPosition;
        Vector4 endDir = this.endDirection;
        Vector4 span = this.span;
        Vector4 startDir = this.startDirection;
        Vector4 end = this.endPosition;
        GameWorld world = this.world;
        TerrainData terrain = (TerrainData) world.landscape.terrain;
        Vector4 pos = this.position;
        Vector4 dir = this.direction;
        // A hit of 0 or more moves pos onto the terrain point, then lifts it to 0.35 above the
        // height there.
        float hit = ((HeightMap) terrain.heightMap).intersectRay(pos, dir);
        if (hit >= 0.0F) {
            dir.scale(hit);
            pos.add(dir);
            TerrainData terrain2 = (TerrainData) world.landscape.terrain;
            float[] coords = pos.values;
            float x = coords[0];
            float z = coords[2];
            pos.setY(((HeightMap) terrain2.heightMap).getHeight(x, z) + 0.35F);
            end.setFrom(pos);
        } else {
            // no terrain hit: extend the ray to the height y = 4
            dir.scale(-(pos.values[1] - 4.0F) / dir.values[1]);
            pos.add(dir);
            end.setFrom(pos);
            end.setY(4.0F);
        }
        Camera1 net = (Camera1) target.soundCache;
        Vector4 anchor = (Vector4) target.position;
        float[] axis = net.axis.values;
        float[] endValues = end.values;
        float[] startValues = start.values;
        // side is the dot product of (end − start) with net.axis; its sign picks which of net's
        // two directions starts the curve.
        float side = (endValues[0] - startValues[0]) * axis[0] + (endValues[1] - startValues[1]) * axis[1] + (endValues[2] - startValues[2]) * axis[2];
        startDir.setFrom(net.getDirection(side > 0.0F));
        // The control point lies out from the anchor along startDir by half the end-to-anchor
        // distance. The end direction is the horizontal unit vector of the difference between pos
        // and that control point.
        control.setScaledSum(Vector4.distance(end, anchor) / 2.0F, anchor, startDir);
        dir.setDifference(pos, control);
        dir.setY(0.0F);
        dir.normalize();
        endDir.setFrom(dir);
        span.setDifference(end, start);
        // facing is minus the dot of the two directions, floored at 0. For unit vectors the
        // tangent scale therefore runs from 1.2 for perpendicular or same-way directions up to 1.7
        // when they are opposed.
        float facing = -Vector4.dot(startDir, endDir);
        float tangentScale = (!(0.0F > facing) ? facing : 0.0F) * 0.5F + 1.2F;
        startDir.scale(span.length() * tangentScale);
        Vector4 endTangent = new Vector4(endDir);
        endTangent.scale(span.length() * tangentScale);
        // Both tangents are scaled by span length times that factor. The point count truncates the
        // length before dividing, so a span of 30 gives 30 / 3 + 4 = 14.
        this.segment = new Segment(this.startPosition, startDir, this.endPosition, endTangent, (int) span.length() / 3 + 4, null, false);
    }
}

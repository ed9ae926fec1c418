/*
 * Plans a route from a selected start node toward the point under the mouse, or toward a node
 * under the mouse, and rates it. updatePath casts a pick ray and chooses an end point and an end
 * direction. It then builds the parallel lists pathPoints and pathNormals, either as a straight
 * line cut into equal pieces or as samples of a Segment curve. If any sample lies on ground that
 * landscape.hitTest flags, the path is cut back to its two ends. It then fills validPlacements per
 * point and validSegments per segment, and pathValid sums these up. The public vector and list
 * fields are overwritten on each routing call and hold its results.
 */
package unnamed;

public final class RoutePlanner {

    /**
     * Gives the world pick ray: getWorldPickRay writes the ray origin into probe and its direction
     * into step.
     */
    public Camera3 steering;
    public GameWorld world;
    public Scene settings;

    /**
     * step, delta and probe are scratch space that updatePath overwrites many times in one call,
     * so nothing stored in them survives a call.
     */
    public Vector4 step;
    public Vector4 delta;
    public Vector4 probe;
    public Vector4 scratchA;
    public Vector4 scratchB;
    public Vector4 scratchC;

    /**
     * startPos holds the start node's center, while endPos holds the direction leaving the start
     * node (its pointA or pointB), not an end position.
     */
    public Vector4 startPos;
    public Vector4 endPos;
    /**
     * goalPos holds the route's end point and lastPos the direction the route arrives with;
     * lastNode keeps the center of the latest node under the mouse that differs from the start
     * node.
     */
    public Vector4 goalPos;
    public Vector4 lastPos;
    public Vector4 lastNode;

    public boolean active;
    /**
     * routing gates all work in updatePath; inRange picks the start node's pointA over pointB;
     * aligned picks the target node's pointA; soundStarted stops alarmSound from restarting while
     * the mouse stays on nodes.
     */
    public boolean routing;
    public boolean inRange;
    public boolean aligned;
    public boolean pathValid;
    public boolean soundStarted;

    /**
     * A path is only rebuilt while startNode is set; targetNode stays null unless the pick ray
     * finds a grid building.
     */
    public Building2 startNode;
    public Building2 targetNode;

    /**
     * curve is only assigned on the curved branch. pathPoints and pathNormals share indices. When
     * the route is rated, validPlacements gets one entry per point and validSegments one per pair
     * of neighbouring points.
     */
    public Segment curve;
    public ObjectList pathPoints;
    public ObjectList pathNormals;
    public BoolList validPlacements;
    public BoolList validSegments;

    public PhysicsWorld alarmSound;
    public PhysicsWorld idleSound;

    /**
     * Set to 0 before each rebuild, then to the straight length or to curve.length; later compared
     * against the 4.8 minimum.
     */
    public float routeLength;

    /**
     * Rebuilds and rates the route for the given mouse position; it only acts when routing is set,
     * and it only rebuilds the path lists when startNode is set.
     */
    public final void updatePath(float mouseX, float mouseY) {
        Vector4 startEnd = this.endPos;
        Vector4 startAnchor = this.startPos;
        Vector4 endAnchor = this.lastPos;
        Vector4 endAnchor2 = this.goalPos;

        GameWorld world = this.world;

        Vector4 delta = this.delta;

        Vector4 tmp = this.probe;
        Vector4 tmp2 = this.step;

        if (routing) {
            // pathValid starts true here and is cleared later by a ray that misses the terrain or
            // by any failed check.
            pathValid = true;
            if (startNode != null) {
                steering.getWorldPickRay(tmp, tmp2, mouseX, mouseY);
                float[] tmpPos = tmp.data;

                // A building under the ray snaps the end to that node; otherwise the end is placed
                // freely on the terrain.
                targetNode = world.powerGrid.findBuildingAt(tmp, tmp2);

                if (targetNode == null) {
                    HeightMap heightMap = (HeightMap) ((TerrainLayer) world.landscape.transportName).heightMap;
                    float hit = heightMap.rayHeight(tmp, tmp2);

                    // A negative rayHeight result counts as a miss. Otherwise it is the distance
                    // along the ray: scaling the direction by it and adding it to the origin gives
                    // the hit point, which is then lifted 0.35 above the ground height.
                    if (hit >= 0.0f) {
                        tmp2.scale(hit);
                        tmp.add(tmp2);
                        tmp.setY(heightMap.heightAt(tmpPos[0], tmpPos[2]) + 0.35f);
                        endAnchor2.set(tmp);
                    } else {
                        // Ray misses the terrain: project it onto the start node's height
                        tmp2.scale(-(tmpPos[1] - startNode.center.data[1]) / tmp2.data[1]);
                        // The projected point is still used as the end, but the route is marked
                        // invalid.
                        tmp.add(tmp2);
                        endAnchor2.set(tmp);
                        pathValid = false;
                    }

                    // Whether the goal lies on side B of the start node decides which of its two
                    // points gives the leaving direction.
                    inRange = startNode.isOnSideB(tmp);

                    aligned = true;

                    float dist = Vector4.distance(tmp, startNode.center);

                    // delta is used with the start center and the start direction at half the goal
                    // distance. If lerp means base plus amount times direction, as its later uses
                    // with a unit direction suggest, a goal 40 units away puts this point 20 units
                    // ahead of the start, and the arrival direction then runs from there to the
                    // goal.
                    delta.lerp(dist / 2.0f, startNode.center,
                            inRange ? startNode.pointA : startNode.pointB);

                    tmp2.subtract(tmp, delta);
                    tmp2.normalize();

                    // Two cross products turn the arrival direction into the terrain's tangent
                    // plane: up×dir gives a sideways vector, and side×up gives a heading that
                    // follows the slope.
                    Vector4 up = heightMap.normalAt(tmpPos[0], tmpPos[2]);
                    Vector4 up2 = new Vector4();
                    up2.cross(up, tmp2);
                    up2.normalize();

                    tmp2.cross(up2, up);
                    tmp2.normalize();

                    endAnchor.set(tmp2);
                    // Leaving every node clears soundStarted, so the alarm plays again when the
                    // mouse next reaches a node.
                    soundStarted = false;
                } else {
                    // For a snapped end, the route ends at the target's center and arrives along
                    // pointA when the target's side A faces the start center, otherwise along
                    // pointB.
                    aligned = targetNode.isOnSideA(startNode.center);
                    endAnchor2.set(targetNode.center);
                    endAnchor.set(aligned ? targetNode.pointA : targetNode.pointB);
                    inRange = startNode.isOnSideB(targetNode.center);

                    // Pointing at the start node itself starts no sound and leaves lastNode
                    // unchanged.
                    if (targetNode != startNode) {
                        if (!soundStarted) {
                            alarmSound.start();
                        }
                        soundStarted = true;
                        lastNode.set(targetNode.center);
                    }
                }
                startAnchor.set(startNode.center);
                startEnd.set(inRange ? startNode.pointA : startNode.pointB);

                // delta becomes the unit direction from start to goal, used only for the
                // straightness test below.
                delta.subtract(endAnchor2, startAnchor);

                delta.normalize();
                // The route is straight when the start direction leans toward the goal and, for a
                // snapped end, the arrival direction does too; with unit vectors a 0.64 dot means
                // an angle under about 50 degrees. Otherwise the curved branch runs.
                routeLength = 0.0f;
                // ----------------------------------------------------
                if (Vector4.dot(startEnd, delta) > 0.64f &&
                        (targetNode == null || Vector4.dot(delta, endAnchor) > 0.64f)) {
                    // Nearly straight: split the line into equal pieces
                    pathPoints = new ObjectList();
                    pathNormals = new ObjectList();
                    pathPoints.add(new Vector4(startAnchor));
                    pathNormals.add(new Vector4(startEnd));

                    tmp2.subtract(endAnchor2, startAnchor);

                    float length = tmp2.length();
                    tmp2.normalize();
                    tmp2.data[3] = 0.0f;
                    // On the straight branch the arrival direction is replaced by the line's own
                    // unit direction, with its fourth component zeroed.
                    endAnchor.set(tmp2);

                    int maxLength = 50;
                    // Pieces are at most 50 long: a length of 120 gives ceil(2.4) = 3 pieces of
                    // 40, so interior points sit at 40 and 80. A zero length is raised to one
                    // piece with no interior points.
                    int segmentCount = (int) (float) Math.ceil(length / maxLength);

                    int s = segmentCount;
                    if (s <= 0) {
                        s = 1;
                    }

                    segmentCount = s;
                    float step = length / segmentCount;
                    routeLength = length;
                    // Only interior points are added here; start and end are added outside the
                    // loop, so n pieces give n + 1 points.
                    for (int i = 0; i < segmentCount - 1; i++) {
                        tmp.lerp((i + 1) * step, startAnchor, tmp2);
                        // Interior points sit on the ground itself, without the 0.35 lift that a
                        // free end gets.
                        tmp.setY(((HeightMap) ((TerrainLayer) world.landscape.transportName).heightMap)
                                .heightAt(tmpPos[0], tmpPos[2]));

                        pathPoints.add(new Vector4(tmp));
                        pathNormals.add(new Vector4(tmp2));
                    }

                    pathPoints.add(new Vector4(endAnchor2));
                    pathNormals.add(new Vector4(endAnchor));
                }
                // ----------------------------------------------------
                else {
                    // Curved: follow a spline and sample it where the direction changes
                    HeightMap heightMap = (HeightMap) ((TerrainLayer) world.landscape.transportName).heightMap;

                    delta.subtract(endAnchor2, startAnchor);

                    // The negated dot is clamped at 0, so magHint runs from 1.2 to 1.7. When the
                    // start and arrival directions are exact opposites, 1.7 applies; with dist 30
                    // each tangent is then 51 long.
                    float dot = -Vector4.dot(startEnd, endAnchor);

                    if (dot < 0.0f) {
                        dot = 0.0f;
                    }

                    float dist = delta.length();
                    float magHint = 0.5f * dot + 1.2f;

                    Vector4 p1 = new Vector4(startEnd);
                    p1.scale(dist * magHint);

                    Vector4 p2 = new Vector4(endAnchor);
                    p2.scale(dist * magHint);

                    curve = new Segment(startAnchor, p1, endAnchor2, p2,
                            (int) dist / 3 + 4, heightMap, false);

                    routeLength = curve.length;

                    pathPoints = new ObjectList();
                    pathNormals = new ObjectList();
                    pathPoints.add(new Vector4(startAnchor));
                    pathNormals.add(new Vector4(startEnd));

                    Vector4 a1 = new Vector4();
                    Vector4 n1 = new Vector4();
                    Vector4 a2 = new Vector4();
                    Vector4 n2 = new Vector4();

                    // minSep is the smallest step allowed, and also keeps new points out of the
                    // last 10 units before the curve's end.
                    float minSep = 10.0f;

                    float offset = 0.0f;
                    int maxPathPoints = 50;

                    // With 120 left, count is ceil(120/50) = 3 and step is 40. If the normals
                    // disagree, step halves to 20 and then 10; halving again gives 5, which is
                    // clamped to 10 and taken without further testing.
                    while (offset < curve.length) {
                        int count = (int) (float) Math.ceil((curve.length - offset) / maxPathPoints);
                        if (count <= 0) {
                            count = 1;
                        }
                        float step = (curve.length - offset) / count;

                        boolean accepted = false;

                        // Halve the step until the normals at both ends are close enough
                        while (!accepted) {
                            // Normals are sampled just past the current offset and at offset +
                            // step; the step is kept once their dot exceeds 0.64.
                            curve.sample(offset + 0.01f, a1, n1);
                            curve.sample(offset + step, a2, n2);

                            tmp2.subtract(a2, a1);
                            tmp2.normalize();

                            if (Vector4.dot(n1, n2) > 0.64f) {
                                accepted = true;
                            } else {
                                step = (step / 2.0f);

                                if (step < minSep) {
                                    step = minSep;
                                    accepted = true;
                                } else {
                                    accepted = false;
                                }
                            }
                        }

                        offset += step;

                        // Samples within minSep of the curve's end are dropped, and the end point
                        // with its own arrival direction is added after the loop.
                        if (offset + minSep < curve.length) {
                            curve.sample(offset, a1, n1);
                            // Each kept sample is placed at ground height, and its normal gets a
                            // zero fourth component.
                            a1.setY(heightMap.heightAt(a1.data[0], a1.data[2]));
                            n1.data[3] = 0.0f;

                            pathPoints.add(new Vector4(a1));
                            pathNormals.add(new Vector4(n1));
                        }
                    }
                    MathUtil.log("NUM " + pathNormals.items.size());
                    pathPoints.add(new Vector4(endAnchor2));
                    pathNormals.add(new Vector4(endAnchor));
                }
            }

            // Each piece of the path is sampled about every 1 unit. A piece 3.5 long gives
            // resolution 4, so the fractions 0, 0.25, 0.5, 0.75 and 1 are tested, both ends
            // included.
            boolean hit = false;

            for (int i = 0; i < pathPoints.items.size() - 1; i++) {
                Vector4 a1 = (Vector4) pathPoints.items.get(i);
                Vector4 a2 = (Vector4) pathPoints.items.get(i + 1);

                delta.subtract(a2, a1);

                float dist = Vector4.distance(a1, a2);
                float maxLength = 1.0f;

                float resolution = (float) Math.ceil(dist / maxLength);

                for (int s = 0; s <= resolution; s++) {
                    tmp.lerp(s / resolution, a1, delta);

                    // Water?
                    if (world.landscape.hitTest(tmp.data[0], tmp.data[2])) {
                        // Keep only the start and end points.
                        while (pathPoints.items.size() > 2) {
                            // Removing index 1 again and again shifts the later entries down until
                            // only the first and last remain; the normals are trimmed in step with
                            // the points.
                            pathPoints.removeAt(1);
                            pathNormals.removeAt(1);
                        }
                        // hit also ends the outer loop, and the checks below treat the remaining
                        // two points as one direct span.
                        hit = true;
                        break;
                    }
                }

                if (hit) {
                    break;
                }
            }

            // ----------------------------------------------------
            boolean valid = pathValid;
            // Skipped when a terrain miss has already cleared pathValid. Inside, valid becomes
            // true only after every check; any break out of checks leaves it false.
            if (valid) {
                valid = false;
                checks:
                {
                    if (hit) {
                        if (pathPoints.items.size() != 2) {
                            break checks;
                        }
                        Vector4 first = (Vector4) pathPoints.items.get(0);
                        Vector4 last = (Vector4) pathPoints.items.get(pathPoints.items.size() - 1);
                        // A direct span over flagged ground passes only when its ends differ in
                        // height by at most 2, so heights 10 and 11.5 pass and 10 and 12.5 fail.
                        if (Math.abs(last.data[1] - first.data[1]) > 2.0f) {
                            validPlacements.items.clear();
                            validPlacements.add(false);
                            validPlacements.add(false);
                            break checks;
                        }
                    }

                    // Placement check for every path point
                    validPlacements = new BoolList(0);

                    for (int i = 0; i < pathPoints.items.size(); i++) {
                        Vector4 a1 = (Vector4) pathPoints.items.get(i);

                        // Direction towards the next point
                        if (i + 1 < pathPoints.items.size()) {
                            Vector4 a2 = (Vector4) pathPoints.items.get(i + 1);

                            tmp2.subtract(a2, a1);
                            tmp2.normalize();

                            if (Vector4.dot((Vector4) pathNormals.items.get(i), tmp2) < 0.40f) {
                                validPlacements.add(false);
                                break checks;
                            }
                        }

                        // Direction from the previous point
                        if (i - 1 >= 0) {
                            Vector4 a2 = (Vector4) pathPoints.items.get(i - 1);

                            tmp2.subtract(a1, a2);
                            tmp2.normalize();

                            if (Vector4.dot((Vector4) pathNormals.items.get(i), tmp2) < 0.40f) {
                                validPlacements.add(false);
                                break checks;
                            }
                        }

                        // The first point is the start node's center, so it skips the bounds,
                        // ground and obstacle tests.
                        if (i != 0) {
                            // Map bounds check (except first point)
                            if (a1.data[0] > world.getWidth() / 2 - 1 || a1.data[0] < -world.getWidth() / 2 + 1 ||
                                    a1.data[2] > world.getHeight() / 2 - 1 ||
                                    a1.data[2] < -world.getHeight() / 2 + 1) {
                                validPlacements.add(false);
                                break checks;
                            }

                            if (world.landscape.hitTest(a1.data[0], a1.data[2])) {
                                validPlacements.add(false);
                                break checks;
                            }
                        }

                        // Railway node collision check
                        if (i != 0) {
                            for (int j = 0; j < world.railways.getNodeCount(); j++) {
                                if (world.railways.getNode(j).profile.collidesWith(a1, 0.7f, 1.5f, null, null)) {
                                    validPlacements.add(false);
                                    break checks;
                                }
                            }
                        }

                        // These obstacle tests cover every point except the first, and also skip
                        // the last point when the route ends on a target node, since that point is
                        // the node's own center.
                        if ((targetNode == null || i != pathPoints.items.size() - 1) && i != 0) {
                            // Buildings
                            for (int j = 0; j < world.buildings.getObjectCount(); j++) {
                                if (world.buildings.isOccupied(a1.data[0], a1.data[2], 1.5f)) {
                                    validPlacements.add(false);
                                    break checks;
                                }
                            }

                            // Grid nodes
                            for (int j = 0; j < world.powerGrid.getObjectCount(); j++) {
                                float[] center = world.powerGrid.getObject(j).center.data;

                                if (MathUtil.circlesOverlap(center[0], center[2], 1.5f,
                                        a1.data[0], a1.data[2], 1.5f)) {
                                    validPlacements.add(false);
                                    break checks;
                                }
                            }
                        }

                        if ((targetNode == null || i != pathPoints.items.size() - 1) && i != 0) {
                            // Wagons
                            for (int j = 0; j < world.powerGrid.getWagonCount(); j++) {
                                Wagon wobj = world.powerGrid.getWagon(j);
                                float radius = wobj.radius;

                                if (MathUtil.circlesOverlap(wobj.center.data[0], wobj.center.data[2],
                                        radius / 2.0f, a1.data[0], a1.data[2], 1.5f)) {
                                    // After a rough test against half the wagon radius, the wagon
                                    // is sampled at 1-unit steps from startPoint toward endPoint,
                                    // from 1.1 up to radius - 1.1; a radius of 5 gives s = 1.1,
                                    // 2.1 and 3.1.
                                    for (float s = 1.1f; s < radius - 1.1f; s += 1.0f) {
                                        tmp2.lerp(s, wobj.startPoint, wobj.endPoint);

                                        if (MathUtil.circlesOverlap(a1.data[0], a1.data[2],
                                                1.0f, tmp2.data[0], tmp2.data[2], 1.0f)) {
                                            validPlacements.add(false);
                                            break checks;
                                        }
                                    }
                                }
                            }
                        }

                        // true is appended only when the point passes every test.
                        validPlacements.add(true);
                    }
                    // ----------------------------------------------------
                    MathUtil.log("TOWER RES " + pathValid);
                    // Segments are only tested when the budget balance is positive and the route
                    // is at least 4.8 long; otherwise the route fails with no segment entries.
                    if (!(world.economy.budget.balance > 0L && !(routeLength < 4.8f))) {
                        break checks;
                    }
                    MathUtil.log("VALID LENGTH");

                    // Collision check for every segment between path points
                    validSegments = new BoolList(0);

                    segments:
                    for (int i = 0; i < pathPoints.items.size() - 1; i++) {
                        Vector4 a1 = (Vector4) pathPoints.items.get(i);
                        Vector4 a2 = (Vector4) pathPoints.items.get(i + 1);

                        float len = Vector4.distance(a1, a2);

                        MathUtil.log("I " + i + " " + targetNode + " " + pathPoints.items.size());

                        // startN and endN exempt stations whose node group contains the route's
                        // own start or end node.
                        Building2 startN = startNode;
                        Building2 endN = targetNode;

                        // Stations, except those connected to the route's own nodes
                        stations:
                        for (int j = 0; j < world.buildings.getObjectCount(); j++) {
                            delta.subtract(a2, a1);
                            float magnitude = delta.length();
                            tmp.lerp(0.5f, a1, delta);
                            float[] mid = tmp.data;

                            Station station = world.buildings.getObjectAt(j);

                            // Only the first group that is not null, in the order main, side,
                            // back, is searched for the route's nodes.
                            NodeGroup all = null;

                            if (station.getMainGroup() != null) {
                                all = station.getMainGroup();
                            } else if (station.getSideGroup() != null) {
                                all = station.getSideGroup();
                            } else if (station.getBackGroup() != null) {
                                all = station.getBackGroup();
                            }

                            if (all != null) {
                                for (int k = 0; k < all.size(); k++) {
                                    Building2 obj2 = all.get(k);

                                    if (obj2 == startN || obj2 == endN) {
                                        continue stations;
                                    }
                                }
                            }

                            // The rough test uses a circle around the segment's midpoint whose
                            // radius is half the segment length.
                            if (station.intersects(mid[0], mid[2], magnitude / 2.0f)) {
                                float resolution = (float) Math.ceil(magnitude / 1.0f);

                                for (int s = 1; s < resolution; s++) {
                                    tmp.lerp(s / resolution, a1, delta);

                                    if (station.intersects(mid[0], mid[2], 1.0f)) {
                                        validSegments.add(false);
                                        break checks;
                                    }
                                }
                            }
                        }

                        // fromNode is set only for the first segment and toNode only for the last;
                        // the segments in between see both as null.
                        Building2 fromNode = i == 0 ? startNode : null;
                        Building2 toNode = i == pathPoints.items.size() - 2 ? targetNode : null;

                        // Each segment must be between 4.8 and 90 long, both limits included.
                        if (len > 90.0f || len < 4.8f) {
                            validSegments.add(false);
                            break checks;
                        }

                        // Wagons
                        for (int j = 0; j < world.powerGrid.getWagonCount(); j++) {
                            delta.subtract(a2, a1);
                            float magnitude = delta.length();
                            tmp.lerp(0.5f, a1, delta);
                            float[] mid = tmp.data;
                            delta.normalize();

                            Wagon wagon = world.powerGrid.getWagon(j);

                            // Fails if this wagon already links both end nodes
                            for (int k = 0; k < wagon.getPartCount(); k++) {
                                if (wagon.getPart(k) == fromNode) {
                                    for (int l = 0; l < wagon.getPartCount(); l++) {
                                        if (wagon.getPart(l) == toNode) {
                                            validSegments.add(false);
                                            break checks;
                                        }
                                    }
                                    // The scan stops at the first part that matches fromNode,
                                    // whether or not toNode was found.
                                    break;
                                }
                            }

                            if (MathUtil.circlesOverlap(wagon.center.data[0], wagon.center.data[2], wagon.radius / 2.0f,
                                    mid[0], mid[2], magnitude / 2.0f)) {
                                MathUtil.log("SAME TOWER " + fromNode);
                                // An overlapping wagon blocks the segment only when neither end
                                // node owns it. If a sample height is valid and within 5 of the
                                // midpoint height, the route fails; otherwise continue moves on to
                                // the next wagon.
                                if ((fromNode == null || !fromNode.ownsWagon(wagon)) &&
                                        (toNode == null || !toNode.ownsWagon(wagon))) {
                                    for (float s = 1.1f; s < magnitude - 1.1f; s += 1.0f) {
                                        tmp.lerp(s, a1, delta);

                                        float sample = wagon.surfaceHeight(mid[0], mid[2], 1.0f);

                                        if (sample >= 0.0f && Math.abs(sample - mid[1]) < 5.0f) {
                                            validSegments.add(false);
                                            break checks;
                                        }
                                    }
                                    continue;
                                }
                                MathUtil.log("FOUND SAME");
                            }
                        }

                        for (int j = 0; j < world.railways.edges.items.size(); j++) {
                            Lane line = (Lane) world.railways.edges.items.get(j);

                            // Track segments
                            for (int k = 0; k < line.getSegmentCount(); k++) {
                                WaterTile tile = line.getSegment(k);

                                delta.subtract(a2, a1);
                                float magnitude = delta.length();
                                tmp.lerp(0.5f, a1, delta);
                                float[] mid = tmp.data;
                                delta.normalize();

                                // Only track pieces whose index is 1 or 2 are tested against the
                                // segment.
                                if (tile.index == 1 || tile.index == 2) {
                                    if (MathUtil.circlesOverlap(tile.top.data[0], tile.top.data[2], tile.profile.radius / 2.0f,
                                            mid[0], mid[2], magnitude / 2.0f)) {
                                        for (float s = 1.1f; s < magnitude - 1.1f; s += 1.0f) {
                                            tmp.lerp(s, a1, delta);

                                            if (tile.profile.collidesWith(tmp, 0.7f, 0.7f, tmp2, null)
                                                    && Math.abs(mid[1] - tmp2.data[1]) < 5.0f) {
                                                // A contact at about the same height accepts the segment
                                                validSegments.add(true);
                                                // continue segments skips the collider tests and the
                                                // later add(true), so each segment still gets
                                                // exactly one entry.
                                                continue segments;
                                            }
                                        }
                                    }
                                }
                            }

                            // Colliders
                            for (int k = 0; k < line.colliders.items.size(); k++) {
                                delta.subtract(a2, a1);
                                float magnitude = delta.length();
                                tmp.lerp(0.5f, a1, delta);
                                delta.normalize();

                                // Each collider's position is used as a circle center and its fov
                                // field as the radius, tested at 1-unit samples along the segment.
                                Camera4 circle = (Camera4) line.colliders.items.get(k);

                                for (float s = 1.1f; s < magnitude - 1.1f; s += 1.0f) {
                                    tmp.lerp(s, a1, delta);

                                    if (MathUtil.circlesOverlap(circle.position.data[0], circle.position.data[2], circle.fov,
                                            tmp.data[0], tmp.data[2], 1.0f)) {
                                        validSegments.add(false);
                                        break checks;
                                    }
                                }
                            }
                        }

                        // The segment gets true only after it passes the station, length, wagon,
                        // track and collider tests.
                        validSegments.add(true);
                    }

                    MathUtil.log("LINES RES " + pathValid);
                    // valid is set only here, after every point and every segment has passed.
                    valid = true;
                }
                pathValid = valid;
            }
            // ----------------------------------------------------
            if (!pathValid) {
                // For an invalid route, both lists are rebuilt as all false, each with one entry
                // per path point; validSegments therefore has one more entry than there are
                // segments.
                validPlacements = new BoolList(0);
                validSegments = new BoolList(0);
                for (int i = 0; i < pathPoints.items.size(); i++) {
                    validPlacements.add(false);
                    validSegments.add(false);
                }
            }
        }
    }
}

/*
 * A HeightMap region defined by an anchor and four vertices. It measures distance with
 * Geometry.intersect against two triangles. Weight and cost are always 4. Kind and group come from
 * their fields, and getAnchor returns the stored anchor whatever arguments it gets. reset, update,
 * render, onInput and onEvent are empty.
 */
package unnamed;

public final class TriangleRegion implements HeightMap {
    public int kind, group;

    public Vector4 anchor, vertexA, vertexB,
            vertexC, vertexD;

    @Override
    public final float getWeight(int i, int j) {
        return 4f;
    }

    @Override
    public final float getCost(float z, float y) {
        return 4f;
    }

    @Override
    public final int getKind() {
        return kind;
    }

    @Override
    public final void onInput(InputEvent gestures) {
    }

    @Override
    public final int getGroup() {
        return group;
    }

    @Override
    public final float getDistance(Vector4 z, Vector4 v) {

        final var a = vertexA;
        final var b = vertexB;
        final var d = vertexD;
        // the region is made of two triangles sharing the edge a-d
        final float distance = Geometry.intersect(a, b, d, z, v);
        // A non-negative distance from triangle a-b-d is returned at once. Otherwise the result
        // for triangle a-d-c is returned as it is, even when it is negative.
        if (distance >= 0)
            return distance;

        return Geometry.intersect(a, d, vertexC, z, v);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onEvent(JsonObject properties) {
    }

    @Override
    public final Vector4 getAnchor(float preferredX, float preferredY) {
        return anchor;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final void update(float delta, float positionX,
                             float positionY) {
    }

    @Override
    public final void render(FloatArray2 out) {
    }

}

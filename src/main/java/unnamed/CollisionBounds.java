package unnamed;

/**
 * Axis-aligned bounding box in the XZ plane.
 * <p>
 *   Records the min/max X and Z extent of all triangles of a mesh.
 */
final public class CollisionBounds {

    public float minX = 100000000000.f;

    public float maxX = -100000000000.f;

    public float minY = 100000000000.f;

    public float maxY = -100000000000.f;

    /**
     * Computes the bounding box by scanning all vertices of every triangle in the mesh.
     * @param mesh The holder of the triangles.
     */
    public CollisionBounds(TaggedHolder mesh) {
        for (int i = 0; i < mesh.getStopCount(); ++i) {
            Triangle triangle = mesh.getStop(i);

            float x = triangle.vertexA.position.values[0];
            float z = triangle.vertexA.position.values[2];
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (z < minY) {
                minY = z;
            }
            if (z > maxY) {
                maxY = z;
            }

            x = triangle.vertexB.position.values[0];
            z = triangle.vertexB.position.values[2];
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (z < minY) {
                minY = z;
            }
            if (z > maxY) {
                maxY = z;
            }

            x = triangle.vertexC.position.values[0];
            z = triangle.vertexC.position.values[2];
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (z < minY) {
                minY = z;
            }
            if (z > maxY) {
                maxY = z;
            }
        }
    }

    /**
     * Tests whether the given XZ point lies within the bounding box.
     * @param x The X coordinate.
     * @param z The Z coordinate.
     * @return {@code true} if the point is inside the bounds.
     */
    public boolean contains(float x, float z) {
        return x >= minX && x <= maxX && z >= minY && z <= maxY;
    }
}

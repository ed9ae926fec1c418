/*
 * Holds a mesh reference with a points matrix and a transform vector, and create returns a new
 * blank instance for Copyable.
 */
package unnamed;

public final class PathState2 implements Copyable {
    public Mesh mesh = null;
    public final Matrix4 points = new Matrix4();
    public final Vector4 transform = new Vector4();

    @Override
    public Object create() {
        return new PathState2();
    }
}

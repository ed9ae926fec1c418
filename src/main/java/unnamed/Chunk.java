/*
 * Pooled copyable holder of a matrix, a mesh and a source; create() yields a fresh empty Chunk.
 */
package unnamed;

public final class Chunk implements Copyable {
    public final Matrix4 entries = new Matrix4();
    public Mesh mesh;
    public LayoutBuilder source;

    @Override
    public final Object create() {
        return new Chunk();
    }
}

/*
 * Plain holder for a mesh's geometry, buffer lists, counts, layouts and offsets, with no behavior;
 * every field starts null or zero.
 */
package unnamed;

public final class MeshBuffers {
    public VertexBuffer geometry;
    public Mesh mesh;
    public ObjectList vertexBuffer;
    public ObjectList indexBuffer;
    public ObjectList uniformBuffer;
    public int vertexCount;
    public int indexCount;
    public BinaryReader materialRef;
    public FloatArray2 vertexLayout;
    public FloatArray2 indexLayout;
    public int vertexOffset;
    public int indexOffset;
}

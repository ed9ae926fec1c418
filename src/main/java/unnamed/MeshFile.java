/*
 * Loads a binary mesh at construction from the given path with .me appended, so models/tree reads
 * models/tree.me.
 */
package unnamed;

public final class MeshFile {
    public final BinaryMeshReader stream;

    public MeshFile(String path) {
        stream = new BinaryMeshReader();
        stream.load(path.concat(".me"));
    }
}

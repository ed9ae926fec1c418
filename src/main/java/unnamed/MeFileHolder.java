/*
 * Creates a BinaryMeshReader and loads the file named by the argument plus ".me".
 */
package unnamed;

public final class MeFileHolder {
    public final BinaryMeshReader path;
    public MeFileHolder(String name)
    {
        this.path = new BinaryMeshReader();
        this.path.load(name.concat(".me"));
    }
}

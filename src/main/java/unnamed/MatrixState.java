/*
 * Holds two Vector4 values, a Matrix4 and a mesh reference; create returns a new empty instance
 * for the Copyable contract.
 */
package unnamed;

public final class MatrixState implements Copyable
{
    public final Vector4 matrixA;
    public final Vector4 matrixB;
    public final Matrix4 vector;
    public Mesh target;

    public MatrixState() {
        this.matrixA = new Vector4();
        this.matrixB = new Vector4();
        this.vector = new Matrix4();
    }

    @Override
    public final Object create() {
        return new MatrixState();
    }
}

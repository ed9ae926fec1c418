/*
 * Copyable whose create returns a new NodeFactory with a null root and its own new matrices,
 * taking nothing from this instance.
 */
package unnamed;

public final class NodeFactory implements Copyable {
    public Node2 root;
    public final Matrix4 first = new Matrix4();
    public final Matrix4 second = new Matrix4();

    @Override // unnamed.Copyable
    public final Object create() {
        return new NodeFactory();
    }
}

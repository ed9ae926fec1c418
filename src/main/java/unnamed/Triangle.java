/*
 * Groups three vertex holders whose positions LakeFeature ray-tests.
 */
package unnamed;

public final class Triangle {
    public TransformHolder vertexA;
    public TransformHolder vertexB;
    public TransformHolder vertexC;
}

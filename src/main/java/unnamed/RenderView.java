/*
 * Bundles transform vectors and settings objects; blend writes basis combined with another
 * settings object into result and returns that same reused object.
 */
package unnamed;

public final class RenderView
{
    public float weight;
    public Vec4 position, scale, skew, pivot, rotation, translation, origin, matrixA, matrixB;    
    public GameSettings basis, lineA, lineB, lineC, lineD, lineE, lineF, lineG,result;

    public final GameSettings blend(GameSettings other)
    {
        GameSettings b = result;
        b.combine(basis, other);
        return b;
    }
}

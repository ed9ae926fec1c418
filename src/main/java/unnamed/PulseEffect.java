/*
 * Node wrapper that, while the "activate" property is true, updates its first child, mirrors the
 * child's position and draws it with the fourth draw argument scaled by a pulsing factor. While
 * inactive it neither updates nor draws the child.
 */
package unnamed;

public final class PulseEffect
extends Node
implements Animation3
{
    public boolean active;
    public float pulse;
    public float elapsed;

    @Override
    public final void update(int paramInt, float paramFloat)
    {
        // elapsed keeps growing. pulse stays within 0..1 and repeats every 500000 units of
        // elapsed, since 12.5664 / 1E06 times 500000 is about 2π.
        this.pulse = (float)Math.sin((elapsed += paramFloat) * 12.5664F / 1E06F) * 0.5F + 0.5F;
    }

    @Override
    public final void onUpdate(SpriteBatch paramInterpolationCurve, Attributes paramFloat1, float paramFloat2, float paramFloat3)
    {
        active = properties.getBoolean("activate");
        if (active)
        {
            getFirstChild().update(paramInterpolationCurve, paramFloat1, paramFloat2, paramFloat3);
            positionX = getFirstChild().positionX;
            positionY = getFirstChild().positionY;
        }
    }

    @Override
    public final void onDraw(SpriteBatch paramInterpolationCurve, Attributes paramFloat1, Matrix4 paramFVector2, float paramFloat2, int paramInt)
    {
        if (active) {
            getFirstChild().draw(paramInterpolationCurve, paramFloat1, paramFVector2, paramFloat2 * pulse, paramInt);
        }
    }
}

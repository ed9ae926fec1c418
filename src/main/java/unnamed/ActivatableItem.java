/*
 * Fades its first child in and out according to the boolean "activate" property, using a spring
 * that runs between 0 and 1000. onUpdate reads the property every frame; on the first call it
 * snaps the spring, and afterwards it animates it. stepFling advances the spring and turns its
 * value into progress, and onDraw multiplies the parent alpha by progress. The child keeps
 * updating and drawing while it is activated or while the spring is still moving.
 */
package unnamed;

/**
 * An element whose visibility and animation is controlled by the "activate"
 * property. When activated, the child fades in; when deactivated, it fades out.
 * Uses a {@link Interpolator} for smooth interpolation.
 */
public final class ActivatableItem extends Node implements Animation3 {

    public boolean activated;
    public boolean initialized;

    public Interpolator spring;

    public float progress;

    @Override
    public void stepFling(int dt, float alpha) {
        Interpolator spring = this.spring;
        spring.advance(alpha);

        if (!spring.atRest) {
            // Only the upper half of the spring range produces a fade. A value of 750 gives 0.5,
            // and 400 gives -0.2, which is clamped to 0.
            progress = spring.value * 2.0f / 1000.0f - 1.0f;

            if (progress < 0.0f) {
                progress = 0.0f;
            }
        }
    }

    @Override
    public void onUpdate(SpriteBatch context, Attributes state, float parentAlpha, float delta) {
        Interpolator spring = this.spring;

        if (!initialized) {
            activated = properties.getBoolean("activate");

            if (activated) {
                spring.snapTo(1000.0f);
            } else {
                spring.snapTo(0.0f);
            }

            // On the first frame progress is exactly 0 or 1, matching the snapped spring.
            progress = spring.value / 1000.0f;
            initialized = true;
        }

        activated = properties.getBoolean("activate");

        if (activated) {
            spring.animateTo(1000.0f);
        } else {
            spring.animateTo(0.0f);
        }

        if (activated || !spring.atRest) {
            getFirstChild().update(context, state, parentAlpha, delta);
        }

        positionX = getFirstChild().positionX;
        positionY = getFirstChild().positionY;
    }

    @Override
    public void onDraw(SpriteBatch context, Attributes state, Matrix4 transform, float parentAlpha, int sortIndex) {
        if (activated || !spring.atRest) {
            getFirstChild().draw(context, state, transform, parentAlpha * progress, sortIndex);
        }
    }
}

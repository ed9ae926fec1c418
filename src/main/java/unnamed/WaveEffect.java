/*
 * Moves its single child in a sine wave, vertically in mode 0 and horizontally in any other mode.
 * Rendering of the child depends on the "activate" property. update reads amplitude from the
 * "width" property and frequency from "frequency", and takes the child's size. animate advances
 * the phase and writes the offset into anchor, which draw multiplies onto the parent transform.
 */
package unnamed;

public final class WaveEffect extends Node implements Animation3 {
    public float amplitude, frequency;
    public Matrix4 offset;
    public Matrix4 anchor;
    public float phase;
    public final int mode;

    public WaveEffect(int mode) {
        this.mode = mode;
    }

    @Override
    public final void update(SpriteBatch batch, Attributes state, float width, float height) {

        Attributes properties = this.properties;
        amplitude = properties.getFloat("width");
        frequency = properties.getFloat("frequency");

        getChild().refresh(batch, state, width, height);
        positionX = getChild().positionX;
        positionY = getChild().positionY;
    }

    @Override
    public final void draw(SpriteBatch parent, Attributes state, Matrix4 xfrm, float parentOpacity, int flags) {
        Attributes properties = this.properties;

        if (properties.getBoolean("activate")) {
            offset.setToProduct(xfrm, anchor);
            getChild().render(parent, state, offset, parentOpacity, flags);
        }
    }

    @Override
    public final void animate(int frame, float delta) {
        Matrix4 target;
        float val;
        switch (this.mode) {
            case 0:
                phase += delta;
                // The sine of phase × 2π × frequency / 1e6 is made non-negative and rounded to
                // whole units. For example, amplitude 10 and a sine of 0.35 give 3.5, which rounds
                // to 4. The child's position therefore moves only to one side of its rest
                // position.
                val = Math.round(Math.abs(amplitude * (float) Math.sin(phase * 2F * 3.1416F * frequency / 1000000F)));
                target = anchor;
                target.setTranslation(-positionX / 2F, val - positionY, 0F);
                // wrap the phase so it stays bounded
                if (phase > 1E6F) {
                    phase -= 1E6F;
                }
                break;
            default:
                phase += delta;
                val = Math.round(Math.abs(amplitude * (float) Math.sin(phase * 2F * 3.1416F * frequency / 1000000F)));
                target = anchor;
                // Unlike mode 0, there is no centring by half the width or vertical shift, only a
                // leftward offset.
                target.setTranslation(-val, 0F, 0F);
                if (phase > 1E6F) {
                    phase -= 1E6F;
                }
                break;

        }
    }

}

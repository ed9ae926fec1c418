/*
 * Animates its own size from a start width and height to an end width and height, all read from
 * properties. An Interpolator drives it, with a value that runs from 0 to 1000. The four-argument
 * onUpdate reads the limits, sets the target from activate and publishes the current size. The
 * two-argument onUpdate advances the interpolator and works out the new size. onDraw draws the
 * children in place.
 */
package unnamed;

public final class ResizeAnimation extends Node implements Animation3 {

    public float startWidth, startHeight;
    public float endWidth, endHeight;

    public float currentWidth, currentHeight;

    public Interpolator animator;
    public boolean started;

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes attributes,
                               float parentWidth, float parentHeight) {
        final var s = animator;
        final var p = properties;
        startWidth = p.getFloat("startWidth");
        startHeight = p.getFloat("startHeight");
        endWidth = p.getFloat("endWidth");
        endHeight = p.getFloat("endHeight");
        final boolean activate = p.getBoolean("activate");
        // Only the first update jumps straight to the start size and resets the interpolator to 0,
        // because nothing in this class sets started back to false.
        if(!started) {
            currentWidth = startWidth;
            currentHeight = startHeight;
            started = true;
            s.setValue(0f);
        }
        positionX = currentWidth;
        positionY = currentHeight;
        s.setTarget(activate ? 1000f : 0f);

        for(int l = 0; l < getChildCount(); l++) {
            getChild(l).update(batch, attributes, parentWidth, parentHeight);
        }
    }

    @Override
    public final void onUpdate(int width, float height) {
        final var s = animator;
        s.update(height);
        // Once the interpolator has settled, the size is no longer recalculated and keeps its last
        // value.
        if(s.settled) return;
        final float r = 1000f;
        // A linear blend, rounded to a whole number. At value 500, a width going from 100 to 300
        // becomes 200.
        currentWidth = Math.round((endWidth - startWidth) * s.value / r + startWidth);
        currentHeight = Math.round((endHeight - startHeight) * s.value / r + startHeight);
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes attributes, Matrix4 transform,
                             float layer, int depth) {
        for(int l = 0; l < getChildCount(); l++) {
            getChild(l).draw(batch, attributes, transform, layer, depth);
        }
    }
}

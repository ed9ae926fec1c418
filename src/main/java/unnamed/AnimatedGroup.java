/*
 * Lays out child nodes side by side in a horizontal strip that an interpolator scrolls, using
 * positionX as the slot width and positionY as the height. onFrame feeds animation progress into
 * the timeline. onUpdate copies the parent's size, updates every child and sets the timeline end
 * to the strip width. onDraw centres each child in its slot, shifted by the timeline's current
 * offset.
 */
package unnamed;

public final class AnimatedGroup extends Node implements Animation3 {
    public Matrix4 childMatrix;
    public Matrix4 tempMatrix;
    public Interpolator timeline;
    public float lastScale;

    @Override
    public final void onFrame(int frame, float progress) {
        this.timeline.setProgress(progress);
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes context, float delta, float parentAlpha) {
        Interpolator timeline = this.timeline;
        var frameCount = (int) this.properties.getValue("current");

        // When the slot width changes, start and end both become width times the "current" count
        // and progress drops to zero; width 100 with count 3 gives start = end = 300.
        if (positionX != lastScale) {
            float f = frameCount;
            timeline.setEnd(positionX * f);
            timeline.setStart(positionX * f);
            timeline.setProgress(0.0f);
            lastScale = positionX;
        }

        Node parentNode = this.parent;
        this.positionX = parentNode.positionX;
        this.positionY = parentNode.positionY;
        for (int i = 0; i < this.getChildCount(); ++i) {
            this.getChild(i).update(batch, context, delta, parentAlpha);
        }

        // The end is set again after copying the parent's size, so it follows the latest width.
        timeline.setEnd(frameCount * this.positionX);
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes context, Matrix4 transform, float delta, int index) {
        Matrix4 childMatrix = this.childMatrix;

        for (int i = 0; i < this.getChildCount(); ++i) {
            Node child = this.getChild(i);

            float delay = -this.timeline.offset;
            float parentNode = this.positionX;
            // Centres child i in slot i and shifts it left by the offset: width 100, offset 50,
            // child width 40 and i = 1 give round(100 + (-50 + 50 - 20)) = 80.
            float translateX = Math.round((float) i * parentNode + (delay + parentNode / 2f - child.positionX / 2f));
            float translateY = Math.round(this.positionY / 2f - child.positionY / 2f);

            childMatrix.setTranslation(translateX, translateY, 0f);
            // tempMatrix is shared by all children and overwritten before each child draws.
            this.tempMatrix.multiply(transform, childMatrix);

            child.draw(batch, context, this.tempMatrix, delta, index);
        }
    }

}

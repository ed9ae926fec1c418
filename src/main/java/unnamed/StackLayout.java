/*
 * Lays out its children as a vertical stack that opens and collapses through an Interpolator.
 * onUpdate reads the activate property and sets the scroller's target to 1000 or 0. It then
 * updates each child and stores the stack's width and height in positionX and positionY, along
 * with margin and centered. onDraw relies on those stored values, so it must run after onUpdate.
 * It places each child with horizontal alignment and a vertical offset scaled by scroller.speed.
 * Both methods do work only while the stack is active or the scroller is still running.
 */
package unnamed;

public final class StackLayout extends Node implements Animation3 {
    public boolean activated;
    public boolean centered;
    public float itemHeight;
    public float margin;
    public Matrix4 localTransform;
    public Interpolator scroller;
    public Matrix4 transform;

    @Override
    public final void onUpdate(SpriteBatch spriteBatch, Attributes props, float x, float z) {
        Attributes attributes = this.properties;
        boolean activate = attributes.getBoolean("activate");
        this.activated = activate;
        if (activate) {
            this.scroller.setTarget(1000.0f);
        } else {
            this.scroller.setTarget(0.0f);
        }
        // The layout is recomputed both while active and after deactivation until the scroller
        // finishes.
        if (this.activated || !this.scroller.finished) {
            // The margin is truncated to a whole number, so 4.7 becomes 4.
            this.margin = (float) ((int) attributes.getFloat("margin"));
            this.centered = attributes.getBoolean("center");
            float minWidth = attributes.getFloat("minWidth");
            // -1 means there is no fixed row height, so each child's own height is used.
            this.itemHeight = -1.0f;
            if (this.hasProperty("itemHeight")) {
                this.itemHeight = attributes.getFloat("itemHeight");
            }

            float totalHeight = 0.0f;
            float maxWidth = 0.0f;

            for (int i = 0; i < this.getChildCount(); ++i) {
                Node child = this.getChild(i);
                child.update(spriteBatch, props, x, z);
                if (maxWidth < child.positionX) {
                    maxWidth = child.positionX;
                }

                float childHeight;
                if (this.itemHeight > 0.0f) {
                    childHeight = this.itemHeight;
                } else {
                    childHeight = child.positionY;
                }

                totalHeight += childHeight;
                // A margin is added before each non-first child whose own height is positive, even
                // when itemHeight overrides that height. Heights 20, 0 and 30 with margin 4 give
                // 20+0+30+4 = 54.
                if (child.positionY > 0.0f && i > 0) {
                    totalHeight += this.margin;
                }
            }

            // minWidth can only widen the stack: width is the widest child unless that falls below
            // a positive minWidth.
            if (minWidth > 0.0f && maxWidth < minWidth) {
                this.positionX = minWidth;
            } else {
                this.positionX = maxWidth;
            }

            this.positionY = totalHeight;
        } else {
            // A collapsed stack reports zero size.
            this.positionX = 0.0f;
            this.positionY = 0.0f;
        }
    }

    @Override
    public final void onDraw(SpriteBatch spriteBatch, Attributes attributes, Matrix4 parentTransform, float delta, int mode) {
        Matrix4 transform = this.transform;
        Interpolator scroller = this.scroller;
        if (this.activated || !scroller.finished) {
            boolean alignRight = this.properties.getBoolean("alignRight");
            float offsetX = 0.0f;

            for (int i = 0; i < this.getChildCount(); ++i) {
                // The vertical offset is positionY minus the child height, minus (i+1) times both
                // child height and margin scaled by speed/1000. With speed 500, i 0, height 20,
                // margin 4 and positionY 54, it is 54-20-10-2 = 22.
                Node child = this.getChild(i);
                if (this.centered) {
                    // Centering wins over alignRight and truncates the offset toward zero. Width
                    // 100 and child width 35 give 50-17.5 = 32.5, stored as 32.
                    offsetX = (float) ((int) (this.positionX / 2.0f - child.positionX / 2.0f));
                } else if (alignRight) {
                    offsetX = this.positionX - child.positionX;
                }

                // children slide out one after another as the scroller advances
                transform.translate(offsetX,
                        this.positionY - child.positionY - child.positionY * (float) (i + 1) * scroller.speed / 1000.0f - (float) (i + 1) * this.margin * scroller.speed / 1000.0f, 0.0f);
                // localTransform is rebuilt from parentTransform and transform for each child and
                // reused across the loop.
                this.localTransform.multiply(parentTransform, transform);
                child.draw(spriteBatch, attributes, this.localTransform, delta, mode);
            }
        }

    }

    @Override
    public final void updateProgress(int index, float progress) {
        // Forwards progress to the scroller whatever the index.
        this.scroller.setProgress(progress);
    }
}

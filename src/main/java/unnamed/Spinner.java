/*
 * Node whose layout and drawing depend on a kind fixed at construction. Kind 0 sizes itself to its
 * largest child and draws every child. Kind 1 takes its size from the width and height properties
 * and still updates and draws its children. Kind 2 only takes its size from properties and draws
 * nothing. Any other kind shows child 0 when the on property is true and child 1 otherwise.
 */
package unnamed;

public final class Spinner extends Node {

    public final int kind;

    public Spinner(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Every branch sets positionX and positionY as this node's width and height for the parent's
     * layout.
     */
    @Override
    public final void onUpdate(SpriteBatch batch, Attributes o, float parentWidth, float parentHeight) {
        int kind = this.kind;
        Attributes l = this.properties;
        switch (kind) {
            case 0: {
                // Sizes start at 0, so with no children the node is 0 by 0; width and height may
                // come from different children, so children of 30x10 and 20x40 give 30x40.
                float x = 0.0f;
                float y = 0.0f;
                for (int i = 0; i < getChildCount(); i++) {
                    Node k = getChild(i);
                    k.update(batch, o, parentWidth, parentHeight);
                    if (k.positionX > x) {
                        x = k.positionX;
                    }
                    if (k.positionY > y) {
                        y = k.positionY;
                    }
                }
                this.positionX = x;
                this.positionY = y;
                return;
            }
            case 1: {
                // The size comes from properties regardless of the children, which are still
                // updated so they are measured before drawing.
                this.positionX = l.getFloat("width");
                this.positionY = l.getFloat("height");
                for (int i2 = 0; i2 < getChildCount(); i2++) {
                    Node k2 = getChild(i2);
                    k2.update(batch, o, parentWidth, parentHeight);
                }
                return;
            }
            case 2: {
                this.positionX = l.getFloat("width");
                this.positionY = l.getFloat("height");
                return;
            }
            default: {
                // The toggle kind needs child 0 when on and child 1 when off; only the chosen
                // child is updated, and its size becomes this node's.
                Node k3 = l.getBoolean("on") ? getChild(0) : getChild(1);
                k3.update(batch, o, parentWidth, parentHeight);
                this.positionX = k3.positionX;
                this.positionY = k3.positionY;
                return;
            }
        }
    }

    /**
     * Children are drawn with the parent's matrix unchanged, so no per-child offset is applied;
     * kinds 0 and 1 draw alike.
     */
    @Override
    public final void onDraw(SpriteBatch batch, Attributes l, Matrix4 o, float h, int z) {
        switch (this.kind) {
            case 0:
                for (int i = 0; i < getChildCount(); i++) {
                    getChild(i).draw(batch, l, o, h, z);
                }
                return;
            case 1:
                for (int i2 = 0; i2 < getChildCount(); i2++) {
                    getChild(i2).draw(batch, l, o, h, z);
                }
                return;
            case 2:
                return;
            default:
                // The on flag is read again here, so if it changed after the update, the child
                // drawn is not the one measured.
                if (this.properties.getBoolean("on")) {
                    getChild(0).draw(batch, l, o, h, z);
                } else {
                    getChild(1).draw(batch, l, o, h, z);
                }
        }
    }

    private void drawPlaceholder(SpriteBatch batch, Attributes a, Matrix4 b, float c, int d) {
    }
}

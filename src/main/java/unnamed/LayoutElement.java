/*
 * A layout node whose mode, fixed at construction, selects one behaviour: multi-line text, a
 * two-child row, a fixed offset, padding, a minimum height, centering, or edge anchoring. onUpdate
 * runs first: it updates children, stores this node's measured width and height in positionX and
 * positionY, and may prepare a translation. onDraw multiplies the incoming matrix by that
 * translation and draws children with the product. localMatrix and transform are typed Object
 * because the text mode keeps the last text and its TextNode there, while other modes keep Matrix4
 * objects.
 */
package unnamed;

public final class LayoutElement extends Node {
    public final int mode;
    public Object localMatrix;
    public Object transform;

    /**
     * Leaves localMatrix and transform null, so they must be assigned before update or draw; only
     * the no-argument constructor creates the matrices.
     */
    public LayoutElement(int mode) {
        this.mode = mode;
    }

    public LayoutElement() {
        this.mode = 0;
        this.localMatrix = new Matrix4();
        this.transform = new Matrix4();
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes attributes, float deltaTime, float elapsedTime) {
        int mode = this.mode;
        Attributes properties = this.properties;
        switch (mode) {
            default: {
                TextNode textNode = (TextNode) this.transform;
                String s = properties.getString("text");
                batch.getFont(properties.getString("font"));
                properties.getString("color");
                // A reference comparison: labels are rebuilt only when a different String object
                // arrives, so repeating the same object reuses them.
                if (s != (String) this.localMatrix) {
                    this.localMatrix = s;
                    textNode.clearChildren();
                    // One label per line, lines are separated by "/n".
                    int start = 0;
                    while (start < s.length()) {
                        // The separator is the two characters slash and n, not a newline.
                        // "Hi/nThere" gives "Hi" (start goes from 0 to 4) and "There" (end falls
                        // back to 9, start becomes 11); a trailing "/n" adds no empty label
                        // because start then equals the length.
                        int end = s.indexOf("/n", start);
                        if (end < 0) {
                            end = s.length();
                        }
                        String line = s.substring(start, end);
                        Node textLabel = new TextLabel();
                        textLabel.setProperty("text", line);
                        textLabel.setProperty("font", properties.getString("font"));
                        textLabel.setProperty("color", properties.getString("color"));
                        textLabel.parent = textNode;
                        textNode.children.add(textLabel);
                        start += line.length() + 2;
                    }
                }
                textNode.update(batch, attributes, deltaTime, elapsedTime);
                // The text node's measured size becomes this node's size.
                this.positionX = textNode.positionX;
                this.positionY = textNode.positionY;
                return;
            }
            // Width comes from the "width" property and height from the tallest child, so all
            // children are updated first to have current sizes.
            case 5: {
                float width = properties.getFloat("width");
                int i = 0;
                while (i < this.getChildCount()) {
                    this.getChild(i).update(batch, attributes, deltaTime, elapsedTime);
                    ++i;
                }
                float maxHeight = 0.0f;
                for (int j = 0; j < this.getChildCount(); ++j) {
                    float height = this.getChild(j).positionY;
                    if (maxHeight < height) {
                        maxHeight = height;
                    }
                }
                this.positionX = width;
                this.positionY = maxHeight;
                return;
            }
            // Only stores the translation for onDraw; this node's own size is left unchanged.
            case 4: {
                float x = properties.getFloat("x");
                float y = properties.getFloat("y");
                ((Matrix4) this.transform).setToTranslation(x, y, 0.0f);
                this.getFirstChild().update(batch, attributes, deltaTime, elapsedTime);
                return;
            }
            // A 100x20 child with margin 4 and marginHorizontal 6 gives size 120x28 and a child
            // offset of (10, 4), centering it inside the padding.
            case 3: {
                final float margin = properties.getFloat("margin");
                final float marginHorizontal = properties.getFloat("marginHorizontal");
                if (this.getChildCount() > 0) {
                    this.getFirstChild().update(batch, attributes, deltaTime, elapsedTime);
                    this.positionX = this.getFirstChild().positionX + (2.0f * margin) + 2.0f * marginHorizontal;
                    this.positionY = this.getFirstChild().positionY + 2.0f * margin;
                } else {
                    this.positionX = 0.0f;
                    this.positionY = 0.0f;
                }
                ((Matrix4) this.localMatrix).setToTranslation(marginHorizontal + margin, margin, 0.0f);
                return;
            }
            // Size is the child's width and the larger of its height and minHeight; onDraw keeps
            // the child at the top rather than centering it.
            case 2: {
                float min = properties.getFloat("minHeight");
                this.getFirstChild().update(batch, attributes, deltaTime, elapsedTime);
                if (!(this.getFirstChild().positionY < min)) {
                    min = this.getFirstChild().positionY;
                }
                this.positionY = min;
                this.positionX = this.getFirstChild().positionX;
                return;
            }
            // Adopts the child's size, which onDraw uses to center the child on the origin.
            case 1:
                this.getFirstChild().update(batch, attributes, deltaTime, elapsedTime);
                this.positionX = this.getFirstChild().positionX;
                this.positionY = this.getFirstChild().positionY;
                return;
            // Each axis uses the left or top distance when present, else places the child against
            // the parent's far edge using right or bottom; centering and then bottomAbs override
            // earlier choices because they run later. The parent's size is read as it stands now:
            // parent width 300, child width 100 and right 10 give offsetX 190 and width 110.
            case 0: {
                if (this.getChildCount() == 0) {
                    return;
                }
                float offsetX = properties.getFloat("left");
                final float right = properties.getFloat("right");
                float offsetY = properties.getFloat("top");
                final float bottom = properties.getFloat("bottom");
                properties.getFloat("bottomAbs");
                final float centerVertically = properties.getFloat("centerVertically");
                final float centerHorizontally = properties.getFloat("centerHorizontally");
                this.getFirstChild().update(batch, attributes, deltaTime, elapsedTime);
                if (this.hasProperty("left")) {
                    this.positionX = this.getFirstChild().positionX + offsetX;
                } else {
                    offsetX = this.parent.positionX - this.getFirstChild().positionX - right;
                    this.positionX = right + this.getFirstChild().positionX;
                }
                if (this.hasProperty("top")) {
                    this.positionY = this.getFirstChild().positionY + offsetY;
                } else {
                    offsetY = this.parent.positionY - this.getFirstChild().positionY - bottom;
                    this.positionY = bottom + this.getFirstChild().positionY;
                }
                if (this.hasProperty("centerHorizontally")) {
                    offsetX = this.parent.positionX / 2.0f - this.getFirstChild().positionX / 2.0f + centerHorizontally;
                    // A centered axis takes the parent's floored size as this node's size.
                    this.positionX = (float) Math.floor(this.parent.positionX);
                }
                if (this.hasProperty("centerVertically")) {
                    offsetY = this.parent.positionY / 2.0f - this.getFirstChild().positionY / 2.0f + centerVertically;
                    this.positionY = (float) Math.floor(this.parent.positionY);
                }
                if (this.hasProperty("bottomAbs")) {
                    offsetY = this.parent.positionY - properties.getFloat("bottomAbs");
                    this.positionY = this.getFirstChild().positionY;
                }
                ((Matrix4) this.transform).setToTranslation((float) Math.floor(offsetX), (float) Math.floor(offsetY), 0.0f);
                return;
            }
        }
    }

    /**
     * Relies on matrices and sizes that onUpdate set for this frame; the text mode draws its first
     * child with the incoming matrix unchanged.
     */
    @Override
    public final void onDraw(final SpriteBatch spriteBatch, final Attributes attributes, final Matrix4 matrix4, final float alpha, final int layer) {
        final int mode = this.mode;
        switch (mode) {
            default: {
                this.getFirstChild().draw(spriteBatch, attributes, matrix4, alpha, layer);
                return;
            }
            case 5: {
                final Matrix4 transform = (Matrix4) this.transform;
                final Matrix4 local = (Matrix4) this.localMatrix;
                // Draws nothing unless there are exactly two children: the first at the left edge,
                // the second right-aligned, so width 200 and a 50-wide second child place it at x
                // 150.
                if (this.getChildCount() == 2) {
                    final Node child = this.getChild(0);
                    local.setToTranslation(0.0f, 0.0f, 0.0f);
                    transform.setToProduct(matrix4, local);
                    child.draw(spriteBatch, attributes, (Matrix4) this.transform, alpha, layer);
                    final Node child2 = this.getChild(1);
                    local.setToTranslation(this.positionX - child2.positionX, 0.0f, 0.0f);
                    transform.setToProduct(matrix4, local);
                    child2.draw(spriteBatch, attributes, (Matrix4) this.transform, alpha, layer);
                }
                return;
            }
            case 4: {
                ((Matrix4) this.localMatrix).setToProduct(matrix4, (Matrix4) this.transform);
                this.getFirstChild().draw(spriteBatch, attributes, (Matrix4) this.localMatrix, alpha, layer);
                return;
            }
            case 3: {
                if (this.getChildCount() <= 0) {
                    return;
                }
                ((Matrix4) this.transform).setToProduct(matrix4, (Matrix4) this.localMatrix);
                this.getFirstChild().draw(spriteBatch, attributes, (Matrix4) this.transform, alpha, layer);
                return;
            }
            // An identity translation, so the child is drawn with the incoming matrix.
            case 2: {
                final Matrix4 transform = (Matrix4) this.transform;
                transform.setToTranslation(0.0f, 0.0f, 0.0f);
                ((Matrix4) this.localMatrix).setToProduct(matrix4, transform);
                this.getFirstChild().draw(spriteBatch, attributes, (Matrix4) this.localMatrix, alpha, layer);
                return;
            }
            case 1: {
                final Matrix4 local = (Matrix4) this.localMatrix;
                // Shifting by half the size, rounded, centers the child on the origin; size 101x40
                // gives Math.round(-50.5) = -50 and -20.
                local.setToTranslation((float) Math.round(-this.positionX / 2.0f), (float) Math.round(-this.positionY / 2.0f), 0.0f);
                ((Matrix4) this.transform).setToProduct(matrix4, local);
                this.getFirstChild().draw(spriteBatch, attributes, (Matrix4) this.transform, alpha, layer);
                return;
            }
            case 0: {
                final Matrix4 local = (Matrix4) this.localMatrix;
                if (this.getChildCount() == 0) {
                    return;
                }
                local.setToProduct(matrix4, (Matrix4) this.transform);
                this.getFirstChild().draw(spriteBatch, attributes, local, alpha, layer);
                return;
            }
        }
    }
}

/*
 * Layout node that reads its height from the "height" property, lays out its first child, and
 * draws that child centered vertically within that height.
 */
package unnamed;

public final class TextLayoutNode extends Node {
    public float height;
    public Matrix4 modelMatrix;
    public Matrix4 offsetMatrix;

    @Override
    public final void onUpdate(SpriteBatch dt, Attributes scale, float parentX, float parentY) {
        // positionX is copied from the first child after the child's update, so it reflects the
        // updated value.
        this.positionY = this.properties.getFloat("height");
        this.height = this.positionY;
        this.getFirstChild().update(dt, scale, parentX, parentY);
        this.positionX = this.getFirstChild().positionX;
    }

    @Override
    public final void onDraw(SpriteBatch dt, Attributes scale, Matrix4 parentX, float parentY, int labelPadding) {

        Matrix4 offset = this.offsetMatrix;
        // Centers the child: height 40 with child positionY 24 gives round(20 - 12) = 8, and
        // rounding keeps the offset a whole number.
        offset.setTranslation(0.0F, (float)Math.round(this.height / 2.0F - this.getFirstChild().positionY / 2.0F), 0.0F);

        // modelMatrix is reused on every draw and becomes parentX times the offset; both matrix
        // fields must be set before drawing.
        this.modelMatrix.multiply(parentX, offset);

        this.getFirstChild().draw(dt, scale, this.modelMatrix, parentY, labelPadding);
    }
}

/*
 * Positions and draws its first child relative to another node found by the name in the follow
 * property. onUpdate recomputes the offset translation and updates the child only while activate
 * is true; onDraw composes that offset onto the incoming matrix and draws the child only in the
 * followed node's depth pass.
 */
package unnamed;

public final class FollowMarker extends Node {
    public UiRenderer elements;
    public Matrix4 tempVector;
    public Matrix4 offset;
    public boolean active;

    @Override
    public final void onUpdate(final SpriteBatch spriteBatch, final Attributes attributes, final float n, final float n2) {
        final Attributes properties = this.properties;
        this.active = properties.getBoolean("activate");
        final String string = properties.getString("follow");
        final float float1 = properties.getFloat("offsetX");
        if (this.active) {
            final Node scene = this.elements.findScene(string);
            final Vector4 size = scene.size;
            final Matrix4 offset = this.offset;
            final float[] components2 = size.components;
            // Example: size 10,20, followed node at 100,40, child y 10 and offsetX 5 give x 115
            // and y 20+20-5 = 35, both rounded to whole units.
            offset.setTranslation(Math.round(components2[0] + scene.positionX + float1), Math.round((components2[1] + scene.positionY / 2.0f - this.getFirstChild().positionY / 2.0f)), components2[2]);
            this.getFirstChild().update(spriteBatch, attributes, n, n2);
        }
        // Runs even when inactive, so a first child must always exist.
        this.positionX = this.getFirstChild().positionX;
        this.positionY = this.getFirstChild().positionY;
    }

    @Override
    public final void onDraw(final SpriteBatch spriteBatch, final Attributes attributes, final Matrix4 source, final float n, final int n2) {
        if (this.active) {
            if (this.elements.findScene(this.properties.getString("follow")).depth == n2) {
                this.tempVector.multiply(source, this.offset);
                this.getFirstChild().draw(spriteBatch, attributes, this.tempVector, n, n2);
            }
        }
    }
}

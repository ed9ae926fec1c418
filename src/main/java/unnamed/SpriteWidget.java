/*
 * Draws a named atlas sprite as a tinted quad: onUpdate resolves the sprite through the batch,
 * sets tint and grayscale from properties and sizes the node, then onDraw combines the parent
 * matrix with the size offset and queues the quad.
 */
package unnamed;

public final class SpriteWidget extends Node {

	public boolean grayScale;
	public boolean opaque;

	public final Vector4 tint = new Vector4();

	public final Matrix4 transform = new Matrix4(); // parent matrix combined with the offset
	public final Matrix4 offset = new Matrix4(); // translation by the sprite size

	@Override public final void onDraw(SpriteBatch batcher, Attributes attr, Matrix4 m, float quad, int color) {
		if (sprite == null) {
			// this can happen if the sprite isnt set in asset yet
		}
		else {
			transform.multiplyInto(m, offset);
			// opaque is passed in the alphaBlend position and grayScale in the linear position.
			batcher.drawTinted(transform, sprite.slot, sprite.offsetX, sprite.offsetY, sprite.width, sprite.height, quad, opaque, grayScale, tint);
		}
	}

	public SpriteRect sprite;
	@Override public final void onUpdate(SpriteBatch batcher, Attributes attr, float parentw, float parenth) {
		String spriteName = properties.getString("name");
		grayScale = properties.getBoolean("grayScale");
		boolean test = hasProperty("r");
		if (test) {
			tint.set(
				properties.getFloat("r"),
				properties.getFloat("g"),
				properties.getFloat("b"),
				1f // alpha always full
			);
		}
		else {
			tint.set(1,1,1,1); // opaque white
		}

		opaque = true;
		float scaledWidth = 0;
		if (spriteName == null || spriteName.equals("")){
			positionX = 0;
			positionY = 0;
			sprite = null;
		}
		else {
			this.sprite = batcher.getSprite(spriteName);
			if (sprite == null) {

			}
			else {
				float xMatrix;
				// With a height property the width follows the sprite's aspect ratio: a 64 by 32
				// sprite at height 16 gets width 32. A width property overrides this; without
				// height, height and scaledWidth stay 0.
				if (hasProperty("height")) {
					xMatrix = this.properties.getFloat("height");
					scaledWidth = sprite.width * xMatrix / sprite.height;
				} else {
					xMatrix = 0;
				}
				this.positionX = (float) Math.floor(hasProperty("width") ? this.properties.getFloat("width") : scaledWidth);
				this.positionY = (float) Math.floor(xMatrix);
				this.offset.translate(positionX, -this.positionY, 1);
			}
		}
	}
}

package unnamed;

/**
 * Chimney sprite placed at a given position whose size pulses over time along a sine wave.
 * The tint is chosen by name: chimney2, chimney3 and chimney4 get progressively darker tints,
 * any other name a light grey one.
 */
final public class ChimneyEntity {

	public ChimneyEntity(BillingManager billingManager, Vector4 parentPos, String textureName) {
		scene = (Skeleton) billingManager.owner;

		sprite = billingManager.createSprite(textureName, 6.0f);
		Color tint = sprite.tint;

		baseWidth = sprite.width;
		baseHeight = sprite.height;

		if (textureName.equals("chimney2")) {
			Color brighter = new Color(255.0f, 255.0f, 255.0f, 0.0f);
			tint.set(brighter);
		} else if (textureName.equals("chimney3")) {
			tint.set(new Color(150.0f, 150.0f, 150.0f, 0.0f));
		} else if (textureName.equals("chimney4")) {
			tint.set(new Color(70.0f, 70.0f, 70.0f, 0.0f));
		} else {
			tint.set(new Color(200.0f, 200.0f, 200.0f, 0.0f));
		}

		sprite.visible = true;
		sprite.localPosition.set(parentPos);
	}

	/**
	 * Updates the chimney animation: recalculates scale based on a sine wave and moves the
	 * sprite to the scene's position.
	 * @param deltaTime Time elapsed since the last update.
	 * @param hidden Whether the chimney sprite should be hidden.
	 */
	public void update(float deltaTime, boolean hidden) {
		if (hidden) {

			sprite.visible = false;
		} else {

			sprite.visible = true;
		}

		phase = phase + 1.0E-5f * deltaTime;
		float scaleMultiplier = 0.3f * ((float) Math.sin(phase)) + 1.0f;

		sprite.width = baseWidth * scaleMultiplier;
		sprite.height = baseHeight * scaleMultiplier;

		Vector4 parentPos = scene.position;
		sprite.anchorPosition.set(parentPos);
	}

	public final float baseWidth;

	public final float baseHeight;
	public final Skeleton scene;

	public float phase;

	public final Sprite sprite;

}

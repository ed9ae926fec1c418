/*
 * Horizontal slider node: onUpdate lays out the background and knob and places the knob from the
 * attribute value, onDraw draws both and moves the hit box onto the knob, and the touch handlers
 * turn a drag into a value kept within 0 to 1, written back to the draw queue attributes with the
 * event dispatched on each drag.
 */
package unnamed;

public final class SliderWidget extends Node implements TouchListener {

	public Image background;
	public String valueKey;
	public String eventName;
	public Icon2 knob;
	public Matrix4 knobOffset;
	public Matrix4 tmpMatrix;
	public float dragDelta;
	public float value;

	public HitArea hitBox;
	public float trackLength;
	public boolean initialized;
	public int pointer;

	@Override
	public final void onUpdate(SpriteBatch batcher, Attributes attr, float parentw, float parenth) {
		Image bg     = background;
		Icon2  knob0 = knob;

		// The value and event keys are read only on the first update; later changes to those
		// properties are ignored.
		if (!initialized) {
			valueKey     = this.properties.getString("value");
			eventName    = this.properties.getString("event");
			initialized  = true;
		}

		bg    .setStringProperty("name",  this.properties.getString("background"));
		bg    .setFloatProperty( "width", this.properties.getFloat("width"));

		knob0 .setStringProperty("name",  this.properties.getString("knob"));

		bg    .update(batcher, attr, parentw, parenth);
		knob0 .update(batcher, attr, parentw, parenth);

		// Track length is background positionX minus positionY, and the knob starts at half
		// positionY less half its width, advanced by value times track. Example: background 120
		// and 20 gives track 100; knob width 10 and value 0.5 give floor(10 - 5 + 50) = 55.
		trackLength = bg.positionX - bg.positionY;
		float val = attr.getFloat(valueKey);
		float newx = (float) Math.floor(bg.positionY / 2f - knob0.positionX / 2f + val * trackLength);
		float newy = (float) Math.floor(bg.positionY / 2f - knob0.positionY / 2f);
		knobOffset.setTranslation(newx, newy, 0);
		this.positionX = bg.positionX;
		this.positionY = bg.positionY;
	}

	@Override
	public final void onDraw(SpriteBatch batcher, Attributes attr, Matrix4 m, float quad, int color) {
		Icon2 knob0 = knob;
		// The color argument is kept as pointer so matchesPointer can compare against it later.
		this.pointer = color;
		background.draw(batcher, attr, m, quad, pointer);

		Matrix4 temp = tmpMatrix;
		temp.multiplyInto(m, knobOffset);
		knob0.draw(batcher, attr, temp, quad, pointer);
		hitBox.setPosition(temp, knob0.positionX, knob0.positionY);
	}

	@Override
	public final TouchListener getTouchTarget() {
		return this;
	}

	@Override
	public final boolean matchesPointer(int color) {
		return color == this.pointer;
	}

	@Override
	public final boolean onTouchDown(UiRenderer renderer, float quad, float dy) {
		if (this.hitBox.contains(quad, dy)) {
			this.value = renderer.drawQueue.getFloat(this.valueKey);
			return true;
		}
		return false;
	}

	@Override
	public final boolean onTouchDrag(UiRenderer renderer, float x, float y, float dx, float dy) {
		// The drag distance becomes a value fraction, e.g. (70 - 40) / 100 = 0.3, then is clamped
		// so value plus delta stays within 0 to 1: value 0.9 with delta 0.3 becomes delta 0.1.
		float dragDelta = (dx - x) / trackLength;
		this.dragDelta = dragDelta;

		float newValue = value;
		if (newValue + dragDelta < 0) {
			dragDelta = -newValue;
			this.dragDelta = dragDelta;
		}
		if (newValue + dragDelta > 1) {
			dragDelta = 1 - newValue;
			this.dragDelta = dragDelta;
		}
		renderer.drawQueue.setFloat(valueKey, newValue + dragDelta);
		renderer.dispatchEvent(this, eventName, null);
		return true;
	}

	@Override
	public final void onTouchUp(UiRenderer renderer, float x, float y) {
		// Commits the value read at touch-down plus the last clamped delta; resetting the delta
		// means a touch-up with no drag leaves the value unchanged.
		float newValue = value + dragDelta;
		dragDelta = 0;
		value = newValue;
		renderer.drawQueue.setFloat(valueKey, newValue);
	}
}

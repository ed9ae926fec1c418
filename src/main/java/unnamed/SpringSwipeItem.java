/*
 * Drives a horizontal content offset with a spring simulation. Touch down records the touch x and
 * the rest position, drag start marks the item pressed and stores the drag offset, and each
 * updateSpring step pulls position toward the drag, adding edge forces at both ends. onUpdate lays
 * out the child and sizes this node, and onDraw draws the child shifted by the rounded offset and
 * records the state that updateSpring compares. settled halts the simulation until a drag, a
 * release or a content-width change clears it.
 */
package unnamed;

/**
 * Horizontally scrollable container whose content offset follows a damped spring
 * and bounces back at the edges; content narrower than the view is centered.
 */
public final class SpringSwipeItem extends Node implements TouchListener, Animation3 {
    public HitArea bounds;
    /**
     * Horizontal offset applied to the child when drawn; 0 puts the content's left edge at the
     * view's left edge.
     */
    public float position;
    public float velocity;
    public boolean pressed;
    public float touchX;
    public boolean initialized;
    public boolean settled;
    public float pressOffset;
    public float restPosition;
    /**
     * Last state passed to onDraw; when updateSpring gets a different state, it clears initialized
     * so the next onUpdate resets position.
     */
    public int state;
    public float contentWidth;
    public Vector4 foregroundPaint;
    public Matrix4 clipLayer;
    public Vector4 backgroundPaint;
    public Matrix4 contentLayer;
    public Matrix4 offsetLayer;

    @Override
    public final boolean isState(int state) {
        return this.state == state;
    }

    @Override
    public final boolean onTouchDown(UiRenderer i, float f, float f2) {
        if (!this.bounds.contains(f, f2)) {
            return false;
        }
        this.touchX = f;
        this.restPosition = this.position;
        this.pressOffset = 0.0f;
        return true;
    }

    @Override
    public final void updateSpring(int state, float deltaTime) {
        float acceleration;
        float velocity;
        if (this.state != state) {
            this.initialized = false;
        }
        if (this.settled) {
            return;
        }
        // While pressed, the spring target sums the displacement from restPosition and the drag
        // offset from touchX; force is zero at position = restPosition + pressOffset − touchX, so
        // the content follows the drag. The local named velocity holds the damping coefficient,
        // five times larger while pressed.
        float restDisplacement = this.position - this.restPosition;
        if (this.pressed) {
            float pressDisplacement = this.touchX - this.pressOffset;
            velocity = 2.9599998E-5f;
            acceleration = restDisplacement + pressDisplacement;
        } else {
            // Once released there is no spring pull, only light damping, so the content glides
            // until damping or the edge forces stop it.
            velocity = 5.9199997E-6f;
            acceleration = 0.0f;
        }
        float springForce = (-2.8E-10f) * acceleration;
        float dampingForce = (-velocity) * this.velocity;
        float endStop = 0.0f;
        // Past the left edge (position > 0), or with the right edge inside the view, a pull of
        // stiffness 1.8e-10 with extra damping brings content back. Centered narrower content
        // stays put: with view 300, content 200 and position 50, the left pull is −9e-9 and the
        // right pull is +9e-9.
        float leftStop = this.position > 0.0f ? ((-1.8E-10f) * this.position) - (this.velocity * 2.96E-5f) : 0.0f;
        if (this.position + this.contentWidth < this.positionX) {
            endStop = ((-2.96E-5f) * this.velocity) + (((this.position + this.contentWidth) - this.positionX) * (-1.8E-10f));
        }
        float force = springForce + dampingForce + leftStop + endStop;
        // Semi-implicit Euler: velocity is updated first, and the new velocity moves the position.
        float f3 = this.velocity + (force * deltaTime);
        this.velocity = f3;
        this.position += f3 * deltaTime;
        // Settles only when both force and speed are tiny, and zeroes velocity so the offset stops
        // drifting.
        if (Math.abs(force) < 1.2935901E-10d && Math.abs(this.velocity) < 1.0E-7f) {
            this.settled = true;
            this.velocity = 0.0f;
        }
    }

    @Override
    public final boolean onDragStart(UiRenderer i, float f, float f2, float f3, float f4) {
        this.pressed = true;
        // The third argument becomes the drag offset in the spring target, and clearing settled
        // restarts the simulation.
        this.pressOffset = f3;
        this.settled = false;
        return true;
    }

    @Override
    public final void onDragEnd(UiRenderer i, float f, float f2) {
        // Release wakes the spring so the glide and the edge forces take over.
        this.settled = false;
        this.pressed = false;
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes attrs, float parentWidth, float parentHeight) {
        // The child is laid out first because its positionX and positionY serve as the content
        // width and height here.
        getFirstChild().update(batch, attrs, parentWidth, parentHeight);

        boolean hasMaxWidth = hasProperty("maxWidth");
        // With maxWidth the view shrinks to the child when the child fits; e.g. maxWidth 300 and a
        // child of 200 give a width of 200.
        float width = hasMaxWidth ? this.properties.getFloat("maxWidth") : this.properties.getFloat("width");
        if (hasMaxWidth && getFirstChild().positionX <= width) {
            width = getFirstChild().positionX;
        }
        // A change in content width wakes the spring so the edge forces can rebalance.
        if (this.contentWidth != getFirstChild().positionX) {
            this.contentWidth = getFirstChild().positionX;
            this.settled = false;
        }
        float height = getFirstChild().positionY;
        this.positionX = width;
        this.positionY = height;
        // On first layout, or the first after a state change, wider content starts at 0 and
        // narrower content is centered; e.g. width 300 and content 200 give position 50.
        if (!this.initialized) {
            this.initialized = true;
            this.velocity = 0.0f;
            if (this.contentWidth > width) {
                this.position = 0.0f;
            } else {
                this.position = (width / 2.0f) - (this.contentWidth / 2.0f);
            }
            this.settled = false;
            this.pressed = false;
            this.restPosition = 0.0f;
            this.touchX = 0.0f;
        }
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes attrs, Matrix4 viewProj, float timeFraction, int state) {
        this.clipLayer.set(viewProj);
        // Stores the state that isState and updateSpring compare against.
        this.state = state;
        this.bounds.setBounds(viewProj, this.positionX, this.positionY);
        this.backgroundPaint.set(0.0f, 0.0f, 0.0f, 1.0f);
        viewProj.transform(this.foregroundPaint, this.backgroundPaint);
        batch.clipRect(viewProj, 0.0f, this.positionX, this.positionY);
        // The offset is rounded to a whole unit before the translation, and the child is drawn
        // through viewProj times that translation inside the clip rect.
        this.offsetLayer.setTranslation((float) Math.round(this.position), 0.0f, 0.0f);
        this.contentLayer.multiply(viewProj, this.offsetLayer);
        getFirstChild().draw(batch, attrs, this.contentLayer, timeFraction, state);
        batch.flush();
    }

    @Override
    public final TouchListener getTouchTarget() {
        return this;
    }
}

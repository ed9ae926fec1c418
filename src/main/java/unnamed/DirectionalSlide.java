/*
 * Slides its first child along one of four axes chosen by direction. Case 0 translates by negative
 * y, 1 by positive x, 2 by negative x, and any other value by positive y. Each frame, onUpdate
 * reads "activate", takes its own size from the animator's view and retargets the timer: 0 when
 * activated, the child's extent when not. update advances the timer and writes the offset into
 * transform. onDraw draws the child through parent × transform while it is active or still moving.
 * timer, transform, tempTransform and animator are never assigned here, so they must be set before
 * the first call.
 */
package unnamed;

public final class DirectionalSlide extends Node implements Animation3 {

    public final int direction;

    /**
     * Holds the last "activate" value that onUpdate read.
     */
    public boolean activated;
    /**
     * Becomes true once the timer's start value has been seeded, and is never reset here.
     */
    public boolean wasAnimating;
    public Interpolator timer;
    public Matrix4 tempTransform;
    public Matrix4 transform;
    public UiRenderer animator;

    public DirectionalSlide(int direction) {
        super();
        this.direction = direction;
    }

    @Override
    public final void update(int index, float delta) {
        switch (direction) {
            case 0:
                timer.advance(delta);

                if (!timer.finished) {
                    transform.translate(0.0f, -(float) Math.round(timer.value), 0.0f);
                }

                break;
            case 1:
                timer.advance(delta);

                if (!timer.finished) {
                    transform.translate((float) Math.floor(timer.value), 0.0f, 0.0f);
                }

                break;
            case 2:
                timer.advance(delta);

                if (!timer.finished) {
                    // Floor of the negated value rounds away from zero. For value 3.4 this gives
                    // -4, where the negative x case of 1 would give -3.
                    transform.translate((float) Math.floor(-timer.value), 0.0f, 0.0f);
                }

                break;
            default:
                timer.advance(delta);

                if (!timer.finished) {
                    transform.translate(0.0f, Math.round(timer.value), 0.0f);
                }

                break;
        }
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes bindings, float mouseX, float mouseY) {
        switch (direction) {
            case 0: {
                Interpolator timer = this.timer;
                boolean isActivated = properties.getBoolean("activate");
                this.activated = isActivated;

                // The child keeps updating until it has been seeded, deactivated and finished.
                // Once it is fully slid out, its updates stop.
                if (!wasAnimating || activated || !timer.finished) {
                    getFirstChild().update(batch, bindings, mouseX, mouseY);
                }

                // Its own size comes from the animator's view, not from the child.
                positionX = animator.viewWidth;
                positionY = animator.viewHeight;

                // Seeding waits until the child reports a positive width after its update, even
                // for the vertical directions.
                if (!wasAnimating && getFirstChild().positionX > 0.0f) {
                    isActivated = properties.getBoolean("activate");
                    activated = isActivated;

                    // When seeded while active, the child starts in place at 0. Otherwise it
                    // starts at the hidden extent, its height in this case.
                    if (activated) {
                        timer.setFrom(0.0f);
                    } else {
                        timer.setFrom(getFirstChild().positionY);
                    }

                    // The offset is applied at once so that the first draw shows the seeded
                    // position without waiting for update.
                    transform.translate(0.0f, -(float) Math.round(timer.value), 0.0f);
                    wasAnimating = true;
                }

                // The target is set again every frame, so a change to "activate" or to the child's
                // size affects the next frame.
                if (activated) {
                    timer.setTo(0.0f);
                } else {
                    timer.setTo(getFirstChild().positionY);
                }

                break;
            }
            case 1: {
                Interpolator timer = this.timer;
                boolean isActivated = properties.getBoolean("activate");
                this.activated = isActivated;

                if (!wasAnimating || activated || !timer.finished) {
                    getFirstChild().update(batch, bindings, mouseX, mouseY);
                }

                positionX = animator.viewWidth;
                positionY = animator.viewHeight;

                if (!wasAnimating && getFirstChild().positionX > 0.0f) {
                    isActivated = properties.getBoolean("activate");
                    activated = isActivated;

                    if (activated) {
                        timer.setFrom(0.0f);
                    } else {
                        timer.setFrom(getFirstChild().positionX);
                    }

                    transform.translate((float) Math.floor(timer.value), 0.0f, 0.0f);
                    wasAnimating = true;
                }

                if (activated) {
                    timer.setTo(0.0f);
                } else {
                    timer.setTo(getFirstChild().positionX);
                }

                break;
            }
            case 2: {
                Interpolator timer = this.timer;
                boolean isActivated = properties.getBoolean("activate");
                this.activated = isActivated;

                if (!wasAnimating || activated || !timer.finished) {
                    getFirstChild().update(batch, bindings, mouseX, mouseY);
                }

                positionX = animator.viewWidth;
                positionY = animator.viewHeight;

                if (!wasAnimating && getFirstChild().positionX > 0.0f) {
                    isActivated = properties.getBoolean("activate");
                    activated = isActivated;

                    if (activated) {
                        timer.setFrom(0.0f);
                    } else {
                        timer.setFrom(getFirstChild().positionX);
                    }

                    transform.translate((float) Math.floor(-timer.value), 0.0f, 0.0f);
                    wasAnimating = true;
                }

                if (activated) {
                    timer.setTo(0.0f);
                } else {
                    timer.setTo(getFirstChild().positionX);
                }

                break;
            }
            default: {
                Interpolator timer = this.timer;
                boolean isActivated = properties.getBoolean("activate");
                this.activated = isActivated;

                if (!wasAnimating || activated || !timer.finished) {
                    getFirstChild().update(batch, bindings, mouseX, mouseY);
                }

                positionX = animator.viewWidth;
                positionY = animator.viewHeight;

                if (!wasAnimating && getFirstChild().positionX > 0.0f) {
                    isActivated = properties.getBoolean("activate");
                    activated = isActivated;

                    if (activated) {
                        timer.setFrom(0.0f);
                    } else {
                        timer.setFrom(getFirstChild().positionY);
                    }

                    transform.translate(0.0f, Math.round(timer.value), 0.0f);
                    wasAnimating = true;
                }

                if (activated) {
                    timer.setTo(0.0f);
                } else {
                    timer.setTo(getFirstChild().positionY);
                }

                break;
            }
        }
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes bindings, Matrix4 transform, float opacity, int index) {
        switch (direction) {
            case 0:
                // The child is drawn while active or still moving. While it slides out, index 0 is
                // passed instead of the given index.
                if (activated || !timer.finished) {
                    tempTransform.multiply(transform, this.transform);
                    getFirstChild().draw(batch, bindings, tempTransform, opacity, !activated ? 0 : index);
                }

                break;
            case 1:
                if (activated || !timer.finished) {
                    tempTransform.multiply(transform, this.transform);
                    getFirstChild().draw(batch, bindings, tempTransform, opacity, !activated ? 0 : index);
                }

                break;
            case 2:
                if (activated || !timer.finished) {
                    tempTransform.multiply(transform, this.transform);
                    getFirstChild().draw(batch, bindings, tempTransform, opacity, !activated ? 0 : index);
                }

                break;
            default:
                if (activated || !timer.finished) {
                    tempTransform.multiply(transform, this.transform);
                    getFirstChild().draw(batch, bindings, tempTransform, opacity, !activated ? 0 : index);
                }

                break;
        }
    }
}

/*
 * Holds two matrices and an animation state reference; create returns a new empty instance for the
 * Copyable contract.
 */
package unnamed;

public final class PositionState implements Copyable
{
    public final Matrix4 position;
    public final Matrix4 velocity;
    public AnimationState state;

    public PositionState() {
        this.position = new Matrix4();
        this.velocity = new Matrix4();
    }

    @Override
    public final Object create() {
        return new PositionState();
    }
}

/*
 * Every method here has an empty body except getAccumulator, which always returns 0.
 */
package unnamed;

public final class NoOpController implements PhysicsWorld {
    @Override
    public void update(float dt) {}
    @Override
    public float getAccumulator() { return 0f; }
    @Override
    public void setForce(float x, float z) {}
    @Override
    public void pause() {}
    @Override
    public void start() {}
    @Override
    public void stop() {}
    @Override
    public void reset() {}
    @Override
    public void clear() {}
}

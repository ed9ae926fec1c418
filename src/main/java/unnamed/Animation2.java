/*
 * Declares the contract for an animation: timing and state queries, a per-frame update against a
 * Vector4 target, listener registration and lookup, and an interpolate call that takes an event
 * plus two vectors.
 */
package unnamed;

public interface Animation2 {
    void setInterpolator(JsonObject interpolator);

    void setSpeed(float speed);

    void attach(GameWorld world, JsonObject events);

    int getRepeatCount();

    boolean isFinished();

    void update(float dt, Vector4 target);

    int getState();

    TrainPath getEvents();

    float getProgress();

    boolean isRunning();

    void addListener(TrainConsist listener);

    float getDuration();

    void reset();

    boolean isLooping();

    boolean isReversed();

    int getFrameCount();

    float getElapsed();

    Interpolation interpolate(TrainVehicle event, Vector4 pivot, Vector4 offset);

    boolean isStarted();

    int indexOf(TrainConsist listener);

    int getPriority();
}

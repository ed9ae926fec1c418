/*
 * Declares operations for driving a playback: start, stop, pause, reset, a float speed and range,
 * and update.
 */
package unnamed;

public interface Animator {
    public void reset();

    public void pause();

    public void setSpeed(float speed);

    public float getSpeed();

    public void update();

    public void setRange(float value1, float value2);

    public void start();

    public void stop();
}

/*
 * Drives two engine voices that follow a vehicle skeleton: update advances a timer and a phase,
 * sways the right voice's gain and speed around their initial values, and moves both voices to the
 * vehicle position. start plays the left voice until the timer reaches 2.0 and the right one after
 * that, and reset or halt zero the timer so the left voice plays again on the next start.
 */
package unnamed;

public final class EngineAnimator implements Controller {
    public final EngineVoice rightEngine; // right engine
    public final EngineVoice leftEngine; // left engine

    public final Skeleton vehicle;

    public float phase, elapsed;

    public final float baseGain, baseSpeed;

    public EngineAnimator(BillingManager network) {
        this.vehicle = (Skeleton) network.skeleton;

        Color ambient;
        this.leftEngine = network.loadVoice("engine1", 30.0f);
        this.rightEngine = network.loadVoice("engine3", 30.0f);

        // Base values are captured once from the right voice, so the sway in update always scales
        // from them instead of compounding on the last frame.
        this.baseGain = this.rightEngine.gain;
        this.baseSpeed = this.rightEngine.speed;

        // Setup ambient color
        ambient = new Color(100.0f, 100.0f, 100.0f, 0.0f);
        this.leftEngine.material.setColor(ambient);
        this.rightEngine.material.setColor(ambient);

        this.reset();
    }

    @Override
    public void update(float dT)
    {
        // The timer and the phase advance at different rates from the same dT: a dT of 100000 adds
        // 0.1 to elapsed and 1.0 to phase.
        this.elapsed = this.elapsed + dT / 1000000.0f;
        this.phase = this.phase + dT * 1.0E-5f;

        float variance = (float) Math.sin(this.phase); // sway
        // The factor stays within 0.8 to 1.2; e.g. a sine of 0.5 gives 1.1, so gain becomes 1.1
        // times baseGain.
        variance = variance * 0.20f;
        variance = variance + 1.0f;

        float gain = (this.baseGain * variance);
        this.rightEngine.gain = gain;
        this.rightEngine.speed = this.baseSpeed * variance;

        Vector4 vehiclePosition = this.vehicle.position;
        this.rightEngine.position.set(vehiclePosition);
        this.leftEngine.position.set(vehiclePosition);
    }

    @Override
    public void reset() {
        this.elapsed = 0.0f;
        this.rightEngine.active = false;
        this.leftEngine.active = false;
    }

    @Override
    public void start() {
        // Exactly one voice is left active after this call; elapsed decides which.
        if (this.elapsed < 2.0f) {
            if (this.leftEngine.active == false) {
                this.leftEngine.active = true;
            }

            if (this.rightEngine.active == true) {
                this.rightEngine.active = false;
            }
        } else {
            if (this.leftEngine.active == true) {
                this.leftEngine.active = false;
            }

            if (this.rightEngine.active == false) {
                this.rightEngine.active = true;
            }
        }
    }

    @Override
    public void stop() {
        this.rightEngine.active = false;
        this.leftEngine.active = false;
    }

    @Override
    public void halt() {
        this.elapsed = 0.0f;
        this.leftEngine.active = false;
        this.rightEngine.active = false;
    }

    @Override
    public void attach(BillingManager network) {
        EngineVoice left = this.leftEngine;
        left.clear();

        EngineVoice right = this.rightEngine;
        right.clear();

        network.addVoice(left);
        network.addVoice(right);
    }

    @Override
    public void setChanged(boolean flag) {

    }

    @Override
    public void setOffset(Vector4 offset) {
        this.rightEngine.offset.set(offset);
        this.leftEngine.offset.set(offset);
    }

}

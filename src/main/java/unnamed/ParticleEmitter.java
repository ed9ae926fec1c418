/*
 * Emits particles around an origin, taking them from a pool object and giving them back to it.
 * update drops every live particle when the camera's particle manager reports the origin as not
 * visible; otherwise it ages particles, recycles dead ones and, when looping, spawns at most one
 * particle per interval with jittered position and velocity. getCount and getParticle read the
 * live list newest first. clear empties the list and drops the pool reference, after which
 * spawning has no pool to draw from.
 */
package unnamed;

public final class ParticleEmitter implements Emitter {
    public BillingManager pool;
    public ObjectList particles;
    public Vector4 origin;
    public Vector4 spawnPoint;
    public Vector4 offset;
    public Vector4 velocity;
    public Color color;
    public Vector4 tint;
    public float scale;
    public float drift;
    public float fade;
    public float radius;
    public float spread;
    public float spreadXZ;
    public float timer;
    public float nextSpawn;
    public float emitRate;
    public float spawnInterval;
    public boolean looping;
    public float phase;

    @Override
    public final Vector4 getPosition() {
        return origin;
    }

    @Override
    public final float getRadius() {
        return radius;
    }

    /**
     * Particles are taken from the front one at a time so each goes back to the pool before the
     * list is cleared.
     */
    @Override
    public final void clear() {
        while (particles.items.size() > 0) {
            Particle p = (Particle) particles.items.get(0);
            particles.remove(p);
            pool.release(p);
        }
        particles.clear();
        pool = null;
    }

    @Override
    public final void update(Camera2 camera, float dt) {
        ObjectList list = particles;
        Vector4 pos = origin;
        // The origin is tested with margin 2.0; when it is hidden, every particle is returned to
        // the pool and nothing ages or spawns this frame.
        BillingManager particleSystem = (BillingManager) camera.particleManager;
        if (!particleSystem.isVisible(2.0f, pos)) {
            while (list.items.size() > 0) {
                Particle p = (Particle) list.items.get(0);
                list.remove(p);
                pool.release(p);
            }
            return;
        }
        for (int i = 0; i < list.items.size(); i++) {
            Particle p = (Particle) list.items.get(i);
            p.update(dt);
            // A particle dies when life is negative or age has reached maxAge; i steps back after
            // a removal so the same index is checked again.
            if (0.0f > p.life || !(p.age < p.maxAge)) {
                list.remove(p);
                pool.release(p);
                i--;
            }
        }
        // The timer accumulates frame time; once it passes nextSpawn it resets and nextSpawn
        // becomes spawnInterval.
        float timer = this.timer + dt;
        this.timer = timer;
        if (this.looping && timer > this.nextSpawn) {
            this.timer = 0.0f;
            this.nextSpawn = this.spawnInterval;
            // The spawn point is the origin jittered by up to spreadXZ on X and Z; Y stays at the
            // origin's height.
            float X = ComponentBase.randomRange(-this.spreadXZ, this.spreadXZ) + pos.values[0];
            float Y = pos.values[1];
            float Z = ComponentBase.randomRange(-this.spreadXZ, this.spreadXZ) + pos.values[2];
            Particle particle = this.pool.obtain();
            // When obtain returns null, nothing is added, though the timer has already been reset.
            if (particle != null) {
                this.spawnPoint.set(X, Y, Z, 1.0f);
                // Velocity is the base offset plus independent jitter of up to spread on each
                // axis.
                this.velocity.set(this.offset);
                this.velocity.setX(this.velocity.values[0] + ComponentBase.randomRange(-this.spread, this.spread));
                this.velocity.setY(this.velocity.values[1] + ComponentBase.randomRange(-this.spread, this.spread));
                this.velocity.setZ(this.velocity.values[2] + ComponentBase.randomRange(-this.spread, this.spread));
                // The first init argument is emitRate scaled by phase, which then steps by 0.2 and
                // drops back to 0.5 once above 1, so from 0.5 it cycles through 0.5, 0.7 and 0.9.
                float attractor = this.emitRate * this.phase;
                this.phase += 0.2f;
                if (this.phase > 1.0f) {
                    this.phase = 0.5f;
                }
                particle.init(attractor, this.spawnPoint, this.drift, this.velocity, this.scale, this.fade, this.color, this.tint, false);
                list.add(particle);
            }
        }
    }

    @Override
    public final int getCount() {
        return particles.items.size();
    }

    /**
     * Index 0 is the most recently added particle, and i must be below getCount.
     */
    @Override
    public final Particle getParticle(int i) {
        // Indexed from the end of the list.
        return (Particle) particles.items.get(particles.items.size() - i - 1);
    }

}

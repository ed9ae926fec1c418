/*
 * Exposes a particle layer's alpha, position and indexed particles, updated per camera.
 */
package unnamed;

public interface LayerSource {
    float getAlpha();

    Particle getParticle(int i);

    int getParticleCount();

    Vector4 getPosition();

    void clear();

    void update(Camera2 camera, float f);
}

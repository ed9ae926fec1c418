/*
 * Pooled copyable holder of three FloatArray buffers and a TextureSetup owner; create() returns a
 * fresh instance.
 */
package unnamed;

public final class SceneNode2 implements Copyable {
    public final FloatArray inputBuffer = new FloatArray(20, 1);

    public final FloatArray outputBuffer = new FloatArray(20, 1);

    public final FloatArray tempBuffer = new FloatArray(20, 0);

    public TextureSetup owner;

    @Override
    public final Object create() { return new SceneNode2();
    }
}

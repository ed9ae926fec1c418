/*
 * Plain record of a texture slot with a size and an offset in floats.
 */
package unnamed;

public final class SpriteRect {
    public GlTexture slot;
    public float width;
    public float height;
    public float offsetX;
    public float offsetY;
}

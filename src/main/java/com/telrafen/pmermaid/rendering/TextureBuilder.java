package com.telrafen.pmermaid.rendering;

/**
 * Builder for textures
 * Use this class to create textures
 */
public class TextureBuilder {
    
    /**
     * Returns a new Texture for the given mipmap flag and restore id; the builder adds no state of
     * its own.
     */
    public static Texture createTexture(final boolean mipmap, final int restoreId) {
        return new Texture(mipmap, restoreId);
    }
    
}

/*
 * Mutable tint list and tint mode, each with a set flag, so an explicitly set null differs from
 * unset.
 */
package unnamed;

public final class SoundManager {
    public Object tintList;
    public boolean hasTintList;
    public Object tintMode;
    public boolean hasTintMode;
    public static SoundManager cachedInstance;
}

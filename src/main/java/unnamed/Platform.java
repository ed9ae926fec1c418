/*
 * Chooses one Backend for the whole process when the class is initialised: ModernBackend when the
 * stored SDK level is null or at least 34, LegacyBackend otherwise.
 */
package unnamed;

public abstract class Platform {

    public static final Backend backend;

    static {
        Integer api = VersionHolder.sdkLevel;
        if (api == null || api >= 34) {
            backend = new ModernBackend();
        } else {
            backend = new LegacyBackend();
        }
    }

    public Platform() {
    }

    public Platform(int unused) {
    }
}

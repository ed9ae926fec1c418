package unnamed;

/**
 * Has only a static initializer, which runs once when the class is initialized.
 */
public final class PxLoader {

  static {
    // Constructed only for its side effects
    new PendingMap(0);
  }

}

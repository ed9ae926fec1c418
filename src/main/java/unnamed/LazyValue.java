package unnamed;

/**
 * Holds a lock object and two volatile values. When created without an explicit lock, both
 * values start out as the shared {@link #UNSET} marker.
 */
public class LazyValue {

  public final Object lock;
  
  public volatile Object pending;
  
    public static final Object UNSET = new Object();

    public volatile Object result;

  public LazyValue(FeatureFlags flags) {
    lock = flags;
  }

  public LazyValue() {
    lock = new Object();
    new ProviderMap();
    pending = UNSET;
    result = pending;
  }
}

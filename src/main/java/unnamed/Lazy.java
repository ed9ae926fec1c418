/*
 * Computes a value on first request and caches it, using double-checked locking on this object and
 * a sentinel in the volatile value field to mark it as not yet computed. After success the
 * initializer is dropped, so it runs once; if it throws, the sentinel stays and a later call
 * retries. toString never triggers the computation.
 */
package unnamed;

import java.io.Serializable;

public final class Lazy implements Serializable {
    public Initializer initializer;
    public volatile Object value;
    public final Object lock;

    public Lazy(Initializer initializer) {
        this.initializer = initializer;
        // The sentinel marks a value that has not been computed yet.
        this.value = GameServices.clearBuffersInstance;
        this.lock = this;
    }

    /**
     * The unlocked read returns quickly once a value is set; the second check inside the lock
     * stops two threads from both running the initializer.
     */
    public final Object getValue() {
        Object value = this.value;
        GameServices object = GameServices.clearBuffersInstance;
        if (value != object) {
            return value;
        }
        Object object2 = this.lock;
        synchronized (object2) {
            value = this.value;
            if (value == object) {
                Initializer initializer = this.initializer;
                value = initializer.invoke();
                this.value = value;
                this.initializer = null;
            }
            return value;
        }
    }

    @Override
    public final String toString() {
        Object value = this.value;
        GameServices unboxInt = GameServices.clearBuffersInstance;
        if (value != unboxInt) {
            value = this.getValue();
        } else {
            value = "Lazy value not initialized yet.";
        }
        return String.valueOf(value);
    }
}

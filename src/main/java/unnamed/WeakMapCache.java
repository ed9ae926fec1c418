/*
 * Shared map with weakly held keys; each single call is synchronized, but iteration needs a lock
 * on the map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakMapCache {
    public static final Map cache = Collections.synchronizedMap(new WeakHashMap());
}

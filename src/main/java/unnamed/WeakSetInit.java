/*
 * Loading the class creates a weak-keyed set through Collections.newSetFromMap.
 */
package unnamed;

import java.util.Collections;
import java.util.WeakHashMap;

public final class WeakSetInit
{
    static
    {
        Collections.newSetFromMap(new WeakHashMap());
    }
}

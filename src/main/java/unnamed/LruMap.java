/*
 * Holds one LinkedHashMap, insertion-ordered when built with 1 and access-ordered otherwise.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LruMap
{
    public final LinkedHashMap entries;

    /**
     * In access order each read or written entry moves to the end, leaving the least recently used
     * first.
     */
    public LruMap(final int n) {
        switch (n) {
            case 1: {
                this.entries = new LinkedHashMap();
                return;
            }
            default: {
                // access-ordered
                this.entries = new LinkedHashMap(0, 0.75f, true);
                break;
            }
        }
    }
}

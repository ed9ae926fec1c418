/*
 * Immutable key set view: membership is checked against the map, while order, iteration, array
 * copies and asList all come from the paired key list. size reads the map's entryCount, so the
 * list has to hold exactly the map's keys.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySetView extends ImmutableSetBase {
    public final transient SimpleImmutableMap map;

    public final transient ImmutableList2 list;

    public MapKeySetView(SimpleImmutableMap map, ImmutableList2 list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int copyIntoArray(Object[] objArr) {
        return this.list.copyIntoArray(objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only when the map lookup returns non-null.
        return this.map.get(obj) != null;
    }

    @Override
    public final ImmutableListBase asList() {
        return this.list;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.entryCount;
    }
}

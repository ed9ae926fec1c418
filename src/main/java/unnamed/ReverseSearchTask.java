/*
 * A Mapper whose apply casts the payload to Payload, walks the source's ItemList backwards until
 * it finds an active item, and returns ModuleHub.UNIT. mode only picks between two branches that
 * run the same walk.
 */
package unnamed;

import java.util.ListIterator;

public final class ReverseSearchTask extends BaseTask implements Mapper {

    public final TunnelBuilder source;
    public final int mode;

    public ReverseSearchTask(TunnelBuilder source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object payload) {
        switch(mode) {
            case 0:
                // Throws ClassCastException if the payload is not a Payload.
                Payload e = (Payload) payload;

                final var unit = ModuleHub.UNIT;
                var list = (ItemList) source.items;
                // listIterator(count) starts after the last item, so previous() moves from the end
                // toward the start. With count 3 it visits indices 2, 1 and then 0.
                final var it = list.listIterator(list.count);
                Item item = null;
                while(it.hasPrevious()) {
                    item = it.previous();
                    // Stops at the last active item in the list. If no item is active, it walks
                    // the whole list.
                    if(item.active) {
                        break;
                    }
                }

                break;

            default:
               e = (Payload) payload;

                final var u1 = ModuleHub.UNIT;
                var l1 = (ItemList) source.items;
                final var it1 = l1.listIterator(l1.count);
                Item i1 = null;
                while(it1.hasPrevious()) {
                    i1 = it1.previous();
                    if(i1.active) {
                        break;
                    }
                }
                break;
        }

        return ModuleHub.UNIT;
    }
}

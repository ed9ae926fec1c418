/*
 * Forwards select and deselect callbacks for an item index to the static TextContext dispatchers,
 * passing the owner given at construction.
 */
package unnamed;

public class DelegatingListener extends Assets {
    public final TextContext owner;
    public DelegatingListener(TextContext owner) {
        super(6, owner);
        this.owner = owner;
    }
    @Override
    public final void onDeselect(int itemIndex) {
        TextContext.dispatchDeselect(owner, itemIndex);
    }
    @Override
    public final void onSelect(int itemIndex) {
        TextContext.dispatchSelect(owner, itemIndex);
    }
}

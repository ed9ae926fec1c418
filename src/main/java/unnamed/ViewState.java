/*
 * Ties a ViewHost to a new History and to an index that starts at zero.
 */
package unnamed;

public final class ViewState {
    public final ViewHost owner;
    public int index;
    public final History history;

    public ViewState(ViewHost owner) {
        index = 0;
        history = new History();
        this.owner = owner;
    }
}

/*
 * Immutable record that ties a popup window to its request target and an integer priority.
 */
package unnamed;

public final class RequestHolder {

    public final MenuPopupWindow popup;
    public final RequestTarget target;

    public final int priority;

    public RequestHolder(MenuPopupWindow popup, RequestTarget target, int priority) {
        this.popup = popup;
        this.target = target;
        this.priority = priority;
    }
}

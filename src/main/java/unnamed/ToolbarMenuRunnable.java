/*
 * Closes the presenter's open menu and then opens the item's sub menu only when the item is
 * enabled and has one. The view's closingMenu flag is true only for the duration of the close
 * call.
 */
package unnamed;

/**
 * Runnable task that dismisses an existing menu before showing
 * a sub menu for the supplied menu item.
 */
public final class ToolbarMenuRunnable implements Runnable {
    public final Entity menuItem;
    public final MenuInvoker invoker;
    public final Assets owner;
    public final RequestHolder presenter;

    public ToolbarMenuRunnable(Assets owner, RequestHolder presenter, Entity menuItem, MenuInvoker invoker) {
        this.owner = owner;
        this.presenter = presenter;
        this.menuItem = menuItem;
        this.invoker = invoker;
    }

    @Override
    public final void run() {
        MenuView menuView = (MenuView) this.owner.view;
        RequestHolder presenter = this.presenter;

        if (presenter != null) {
            menuView.closingMenu = true;
            // Skipped when there is no presenter, so only the sub menu step runs.
            presenter.menu.close(false);
            menuView.closingMenu = false;
        }
        final Entity menuItem = this.menuItem;
        final boolean isEnabled = menuItem.isEnabled();

        // A disabled item or one without a sub menu ends the task after the close.
        if (!isEnabled
                || !menuItem.hasSubMenu()) {
            return;
        }
        invoker.invoke(menuItem, null, 4);
    }
}

/*
 * Callbacks from a MenuPanel, for a changed menu entity and for a clicked item.
 */
package unnamed;

import android.view.MenuItem;

public interface OnMenuActionListener {
    void onMenuChanged(MenuPanel menuPanel, Entity entity);

    void onMenuItemClick(MenuPanel menuPanel, MenuItem menuItem);
}

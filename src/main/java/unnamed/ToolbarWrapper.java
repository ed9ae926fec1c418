/*
 * Implements ToolbarHost by holding the single Toolbar passed to the constructor.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarWrapper implements ToolbarHost {
    public final Toolbar toolbar;

    public ToolbarWrapper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}

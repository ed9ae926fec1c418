/*
 * Deferred toolbar action chosen by mode: mode 0 collapses the action view of the menu item held
 * by the presenter in toolbar.K, and any other mode calls toolbar.l().
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarCollapseTask implements Runnable
{
    public final Toolbar toolbar;
    public final int mode;

    public ToolbarCollapseTask(Toolbar toolbar, int mode)
    {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override
    public final void run()
    {
        int mode = this.mode;
        Toolbar toolbar = this.toolbar;

        switch (mode)
        {
            case 0:
                ExpandedPresenter expandedPresenter = toolbar.K;
                Entity entity = null;

                // A missing presenter or a presenter without a menu item leaves nothing to
                // collapse, and the task returns quietly.
                if (expandedPresenter == null)
                {
                    entity = null;
                }
                else
                {
                    entity = expandedPresenter.menuItem;
                }

                if (entity != null)
                {
                    entity.collapseActionView();
                }

                return;

            default:
                toolbar.l();
                return;
        }
    }
}

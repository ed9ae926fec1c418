/*
 * Feeds a menu's items into a list while leaving out the entry that is the menu's current item.
 * syncCheckedPosition finds that entry's index, and getCount and getItem both step around it, so
 * the list shows one row fewer than there are items. Each row is a ListMenuItemView inflated from
 * itemLayout, with a group divider where the group id differs from the row above.
 * notifyDataSetChanged finds the skipped index again before the list redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {
    public final MenuInvoker menuModel;
    public final int itemLayout;
    public boolean forceShowIcon;
    /**
     * When true, rows come from the full refreshed item list; otherwise they come from
     * getVisibleItems.
     */
    public final boolean includeHidden;
    /**
     * Index of the item to leave out, or -1 when none; set by syncCheckedPosition.
     */
    public int checkedPosition;
    public final LayoutInflater inflater;

    public MenuAdapter(MenuInvoker menuModel, LayoutInflater inflater, boolean includeHidden, int itemLayout) {
        this.checkedPosition = -1;
        this.includeHidden = includeHidden;
        this.inflater = inflater;
        this.menuModel = menuModel;
        this.itemLayout = itemLayout;
        this.syncCheckedPosition();
    }

    /**
     * Looks for the exact object held as currentItem (by identity, not equals) in the refreshed
     * full item list, and the first match sets checkedPosition. A null current item or no match
     * gives -1.
     */
    public void syncCheckedPosition() {
        Entity currentItem = menuModel.currentItem;
        if (currentItem != null) {
            menuModel.refreshItems();
            ArrayList items = menuModel.items;

            int size = items.size();

            for (int i = 0; i < size; i++) {
                if ((Entity) items.get(i) == currentItem) {
                    checkedPosition = i;
                    return;
                }
            }

        }

        checkedPosition = -1;
    }

    @Override
    public Entity getItem(int position) {
        ArrayList items;
        if (includeHidden) {
            menuModel.refreshItems();
            items = menuModel.items;
        } else {
            items = menuModel.getVisibleItems();
        }

        // Maps a row to an item index by stepping over the skipped item. With checkedPosition 2,
        // rows 0 and 1 read items 0 and 1, and row 2 reads item 3.
        int i = this.checkedPosition;
        if (i >= 0 && position >= i) {
            position = position + 1;
        }

        return (Entity) items.get(position);
    }

    @Override
    public int getCount() {
        ArrayList items;
        if (includeHidden) {
            menuModel.refreshItems();
            items = menuModel.items;
        } else {
            items = menuModel.getVisibleItems();
        }

        // Hides one row when an item is skipped, so five items give a count of four.
        if (this.checkedPosition < 0) {
            return items.size();
        } else {
            return items.size() - 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        boolean groupDivider = false;
        if (view == null) {
            view = inflater.inflate(itemLayout, group, false);
        }

        int groupId = getItem(position).groupId;
        int groupId2;
        // The first row is compared with itself, so it never gets a divider.
        if (position - 1 >= 0) {
            groupId2 = getItem(position - 1).groupId;
        } else {
            groupId2 = groupId;
        }

        ListMenuItemView listMenuItemView = (ListMenuItemView) view;

        if (menuModel.shouldShowDividers()) {
            if (groupId != groupId2) {
                groupDivider = true;
            }
        }

        listMenuItemView.setGroupDividerEnabled(groupDivider);
        MenuItemDataHolder menuItemDataHolder = (MenuItemDataHolder) view;
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }

        menuItemDataHolder.setItemData(getItem(position));
        return view;
    }

    /**
     * Recomputes the skipped index first, so getCount and getItem work from the new current item
     * when the list reloads.
     */
    @Override
    public void notifyDataSetChanged() {
        this.syncCheckedPosition();
        super.notifyDataSetChanged();
    }
}

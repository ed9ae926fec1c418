/*
 * Drop-down menu list that tracks which menu item the pointer hovers over and reports each change
 * to a listener. It also maps arrow keys to opening and closing submenus. The constructor fixes
 * those keys from the layout direction. Hover handling unwraps a header adapter when present to
 * find the item. Key handling acts only while a view is selected and otherwise defers to the
 * superclass.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

/**
 * Drop-down menu list that reports hover movement between items to a listener. Also maps the
 * left/right arrow keys, according to the layout direction, to opening and closing submenus.
 */
final public class HoverMenuListView extends DropDownPopup {

	public final int closeSubmenuKey;

	public Entity hoveredItem;

	public OnMenuActionListener hoverListener;

	public final int openSubmenuKey;

	/**
	 * Creates a new HoverMenuListView.
	 *
	 * @param context  context for this menu list
	 * @param hoverEnabled  flag passed on to the superclass
	 */
	public HoverMenuListView(Context context, boolean hoverEnabled) {
		super(context, hoverEnabled);

        // In a right-to-left layout the arrows swap, so left opens a submenu and right closes it;
        // the keys are final and do not follow later direction changes.
        Configuration config = context.getResources().getConfiguration();
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			openSubmenuKey = KeyEvent.KEYCODE_DPAD_LEFT;
			closeSubmenuKey = KeyEvent.KEYCODE_DPAD_RIGHT;
		} else {
			openSubmenuKey = KeyEvent.KEYCODE_DPAD_RIGHT;
			closeSubmenuKey = KeyEvent.KEYCODE_DPAD_LEFT;
		}
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (this.hoverListener != null) {
			Entity newItem;
			int headersCount;
			MenuAdapter adapter;

			ListAdapter listAdapter = this.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hvlA = (HeaderViewListAdapter) listAdapter;
				headersCount = hvlA.getHeadersCount();
				adapter = (MenuAdapter) hvlA.getWrappedAdapter();
			} else {
				headersCount = 0;
				adapter = (MenuAdapter) listAdapter;
			}

            newItem = null;
            // A hover exit or a point outside any row leaves newItem null, which clears the
            // hovered item below.
            if (event.getAction() != MotionEvent.ACTION_HOVER_EXIT) {
                int position = this.pointToPosition((int) event.getX(), (int) event.getY());
                if (position != AdapterView.INVALID_POSITION) {
                    // List positions count header views first, so subtracting them gives the
                    // adapter index; with two headers, position 3 becomes item 1, and positions on
                    // headers or footers fail the range check.
                    position = position - headersCount;
                    if (position >= 0 && position < adapter.getCount()) {
                        newItem = adapter.getItem(position);
                    }
                }
            }

			Entity oldItem = this.hoveredItem;

			// The listener is called only on a change: onMenuItemClick for the item being left,
			// then onMenuChanged for the new one, with hoveredItem updated in between.
			if (oldItem != newItem) {
				MenuInvoker menu = adapter.menu;

				if (oldItem != null) {
					this.hoverListener.onMenuItemClick(menu, oldItem);
				}

				this.hoveredItem = newItem;

				if (newItem != null) {
					this.hoverListener.onMenuChanged(menu, newItem);
				}
			}
		}

		boolean success = super.onHoverEvent(event);
		return success;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int selectedPosition;
		boolean success = true;
		ListMenuItemView selectedView = (ListMenuItemView) this.getSelectedView();
		// The open key only clicks an enabled item that has a submenu; otherwise it is still
		// consumed, since success stays true.
		if (selectedView != null && keyCode == this.openSubmenuKey) {
			if (selectedView.isEnabled()) {
				if (selectedView.getItemData().hasSubMenu()) {
					selectedPosition = this.getSelectedItemPosition();
					long id = this.getSelectedItemId();
					this.performItemClick(selectedView, selectedPosition, id);
				}
			}
		} else if (selectedView != null && keyCode == this.closeSubmenuKey) {

			// The selection is cleared, then close(false) is called on the menu behind the
			// unwrapped adapter.
			this.setSelection(AdapterView.INVALID_POSITION);
			ListAdapter listAdapter = this.getAdapter();

			if (listAdapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hvlA = (HeaderViewListAdapter) listAdapter;
				listAdapter = hvlA.getWrappedAdapter();
			}

			MenuAdapter adapter = (MenuAdapter) listAdapter;
			adapter.menu.close(false);
		}
		else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}

	/**
	 * Sets the listener for hover events.
	 *
	 * @param listener  the hover listener, or null to remove
	 */
	public void setHoverListener(OnMenuActionListener listener) {
		this.hoverListener = listener;
	}

}

/*
 * Drop-down popup that relays menu item clicks and menu changes to the Assets in field z when it
 * is set, and does nothing otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class MenuPopupWindow extends DropDownPopup implements
		OnMenuActionListener {
	public static final Method setTouchModalMethod;
	static {
		Method temp = null;
		try {
			// The reflective lookup is attempted only on API 28 and below; on newer versions, or
			// if the method is absent, the field stays null.
			if (Build.VERSION.SDK_INT <= 28) {
				temp = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			}
		} catch (NoSuchMethodException ex) {
			Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
		}
		setTouchModalMethod = temp;
	}

	public MenuPopupWindow(Context context, int anchorId) {
		super(context, anchorId);
	}

	public Assets z;

	@Override
	public final void onMenuItemClick(Entity arg0, MenuItem arg1) {
		if (this.z != null) {
			this.z.onMenuItemClick(arg0, arg1);
		}
	}

	@Override
	public final void onMenuChanged(Entity arg0, EntityItem arg1) {
		if (this.z != null) {
			this.z.onMenuChanged(arg0, arg1);
		}
	}

}

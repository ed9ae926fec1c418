/*
 * Adapts a reflected method into a menu click listener: each click invokes method on target with
 * the clicked item, and any reflection failure is rethrown unchecked.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemInvoker implements MenuItem.OnMenuItemClickListener {

	public static final Class[] MENU_PARAMS = new Class[] { MenuItem.class };

	/* pointer to the target method, and the object to use it on */
	public Object target;
	public Method method;

	@Override
	public final boolean onMenuItemClick(MenuItem menuitem) {
		Object obj = target;
		Method m = method;
		try {
			// Only a primitive boolean return decides whether the click is consumed; any other
			// method counts as handled.
			if (m.getReturnType() == Boolean.TYPE) {
				return (Boolean) m.invoke(obj, menuitem);
			}
			m.invoke(obj, menuitem);
			return true;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

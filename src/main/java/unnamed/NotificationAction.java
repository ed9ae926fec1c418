/*
 * Builds a notification action with a fixed open-on-phone icon, a normalized title and the given
 * PendingIntent. The constructor works out the icon's type and keeps a drawable resource id only
 * when that type is 2, IconCompat's resource type; otherwise iconResId is 0.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.telrafen.railroads2.R;

import java.lang.reflect.InvocationTargetException;

public final class NotificationAction {
    public final Bundle extras;
    public final boolean enabled;
    public IconCompat icon;
    public final PendingIntent actionIntent;
    public boolean allowGeneratedReplies;
    public final CharSequence title;
    public int iconResId;

    public NotificationAction(String str, PendingIntent pendingIntent) {
        int resourceId;
        boolean enabled;
        IconCompat compat = IconCompat.a(R.drawable.common_full_open_on_phone);
        Bundle bundle = new Bundle();
        // enabled never changes, so allowGeneratedReplies also ends true when it is reassigned
        // from enabled at the end.
        enabled = true;
        this.allowGeneratedReplies = true;
        this.icon = compat;
        int type = compat.mType;
        // -1 is IconCompat's unknown type, so the type is asked of the wrapped object in mObj1:
        // through PlatformApi on API 28 and up, by reflective getType below that.
        if (type == -1) {
            Object obj = compat.mObj1;
            if (Build.VERSION.SDK_INT >= 28) {
                type = PlatformApi.getIconType(obj);
            } else {
                // Each reflection failure is logged and leaves the type at -1, which then gives
                // iconResId 0 rather than aborting construction.
                try {
                    type = ((Integer) obj.getClass().getMethod("getType", new Class[0]).invoke(obj, new Object[0])).intValue();
                } catch (IllegalAccessException e) {
                    Log.e("IconCompat", "Unable to get icon type " + obj, e);
                    type = -1;
                } catch (InvocationTargetException e) {
                    Log.e("IconCompat", "Unable to get icon type " + obj, e);
                    type = -1;
                } catch (NoSuchMethodException e) {
                    Log.e("IconCompat", "Unable to get icon type " + obj, e);
                    type = -1;
                }
            }
        }
        if (type == 2) {
            resourceId = compat.getResId();
        } else {
            resourceId = 0;
        }
        this.iconResId = resourceId;
        this.title = TextUtil.normalize(str);
        this.actionIntent = pendingIntent;
        // extras is a new empty Bundle created per action.
        this.extras = bundle;
        this.enabled = enabled;
        this.allowGeneratedReplies = enabled;
    }
}

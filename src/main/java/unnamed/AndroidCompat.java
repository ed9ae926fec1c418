/*
 * Gathers static one-line forwarders to platform calls on accessibility nodes, activity options,
 * package lookup and back-gesture dispatch, plus two passthroughs to a SelectableGroup. The
 * back-callback helpers take the dispatcher as Object, and on registration the callback too, and
 * cast them inside. Callers therefore need no compile-time OnBackInvokedDispatcher reference, and
 * a wrong type fails with ClassCastException at the cast. A dispatcher from
 * getBackInvokedDispatcher is the expected argument for both register and unregister.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;

public abstract class AndroidCompat {
   public static String getUniqueId(AccessibilityNodeInfo accessibilitynodeinfo) {
      return accessibilitynodeinfo.getUniqueId();
   }

   public static boolean isSelectedChildViewEnabled(SelectableGroup selectablegroup) {
      return selectablegroup.isSelectedChildViewEnabled();
   }

   public static boolean isTextSelectable(AccessibilityNodeInfo accessibilitynodeinfo) {
      return accessibilitynodeinfo.isTextSelectable();
   }

   public static void setBackgroundActivityLaunchAllowed(ActivityOptions activityoptions, boolean flag) {
      activityoptions.setPendingIntentBackgroundActivityLaunchAllowed(flag);
   }

   public static void setSelectedChildViewEnabled(SelectableGroup selectablegroup, boolean flag) {
      selectablegroup.setSelectedChildViewEnabled(flag);
   }

   public static PackageInfo getPackageInfo(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
      // Flags of 0 request no optional fields; NameNotFoundException is declared because the
      // platform call throws it when the package is not found.
      return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
   }

   public static void unregisterBackCallback(Object dispatcher, BackCallback callback) {
      ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(callback);
   }

   /**
    * Pass the same callback object to unregisterBackCallback later; the cast throws if it is not
    * an OnBackInvokedCallback.
    */
   public static void registerBackCallback(Object dispatcher, Object callback) {
      // registered at overlay priority
      ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) callback);
   }

   public static OnBackInvokedDispatcher getBackInvokedDispatcher(Toolbar toolbar) {
      return toolbar.findOnBackInvokedDispatcher();
   }
}

/*
 * Adapts an EmojiFilterHelper to the MathUtil interface and gates every call on
 * FeatureFlags.instance. While that instance is null, applyFilters returns the caller's array
 * untouched.
 */
package unnamed;

import android.text.InputFilter;

public final class CompatEditTextHelper extends MathUtil {
   public final EmojiFilterHelper helper;

   public CompatEditTextHelper(TextContext context) {
      this.helper = new EmojiFilterHelper(context);
   }

   // Delegates only once FeatureFlags.instance has been set
   @Override
   public final void setEnabled(boolean enabled) {
      if(FeatureFlags.instance != null) {
         this.helper.setEnabled(enabled);
      }

   }

   @Override
   public final void setEnabledInternal(boolean enabled) {
      // Without the flags instance the helper's enabled field is still written directly. This
      // keeps the requested state even though the helper's own method is skipped.
      if(FeatureFlags.instance != null) {
         this.helper.setEnabledInternal(enabled);
      } else {
         this.helper.enabled = enabled;
      }

   }

   @Override
   public final InputFilter[] applyFilters(InputFilter[] filters) {
      return FeatureFlags.instance != null?this.helper.applyFilters(filters):filters;
   }
}

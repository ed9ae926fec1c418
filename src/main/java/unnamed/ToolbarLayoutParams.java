/*
 * Layout parameters for toolbar children that add flags and int fields to WeightedLayoutParams;
 * each constructor only forwards to the matching superclass constructor, so the added fields start
 * at false or 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ToolbarLayoutParams extends WeightedLayoutParams {
   public boolean wrapContent;
   public boolean gravityEnabled;
   public boolean expanded;
   public int weight;
   public int maxWidth;
   public boolean fillParent;

   public ToolbarLayoutParams(Context context, AttributeSet attributeset) {
      super(context, attributeset);
   }

   public ToolbarLayoutParams(int width, int height) {
      super(width, height);
   }

   public ToolbarLayoutParams(ViewGroup.LayoutParams layoutparams) {
      super(layoutparams);
   }
}

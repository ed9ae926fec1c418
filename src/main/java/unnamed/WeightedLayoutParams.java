/*
 * LinearLayout.LayoutParams subclass whose four constructors only forward to the superclass, so it
 * keeps LinearLayout's weight and gravity handling and adds no fields or behaviour.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Viewgroup layout parameters
 */

public class WeightedLayoutParams extends LinearLayout.LayoutParams
{
    public WeightedLayoutParams(final int n, final int n2) {
        super(n, n2);
    }

    /**
     * Used when inflating from XML, reading layout attributes from the AttributeSet.
     */
    public WeightedLayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public WeightedLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public WeightedLayoutParams(final ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}

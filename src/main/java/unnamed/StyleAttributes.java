/*
 * Fills orientation, gravity, weight and spacing from a styled attribute set, keeping a field's
 * current value when its attribute is absent.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Style attributes for a view, read from xml.
 */
public final class StyleAttributes {
    public int orientation;
    public int gravity;
    public float weight;
    public float spacing;


    /**
     * Read our style from xml
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ATTRIBUTES);

        // attribute indices refer to positions in StyleableIds.ATTRIBUTES
        for(int i = 0, count = a.getIndexCount(); i < count; i++)
        {
            // getIndex yields only attributes present in the set, so absent ones leave their
            // fields alone, and index 2 is ignored.
            final int attr = a.getIndex(i);
            if(attr == 1)
            {
                weight = a.getFloat(attr, weight);
            }
            else if(attr == 0)
            {
                gravity = a.getInt(attr, gravity);
                // The raw int indexes GRAVITY_VALUES, so it must fall within that table's range.
                gravity = GravityTable.GRAVITY_VALUES[gravity];
            }
            else if(attr == 4)
            {
                orientation = a.getInt(attr, orientation);
            }
            else if(attr == 3)
            {
                spacing = a.getFloat(attr, spacing);
            }
        }

        // Recycled after the loop, since the TypedArray must not be used once returned.
        a.recycle();
    }
}

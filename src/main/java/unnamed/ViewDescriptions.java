/*
 * Reads a View's state description, a call Android added in API level 30.
 */
package unnamed;

import android.view.View;

public abstract class ViewDescriptions {
    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }
}

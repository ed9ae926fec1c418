/*
 * Immutable snapshot of a colour state list, a configuration and a theme's hash code.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ThemeConfig
{
    public final ColorStateList colorStates;
    public final Configuration configuration;
    public final int themeHash;

    public ThemeConfig(final ColorStateList colorStates, final Configuration configuration, final Resources.Theme theme) {
        this.colorStates = colorStates;
        this.configuration = configuration;
        // A null theme is stored as 0, the same value as a theme whose hashCode is 0.
        int hashCode;
        if (theme == null) {
            hashCode = 0;
        }
        else {
            hashCode = theme.hashCode();
        }
        this.themeHash = hashCode;
    }
}

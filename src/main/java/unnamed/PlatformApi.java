/*
 * Static wrappers that each pass their argument straight to one Android framework call: Icon
 * accessors, DisplayCutout safe insets, digit strings, ViewConfiguration values, text metrics
 * params, typeface creation and notification action setup. Each method needs a platform level on
 * which the wrapped call exists.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

public abstract class PlatformApi {
    /**
     * The Object parameter is cast to Icon, so any other type throws ClassCastException; the same
     * holds for the other Icon wrappers.
     */
    public static int getType(Object icon) {
        return ((Icon)icon).getType();
    }

    /**
     * Safe insets are pixel distances the cutout keeps clear along each edge.
     */
    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    public static String getResPackage(Object icon) {
        return ((Icon)icon).getResPackage();
    }

    public static Uri getUri(Object icon) {
        return ((Icon)icon).getUri();
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static int getScaledHoverSlop(ViewConfiguration configuration) {
        return configuration.getScaledHoverSlop();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextContext view) {
        return view.getTextMetricsParams();
    }

    public static int getResId(Object icon) {
        return ((Icon)icon).getResId();
    }

    public static void setFirstBaselineToTopHeight(TextView view, int height) {
        view.setFirstBaselineToTopHeight(height);
    }

    /**
     * Derives a typeface with the given weight and italic style from the given family; the
     * platform accepts weights from 1 to 1000 and throws outside that range.
     */
    public static Typeface createTypeface(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }

    /**
     * Sets semantic action 0, the platform's value for no semantic action.
     */
    public static void clearSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(0);
    }

    /**
     * Returns the platform setting for showing menu shortcuts while a hardware keyboard is
     * present.
     */
    public static boolean shouldShowMenuShortcuts(ViewConfiguration configuration) {
        return configuration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}

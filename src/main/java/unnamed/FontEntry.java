/*
 * Holds one font's name and its fixed source and settings, plus primary and secondary typefaces
 * that are assigned after construction.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontEntry {
    public String fontName;
    public final TextContext fontSource;
    public final ActionConsumer fontSettings;
    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;

    public FontEntry(TextContext fontSource, ActionConsumer fontSettings) {
        this.fontSource = fontSource;
        this.fontSettings = fontSettings;
    }
}

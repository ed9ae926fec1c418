/*
 * Callback contract for drawing a text run's background box and its glyphs, plus a per-index
 * enabled check.
 */
package unnamed;

public interface GlyphRenderer {
    void drawBackground(Attributes text, float x, float y, float width, float height);
    void drawText(UiRenderer renderer, Attributes text, String fontName,
                  float size, float height, float x, float y);
    boolean isEnabled(int index);
}

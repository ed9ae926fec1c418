/*
 * Render object carrying text size, backgrounds, line spacing and a font.
 */
package unnamed;

public final class StyledTextView extends RenderObject {
   public int textSize;
   public int sheetBg;
   public int cardBg;
   public int lineSpacing;
   public cx font;

   public StyledTextView() {
      super(0);
   }
}

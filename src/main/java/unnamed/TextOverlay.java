/*
 * Render object carrying text layout settings: paddings, gravity, line limit, spacing, colours and
 * a label shader. As a render sink it binds the given texture to unit 1 and applies matrices
 * through applyMatrix with paddingTop.
 */
package unnamed;

public final class TextOverlay extends RenderObject implements RenderSink {

   public int paddingBottom;

   public int paddingTop;

   public int paddingRight;

   public int gravity;

   public ShaderProgram labelStyle;

   public int maxLines;

   public int lineSpacing;

   public int shadowColor;

   public int textColor;

   public int paddingLeft;

   @Override
   public void setRenderTarget(GlTexture texture) {
      texture.bindToUnit1();
   }

   @Override
   public void setMatrix(Matrix4 matrix) {
      RenderObject.applyMatrix(this.paddingTop, matrix);
   }

   public TextOverlay() {
      super(0);
   }
}

/*
 * Listener bound to one TextContext; each setFloat call forwards index and value to
 * TextContext.applyFloat on that context.
 */
package unnamed;

public final class DelegatingSink extends DelegatingListener {
   public final TextContext layout;

   public DelegatingSink(TextContext layout) {
      super(layout);
      this.layout = layout;
   }

   @Override
   public final void setFloat(int index, float value) {
      TextContext.applyFloat(layout, index, value);
   }
}

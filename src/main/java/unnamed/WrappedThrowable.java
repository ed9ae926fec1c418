/*
 * Final Wrapper subclass whose only constructor passes its source to the superclass.
 */
package unnamed;

public final class WrappedThrowable extends Wrapper {

  public WrappedThrowable(WrapSource source) {
    super(source);
  }
  
}

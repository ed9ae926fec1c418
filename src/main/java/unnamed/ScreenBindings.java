/*
 * Plain holder of three public mutable references, with no behavior.
 */
package unnamed;

public final class ScreenBindings {

    public LayoutBuilder sessionState;
    public Mesh menuState;
    public Color inputState;
}

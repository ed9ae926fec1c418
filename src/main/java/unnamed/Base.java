/*
 * Abstract ComponentBase subclass that adds nothing; its no-argument constructor only calls the
 * superclass constructor.
 */
package unnamed;

public abstract class Base extends ComponentBase {
    public Base() {
        super();
    }
}

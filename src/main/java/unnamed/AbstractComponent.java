/*
 * Abstract subclass of ComponentBase that declares no members of its own.
 */
package unnamed;

abstract public class AbstractComponent extends ComponentBase {
}

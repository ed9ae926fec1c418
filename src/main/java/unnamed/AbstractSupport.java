/*
 * Abstract subclass of ComponentBase that adds no fields or methods.
 */
package unnamed;

public abstract class AbstractSupport extends ComponentBase
{
}

/*
 * Declares an abstract subclass of ComponentBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractDataHolder extends ComponentBase {}

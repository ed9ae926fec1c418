/*
 * Abstract unit of work; subclasses implement the single execute method.
 */
package unnamed;

public abstract class UpdateTask {
  public abstract void execute();
}

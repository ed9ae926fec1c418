/*
 * Holds one name string, fixed at construction and stored as passed, null included.
 */
package unnamed;

public final class Label {
  public final String name;

  public Label(String name) {
    super();
    this.name = name;
  }
}

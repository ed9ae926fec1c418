/*
 * Value type around a non-null name. Equality and the hash depend only on that name, so equal
 * names give interchangeable keys.
 */
package unnamed;

public final class Encoding {

  public final String name;

  public Encoding(String name) {
    if (name == null) {
      Log2.error("name is null");
      // throw null raises a NullPointerException, after the error is logged.
      throw null;
    }
    this.name = name;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      if (!(obj instanceof Encoding)) {
        return false;
      } else {
        String otherName = ((Encoding) obj).name;
        return this.name.equals(otherName);
      }
    }
  }

  @Override
  public final int hashCode() {
    return 1000003 ^ this.name.hashCode();
  }

  @Override
  public final String toString() {
    return StringUtil.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
  }
}

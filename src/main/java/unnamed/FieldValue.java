/*
 * Plain mutable holder for an int, a long, an object and a position, with no logic.
 */
package unnamed;

public final class FieldValue {

    public int intValue;
    public long longValue;
    public Object objectValue;
    public int position;
}

/*
 * Reads two strings from a TaggedHolder; either cast throws if that slot holds a non-String.
 */
package unnamed;

public final class NamePair {
    public final String first;
    public final String second;

    public NamePair(TaggedHolder holder) {
        this.first = (String) holder.primary;
        this.second = (String) holder.secondary;
    }
}

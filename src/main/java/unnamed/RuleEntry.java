/*
 * Data record pairing a named, weighted expression with an enabled flag.
 */
package unnamed;

public final class RuleEntry {
    public String name;
    public float weight;
    public boolean enabled;
    public Expression expression;
}

/*
 * Holds mutable fade data, an alpha value with dirty and active flags.
 */
package unnamed;

public final class FadeState {
    public float alpha;
    public boolean dirty;
    public boolean active;
}

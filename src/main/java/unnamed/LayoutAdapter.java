/*
 * Abstract base whose no-argument constructor delegates with a new WindowInsetsCompat; subclasses
 * provide getNode and add or remove EdgeInsets dependencies, and reset does nothing.
 */
package unnamed;

public abstract class LayoutAdapter {

    public LayoutAdapter() {
        this(new WindowInsetsCompat());
    }

    public LayoutAdapter(WindowInsetsCompat node) {}

    public final void reset() {}

    public abstract WindowInsetsCompat getNode();

    public abstract void addDependency(EdgeInsets dependency);

    public abstract void removeDependency(EdgeInsets dependency);
}

package unnamed;

/**
 * A simple {@link Expression} that returns a fixed, unchanging float value.
 * <p>
 *   Wraps a constant so it can be passed wherever an {@link Expression} is expected.
 */
final public class ConstantValueProvider implements Expression {

    public float value;

    public String label;

    public boolean enabled;

    @Override
    public float getValue(Attributes attributes, float min, float max) {
        return value;
    }

    @Override
    public boolean isEnabled(Attributes state) {
        return enabled;
    }

    @Override
    public String getLabel(Attributes state) {
        return label;
    }
}

package unnamed;

/**
 * Plain holder for a color with its source id, a weight and several int values.
 */
final public class WidgetState {

    public ObjectList anchor;

    public int bottom;

    public Color color;

    public int left;

    public int right;

    public int sourceId;

    public int top;

    public int visibility;

    public float weight;

    /**
     * Returns the color, or null when the source id is negative.
     */
    public Color getColor() {
        if (sourceId < 0) {
            return null;
        }

				return color;
    }

    public boolean hasWeight() {
        return weight > 0;
    }

}

package unnamed;

/**
 * Declares a boolean test, a float evaluation and a string evaluation, each computed against a set
 * of Attributes.
 */
public interface Expression {
    boolean test(Attributes attributes);
    float evaluateFloat(Attributes attributes, float from, float to);
    String evaluateString(Attributes attributes);
}

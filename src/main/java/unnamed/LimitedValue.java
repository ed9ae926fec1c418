/*
 * Pairs a mutable value with a fixed limit. isOverLimit is true only when the value is strictly
 * greater, so a value equal to the limit passes.
 */
package unnamed;

public final class LimitedValue {

    public float value = 0.0F;
    public final float limit;

    public LimitedValue(float lim) {
        this.limit = lim;
    }

    public final boolean isOverLimit() {
        return this.value > this.limit;
    }
}

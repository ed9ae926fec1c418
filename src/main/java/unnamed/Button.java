/*
 * Reports a value to its shared ScaledValueFunction, which remembers the button with the highest
 * value and forwards selection and value changes to a Camera.
 */
package unnamed;

public final class Button {

    public String label;
    public boolean enabled;
    public ScaledValueFunction function;

    /**
     * The selected button always passes its value on; another takes over only with a strictly
     * larger value (0.6 beats 0.5). A held value below 1e-8 clears the selection.
     */
    public final void updateValue(float value, float f2) {
        ScaledValueFunction k = this.function;
        if ((Object) k.mSecond == this) {
            k.mValue = value;
            ((Camera) k.mFirst).applyValue(k.mValue, f2);
        } else if (value > k.mValue) {
            k.mSecond = this;
            k.mValue = value;
            ((Camera) k.mFirst).select(this.label, this.enabled);
            ((Camera) k.mFirst).applyValue(k.mValue, f2);
        }
        if ((Object) k.mSecond != null && k.mValue < 1.0E-8f) {
            k.mSecond = null;
            ((Camera) k.mFirst).select(null, false);
        }
    }

}

/*
 * Combines samples from two range objects under one of three modes, clamps the product to 0..1 and
 * scales it into a small positive range. It can also create Button descriptors owned by this
 * function.
 */
package unnamed;

public final class ScaledValueFunction implements ValueFunction {
    public Object mFirst;
    public final int mMode;
    public Object mSecond;
    public float mValue;

    public ScaledValueFunction(int mode) {
        super();
        this.mMode = mode;
    }

    public Button newDescriptor(String s, boolean v) {
        Button button = new Button();
        button.owner = this;
        button.name = s;
        button.enabled = v;
        return button;
    }

    /**
     * mFirst and mSecond must hold Range objects before this is called. Mode 0 returns 4 to 20 and
     * the other modes 4 to 30; for example, a clamped 0.5 in mode 1 gives 0.5 * 26 + 4 = 17.
     */
    @Override
    public float evaluate(float f, float f1, int i, int i1) {
        float clamped;
        float scale;
        switch(this.mMode) {
            case 0: {
                Range second = (Range)this.mSecond;
                float value = this.mValue;
                // The second range is sampled with the first coordinate shifted by 10000, while
                // the first range uses f unshifted.
                float factor = second.sample(10000f + f, value, f1);
                clamped = MathHelper.clamp(((Range)this.mFirst).sample(f, value, f1) * factor, 0f, 1f);
                scale = 16f;
                break;
            }
            case 1: {
                Range second = (Range)this.mSecond;
                float value = this.mValue;
                // The second sample becomes a multiplier of 5 plus 15 times the sample, so a
                // sample of 1 gives 20.
                float factor = second.sample(10000f + f, value, f1) * 15f + 5f;
                clamped = MathHelper.clamp(((Range)this.mFirst).sample(f, value, f1) * factor, 0f, 1f);
                scale = 26f;
                break;
            }
            default: {
                Range second = (Range)this.mSecond;
                float value = this.mValue;
                // The default mode shifts the second coordinate instead and takes the absolute
                // value of the first sample, so negative samples also raise the result.
                float factor = second.sample(f, 10000f + value, f1);
                clamped = MathHelper.clamp(Math.abs(((Range)this.mFirst).sample(f, value, f1)) * factor, 0f, 1f);
                scale = 26f;
                break;
            }
        }
        return clamped * scale + 4f;
    }
}

/*
 * Keeps a current value that commit stores into a ring of three samples, where -1 marks an empty
 * slot and a position of -1 means nothing has been committed yet. average returns the mean of the
 * non-negative samples, or the uncommitted current value before the first commit. writeTo and
 * readFrom store the current value, position and all three slots under one key, and reading a
 * missing key resets the state.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;

public final class SmoothedValue {
    public float mCurrentValue;
    public int mPosition;
    public final FloatArray2 mSamples;

    public SmoothedValue() {
        super();
        this.mSamples = new FloatArray2(3, 0);
        int i;
        for(i = 0; i < this.mSamples.values.length; ++i) {
            this.mSamples.values[i] = -1f;
        }

        this.mPosition = -1;
    }

    public final float average() {
        if(this.mPosition < 0) {
            return this.mCurrentValue;
        }

        int count = 0;
        float sum = 0f;
        for(int i = 0; i < 3; ++i) {
            float sample = this.mSamples.values[i];
            // Negative samples, including the -1 empty marker, are left out of both the sum and
            // the count.
            if(sample >= 0f) {
                // summed and divided as floats, so fractions are kept
                sum += sample;
                ++count;
            }
        }

        if(count > 0) {
            // For example, samples 2.9 and 4.5 with one empty slot give sum 7.4 and count 2, which
            // is 3.7.
            return sum / count;
        }

        // Reached when every slot is negative, so the result is 0 rather than a division by zero.
        return 0f;
    }

    public final void readFrom(JsonObject json, String key) {
        JsonObject object = json.getObject(key);
        if(object != null) {
            this.mCurrentValue = object.getFloat("current");
            this.mPosition = object.getInt("pos");
            JsonArray values = object.getArray("values");
            // Entries are copied by index starting at slot 0, so a shorter array leaves the
            // remaining slots unchanged.
            for(int i = 0; i < ((ArrayWrap)values.items).size(); ++i) {
                float value = values.getFloat(i);
                this.mSamples.values[i] = value;
            }

            return;
        }

        this.reset();
    }

    public final void reset() {
        this.mCurrentValue = 0f;
        int i;
        for(i = 0; i < this.mSamples.values.length; ++i) {
            this.mSamples.values[i] = -1f;
        }

        this.mPosition = -1;
    }

    public final void writeTo(JsonObject json, String key) {
        AbstractMap map = new JsonObject2();
        map.put("current", this.mCurrentValue);
        map.put("pos", this.mPosition);
        AbstractCollection values = new ArrayWrap();
        int i;
        for(i = 0; i < this.mSamples.values.length; ++i) {
            // The -1 empty markers are written too, so readFrom restores empty slots as empty.
            values.add(this.mSamples.values[i]);
        }

        map.put("values", values);
        json.entries.put(key, map);
    }

    // stores the current value in the ring of three samples and starts a new one
    public final void commit() {
        int position = this.mPosition;
        // The first commit turns the -1 starting position into slot 0.
        if(position < 0) {
            this.mPosition = 0;
            position = 0;
        }

        float current = this.mCurrentValue;
        this.mSamples.values[position] = current;
        this.mCurrentValue = 0f;
        ++position;
        this.mPosition = position;
        // Wraps after slot 2. For example, position 2 stores into slot 2, and the next commit
        // writes slot 0, overwriting the oldest sample.
        if(position >= 3) {
            this.mPosition = 0;
        }
    }
}

/*
 * Fixed-size float storage where mode 1 allocates three floats per counted element, while size
 * always keeps the element count.
 */
package unnamed;

public final class FloatArray {
    public final float[] values;
    public final int size;

    public FloatArray(int i, int a) {
        switch (a) {
            case 1:
                this.size = i;
                this.values = new float[i * 3];
                break;

            default:
                this.size = i;
                this.values = new float[i];
                break;
        }
    }

    // copy
    public void copyFrom(FloatArray copy) {
        // Copies this array's full length from the source, which must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = copy.values[i];
        }
    }

    public void assignFrom(FloatArray source) {
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = source.values[i];
        }
    }

}

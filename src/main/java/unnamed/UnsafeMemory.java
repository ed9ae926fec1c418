/*
 * Implements MemoryAccessor's raw field reads and writes through sun.misc.Unsafe at a given object
 * and offset. Doubles and floats are stored as their long and int bit patterns, while booleans go
 * through MemoryHelper, which picks its fast or safe routine from useFastPath on each call. Every
 * method's two switch arms run identical code, so variant 0 and any other variant behave the same.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemory extends MemoryAccessor {
    public final int variant;

    public UnsafeMemory(Unsafe unsafe, int variant) {
        super(unsafe);
        this.variant = variant;
    }

    /**
     * Reads the 8 bytes at offset as a long and reinterprets them; the getters take (offset,
     * object), the reverse of the put methods and of Unsafe's own calls.
     */
    @Override
    public final double getDouble(long offset, Object o) {
        switch (variant) {
            case 0:
                return Double.longBitsToDouble(((Unsafe) this.unsafe).getLong(o, offset));
            default:
                return Double.longBitsToDouble(((Unsafe) this.unsafe).getLong(o, offset));
        }
    }

    /**
     * Uses the same scheme with 4 bytes, so 1.0f round-trips through the int 0x3F800000.
     */
    @Override
    public final float getFloat(long offset, Object o) {
        switch (variant) {
            case 0:
                return Float.intBitsToFloat(((Unsafe) this.unsafe).getInt(o, offset));
            default:
                return Float.intBitsToFloat(((Unsafe) this.unsafe).getInt(o, offset));
        }
    }

    /**
     * useFastPath is read on every call, so changing it affects the next access.
     */
    @Override
    public final void putBoolean(Object o, long offset, boolean x) {
        switch (variant) {
            case 0:
                if (MemoryHelper.useFastPath) {
                    MemoryHelper.putBooleanFast(o, offset, x);
                } else {
                    MemoryHelper.putBooleanSafe(o, offset, x);
                }
                return;
            default:
                if (MemoryHelper.useFastPath) {
                    MemoryHelper.putBooleanFast(o, offset, x);
                } else {
                    MemoryHelper.putBooleanSafe(o, offset, x);
                }
                return;
        }
    }

    /**
     * doubleToLongBits maps every NaN to one canonical pattern, so a NaN's payload bits are not
     * kept; all other values round-trip exactly.
     */
    @Override
    public final void putDouble(Object o, long offset, double x) {
        switch (variant) {
            case 0:
                ((Unsafe) this.unsafe).putLong(o, offset, Double.doubleToLongBits(x));
                return;
            default:
                ((Unsafe) this.unsafe).putLong(o, offset, Double.doubleToLongBits(x));
                return;
        }
    }

    /**
     * floatToIntBits likewise turns every NaN into one canonical pattern.
     */
    @Override
    public final void putFloat(Object o, long offset, float x) {
        switch (variant) {
            case 0:
                ((Unsafe) this.unsafe).putInt(o, offset, Float.floatToIntBits(x));
                return;
            default:
                ((Unsafe) this.unsafe).putInt(o, offset, Float.floatToIntBits(x));
                return;
        }
    }

    /**
     * The choice between the fast and safe reads mirrors putBoolean, using the same flag at the
     * moment of the call.
     */
    @Override
    public final boolean getBoolean(long offset, Object o) {
        switch (variant) {
            case 0:
                return MemoryHelper.useFastPath ? MemoryHelper.getBooleanFast(offset, o) : MemoryHelper.getBooleanSafe(offset, o);
            default:
                return MemoryHelper.useFastPath ? MemoryHelper.getBooleanFast(offset, o) : MemoryHelper.getBooleanSafe(offset, o);
        }
    }
}

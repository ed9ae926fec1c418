/*
 * An immutable arithmetic progression of ints from first towards last by a non-zero step. The
 * constructor rejects a step of 0 or Integer.MIN_VALUE and moves last onto the final value
 * actually reached. Equality, hashing and toString then work on the reachable range, and iteration
 * is handed to IntProgressionIterator.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    static {
        new IntProgression(1, 0, 1);
    }

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            Log2.throwIllegalArgument("Step must be non-zero.");
            throw null;
        } else if (step == Integer.MIN_VALUE) {
            Log2.throwIllegalArgument("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
            throw null;
        } else {
            this.first = first;
            // move last onto the final element actually reached from first
            if (step > 0) {
                // Java's % can be negative, so each remainder is shifted into 0..step-1. Example:
                // first 1, last 9, step 3 gives lastMod 0, firstMod 1 and diff (0-1) mod 3 = 2, so
                // last becomes 7 (1, 4, 7).
                if (first < last) {
                    int lastMod = last % step;
                    if (lastMod < 0) {
                        lastMod += step;
                    }
                    int firstMod = first % step;
                    if (firstMod < 0) {
                        firstMod += step;
                    }
                    int diff = (lastMod - firstMod) % step;
                    if (diff < 0) {
                        diff += step;
                    }
                    last -= diff;
                }
            } else if (step >= 0) {
                Log2.throwIllegalArgument("Step is zero.");
                throw null;
            } else if (first > last) {
                int divisor = -step;
                int firstMod = first % divisor;
                if (firstMod < 0) {
                    firstMod += divisor;
                }
                int lastMod = last % divisor;
                if (lastMod < 0) {
                    lastMod += divisor;
                }
                int diff = (firstMod - lastMod) % divisor;
                if (diff < 0) {
                    diff += divisor;
                }
                last += diff;
            }
            this.last = last;
            this.step = step;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntProgression) {
            // When both progressions are empty the result is true; otherwise first and last
            // decide, and step is never compared.
            if (!isEmpty() || !((IntProgression) obj).isEmpty()) {
                IntProgression progressionNode = (IntProgression) obj;
                if (this.first != progressionNode.first || this.last != progressionNode.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Empty progressions share the hash -1; the others combine first and last as
        // first*31+last.
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    /**
     * Uses the ascending test for a positive step and the descending test for a negative step.
     */
    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}

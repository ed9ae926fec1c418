/*
 * Tracks two lists of RateEntry samples under a shared rate, bpm, and derives a timeout and a
 * ready flag from them. Adding a sample to either list recomputes ready through updateState.
 * setRate pushes a new positive rate to every stored entry and recomputes timeout as 60 divided by
 * the rate, rounded, raised by half when the first entry of the second list has a passive
 * callback.
 */
package unnamed;

public final class RateLimitTracker {
    public final ObjectList firstList = new ObjectList();
    public final ObjectList secondList = new ObjectList();
    public int bpm;
    public int timeout;
    public int counter;
    public boolean lenient;
    public boolean ready;

    public RateLimitTracker(int i) {
        setRate(i);
    }

    public final void addFirstSample(Callback callback, int i) {
        RateEntry rateEntry = new RateEntry(callback, i, this.bpm);
        this.firstList.add(rateEntry);
        updateState();
    }

    public final void addSecondSample(Callback callback, int i) {
        RateEntry rateEntry = new RateEntry(callback, i, this.bpm);
        this.secondList.add(rateEntry);
        if (getSecondSampleAt(0) != null && getSecondSampleAt(0).callback.isPassive()) {
            int i2 = this.bpm;
            // Example: bpm 40 gives round(60 / 40) = 2, times 1.5 makes a timeout of 3; with bpm 0
            // the base is 1000000000 instead, and 1.5 times that still fits an int.
            this.timeout = (int) ((i2 == 0 ? 1000000000 : (int) Math.round(60.0f / i2)) * 1.5f);
        }
        updateState();
    }

    public final void updateState() {
        // ready starts true and any failing entry clears it: in the first list a passive state
        // fails unless lenient is set, and a non-passive entry fails when its count is zero.
        this.ready = true;
        for (int i = 0; i < this.firstList.items.size(); i++) {
            // The same firstList items are cast to Combatant here and to RateEntry in setRate, so
            // each item must be both types.
            Combatant entry = getFirstEntryAt(i);
            if (entry.getState().isPassive()) {
                if (!this.lenient) {
                    this.ready = false;
                }
            } else if (entry.getCount() == 0) {
                this.ready = false;
            }
        }
        // The second-list check runs only with at least one first entry and two or more second
        // entries; there a non-passive entry whose offset equals its state clears ready.
        if (this.firstList.items.size() > 0 && this.secondList.items.size() > 1) {
            for (int i2 = 0; i2 < this.secondList.items.size(); i2++) {
                Sized entry = getSecondEntryAt(i2);

                if (!entry.getCallback().isPassive() && entry.getOffset() == entry.getState()) {
                    this.ready = false;
                }
            }
        }
    }

    public final Combatant getFirstEntryAt(int i) {
        ObjectList list = this.firstList;
        // Indexes at or past the end return null instead of throwing; a negative index still
        // reaches items.get.
        if (i < list.items.size()) {
            return (Combatant) list.items.get(i);
        }
        return null;
    }

    public final Sized getSecondEntryAt(int i) {
        ObjectList list = this.secondList;
        if (i < list.items.size()) {
            return (Sized) list.items.get(i);
        }
        return null;
    }

    public final RateEntry getFirstSampleAt(int indexIn) {
        ObjectList list = this.firstList;
        if (indexIn >= list.items.size()) {
            return null;
        }
        return (RateEntry) list.items.get(indexIn);
    }

    public final RateEntry getSecondSampleAt(int indexIn) {
        ObjectList list = this.secondList;
        if (indexIn >= list.items.size()) {
            return null;
        }
        return (RateEntry) list.items.get(indexIn);
    }

    public final void setRate(int i) {
        // Zero or negative rates are ignored, leaving bpm, every entry and timeout unchanged.
        if (i > 0) {
            this.bpm = i;
            for (int i2 = 0; i2 < this.firstList.items.size(); i2++) {
                getFirstSampleAt(i2).setRate(i);
            }
            for (int i3 = 0; i3 < this.secondList.items.size(); i3++) {
                getSecondSampleAt(i3).setRate(i);
            }
            // Example: rate 120 gives round(0.5) = 1, while rate 200 gives round(0.3) = 0.
            this.timeout = i == 0 ? 1000000000 : (int) Math.round((double) (60.0f / ((float) i)));
            if (getSecondSampleAt(0) != null && getSecondSampleAt(0).callback.isPassive()) {
                int i4 = this.bpm;
                this.timeout = (int) ((i4 == 0 ? 1000000000 : (int) Math.round((double) (60.0f / ((float) i4)))) * 1.5f);
            }
        }
    }
}

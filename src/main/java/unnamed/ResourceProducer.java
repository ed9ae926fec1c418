/*
 * Small value holder whose target field changes meaning by method: a GameWorld for produce, a
 * Range for getCost, a Route for pointAt and setPath, and a Vector4 for normalize. Each caller
 * must first set target to the matching type or get a ClassCastException. amount likewise serves
 * as the produced quantity, a route length or a scaled value, depending on use.
 */
package unnamed;

import android.opengl.Matrix;

public final class ResourceProducer implements Sign, Interpolator2 {
    public float amount;
    public Object target;

    /**
     * The no-argument constructor starts with a Vector4 target; the int constructor leaves target
     * null.
     */
    public ResourceProducer() {
        target = new Vector4();
    }

    public ResourceProducer(int unused) {}

    @Override
    public int getAmount() {
        return (int) amount;
    }

    @Override
    public void setValue(float value) {
        amount = value;
    }

    @Override
    public boolean produce(TrainConsist train) {
        GameWorld game = ((GameWorld) target);

        if (!train.getCar(0).body.active) {
            return false;
        }
        // Example: maxLength 10, progress 8 and amount 3.2 give accept 2, units 2 and progress 10.
        // Amount 1.3 gives accept 1.3 but units ceil(1.3) = 2. With less than 0.5 of room left,
        // nothing is produced.
        float remaining = train.maxLength - train.progress;
        if (remaining < 0.5f) {
            return false;
        }
        float accept = amount;
        if (train.progress + accept > train.maxLength) {
            accept = remaining;
        }
        int units = (int) Math.ceil(accept);

        train.progress += accept;
        if (train.progress > train.maxLength) {
            train.progress = train.maxLength;
        }
        train.reverse = false;

        Format world = game.economy;
        Format economy = game.economy;

        Treasury reporter = world.timer;
        Vector4 pos = train.getCar(0).anchor;

        if (pos != null) {
            reporter.notifier.getSink().emit("coalsmall", units, pos, 0, true);
        }

        // The charge is units times economy.wins. It is subtracted from money and from stat 10,
        // and the same amount is added to cargo.count.
        int cost = units * economy.wins;
        reporter = economy.timer;
        Vector4 anchor = train.getCar(0).anchor;
        reporter.addMoney(-cost, anchor, 40);
        economy.timer.adjustStat(10, -cost);

        train.cargo.count += cost;

        return true;

    }

    @Override
    public float getCost(float from, float to, int typeId, int currency) {
        Range curve = (Range) target;
        float base = curve.evaluate(from, amount, to);
        from += 100000;

        // Samples the curve at from and at from + 100000, clamps each result to 0..14 and adds 4,
        // so the total lies in 4..32.
        return ComponentBase.clamp(base, 0, 14) + 4 + ComponentBase.clamp(
                curve.evaluate(from, amount, to), 0, 14);
    }

    public void pointAt(float dist, Vector4 out, Vector4 tan) {
        Vector4 tempVec = out;
        Vector4 tempTan = tan;

        // Walks the segments in order. With lengths 5 and 3 and dist 6, the first segment is
        // skipped (sum 5) and the second is sampled at 1. Past the total length, out and tan are
        // left untouched.
        float sum = 0;
        for (int i = 0;; i++) {
            Point2 seg = ((Route) target).getNode(i);
            if (seg == null)
                return;
            if (dist > sum + seg.getLength()) {
                sum += seg.getLength();
                continue;
            }
            seg.sample(dist - sum, tempVec, tempTan);
            return;
        }

    }

    public void normalize() {
        Vector4 v = (Vector4) target;
        // Divides x, y and z by their length, and scales amount by the same factor.
        float len = 1 / Matrix.length(v.values[0], v.values[1], v.values[2]);
        v.setX(v.values[0] * len);
        v.setY(v.values[1] * len);
        v.setZ(v.values[2] * len);

        amount *= len;
    }

    public void setPath(Route path) {
        target = path;
        amount = 0;
        if (path != null) {
            for (int i = 0; i < path.getNodeCount(); i++) {
                amount += path.getNode(i).getLength();
            }
        }
    }

}

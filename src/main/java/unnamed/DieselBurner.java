/*
 * Tops up a train's steamRemaining toward its totalMass from two fuel pools, charges the economy
 * for the amount and records an event. The rate pool is used while it is positive, and reserve
 * only once it is empty. Each call moves at most maxRate units, and only when the first car's
 * vehicle is active and the gap is at least 0.5.
 */
package unnamed;

public final class DieselBurner implements Sign {
    public GameWorld machine;
    public float rate, reserve, maxRate, tankLevel, tankCapacity;

    @Override
    public final int getLevel() {
        // Truncates the per-call cap toward zero, so a maxRate of 2.7 reports 2.
        return (int)maxRate;
    }

    @Override
    public final boolean burnFuel(final TrainConsist t) {
        final GameWorld world = this.machine;

        if(!t.getCar(0).vehicle.active)
        {
            return false;
        }

        float total = t.totalMass;
        float old = t.steamRemaining;
        // dfuel is the room left to fill; below 0.5 nothing is burned.
        float dfuel = total - old;

        if (dfuel < 0.5) {
            return false;
        }
        else
        {
            float oilRate;
            boolean reserve = false;

            if (this.rate > 0)
            {
                // Takes the smaller of the pool and the cap, e.g. rate 3 with maxRate 5 gives 3.
                oilRate = (maxRate > this.rate) ? this.rate : maxRate;
            }
            else {
                oilRate = (this.reserve >= maxRate) ? maxRate : this.reserve;
                reserve = true;
            }

            // Clips so the fill never passes totalMass: with old 9, total 10 and oilRate 5,
            // oilRate becomes 1.
            if ((old + oilRate) > total) {
                oilRate = total - old;
            }

            // Pools are drawn down and money charged in whole units rounded up, so 1.2 units costs
            // 2 units while steamRemaining grows by 1.2.
            int x = (int) Math.ceil(oilRate);

            if (x > 0)
            {
                boolean notReserve = !reserve;
                t.steamRemaining += oilRate;
                if (t.steamRemaining > t.totalMass) {
                    t.steamRemaining = t.totalMass;
                }

                // reverse ends true when the rate pool paid and false when reserve paid.
                t.reverse = notReserve;
                int sx;
                GameStats value;

                if (reserve) {
                    this.reserve -= x;
                    if (this.reserve < 0) {
                        this.reserve = 0;
                    }
                    Treasury timer = world.economy.timer;
                    Vector4 loss = t.getCar(0).node;
                    if (loss != null) {
                        timer.notifier.getEvents().record("dieselsmall", x, loss, 0, true);
                    } else {
                        timer.getClass();
                    }
                    sx = (int) Math.ceil(oilRate);
                    value = world.economy;
                    // Cost is the rounded units times the economy's losses factor for reserve, or
                    // its draws factor for rate.
                    sx *= value.losses;
                } else {
                    this.rate -= x;
                    if (this.rate < 0) {
                        this.rate = 0;
                    }
                    Treasury timer = world.economy.timer;
                    Vector4 loss = t.getCar(0).node;
                    if (loss != null) {
                        timer.notifier.getEvents().record("biodieselsmall", x, loss, 0, true);
                    } else {
                        timer.getClass();
                    }
                    sx = (int) Math.ceil(oilRate);
                    value = world.economy;
                    sx *= value.draws;
                }

                Treasury time = value.timer;
                int z = -sx;
                // The cost is applied as a negative amount to money and to stat 10, and added as a
                // positive amount to speedDistance.
                time.addMoney(z, t.getCar(0).node, 40);
                world.economy.timer.adjustStat(10, z);
                t.speedDistance.value += (float) sx;
                return true;
            } else {
                // Reached when the chosen pool holds nothing, so oilRate is zero or less; the
                // failure event is recorded only if the first car has a node.
                Treasury timer = world.economy.timer;
                Vector4 loss = t.getCar(0).node;
                if (loss != null) {
                    timer.notifier.getEvents().record("nodieselsmall", 0, loss, 0, false);
                } else {
                    timer.getClass();
                }
                return false;
            }
        }
    }

    @Override
    public final void setLimit(float v) {
        this.maxRate = v;
    }
}

/*
 * Holds one car's state together with a braking margin and a target distance derived from its
 * consist state, plus two station operations. tryStopAtStation marks the car stopped against a
 * matching closed storage container. tryBoard, for a stopped car at a different station, consumes
 * a matching combatant, pays for the trip and unstops the car. Both return whether they acted, so
 * a per-car scan can stop at the first car that does.
 */
package unnamed;

public final class TrainVehicle {

    public TrainConsist line;
    public boolean blocked;
    public Vector4 previousStop;
    public Vector4 frontSignal;
    public Vector4 targetPoint;

    public InterpolatedPose path;
    public float position;
    public float speedLimit;

    public ConsistState consist;
    public RouteRef route;
    public Callback stop;
    /**
     * tryStopAtStation acts only while this is false, and tryBoard only while it is true.
     */
    public boolean stopped;
    public int slot;

    public boolean active;

    public FlowState flow;

    public Vector4 startPoint;
    /**
     * Set to the station's position when the car stops. tryBoard refuses any station near this
     * point and prices the trip by its distance from it.
     */
    public Vector4 endPoint;
    public Matrix4 leftLink;
    public Matrix4 rearLink;

    public boolean reversed;

    public Matrix4 rightLink;
    public Transform3D signal;
    public Vector4 nextStop;
    public Vector4 cargoSpeed;

    /**
     * Returns 4 when the consist state is neither active nor at a signal. Otherwise it returns
     * twice the signal's scale on index 2 plus 0.5; for example, scale 1.5 gives 3.5.
     */
    public final float getBrakingMargin() {
        ConsistState state = this.consist;
        if (!state.isActive() && !state.atSignal) {
            return 4.0f;
        }
        return signal.getScale(2) * 2.0f + 0.5f;
    }

    /**
     * An active, unflagged state adds steamRemaining, scaled by 1000 with useMultiplier or by 100
     * when pending, to the state distance; distance 200 and steam 0.5 give 700 or 250. A state at
     * a signal with either flag returns steam times 1000 alone. Otherwise a stopped car uses
     * distance and a moving one uses baseDistance.
     */
    public final float getTargetDistance() {
        TrainConsist consist = this.line;
        ConsistState state = this.consist;

        if (state.isActive() && !state.flagged) {
            if (state.useMultiplier) {
                return (float) state.distance + consist.steamRemaining * 1000.0f;
            }
            boolean useFallback = state.isPending;
            int pendingDistance = state.distance;
            return useFallback ? (float) pendingDistance + consist.steamRemaining * 100.0f : pendingDistance;
        }

        if (state.atSignal && (state.useMultiplier || state.isPending)) {
            return consist.steamRemaining * 1000.0f;
        }
        return this.stopped ? state.distance : state.baseDistance;
    }

    /**
     * Only the first closed container holding the car's cargo counts. A non-positive offset fails
     * right there without trying later containers. A positive offset resets the container, and the
     * car stops at the station position with speed limit 0.
     */
    public final boolean tryStopAtStation(RailLink railLink, TrainConsist consist) {
        if (this.consist.destination != null && !this.stopped) {
            if (railLink == null) {
                ComponentBase.logWarning("WARNING: not a station");
                return false;
            }
            Station station = railLink.station;
            if (station != null) {
                Storage storage = station.getStorage();
                if (storage != null) {
                    for (int i = 0; i < storage.getSizedCount(); i++) {
                        Sized container = storage.getSized(i);
                        if (container.isClosed() && container.getCallback() == this.stop) {
                            if (container.getOffset() <= 0) {
                                return false;
                            }
                            container.reset();
                            this.stopped = true;
                            Vector4 pos = station.getPosition();
                            if (pos != null) {
                                this.endPoint.set(pos);
                            }
                            this.speedLimit = 0.0f;
                            consist.resetCars();
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scans the station's active combatants for one holding the car's cargo. A full combatant
     * (count at or above score) fails when the check flag is on, and also fails whenever
     * stats.dirty is false.
     */
    public final boolean tryBoard(RailLink railLink, GameStats stats, TrainConsist consist, boolean requirePassengersAvailable) {
        Vector4 targetPosition = this.endPoint;
        Callback callback = this.stop;
        if (callback == null || !this.stopped) {
            return false;
        }
        if (railLink == null) {
            ComponentBase.logWarning("WARNING: not a station");
            return false;
        }

        Station station = railLink.station;
        if (station == null || station.getPosition().isNear(targetPosition)) {
            return false;
        }

        Storage storage = station.getStorage();
        if (storage == null) {
            return false;
        }

        for (int i = 0; i < storage.getCombatantCount(); i++) {
            Combatant combatant = storage.getCombatant(i);
            if (!combatant.isActive() || combatant.getState() != callback) {
                continue;
            }

            if (requirePassengersAvailable && combatant.getCount() >= combatant.getScore()) {
                return false;
            }

            boolean docked = stats.dirty;
            Treasury treasury = stats.timer;

            if (!docked && combatant.getCount() >= combatant.getScore()) {
                return false;
            }

            combatant.reset();
            this.stopped = false;

            int hops = (int) (float) Math.round(Vector4.distance(station.getPosition(), targetPosition) / 20.0f);
            if (hops <= 0) {
                hops = 1;
            }

            int cost = stats.getSubsidizedCost(callback) * hops;

            // Subsidized cargo multiplies the cost by round(30000000 * hops / speedLimit) / 10.
            // With 2 hops and speed limit 600000 that is 100 / 10, so the cost grows tenfold.
            if (callback.subsidized) {
                cost = (int) ((float) cost * (Math.round(30000000.0f * (float) hops / this.speedLimit) / 10.0f));
            }

            // minSpeed keeps the lowest speed limit seen, with a negative value meaning none has
            // been recorded yet.
            float limit = this.speedLimit;
            float criticalSpeed = callback.minSpeed;
            if (criticalSpeed < 0.0f || limit < criticalSpeed) {
                callback.minSpeed = limit;
            }

            SmoothedValue distanceValue = consist.distanceA;
            distanceValue.mCurrentValue = (float) cost + distanceValue.mCurrentValue;

            treasury.adjustStat(1, cost);
            treasury.addMoney(cost, this.cargoSpeed, 0);

            stats.graph.getClass();
            callback.attachTo(station);

            consist.resetCars();
            return true;
        }

        return false;
    }
}

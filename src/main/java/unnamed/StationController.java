/*
 * Runs a timed sequence of actions for a train halted at a rail link. Each setSpeed call advances
 * a timer. Once the timer passes its limit, the call applies the action chosen by the
 * FuelCommand's kind to the cars of the consist. If that pass changed something, the timer
 * restarts; otherwise the controller marks itself completed and later calls do nothing. Path
 * queries turn the stored head position into points on the TrainPath, reset and addListener claim
 * and release its segments, and setInterpolator and load write and restore the state through a
 * JsonRecord.
 */
package unnamed;

public final class StationController implements Animation2 {

    public final TrainConsist train;
    public final GameStats yardContext;
    /**
     * Paces the action passes: a pass runs only once isOverLimit reports the accumulated time past
     * the limit.
     */
    public final LimitedValue timer;
    /**
     * Its kind selects the work done on each pass. Its amount is the value saved under the action
     * key, and load uses that value to look the command up again.
     */
    public FuelCommand waypointAction;
    /**
     * Its index within the train's route set is what gets saved, and load resolves that index back
     * to a route before it looks up the action.
     */
    public TrainRoute waypoint;
    public RailLink station;
    public TrainPath logic;
    /**
     * Distance of the train's head along the path; every position query measures back from it.
     */
    public float headPos;
    /**
     * Once true, setSpeed returns at once and isStarted reports true. The flag is saved and
     * restored with the rest of the state.
     */
    public boolean completed;

    public StationController(TrainConsist train, GameStats yardContext, RailLink station, TrainPath logic, float headPos, TrainRoute waypoint, FuelCommand waypointAction) {
        this.train = train;
        this.logic = logic;
        this.headPos = headPos;
        this.waypointAction = waypointAction;
        this.waypoint = waypoint;
        this.completed = false;
        this.yardContext = yardContext;
        this.station = station;
        this.timer = new LimitedValue(1000000.0f);
        // start past the limit so the first update acts at once
        this.timer.value = 1000000.0f + 1.0f;
    }

    /**
     * These are fixed answers. Only the frame count, elapsed and isStarted read any state.
     */
    @Override // unnamed.Animation2
    public final boolean isRunning() { return true; }
    @Override // unnamed.Animation2
    public final boolean isLooping() { return false; }
    @Override // unnamed.Animation2
    public final float getProgress() { return 0.0f; }
    @Override // unnamed.Animation2
    public final int getPriority() { return 0; }
    @Override // unnamed.Animation2
    public final float getDuration() { return 0.0f; }
    /**
     * Reads the frame count from the first car's consist state, or returns 0 for a train with no
     * cars.
     */
    @Override // unnamed.Animation2
    public final int getFrameCount() {
        if (this.train.getCarCount() > 0) {
            return this.train.getCar(0).consist.frameCount;
        }
        return 0;
    }

    /**
     * Serialises the controller as a type tag, the path's own fields, the head position, the
     * action's amount, the station id, the completed flag and the waypoint index. load reads the
     * same keys back, so the two methods must change together.
     */
    @Override
    public final void setInterpolator(JsonRecord out) {
        out.putString("type", "station");
        this.logic.save(out);
        out.putFloat("headPos", this.headPos);

        int amount;
        switch (this.waypointAction.kind) {
            case 0:
                amount = this.waypointAction.amount;
            break;
            case 1:
                amount = this.waypointAction.amount;
            break;
            case 2:
                amount = this.waypointAction.amount;
            break;
            case 3:
                amount = this.waypointAction.amount;
            break;
            case 4:
                amount = this.waypointAction.amount;
            break;
            case 5:
                amount = this.waypointAction.amount;
            break;
            default:
                amount = this.waypointAction.amount;
            break;
        }
        out.putInt(amount, "action");

        out.putString("station", this.station.id);

        out.putBoolean("completed", this.completed);

        // Stores the waypoint's position in the train's route set rather than the route itself.
        // load resolves it with getRoute, so the route set must keep the same order between saving
        // and loading.
        out.putInt(this.train.routeSet.indexOf(this.waypoint), "waypoint");
    }

    @Override // unnamed.Animation2
    public final int getState() { return 0; }

    @Override // unnamed.Animation2
    public final float getElapsed() { return this.headPos; }

    @Override // unnamed.Animation2
    public final int getRepeatCount() { return 0; }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override // unnamed.Animation2
    public final boolean isStarted() { return this.completed; }

    /**
     * Advances the timer by dt and, once it is over its limit, runs one pass of the action for the
     * command's kind. Each pass stops at the first car it changes and sets shouldContinue; a pass
     * that changes nothing completes the controller. Because the timer starts above its limit, the
     * first call runs a pass at once.
     */
    @Override
    public final void setSpeed(float dt) {
        if (this.completed) {
            return;
        }
        LimitedValue timer = this.timer;
        timer.value = timer.value + dt;
        if (!timer.isOverLimit()) {
            return;
        }
        boolean shouldContinue = false;
        FuelCommand command = this.waypointAction;
        RailLink station = this.station;
        int kind = command.kind;
        TrainConsist consist = this.train;
        GameStats stats = this.yardContext;
        // Kind 0 stops cars: the first car for which tryStopAtStation succeeds ends the pass.
        switch (kind) {
            case 0:
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    if (car.tryStopAtStation(station, consist)) {
                        shouldContinue = true;
                        break;
                    }

                    // Cars without cargo, a link without a station, and a station without storage
                    // are skipped, moving on to the next car.
                    Callback cargo = car.stop;
                    if (cargo == null) {
                        continue;
                    }

                    if (station == null) {
                        ComponentBase.logWarning("WARNING: not a station");
                        continue;
                    }

                            Station dest = station.station;
                            if (dest == null) {
                                continue;
                            }

                    Storage storage = dest.getStorage();
                    if (storage == null) {
                        continue;
                    }

                    // a matching slot keeps the stop going while the car is not yet stopped
                    for (int k = 0; k < storage.getSizedCount(); k++) {
                        Sized slot = storage.getSized(k);
                        if (slot.getCallback() == cargo) {
                            if (!car.stopped) {
                                shouldContinue = true;
                            }
                            break;
                        }
                    }
                    if (shouldContinue) {
                        break;
                    }
                }
            break;
            // Kind 1 calls tryBoard with the availability check on; the first car it succeeds for
            // ends the pass.
            case 1:
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    if (car.tryBoard(station, stats, consist, true)) {
                        shouldContinue = true;
                        break;
                    }

                    // A car whose consist has no destination, a link without a station, or a
                    // station without storage moves the scan on to the next car.
                    if (car.consist.destination == null) {
                        continue;
                    }

                    if (station == null) {
                        ComponentBase.logWarning("WARNING: not a station");
                        continue;
                    }

                    Station dest = station.station;
                    if (dest == null) {
                        continue;
                    }

                    Storage storage = dest.getStorage();
                    if (storage == null) {
                        continue;
                    }

                    // a matching slot keeps the stop going while the car is still stopped
                    for (int k = 0; k < storage.getCombatantCount(); k++) {
                        Combatant pad = storage.getCombatant(k);
                        if (pad.getState() == car.stop) {
                            if (car.stopped) {
                                shouldContinue = true;
                            }
                            break;
                        }
                    }
                    if (shouldContinue) {
                        break;
                    }
                }
            break;
            // Kind 2 moves cargo out of the rail link's depot. The first unstopped car that has a
            // destination and cargo, and whose depot holds an entry for that cargo, takes that
            // entry and becomes stopped.
            case 2:
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    Callback cargo = car.stop;
                    if (car.consist.destination == null || cargo == null) {
                        continue;
                    }

                    if (car.stopped) {
                        continue;
                    }

                    if (station == null) {
                        ComponentBase.logWarning("WARNING: not a station");
                        continue;
                    }

                    Depot dest = station.depot;
                    if (dest == null) {
                        continue;
                    }

                    // The outer scan only detects that a matching entry exists; the inner loop
                    // then searches again from slot 0 to do the move.
                    int capB = dest.capacity;
                    for (int k = 0; k < capB; k++) {
                        if (dest.getEntry(k).callback == cargo) {
                            DepotEntry result;
                            if (dest.size > 0) {
                                // move the first matching entry into the depot's head entry and free its slot
                                result = (DepotEntry) dest.head;
                                int slot = 0;
                                while (true) {
                                    if (slot >= capB) {
                                        result = null;
                                        break;
                                    }
                                    if (dest.getEntry(slot).callback == cargo) {
                                        DepotEntry entry = dest.getEntry(slot);
                                        result.callback = entry.callback;
                                        result.position.set(entry.position);
                                        result.offset = entry.offset;
                                        dest.getEntry(slot).callback = null;
                                        dest.size--;
                                        dest.modCount++;
                                        break;
                                    }
                                    slot++;
                                }
                            } else {
                                result = null;
                            }

                            // The copied position becomes the car's end point and the copied
                            // offset its speed limit, after which the consist's cars are reset.
                            Vector4 station2Pos = result.position;
                            float angle = result.offset;

                            car.endPoint.set(station2Pos);
                            car.speedLimit = angle;
                            car.stopped = true;

                            consist.resetCars();
                            shouldContinue = true;
                            break;
                        }
                    }
                    if (shouldContinue) {
                        break;
                    }
                }
            break;
            // Kind 3 first tries tryBoard on every car without the availability check. Only if no
            // car succeeds does it try tryStopAtStation on every car.
            case 3:
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    if (car.tryBoard(station, stats, consist, false)) {
                        shouldContinue = true;
                        break;
                    }
                }
                if (shouldContinue) { break; }

                shouldContinue = false;
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    if (car.tryStopAtStation(station, consist)) {
                        shouldContinue = true;
                        break;
                    }
                }
            break;
            // Kind 4 hands the consist to the rail link's sign, and the check result alone decides
            // whether to continue. A missing station or sign completes the controller.
            case 4:
                shouldContinue = false;
                if (station == null) {
                    break;
                }
                Sign fuel = station.sign;
                if (fuel == null) {
                    break;
                }
                shouldContinue = fuel.check(consist);
            break;
            case 5:
                // deliver diesel or biodiesel into the station's burner while it has room
                SmoothedValue scoreValue = consist.distanceA;
                boolean success = false;
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    Vector4 from = car.cargoSpeed;
                    Vector4 pos = car.endPoint;
                    Callback bank = car.stop;
                    String cargoType = car.stop != null ? bank.type : null;
                    // Only a stopped car with cargo qualifies. A diesel load needs at least 10
                    // units of room in the reserve and adds 20, clamped to tankCapacity. With
                    // capacity 100 and reserve 85 the check passes (95 <= 100), and the reserve
                    // ends at 100, not 105.
                    if (bank != null && car.stopped) {
                        if (station == null) {
                            ComponentBase.logWarning("WARNING: not a station");
                            continue;
                        }
                        Vector4 switchPos = station.position;
                        DieselBurner dest = station.burner;
                        if (dest == null) {
                            continue;
                        }
                        if (cargoType.equals("diesel")) {
                            if (!(dest.reserve + 10.0f <= dest.tankCapacity)) {
                                continue;
                            }
                            // Payment scales with hops: the distance from the rail link to the
                            // car's end point, divided by 20, rounded to nearest, and at least 1.
                            // A distance of 50 gives 2.5, rounded to 3; a distance of 5 gives 0,
                            // raised to 1.
                            int hops = (int)(float) Math.round(Vector4.distance(switchPos, pos) / 20.0f);
                            if (hops <= 0) {
                                hops = 1;
                            }
                            // The payment is added to the consist's distanceA value, recorded as
                            // stat 1, and credited at the car's cargoSpeed point. The cargo is
                            // then detached with attachTo(null) and the car unstopped.
                            int cost = stats.getSubsidizedCost(bank) * hops;
                            Treasury treasury = stats.timer;
                            int amount = cost * 1;
                            scoreValue.mCurrentValue = (float) amount + scoreValue.mCurrentValue;
                            treasury.adjustStat(1, amount);
                            treasury.addMoney(amount, from, 0);
                            stats.graph.getClass();
                            bank.attachTo(null);
                            float reserve = dest.reserve + 20.0f;
                            dest.reserve = reserve;
                            if (reserve > dest.tankCapacity) {
                                dest.reserve = dest.tankCapacity;
                            }
                            car.stopped = false;
                            consist.resetCars();
                            success = true;
                            break;
                        }
                        // Biodiesel follows the same steps, but checks and fills the burner's rate
                        // against tankLevel instead of reserve against tankCapacity. Any other
                        // cargo type skips the car.
                        if (!cargoType.equals("biodiesel")) {
                            continue;
                        }
                        if (!(dest.rate + 10.0f <= dest.tankLevel)) {
                            continue;
                        }
                        int hops = (int)(float) Math.round(Vector4.distance(switchPos, pos) / 20.0f);
                        if (hops <= 0) {
                            hops = 1;
                        }
                        int cost = stats.getSubsidizedCost(bank) * hops;
                        Treasury treasury = stats.timer;
                        int amount = cost * 1;
                        scoreValue.mCurrentValue = (float) amount + scoreValue.mCurrentValue;
                        treasury.adjustStat(1, amount);
                        treasury.addMoney(amount, from, 0);
                        stats.graph.getClass();
                        bank.attachTo(null);
                        float rate = dest.rate + 20.0f;
                        dest.rate = rate;
                        if (rate > dest.tankLevel) {
                            dest.rate = dest.tankLevel;
                        }
                        car.stopped = false;
                        consist.resetCars();
                        success = true;
                        break;
                    }
                }
                // Only a delivered load keeps the sequence going; if no car qualifies, the
                // controller completes.
                shouldContinue = success;
            break;
            // Any other kind drops stopped, non-passenger cargo into the rail link's depot while
            // its size is below capacity. It passes the car's cargo, end point and speed limit to
            // add, then unstops the car.
            default:
                shouldContinue = false;
                for (int i = 0; i < consist.getCarCount(); i++) {
                    TrainVehicle car = consist.getCar(i);
                    Callback cargo = car.stop;
                    if (cargo == null || cargo.type.equals("passenger")) {
                        continue;
                    }

                    if (car.stopped == false) {
                        continue;
                    }
                    if (station == null) {
                        ComponentBase.logWarning("WARNING: not a station");
                        continue;
                    }

                    Depot dest = station.depot;
                    if (dest == null) {
                        continue;
                    }

                    int size = dest.size;
                    int cap = dest.capacity;
                    if (size < cap) {
                        dest.add(car.stop, car.endPoint, car.speedLimit);
                        car.stopped = false;
                        consist.resetCars();
                        shouldContinue = true;
                        break;
                    }
                }
            break;
        }
        // A pass that changed something restarts the timer from zero, so the next pass waits until
        // the timer is over its limit again.
        if (shouldContinue) {
            this.timer.value = 0.0f;
        } else {
            this.completed = true;
        }
    }

    /**
     * Restores the state written by setInterpolator, building a fresh TrainPath over the train's
     * route set before that path reads its own fields. The waypoint must be resolved before the
     * action, because the action is looked up on that route by the saved amount.
     */
    @Override // unnamed.Animation2
    public final void load(GameWorld world, JsonRecord in) {
        TrainConsist consist = this.train;
        RouteSet routes = consist.routeSet;
        this.logic = new TrainPath(consist, routes, null, null);
        this.logic.load(world, in);
        this.headPos = in.getFloat("headPos");
        this.waypoint = routes.getRoute(in.getInt("waypoint"));
        this.waypointAction = this.waypoint.getAction(in.getInt("action"));
        this.completed = in.getBoolean("completed");
        this.station = world.stations.findById(in.getString("station"));
    }

    @Override // unnamed.Animation2
    public final boolean isReversed() { return false; }

    @Override // unnamed.Animation2
    public final int indexOf(TrainConsist consist) { return RenderObject.indexOf(this.train, consist); }

    @Override // unnamed.Animation2
    public final TrainPath getEvents() { return this.logic; }

    /**
     * Writes into colorVec the path point half of dt behind the head; for example, a head at 100
     * with dt 8 looks up 96.
     */
    @Override // unnamed.Animation2
    public final void update(float dt, Vector4 colorVec) {
        float rewind = this.headPos - dt / 2.0f;
        this.logic.findPointAlong(rewind, colorVec, null);
    }

    /**
     * Claims the path segments covering the train's length behind its head; a head at 100 with
     * length 30 claims 70 to 100.
     */
    @Override // unnamed.Animation2
    public final void reset() {
        TrainPath logic = this.logic;
        float rewind = this.headPos;
        TrainConsist consist = this.train;
        float length = consist.trainLength;
        logic.claimSegments(consist, rewind - length, rewind);
    }

    /**
     * Places a vehicle by measuring back from the head by its own position and half its braking
     * margin. A head at 100, position 10 and margin 4 give 88, which is looked up into r1 and r2.
     */
    @Override // unnamed.Animation2
    public final InterpolatedPose interpolate(TrainVehicle vehicle, Vector4 r1, Vector4 r2) {
        float rewind = this.headPos - vehicle.position - vehicle.getBrakingMargin() / 2.0f;
        return this.logic.findPointAlong(rewind, r1, r2);
    }

    /**
     * Releases the consist's path segments, undoing the claim made in reset.
     */
    @Override // unnamed.Animation2
    public final void addListener(TrainConsist consist) {
        this.logic.releaseSegments(consist);
    }
}

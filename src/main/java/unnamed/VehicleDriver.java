/*
 * Drives one train consist along a TrainPath with a simple force model and reserves the track it
 * covers. setSpeed is the per-tick step: until the train has started it picks an outgoing route
 * and builds a new path; after that it scans ahead for blocked segments, decides whether to run or
 * brake, integrates velocity and position, estimates the braking distance and claims track from
 * the tail to that distance. The other methods mostly report PhysModel state or sample points on
 * the path. setInterpolator and attach write and read the same JSON keys, so they must change
 * together.
 */
package unnamed;

import java.util.AbstractMap;

public final class VehicleDriver implements Animation2 {
    public TrainPath path;
    public final PhysModel physModel;
    public final TrainConsist vehicle;
    /**
     * Copied from trainLength; used as the train's extent behind its head when claiming track and
     * scanning for speed limits.
     */
    public final float trackLength;
    /**
     * started flips once setSpeed has found a departure route. completed is set when the head
     * reaches the end of a fully resolved path with zero stoppingDistance.
     */
    public boolean started, completed;
    public TrainRoute currentWaypoint;
    public VehicleDriver(TrainConsist vehicle, TrainRoute currentWaypoint, TrainPath path, float pos) {
        this.vehicle = vehicle;
        this.currentWaypoint = currentWaypoint;
        physModel = new PhysModel();
        physModel.vehicle = vehicle;
        physModel.scratch = new Vector4();
        float weight = vehicle.adhesion * vehicle.mass;
        physModel.power = vehicle.steepness * 1000.0F;
        physModel.braking = false;
        physModel.running = true;
        physModel.rollingResistance = 0.001F;
        physModel.airResistance = 0.000100000005F;
        physModel.dragResistance = 50.000004F;
        physModel.brakeFactor = 0.3F;
        // Consists with a minGap above 200 brake twice as hard, at 0.6 of weight instead of 0.3.
        if (vehicle.minGap > 200.0F) {
            physModel.brakeFactor = 0.6F;
        }
        physModel.brakeCoeff = 0.4F;
        physModel.gearRatio = 3.0F;
        physModel.frictionFactor = 2.0F;
        // A minGap of 360 gives a maxSpeed of 360 * 1000 / 7200 = 50.
        physModel.maxSpeed = vehicle.minGap * 1000.0F / 7200.0F;
        // Caps traction: a weight of 1000 gives a cap of 1000 * 9.81 * 0.3 = 2943.
        physModel.maxBrakeForce = weight * 9.81F * 0.3F;
        trackLength = vehicle.trainLength;
        this.path = path;
        physModel.position = pos;
        completed = false;
        started = false;
    }
    @Override
    public void setInterpolator(JsonObject data) {
        // brakeDistance and stopped are not written; setSpeed recomputes both on its next physics
        // step.
        data.putString("type", "goto");
        path.save(data);
        AbstractMap phy = new JsonObject2();
        PhysModel model = physModel;
        phy.put("a", model.acceleration);
        phy.put("v", model.velocity);
        phy.put("pos", model.position);
        phy.put("isRunning", model.running);
        phy.put("isBraking", model.braking);
        data.values.put("phyModel", phy);
        data.putBoolean("started", started);
        data.putBoolean("completed", completed);
        // The waypoint is stored as its route id, and only when one is set.
        if (currentWaypoint != null) {
            data.putInt(vehicle.routeSet.routeId(currentWaypoint), "currentWaypoint");
        }
    }
    @Override
    public TrainPath getEvents() {
        return path;
    }
    @Override
    public void addListener(TrainConsist listener) {
        // Releases the segments that the given consist holds on the current path.
        path.releaseSegments(listener);
    }
    @Override
    public float getElapsed() {
        return physModel.position;
    }
    /**
     * Returns 0 when stopped or when moving while boosting; otherwise returns steepness as an int,
     * the same value that sets power.
     */
    @Override
    public int getRepeatCount() {
        if (physModel.stopped) {
            return 0;
        }
        else if (physModel.isMoving()) {
            if (vehicle.boosting) {
                return 0;
            }
            return (int) vehicle.steepness;
        }
        return (int) vehicle.steepness;
    }
    @Override
    public void update(float elapsed, Vector4 out) {
        PhysModel model = physModel;
        // Samples the path half of elapsed behind the head: position 100 with elapsed 10 samples
        // the point at 95.
        float t = model.position - elapsed * 0.5f;
        {
            TrainPath path = this.path;
            path.findPointAlong(t, out, null);
        }
    }
    @Override
    public void setSpeed(float elapsed) {
        PhysModel physModel = this.physModel;
        TrainConsist vehicle = this.vehicle;
        float trackLength = this.trackLength;
        // Before the start no physics runs; every branch of this block returns.
        if (!started) {
            Point2 newline = path.lastResolvedSegment();
            WaterTile segment = newline.segment;
            int parallelCount = -1;
            Route parallel = null;
            // choose among the enabled routes that leave the current segment
            for (int i = 0; i < currentWaypoint.getRouteCount(); i++) {
                Route route = currentWaypoint.getRoute(i);
                // Only enabled routes whose first node lies on the path's last resolved segment
                // qualify.
                if (currentWaypoint.isRouteEnabled(route) && route.getNode(0).segment == segment) {
                    int score = 0;
                    // A route scores 1 when its second segment is already held by this consist or
                    // is not available, and 0 otherwise. parallelCount starts at -1, so any
                    // qualifying route is accepted, and the strict comparison keeps the first
                    // route among equal scores.
                    if (route.getNode(1).segment.owner.isOwnedBy(vehicle) ||
                            !route.getNode(1).segment.owner.isAvailable()) {
                        score += 1;
                    }
                    if (score > parallelCount) {
                        parallelCount = score;
                        parallel = route;
                    }
                }
            }
            // With no qualifying route nothing changes and the next call tries again.
            if (parallel != null) {
                path.releaseSegments(vehicle);
                TrainPath oldpath = path;
                // Resolves the old path to its end, since 1E15 exceeds any length, so excess is
                // the distance left between the head and that end.
                oldpath.resolveUntil(1E15F, false);
                float excess = oldpath.resolvedLength - physModel.position;
                // This is read before path is replaced, so it is the old path's last segment.
                Point2 foo1 = path.lastResolvedSegment();
                path = new TrainPath(vehicle, vehicle.routeSet, currentWaypoint, parallel.getNode(0));
                float newpos;
                if (foo1 == parallel.getNode(0)) {
                    float dist = 0.0F;
                    // carry the tail of the old path over so the train stays covered
                    for (int i = oldpath.resolvedSegments.elements.size() - 2; i >= 0; i -= 1) {
                        Point2 line = oldpath.getResolvedSegment(i);
                        dist += line.getLength();
                        {
                            TrainPath out = this.path;
                            out.resolvedSegments.elements.add(0, line);
                            out.resolvedLength += line.getLength();
                        }
                        if (dist > trackLength) {
                            break;
                        }
                    }
                    // The head sits excess short of foo1's end, shifted by the prepended length:
                    // foo1 length 100, excess 40 and dist 150 give 210.
                    newpos = foo1.getLength() - excess + dist;
                    physModel.position = newpos;
                }
                else {
                    // The head is placed just past the train's length, which puts the tail at 1.
                    newpos = trackLength + 1.0F;
                    physModel.position = newpos;
                }
                float tail = newpos - vehicle.trainLength;
                float head = newpos;
                path.claimSegments(vehicle, tail, head);
                // The steam effect starts unless the consist can accelerate and is boosting.
                if (!vehicle.canAccelerate() || !vehicle.boosting) {
                    Effect steamflow = vehicle.getCar(0).flow;
                    if (steamflow != null) {
                        steamflow.start();
                    }
                }
                // This check is always true inside the unstarted block. The sound starts only when
                // minDistance exceeds 3E7, which is then reset to 0, and only if its level is
                // already above 0.
                if (!started) {
                    PhysicsWorld audio = vehicle.steamSound;
                    if (audio != null) {
                        VehicleSet horn = vehicle.host.vehicleSet;
                        if (horn.minDistance > 30000000.0F) {
                            horn.minDistance = 0.0F;
                            if (audio.getLevel() > 0.0F) {
                                vehicle.steamSound.setLevel(1.0F);
                                vehicle.steamSound.start();
                            }
                        }
                    }
                }
                started = true;
            }
            return;
        }
        // The scan window runs from 1 behind the head to 1 past the current braking distance.
        float startof = physModel.position - 1.0F;
        float endof = physModel.position + physModel.brakeDistance + 1.0F;
        vehicle.ready = false;
        path.resolveUntil(1.1F + endof, true);
        float then = 0.0F;
        for (int i = 0; ; i += 1) {
            Point2 line = path.getResolvedSegment(i);
            if (line == null) {
                break;
            }
            // A connected joint at the start of a segment that lies past startof and is not held
            // by this consist marks the train ready. It ends the scan unless cooldownTimer is
            // positive, and at that point then still holds the distance to that segment's start.
            if (line.startTrack.joint.connected && then > startof && !line.segment.owner.isOwnedBy(vehicle)) {
                vehicle.ready = true;
                if (!(vehicle.cooldownTimer > 0.0F)) {
                    break;
                }
            }
            then += line.getLength();
            if (then > endof) {
                break;
            }
        }
        // With segments of 50, position 20 and brakeDistance 60, a block at the second segment
        // gives a stopAt of 49, and no block gives 99.
        float stopAt = then - 1.0F;
        // Completion needs a fully resolved path, the head within 2 of its end and a zero
        // stoppingDistance; the tick then ends before any physics runs.
        if (path.fullyResolved) {
            if (Math.abs(physModel.position - path.resolvedLength) < 2.0F) {
                if (physModel.stoppingDistance() == 0.0F) {
                    Effect steamflow = vehicle.getCar(0).flow;
                    if (steamflow != null) {
                        steamflow.pause();
                    }
                    completed = true;
                    return;
                }
            }
        }
        if (!physModel.isMoving() && !physModel.stopped) {
            Effect steamflow = vehicle.getCar(0).flow;
            if (steamflow != null) {
                steamflow.start();
            }
        }
        else {
            Effect steamflow = vehicle.getCar(0).flow;
            if (steamflow != null) {
                steamflow.pause();
            }
        }
        boolean isBoosting = vehicle.canAccelerate() && vehicle.boosting;
        {
            TrainVehicle car = vehicle.getCar(0);
            car.active = isBoosting;
            Effect steamflow = car.flow;
            if (steamflow != null) {
                steamflow.setActive(isBoosting);
            }
        }
        // The speed decision runs when boosting, when powered or in a drive mode with steam left,
        // or when stoppingDistance is negative or NaN; in every other case the train brakes.
        if (isBoosting || ((vehicle.hasPower() ||
                vehicle.isForwardMode() || vehicle.isReverseMode()) &&
                vehicle.steamRemaining > 0.0F) || !(physModel.stoppingDistance() >= 0.0F)) {
            float distance = physModel.stoppingDistance();
            float tailPos = physModel.position - trackLength;
            float headPos = physModel.position + physModel.brakeDistance;
            Vector4 normal = path.startVector;
            Vector4 direction = path.scratchVector;
            path.resolveUntil(headPos, true);
            float target = 1000.0F * 1000.0F;
            float cur = 0.0F;
            for (int i = 0; ; i += 1) {
                Point2 line = path.getResolvedSegment(i);
                if (line == null) {
                    break;
                }
                // Each segment that reaches past the tail caps target at its length field, so the
                // smallest such value wins.
                if (cur + line.segment.profile.spacing > tailPos) {
                    if (line.segment.length < target) {
                        target = line.segment.length;
                    }
                }
                cur = line.getLength() + cur;
                if (!(cur > headPos)) {
                    continue;
                }
                // lower the target speed on a steep downhill section ahead
                Vector4 from = line.startTrack.position;
                Vector4 to = line.endTrack.position;
                normal.set(0.0F, 1.0F, 0.0F, 0.0F);
                direction.subtract(to, from);
                direction.normalize();
                float angle = Vector4.dot(direction, normal);
                // The first segment that ends past headPos replaces target with a value from its
                // slope: a dot of -0.2 gives 200 - 428.6 * 0.2 = 114.3, and -0.35 or steeper gives
                // 50.
                if (angle < -0.1F) {
                    target = 200.0F + 30000.0F / 70.0F * angle;
                    if (target < 50.0F) {
                        target = 50.0F;
                    }
                }
                break;
            }
            // The train brakes when stoppingDistance exceeds target or when its braking distance
            // reaches stopAt, and runs otherwise.
            if (distance > target) {
                physModel.running = false;
                physModel.braking = true;
            }
            else if (physModel.position + physModel.brakeDistance >= stopAt) {
                physModel.running = false;
                physModel.braking = true;
            }
            else {
                physModel.running = true;
                physModel.braking = false;
            }
        }
        else {
            Effect steamflow = vehicle.getCar(0).flow;
            if (steamflow != null) {
                steamflow.stop();
            }
            physModel.running = false;
            physModel.braking = true;
        }
        PhysModel model = physModel;
        // An elapsed of 16000 gives a dt of 0.016.
        float dt = 0.000001f * elapsed;
        float brakeDist = 1000000000.0F;
        float traction;
        // Traction is power divided by velocity, taken as 1E9 at rest, then capped at
        // maxBrakeForce; the negated comparison also caps a NaN. Power 5000 at velocity 2 gives
        // 2500.
        if (model.velocity > 0.0F) {
            traction = model.power / model.velocity;
        }
        else {
            traction = 1000000000.0F;
        }
        if (!(traction <= model.maxBrakeForce)) {
            traction = model.maxBrakeForce;
        }
        float mass = 0.0F;
        float slopeForce = 0.0F;
        // Mass sums getTargetDistance over the cars. Slope force adds each car's gravity projected
        // onto previousStop, scaled by brakeCoeff. With no cars mass is 0, and the division below
        // gives infinity or NaN.
        for (int i = 0; i < model.vehicle.getCarCount(); i += 1) {
            TrainVehicle car = model.vehicle.getCar(i);
            mass += car.getTargetDistance();
            Vector4 normalA = car.previousStop;
            model.scratch.set(0.0F, car.getTargetDistance() * -9.81F, 0.0F, 0.0F);
            slopeForce += Vector4.dot(model.scratch, normalA) * model.brakeCoeff;
        }
        float weight = 9.81F * mass;
        float velocity = model.velocity;
        // Resistances apply only while moving: rolling and air resistance scale with weight, and
        // drag scales with velocity squared.
        float force = 0.0F + slopeForce + (velocity > 0.0F
                ? -model.rollingResistance * weight - model.airResistance * weight * velocity
                - model.dragResistance * velocity * velocity
                : 0.0F);
        if (model.running) {
            force += traction;
        }
        boolean braking = model.braking;
        // Braking subtracts brakeFactor times weight, and gearRatio multiplies the net force
        // before it is divided by mass.
        float netForce = braking ? force - model.brakeFactor * weight : force;
        float gearRatio = model.gearRatio;
        float acceleration = netForce * gearRatio / mass;
        model.acceleration = acceleration;
        float newVel = velocity + acceleration * dt;
        model.velocity = newVel;
        // Velocity is held within 0 to maxSpeed; reaching the top also zeroes the stored
        // acceleration.
        if (newVel < 0.0F) {
            model.velocity = 0.0F;
            newVel = 0.0F;
        }
        float speed = model.maxSpeed;
        if (newVel > speed) {
            model.velocity = speed;
            model.acceleration = 0.0F;
            acceleration = 0.0F;
        }
        else {
            speed = newVel;
        }
        model.position = dt * speed + model.position;
        // stopped holds when the train is not braking, has no positive acceleration and has zero
        // speed.
        model.stopped = !braking && acceleration <= 0.0F && speed <= 0.0F;
        // Deceleration is computed once, at the current speed with full brakes, and held fixed for
        // the whole estimate.
        float brakeForce = -model.rollingResistance * weight - model.airResistance * weight * speed
                - model.dragResistance * speed * speed - model.brakeFactor * weight + slopeForce;
        float deceleration = gearRatio * brakeForce / mass;
        float travelled = 0.0F;
        // estimate the braking distance in steps of 0.1
        while (true) {
            // A deceleration above -0.1 counts as unable to stop, so the braking distance becomes
            // 1E9 and the claim below reaches that far.
            if (deceleration > -0.1F) {
                DebugLog.log("WARNING CAN'T BRAKE " + deceleration + " " + brakeForce + " " + slopeForce);
                model.brakeDistance = 1000000000.0F;
                break;
            }
            // Speed 10 at -5 covers 9.5 before going negative, which the 1.2 margin turns into
            // 11.4, against an exact 10. Because each step lowers speed by at least 0.01 the loop
            // always ends, and zero speed gives 0.
            float nextSpeed = deceleration * 0.1F + speed;
            if (nextSpeed < 0.0F) {
                brakeDist = travelled * 1.2F;
                model.brakeDistance = brakeDist;
                break;
            }
            speed = model.maxSpeed;
            if (!(nextSpeed > speed)) {
                speed = nextSpeed;
            }
            travelled += 0.1F * speed;
        }
        float newf = model.position;
        // Claims track from the tail to 1 past the new braking distance.
        path.claimSegments(vehicle, newf - trackLength, newf + brakeDist + 1.0F);
    }
    @Override
    public float getProgress() {
        return physModel.stoppingDistance();
    }
    @Override
    public float getDuration() {
        return physModel.velocity;
    }
    @Override
    public int indexOf(TrainConsist subject) {
        return RenderObject.findIndex(vehicle, subject);
    }
    /**
     * Returns the first car's consist.distanceA only while the active sequence's state is
     * positive; no sequence or no cars gives 0.
     */
    @Override
    public int getPriority() {
        TrainConsist vehicle = this.vehicle;
        Animation2 anim = vehicle.activeSequence;
        float a;
        if (anim != null) {
            a = anim.getState();
        }
        else {
            a = 0.0F;
        }
        float b = 0.0F;
        if (a > b) {
            if (vehicle.getCarCount() > 0) {
                TrainVehicle car = vehicle.getCar(0);
                return car.consist.distanceA;
            }
        }
        return 0;
    }
    /**
     * Returns 0 when the consist can accelerate and is boosting, when steam is out or when
     * stopped. Otherwise it reads the first car's consist: baseProfile while moving, altProfile
     * when not.
     */
    @Override
    public int getFrameCount() {
        TrainConsist vehicle = this.vehicle;
        if (vehicle.canAccelerate() && vehicle.boosting) {
        }
        else if (vehicle.steamRemaining > 0) {
            if (!physModel.stopped) {
                if (physModel.isMoving()) {
                    if (vehicle.getCarCount() > 0) {
                        return vehicle.getCar(0).consist.baseProfile;
                    }
                    return 0;
                }
                if (vehicle.getCarCount() > 0) {
                    return vehicle.getCar(0).consist.altProfile;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }
    @Override
    public boolean isLooping() {
        return false;
    }
    /**
     * Returns steepness as an int only when boosting, not stopped and not moving; otherwise 0.
     */
    @Override
    public int getState() {
        TrainConsist vehicle = this.vehicle;
        if (vehicle.boosting) {
            if (!physModel.stopped) {
                if (!physModel.isMoving()) {
                    return (int) vehicle.steepness;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }
    @Override
    public void reset() {
        PhysModel model = physModel;
        TrainConsist vehicle = this.vehicle;
        TrainPath path = this.path;
        float newf = model.position;
        // Claims the same span as the last setSpeed tick, using the stored brakeDistance.
        path.claimSegments(vehicle, newf - trackLength, newf + model.brakeDistance + 1.0F);
    }
    @Override
    public boolean isStarted() {
        // Reports the completed flag; isFinished below reports isMoving, and isReversed reports
        // stopped.
        return completed;
    }
    @Override
    public boolean isFinished() {
        return physModel.isMoving();
    }
    @Override
    public boolean isRunning() {
        return true;
    }
    @Override
    public PathPoint interpolate(TrainVehicle subject, Vector4 positionOut, Vector4 facingOut) {
        PhysModel model = physModel;
        TrainVehicle foo = subject;
        // Each car sits behind the head by its own position offset plus half its braking margin.
        float t = model.position - foo.position - foo.getBrakingMargin() * 0.5f;
        {
            TrainPath path = this.path;
            return path.findPointAlong(t, positionOut, facingOut);
        }
    }
    @Override
    public boolean isReversed() {
        return physModel.stopped;
    }
    /**
     * Rebuilds the path from saved data, restores the physics values and flags, then restarts the
     * first car's steam effect, so the consist needs at least one car.
     */
    @Override
    public void attach(GameWorld host, JsonObject data) {
        TrainConsist vehicle = this.vehicle;
        BillingManager routeSet = vehicle.routeSet;
        currentWaypoint = routeSet.findRoute(data.getInt("currentWaypoint"));
        path = new TrainPath(vehicle, routeSet, null, null);
        path.restore(host, data);
        JsonObject phy = data.getObject("phyModel");
        physModel.acceleration = phy.getFloat("a");
        physModel.velocity = phy.getFloat("v");
        physModel.position = phy.getFloat("pos");
        physModel.running = phy.getBoolean("isRunning");
        physModel.braking = phy.getBoolean("isBraking");
        started = data.getBoolean("started");
        completed = data.getBoolean("completed");
        Effect steamflow = vehicle.getCar(0).flow;
        if (steamflow != null) {
            steamflow.start();
        }
    }
}

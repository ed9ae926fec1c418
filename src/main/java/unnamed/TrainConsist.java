/*
 * Models one train as an ordered list of cars, with the lead car at index 0. It also owns the
 * train's routes, the active motion sequence and its sounds. Any change to the car list goes
 * through recalculate, which rederives slots, positions, reversal, length, mass and slope data
 * that update, the sound code and the charges all read. update runs each frame: it advances or
 * swaps the sequence, charges power, places every car from its path sample, records the camera
 * transform and drives the sounds. Most methods read getCar(0), so they need at least one car.
 * resetState, clear and stopAt replace the sequence and reset the matching flags.
 */
package unnamed;

import java.util.ArrayList;

public final class TrainConsist
{
  public final GameWorld host;

  public final ObjectList cars;
  public final BillingManager routeSet;
  /**
   * Index of the current route action handled by a StationController; -1 when the train is driving
   * between stops.
   */
  public int segmentIndex;

  public Animation2 activeSequence;

  public final SmoothedValue distanceA = new SmoothedValue();
  public final SmoothedValue brakeDistance = new SmoothedValue();
  public final SmoothedValue speedDistance = new SmoothedValue();
  public final SmoothedValue boostDistance = new SmoothedValue();
  /**
   * Regenerated by clear; copyFrom overwrites it with the source train's id.
   */
  public String sessionId = MathUtil.newId();

  public String trainNumber;

  public PhysicsWorld mainSound;
  public PhysicsWorld secondarySound;
  public PhysicsWorld steamSound;
  public PhysicsWorld sparkSound;

  public boolean reverse;
  public boolean ready;
  public boolean halting;

  public float trainLength;

  public float anchorOffset;

  public float minGap;

  public float steepness;

  public float pivot;

  /**
   * Counts down by frame delta while positive and is snapped to 0 on the next frame.
   */
  public float cooldownTimer;
  public final Vector4 anchorA = new Vector4();
  public final Vector4 anchorB = new Vector4();

  public int counter = 0;
  public final Color tint;
  public boolean needsRefresh;
  /**
   * Refilled to totalMass by resetState and applyRollback, and drained in update while a sequence
   * runs.
   */
  public float steamRemaining;
  public float totalMass;
  public final Vector4 origin = new Vector4();
  public final RollingSurface transform;
  /**
   * Fractional power carried between frames; only whole units are charged.
   */
  public float powerRemainder;
  /**
   * Sum of units over non-reversed cars; applyBrake charges a third of it.
   */
  public int lengthUnits;

  public final LimitedValue baseProfile;
  public final LimitedValue altProfile;

  public final Vector4 scratchVector;
  public TrainRoute route;
  public boolean flagged;
  public boolean ownsRoute;
  public boolean boosting;
  public boolean enabled;

  public TrainConsist(GameWorld host, LimitedValue baseProfile, LimitedValue altProfile)
  {
    this.host = host;
    this.cars = new ObjectList();
    BillingManager routes = new BillingManager();
    routes.entries = new ObjectList();
    routes.table = new FontStore(2);
    routes.index = new ObjectList();
    this.routeSet = routes;
    this.transform = new RollingSurface();
    this.transform.translation = new Vector4();
    this.transform.rotationMatrix = new Vector4();
    this.transform.scaleMatrix = new Vector4();
    this.transform.worldMatrix = new Vector4();
    // Default camera offset, later overwritten by the lead car's origin in recalculate and by the
    // lead car's transform in update.
    this.transform.translation.set(new Vector4(0.0F, 1.79F, 2.2F, 1.0F));
    Vector4 direction = new Vector4(0.0F, 0.2F, -1.0F, 0.0F);
    direction.normalize();
    this.transform.rotationMatrix.set(direction);
    // %04d pads to four digits.
    this.trainNumber = String.format("%04d", Integer.valueOf(MathUtil.randomInt(1000, 9999)));
    this.ownsRoute = false;
    this.baseProfile = baseProfile;
    this.altProfile = altProfile;
    this.scratchVector = new Vector4();
    VehicleSet trains = host.trains;
    if(trains != null)
    {
      // cycle through the available tints, one per new consist
      ++trains.count;
      // The count is incremented before the bounds check, so the first consist takes the second
      // tint. Example: with 3 tints, a count of 2 becomes 3, wraps to 0, and tint 0 is used.
      if(trains.count >= trains.selectedList.items.size())
      {
        trains.count = 0;
      }

      this.tint = (Color)trains.selectedList.items.get(trains.count);
    }
    else
    {
      // Plain white when the host has no vehicle set.
      this.tint = new Color(255.0F, 255.0F, 255.0F, 255.0F);
    }
  }

  public final void addCar(TrainVehicle vehicle)
  {
    ArrayList items = this.cars.items;
    // When there are at least two cars and the last is a locomotive, the new car goes just before
    // it so the locomotive stays last. Example: [L, A, L2] plus B gives [L, A, B, L2].
    if(items.size() > 1 && this.getCar(this.getCarCount() - 1).consist.isLocomotive())
    {
      items.add(this.getCarCount() - 1, vehicle);
    }
    else
    {
      this.cars.add(vehicle);
    }

    this.recalculate();
    this.needsRefresh = true;
  }

  public final void addVehicle(GameStats stats, VehicleSet vehicles, String name)
  {
    // A type whose findByName result is single replaces the head of the train through rebuild
    // instead of being appended.
    if(vehicles.findByName(name).isSingle())
    {
      this.rebuild(stats, vehicles, name);
    }
    else
    {
      // The cap is 8 cars when the trainlength config flag is set and 4 otherwise, measured by
      // getCoupleIndex() + 1.
      if(this.getCoupleIndex() + 1 <= (vehicles.trainModel.economy.timer.context.configs.table.get("trainlength").flag?8:4))
      {
        TrainVehicle vehicle = vehicles.createVehicleState(stats, this, this.host.particles, name);
        if(vehicle.consist.isLocomotive())
        {
          ObjectList cars = this.cars;
          // A locomotive goes to the front of a non-empty train without raising needsRefresh. With
          // no cars yet, it falls through to addCar.
          if(cars.items.size() > 0)
          {
            cars.insert(0, vehicle);
            this.recalculate();
            this.needsRefresh = false;
            return;
          }
        }

        this.addCar(vehicle);
      }
    }
  }

  public final void clear()
  {
    this.sessionId = MathUtil.newId();
    this.routeSet.clear();

    // Each car's particle flow is released back to the host's pool before the list is emptied.
    for(int i = 0; i < this.cars.items.size(); ++i)
    {
      TrainVehicle car = this.getCar(i);
      BillingManager particles = this.host.particles;
      PulseBurst flow = car.flow;
      if(flow != null)
      {
        flow.release(particles);
      }
    }

    this.cars.clear();
    // The old sequence is handed this consist through addListener before it is dropped.
    if(this.activeSequence != null)
    {
      this.activeSequence.addListener(this);
    }

    this.activeSequence = null;
    this.route = null;
    // With no cars left, recalculate zeroes the length, mass and unit totals.
    this.recalculate();
    this.halting = false;
    this.ownsRoute = false;
  }

  public final void update(Camera3 cam, TrainHistory history, float delta)
  {
    // It can go negative for one frame, for example 0.5 minus a delta of 0.8 gives -0.3; the next
    // frame then clamps it to 0.
    if(this.cooldownTimer > 0.0F)
    {
      this.cooldownTimer -= delta;
    }
    else
    {
      this.cooldownTimer = 0.0F;
    }

    float speed;
    if(this.activeSequence != null)
    {
      // Steam drains in proportion to the sequence's frame count and delta. At 0 the lead car's
      // flow is paused, but the sequence keeps running.
      this.steamRemaining -= this.activeSequence.getFrameCount() * delta / 6.0E7F;
      if(this.steamRemaining <= 0.0F)
      {
        this.steamRemaining = 0.0F;
        PulseBurst flow = this.getCar(0).flow;
        if(flow != null)
        {
          flow.pause();
        }
      }

      speed = this.activeSequence.getDuration();
      // A started sequence ends the current leg: the next route action, if any, gets a
      // StationController built on the first event's link. Otherwise the train returns to a
      // VehicleDriver. Both carry over the events and elapsed time.
      if(this.activeSequence.isStarted() && this.activeSequence != null)
      {
        if(++this.segmentIndex < this.route.getActionCount())
        {
          FuelCommand command = this.route.getAction(this.segmentIndex);
          RailLink link = this.activeSequence.getEvents().first().ref.link;
          this.activeSequence = new StationController(this, this.host.economy, link, this.activeSequence.getEvents(), this.activeSequence.getElapsed(), this.route, command);
        }
        else
        {
          this.segmentIndex = -1;
          this.activeSequence = new VehicleDriver(this, this.route, this.activeSequence.getEvents(), this.activeSequence.getElapsed());

          // skip ahead to the next route that ends in a stop
          do
          {
            // The do-while advances at least once, so the train never stays on the route it just
            // finished.
            this.route = this.routeSet.nextRoute(this.route);
          }
          while(!this.route.stop);
        }
      }

      this.activeSequence.setSpeed(delta);
      this.activeSequence.update(this.trainLength, this.origin);
      if(this.canAccelerate())
      {
        if(this.getCarCount() > 0)
        {
          if(this.activeSequence != null)
          {
            this.powerRemainder += this.activeSequence.getPriority() * delta / 6.0E7F;
          }

          // Whole units are charged only once the accumulated power exceeds the lead car's
          // speedCap. Example: a remainder of 3.4 with a cap of 2 and rank 5 charges 3 units,
          // costing 15, and leaves 0.4.
          if(this.powerRemainder > this.getCar(0).consist.speedCap && this.getCarCount() > 0)
          {
            int units = (int)Math.floor(this.powerRemainder);
            this.powerRemainder -= (float)units;
            GameStats stats = this.host.economy;
            Treasury treasury = stats.timer;
            Vector4 leadPosition = this.getCar(0).cargoSpeed;
            if(leadPosition != null)
            {
              treasury.notifier.getEffects().play("powersmall", units, leadPosition, 0, true);
            }

            int cost = stats.rank * units;
            stats.timer.addMoney(-cost, this.getCar(0).cargoSpeed, 40);
            stats.timer.gainExperience(10, -cost);
            this.boostDistance.mCurrentValue += (float)cost;
          }
        }
      }
    }
    else
    {
      speed = 0.0F;
    }

    // Places each car from its sequence sample. previous holds the forward direction, front starts
    // as world up, next becomes the side axis, and front is then re-derived so all three are
    // orthogonal.
    for(int i = 0; i < this.getCarCount(); ++i)
    {
      TrainVehicle car = this.getCar(i);
      Vector4 target = car.targetPoint;
      Matrix4 right = car.rightLink;
      Vector4 cargo = car.cargoSpeed;
      PulseBurst flow = car.flow;
      Matrix4 rear = car.rearLink;
      Matrix4 left = car.leftLink;
      Vector4 next = car.nextStop;
      Vector4 front = car.frontSignal;
      Vector4 previous = car.previousStop;
      // Accumulates frame time per car.
      car.speedLimit += delta;
      RouteTracker tracker = car.route;
      if(tracker != null)
      {
        tracker.speedFactor = speed / 3.0942802F;
        tracker.advance(delta);
      }

      Animation2 sequence = car.line.activeSequence;
      PathSample sample;
      if(sequence != null)
      {
        sample = sequence.interpolate(car, cargo, previous);
      }
      else
      {
        sample = null;
      }

      car.path = sample;
      previous.normalize();
      front.set(0.0F, 1.0F, 0.0F, 0.0F);
      next.cross(front, previous);
      next.normalize();
      front.cross(previous, next);
      front.normalize();
      // A reversed car flips its forward and side axes. Flipping two axes keeps the basis's
      // handedness, and up is left as it is.
      if(car.reversed)
      {
        previous.scale(-1.0F);
        next.scale(-1.0F);
        left.setBasis(previous, next, front);
      }
      else
      {
        left.setBasis(previous, next, front);
      }

      right.translate(cargo);
      // rearLink combines the translation to the car's position with its orientation, giving the
      // world matrix used for signals and the flow.
      rear.multiply(right, left);
      car.signal.apply(rear, false);
      if(flow != null)
      {
        // The flow's start point is carried into world space so the particles follow the car.
        rear.transform(target, car.startPoint);
        flow.updateFlow(target);
        flow.advance(delta);
      }
    }

    this.boosting = false;
    this.flagged = false;
    if(this.getCarCount() > 0)
    {
      TrainVehicle lead = this.getCar(0);
      // flagged and boosting are cleared every frame and set again only for a driven lead car that
      // has a path sample.
      if(lead.consist.driven)
      {
        PathSample sample = lead.path;
        if(sample != null)
        {
          this.flagged = true;
          boolean active;
          if(sample.isEmpty())
          {
            active = false;
          }
          else
          {
            active = sample.count > 0;
          }

          this.boosting = active;
          int repeats = this.activeSequence.getRepeatCount();
          sample.offset += repeats;
          this.counter = sample.index;
        }
      }
    }

    // Throws if the train has no cars; update needs at least one car.
    Matrix4 leadRear = this.getCar(0).rearLink;
    leadRear.transform(this.transform.scaleMatrix, this.transform.translation);
    leadRear.transform(this.transform.worldMatrix, this.transform.rotationMatrix);
    // History stops taking entries after 200.
    if(history.count < 200)
    {
      ((ObjectList)history.list).insert(history.count, this.transform);
      ++history.count;
    }

    if(this.activeSequence != null && this.mainSound != null)
    {
      if(this.activeSequence.isRunning())
      {
        // The engine sounds stop while the sequence reports reversed, or when an unpowered train's
        // sequence has finished.
        if(this.activeSequence.isReversed() || !this.hasPower() && this.activeSequence.isFinished())
        {
          this.mainSound.stop();
          if(this.secondarySound != null)
          {
            this.secondarySound.stop();
          }
        }
        else
        {
          Vector4 cameraPosition = cam.cameraPosition;
          Vector4 leadPosition = this.getCar(0).cargoSpeed;
          Vector4 offset = this.scratchVector;
          offset.subtract(cameraPosition, leadPosition);
          float viewDepth = this.host.viewDepth;
          // Smoothstep fade: 1 within viewDepth of the camera, 0 beyond 1.5 × viewDepth.
          float distance = MathUtil.clamp(viewDepth * 1.5F, viewDepth, this.scratchVector.length());
          cam.project(offset, this.getCar(0).cargoSpeed);
          // horizontal screen position mapped to a stereo pan value
          float pan = (this.scratchVector.values[0] - cam.viewWidth * 0.5F) / cam.viewWidth;
          PhysicsWorld sound = this.mainSound;
          sound.setPosition(distance * this.host.heightFactor, pan);
          // Rises smoothly from 0.8 at rest to 1.0 at a speed of 12 or more.
          sound.setVolume(MathUtil.clamp(0.0F, 12.0F, speed) * 0.2F + 0.8F);
          if(this.secondarySound != null)
          {
            sound = this.secondarySound;
            sound.setPosition(this.host.heightFactor * distance, pan);
            this.secondarySound.setVolume(MathUtil.clamp(0.0F, 12.0F, speed) * 0.2F + 0.8F);
          }

          sound = this.steamSound;
          sound.setPosition(this.host.heightFactor * distance, pan);
          sound = this.sparkSound;
          sound.setPosition(distance * this.host.heightFactor, pan);
          // secondarySound exists only for blocked lead cars, because loadSounds creates it under
          // the same test. Such a train switches between the two loops on the lead car's active
          // flag.
          if(this.getCar(0).blocked)
          {
            if(this.getCar(0).active)
            {
              this.mainSound.start();
              this.secondarySound.stop();
            }
            else
            {
              this.secondarySound.start();
              this.mainSound.stop();
            }
          }
          else
          {
            this.mainSound.start();
          }
        }
      }
      else
      {
        this.mainSound.stop();
        if(this.secondarySound != null)
        {
          this.secondarySound.stop();
        }
      }
    }

    // Once the sequence reports reversed, the lead car's flow is stopped.
    if(this.isComplete())
    {
      PulseBurst flow = this.getCar(0).flow;
      if(flow != null)
      {
        flow.stop();
      }
    }
  }

  public final void resetCars()
  {
    for(int i = 0; i < this.cars.items.size(); ++i)
    {
      this.getCar(i).getTargetDistance();
    }

  }

  public final void copyFrom(GameStats stats, VehicleSet vehicles, TrainConsist other)
  {
    // Rebuilding through addCar keeps the trailing-locomotive rule. Cars are recreated from type
    // names, so no per-car state is copied.
    this.clear();

    for(int i = 0; i < other.getCarCount(); ++i)
    {
      TrainVehicle car = other.getCar(i);
      this.addCar(vehicles.createVehicleState(stats, this, this.host.particles, car.consist.typeName));
    }

    BillingManager sourceRoutes = other.routeSet;
    BillingManager targetRoutes = this.routeSet;
    targetRoutes.clear();

    for(int i = 0; i < sourceRoutes.size(); ++i)
    {
      TrainRoute source = sourceRoutes.getRoute(i);
      // Each copied route gets a fresh id but keeps the source position and stop flag.
      TrainRoute copy = targetRoutes.addRoute(MathUtil.newId(), source.position, source.stop);
      copy.copyFrom(source, true);
    }

    this.distanceA.reset();
    this.brakeDistance.reset();
    // Assigned last, so the source's session id replaces the new one that clear generated.
    this.sessionId = other.sessionId;
  }

  public final TrainVehicle getCar(int index)
  {
    return (TrainVehicle)this.cars.items.get(index);
  }

  public final int getCarCount()
  {
    return this.cars.items.size();
  }

  public final int getMaxSpeed()
  {
    int maxSpeed;
    if(this.getCarCount() > 0)
    {
      maxSpeed = this.getCar(0).consist.maxSpeed;
    }
    else
    {
      // 100 when the train has no cars.
      maxSpeed = 100;
    }

    return maxSpeed;
  }

  public final float getSpeed()
  {
    float speed;
    if(this.activeSequence != null)
    {
      // The sequence's repeat count serves as the speed.
      speed = (float)this.activeSequence.getRepeatCount();
    }
    else
    {
      speed = 0.0F;
    }

    return speed;
  }

  public final int getCoupleIndex()
  {
    // Index of the last car that can be coupled behind. It starts at the final index, drops by one
    // if car 1 is reversible, and drops by one more if the last car is a locomotive. Example: [L,
    // T(reversible), A, B, L2] gives 4, then 3, then 2. An empty train gives -1.
    int size = this.cars.items.size();
    int index = size - 1;
    if(index >= 1)
    {
      if(this.getCar(1).consist.reversible)
      {
        index = size - 2;
      }

      if(this.getCar(this.getCarCount() - 1).consist.isLocomotive())
      {
        --index;
      }
    }

    return index;
  }

  public final void insertCar(TrainVehicle vehicle, int index)
  {
    int slot = index;
    // The slot is clamped to the range 0 to car count. Appending at the end also raises
    // needsRefresh.
    if(index < 0)
    {
      slot = 0;
    }

    if(slot >= this.getCarCount())
    {
      needsRefresh = true;
      slot = this.getCarCount();
    }

    // Insertion is refused, with no recalculate, when the car before the slot is reversed and the
    // slot is past 1.
    if(slot > 1 && this.getCar(slot - 1).reversed)
    {
      return;
    }

    this.cars.items.add(slot, vehicle);

    recalculate();
  }

  public final boolean isComplete()
  {
    boolean complete;
    if(this.activeSequence != null)
    {
      // The train counts as complete when its sequence reports reversed.
      complete = this.activeSequence.isReversed();
    }
    else
    {
      complete = false;
    }

    return complete;
  }

  public final void loadSounds()
  {
    GameWorld world = this.host;
    SoundBank soundBank = world.soundBank;
    SoundBank bank = world.soundBank;
    // Nothing is loaded when the host has no sound bank. Otherwise any existing sounds are
    // released first, so reloading does not leak them.
    if(soundBank != null)
    {
      if(this.mainSound != null)
      {
        this.mainSound.release();
      }

      if(this.secondarySound != null)
      {
        this.secondarySound.release();
      }

      if(this.steamSound != null)
      {
        this.steamSound.release();
      }

      if(this.sparkSound != null)
      {
        this.sparkSound.release();
      }

      this.mainSound = null;
      this.secondarySound = null;
      this.steamSound = null;
      this.sparkSound = null;
      // Sound names come from the lead car's spec, so at least one car is required.
      PhysicsWorld sound = bank.loadSound(this.getCar(0).consist.mainSoundName, true);
      this.mainSound = sound;
      sound.setPosition(0.0F, 0.0F);
      if(this.getCar(0).blocked)
      {
        PhysicsWorld diesel = bank.loadSound("diesel", true);
        this.secondarySound = diesel;
        diesel.setPosition(0.0F, 0.0F);
      }

      sound = bank.loadSound(this.getCar(0).consist.steamSoundName, false);
      this.steamSound = sound;
      sound.setPosition(0.0F, 0.0F);
      sound = bank.loadSound("spark", false);
      this.sparkSound = sound;
      sound.setPosition(0.0F, 0.0F);
    }
  }

  public final void recalculate()
  {
    ArrayList items = this.cars.items;
    this.trainLength = 0.0F;
    // 1.0E7 is the sentinel that survives when no car has a positive slope.
    this.minGap = 1.0E7F;
    this.steepness = 0.0F;
    this.totalMass = 0.0F;

    for(int i = 0; i < items.size(); ++i)
    {
      TrainVehicle car = this.getCar(i);
      float position = this.trainLength;
      car.slot = i;
      CarSpec spec = car.consist;
      // Each car sits at the sum of the braking margins of the cars before it. Example: margins
      // 10, 8, 8 give positions 0, 10 and 18 and a trainLength of 26. A locomotive anywhere past
      // position 0 is marked reversed.
      car.position = position;
      if(spec.isLocomotive() && position > 0.0F)
      {
        car.reversed = true;
      }
      else
      {
        car.reversed = false;
      }

      this.trainLength += car.getBrakingMargin();
      float slope = spec.slope;
      // For sloped cars, minGap keeps the smallest gap. Steepness, pivot and anchor offset come
      // from the last sloped car in the list.
      if(slope > 0.0F)
      {
        float gap = spec.gap;
        if(gap < this.minGap)
        {
          this.minGap = gap;
        }

        this.steepness = slope;
        this.pivot = spec.pivotOffset;
        this.anchorOffset = car.getTargetDistance();
      }

      this.totalMass += (float)spec.mass;
    }

    if(items.size() > 0)
    {
      Vector4 carOrigin = this.getCar(0).consist.origin;
      this.transform.translation.set(carOrigin);
    }

    this.lengthUnits = 0;

    // Reversed cars add no units.
    for(int i = 0; i < this.getCarCount(); ++i)
    {
      int units = this.lengthUnits;
      TrainVehicle car = this.getCar(i);
      this.lengthUnits = units + (car.reversed?0:car.consist.units);
    }

  }

  public final void applyRollback()
  {
    if(this.getCarCount() > 0)
    {
      this.steamRemaining = this.totalMass;
      PulseBurst flow = this.getCar(0).flow;
      if(flow != null)
      {
        flow.start();
      }

      boolean powered = this.hasPower();
      // Mass is truncated, then multiplied by the wins stat if the lead car is powered and by the
      // losses stat otherwise. Example: 42.7 gives 42, and with 3 wins costs 126.
      int cost = (int)this.totalMass;
      if(powered)
      {
        cost *= this.host.economy.wins;
      }
      else
      {
        cost = cost * this.host.economy.losses;
      }

      Treasury treasury = this.host.economy.timer;
      float amount = (float)cost;
      treasury.gainExperience(10, -cost);
      this.speedDistance.mCurrentValue += amount;
      this.host.economy.timer.addMoney(-cost, this.origin, 0);
    }
  }

  public final void releaseSounds()
  {
    if(this.steamSound != null)
    {
      this.steamSound.release();
    }

    if(this.mainSound != null)
    {
      this.mainSound.release();
    }

    if(this.secondarySound != null)
    {
      this.secondarySound.release();
    }

    if(this.sparkSound != null)
    {
      this.sparkSound.release();
    }

    // All four references are cleared, so loadSounds and update see no stale handles.
    this.mainSound = null;
    this.secondarySound = null;
    this.steamSound = null;
    this.sparkSound = null;
  }

  public final void applyBrake()
  {
    this.resetState();
    // Integer division, so 10 units cost 3 and anything under 3 costs nothing.
    int cost = this.lengthUnits / 3;
    Treasury treasury = this.host.economy.timer;
    treasury.gainExperience(4, -cost);
    this.brakeDistance.mCurrentValue += (float)cost;
    this.host.economy.timer.addMoney(-cost, this.origin, 0);
  }

  public final void rebuild(GameStats stats, VehicleSet vehicles, String name)
  {
    // Strips the current head: the lead car, then a reversible car that becomes the new head, then
    // a trailing locomotive. The named type's lead, optional "/tender" car and optional trailing
    // copy are then inserted.
    ObjectList cars = this.cars;
    if(cars.items.size() > 0)
    {
      cars.removeAt(0);
    }

    if(cars.items.size() > 0 && this.getCar(0).consist.reversible)
    {
      cars.removeAt(0);
    }

    if(cars.items.size() > 0 && this.getCar(this.getCarCount() - 1).consist.isLocomotive())
    {
      cars.removeAt(this.getCarCount() - 1);
    }

    BillingManager particles = this.host.particles;
    TrainVehicle vehicle = vehicles.createVehicleState(stats, this, particles, name);
    this.insertCar(vehicle, 0);
    if(vehicle.consist.tender)
    {
      this.insertCar(vehicles.createVehicleState(stats, this, particles, name + "/tender"), 1);
    }

    if(vehicles.findByName(name).trailing)
    {
      this.insertCar(vehicles.createVehicleState(stats, this, particles, name), this.getCarCount());
    }

  }

  public final void resetState()
  {
    this.ready = false;
    this.activeSequence = null;
    this.halting = false;
    this.ownsRoute = false;
    GraphBuilder railways = this.host.railways;

    // Every rail node held by this train is freed before a new motion starts.
    for(int i = 0; i < railways.getNodeCount(); ++i)
    {
      NodeOccupancy occupancy = railways.getNode(i).occupancy;
      if(occupancy.owner == this)
      {
        occupancy.owner = null;
      }
    }

    FallingMotion motion = new FallingMotion();
    // The new FallingMotion gets a random timer from 400 to 500 thousand and both limit profiles,
    // then picks a route and is stepped once so the cars have a position immediately.
    motion.timer = new LimitedValue(MathUtil.randomInt(400, 500) * 1000);
    motion.train = this;
    motion.limitA = this.baseProfile;
    motion.limitB = this.altProfile;
    motion.finished = false;
    this.ownsRoute = false;
    motion.chooseRoute();
    this.activeSequence = motion;
    motion.update(this.trainLength, this.origin);
    this.segmentIndex = -1;
    // The train restarts outside any station action, on the first route in the set, with full
    // steam and no pending power.
    this.route = this.routeSet.getRoute(0);
    PulseBurst flow = this.getCar(0).flow;
    if(flow != null)
    {
      flow.reset();
    }

    this.steamRemaining = this.totalMass;
    this.powerRemainder = 0.0F;
  }

  public final void stopAt(int target)
  {
    // Ignored while already halting; clear or resetState clear the flag. A sequence must be
    // active, because its events and elapsed time are carried over.
    if(!this.halting)
    {
      VehicleSet trains = this.host.trains;
      // A max distance above 1,000,000 is reset to 0 and the path finder is restarted.
      if(trains.maxDistance > 1000000.0F)
      {
        trains.maxDistance = 0.0F;
        trains.pathFinder.start();
      }

      this.halting = true;
      this.activeSequence = new StoppingDriver(this, this.activeSequence.getEvents(), this.activeSequence.getElapsed(), target);
      PulseBurst flow = this.getCar(0).flow;
      if(flow != null)
      {
        flow.stop();
      }

    }
  }

  public final boolean isReverseMode()
  {
    boolean result;
    label18:
    {
      // False when there are no cars or the lead car cannot reverse. Otherwise the result follows
      // the reverse flag, as the opposite of isForwardMode.
      if(this.getCarCount() > 0)
      {
        TrainVehicle lead = this.getCar(0);
        if(lead.consist.reverseCapable)
        {
          result = this.reverse;
          break label18;
        }
      }

      result = false;
    }

    return result;
  }

  public final boolean hasPower()
  {
    // False for an empty train.
    return this.getCarCount() > 0?this.getCar(0).consist.powered:false;
  }

  public final boolean isForwardMode()
  {
    boolean result;
    label18:
    {
      if(this.getCarCount() > 0)
      {
        TrainVehicle lead = this.getCar(0);
        if(lead.consist.reverseCapable)
        {
          result = !this.reverse;
          break label18;
        }
      }

      result = false;
    }

    return result;
  }

  public final boolean canAccelerate()
  {
    // Power accrues in update only for a driven lead car; an empty train returns false.
    return this.getCarCount() > 0?this.getCar(0).consist.driven:false;
  }
}

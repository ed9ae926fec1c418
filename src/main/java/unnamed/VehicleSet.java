/*
 * Manages the trains in the world: it filters catalog specs into active and visible lists, spawns
 * and retires trains, cycles between them, and picks the train whose car lies nearest a screen
 * ray. Spawned trains go into vehicleList and are also stored in nearestIndex under their
 * trainKey. registerVehicle files a retiring train's number, car types and routes into the
 * trackRoot store, removes it from vehicleList and recomputes totalLength. Specs are looked up in
 * catalog by type name, and unlock state comes from GameSession collectibles.
 */
package unnamed;

import java.util.ArrayList;

public final class VehicleSet
{
    public MessageStore trackRoot;
    public PhysicsWorld pathFinder;
    public GameWorld world;
    public ObjectList vehicleList;
    public ObjectList activeList;
    public ObjectList visibleList;
    public ObjectList sourceList;
    public FontStore catalog;
    public float minDistance;
    public float maxDistance;
    /**
     * Sum over all trains of half the spec length of each non-reversed car; in this class only
     * recalculateLength writes it.
     */
    public float totalLength;
    public LimitedValue startPoint;
    public LimitedValue endPoint;
    public ObjectList selectedList;
    /**
     * Shared scratch vectors holding the unprojected ray ends, overwritten on every call to
     * findClosestDistance.
     */
    public Vector4 frontAnchor;
    public Vector4 rearAnchor;
    /**
     * Set by findClosestDistance to the train owning the closest car; keeps its previous value
     * when no train beats the starting distance of 1e9.
     */
    public TrainConsist nearestVehicle;
    public FontStore nearestIndex;
    public int count;
    /**
     * Template consist copied into each spawned train and reset by restoreDefaults.
     */
    public TrainConsist leadVehicle;

    /**
     * Recreates activeList and visibleList from sourceList, preserving source order.
     */
    public final void rebuildLists()
    {
        this.activeList = new ObjectList();
        this.visibleList = new ObjectList();

        for (int vehicle = 0; vehicle < this.sourceList.items.size(); ++vehicle)
        {
            VehicleSpec vehicleSpec = (VehicleSpec) this.sourceList.items.get(vehicle);
            String displayName = vehicleSpec.displayName;
            GameSession gameSession = GameSession.instance;
            String typeName = vehicleSpec.typeName;
            int i = 0;

            Collectible collectible;

            // find the collectible whose aliases contain this type name
            label:
            while (true)
            {
                ObjectList itemCache = gameSession.collectibles;
                ObjectList itemCache1 = gameSession.collectibles;

                // No collectible lists this type name, so collectible stays null and the spec is
                // treated as unlocked below.
                if (i >= itemCache.items.size())
                {
                    collectible = null;
                    break;
                }

                ArrayList aliases = ((Collectible) itemCache1.items.get(i)).aliases.items;
                int aliasIndex = 0;

                while (true)
                {
                    if (aliasIndex >= aliases.size())
                    {
                        // This collectible's aliases are exhausted; move on to the next
                        // collectible and restart the alias scan.
                        ++i;
                        continue label;
                    }

                    if (typeName.equals((String) aliases.get(aliasIndex)))
                    {
                        collectible = (Collectible) itemCache1.items.get(i);
                        break;
                    }

                    ++aliasIndex;
                }

                break;
            }

            boolean unlocked = true;

            if (collectible != null)
            {
                unlocked = collectible.unlocked;
            }

            boolean available = unlocked;

            // An engine spec is active only when it is both unlocked and forceAvailable; for
            // example, unlocked but not forced gives false.
            if (vehicleSpec.hasEngine() && !vehicleSpec.forceAvailable)
            {
                available = false;
            }

            if (vehicleSpec.hasEngine())
            {
                if (available)
                {
                    this.activeList.add(vehicleSpec);
                }

                // Engine specs are always visible, even when they are not active.
                this.visibleList.add(vehicleSpec);
            }
            else if (vehicleSpec.dual)
            {
                // Dual specs without an engine become visible but never active.
                this.visibleList.add(vehicleSpec);
            }
            else
            {
                // Other specs follow their economy registry entry: when it is available, the
                // unlock flag decides activeList; when it is not, only dieselcar gets in, into
                // both lists regardless of its own unlock flag, and only once fueldropoff is
                // unlocked.
                if (this.world.economy.registry.lookup(vehicleSpec.catalogId).available)
                {
                    if (available)
                    {
                        this.activeList.add(vehicleSpec);
                    }

                    this.visibleList.add(vehicleSpec);
                }
                else if ((vehicleSpec.typeName.equals("dieselcar")) && ((Collectible) GameSession.instance.cache.items.get("fueldropoff")).unlocked)
                {
                    this.activeList.add(vehicleSpec);
                    this.visibleList.add(vehicleSpec);
                }
            }
        }
    }

    /**
     * Builds a train between startPoint and endPoint from leadVehicle, resets its routes, lists
     * and indexes it, and then calls both timer methods with the negated train length, e.g. -12
     * for a 12-unit train.
     */
    public final TrainConsist spawnVehicle(GameStats currState, VehicleSet vehicleSet)
    {
        TrainConsist train = new TrainConsist(this.world, this.startPoint, this.endPoint);
        train.copyFrom(currState, vehicleSet, this.leadVehicle);
        train.routeSet.reset();
        this.vehicleList.add(train);
        this.nearestIndex.put(train, train.trainKey);
        train.resetState();
        currState.timer.advance(6, -train.lengthUnits);
        currState.timer.move(-train.lengthUnits, train.origin, 0);
        return train;
    }

    /**
     * Returns the train after the given one, wrapping to the first; a train that is not listed
     * also yields the first, and an empty list yields null.
     */
    public final TrainConsist nextVehicle(TrainConsist train)
    {
        int vehicle;

        for (vehicle = 0; vehicle < this.getVehicleCount(); ++vehicle)
        {
            if (this.getVehicle(vehicle) == train)
            {
                // Steps past the match before breaking, so with 3 trains and the match at index 2
                // the index becomes 3 and the wrap picks index 0.
                ++vehicle;
                break;
            }
        }

        if (vehicle < this.getVehicleCount())
        {
            return this.getVehicle(vehicle);
        }
        else if (this.getVehicleCount() > 0)
        {
            return this.getVehicle(0);
        }
        else
        {
            return null;
        }
    }

    public final TrainConsist previousVehicle(TrainConsist train)
    {
        int vehicle;

        for (vehicle = 0; vehicle < this.getVehicleCount(); ++vehicle)
        {
            if (this.getVehicle(vehicle) == train)
            {
                break;
            }
        }

        // When no match is found, vehicle is left at the count, so the decrement selects the last
        // train; a match at 0 gives -1, which also wraps to the last, and an empty list gives
        // null.
        --vehicle;

        if (vehicle >= 0)
        {
            return this.getVehicle(vehicle);
        }
        else if (this.getVehicleCount() > 0)
        {
            return this.getVehicle(this.getVehicleCount() - 1);
        }
        else
        {
            return null;
        }
    }

    public final VehicleSpec findByName(String name)
    {
        return (VehicleSpec) this.catalog.entries.get(name);
    }

    public final TrainConsist getVehicle(int index)
    {
        return (TrainConsist) this.vehicleList.items.get(index);
    }

    public final int getVehicleCount()
    {
        return this.vehicleList.items.size();
    }

    /**
     * True when at least two listed trains share the given train's number; a listed train counts
     * itself, so a unique number gives one match and false.
     */
    public final boolean hasDuplicate(TrainConsist train)
    {
        int matches = 0;

        for (int index = 0; index < this.getVehicleCount(); ++index)
        {
            if (this.getVehicle(index).trainNumber.equals(train.trainNumber))
            {
                ++matches;

                if (matches > 1)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a car for a train from the spec named typeName, with fresh vectors and matrices, a
     * signal transform loaded from the spec's asset, a SpeedProfile when the spec has an engine,
     * and an animator chosen by engineType when both assetCache and modelRef exist.
     */
    public final TrainVehicle createVehicleState(GameStats currState, TrainConsist train, AssetCache assetCache, String typeName)
    {
        VehicleSpec vehicleSpec = this.findByName(typeName);
        TrainVehicle vehicle = new TrainVehicle();
        vehicle.line = train;
        vehicle.consist = vehicleSpec;
        vehicle.stop = currState.graph.lookup(vehicleSpec.catalogId);
        vehicle.stopped = false;
        vehicle.cargoSpeed = new Vector4();
        vehicle.previousStop = new Vector4();
        vehicle.nextStop = new Vector4();
        vehicle.frontSignal = new Vector4();
        vehicle.leftLink = new Matrix4();
        vehicle.rightLink = new Matrix4();
        vehicle.rearLink = new Matrix4();
        vehicle.targetPoint = new Vector4();
        Transform3D transform3D = new Transform3D();
        vehicle.signal = transform3D;
        transform3D.loadFromAsset(vehicleSpec.assetPath);
        // Passes the loaded x, y and z unchanged together with each of the three axis scales less
        // 0.5, e.g. a scale of 2 becomes 1.5.
        transform3D.setValues(transform3D.x, transform3D.y, transform3D.z,
                transform3D.getAxisScale(0) - 0.5F,
                transform3D.getAxisScale(1) - 0.5F,
                transform3D.getAxisScale(2) - 0.5F);

        if (vehicleSpec.hasEngine())
        {
            ResourceEntry engineParams = vehicleSpec.engineParams;
            vehicle.route = new SpeedProfile(engineParams.layoutResId, engineParams.styleResId);
        }

        // Without an asset cache or a model reference, flow and startPoint are not assigned here.
        if ((assetCache != null) && (vehicleSpec.modelRef != null))
        {
            if (vehicleSpec.engineType.equals("diesel"))
            {
                vehicle.flow = new EngineAnimator(assetCache);
            }
            else if (vehicleSpec.engineType.equals("electric"))
            {
                vehicle.flow = new Assets(assetCache, train);
            }
            else if (vehicleSpec.engineType.equals("dual"))
            {
                // Combines the diesel branch's EngineAnimator and the electric branch's Assets in
                // one SceneController, and this is the only branch that sets blocked.
                SceneController sceneController = new SceneController();
                sceneController.owner = new EngineAnimator(assetCache);
                sceneController.items = new Assets(assetCache, train);
                vehicle.flow = sceneController;
                vehicle.blocked = true;
            }
            else
            {
                // Any other engineType gets a steam animator built from the cache's engine1 and
                // engine2 at 30.0, inheriting the primary engine's gain and speed.
                SteamEngineAnimator steamEngineAnimator = new SteamEngineAnimator();
                steamEngineAnimator.skeleton = (Skeleton) assetCache.skeleton;
                steamEngineAnimator.secondary = assetCache.findEngine("engine2", 30.0F);
                steamEngineAnimator.primary = assetCache.findEngine("engine1", 30.0F);
                steamEngineAnimator.baseGain = steamEngineAnimator.primary.baseGain;
                steamEngineAnimator.baseSpeed = steamEngineAnimator.primary.baseSpeed;
                steamEngineAnimator.smoke = new Color();
                steamEngineAnimator.startColor = new Color(100.0F, 100.0F, 100.0F, 0.0F);
                steamEngineAnimator.endColor = new Color(255.0F, 255.0F, 255.0F, 0.0F);
                steamEngineAnimator.reset();
                vehicle.flow = steamEngineAnimator;
            }

            vehicle.startPoint = vehicleSpec.modelRef;
        }

        vehicle.endPoint = new Vector4();
        vehicle.speedLimit = 0.0F;
        return vehicle;
    }

    /**
     * Files a retiring train in trackRoot. If a record already exists for its number, only that
     * record's count goes up; otherwise a new StatePair captures the number, length, car type
     * names and route copies, and is appended to the store list and keyed by number.
     */
    public final void registerVehicle(TrainConsist train)
    {
        MessageStore messageStore = this.trackRoot;
        FontStore registry = (FontStore) messageStore.registry;
        StatePair existing = (StatePair) registry.entries.get(train.trainNumber);

        if (existing != null)
        {
            ++existing.count;
        }
        else
        {
            StatePair statePair = new StatePair();
            statePair.trainNumber = train.trainNumber;
            statePair.lengthUnits = train.lengthUnits;

            for (int i = 0; i < train.getCarCount(); ++i)
            {
                String typeName = train.getCar(i).consist.typeName;
                statePair.names.add(typeName);
            }

            AssetCache routeSet = train.routeSet;

            for (int i = 0; i < routeSet.count(); ++i)
            {
                TrainRoute route = routeSet.getRoute(i);
                TrainRoute route1 = new TrainRoute(route.id, route.position, route.stop);
                // Each route is rebuilt as a new TrainRoute and filled by copyFrom, so the record
                // holds its own route objects rather than the train's.
                route1.copyFrom(route, false);
                statePair.routes.add(route1);
            }

            ((ObjectList) messageStore.list).add(statePair);
            registry.put(statePair, train.trainNumber);
        }

        // Removal comes before recalculateLength so the retired train's cars no longer count
        // toward totalLength.
        this.vehicleList.remove(train);
        train.clear();
        train.releaseSounds();
        this.recalculateLength();
    }

    /**
     * Resets each listed train's active sequence, skipping trains that have none.
     */
    public final void resetLeadStates()
    {
        for (int index = 0; index < this.vehicleList.items.size(); ++index)
        {
            ActionSequence sequence = this.getVehicle(index).activeSequence;

            if (sequence != null)
            {
                sequence.reset();
            }
        }
    }

    /**
     * Clears the lead template, then calls addVehicle with the 14xx type name.
     */
    public final void restoreDefaults()
    {
        TrainConsist train = this.leadVehicle;
        train.clear();
        train.addVehicle(this.world.economy, this, "14xx");
    }

    // Returns the smallest distance between the picking ray and any car, remembering its train.
    public final float findClosestDistance(Camera3 camera, float screenX, float screenY)
    {
        Vector4 front = this.frontAnchor;
        Vector4 rear = this.rearAnchor;
        camera.unproject(front, rear, screenX, screenY);
        float dist = 1.0E9F;

        for (int index = 0; index < this.getVehicleCount(); ++index)
        {
            TrainConsist train = this.getVehicle(index);
            Vector4 anchorA = train.anchorA;
            Vector4 anchorB = train.anchorB;
            // The coarse test radius is half the train length but never less than 5, e.g. a train
            // 6 long still uses 5.
            float radius = train.trainLength / 2.0F;

            if (5.0F > radius)
            {
                radius = 5.0F;
            }

            float minDist;

            // Trains whose distanceToRay result is 100000 or more skip the per-car scan and keep
            // 1e9, so they can never become nearestVehicle.
            if (BuildInfo.distanceToRay(front, rear, train.origin, radius) < 1_00_000.0F)
            {
                minDist = 1.0E9F;

                for (int i = 0; i < train.getCarCount(); ++i)
                {
                    TrainVehicle car = train.getCar(i);
                    // The train's own anchorB and anchorA are overwritten as scratch for each car,
                    // and the car's distance is the length left in anchorA.
                    anchorB.setOffset(car.cargoSpeed, front);
                    anchorA.subtract(rear, anchorB);
                    float distance = anchorA.length();

                    if (distance < minDist)
                    {
                        minDist = distance;
                    }
                }
            }
            else
            {
                minDist = 1.0E9F;
            }

            // The strict comparison keeps the earlier train when two trains tie.
            if (minDist < dist)
            {
                this.nearestVehicle = train;
                dist = minDist;
            }
        }

        return dist;
    }

    public final void recalculateLength()
    {
        this.totalLength = 0.0F;

        for (int vehicleIndex = 0; vehicleIndex < this.getVehicleCount(); ++vehicleIndex)
        {
            TrainConsist vehicle = this.getVehicle(vehicleIndex);

            for (int carIndex = 0; carIndex < vehicle.getCarCount(); ++carIndex)
            {
                TrainVehicle car = vehicle.getCar(carIndex);
                // Reversed cars add nothing and the others add half their spec length, e.g. cars
                // of length 10 and 6, with the second reversed, give 5.
                this.totalLength = this.totalLength + ((car.reversed ? 0.0F : car.consist.length) / 2.0F);
            }
        }
    }

    /**
     * Returns true as soon as any train's route set contains the waypoint, and false when there
     * are no trains.
     */
    public final boolean containsPoint(WaterTile waypoint)
    {
        for (int index = 0; index < this.getVehicleCount(); ++index)
        {
            if (this.getVehicle(index).routeSet.contains(waypoint))
            {
                return true;
            }
        }

        return false;
    }
}

/*
 * Models one train as an ordered list of cars plus its schedule, running costs, fuel, electricity,
 * sounds and the active TrainController that moves it. Every car edit calls
 * recomputeCaracteristics, which rebuilds length, top speed, power, fuel capacity and price from
 * the cars. Each step, compute drains fuel and bills electricity. It then swaps in the next
 * controller once the current one completes, which runs the station actions of the current
 * waypoint before driving on to the next stop. After that it updates cars, the power network, the
 * spotlight and the engine sounds. Several methods read car 0 without a guard, so they assume the
 * train has at least one car; load adds the saved cars before loadSounds reads car 0.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.AverageValue;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.EmitterBurstController;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.mermaid.lights.SpotLight;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.timer.Timer;
import com.telrafen.railroads2.mermaid.types.Color;

public class Train implements EmitterBurstController{

	/**
	 * Overwritten in compute with the type of the network car 0 is connected to; stays fossil for
	 * trains that never connect.
	 */
	private int powerType = PowerGrid.POWERTYPE_FOSSIL;
	/**
	 * Copies made with copy() take the source's id; unclone and clear replace it with a fresh one.
	 */
	private String cloneId = Random.randomUUID();

	/*
	 * Income
	 */
	
	private AverageValue revenue = new AverageValue();
	/**
	 * Only revenue and runningCost are written by save; the refueling and electricity averages
	 * start empty after load.
	 */
	private AverageValue runningCost = new AverageValue();
	private AverageValue refuelingCost = new AverageValue();
	private AverageValue electricityCost = new AverageValue();
	
	/**
	 * Scratch vectors overwritten on every getDistance call.
	 */
	private Vector temp = new Vector();
	private Vector temp2 = new Vector();

	/*
	 * Status
	 */
	
	private boolean wrecked;	// has crashed
	private boolean active;		// has run
	
	private Map map;
	private ArrayObject cars;
	private Schedule schedule;
	
	/**
	 * These five values are derived by recomputeCaracteristics from the cars and are not saved.
	 */
	private float maxSpeed;
	private float engineMass;
	private float power;
	private float adhesiveRatio;
	private int price;

	/**
	 * Drained in compute and clamped at 0; addFuel and refuel cap it at fuelCapacity.
	 */
	private float fuel;
	private float fuelCapacity;
	/**
	 * Fractional electricity accumulator; compute bills the whole units and keeps the remainder
	 * here.
	 */
	private float electricityConsumed;
	private boolean hasBioDiesel;
	

	
	/**
	 * Set when a car lands at the tail and cleared by replaceCarAt; getUpdatedAtEndFlag reads and
	 * clears it.
	 */
	private boolean updatedAtEnd;
	private TrainController trainController;
	/**
	 * Index of the running action at currentWaypoint; -1 means none, so setNextAction's increment
	 * starts at action 0.
	 */
	private int currentActionNum;
	
	private Waypoint currentWaypoint;
	
	/**
	 * Countdown in the same units as compute's timeStep; ignoreSignal sets it and compute counts
	 * it down to 0.
	 */
	private float ignoreSignalt;
	
	/**
	 * Sum of car lengths, rebuilt by recomputeCaracteristics.
	 */
	private float length;
	
	/**
	 * Written by the controller's computeCenterPosition; used for picking and as the position
	 * shown with repair and refuel charges.
	 */
	private Vector center;
	private SpotLight spotLight;
	
	private String name;
	
	private boolean powerAvailable;
	private boolean powerConnectionAvailable;
	private boolean blockedAtSignal;
	
	private boolean visible;
	
	private AudioSource startingSound;
	private AudioSource runningSound;
	private AudioSource runningSound2;
	private AudioSource sparkSound;	

	
	private Timer blinkTimer1;
	private Timer blinkTimer2;
	

	
	/**
	 * Scratch vector for camera distance and screen position when setting sound volume and pan.
	 */
	private Vector tempV;
	private Color color;
	
	public TrainController getTrainController() {
		return trainController;
	}
	
	/**
	 * The map's Trains collection must exist for color and cloning helpers; without it the train
	 * falls back to opaque white.
	 */
	public Train(Map map, Timer blinkTimer1, Timer blinkTimer2) {
		
		this.map = map;
		this.cars = new ArrayObject();
		this.schedule = new Schedule();
		
		this.center = new Vector();
		this.spotLight = new SpotLight();
		// Default light offset; recomputeCaracteristics replaces it with car 0's light position
		// once cars exist.
		this.spotLight.setInitialPosition(new Vector(0f, 1.79f, 2.2f, 1f));
		this.spotLight.setInitialDirection(new Vector(0f, 0.2f, -1f, 0f).normalize());
		
		// A random number from randomInt(1000, 9999), formatted with at least four digits.
		name = String.format("%04d", Random.randomInt(1000, 9999));
		active = false;
		
		this.blinkTimer1 = blinkTimer1;
		this.blinkTimer2 = blinkTimer2;
		
		tempV = new Vector();
		
		if (map.getTrains() != null) 
			color = map.getTrains().createColor();
		else
			color = new Color(255f, 255f, 255f, 255f);
	}
	
	/*
	 * Handler
	 */
	
	
	@Override
	public void emitBurst() {
		// Unlike spark(), this plays whatever the current volume is; sparkSound exists only after
		// loadSounds ran with an audio pool.
		sparkSound.start();
	}
	
	public void setCloneId(String id) {
		cloneId = id;
	}
	

	
	public boolean isBlockedAtSignal() {
		return blockedAtSignal;
	}
	
	public void setBlockedAtSignal(boolean blocked) {
		blockedAtSignal = blocked;
	}
	
	public Color getColor() {
		return color;
	}
	

	public boolean isPriority() {
		if (trainController != null)
			return trainController.isPriority();
		return false;
	}
	
	/**
	 * Read-and-clear: a second call returns false until a car is appended at the tail again.
	 */
	public boolean getUpdatedAtEndFlag() {
		boolean v = updatedAtEnd;
		updatedAtEnd = false;
		return v;
	}
	
	
	/*
	 * Money
	 */
	
	public int getRevenue() {
		// The averaged value is rounded to the nearest whole amount, e.g. 41.6 gives 42.
		return (int)PMath.round(revenue.getValue());
	}
	
	public int getRunningCost() {
		return (int)PMath.round(runningCost.getValue());
	}

	public int getRefuelingCost() {
		return (int)PMath.round(refuelingCost.getValue());
	}

	public int getElectricityCost() {
		return (int)PMath.round(electricityCost.getValue());
	}
	
	/**
	 * Amounts accumulate in the AverageValue; the matching update method calls its update.
	 */
	public void addIncome(int income) {
		revenue.add(income);
	}
	
	public void updateIncome() {
		revenue.update();
	}
	

	
	public void addRunningCost(int cost) {
		runningCost.add(cost);
	}
	
	public void updateRunningCost() {
		runningCost.update();
	}

	public void addRefuelingCost(int cost) {
		refuelingCost.add(cost);
	}
	
	public void updateRefuelingCost() {
		refuelingCost.update();
	}
	
	public void addElectricityCost(int cost) {
		electricityCost.add(cost);
	}
	
	public void updateElectricityCost() {
		electricityCost.update();
	}
	
	public Timer getBlinkTimer1() {
		return blinkTimer1;
	}

	public Timer getBlinkTimer2() {
		return blinkTimer2;
	}

	public int getPrice() {
		return price;
	}
	
	public int getMaintenanceCost() {
		// A tenth of the price, rounded, e.g. price 2344 gives 234.4 and then 234.
		return (int)PMath.round(getPrice() / 10f);
	}
	
	/*
	 * Name
	 */
	
	public String getName() {
		return name;
	}
	
	/*
	 * Power status
	 */
	
	public boolean hasPowerConnection() {
		return powerConnectionAvailable;
	}
	
	public boolean hasPower() {
		return powerAvailable;
	}

	/*
	 * Save / load
	 */
	
	public void save(PJson json) {
		PJson scheduleJson = new PJson();
		// The schedule goes into a nested object so load can hand it to Schedule.load with the
		// railways.
		schedule.save(scheduleJson);
		
		json.putString("name", name);
		json.putObject("schedule", scheduleJson);
		revenue.save(json, "revenue");
		runningCost.save(json, "runningCost");
		json.putFloat("fuel", fuel);
		json.putFloat("electricityConsumed", electricityConsumed);
		// The waypoint is stored as its index in the schedule and resolved back to an object by
		// load.
		json.putInt("currentWaypoint", schedule.getWaypointNum(currentWaypoint));
		
		json.putString("cloneId", cloneId);
		
		PJsonArray carsJson = new PJsonArray();
		for (int c = 0; c < getCarsNb(); c++) {
			PJson car = new PJson();
			getCar(c).save(car);
			carsJson.addObject(car);
		}
		json.putArray("cars", carsJson);
		
		// Trains without a controller write no key, and load then leaves the existing controller
		// untouched.
		if (trainController != null) {
			PJson controller = new PJson();
			trainController.save(controller);
			json.putObject("trainController", controller);
		}
		
		json.putInt("currentActionNum", currentActionNum);
		json.putBoolean("wrecked", wrecked);
		json.putBoolean("visible", visible);
		json.putBoolean("active", active);
		json.putBoolean("hasBioDiesel", hasBioDiesel);
	}
	
	
	public String getCloneId() {
		return cloneId;
	}
	

	/**
	 * Builds an empty controller of the saved type from null and zero arguments; its state comes
	 * from TrainController.load. Unknown or null types give null.
	 */
	private TrainController makeController(String type) {
		if (type == null)
			return null;
		if (type.equals("goto"))
			return new TrainControllerGoto(this, null, null, 0f);
			
		if (type.equals("collision"))
			return new TrainControllerCollision(this, null, 0f, 0);

		if (type.equals("station"))
			return new TrainControllerStation(this, map.getEconomy() , null, null, 0f, null, null);
	
		return null;
	}
	
	public void load(PJson json, Map map) {
		PJson scheduleJson = json.getObject("schedule");
		
		String newName = json.getString("name");
		
		if (newName != null)
			name = newName;
		
		// The schedule must load before currentWaypoint is looked up in it.
		schedule.load(scheduleJson, map.getRailways());
		revenue.load(json, "revenue");
		runningCost.load(json, "runningCost");		
		fuel = json.getFloat("fuel");
		electricityConsumed = json.getFloat("electricityConsumed");
		
		currentWaypoint = getSchedule().getWaypoint(json.getInt("currentWaypoint"));
		
		PJsonArray carsJson = json.getArray("cars");
		// Cars go through addCar so lengths, positions and totals are recomputed after each one.
		// The length passed to Car.load is the total of the cars added so far.
		for (int c = 0; c < carsJson.size(); c++) {
			Car car = Car.load(carsJson.getObject(c), map.getEconomy(), map.getBuildings(), map.getTrains(), map.getParticleManager(), this, c, length);
			this.addCar(car);
		}		
		
		PJson controllerJson = json.getObject("trainController");
		if (controllerJson != null) {
			String type = controllerJson.getString("type");
			trainController = makeController(type);
			
			// An unrecognised controller type falls back to resetBehavior, which needs car 0 and
			// waypoint 0.
			if (trainController == null)
				resetBehavior();
			else
				trainController.load(map, controllerJson);
		}
		
		currentActionNum = json.getInt("currentActionNum");
		
		wrecked = json.getBoolean("wrecked");
		visible = json.getBoolean("visible");
		active = json.getBoolean("active");
		
		// Saves lacking cloneId get a fresh id, so the train shares it with no other.
		if (json.exists("cloneId"))
			cloneId = json.getString("cloneId");
		else
			cloneId = Random.randomUUID();
		
		hasBioDiesel = json.getBoolean("hasBioDiesel");
		
		// Sounds are built last because loadSounds reads car 0's template.
		loadSounds();
	}


	
	/**
	 * Rebuilds the four audio sources from car 0's template, releasing any previous ones first so
	 * a repeat call holds no extra pooled sources. Without an audio pool it does nothing and the
	 * sounds stay as they were.
	 */
	public void loadSounds() {
		if (map.getAudioPool() != null) {
			
			if (runningSound != null)
				runningSound.release();
			
			if (runningSound2 != null)
				runningSound2.release();
			
			if (startingSound != null)
				startingSound.release();
			
			if (sparkSound != null)
				sparkSound.release();
			
			runningSound = null;
			runningSound2 = null;
			startingSound = null;
			sparkSound = null;
				
			
			runningSound = map.getAudioPool().createAudioSource(getCar(0).getTemplate().getRunningSound(), true);
			
			// Sources start silent; compute sets volume from camera distance, and whistle and
			// spark play only at nonzero volume.
			runningSound.setVolume(0f, 0f);
			
			// Dual-mode engines get a second looping "diesel" source that compute switches to when
			// car 0 is unpowered.
			if (getCar(0).isDualmode()) {
				runningSound2 = map.getAudioPool().createAudioSource("diesel", true);
				runningSound2.setVolume(0f, 0f);
			}
			
			startingSound = map.getAudioPool().createAudioSource(getCar(0).getTemplate().getStartingSound(), false);

			startingSound.setVolume(0f, 0f);
			
			sparkSound = map.getAudioPool().createAudioSource("spark", false);
			sparkSound.setVolume(0f, 0f);

		}
	}
	
	
	/*
	 * Get distance
	 */

	
	
	public float getDistance(Vector camera, Vector cursor) {
		
		
		
		// The bounding radius is half the length but at least 5, e.g. length 30 gives 15 and
		// length 6 gives 5.
		float diameter = MathUtils.max(5f, length / 2f);
		
		float hit = SphereIntersection.ray(camera, cursor, center, diameter);

		float distance = 1000000000f;

		// Hit results below 100000 count as a hit. Each car's distance is then |cursor × (carPos −
		// camera)|, which is its distance from the cursor ray when cursor is unit length. The
		// nearest car wins.
		if (hit < 100000f){

			for (int c =0; c<getCarsNb(); c++) {
				Car car = getCar(c);

				temp2.substract(car.getPosition(), camera);
				temp.cross(cursor, temp2);
				float newDist = temp.length();

				if (newDist < distance)
					distance = newDist;
			}
		}
		
		// Returns 1000000000 when the sphere is missed or the train has no cars.
		return distance;
	}
	
	/*
	 * Clear
	 */
	
	public void unclone() {
		// Gives a fresh id so the train no longer shares one with trains copied from or into it.
		cloneId = Random.randomUUID();
	}
	
	public void clear() {
		cloneId = Random.randomUUID();
		schedule.clear();
		
		for (int c = 0; c < cars.size(); c++) {
			// Each car removes its particle effects before the list is emptied.
			getCar(c).clear(map.getParticleManager());
		}
		cars.clear();
		
		// The controller releases the railway segments it locked for this train before being
		// dropped.
		if (trainController != null)
			trainController.unlock(this);
		
		trainController = null;
		currentWaypoint = null;
		
		// With no cars this zeroes length, power, fuel capacity and price.
		recomputeCaracteristics();

		
		wrecked = false;
		active = false;
	}
	
	/*
	 * Release
	 */
	
	public void release() {
		if (startingSound != null)
			startingSound.release();	
		if (runningSound != null)
			runningSound.release();	
		if (runningSound2 != null)
			runningSound2.release();
		if (sparkSound != null)
			sparkSound.release();
		
		runningSound = null;
		runningSound2 = null;
		startingSound = null;
		sparkSound = null;
	}
	
	/*
	 * Reset
	 */
	
	public void resetBehavior() {

		// Returns the train to its schedule start. It releases every railway lock held by this
		// train and installs a reset controller. It recomputes the center and restarts at waypoint
		// 0 with no action running. The tank is refilled free of charge and the electricity
		// accumulator is cleared.
		setBlockedAtSignal(false);
		trainController = null;
		wrecked = false;
		active = false;
		map.getRailways().unlockAll(this);
		
		trainController = new TrainControllerReset(this);
		// The center is refreshed now so picking and money popups use the reset position before
		// the next compute.
		trainController.computeCenterPosition(getLength(), center);
		
		currentActionNum = -1;
		currentWaypoint = schedule.getWaypoint(0);
		getCar(0).reset();
		fuel = fuelCapacity;
		electricityConsumed = 0f;		
	}
	
	/*
	 * Re-lock segments
	 */
	
	public void relock() {
		// Delegates to the controller so it can lock its segments again; no-op without a
		// controller.
		if (trainController != null)
			trainController.relock();
	}
	
	/*
	 * Flags
	 */
	
	public boolean isWrecked() {
		return wrecked;
	}
	

	public boolean isFuelEmpty() {
		return fuel <= 0;
	}

	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	
	/*
	 * Copy
	 */

	public void copy(Economy economy, Trains trains, Train train) {
		// Builds fresh cars of the same types instead of sharing Car objects, copies the schedule
		// and clears revenue and running cost. It then adopts the source's cloneId, overriding the
		// new id clear() set.
		clear();
		
		for (int c = 0; c < train.getCarsNb(); c++) {
			Car car = train.getCar(c);
			addCar(trains.makeCar(economy, this, map.getParticleManager(), car.getType()));
		}
		
		schedule.copy(train.getSchedule());
		
		resetStats();
		
		cloneId = train.getCloneId();
	}
	
	/*
	 * Schedule
	 */
	
	public Schedule getSchedule() {
		return schedule;
	}
	
	/*
	 * Cars management
	 */

	public void replaceEngine(Economy economy, Trains trains, String newTypeName) {
		// Strips the old front car, a tender behind it and a rear engine, then adds the new engine
		// at 0, its tender at 1 and a rear engine if the template is dual. E.g. [E, T, A, B, E2]
		// becomes [A, B], then [N, NT, A, B, N2].
		if (cars.size() > 0)
			cars.removeAt(0);
		
		// This removal still only checks the car now at index 0.
		if ((cars.size() > 0) && getCar(0).isTender())
				cars.removeAt(0);

		if (cars.size() > 0 && getCar(getCarsNb() -1).isEngine()) 
				cars.removeAt(getCarsNb() -1);
		

		
		Car engine = trains.makeCar(economy, this, map.getParticleManager(), newTypeName);
		insertCarAt(engine, 0);
		
		if (engine.hasTender()) {
			Car coal = trains.makeCar(economy, this, map.getParticleManager(), newTypeName + "/tender");
			insertCarAt(coal, 1);
		}
		

		if (trains.getTemplateCar(newTypeName).isDual()) {
			Car secondEngine = trains.makeCar(economy, this, map.getParticleManager(), newTypeName);
			insertCarAt(secondEngine, getCarsNb());
		}

	}
	
	/**
	 * Engine types replace the locomotive set. Other cars are added only while the count from
	 * getResourceCarsNb, plus one, stays within trains.getMaxCarNb().
	 */
	public void addCar(Economy economy, Trains trains, String typeName) {
		

		if (trains.getTemplateCar(typeName).isEngine()) {
			replaceEngine(economy, trains, typeName);
		}
		else if (getResourceCarsNb() +1 <= trains.getMaxCarNb()) {
			Car car = trains.makeCar(economy, this, map.getParticleManager(), typeName);
			
			if (car.isEngine() && cars.size() > 0)
				replaceCarAt(0, car);
			else
				addCar(car);
		}
	}
	
	public void insertCarAt(Economy economy, Trains trains, String typeName, int num) {
		if (trains.getTemplateCar(typeName).isEngine()) {
			replaceEngine(economy, trains, typeName);
		}
		else if (getResourceCarsNb() +1 <= trains.getMaxCarNb() && ((getCar(0).hasTender() && (num > 1)) || (!getCar(0).hasTender() && (num > 0)))) {
			Car car = trains.makeCar(economy, this, map.getParticleManager(), typeName);
			
			if (car.isEngine() && cars.size() > 0)
				replaceCarAt(0, car);
			else
				insertCarAt(car, num);
		}
	}
	
	/**
	 * With more than one car and an engine at the tail (a dual rear engine), the car goes just
	 * before it, e.g. [E, A, E2] plus B gives [E, A, B, E2]. updatedAtEnd is set either way.
	 */
	public void addCar(Car car) {
		
		if (cars.size() > 1 && getCar(getCarsNb() -1).isEngine())
			cars.insertAt(getCarsNb() -1, car);
		else
			cars.add(car);
		recomputeCaracteristics();
		updatedAtEnd = true;
	}
	
	/**
	 * Clamps num into 0..carCount; a slot at or past the end marks updatedAtEnd.
	 */
	public void insertCarAt(Car car, int num) {
		
		if (num < 0)
			num = 0;
		
		if (num >= getCarsNb()) {
			num = getCarsNb();
			updatedAtEnd = true;
		}
		
		// Refuses the insert, leaving the list unchanged, when the car before the slot is a tandem
		// unit and num > 1.
		if (num > 1 && getCar(num-1).isTandem())
				return;
		
		cars.insertAt(num, car);
		recomputeCaracteristics();
	}
		
	public void replaceCarAt(int num, Car car) {
		cars.set(num, car);
		recomputeCaracteristics();
		
		// A replacement is not an append, so the tail flag is cleared.
		updatedAtEnd = false;		
	}
	
	/**
	 * Counts cars other than the front engine, a tender at index 1 and a rear engine. E.g. [E, T,
	 * A, B, E2] gives 4, then 3, then 2. One car gives 0 and an empty train gives -1.
	 */
	public int getResourceCarsNb() {
		int resource = cars.size() -1;
		
		if (resource >= 1) {
			
			if (getCar(1).isTender())
				resource--;
			
			if (getCar(getCarsNb() -1).isEngine())
				resource--;
		}
		return resource;
	}
	
	public int getCarsNb() {
		return cars.size();
	}
	
	
	
	public Car getCar(int num) {
		return (Car)cars.get(num);
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	public float getEngineMass() {
		return engineMass;
	}
	
	public float getPower() {
		return power;
	}
	
	public float getAdhesiveRatio() {
		return adhesiveRatio;
	}
	
	public float computeMass() {
		float mass = 0;
		for (int c = 0; c < cars.size(); c++) {
			mass += getCar(c).getMass();
		}
		return mass;
	}
	
	/**
	 * Lays cars out front to back, giving each its index and its offset from the front. E.g.
	 * lengths 20, 15, 15 give offsets 0, 20, 35 and length 50. Top speed is the lowest among
	 * powered cars. Power, adhesion and engine mass come from the last powered car. Tank capacity
	 * and price are summed over all cars.
	 */
	public void recomputeCaracteristics() {
		length = 0f;
		// With no powered car, maxSpeed stays at this bound and power stays 0.
		maxSpeed = 10000000f;
		power = 0f;
		fuelCapacity = 0f;
		
		for (int c = 0; c < cars.size(); c++) {
			Car car = getCar(c);
			car.setPos(c, length);
			length += car.getLength();
			if (car.getPower() > 0f) {
				if (car.getMaxSpeed() < maxSpeed)
					maxSpeed = car.getMaxSpeed();
				
				power = car.getPower(); // only the last one
				adhesiveRatio = car.getAdhesiveRatio(); // only the last one
				engineMass = car.getMass(); // only the last one
				
			}
			fuelCapacity += car.getTankCapacity();
		}
		
		if (cars.size() > 0)
			spotLight.setInitialPosition(getCar(0).getLightPos());
		
		price = 0;
		for (int c = 0; c < getCarsNb(); c++) {
			price += getCar(c).getPrice();
		}
	
	}
	
	public void resetStats() {
		revenue.reset();
		runningCost.reset();
	}
	
	/*
	 * Mechnical status
	 */
	
	public float getSpeedInKm() {
		if (trainController != null)
			return trainController.getSpeedInKm();
		return 0f;
	}
	
	public boolean useCoal() {
		if (getCarsNb() > 0)
			return getCar(0).getTemplate().useCoal();
		return false;
	}
	
	/**
	 * A diesel engine reports plain diesel unless its last fuel load was biodiesel; useBioDiesel
	 * reports the opposite.
	 */
	public boolean useDiesel() {
		if (getCarsNb() > 0) {
			if (getCar(0).getTemplate().useDiesel()) {
				return !hasBioDiesel;
			}
		}
		return false;
	}
	
	public boolean useBioDiesel() {
		if (getCarsNb() > 0) {
			if (getCar(0).getTemplate().useDiesel()) {
				return hasBioDiesel;
			}
		}
		return false;
	}
	
	
	
	public boolean useElectricity() {
		if (getCarsNb() > 0)
			return getCar(0).getTemplate().useElectricity();
		return false;
	}
	
	public float getFuelCapacity() {
		return fuelCapacity;
	}
	
	public float getFuel() {
		return fuel;
	}
	
	public boolean isStalled() {
		if (trainController != null)
			return trainController.isStalled();
		return false;
	}
	
	/*
	 * Delete last car
	 */
	
	public void deleteCar() {
		// Removes the last car, or the one before it when the last is a tandem unit. Engines and
		// tenders are never removed, and at least two cars are needed. E.g. [E, A, B] becomes [E,
		// A], while [E, T] is unchanged.
		if (cars.size() > 1) {
			Car car =getCar(cars.size() -1);
			
			if (car.isTandem())
				car = getCar(cars.size() -2);
			
			if (!car.isEngine() && !car.isTender()) {
				cars.remove(car);
				recomputeCaracteristics();
				updatedAtEnd = true;
			}
		}
	}
	
	/*
	 * Controller derived informations
	 */
	
	public float getLength() {
		return length;
	}
	
	/**
	 * Returns the power network the controller reports for the car's position, or null without a
	 * controller.
	 */
	public PowerNetwork computeCarPosition(Vector pos, Vector dir, Car car) {
		if (trainController != null)
			return trainController.computeCarPosition(car, pos, dir);
		return null;
	}
	
	public Vector getCenter() {
		return center;
	}
	
	public float getRadius() {
		return length / 2f;
	}
	
	/*
	 * Controller
	 */
	
	private void setNextWaypoint() {
		// Hands the current waypoint, path and head position to a new Goto controller, so the
		// route continues from where the train is. It then steps currentWaypoint forward until it
		// reaches a waypoint marked as a stop.
		trainController = new TrainControllerGoto(this, currentWaypoint, 
				trainController.getTrainPath(), trainController.getHeadPos());
		
		do {
			currentWaypoint = schedule.getNextWaypoint(currentWaypoint);
		} while(!currentWaypoint.isStop());
	}
	
	/**
	 * Advances to the next action of the current waypoint and runs it at the station on the last
	 * segment of the current path. Returns false once the actions are used up.
	 */
	private boolean setNextAction() {

		currentActionNum++;
		
		if (currentActionNum < currentWaypoint.getActionsNb()) {
			ScheduleAction action =  currentWaypoint.getAction(currentActionNum);
			BuildingStation station = trainController.getTrainPath().getLastStep().getSegment().getStation();
			trainController = new TrainControllerStation(this, map.getEconomy(), station, trainController.getTrainPath(), trainController.getHeadPos(), currentWaypoint, action);
			return true;
		}
		
		return false;
	}
	
	/**
	 * A waypoint with two actions runs index 0 and 1; index 2 fails, the index resets to -1 and
	 * the train heads to the next stop.
	 */
	public void setNextController() {
		if (trainController == null)
			return;
		

		if (!setNextAction()) {
			currentActionNum = -1;
			setNextWaypoint();
		}
	}
	
	public int isColliding(Train other) {
		// Needs a controller; it is called without a null check.
		return trainController.isColliding(other);
	}
	
	public void setCollision(int num) {
		// Only the first collision counts. It reports a crash to Trains, keeps the current path
		// and head position for the collision controller, and stops car 0.
		if (!wrecked) {
			map.getTrains().crash();
			wrecked = true;
			trainController = new TrainControllerCollision(this, trainController.getTrainPath(), trainController.getHeadPos(), num);
			getCar(0).setStop();
		}
	}
	
	
	
	/*
	 * Fuel consumption
	 */
	

	
	public int getFuelConsumption() {
		if (trainController != null)
			return trainController.getFuelConsumption();
		return 0;
	}
	
	public void setFuel(float f) {
		fuel = f;
	}
	
	public int getEcoFriendliness() {
		if (getCarsNb() > 0) 
			return getCar(0).getEcoFriendliness();
		return 100;
	}
	
	public int getIdleConsumption() {
		if (getCarsNb() > 0) 
			return getCar(0).getIdleConsumption();
		return 0;
	}
	
	public int getRunningConsumption() {
		if (getCarsNb() > 0) 
			return getCar(0).getRunningConsumption();
		return 0;
	}
	
	public int getEnergyConsumption() {
		if (getCarsNb() > 0 && trainController != null)
			return trainController.getEnergyConsumption();
		return 0;
	}
	
	public float getPowerRequired() {
		if (trainController != null)
			return trainController.getPowerDemand();
		return 0f;
	}
	
	public float getPowerReceived() {
		if (trainController != null)
			return trainController.getPowerReceived();
		return 0f;
	}
	
	/*
	 * Repair
	 */
	
	public void repair() {
		resetBehavior();
		// A third of the price by integer division, e.g. 1000 gives 333. It is booked as a
		// transaction, as this train's running cost and as a money change shown at the train's
		// center.
		int repairCost = getPrice() / 3;
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_RUNNING_COST, -repairCost);
		addRunningCost(repairCost);
		map.getEconomy().getPlayer().changeMoney(-repairCost, getCenter(), 0);
	}
	
	public void refuel() {
		if (getCarsNb() > 0) {
			// Fills the tank and restarts car 0, undoing the idle state set when fuel ran out.
			fuel = fuelCapacity;
			getCar(0).setRunning();
			int cost;
			// The capacity is cut to an integer before multiplying, e.g. 12.7 × price gives 12 ×
			// price. Every non-coal engine is charged the diesel price.
			if (useCoal())
				cost = (int) getFuelCapacity() * map.getEconomy().getFuelCoalCost();
			else 
				cost = (int) getFuelCapacity() * map.getEconomy().getFuelDieselCost();

			map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
			addRefuelingCost(cost);
			map.getEconomy().getPlayer().changeMoney(-cost, getCenter(), 0);
		}
	}
	
	public void addFuel(float load, boolean biodiesel) {
		fuel += load;
		
		if (fuel > fuelCapacity)
			fuel = fuelCapacity;
		
		// The biodiesel flag follows the type of the latest load, not a mix.
		hasBioDiesel = biodiesel;
	}
	

	
	/*
	 * Compute
	 */
	
	public void compute(PerspectiveCamera camera, Lights lights, float timeStep) {
		
		if (ignoreSignalt > 0f)
			ignoreSignalt -= timeStep;
		else
			ignoreSignalt = 0f;
		
		float speed = 0f;
		
		
		if (trainController != null) {
			
			// The controller's rate is scaled by timeStep / 60,000,000, e.g. 600 over a timeStep
			// of 1,000,000 drains 10.
			fuel -= (trainController.getFuelConsumption() * timeStep / (60f * 1000000f));
			if (fuel <= 0f) {
				fuel = 0f;
				getCar(0).setIdle();
			}
			
			// Speed is read before the controller may switch and compute, so cars animate with the
			// speed from before this step.
			speed = trainController.getSpeed();	
			
			// Switching before compute lets a newly started controller act in this same step.
			if (trainController.isComplete())
				setNextController();
			
			trainController.compute(timeStep);
			trainController.computeCenterPosition(getLength(), center);

		
			if (useElectricity() && getCarsNb() > 0) {
				
				if (trainController != null) {
					electricityConsumed += trainController.getEnergyConsumption() * timeStep / (60f * 1000000f);
				}
				
				// Billing waits until the accumulator exceeds car 0's energy consumption. Then the
				// whole units are bought and the fraction kept, e.g. 7.6 with a threshold of 5
				// buys 7 and keeps 0.6.
				if (electricityConsumed > getCar(0).getEnergyConsumption() && getCarsNb() > 0) {
					int kwToBuy = (int)PMath.floor(electricityConsumed);
					electricityConsumed -= (float)kwToBuy;

					map.getEconomy().getPlayer().addElectricity(kwToBuy, getCar(0).getPosition());
					
					int cost = map.getEconomy().getElectricityCost() * kwToBuy;

					map.getEconomy().getPlayer().changeMoney(-cost, getCar(0).getPosition(), 40);
					map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
					addElectricityCost(cost);

				}
			}
		}

		
		for (int c = 0; c < getCarsNb(); c++) {
			getCar(c).compute(timeStep, speed);
		}
		
		// Both flags are cleared each step and set again only while car 0 is electric and
		// connected to a network, whose demand gets this train's draw.
		powerAvailable = false;
		powerConnectionAvailable = false;
		
		if (getCarsNb() > 0) {
			Car car = getCar(0);
			if (car.getTemplate().useElectricity()) {
				PowerNetwork network = car.getPowerNetwork();
				
				if (network != null) {
					powerConnectionAvailable = true;
					powerAvailable = network.getPowerOutput() > 0;
					network.addPowerDemand(trainController.getPowerDemand());
					
					powerType = network.getPowerType();
				}
			}
			
		}



		// The spotlight follows car 0's model, so this step needs at least one car.
		spotLight.transform(getCar(0).getModel());
		lights.setLights(spotLight);
		
		
		// sound
		
		
		if (trainController != null && runningSound != null) {
			if (trainController.isRunning()) {
				
				
				// Coal engines keep their running loop while idling; other engines go quiet when
				// idle or stalled.
				if (!trainController.isStalled() && (useCoal() || !trainController.isIdling())) {

					tempV.substract(camera.getLookAt(), getCar(0).getPosition());
					// The edges are given far then near, so volume grows as the camera's look-at
					// point nears car 0 and is full within the camera range.
					float camDist = MathUtils.smoothstep(map.getCameraRange() * 1.5f, map.getCameraRange(), tempV.length());
					
					camera.worldToScreen(tempV, getCar(0).getPosition());
					// Pan is 0 at screen center and ±0.5 at the left and right edges.
					float pan = (tempV.x() - camera.getViewportWidth() / 2f) / camera.getViewportWidth();

					runningSound.setVolume(camDist * map.getGainCameraAltitude(), pan);
					// Pitch rises from 0.8 at standstill to 1.0 at speed 12 and above.
					runningSound.setPitch(0.8f + MathUtils.smoothstep(0f, 12f, speed) * 0.2f);
					
					if (runningSound2 != null) {
						runningSound2.setVolume(camDist * map.getGainCameraAltitude(), pan);
						runningSound2.setPitch(0.8f + MathUtils.smoothstep(0f, 12f, speed) * 0.2f);
					}

					startingSound.setVolume(camDist * map.getGainCameraAltitude(), pan);
					
					sparkSound.setVolume(camDist * map.getGainCameraAltitude(), pan);
					

					
					// Dual-mode engines play the electric loop while powered and the diesel loop
					// otherwise, stopping the other one.
					if (getCar(0).isDualmode()) {
						if (getCar(0).isPowered()) {
							runningSound.start();
							runningSound2.stop();
						}
						else {
							runningSound2.start();
							runningSound.stop();
						}
					}
					else
						runningSound.start();

				}
				else {
					runningSound.stop();					
					if (runningSound2 != null)
						runningSound2.stop();
				}
				

			}
			else {
				runningSound.stop();
				if (runningSound2 != null)
					runningSound2.stop();
			}
		}
		
		
		if (isStalled())
			getCar(0).setStop();
	}

	public int getPowerType() {
		return powerType;
	}
	
	public void whistle() {
		// Sounds only when Trains allows a whistle and compute has left the starting sound
		// audible, i.e. the train is near the camera.
		if (startingSound != null && map.getTrains().canWhistle() && startingSound.getVolume() > 0f) {
			startingSound.setPitch(1f);
			startingSound.start();
		}
	}
	
	public void spark() {
		if (sparkSound != null && sparkSound.getVolume() > 0f)
			sparkSound.start();
	}
	
	public void ignoreSignal() {
		// Same time units as compute's timeStep, which counts this down to 0.
		ignoreSignalt = 3 * 1000000f;
	}
	
	public boolean shouldIgnoreSignal() {
		return  ignoreSignalt > 0f;
	}
}

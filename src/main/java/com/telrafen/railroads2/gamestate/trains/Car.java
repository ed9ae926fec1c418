package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingEconomy;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.FuelDepot;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.economy.WarehouseItem;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.particles.EmitterController;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerDiesel;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerDual;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerElectric;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerSteam;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.intersection.OOB;

/**
 * One car of a train, made from its template. A freight car carries one unit of its resource at a
 * time; it remembers where it was loaded and for how long it has been carrying it.
 */
public class Car {
	
	private Train train;
	private TemplateCar template;
	private Resource resource;
	
	// Place in the train, set by Train.recomputeCaracteristics
	private int num;
	/**
	 * Place along the train; isTandem treats any value above 0 as not being at the front.
	 */
	private float pos;
	
	// Load
	private boolean full;
	private Vector loadPosition;
	/**
	 * Grows with every compute, full or empty, and is reset to 0 when loading from a supplier.
	 */
	private float deliveryDuration;
	
	// Placement on the track
	private Vector position;
	private Vector dir;
	private Vector forward;
	private Vector side;
	private Vector up;
	private Matrix rotation;
	private Matrix translation;
	private Matrix model;
	private PowerNetwork powerNetwork;
	
	private OOB oob;
	
	private AnimationPlayer animationPlayer;
	
	// Smoke and sparks
	private EmitterController emitter;
	private Vector smokePosition;
	/**
	 * Kept even without an emitter, for isPowered.
	 */
	private boolean powered;
	
	/**
	 * The box is read from the template's "trains/<type>.bv" file and shrunk by 0.5 on each axis.
	 * Emitters are made only with a particle manager and a template smokestack.
	 */
	public Car(Economy economy, Train train, ParticleManager particleManager, TemplateCar template) {
		this.train = train;
		this.template = template;
		
		resource = economy.getResourceManager().getResource(template.getResource());
		full = false;
		loadPosition = new Vector();
		deliveryDuration = 0f;
		
		position = new Vector();
		dir = new Vector(1f, 0f, 0f, 0f);
		forward = new Vector();
		side = new Vector();
		up = new Vector();
		rotation = new Matrix();
		translation = new Matrix();
		model = new Matrix();
		
		oob = new OOB();
		oob.load(template.getBV());
		// Each half-width shrinks by 0.5, so a box of half-length 5 becomes 4.5.
		oob.set(oob.getCx(), oob.getCy(), oob.getCz(), oob.getHalfWidth(0) - 0.5f, oob.getHalfWidth(1) - 0.5f, oob.getHalfWidth(2) - 0.5f);
		
		if (template.isEngine()) {
			AnimationSet animationSet = template.getAnimationSet();
			// Only engines get an animation player; for other cars it stays null.
			animationPlayer = new AnimationPlayer(animationSet.getFps(), animationSet.getFramesNb());
		}
		
		if (particleManager != null && template.emitSmoke()) {
			// Dual is tested before electric, so a dual engine always gets the dual emitter.
			if (template.isDual()) {
				emitter = new EmitterControllerDual(particleManager, train);
			} else if (template.useElectricity()) {
				emitter = new EmitterControllerElectric(particleManager, train);
			} else if (template.useDiesel()) {
				emitter = new EmitterControllerDiesel(particleManager);
			} else {
				emitter = new EmitterControllerSteam(particleManager);
			}
			
			// Allocated only with an emitter, the one user of smokePosition.
			smokePosition = new Vector();
		}
	}
	
	/**
	 * num and length place the car in the train; a loaded car gets its load back with the place and
	 * time it was loaded.
	 */
	public static Car load(PJson json, Economy economy, Buildings buildings, Trains trains, ParticleManager particleManager, Train train, int num, float length) {
		Car car = trains.makeCar(economy, train, particleManager, json.getString("type"));
		car.setPos(num, length);
		
		if (json.getBoolean("full")) {
			Vector p = json.getVector("loadPosition");
			// Without loadPosition, the car keeps the vector it was made with.
			if (p != null) {
				car.loadPosition.set(p);
			}
			car.deliveryDuration = json.getFloat("deliveryDuration");
			car.full = true;
		}
		
		return car;
	}
	
	public void save(PJson json) {
		json.putString("type", getType());
		json.putBoolean("full", full);
		// Load data is written only for a full car, matching what load reads.
		if (full) {
			json.putVector("loadPosition", loadPosition);
			json.putFloat("deliveryDuration", deliveryDuration);
		}
	}
	
	public void setPos(int num, float pos) {
		this.num = num;
		this.pos = pos;
	}
	
	public int getNum() {
		return num;
	}
	
	public float getPos() {
		return pos;
	}
	
	/**
	 * An engine placed behind other cars runs backwards.
	 */
	public boolean isTandem() {
		return template.isEngine() && pos > 0f;
	}
	
	/*
	 * Template
	 */
	
	public TemplateCar getTemplate() {
		return template;
	}
	
	public String getType() {
		return template.getType();
	}
	
	public int getPrice() {
		return template.getPrice();
	}
	
	public float getMaxSpeed() {
		return template.getMaxSpeed();
	}
	
	public float getPower() {
		return template.getPower();
	}
	
	public float getAdhesiveRatio() {
		return template.getAdhesiveRatio();
	}
	
	public float getTankCapacity() {
		return template.getTankCapacity();
	}
	
	public int getEcoFriendliness() {
		return template.getEcoFriendliness();
	}
	
	public int getIdleConsumption() {
		return template.getIdleConsumption();
	}
	
	public int getRunningConsumption() {
		return template.getRunningConsumption();
	}
	
	public int getEnergyConsumption() {
		return template.getEnergyConsumption();
	}
	
	public Vector getLightPos() {
		return template.getLightPos();
	}
	
	public AnimationSet getAnimationSet() {
		return template.getAnimationSet();
	}
	
	public boolean isEngine() {
		return template.isEngine();
	}
	
	public boolean isTender() {
		return template.isTender();
	}
	
	public boolean hasTender() {
		return template.hasTender();
	}
	
	public boolean isDualmode() {
		return template.isDual();
	}
	
	/**
	 * Freight cars are 4 long; engines and tenders take the length of their box.
	 */
	public float getLength() {
		if (!template.isEngine() && !template.isTender()) {
			return 4f;
		}
		// The 0.5 adds back part of the shrink done in the constructor, so half-length 4.5 gives
		// 9.5.
		return oob.getHalfWidth(2) * 2f + 0.5f;
	}
	
	/**
	 * An engine without tender carries the train's fuel, coal weighing 1000 per unit and diesel 100;
	 * a tender burning coal or diesel weighs 1000 per unit of fuel. Other cars weigh their full or
	 * empty mass.
	 */
	public float getMass() {
		if (template.isEngine() && !template.hasTender()) {
			if (template.useCoal()) {
				// For example, fuel 2 adds 2000 to the full mass.
				return template.getMassFull() + train.getFuel() * 1000f;
			}
			if (template.useDiesel()) {
				return template.getMassFull() + train.getFuel() * 100f;
			}
			return template.getMassFull();
		}
		
		if (template.isTender() && (template.useCoal() || template.useDiesel())) {
			// A tender weighs only its fuel here, not its template mass.
			return train.getFuel() * 1000f;
		}
		
		return full ? template.getMassFull() : template.getMassEmpty();
	}
	
	/*
	 * Load
	 */
	
	public Resource getResource() {
		return resource;
	}
	
	public boolean isFull() {
		return full;
	}
	
	public boolean isEmpty() {
		return !full;
	}
	
	/**
	 * True when the building linked to the station supplies this car's resource, whatever its stock.
	 */
	public boolean canLoad(BuildingStation station) {
		return trades(station, true);
	}
	
	/**
	 * True when the building linked to the station asks for this car's resource, whatever its stock.
	 */
	public boolean canUnload(BuildingStation station) {
		return trades(station, false);
	}
	
	private boolean trades(BuildingStation station, boolean supplies) {
		BuildingEconomy be = getLinkedEconomy(station);
		if (be == null) {
			return false;
		}
		
		int nb = supplies ? be.getSuppliersNb() : be.getDemandersNb();
		for (int i = 0; i < nb; i++) {
			// Resources are compared by identity, as given by the resource manager.
			if ((supplies ? be.getSupplier(i).getResource() : be.getDemander(i).getResource()) == resource) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes one unit from the first enabled supplier of the resource, if it has stock. The delivery
	 * clock starts at the supplying building.
	 */
	public boolean loadFromStation(Economy economy, BuildingStation station, Train train) {
		if (full) {
			return false;
		}
		
		BuildingEconomy be = getLinkedEconomy(station);
		if (be == null) {
			return false;
		}
		
		for (int i = 0; i < be.getSuppliersNb(); i++) {
			Supplier supplier = be.getSupplier(i);
			if (supplier.isEnable() && supplier.getResource() == resource) {
				// Only the first enabled matching supplier is tried, and an empty one ends the
				// search.
				if (supplier.getStock() <= 0) {
					return false;
				}
				
				supplier.decreaseStock();
				full = true;
				// Hops are counted from the linked building's position, not from the station's.
				loadPosition.set(station.getLinkedBuilding().getPosition());
				deliveryDuration = 0f;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Hands the load to the first enabled demander of the resource and pays for it: the delivery
	 * price times the 20-unit hops from where it was loaded, times a bonus for fast deliveries of
	 * resources that have one. Nothing is delivered back to the building it came from. A full
	 * demander refuses the load when waitForDemand is set, or when demand is not infinite.
	 */
	public boolean unloadToStation(BuildingStation station, Economy economy, Train train, boolean waitForDemand) {
		if (!full) {
			return false;
		}
		
		BuildingEconomy be = getLinkedEconomy(station);
		if (be == null) {
			return false;
		}
		
		Building building = station.getLinkedBuilding();
		// Compared by position, so any building at exactly that spot is refused too.
		if (building.getPosition().equals(loadPosition)) {
			return false;
		}
		
		for (int i = 0; i < be.getDemandersNb(); i++) {
			Demander demander = be.getDemander(i);
			if (!demander.isEnable() || demander.getResource() != resource) {
				continue;
			}
			
			// A full demander still takes the load when demand is infinite and waitForDemand is
			// off.
			if (demander.getStock() >= demander.getMaxStock() && (waitForDemand || !economy.isDemandInfinite())) {
				return false;
			}
			
			demander.increaseStock();
			full = false;
			
			// Hops run from the load position to the linked building, matching loadFromStation.
			int hops = getHops(building.getPosition());
			int income = economy.getDeliveryPrice(resource) * hops;
			if (resource.hasSpeedBonus()) {
				// For example 5 hops in 10 s: round(30000000 * 5 / 10000000) / 10 = x1.5
				income = (int) (income * (PMath.round(30000000f * hops / deliveryDuration) / 10f));
			}
			// Recorded on the resource even when no speed bonus applies.
			resource.setDeliveryDuration(deliveryDuration);
			
			cashIn(economy, train, income);
			economy.getResourceManager().deliverResource(resource, building);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Takes one unit of the resource from the station's warehouse, with the place and time it was
	 * first loaded.
	 */
	public boolean loadFromWarehouse(BuildingStation station, Train train) {
		if (resource == null || full) {
			return false;
		}
		if (station == null) {
			Log.error("WARNING: not a station");
			return false;
		}
		
		Warehouse warehouse = station.getWarehouse();
		if (warehouse == null) {
			return false;
		}
		
		// A null item means nothing was taken, so the car stays empty.
		WarehouseItem item = warehouse.unloadItem(resource);
		if (item == null) {
			return false;
		}
		
		// Keeping the first origin and time means the final delivery pays for the whole trip.
		loadPosition.set(item.getLoadPosition());
		deliveryDuration = item.getDeliveryDuration();
		full = true;
		return true;
	}
	
	/**
	 * Stores the load in the station's warehouse, keeping its place and time of loading; passengers
	 * are not stored. Nothing is paid.
	 */
	public boolean unloadToWarehouse(BuildingStation station, Economy economy, Train train) {
		if (resource == null || resource.getType().equals("passenger") || !full) {
			return false;
		}
		if (station == null) {
			Log.error("WARNING: not a station");
			return false;
		}
		
		Warehouse warehouse = station.getWarehouse();
		if (warehouse == null) {
			return false;
		}
		
		// When the warehouse refuses the load, the car stays full.
		if (warehouse.loadItem(resource, loadPosition, deliveryDuration)) {
			full = false;
			return true;
		}
		return false;
	}
	
	/**
	 * Delivers diesel or biodiesel to the station's fuel depot: 20 units, once the depot has room
	 * for 10. It is paid like a delivery, with no speed bonus.
	 */
	public boolean unloadFuel(BuildingStation station, Economy economy, Train train) {
		if (resource == null || !full) {
			return false;
		}
		if (station == null) {
			Log.error("WARNING: not a station");
			return false;
		}
		
		FuelDepot fuelDepot = station.getFuelDepot();
		if (fuelDepot == null) {
			return false;
		}
		
		if (resource.getType().equals("diesel")) {
			if (fuelDepot.getDiesel() + 10f > fuelDepot.getMaxDiesel()) {
				return false;
			}
			fuelDepot.addDiesel(20);
		} else if (resource.getType().equals("biodiesel")) {
			if (fuelDepot.getBioDiesel() + 10f > fuelDepot.getMaxBioDiesel()) {
				return false;
			}
			fuelDepot.addBioDiesel(20);
		} else {
			return false;
		}
		
		// Hops are counted to the station itself, not to its linked building, and no speed bonus
		// applies.
		cashIn(economy, train, economy.getDeliveryPrice(resource) * getHops(station.getPosition()));
		// Reported with no building, since the fuel goes to the depot.
		economy.getResourceManager().deliverResource(resource, null);
		full = false;
		return true;
	}
	
	private BuildingEconomy getLinkedEconomy(BuildingStation station) {
		if (resource == null) {
			return null;
		}
		// Logged but not thrown, so a missing station just refuses the trade.
		if (station == null) {
			Log.error("WARNING: not a station");
			return null;
		}
		
		Building building = station.getLinkedBuilding();
		if (building == null) {
			return null;
		}
		return building.getBuildingEconomy();
	}
	
	/**
	 * At least one; 50 units away gives 3 hops.
	 */
	private int getHops(Vector destination) {
		// Distance is counted in units of 20 and rounded: 50 gives 2.5, rounded to 3; 5 gives 0,
		// raised to 1.
		int hops = (int) PMath.round(Vector.distance(destination, loadPosition) / 20f);
		if (hops <= 0) {
			hops = 1;
		}
		return hops;
	}
	
	private void cashIn(Economy economy, Train train, int income) {
		train.addIncome(income);
		economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_TRAIN_INCOME, income);
		// The money change is shown at the car's current position.
		economy.getPlayer().changeMoney(income, position, 0);
	}
	
	/*
	 * Placement
	 */
	
	public Vector getPosition() {
		return position;
	}
	
	public Vector getDir() {
		return dir;
	}
	
	public Matrix getModel() {
		return model;
	}
	
	public OOB getOOB() {
		return oob;
	}
	
	/**
	 * The network under the car at the last compute, or null.
	 */
	public PowerNetwork getPowerNetwork() {
		return powerNetwork;
	}
	
	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}
	
	/**
	 * dt in µs. The engine animation runs with the speed; the car is placed on the train's path,
	 * upright, facing along the track, or backwards for a tandem engine.
	 */
	public void compute(float dt, float speed) {
		// Counts even while empty; loading resets it or restores it.
		deliveryDuration += dt;
		
		if (animationPlayer != null) {
			// The animation speed is linear in the train speed and is 0 when the train stops.
			animationPlayer.setSpeed(speed / 3.0942802f);
			animationPlayer.compute(dt);
		}
		
		// Fills position and dir from the train's path; the rest of the placement depends on them.
		powerNetwork = train.computeCarPosition(position, dir, this);
		
		// Builds an orthonormal frame; up is recomputed from dir and side so that it tilts with
		// the track slope.
		dir.normalize();
		up.set(0f, 1f, 0f, 0f);
		side.cross(up, dir);
		side.normalize();
		up.cross(dir, side);
		up.normalize();
		
		forward.set(dir);
		// Flipping both forward and side keeps the frame right-handed, with up unchanged.
		if (isTandem()) {
			forward.multiply(-1f);
			side.multiply(-1f);
		}
		
		rotation.setLookAt(forward, side, up);
		translation.setTranslate(position);
		// The car is rotated first, then translated to its position.
		model.multiplyMM(translation, rotation);
		
		// The collision box follows the car on every compute.
		oob.setModel(model, false);
		
		if (emitter != null) {
			// The smoke point is given in car space and moves with the model.
			model.multiplyMV(smokePosition, template.getSmokePosition());
			emitter.setPosition(smokePosition);
			emitter.compute(dt);
		}
	}
	
	/*
	 * Engine state, shown by the emitters
	 */
	
	public void setRunning() {
		if (emitter != null) {
			emitter.start();
		}
	}
	
	public void setIdle() {
		if (emitter != null) {
			emitter.idle();
		}
	}
	
	public void setStop() {
		if (emitter != null) {
			emitter.stop();
		}
	}
	
	public void reset() {
		if (emitter != null) {
			emitter.reset();
		}
	}
	
	/**
	 * Electric power from the track, for a dual-mode engine.
	 */
	public void setPowered(boolean powered) {
		this.powered = powered;
		if (emitter != null) {
			emitter.setPowered(powered);
		}
	}
	
	public boolean isPowered() {
		return powered;
	}
	
	/**
	 * Gives the emitters back to the particle manager.
	 */
	public void clear(ParticleManager particleManager) {
		// Cars without emitters have nothing to give back.
		if (emitter != null) {
			emitter.clear(particleManager);
		}
	}
}

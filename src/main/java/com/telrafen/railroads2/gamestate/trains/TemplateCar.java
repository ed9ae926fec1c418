/*
 * Holds the static description of one car or engine type, filled from a JSON object by loadConfig
 * and read through getters, so loadConfig must run first. setTender turns a template into a
 * tender, and set overwrites engine performance. Power is kept both as the configured horsepower
 * and converted to kilowatts. A car counts as an engine only when its power is above zero, which
 * also decides whether engine animations are loaded.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateCar {
	
	// Type
	private String type;
	/**
	 * Comes from the package manager's lookup of the "pkg" entry; setTender forces it true.
	 */
	private boolean purchased;
	
	// Name and description
	private String name;
	private String desc;
	
	// Resource representing this
	private String resource;
	
	// Physical properties
	private int massEmpty;
	/**
	 * Both masses are the config values scaled by 1000.
	 */
	private int massFull;
	private int maxSpeed;
	private int power;
	/**
	 * Always recomputed together with power, in loadConfig and in set, so the two stay consistent.
	 */
	private int powerInkW;
	private int ecoFriendliness;
	private float adhesiveRatio;
	private int price;
	
	// 3d car model
	private String bvPath;
	
	// Smoke type and position
	private String smokeType;
	/**
	 * Null when the config has no "smokestack" entry; emitSmoke tests exactly that.
	 */
	private Vector smokePosition;
	
	// Engine animations
	private AnimationSet animationSet;
	
	// Fuel
	private boolean coal;
	private boolean diesel;
	private boolean electricity;
	
	private String fuelType;
	
	private int tankCapacity;
	private int idleConsumption;
	private int runningConsumption;
	private int energyConsumption;
	
	private boolean carHasTender;
	private boolean carIsTender;
	private boolean dual;
	
	// Position of front light
	private Vector lightPos;
	
	// Sounds
	private String startingSound;
	private String runningSound;
	
	public TemplateCar() {
	}

	public void loadConfig(PJson car) {
		type = car.getString("type");
		
		// Check if the car package is purchased
		purchased = AppState.getAppState().getPackageManager().isPurchased(
				car.getString("pkg"));
		
		name = car.getString("name");
		desc = car.getString("desc");
		resource = car.getString("resource");
		
		// Example: "massEmpty": 25 is stored as 25000.
		massEmpty = car.getInt("massEmpty") * 1000;
		massFull = car.getInt("massFull") * 1000;
		maxSpeed = car.getInt("maxSpeed");
		
		power = car.getInt("power");
		// Horsepower divided by about 1.341 hp per kW and rounded up: 1000 hp gives 745.7, stored
		// as 746.
		powerInkW = (int)PMath.ceil(power / 1.34102f);
		adhesiveRatio = car.getFloat("adhesiveRatio");
		
		price = car.getInt("price");
		
		bvPath = "trains/" + type + ".bv";
		
		smokePosition = car.getVector("smokestack");
		
		// The same "smokestack" entry is read twice, as a vector for the position and as an object
		// for its type; smokeType stays null when there is no object.
		PJson smokestack = car.getObject("smokestack");
		if (smokestack != null) {
			smokeType = smokestack.getString("type");
		}
		
		// Only engines get an animation set; for other cars getAnimationSet returns null.
		if (power > 0) {
			animationSet = new AnimationSet();
			animationSet.load("trains/" + type + ".an");
		}
		
		fuelType = car.getString("fuelType");
		tankCapacity = car.getInt("tankCapacity");
		idleConsumption = car.getInt("idleConsumption");
		runningConsumption = car.getInt("runningConsumption");
		energyConsumption = car.getInt("energyConsumption");
		
		ecoFriendliness = car.getInt("ecoFriendliness");
		
		carHasTender = car.getBoolean("hasTender");
		// Loaded templates never start as tenders; only setTender makes one.
		carIsTender = false;
		
		// lightPos is never null; without a "light" entry it keeps the default of new Vector().
		lightPos = new Vector();
		
		if (car.exists("light")) {
			lightPos.set(car.getVector("light"));
		}
		
		startingSound = car.getString("startingSound");
		runningSound = car.getString("runningSound");
		
		coal = car.getBoolean("useCoal");
		diesel = car.getBoolean("useDiesel");
		electricity = car.getBoolean("useElectricity");
		
		dual = car.getBoolean("dual");
	}
	
	public boolean isPurchased() {
		return purchased;
	}
	
	// Make this car a tender. It is automatically purchased then.
	public void setTender(String type) {
		// A tender reports hasTender false and isTender true; only the type and model path change,
		// and every other loaded value is kept.
		this.type = type;
		this.carHasTender = false;
		this.carIsTender = true;
		this.purchased = true;
		
		bvPath = "trains/" + type + ".bv";
	}
	
	// Update engine stats
	public void set(int horsepower, int maxSpeed, float adhesive) {
		// Only power, kW, speed and adhesion change; mass, price and animations stay as loaded.
		this.power = horsepower;
		this.powerInkW = (int)PMath.ceil(horsepower / 1.34102f);
		this.maxSpeed = maxSpeed;
		this.adhesiveRatio = adhesive;
	}
	
	public boolean useCoal() {
		return coal;
	}
	
	public boolean useDiesel() {
		return diesel;
	}
	
	public boolean useElectricity() {
		return electricity;
	}
	
	public String getRunningSound() {
		return runningSound;
	}
	
	public String getStartingSound() {
		return startingSound;
	}
	
	public int getPrice() {
		return price;
	}
	
	public String getSmokeType() {
		return smokeType;
	}
	
	public boolean emitSmoke() {
		return smokePosition != null;
	}
	
	public Vector getSmokePosition() {
		return smokePosition;
	}
	
	public AnimationSet getAnimationSet() {
		return animationSet;
	}
	
	public boolean isEngine() {
		// Same power test loadConfig uses for animations, but set can change power later without
		// loading or dropping an animation set.
		return power > 0;
	}
	
	public boolean hasTender() {
		return carHasTender;
	}
	
	public boolean isDual() {
		return dual;
	}
	
	public boolean isTender() {
		return carIsTender;
	}
	
	public String getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public int getMassFull() {
		return massFull;
	}
	
	public int getMassEmpty() {
		return massEmpty;
	}
	
	public int getMaxSpeed() {
		return maxSpeed;
	}
	
	public int getPowerInHp() {
		// Raw configured horsepower; getPower returns the kilowatt figure instead.
		return power;
	}
	
	public int getPower() {
		return powerInkW;
	}
	
	public float getAdhesiveRatio() {
		return adhesiveRatio;
	}
	
	public String getResource() {
		return resource;
	}

	public int getEcoFriendliness() {
		return ecoFriendliness;
	}
	
	public String getBV() {
		return bvPath;
	}

	public String getFuelType() {
		return fuelType;
	}

	public int getTankCapacity() {
		return tankCapacity;
	}

	public int getIdleConsumption() {
		return idleConsumption;
	}

	public int getRunningConsumption() {
		return runningConsumption;
	}

	public int getEnergyConsumption() {
		return energyConsumption;
	}

	public Vector getLightPos() {
		return lightPos;
	}
}

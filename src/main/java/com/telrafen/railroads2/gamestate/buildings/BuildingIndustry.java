/*
 * Models one industry placed on the map and ties a template's geometry, animation, chimney smoke
 * and looping sound to an economic Transformer. When the transformer's first output is power, it
 * also gets a PowerProducerIndustry. The constructor fixes the model matrix once from position and
 * angle. compute runs per tick to advance the meltdown countdown, power production, emitters,
 * animation and sound, and to add power demand to connected networks; computeHasPower then sets
 * the transformer's power flag from those networks. Economy queries go to the BuildingConditions
 * until they are achieved, and to the transformer afterwards. The static load restores what save
 * writes, and it must attach the transformer before restoring the power producer, because
 * setTransformer is what creates the producer.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.economy.Transformer;
import com.telrafen.railroads2.gamestate.economy.TransformerStock;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerConnection;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducerIndustry;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerChimney;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.audio.MusicSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

/**
 * getBuildingIndustry, getBuildingEconomy and getBuildingAnimationSet return this, while the other
 * role getters and getPowerNetwork return null, so callers test a building's role by checking for
 * null.
 */
public class BuildingIndustry implements Building, 
BuildingEconomy, BuildingAnimationSet, PowerConnection {


	private Map map;
	/**
	 * While these conditions are not achieved the building counts as closed and exposes their
	 * demanders and suppliers instead of the transformer's; startMeltdown and the final meltdown
	 * step replace its content.
	 */
	private BuildingConditions conditions;

	private String uuid;
	private String type;
	private TemplateIndustry templateIndustry;
	private String name;

	private float sortWeight;
	
	private Vector position;
	/**
	 * Kept as plain floats alongside the position vector because save writes them back out
	 * individually.
	 */
	private float x, y, z, angle;

	/**
	 * Scratch vector reused in compute to hold first the camera-to-building offset and then the
	 * building's screen position, avoiding an allocation each tick.
	 */
	private Vector tempV;
	private Matrix model, translation, rotation;
	private BVSphere bvSphere;
	private AnimationPlayer animationPlayer;

	/**
	 * Up to three chimney emitters; each stays null when the template has no smoke type for that
	 * slot, so every use checks for null.
	 */
	private EmitterControllerChimney emitter, emitter2, emitter3;
	/**
	 * Only set by setTransformer, when the transformer's first supplier produces power; otherwise
	 * null.
	 */
	private PowerProducerIndustry powerProducer;
	private MusicSource musicSource;

	/**
	 * Towers in connection order; compute passes these indices to PowerGrid.isNetworkSeenBefore.
	 */
	private ArrayObject powerTowers;

	/**
	 * Null until setTransformer runs; computeHasPower, save, getLevel and getDemander use it
	 * without a null check.
	 */
	private Transformer transformer;

	/**
	 * 0 means no meltdown, 1 to 3 are active stages, and 5 or more means the plant is destroyed.
	 */
	private int meltdownLevel;
	/**
	 * Remaining countdown steps, shown as mm:ss by getMeltdownCounter.
	 */
	private int meltdownCounter;
	/**
	 * Reduced by dt each tick of a meltdown; whenever it reaches zero it is reset to 1000000 and
	 * one step is taken off meltdownCounter.
	 */
	private float meltdownCounterDt;
	/**
	 * Calls to incMeltdownWater still needed before the meltdown moves to its next stage.
	 */
	private int meltdownWaterCounter;

	public BuildingIndustry(MusicPool musicPool, Map map, ParticleManager particleManager,
			String uuid, TemplateIndustry ti, float x, float y, float z, float angle) {

		this.map = map;
		conditions = new BuildingConditions();

		musicSource = musicPool.createMusicSource(ti.getAudio(), true);
		
		this.uuid = uuid;
		map.getPowerGrid().registerPowerConnection(this);

		this.type = ti.getType();
		this.templateIndustry = ti;

		this.position = new Vector(x, y, z, 1.0f);

		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;

		tempV = new Vector();

		model = new Matrix();
		translation = new Matrix();
		rotation = new Matrix();

		translation.setTranslate(x, y, z);
		rotation.setRotate(angle, 0.0f, 1.0f, 0.0f);
		// Combines the translation and the y-axis rotation into the model matrix used for the
		// bounding sphere, the smoke positions and tower placement.
		model.multiplyMM(translation, rotation);

		bvSphere = new BVSphere();
		bvSphere.transform(model);
		// The sphere gets the model matrix before its shape is read from the type's .bv file.
		bvSphere.load("buildings/" + type + ".bv");

		animationPlayer = new AnimationPlayer(ti.getAnimationSet().getFps(), 
				ti.getAnimationSet().getFramesNb());

		if (ti.getSmoke1Type() != null) {
			Vector v = new Vector();
			// Smoke positions are given in template space and are mapped through the model matrix
			// to world space.
			model.multiplyMV(v, ti.getSmoke1Position());
			emitter = new EmitterControllerChimney(particleManager, v, ti.getSmoke1Type());
		}
		if (ti.getSmoke2Type() != null) {
			Vector v = new Vector();
			model.multiplyMV(v, ti.getSmoke2Position());
			emitter2 = new EmitterControllerChimney(particleManager, v, ti.getSmoke2Type());
		}
		if (ti.getSmoke3Type() != null) {
			Vector v = new Vector();
			model.multiplyMV(v, ti.getSmoke3Position());
			emitter3 = new EmitterControllerChimney(particleManager, v, ti.getSmoke3Type());
		}

		powerTowers = new ArrayObject();
	}

	// PowerConnection
	
	@Override
	public boolean isProductionOK() {
		// Checked first, so a limited power producer makes production fail even if the transformer
		// is producing.
		PowerProducer powerProducer = getPowerProducer();
		if (powerProducer != null) {
			if (powerProducer.isProductionLimited()) {
				return false;
			}
		}
		
		Transformer transformer = getTransformer();
		if (transformer != null) {
			return transformer.isProducing();
		}
		
		// Reached only when there is neither a power producer nor a transformer.
		return true;
	}

	@Override
	public void connectPowerTower(PowerTower powerTower) {
		powerTowers.add(powerTower);
	}

	@Override
	public int getPowerTowersNb() {
		return powerTowers.size();
	}

	@Override
	public PowerTower getPowerTower(int i) {
		return (PowerTower) powerTowers.get(i);
	}

	// Polymorphism Building

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setSortWeight(float sortWeight) {
		this.sortWeight = sortWeight;
	}

	@Override
	public float getSortWeight() {
		return sortWeight;
	}

	public Vector getColor() {
		return templateIndustry.getColor();
	}

	public float getRadius() {
		return bvSphere.getRadius();
	}

	public Matrix getModel() {
		return model;
	}
	public String getType() {
		return type;
	}
	public AnimationSet getAnimationSet() {
		return templateIndustry.getAnimationSet();
	}
	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}
	public PowerProducer getPowerProducer() {
		return powerProducer;
	}

	public void compute(Map map, PerspectiveCamera camera, float dt) {

		// Example: startMeltdown sets the counter to 2400, so after 2400 resets of
		// meltdownCounterDt the level jumps to 5, the conditions become a single closed condition
		// and the disaster message is posted; from then on isMeltdown is false and this block
		// stops running.
		if (isMeltdown()) {
			meltdownCounterDt -= dt;
			if (meltdownCounterDt <= 0) {
				meltdownCounterDt = 1000000;
				meltdownCounter--;
				if (meltdownCounter <= 0) {

					meltdownLevel = 5;

					conditions.clear();
					conditions.add(new BuildingConditionClosed());

					map.getGame().getMessages().addMessage(
							"nuclear", "Disaster! Nuclear power plant destroyed.", true);
				}
			}
		}

		boolean powerOk = true;
		if (powerProducer != null) {
			powerProducer.compute(dt);
			// A building without a producer counts as powered; one with a producer needs its own
			// power plus its buildings' power to be above zero.
			powerOk = (powerProducer.getPower() + powerProducer.getPowerBuildings()) > 0;
		}
		
		// Without a transformer this stays false, so every emitter receives true as its flag, the
		// same as a closed or unpowered building.
		boolean prodOk = false;
		if (transformer != null) {
			prodOk = transformer.isProducing();
		}
		
		if (emitter != null) {
			emitter.compute(dt, isClosed() || !powerOk || !prodOk);
		}
		if (emitter2 != null) {
			emitter2.compute(dt, isClosed() || !powerOk || !prodOk);
		}
		if (emitter3 != null) {
			emitter3.compute(dt, isClosed() || !powerOk || !prodOk);
		}

		if (!isClosed()) {
			animationPlayer.compute(dt);

			tempV.substract(camera.getLookAt(), getPosition());
			// The edges are passed as full camera range then half of it, so with the usual
			// smoothstep the intensity rises from 0 at the full range to 1 at half the range,
			// measured from the camera's look-at point.
			float intensity = MathUtils.smoothstep(map.getCameraRange(), map.getCameraRange() * 0.5f, tempV.length());

			camera.worldToScreen(tempV, getPosition());
			// Screen x relative to the viewport centre, as a fraction of its width: with a width
			// of 1000 and x of 750 the pan is 0.25, and the centre gives 0.
			float pan = (tempV.x() - camera.getViewportWidth() / 2.0f) / camera.getViewportWidth();


			float gain = intensity * map.getGainCameraAltitude();

			if (musicSource != null) {
				// Gain is the distance intensity times the altitude gain, then scaled down to 30
				// percent.
				musicSource.set(gain * 0.3f, pan);
			}
		}

		// Demand is added once per network, even when several towers link the building to it.
		for (int i = 0; i < getPowerTowersNb(); i++) {
			PowerTower pt = getPowerTower(i);

			PowerNetwork network = pt.getPowerNetwork();
			// Skips tower i when its network was already seen through an earlier tower; each
			// enabled power demander then adds the consumption that matches its level.
			if (network != null && !PowerGrid.isNetworkSeenBefore(this, i)) {
				for (int idemand = 0; idemand < getDemandersNb(); idemand++) {
					Demander demander = getDemander(idemand);
					if (demander.isEnable() && demander.getResource().isPower()) {
						network.addPowerDemandBuilding(PowerGrid.getDemanderPowerConsumption(demander.getLevel()));
					}
				}
			}
		}
	}

	/**
	 * Reports no power as soon as a connected network is disconnected while the building has an
	 * enabled power demander; with no towers, or no such demander, the transformer is set as
	 * powered.
	 */
	public void computeHasPower() {
		// Supplied by power?
		
		for (int i = 0; i < getPowerTowersNb(); i++) {
			PowerTower pt = getPowerTower(i);

			PowerNetwork network = pt.getPowerNetwork();
			if (network != null) {
				for (int idemand = 0; idemand < getDemandersNb(); idemand++) {
					Demander demander = getDemander(idemand);
					if (demander.isEnable() && demander.getResource().isPower()) {
						if (network.isDisconnected()) {
							transformer.setPower(false);
							return;
						}
					}
				}
			}
		}
		
		transformer.setPower(true);
	}
	
	public Transformer getTransformer() {
		return transformer;
	}

	/**
	 * Only stops the smoke emitters; towers, sound and the transformer are left as they are.
	 */
	public void close(ParticleManager particleManager) {
		if (emitter != null) {
			emitter.stop(particleManager);
		}
		if (emitter2 != null) {
			emitter2.stop(particleManager);
		}
		if (emitter3 != null) {
			emitter3.stop(particleManager);
		}
	}

	public float getAngle() {
		return angle;
	}

	public String getUUID() {
		return uuid;
	}

	public void save(PJsonArray buildingsArray) {

		PJson saveIndustry = new PJson();

		if (powerProducer != null) {
			powerProducer.save(saveIndustry);
		}

		conditions.save(saveIndustry);


		// These keys are the ones the static load reads back to rebuild the building through
		// makeIndustry.
		saveIndustry.putString("id", uuid);
		saveIndustry.putString("type", type);
		saveIndustry.putString("building", "industry");
		saveIndustry.putFloat("x", x);
		saveIndustry.putFloat("y", y);
		saveIndustry.putFloat("z", z);
		saveIndustry.putFloat("angle", angle);

		PJson saveTransformer = new PJson();
		// Inputs are written for indexes below getDemandersNb, and outputs for the first three
		// supplier slots that are not null, under the keys output, output2 and output3.
		saveTransformer.putInt("level", transformer.getLevel());

		PJsonArray inputs = new PJsonArray();
		for (int i = 0; i < transformer.getDemandersNb(); i++) {
			TransformerStock ts = transformer.getInput(i);
			PJson rs = new PJson();
			rs.putString("type", ts.getResource().getType());
			rs.putInt("stock", ts.getStock());
			inputs.addObject(rs);
		}
		saveTransformer.putArray("inputs", inputs);

		if (transformer.getSupplier(0) != null) {
			PJson outputPjson = new PJson();
			TransformerStock output = transformer.getOutput(0);
			outputPjson.putString("type", output.getResource().getType());
			outputPjson.putInt("stock", output.getStock());
			saveTransformer.putObject("output", outputPjson);
		}

		if (transformer.getSupplier(1) != null) {
			PJson outputPjson = new PJson();
			TransformerStock output = transformer.getOutput(1);
			outputPjson.putString("type", output.getResource().getType());
			outputPjson.putInt("stock", output.getStock());
			saveTransformer.putObject("output2", outputPjson);
		}

		if (transformer.getSupplier(2) != null) {
			PJson outputPjson = new PJson();
			TransformerStock output = transformer.getOutput(2);
			outputPjson.putString("type", output.getResource().getType());
			outputPjson.putInt("stock", output.getStock());
			saveTransformer.putObject("output3", outputPjson);
		}

		saveIndustry.putObject("transformer", saveTransformer);

		buildingsArray.addObject(saveIndustry);

		if (name != null) {
			saveIndustry.putString("name", name);
		}

		if (getPowerTowersNb() > 0) {

			PJsonArray connectedTowers = new PJsonArray();
			for (int i = 0; i < getPowerTowersNb(); i++) {
				connectedTowers.addString(getPowerTower(i).getUUID());
			}
			saveIndustry.putArray("towers", connectedTowers);
		}

		// Meltdown state is written only while the countdown is above zero.
		if (meltdownCounter > 0) {
			saveIndustry.putFloat("meltdownCounterDt", meltdownCounterDt);
			saveIndustry.putInt("meltdownCounter", meltdownCounter);
			saveIndustry.putInt("meltdownWaterCounter", meltdownWaterCounter);
			saveIndustry.putInt("meltdownLevel", meltdownLevel);
		}
	}

	public static void load(Map map, PJson pjson) {

		String id = pjson.getString("id");
		String type = pjson.getString("type");
		float x = pjson.getFloat("x");
		float y = pjson.getFloat("y");
		float z = pjson.getFloat("z");
		float angle = pjson.getFloat("angle");

		// makeIndustry builds the industry first, so the conditions load with the new instance
		// available.
		BuildingIndustry industry = map.getBuildings().makeIndustry(id, type, x, y, z, angle);
		industry.conditions.load(map, pjson, industry);

		PJson loadTransformer = pjson.getObject("transformer");

		int level = loadTransformer.getInt("level");
		// The transformer is rebuilt from the saved inputs and outputs in their saved order,
		// registered with the economy, and only then attached, which lets setTransformer decide
		// whether a power producer exists.
		Transformer transformer = new Transformer(level);

		PJsonArray inputs = loadTransformer.getArray("inputs");
		for (int i = 0; i < inputs.size(); i++) {
			PJson input = inputs.getObject(i);
			String type2 = input.getString("type");
			transformer.addInput(map.getEconomy().getResourceManager().getResource(type2), input.getInt("stock"));
		}

		PJson output = loadTransformer.getObject("output");
		if (output != null) {
			String type2 = output.getString("type");
			transformer.addOutput(map.getEconomy().getResourceManager().getResource(type2), output.getInt("stock"));
		}
		PJson output2 = loadTransformer.getObject("output2");
		if (output2 != null) {
			String type2 = output2.getString("type");
			transformer.addOutput(map.getEconomy().getResourceManager().getResource(type2), output2.getInt("stock"));
		}
		PJson output3 = loadTransformer.getObject("output3");
		if (output3 != null) {
			String type2 = output3.getString("type");
			transformer.addOutput(map.getEconomy().getResourceManager().getResource(type2), output3.getInt("stock"));
		}
		map.getEconomy().addTransformer(transformer);

		industry.setTransformer(transformer);

		if (pjson.exists("name")) {
			industry.setName(pjson.getString("name"));
		}

		// Must follow setTransformer, because the producer is only created there.
		if (industry.powerProducer != null) {
			industry.powerProducer.load(pjson);
		}

		PJsonArray connectedTowers = pjson.getArray("towers");
		if (connectedTowers != null) {
			for (int i = 0; i < connectedTowers.size(); i++) {
				industry.connectPowerTower(map.getPowerGrid().getPowerTowerByUUID(connectedTowers.getString(i)));
			}
		}
		
		// When the template defines towers but none were saved, new towers are created at the
		// template positions and directions mapped to world space, and each is linked to the
		// industry in both directions.
		if (industry.templateIndustry.getPowerTowersNb() > 0 && industry.powerTowers.size() == 0) {
			Vector v = new Vector();
			Vector dir = new Vector();

			TemplateIndustry ti = industry.templateIndustry;
			for (int i = 0; i < ti.getPowerTowersNb(); i++) {
				industry.getModel().multiplyMV(v, ti.getPowerTowerPos(i));
				industry.getModel().multiplyMV(dir, ti.getPowerTowerDir(i));

				PowerTower pt = map.getPowerGrid().createPowerTower(v, dir, false);
				industry.connectPowerTower(pt);
				pt.connect(industry);
			}
		}
		industry.meltdownCounterDt = pjson.getFloat("meltdownCounterDt");
		industry.meltdownCounter = pjson.getInt("meltdownCounter");
		industry.meltdownWaterCounter = pjson.getInt("meltdownWaterCounter");
		industry.meltdownLevel = pjson.getInt("meltdownLevel");
	}

	public void setTransformer(Transformer transformer) {
		this.transformer = transformer;

		// Logs a notice when the first output has no resource; the next check then calls isPower
		// on that null resource.
		if (transformer != null && transformer.getSupplier(0) != null && transformer.getSupplier(0).getResource() == null) {
			Log.notif("ERR");
		}

		// Only the first supplier is tested, so a power output in the second or third slot creates
		// no producer.
		if (transformer != null && transformer.getSupplier(0) != null && transformer.getSupplier(0).getResource().isPower()) {
			powerProducer = new PowerProducerIndustry(this, templateIndustry);
		}
	}

	// Polymorphism Building
	
	public String getName() {
		// A custom name set through setName or load overrides the template name.
		if (name != null) {
			return name;
		}
		
		return templateIndustry.getName();
	}

	public Vector getPosition() {
		return position;
	}
	public boolean select(Vector rayPosition, Vector rayNormal) {
		return bvSphere.rayIntersection(rayPosition, rayNormal);
	}
	public boolean circleIntersection(float px, float pz, float radius) {
		// Tests the circle against the bounding sphere's footprint on the x-z plane.
		return CircleIntersection.circle(px, pz, radius, bvSphere.getCenter().x(), bvSphere.getCenter().z(), bvSphere.getRadius());
	}
	public boolean isVisible(Visibility visibility) {
		return visibility.canView(bvSphere.getCenter(), bvSphere.getRadius());
	}




	public boolean canLinkStation() {
		return true;
	}

	public BuildingAnimationSet getBuildingAnimationSet() {
		return this;
	}

	public BuildingBlocks getBuildingBlocks() {
		return null;
	}

	public BuildingCity getBuildingCity() {
		return null;
	}

	public BuildingEconomy getBuildingEconomy() {
		return this;
	}
	public BuildingExchange getBuildingExchange() {
		return null;
	}
	public BuildingHQ getBuildingHQ() {
		return null;
	}

	public BuildingIndustry getBuildingIndustry() {
		return this;
	}

	public BuildingStation getBuildingStation() {
		return null;
	}
	public int getLevel() {
		return transformer.getLevel();
	}
	public void setLevel(int level) {
		transformer.setLevel(level);
	}
	public Warehouse getWarehouse() {
		return null;
	}

	public int getVersion() {
		return 0;
	}

	/**
	 * Leaves every field unset; none of the other methods set up the conditions, the template or
	 * the matrices.
	 */
	public BuildingIndustry() {
	}

	/**
	 * Before the conditions are achieved the building reports the conditions' demanders;
	 * afterwards it reports the transformer's, or none if there is no transformer yet.
	 */
	public int getDemandersNb() {
		if (conditions.isAchieved()) {

			if (transformer == null) {
				return 0;
			}

			return transformer.getDemandersNb();
		} else {
			return conditions.getDemandersNb();
		}
	}
	public Demander getDemander(int i) {
		if (conditions.isAchieved()) {
			return transformer.getDemander(i);
		} else {
			return conditions.getDemander(i);
		}
	}

	public int getSuppliersNb() {
		if (conditions.isAchieved()) {

			if (transformer == null) {
				return 0;
			}

			return transformer.getSuppliersNb();
		} else {
			return conditions.getSuppliersNb();
		}
	}

	/**
	 * Follows the same switch as getDemander, and unlike getSuppliersNb it does not check for a
	 * missing transformer.
	 */
	public Supplier getSupplier(int i) {
		if (conditions.isAchieved()) {
			return transformer.getSupplier(i);
		} else {
			return conditions.getSupplier(i);
		}
	}

	public PowerNetwork getPowerNetwork() {
		return null;
	}

	@Override
	public float getRating() {
		return 0;
	}

	public boolean isClosed() {
		return !conditions.isAchieved();
	}

	@Override
	public void setSoundSource(Vector position) {

	}

	@Override
	public BuildingAnimationSet getSecondaryAnimationSet() {
		return null;
	}
	
	/**
	 * Sets level 1 with 100 water steps needed and a 2400-step countdown, shown as "40:00", and
	 * replaces any existing conditions with the meltdown condition.
	 */
	public void startMeltdown(ResourceManager resourceManager) {
		meltdownLevel = 1;
		meltdownWaterCounter = 100;
		meltdownCounter = 2400;
		meltdownCounterDt = 1000000;

		conditions.clear();
		conditions.add(new BuildingConditionMeltdown(this, resourceManager));
		
		map.getGame().getMessages().addMessage(
				"nuclear", "Nuclear reactor *meltdown* is imminent!", true);
	}
	
	/**
	 * Clears the conditions and sets the level to 0, but leaves the counters at their last values.
	 */
	private void stopMeltdown() {
		conditions.clear();
		meltdownLevel = 0;
	}

	/**
	 * True only for levels 1 to 4; a destroyed plant at level 5 or above is no longer melting
	 * down.
	 */
	public boolean isMeltdown() {
		if (isMelted()) {
			return false;
		}
		return meltdownLevel > 0;
	}
	
	public boolean isMelted() {
		return meltdownLevel >= 5;
	}
	
	/**
	 * Example: 2400 steps give "40:00" and 125 give "02:05".
	 */
	public String getMeltdownCounter() {
		int minutes = meltdownCounter / 60;
		int seconds = meltdownCounter % 60;
		
		return String.format("%02d", minutes) +
				":" + String.format("%02d", seconds);
	}

	public String getMeltdownLevel() {
		return "" + meltdownLevel;
	}

	public String getMeltdownWaterCounter() {
		return "" + meltdownWaterCounter;
	}
	
	/**
	 * Each stage resets the countdown to 2400 and asks for more calls (100, then 200, then 400),
	 * so 700 calls in total end the meltdown through stopMeltdown.
	 */
	public void incMeltdownWater() {
		meltdownWaterCounter--;
		if (meltdownWaterCounter <= 0) {
			if (meltdownLevel == 1) {
				map.getGame().getMessages().addMessage(
						"nuclear", "Nuclear reactor *meltdown* is now level 2", true);
				meltdownLevel = 2;

				meltdownWaterCounter = 200;
				meltdownCounter = 2400;
			}
			else if (meltdownLevel == 2) {
				map.getGame().getMessages().addMessage(
						"nuclear", "Nuclear reactor *meltdown* is now level 3", true);
				meltdownLevel = 3;

				meltdownWaterCounter = 400;
				meltdownCounter = 2400;
			}
			else if (meltdownLevel >= 3) {
				map.getGame().getMessages().addMessage(
						"nuclear", "Well done! Nuclear reactor *meltdown* avoided", true);
				
				stopMeltdown();
			}
		}
	}
	
	public BuildingConditions getConditions() {
		return conditions;
	}
}

/*
 * A placed station building, with its geometry, optional refuelling, animation, sound, power
 * output and smoke all built from a TemplateStation. The constructor derives the world matrix, the
 * bounding sphere and the padded footprint box from the position and angle, then creates only the
 * parts the template asks for. Each frame, compute advances the warehouse, refills it when the
 * animation ends, sets sound volume and pan from the camera, and advances the chimney emitters.
 * save writes one JSON object and load rebuilds the station through Buildings.makeStation, then
 * restores its warehouse, fuel depot and tower links. The power network is taken from the first
 * connected tower.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerConnection;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProductionStation;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.EmitterControllerChimney;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.OOB;
import com.telrafen.railroads2.mermaid.intersection.OOBIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.Random;

public class BuildingStation implements Building, BuildingBlocks, BuildingAnimationSet, PowerConnection {

	private float sortWeight;
	
	/**
	 * Null until setSoundSource is called; while null, the audio in compute is placed at the
	 * building position instead.
	 */
	private Vector soundSource;
	
	private Warehouse warehouse;
	
	private Map map;
	
	String uuid;
	
	private Vector position;
	
	private TemplateStation templateStation;
	
	private Building linkedBuilding;
	
	/**
	 * Kept separately from position so that save can write them and upgrade can rebuild the
	 * building block at the same place.
	 */
	private float x, y, z, angle;
	
	// link with the railway
	private ArrayObject segments;
	
	private BuildingBlock buildingBlock;
	private BVSphere bvSphere;
	private OOB bvOOB;
	/**
	 * Translation times rotation about Y, so template-local points are rotated around the station
	 * origin and then moved to its position; the smoke emitter positions and the footprint box use
	 * it.
	 */
	private Matrix model;
	/**
	 * Scratch vectors reused by compute and circleIntersection, so those calls allocate nothing.
	 */
	private Vector temp, temp2;
	
	/**
	 * Either a RefuelerCoal or the same object as fuelDepot; both stay null when the template
	 * refuels neither fuel.
	 */
	private Refueler refueler;
	private FuelDepot fuelDepot;
	
	private AnimationPlayer animationPlayer;
	
	private AudioSource audioSource;
	
	/**
	 * Filled only by connectPowerTower; the first entry decides getPowerNetwork and save writes
	 * the towers in this order.
	 */
	private ArrayObject powerTowers;
	
	private PowerProducer powerProducer;
	
	private EmitterControllerChimney emitter;
	private EmitterControllerChimney emitter2;
	
	
	public BuildingStation(PowerGrid powerGrid, AudioPool audioPool, Map map, String uuid, TemplateStation templateStation, Building linkedBuilding, float x, float y, float z, float angle) {
		this.map = map;
		this.uuid = uuid;
		
		powerGrid.registerPowerConnection(this);
		
		position = new Vector(x, y, z, 1.0f);
		this.templateStation = templateStation;
		this.linkedBuilding = linkedBuilding;
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
		segments = new ArrayObject();
		
		buildingBlock = new BuildingBlock(templateStation.getTemplateBuildingBlock(), x, y, z, angle);
		
		bvSphere = new BVSphere();
		// The file name comes from the template type, so a type of "coalstation1" loads
		// "buildings/coalstation1.bv"; the sphere is then moved into world space by the block's
		// model.
		bvSphere.load("buildings/"+getType()+".bv");
		bvSphere.transform(buildingBlock.getModel());
		
		bvOOB = new OOB();
		bvOOB.load("buildings/"+getType()+".oob");

		Matrix mt = new Matrix();
		mt.setTranslate(position);
		
		Matrix mr = new Matrix();
		mr.setRotate(angle, 0, 1, 0);
		
		model = new Matrix();
		model.multiplyMM(mt, mr);
		
		// Keeps the loaded centre in x and z, sets the y centre to 0, pads both horizontal
		// half-widths by 0.5 and sets a huge vertical half-height. A loaded half-width of 2
		// becomes 2.5, and circleIntersection becomes a ground footprint test that ignores height.
		bvOOB.set(bvOOB.getCx(), 0, bvOOB.getCz(), 0.5f+bvOOB.getHalfWidth(0), 1000000, 0.5f+bvOOB.getHalfWidth(2));				
		bvOOB.setModel(model, true);
		
		temp = new Vector();
		temp2 = new Vector();
		
		// Coal is checked first, so a template allowing both fuels gets only a coal refueler and
		// fuelDepot stays null.
		if (templateStation.canRefuelCoal()) {
			refueler = new RefuelerCoal(map, templateStation.getRefuelingSpeed());
			
		} else if (templateStation.canRefuelDiesel()) {
			fuelDepot = new FuelDepot(map, templateStation.getRefuelingSpeed(), templateStation.getMaxDiesel(), templateStation.getMaxBioDiesel());
			refueler = fuelDepot;
		}
	
		if (templateStation.getAnimationSet() != null) {
			animationPlayer = new AnimationPlayer(templateStation.getAnimationSet().getFps(), templateStation.getAnimationSet().getFramesNb());
			// Without repeat, compute can see the end of each cycle and restart it by hand. The
			// random start time puts stations of the same type at different points in their
			// cycles.
			animationPlayer.setRepeat(false);
			animationPlayer.setTime(Random.randomFloat(0.0f, animationPlayer.getDuration()));
		}
		
		if (templateStation.getAudio() != null) {
			audioSource = audioPool.createAudioSource(templateStation.getAudio(), true);
		}
		
		powerTowers = new ArrayObject();
		
		// A zero or negative output leaves powerProducer null.
		if (templateStation.getPowerOutput() > 0) {
			powerProducer = new PowerProductionStation(templateStation.getPowerOutput());
		}
		
		if (templateStation.getSmoke1Type() != null) {
			
			Vector pos = new Vector();
			// The template gives the smoke point in station space; the model matrix turns it into
			// a world position for the emitter.
			model.multiplyMV(pos, templateStation.getSmoke1Position());
			
			emitter = new EmitterControllerChimney(map.getParticleManager(), pos, templateStation.getSmoke1Type());
		
		}
		
		if (templateStation.getSmoke2Type() != null) {	
				
			Vector pos = new Vector();
			model.multiplyMV(pos, templateStation.getSmoke2Position());
			
			emitter2 = new EmitterControllerChimney(map.getParticleManager(), pos, templateStation.getSmoke2Type());
		}
	}
	
	
	/**
	 * Only the chimney emitters are stopped and the looping audio source released here. Segments,
	 * trains and power towers are handled by DeleteStationHelper.
	 */
	public void destroy() {		
		if (emitter != null) {
			emitter.stop(map.getParticleManager());
		}
		
		if (emitter2 != null) {
			emitter2.stop(map.getParticleManager());
		}		
		
		if (audioSource != null) {
			audioSource.release();
			audioSource = null;
		}
	}	
	
	
	public boolean isElectrified() {
		return templateStation.isElectrified();
	}	
	
	
	public boolean hasGroupedTracks() {
		return templateStation.hasGroupedTracks();
	}
	
	
	@Override
	public void setSoundSource(Vector p) {
		// Allocated on the first call only, and later calls reuse the same vector.
		if (soundSource == null) {
			soundSource = new Vector();
		}
		
		soundSource.set(p);
	}


	@Override
	public AnimationSet getAnimationSet() {
		return templateStation.getAnimationSet();
	}


	@Override
	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}


	@Override
	public Matrix getModel() {
		return model;
	}


	public FuelDepot getFuelDepot() {
		return fuelDepot;
	}
	
	
	public boolean isFuelDepot() {
		return templateStation.canRefuelDiesel();
	}
	
	
	public boolean isCoalDepot() {
		return templateStation.canRefuelCoal();
	}
	
	
	public Refueler getRefueler() {
		return refueler;
	}


	@Override
	public PowerProducer getPowerProducer() {
		return powerProducer;
	}


	@Override
	public PowerNetwork getPowerNetwork() {
		// Returns null while no tower is connected.
		if (getPowerTowersNb() > 0) {
			return getPowerTower(0).getPowerNetwork();
		}
		
		return null;
	}
	
	public float getAngle() {
		return angle;
	}
	
	
	public boolean canStartRoute() {
		return templateStation.canStartRoute();
	}
	
	
	public boolean shouldStop() {
		return templateStation.shouldStop();
	}
	
	
	@Override
	public void setSortWeight(float p) {
		sortWeight = p;
	}
	
	
	@Override
	public float getSortWeight() {
		return sortWeight;
	}
	
	
	public int getRefuelingSpeed() {
		return this.templateStation.getRefuelingSpeed();
	}
	
	
	public int getWarehouseSize() {
		return this.templateStation.getWarehouseSize();
	}
	
	
	@Override
	public float getRadius() {
		return bvSphere.getRadius();
	}
	
	
	public boolean canLoadCars() {
		return templateStation.canLink();
	}
	
	
	@Override
	public BuildingAnimationSet getSecondaryAnimationSet() {	
		// The station serves as its own secondary animation set, but only when its template had an
		// animation.
		if (animationPlayer != null) {
			return this;
		}
		
		return null;
	}


	/**
	 * The index is ignored, because the station has exactly one block.
	 */
	@Override
	public BuildingBlock getBuildingBlock(int i) {
		return buildingBlock;
	}


	@Override
	public int getBuildingBlocksNb() {
		return 1;
	}


	public void addSegment(Segment segment) {
		segments.add(segment);
	}


	public Segment getSegment(int i) {
		return (Segment) segments.get(i);
	}
	
	
	public int getPrice() {
		return templateStation.getPrice();
	}
	
	
	@Override
	public void compute(Map map, PerspectiveCamera camera, float dt) {
		if (warehouse != null) {
			warehouse.compute(dt);
		}
		
		if (animationPlayer != null) {
			animationPlayer.compute(dt);
			
			// Each finished animation cycle loads five items of the template's stock resource at
			// the station position, and the restart starts the next cycle. Without a warehouse the
			// animation still loops but adds nothing.
			if (animationPlayer.isEnded()) {
				
				if (warehouse != null) {
					
					warehouse.loadItem(map.getEconomy().getResourceManager().getResource(templateStation.getWarehouseStock()), getPosition(), 0.0f);
					warehouse.loadItem(map.getEconomy().getResourceManager().getResource(templateStation.getWarehouseStock()), getPosition(), 0.0f);
					warehouse.loadItem(map.getEconomy().getResourceManager().getResource(templateStation.getWarehouseStock()), getPosition(), 0.0f);
					warehouse.loadItem(map.getEconomy().getResourceManager().getResource(templateStation.getWarehouseStock()), getPosition(), 0.0f);
					warehouse.loadItem(map.getEconomy().getResourceManager().getResource(templateStation.getWarehouseStock()), getPosition(), 0.0f);
				}
				
				animationPlayer.restart();
			}
		}
		
		if (audioSource != null) {
			if (soundSource == null) {
				// The distance from the camera look-at point, not from the camera eye, sets the
				// gain below.
				temp.substract(camera.getLookAt(), getPosition());
			} else {
				temp.substract(camera.getLookAt(), soundSource);
			}

			// The smoothstep edges are the full camera range and half of it, passed in that order,
			// and the measured distance is the input.
			float gain1 = MathUtils.smoothstep(map.getCameraRange(), map.getCameraRange() * 0.5f, temp.length());
			
			if (soundSource == null) {
				// temp is reused and now holds the screen position of the sound source.
				camera.worldToScreen(temp, getPosition());
			} else {
				camera.worldToScreen(temp, soundSource);
			}
			
			// Gives -0.5 at the left edge, 0 at the centre and +0.5 at the right edge; for a
			// viewport 1000 wide and a screen x of 750, the pan is 0.25.
			float pan = (temp.x() - camera.getViewportWidth() / 2.0f) / camera.getViewportWidth();
			
			// The volume is scaled by the camera altitude gain and then by 0.3 when applied. A
			// result of zero or below stops the source rather than playing it silently.
			float volume = gain1 * map.getGainCameraAltitude();
			
			if (audioSource != null) {
				if (volume > 0) {
					audioSource.setVolume(volume * 0.3f, pan);
					audioSource.start();	
				} else {
					audioSource.stop();
				}
			}			
		}
		
		if (emitter != null) {
			emitter.compute(dt, false);
		}
		
		if (emitter2 != null) {
			emitter2.compute(dt, false);
		}		
	}
	
	
	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}
	
	
	public Warehouse getWarehouse() {
		return this.warehouse;
	}
	

	@Override
	public String getUUID() {
		return uuid;
	}

	
	@Override
	public int getVersion() {
		// The saved JSON carries no version field.
		return 0;
	}


	@Override
	public void save(PJsonArray array) {
		PJson json = new PJson();
		
		json.putString("id", uuid);
		json.putString("building", "station");
		json.putString("type", templateStation.getType());
		json.putFloat("x", x);
		json.putFloat("y", y);
		json.putFloat("z", z);
		json.putFloat("angle", angle);
		
		// The "target" key is written only when a linked building exists; load resolves it through
		// getBuildingByUUID.
		if (linkedBuilding != null) {
			json.putString("target", linkedBuilding.getUUID());
		}
		
		if (warehouse != null) {
			PJson jsonWarehouse = new PJson();
			warehouse.save(jsonWarehouse);
			json.putObject("warehouse", jsonWarehouse);
		}
		
		array.addObject(json);
		
		// The fuel depot writes its fields into the station's own object rather than a nested one,
		// and load passes that same object to FuelDepot.load.
		if (fuelDepot != null) {
			fuelDepot.save(json);
		}
		
		if (getPowerTowersNb() > 0) {
			PJsonArray jtowers = new PJsonArray();
			
			for (int i=0; i<getPowerTowersNb(); i++) {
				// Towers are stored by UUID, and load resolves them through
				// PowerGrid.getPowerTowerByUUID, so the towers must already be loaded.
				jtowers.addString(getPowerTower(i).getUUID());
			}
			
			json.putArray("towers", jtowers);
		}
	}
	
	
	public static void load(Buildings buildings, PowerGrid powerGrid, PJson json) {		
		BuildingStation station = buildings.makeStation(
				json.getString("id"),
				json.getString("type"), 
				json.getFloat("x"), 
				json.getFloat("y"), 
				json.getFloat("z"), 
				json.getFloat("angle"), 
				buildings.getBuildingByUUID(json.getString("target")));
		
		// The warehouse is restored only when makeStation gave the new station one.
		if (station.getWarehouse() != null) {
			station.getWarehouse().load(json.getObject("warehouse"));
		}
		
		if (station.getFuelDepot() != null) {
			station.getFuelDepot().load(json);
		}
		
		PJsonArray jtowers = json.getArray("towers");
		
		// The "towers" array is optional and is written only when at least one tower was
		// connected.
		if (jtowers != null) {
			for (int i=0; i<jtowers.size(); i++) {
				
				PowerTower tower = powerGrid.getPowerTowerByUUID(jtowers.getString(i));				
				station.connectPowerTower(tower);
			}
		}
		
	}


	@Override
	public boolean canLinkStation() {
		return false;
	}


	public boolean canUpgrade(Research research) {
		// Each listed type can be upgraded once the research block of the next tier is researched,
		// for example "coalstation2" once "coalstation3" is done. Types not listed here, such as
		// "coalstation4" or "fueldepot3", always return false.
		if (getType().equals("coalstation1") && research.getResearchBlock("coalstation2").isResearched()) {
			return true; 
		}
		
		if (getType().equals("coalstation2") && research.getResearchBlock("coalstation3").isResearched()) {
			return true; 
		}
		
		if (getType().equals("coalstation3") && research.getResearchBlock("coalstation4").isResearched()) {
			return true; 
		}
		
		if (getType().equals("coalingtower1") && research.getResearchBlock("coalingtower2").isResearched()) {
			return true; 
		}
		
		if (getType().equals("fueldepot1") && research.getResearchBlock("fueldepot2").isResearched()) {
			return true; 
		}
		
		if (getType().equals("fueldepot2") && research.getResearchBlock("fueldepot3").isResearched()) {
			return true; 
		}
		
		if (getType().equals("warehouse2") && research.getResearchBlock("warehouse3").isResearched()) {
			return true; 
		}
				
		if (getType().equals("substation1") && research.getResearchBlock("substation2").isResearched()) {
			return true; 
		}
				
		if (getType().equals("substation2") && research.getResearchBlock("substation3").isResearched()) {
			return true; 
		}
		
		if (getType().equals("substation3") && research.getResearchBlock("substation4").isResearched()) {
			return true; 
		}
	
		if (getType().equals("balancer2") && research.getResearchBlock("balancer3").isResearched()) {
			return true; 
		}

		if (getType().equals("balancer3") && research.getResearchBlock("balancer4").isResearched()) {
			return true; 
		}
		
		return false;
	}


	/**
	 * Swaps in the new template and reloads the block, the bounding sphere and the footprint box
	 * for the new type, keeping the position and angle. The same 0.5 padding and tall box as in
	 * the constructor are applied.
	 */
	public void upgrade(TemplateStation node) {
		templateStation = node;
		
		buildingBlock = new BuildingBlock(templateStation.getTemplateBuildingBlock(), x, y, z, angle);
		
		bvSphere = new BVSphere();
		bvSphere.load("buildings/"+getType()+".bv");
		bvSphere.transform(buildingBlock.getModel());
		
		bvOOB = new OOB();
		bvOOB.load("buildings/"+getType()+".oob");

		Matrix mt = new Matrix();
		mt.setTranslate(position);
		
		Matrix mr = new Matrix();
		mr.setRotate(angle, 0, 1, 0);
		
		Matrix model = new Matrix();
		model.multiplyMM(mt, mr);
		
		bvOOB.set(bvOOB.getCx(), 0, bvOOB.getCz(), 0.5f+bvOOB.getHalfWidth(0), 1000000, 0.5f+bvOOB.getHalfWidth(2));				
		bvOOB.setModel(model, true);
	}


	@Override
	public String getName() {
		return templateStation.getName();
	}


	@Override
	public String getType() {
		return templateStation.getType();
	}

	
	@Override
	public BuildingStation getBuildingStation() {
		return this;
	}

	
	@Override
	public BuildingCity getBuildingCity() {
		return null;
	}


	@Override
	public BuildingExchange getBuildingExchange() {
		return null;
	}


	@Override
	public BuildingIndustry getBuildingIndustry() {
		return null;
	}

	
	@Override
	public BuildingEconomy getBuildingEconomy() {
		return null;
	}


	@Override
	public BuildingHQ getBuildingHQ() {
		return null;
	}

	
	@Override
	public BuildingBlocks getBuildingBlocks() {
		return this;
	}


	@Override
	public BuildingAnimationSet getBuildingAnimationSet() {
		return null;
	}


	/**
	 * The count comes from the template's track count.
	 */
	public int getSegmentsNb() {
		return templateStation.getTracksNb();
	}
		
	
	public Vector getTrackStart(int i) {
		return templateStation.getTrackStart(i);
	}
	
	
	public Vector getTrackEnd(int i) {
		return templateStation.getTrackEnd(i);
	}
	
	
	@Override
	public Vector getPosition() {
		return position;
	}


	@Override
	public boolean select(Vector origin, Vector target) {
		return bvSphere.rayIntersection(origin, target);
	}


	@Override
	public boolean circleIntersection(float cx, float cz, float r) {
		// The circle is tested as a sphere at ground level against the padded, tall footprint box.
		temp.set(cx, 0, cz, 1);
		return OOBIntersection.sphere(bvOOB, temp, r, temp2);
	}
	
	
	@Override
	public boolean isVisible(Visibility visibility) {
		return visibility.canView(bvSphere.getCenter(), bvSphere.getRadius());
	}


	public Building getLinkedBuilding() {
		return linkedBuilding;
	}


	public void setLinkedBuilding(Building linkedBuilding) {
		this.linkedBuilding = linkedBuilding;
	}


	@Override
	public void connectPowerTower(PowerTower tower) {
		// No duplicate check is made, so connecting the same tower twice lists it twice.
		powerTowers.add(tower);
	}	
	
	
	@Override
	public int getPowerTowersNb() {
		return powerTowers.size();
	}	
	
	
	@Override
	public PowerTower getPowerTower(int i) {
		return (PowerTower) powerTowers.get(i);
	}

}

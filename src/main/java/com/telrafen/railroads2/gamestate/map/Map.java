package com.telrafen.railroads2.gamestate.map;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.TemplateBuildableBuilding;
import com.telrafen.railroads2.gamestate.buildings.TemplateStation;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.game.Game;
import com.telrafen.railroads2.gamestate.game.generator.Generator;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.types.Color;

/**
 * One running map: it owns every part of the game state, builds them from the game config, loads
 * and saves them as the map JSON, and runs the simulation. computeFixed moves trains and particles
 * in fixed steps, computeVariable runs the buildings, the sky and the game clock once a frame.
 */
public class Map {

	/**
	 * Station types and the type each one is upgraded to.
	 */
	private static final String[] UPGRADES = {
		"coalstation1", "coalstation2",
		"coalstation2", "coalstation3",
		"coalstation3", "coalstation4",
		"coalingtower1", "coalingtower2",
		"fueldepot1", "fueldepot2",
		"fueldepot2", "fueldepot3",
		"warehouse2", "warehouse3",
		"substation1", "substation2",
		"substation2", "substation3",
		"substation3", "substation4",
		"balancer2", "balancer3",
		"balancer3", "balancer4"
	};
	
	private AudioPool audioPool;
	private MusicPool musicPool;
	
	private Sky sky;
	private ParticleManager particleManager;
	private Lights lights;
	private Landscape landscape;
	private Economy economy;
	private Game game;
	private PowerGrid powerGrid;
	private Railways railways;
	private Biomes biomes;
	private Buildings buildings;
	private Trains trains;
	
	private Camera camera;
	
	/**
	 * 1 at normal speed, 3 at fast speed, 0 when paused.
	 */
	private int timeScale;
	/**
	 * timeScale times the last frame's dt; it is zero while paused, so the buildings and the game
	 * clock stand still.
	 */
	private float gameDt;
	/**
	 * Water offset that grows by a thousandth of gameDt, kept in 0..10000 by the modulo.
	 */
	private float waterDec;
	
	private Vector waterColorVector;
	private Color waterColor;
	
	private float cameraRange;
	private float gainCameraAltitude;
	
	private float windAngle;
	private float windTarget;
	private float windDt;
	
	/**
	 * Scratch vectors shared by computeVariable, buildBuilding and createStationSwitch; each use
	 * sets them before reading, so the map must not be driven from two threads at once.
	 */
	private Vector pos, dir, side, up, xAxis;
	
	/**
	 * The scene is null for maps that are only viewed.
	 */
	public Map(SceneMap scene, PJson json, AudioPool audioPool, MusicPool musicPool) {
		this.audioPool = audioPool;
		this.musicPool = musicPool;
		
		// Parts are made in the order they need each other: buildings take the particles, the
		// audio pool and the messages of the game.
		sky = new Sky();
		particleManager = new ParticleManager(sky, json);
		lights = new Lights();
		landscape = new Landscape();
		economy = new Economy(this, json);
		game = new Game(scene, this);
		powerGrid = new PowerGrid(this);
		railways = new Railways(this, economy.getPlayer(), json);
		biomes = new Biomes();
		buildings = new Buildings(json, this, economy, biomes, landscape, game.getMessages());
		trains = new Trains(json, this);
		
		camera = new Camera();
		
		// Starts at normal speed; the scratch vectors below are allocated once and reused.
		timeScale = 1;
		
		pos = new Vector();
		dir = new Vector();
		side = new Vector();
		up = new Vector();
		xAxis = new Vector();
	}
	
	private void clear() {
		economy.clear();
		landscape.clear();
		biomes.clear();
		powerGrid.clear();
		railways.clear();
		buildings.clear();
		trains.clear();
		particleManager.clear();
	}
	
	/**
	 * Order matters: power towers before the buildings that connect to them, buildings before the
	 * railways whose segments name stations, trains before the locks they hold, the game last.
	 * withScenario makes the scenario the game names.
	 */
	public void load(PJson json, boolean withScenario) {
		clear();
		
		PJson powerGridJson = json.getObject("powerGrid");
		// Without a powerGrid object the grid stays as clear() left it.
		if (powerGridJson != null) {
			powerGrid.load(powerGridJson);
		}
		
		economy.load(json.getObject("economy"));
		landscape.load(json.getObject("landscape"));
		buildings.load(json.getObject("buildings"), economy, powerGrid);
		railways.load(json.getObject("railways"), buildings);
		trains.load(json.getObject("trains"), this);
		railways.loadLocks(json.getObject("railways"));
		biomes.load(json.getObject("biomes"));
		game.load(json.getObject("game"), withScenario);
		
		// Run only after every part and the game are loaded.
		trains.relockAll();
		economy.computeScores();
		
		// A JSON without waterColor gives a null colour.
		setWaterColor(json.getVector("waterColor"));
		
		economy.getLoans().update();
		// Runs last, once the buildings and towers it joins are all loaded.
		powerGrid.loadConnections();
	}
	
	public void save(PJson json) {
		PJson part = new PJson();
		landscape.save(part);
		json.putObject("landscape", part);
		
		part = new PJson();
		biomes.save(part);
		json.putObject("biomes", part);
		
		part = new PJson();
		economy.save(part);
		json.putObject("economy", part);
		
		part = new PJson();
		railways.save(part);
		json.putObject("railways", part);
		
		part = new PJson();
		buildings.save(part);
		json.putObject("buildings", part);
		
		part = new PJson();
		trains.save(part);
		json.putObject("trains", part);
		
		part = new PJson();
		game.save(part);
		json.putObject("game", part);
		
		// Written only when set, so a map without a colour loads back without one.
		if (waterColorVector != null) {
			json.putVector("waterColor", waterColorVector);
		}
		
		part = new PJson();
		powerGrid.save(part);
		json.putObject("powerGrid", part);
	}
	
	private void setWaterColor(Vector v) {
		waterColorVector = v;
		waterColor = null;
		
		// Given in 0..255 like the features' water colours, and made linear the same way.
		if (v != null) {
			waterColor = new Color(v.x(), v.y(), v.z(), v.w());
			waterColor.gamma();
		}
	}
	
	public void generate(Generator generator, SceneMap scene) {
		clear();
		
		generator.init(this);
		generator.generateLandscape(this);
		generator.generateFeatures(this);
		generator.generateBiomes(this);
		generator.generateEconomy(this);
		economy.generate(buildings);
		generator.generateGoals(this, scene);
		
		// What load does for a saved map.
		buildings.addDefaultBuildables();
		game.getResearch().update();
		trains.buildCarLists();
		economy.computeScores();
		economy.getLoans().update();
		powerGrid.createPowerNetworks();
	}
	
	/**
	 * Runs timeScale steps of dt each, so fast speed moves the trains three times as far and a
	 * paused map does not move.
	 */
	public void computeFixed(float dt, PerspectiveCamera perspectiveCamera, float dayTime, float screenWidth, float screenHeight) {
		// The loop runs zero times while paused, so power, trains, particles and wind all stand
		// still.
		for (int i = 0; i < timeScale; i++) {
			powerGrid.initCompute();
			
			// Trains switch their lights on at night.
			lights.init(!sky.isDay());
			trains.compute(perspectiveCamera, lights, dt);
			
			particleManager.compute(camera, dt);
			
			powerGrid.compute(dt);
			
			// The wind turns toward its target by 1e-5 degree per unit of time, and stops within a
			// degree of it.
			if (PMath.abs(windAngle - windTarget) > 1f) {
				// For example dt = 10000 moves the angle by 0.1 degree per step.
				if (windAngle > windTarget) {
					windAngle -= 1e-5f * dt;
				} else {
					windAngle += 1e-5f * dt;
				}
			}
		}
	}
	
	/**
	 * Once a frame: the camera values the sounds use, the sky, the buildings, the power of the
	 * industries and the game clock, which runs on dt times the speed.
	 */
	public void computeVariable(float dt, PerspectiveCamera perspectiveCamera, float dayTime, float screenWidth, float screenHeight) {
		perspectiveCamera.updateCamera(camera);
		
		powerGrid.initComputeBuildings();
		
		// The range is the distance from the eye to where the bottom left corner of the screen
		// meets the plane y = 4.
		perspectiveCamera.screenToWorld(pos, dir, 0, screenHeight);
		// Scales dir so that pos + dir reaches y = 4; from pos.y = 104 with dir.y = -0.5 the
		// factor is 200.
		dir.multiply(-(pos.y() - 4f) / dir.y());
		pos.add(dir);
		// Set exactly, dropping the rounding error from the scaling.
		pos.y(4f);
		cameraRange = Vector.distance(pos, perspectiveCamera.getPosition());
		
		// 1 up to an altitude of 62, falling to 0 at 250.
		float low = PMath.pow(4.032258f, -2f);
		// low is (250 / 62)^-2, about 0.0615, so an altitude of 250 gives 0; at 124 the gain is
		// (0.25 - 0.0615) / 0.9385, about 0.20.
		gainCameraAltitude = MathUtils.clamp((PMath.pow(perspectiveCamera.getPosition().y() / 62f, -2f) - low) / (1f - low), 0f, 1f);
		
		// Gets the raw dt, so it runs at the same rate at any speed and while paused.
		economy.computeSpeedIndependant(dt);
		
		gameDt = timeScale * dt;
		waterDec = (gameDt * 0.001f + waterDec) % 10000f;
		
		sky.update(dayTime, perspectiveCamera, screenWidth, screenHeight, windAngle);
		
		buildings.compute(perspectiveCamera, gameDt);
		
		// The disconnected networks are found before the buildings read whether they have power.
		powerGrid.computeDisconnected();
		buildings.computeHasPower();
		
		game.compute(gameDt);
		
		// A new wind direction every 3e7 to 1e8 units of game time.
		windDt -= gameDt;
		// windDt starts at 0 and does not change while paused, so the first unpaused frame picks a
		// target.
		if (windDt < 0) {
			windDt = Random.randomFloat(3e7f, 1e8f);
			windTarget = Random.randomFloat(-180f, 180f);
		}
	}
	
	public void setFastspeed(boolean fast) {
		timeScale = fast ? 3 : 1;
	}
	
	public void setPause() {
		timeScale = 0;
	}
	
	public float getGameDt() {
		return gameDt;
	}
	
	/**
	 * Places a station with its tracks and power towers, or the HQ, and charges its price.
	 */
	public void buildBuilding(String type, Vector position, float angle, Building target) {
		TemplateBuildableBuilding template = buildings.getBuildableBuilding(type);
		
		// A type that is neither a station nor the HQ builds nothing here.
		if (template.isStation()) {
			BuildingStation station = buildings.createStation(type, position.x(), position.y(), position.z(), angle, target);
			TemplateStation templateStation = buildings.getTemplateStation(type);
			
			for (int i = 0; i < templateStation.getTracksNb(); i++) {
				buildStationTrack(station, templateStation, i);
			}
			
			for (int i = 0; i < templateStation.getPowerTowersNb(); i++) {
				// Tower positions and directions are given in the station's model space.
				station.getModel().multiplyMV(pos, templateStation.getPowerTowerPos(i));
				station.getModel().multiplyMV(dir, templateStation.getPowerTowerDir(i));
				PowerTower tower = powerGrid.createPowerTower(pos, dir, false);
				station.connectPowerTower(tower);
				tower.connect(station);
			}
			
			// A station that stocks a resource opens half full.
			if (templateStation.getWarehouseStock() != null && station.getWarehouse() != null) {
				Resource resource = economy.getResourceManager().getResource(templateStation.getWarehouseStock());
				// Each item starts with the station as its load position and a delivery time of 0.
				for (int i = 0; i < station.getWarehouse().getMaxStock() / 2; i++) {
					station.getWarehouse().loadItem(resource, station.getPosition(), 0);
				}
			}
			
			// Rebuilt after the towers are linked both ways, so the new station joins a network.
			powerGrid.createPowerNetworks();
		} else if (template.isHq()) {
			buildings.createHq(position, angle);
			
			// One call records the expense in the income statement, and the other moves the money.
			economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -template.getPrice());
			economy.getPlayer().changeMoney(-template.getPrice(), buildings.getHQPosition(), 0);
		}
	}
	
	/**
	 * Builds the tracks the next tier adds, then swaps the template and charges it.
	 */
	public void upgradeStation(Building building) {
		BuildingStation station = building.getBuildingStation();
		
		TemplateStation template = null;
		// Even entries are current types and odd ones their next tier; a type not listed leaves
		// template null and nothing is upgraded.
		for (int i = 0; i < UPGRADES.length; i += 2) {
			if (UPGRADES[i].equals(station.getType())) {
				template = buildings.getTemplateStation(UPGRADES[i + 1]);
			}
		}
		
		if (template == null) {
			return;
		}
		
		// Only the tracks past the station's current segment count are built; with 2 segments and
		// 4 template tracks, tracks 2 and 3 are built.
		for (int i = station.getSegmentsNb(); i < template.getTracksNb(); i++) {
			buildStationTrack(station, template, i);
		}
		
		// The template is swapped only after the new tracks exist; those tracks were built from
		// the new template passed in.
		buildings.upgradeStation(station, template);
		
		powerGrid.createPowerNetworks();
	}
	
	private void buildStationTrack(BuildingStation station, TemplateStation template, int i) {
		Matrix model = station.getModel();
		
		Switch from = createStationSwitch(model, template.getTrackStart(i));
		Switch to = createStationSwitch(model, template.getTrackEnd(i));
		
		railways.createStationTrack(landscape.getTerrain(), biomes, from, from.shouldStartDirect(to.getPos()), to, to.shouldEndDirect(from.getPos()), -1, station, 0, template.isElectrified());
	}
	
	/**
	 * The switch sits 0.35 above the bedrock and points along the station's x axis, following the
	 * slope.
	 */
	private Switch createStationSwitch(Matrix model, Vector trackPos) {
		Terrain terrain = landscape.getTerrain();
		
		model.multiplyMV(pos, trackPos);
		// w = 0, so the station's translation does not move the axis.
		xAxis.set(1, 0, 0, 0);
		model.multiplyMV(dir, xAxis);
		pos.y(terrain.getBedRockHeight(pos.x(), pos.z()) + 0.35f);
		
		// side is horizontal and perpendicular to the station's axis; side × normal then gives a
		// direction that follows the slope.
		Vector normal = terrain.getBedRockGrid().getNormal(pos.x(), pos.z());
		up.set(0, 1, 0, 0);
		side.cross(up, dir);
		side.normalize();
		dir.cross(side, normal);
		dir.normalize();
		
		return railways.createSwitch("", railways.createUUID(), pos, dir, true);
	}
	
	/**
	 * False when the map holds an industry of a package the player has not bought.
	 */
	public boolean isPurchased() {
		return buildings.isPurchased();
	}
	
	public AudioPool getAudioPool() {
		return audioPool;
	}
	
	public MusicPool getMusicPool() {
		return musicPool;
	}
	
	public Sky getSky() {
		return sky;
	}
	
	public ParticleManager getParticleManager() {
		return particleManager;
	}
	
	public Lights getLights() {
		return lights;
	}
	
	public Landscape getLandscape() {
		return landscape;
	}
	
	public Economy getEconomy() {
		return economy;
	}
	
	public Game getGame() {
		return game;
	}
	
	public PowerGrid getPowerGrid() {
		return powerGrid;
	}
	
	public Railways getRailways() {
		return railways;
	}
	
	public Biomes getBiomes() {
		return biomes;
	}
	
	public Buildings getBuildings() {
		return buildings;
	}
	
	public Trains getTrains() {
		return trains;
	}
	
	/**
	 * The camera as it was at the last computeVariable.
	 */
	public Camera getCamera() {
		return camera;
	}
	
	public float getCameraRange() {
		return cameraRange;
	}
	
	public float getGainCameraAltitude() {
		return gainCameraAltitude;
	}
	
	public float getWaterDec() {
		return waterDec;
	}
	
	/**
	 * Null when the map names no water colour.
	 */
	public Color getWaterColor() {
		return waterColor;
	}
	
	public int getWidth() {
		return landscape.getWidth();
	}
	
	public int getHeight() {
		return landscape.getHeight();
	}
}

/*
 * Keeps the registry of every building on the map, together with the templates loaded from config:
 * industries, cities, stations, plus the HQ. It also holds the catalog of buildable templates that
 * the player can place. Public create* methods handle the gameplay side effects, such as sound,
 * money, biome clearing and power towers. They then call make* methods, which save loading also
 * uses. The make* methods end in makeBuilding, which levels the terrain and indexes the building
 * by UUID. The constructor must load config before any template lookup. load expects a freshly
 * cleared registry, rebuilds the buildable catalog and then trims it to the saved list.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayInteger;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.SetObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.game.Messages;
import com.telrafen.railroads2.gamestate.game.generator.BuildingSpot;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.tools.Path;

public class Buildings
{
	/**
	 * Buildable type names read from a save; stays null until load finds a "buildables" array, and
	 * save writes it back only when it is non-null.
	 */
	private ArrayObject buildables;	
	/**
	 * Change counter raised by every add, remove and makeBuilding, exposed through getVersion.
	 */
	private int version;
	private Building selectedBuilding;
	/**
	 * Scratch vectors shared by pickBuilding and select for the cross-product distance, so neither
	 * allocates per building.
	 */
	private Vector temp = new Vector(), temp2 = new Vector();
	/**
	 * Scratch outputs for transforming template power-tower positions and directions into world
	 * space.
	 */
	private Vector resStart = new Vector(), resDir = new Vector();
	/**
	 * Sum of half the price of each station built or upgraded here, restored from the save on
	 * load; the HQ is added separately in getPropertyValue.
	 */
	private int propertyValue, stationsNb, industriesNb;

	private AudioSource buildAudio;
	
	public Buildings(PJson json, Map map, Economy economy, Biomes biomes, Landscape landscape, Messages messages)
	{		
		// Uses the map parameter rather than the field, which is only assigned below.
		buildAudio = map.getAudioPool().createAudioSource("build", false);
		
		version = 0;
		// The map field must be set before loadConfig, because each TemplateStation is constructed
		// with it.
		this.map = map;
		this.economy = economy;
		this.biomes = biomes;
		this.landscape = landscape;
		particleManager = map.getParticleManager();
		this.messages = messages;
		buildings = new ArrayObject();
		pos = new Vector();
		dir = new Vector();
		buildingsByUUID = new MapObject();
		templateIndustries = new MapObject();
		templateIndustriesList = new ArrayObject();
		usedTemplateBuildings = new SetObject();
		// Industry collections are created above and only appended to by loadConfig, so they must
		// exist before this call.
		loadConfig(json);
		
		// Starts at 1 and is bumped whenever the buildable catalog or the HQ changes.
		buildableBuildingsVersion = 1;
		
		buildableBuildings = new MapObject();
		buildableBuildingsList = new ArrayObject();
		
		templateHQ = new TemplateHQ();
		
		theme = null;
	}

	public int getBuildableBuildingsVersion()
	{
		return buildableBuildingsVersion;
	}
	
	private int buildableBuildingsVersion;

	public int getStationsNb()
	{
		return stationsNb;
	}

	public int getPropertyValue()
	{
		// The HQ is not part of propertyValue, so its full price is added here only while an HQ
		// exists.
		return propertyValue + ((hq != null) ? hq.getPrice() : 0);
	}

	public int getIndustriesNb()
	{
		return industriesNb;
	}
	
	public int getMaintenanceCost()
	{
		// Integer division: a property value of 1234 gives a maintenance cost of 123.
		return getPropertyValue() / 10;
	}
	
	/**
	 * Load templates for industries, cities and stations
	 * @param json
	 */
	public void loadConfig(PJson json) {

		// Each entry is keyed by its "type"; if a type repeats, the later template replaces the
		// earlier one in the map, but both stay in the ordered list.
		PJsonArray items = json.getArray("industries");

		for (int i = 0; i < items.size(); i++) {
			PJson item = items.getObject(i);
			String type = item.getString("type");
			TemplateIndustry industry = new TemplateIndustry(item);
			templateIndustries.put(type, industry);
			templateIndustriesList.add(industry);
		}

		// load cities
		PJsonArray cities = json.getArray("cities");
		templateCity = new TemplateCity();
		templateCity.loadConfig(cities);

		// load stations
		templateStationsList = new ArrayObject();
		// Station collections are recreated on every call, unlike the industry ones.
		templateStations = new MapObject();

		PJsonArray stations = json.getArray("stations");

		for (int i = 0; i < stations.size(); i++) {
			PJson item = stations.getObject(i);
			String type = item.getString("type");
			// Stations load their own settings from the JSON item after construction.
			TemplateStation station = new TemplateStation(map);
			station.loadConfig(item);
			templateStations.put(type, station);
			templateStationsList.add(station);
		}
	}

	private MapObject templateStations;

	private ArrayObject templateStationsList;

	public int getUsedTemplateIndustriesNb() {
		return usedTemplateBuildings.size();
	}

	public boolean isUsedTemplateIndustry(TemplateIndustry t) {
		// Compares by identity against the set of templates recorded by the make* methods.
		for (int i = 0; i < usedTemplateBuildings.size(); i++) {
			if (usedTemplateBuildings.get(i) == t)
				return true;
		}

		return false;
	}

	public TemplateIndustry getUsedTemplateIndustry(int id) {
		return (TemplateIndustry) usedTemplateBuildings.get(id);
	}

	/**
	 * Linear search by type name; returns null when no used template has that type.
	 */
	public TemplateIndustry getUsedTemplateIndustryByType(String typeName) {
		for (int i = 0; i < getUsedTemplateIndustriesNb(); i++) {
			if (getUsedTemplateIndustry(i).getType().equals(typeName)) {
				return getUsedTemplateIndustry(i);
			}
		}

		return null;
	}

	public void compute(PerspectiveCamera camera, float elapsed) {

		for (int i = 0; i < buildings.size(); i++) {
			getBuilding(i).compute(map, camera, elapsed);
		}
	}

	public void computeHasPower() {
		// Only industries recompute their power state; other kinds are skipped.
		for (int i = 0; i < buildings.size(); i++) {
			Building building = getBuilding(i);
			if (building.getBuildingIndustry() != null) {
				building.getBuildingIndustry().computeHasPower();
			}
		}
	}

	public String createUUID() {
		return Random.randomUUID();
	}

	/**
	 * The cast throws ClassCastException if the UUID belongs to a building that is not a station.
	 */
	public BuildingStation getStationByUUID(String uuid) {
		if (uuid == null)
			return null;
		return (BuildingStation) buildingsByUUID.get(uuid);
	}

	public Building getBuildingByUUID(String uuid) {

		if (uuid == null)
			return null;

		return (Building) buildingsByUUID.get(uuid);
	}

	public Vector getHQPosition() {
		if (hq != null)
			return hq.getPosition();

		return null;
	}

	/**
	 * Finds cur by identity, then returns the first later building matching any enabled flag. If
	 * none follows, or cur is absent, the search restarts from index 0, which can return cur
	 * itself. Example: with [A station, B city, C station], cur C and only includeStation set, the
	 * result is A. Returns null when nothing matches.
	 */
	public Building nextBuilding(Building cur, boolean includeStation, boolean includeIndustry, boolean includeHQ,
			boolean includeCity, boolean includeExchange) {
		for (int i = 0; i < getBuildingsNb(); i++) {
			if (getBuilding(i) == cur) {
				for (int j = i + 1; j < getBuildingsNb(); j++) {
					Building building = getBuilding(j);
					if (includeStation && building.getBuildingStation() != null)
						return building;
					if (includeIndustry && building.getBuildingIndustry() != null)
						return building;
					if (includeHQ && building.getBuildingHQ() != null)
						return building;
					if (includeCity && building.getBuildingCity() != null)
						return building;
					if (includeExchange && building.getBuildingExchange() != null)
						return building;
				}

				// cur was found but nothing after it matched, so fall through to the wrap-around
				// scan.
				break;
			}
		}

		// Wrap-around scan from the first building.
		for (int i = 0; i < getBuildingsNb(); i++) {
			Building building = getBuilding(i);
			if (includeStation && building.getBuildingStation() != null)
				return building;
			if (includeIndustry && building.getBuildingIndustry() != null)
				return building;
			if (includeHQ && building.getBuildingHQ() != null)
				return building;
			if (includeCity && building.getBuildingCity() != null)
				return building;
			if (includeExchange && building.getBuildingExchange() != null)
				return building;
		}

		return null;
	}

	/**
	 * Mirror of nextBuilding. It scans backwards from cur, then wraps to scan from the last
	 * building down.
	 */
	public Building previousBuilding(Building cur, boolean includeStation, boolean includeIndustry, boolean includeHQ,
			boolean includeCity, boolean includeExchange) {
		for (int i = 0; i < getBuildingsNb(); i++) {
			if (getBuilding(i) == cur) {
				for (int j = i - 1; j >= 0; j--) {
					Building building = getBuilding(j);
					if (includeStation && building.getBuildingStation() != null)
						return building;
					if (includeIndustry && building.getBuildingIndustry() != null)
						return building;
					if (includeHQ && building.getBuildingHQ() != null)
						return building;
					if (includeCity && building.getBuildingCity() != null)
						return building;
					if (includeExchange && building.getBuildingExchange() != null)
						return building;
				}

				break;
			}
		}

		// Wrap-around scan from the last building.
		for (int i = getBuildingsNb() - 1; i >= 0; i--) {
			Building building = getBuilding(i);
			if (includeStation && building.getBuildingStation() != null)
				return building;
			if (includeIndustry && building.getBuildingIndustry() != null)
				return building;
			if (includeHQ && building.getBuildingHQ() != null)
				return building;
			if (includeCity && building.getBuildingCity() != null)
				return building;
			if (includeExchange && building.getBuildingExchange() != null)
				return building;
		}

		return null;
	}

	/**
	 * The refund and the propertyValue drop are both half the price, which undoes exactly what
	 * createStation added. Example: a 1000 station cost 1000 and raised propertyValue by 500;
	 * selling it returns 500 and lowers propertyValue by 500.
	 */
	public void deleteStation(Building building) {
		if (building.getBuildingStation() == null)
			return;

		BuildingStation station = building.getBuildingStation();
		// destroy runs before the list search, so it happens even if the building is not in the
		// list.
		station.destroy();

		for (int i = 0; i < getBuildingsNb(); i++) {
			Building b = getBuilding(i);
			if (b != building)
				continue;

			buildings.removeAt(i);
			// Removal from the list and from the UUID index must stay paired, or getBuildingByUUID
			// would return a deleted station.
			buildingsByUUID.remove(b.getUUID());

			economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, station.getPrice() / 2);
			economy.getPlayer().changeMoney(station.getPrice() / 2, station.getPosition(), 0);
			propertyValue -= station.getPrice() / 2;
			stationsNb--;
			break;
		}
	}

	public int getVersion() {
		return version;
	}

	private String theme;
	public void setTheme(String theme)
	{
		this.theme =theme;		
	}

	public String getTheme()
	{
		return theme;		
	}
	
	/**
	 * Save
	 * 
	 * @param json
	 */
	public void save(PJson json) {
		// Theme is written only when set; on load, a missing key is read back through getString.
		if (theme != null) json.putString("theme", theme);
		
		json.putInt("propertyValue", propertyValue);
		PJsonArray jsonBuildings = new PJsonArray();

		// Each building appends its own JSON object, including the "building" kind field that load
		// dispatches on.
		for (int i = 0; i < getBuildingsNb(); i++)
			getBuilding(i).save(jsonBuildings);

		json.putArray("buildings", jsonBuildings);
		
		if (buildables != null)
		{
			PJsonArray jsonBuildables = new PJsonArray();
			for (int i=0;i<buildables.size();i++)
			{
				jsonBuildables.addString((String)(buildables.get(i)));				
			}
			json.putArray("buildables", jsonBuildables);
		}
	}

	/**
	 * Clear all buildings
	 */
	public void clear() {
		
		// Empties the buildable catalog too, so addDefaultBuildables is needed again before
		// building.
		buildings.clear();
		
		buildingsByUUID.clear();
		
		buildableBuildingsList.clear();
		buildableBuildings.clear();
		
		selectedBuilding = null;
		hq = null;
		propertyValue = 0;
		stationsNb = 0;
		industriesNb = 0;
		// buildables and the templates are kept; only placed buildings and counters are reset.
		cityNb = 0;
	}

	/**
	 * Add default buildables.
	 */
	public void addDefaultBuildables()
	{
		// Registers a fixed set of station templates by key; each call raises
		// buildableBuildingsVersion.
		addBuildableBuilding("coalstation1", getTemplateStation("coalstation1"));
		addBuildableBuilding("coalstation2", getTemplateStation("coalstation2"));
		addBuildableBuilding("coalstation3", getTemplateStation("coalstation3"));
		addBuildableBuilding("coalstation4", getTemplateStation("coalstation4"));
		
		addBuildableBuilding("warehouse2", getTemplateStation("warehouse2"));
		addBuildableBuilding("warehouse3", getTemplateStation("warehouse3"));		
		
		addBuildableBuilding("coalingtower1", getTemplateStation("coalingtower1"));
		addBuildableBuilding("coalingtower2", getTemplateStation("coalingtower2"));
		
		addBuildableBuilding("fueldepot1", getTemplateStation("fueldepot1"));
		addBuildableBuilding("fueldepot2", getTemplateStation("fueldepot2"));
		addBuildableBuilding("fueldepot3", getTemplateStation("fueldepot3"));
		
		addBuildableBuilding("substation1", getTemplateStation("substation1"));
		addBuildableBuilding("substation2", getTemplateStation("substation2"));		
		addBuildableBuilding("substation3", getTemplateStation("substation3"));
		addBuildableBuilding("substation4", getTemplateStation("substation4"));
		
		addBuildableBuilding("windturbine1", getTemplateStation("windturbine1"));		
		addBuildableBuilding("geothermalplant1", getTemplateStation("geothermalplant1"));		
		
		addBuildableBuilding("balancer2", getTemplateStation("balancer2"));		
		addBuildableBuilding("balancer3", getTemplateStation("balancer3"));		
		addBuildableBuilding("balancer4", getTemplateStation("balancer4"));		
		
		addBuildableBuilding("fueldropoff", getTemplateStation("fueldropoff"));
		// The HQ uses its own template rather than a station template.
		addBuildableBuilding("hq1", templateHQ);
	}
	
	/**
	 * Load from save
	 * 
	 * @param json
	 * @param economy
	 */
	public void load(PJson json, Economy economy, PowerGrid powerGrid) {
		// propertyValue comes from the save rather than being recomputed from the loaded stations.
		theme= json.getString("theme");
		propertyValue = json.getInt("propertyValue");

		PJsonArray jsonBuildings = json.getArray("buildings");

		for (int i = 0; i < jsonBuildings.size(); i++) {
			PJson jsonBuilding = jsonBuildings.getObject(i);

			String buildingType = jsonBuilding.getString("building");

			// Dispatches on the "building" field to each kind's static loader; an unknown kind is
			// skipped with no error.
			if (buildingType.equals("station"))
				BuildingStation.load(this, powerGrid, jsonBuilding);

			if (buildingType.equals("hq"))
				BuildingHQ.load(economy, map.getTrains(), this, jsonBuilding);

			if (buildingType.equals("city"))
				BuildingCity.load(map, this, jsonBuilding);

			if (buildingType.equals("industry"))
				BuildingIndustry.load(map, jsonBuilding);

			if (buildingType.equals("exchange"))
				BuildingExchange.load(economy, this, jsonBuilding);

			if (buildingType.equals("prop"))
				BuildingProp.load(map, jsonBuilding);
		}
		
		// Defaults are added first and then filtered, so a save without "buildables" keeps every
		// default.
		addDefaultBuildables();
		
		PJsonArray jsonBuildables = json.getArray("buildables");
		if (jsonBuildables != null)
		{
			// Saved type names are kept as-is, including names that match no default; those are
			// saved again but never added to the catalog.
			buildables = new ArrayObject();
			for (int i=0;i<jsonBuildables.size();i++)
			{
				String type = jsonBuildables.getString(i);
				buildables.add(type);
			}	
			
			// Keeps only catalog entries whose type appears in the save. Example: defaults [a, b,
			// c] with saved [a, c] remove b, leaving [a, c].
			for (int i=0;i<buildableBuildingsList.size();i++)
			{							
				TemplateBuildableBuilding buildable = getBuildableBuilding(i);
				boolean found = false;
				for (int j=0;j<jsonBuildables.size();j++)
				{
					String type = jsonBuildables.getString(j);
					if (buildable.getType().equals(type))
					{
						found = true;
						break;
					}					
				}
				
				if (!found)
				{
					// buildable not listed in the save, remove it and restart the scan.
					buildableBuildingsList.remove(buildable);
					buildableBuildings.remove(buildable.getType());
					// Setting i to -1 makes the loop's increment restart at 0, since removal
					// shifts the later entries down.
					i=-1;					
				}
			}
		}
	}

	// BUILDINGS

	public Building pickBuilding(Vector p, Vector d) {
		// Sentinel larger than any expected distance; returns null if no building's select accepts
		// the ray.
		float dist = 1000000000.0f;
		Building selected = null;

		for (int i = 0; i < getBuildingsNb(); i++) {
			Building building = getBuilding(i);

			if (building.select(p, d)) {
				temp2.substract(building.getPosition(), p);

				// The cross product's length is the distance from the building position to the
				// ray's line, scaled by the length of d; the nearest accepted building wins.
				temp.cross(d, temp2);

				float s = temp.length();
				if (s < dist) {
					dist = s;
					selected = building;
				}
			}
		}

		return selected;

	}

	/**
	 * Returns false at the first industry whose template is not purchased, logging its type.
	 * Returns true when all are purchased or there are no industries.
	 */
	public boolean isPurchased() {
		for (int i = 0; i < getBuildingsNb(); i++) {
			Building building = getBuilding(i);

			if (building.getBuildingIndustry() == null)
				continue;

			BuildingIndustry industry = building.getBuildingIndustry();
			TemplateIndustry template = getTemplateIndustry(industry.getType());

			if (!template.isPurchased()) {
				Log.error("ERROR PURCHASE: " + industry.getType());
				return false;
			}
		}

		return true;
	}

	public Building getSelectedBuilding() {
		return selectedBuilding;
	}

	private Vector pos, dir;
	
	/**
	 * Same nearest-hit rule as pickBuilding, but the ray comes from screen coordinates. If nothing
	 * is hit, selectedBuilding keeps its previous value and the sentinel 1000000000 is returned.
	 */
	public float select(PerspectiveCamera camera, float x, float y) {
		
		// Writes the ray into the pos and dir fields, which are reused on every call.
		camera.screenToWorld(pos, dir, x, y);

		float dist = 1000000000.0f;

		for (int i = 0; i < buildings.size(); i++) {
			Building building = (Building)(buildings.get(i));

			if (building.select(pos, dir)) {
				temp2.substract(building.getPosition(), pos);

				temp.cross(dir, temp2);

				float s = temp.length();
				if (s < dist) {
					dist = s;

					// Updated only on a closer hit, so the final value is the nearest accepted
					// building.
					selectedBuilding = building;
				}
			}
		}

		return dist;
	}	
	
	/**
	 * Drops every spot that checkIntersection reports within 12 of any path point's x and z.
	 */
	public void clearSpots(ArrayObject spots, Path path) {
		for (int j = 0; j < path.getPointsNb(); j++) {
			Vector pp = path.getPoint(j);
			for (int q = 0; q < spots.size(); q++) {
				BuildingSpot s = (BuildingSpot)(spots.get(q));
				if (s.checkIntersection(pp.x(), pp.z(), 12)) {
					spots.remove(s);
					// Steps back because removal shifts the next spot into the current index.
					q--;
				}
			}
		}
	}

	// HQ

	private Map map;

	/**
	 * Raised by makeCity and lowered by removeCity; reset by clear.
	 */
	private int cityNb;

	public void createHq(Vector position, float rotation) {
		
		buildAudio.start();
		// The HQ always gets id 1 here; nothing is charged in this method.
		makeHQ(createUUID(), 1, position.x(), position.y(), position.z(), rotation);

		// Placing the HQ changes what can be built, so the catalog version is bumped.
		buildableBuildingsVersion++;
	}

	public BuildingHQ makeHQ(String uuid, int id, float x, float y, float z, float rotation) {
		// Replaces the hq field; it is also appended to the building list by makeBuilding below.
		hq = new BuildingHQ(map, uuid, id, x, y, z, rotation, templateHQ);
		
		// Checks hq4 first, so the highest researched level wins; with none of hq2 to hq4
		// researched, no expansion is applied.
		if (map.getGame().getResearch().getResearchByName("hq").getBlockByName("hq4").isResearched())
			hq.expand(4);
		else if (map.getGame().getResearch().getResearchByName("hq").getBlockByName("hq3").isResearched())
			hq.expand(3);
		else if (map.getGame().getResearch().getResearchByName("hq").getBlockByName("hq2").isResearched())
			hq.expand(2);
		
		makeBuilding(hq);
		return hq;
	}

	private MapObject buildingsByUUID;

	private BuildingHQ hq;

	public BuildingHQ getHq() {
		return hq;
	}

	public void deleteHq() {
		if (hq != null) {

			buildings.remove(hq);
			buildingsByUUID.remove(hq.getUUID());
			
			// Refunds half of a fresh HQ template's price; propertyValue is untouched because the
			// HQ only counts through getPropertyValue, which drops it once hq is null.
			TemplateHQ template = new TemplateHQ();
			economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, template.getPrice() / 2);
			economy.getPlayer().changeMoney(template.getPrice() / 2, hq.getPosition(), 0);
			
			buildableBuildingsVersion++;
			hq = null;
		}
	}

	// CITIES

	public BuildingCity createCity(int type, float x, float z, String name) {

		// Cities sit on the bedrock height at (x, z).
		float y = map.getLandscape().getTerrain().getBedRockHeight(x, z);

		// Gets id 1, a random rotation from Random.randomInt(0, 360), population 1000 and no
		// industry list.
		BuildingCity city = makeCity(createUUID(), name, 1, type, x, y, z, Random.randomInt(0, 360), 1000, null);
		// Clears the biomes around the city with extent 20.
		biomes.clear(new Vector(x, y, z, 1.0f), 20.0f);
		return city;
	}

	public BuildingCity makeCity(String uuid, String name, int id, int cityType, float x, float y, float z,
			float rotation, int population, ArrayInteger industries) {
		
		cityNb++;

		BuildingCity city = new BuildingCity(map.getMusicPool(), map, templateCity, id, cityType, uuid, name, x, y, z, rotation,
				population, industries);
		makeBuilding(city);
		return city;
	}

	private TemplateCity templateCity;

	/**
	 * Create industry
	 * @param powerGrid
	 * @param typeName
	 * @param x
	 * @param z
	 * @return
	 */
	public BuildingIndustry createIndustry(PowerGrid powerGrid, String typeName, float x, float z) {

		// Unlike createWaterIndustry, y and rotation are chosen here: bedrock height and a random
		// angle.
		float y = map.getLandscape().getTerrain().getBedRockHeight(x, z);
		
		biomes.clear(new Vector(x, y, z, 1.0f), 20.0f);

		BuildingIndustry industry = makeIndustry(createUUID(), typeName, x, y, z, Random.randomInt(0, 360));

		// connect tower.

		TemplateIndustry template = getTemplateIndustry(typeName);

		// Each template tower position and direction is taken through the industry's model matrix
		// into world space. The new tower is then linked both ways with the industry.
		for (int i = 0; i < template.getPowerTowersNb(); i++) {
			industry.getModel().multiplyMV(resStart, template.getPowerTowerPos(i));
			industry.getModel().multiplyMV(resDir, template.getPowerTowerDir(i));
			PowerTower tower = powerGrid.createPowerTower(resStart, resDir, false);
			industry.connectPowerTower(tower);
			tower.connect(industry);
		}

		return industry;
	}

	private MapObject templateIndustries;

	private ArrayObject templateIndustriesList;

	public BuildingExchange createExchange(String typeName, float x, float y, float z, float height, float rotation) {
		
		biomes.clear(new Vector(x, y, z, 1.0f), height);

		return makeExchange(createUUID(), typeName, x, y, z, rotation);
	}
	
	public void createProp(String typeName, float x, float y, float z, float rotation)
	{		
		makeProp(createUUID(), typeName, x, y, z, rotation);
	}

	/**
	 * The caller supplies y and rotation; height is the extent of the biome clearing.
	 */
	public BuildingIndustry createWaterIndustry(PowerGrid powerGrid, String typeName, float x, float y, float z, float height, float rotation) {
		
		biomes.clear(new Vector(x, y, z, 1.0f), height);

		BuildingIndustry industry = makeIndustry(createUUID(), typeName, x, y, z, rotation);

		// connect tower.

		TemplateIndustry template = getTemplateIndustry(typeName);

		for (int i = 0; i < template.getPowerTowersNb(); i++) {
			industry.getModel().multiplyMV(resStart, template.getPowerTowerPos(i));
			industry.getModel().multiplyMV(resDir, template.getPowerTowerDir(i));
			PowerTower tower = powerGrid.createPowerTower(resStart, resDir, false);
			industry.connectPowerTower(tower);
			tower.connect(industry);
		}

		return industry;
	}

	/**
	 * Add building to list
	 * @param building
	 */
	public void add(Building building) {
		// Does not level the terrain, unlike makeBuilding, and raises industriesNb for whatever
		// building is passed.
		version++;
		buildings.add(building);
		buildingsByUUID.put(building.getUUID(), building);
		industriesNb++;
	}

	/**
	 * Remove building
	 * @param building
	 */
	public void remove(Building building) {
		// Does not check that the building was present before changing the counters.
		version++;
		buildings.remove(building);
		if (building != null) buildingsByUUID.remove(building.getUUID());
		industriesNb--;
	}

	public void removeCity(Building building) {
		// Same as remove, but lowers cityNb instead of industriesNb.
		version++;
		buildings.remove(building);
		if (building != null) buildingsByUUID.remove(building.getUUID());
		cityNb--;
	}
	
	public void addUsedBuilding(String type) {
		// Records the industry template for this type, as the make* methods do.
		usedTemplateBuildings.add(templateIndustries.get(type));
	}

	/**
	 * Create industry
	 * @param uuid
	 * @param typeName
	 * @param x
	 * @param y
	 * @param z
	 * @param rotation
	 * @return
	 */
	public BuildingIndustry makeIndustry(String uuid, String typeName, float x, float y, float z, float rotation) {
		// Counts the industry before construction; the template comes from templateIndustries by
		// type.
		industriesNb++;

		BuildingIndustry building = new BuildingIndustry(map.getMusicPool() ,map, particleManager, uuid, getTemplateIndustry(typeName), x, y, z, rotation);
		makeBuilding(building);
		
		// Marks the template as used so getUsedTemplateIndustry and the lookups by type can find
		// it.
		usedTemplateBuildings.add(templateIndustries.get(typeName));

		return building;
	}

	public BuildingExchange makeExchange(String uuid, String typeName, float x, float y, float z, float rotation) {

		// Exchanges are built from industry templates and also mark them as used, but do not
		// change industriesNb.
		BuildingExchange building = new BuildingExchange(map, uuid, getTemplateIndustry(typeName), x, y, z, rotation);
		makeBuilding(building);
		
		usedTemplateBuildings.add(templateIndustries.get(typeName));

		return building;
	}
	
	public BuildingProp makeProp(String uuid, String typeName, float x, float y, float z, float rotation)
	{
		// Props also use industry templates and mark them as used, without changing any counter.
		BuildingProp building = new BuildingProp(map.getAudioPool(), map, uuid, getTemplateIndustry(typeName), x, y, z, rotation);
		makeBuilding(building);
		
		usedTemplateBuildings.add(templateIndustries.get(typeName));
		
		return building;
	}
	
	// GENERIC BUILDINGS
	
		// Stations
		public int getTemplateStationsNb()
		{
			return templateStationsList.size();
		}
		
		public TemplateStation getTemplateStationById(int id)
		{
			return (TemplateStation)templateStationsList.get(id);
		}
		
		public TemplateStation getTemplateStation(String type)
		{
			// Plain map lookup by the type key read from config.
			return (TemplateStation)(templateStations.get(type));
		}
		
		// Industries
		
		public TemplateIndustry getTemplateIndustry(String type) {
			return (TemplateIndustry)(templateIndustries.get(type));
		}


		public TemplateBuildableBuilding getBuildableBuilding(String type) {
			return  (TemplateBuildableBuilding)buildableBuildings.get(type);
		}
		
		/**
		 * The map is keyed by type while the list keeps insertion order for index access; both
		 * must be updated together.
		 */
		public void addBuildableBuilding(String type, TemplateBuildableBuilding building)
		{
			buildableBuildings.put(type, building);
			buildableBuildingsList.add(building);
			buildableBuildingsVersion++;
		}
		
		private MapObject buildableBuildings;
		private ArrayObject buildableBuildingsList;

		public int getBuildableBuildingsNb() {			
			return buildableBuildingsList.size();
		}
		
		public TemplateBuildableBuilding getBuildableBuilding(int id) {
			return (TemplateBuildableBuilding)buildableBuildingsList.get(id);
		}

		
	private TemplateHQ templateHQ;
	

	/**
	 * Ordered list of placed buildings; its index order drives nextBuilding, previousBuilding and
	 * save order.
	 */
	private ArrayObject buildings;
	private Messages messages;
	private Economy economy;
	private Biomes biomes;

	/**
	 * Industry templates used by at least one placed industry, exchange or prop.
	 */
	private SetObject usedTemplateBuildings;

	private Landscape landscape;
	private ParticleManager particleManager;

	/**
	 * The y argument is replaced by the bedrock height at (x, z).
	 */
	public BuildingStation createStation(String type, float x, float y, float z,
			float rotation, Building building) {
		
		buildAudio.start();
		
		// the station sits on the bedrock; the given y is not used
		float groundY = map.getLandscape().getTerrain().getBedRockHeight(x, z);

		BuildingStation station = makeStation(createUUID(), type, x, groundY, z, rotation, building);

		// Charges the full price, but only half of it is added to propertyValue, matching the half
		// refunded by deleteStation.
		economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -station.getPrice());
		economy.getPlayer().changeMoney(-station.getPrice(), station.getPosition(), 0);

		propertyValue += station.getPrice() / 2;

		return station;
	}
	
	/**
	 * Charges the full new price, then swaps the old half-price for the new one in propertyValue.
	 * Example: upgrading from 1000 to 1500 costs 1500 and raises propertyValue by 250.
	 */
	public void upgradeStation(BuildingStation station, TemplateStation template)
	{
		// Read before upgrade, since upgrade changes what getPrice returns.
		float previousPrice = station.getPrice();
		
		station.upgrade(template);
		
		// A template with a warehouse gets a new Warehouse of its size.
		if (template.getWarehouseSize() > 0) station.setWarehouse(new Warehouse(map.getEconomy().getResourceManager(), template.getWarehouseSize()));
	
		if (station.getFuelDepot() != null) station.getFuelDepot().setMaxCapacities(template.getMaxDiesel(), template.getMaxBioDiesel());
		if (station.getRefueler() != null) station.getRefueler().setRefuelingSpeed(template.getRefuelingSpeed());
		
		
		
		buildAudio.start();
		
		economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -station.getPrice());
		economy.getPlayer().changeMoney(-station.getPrice(), station.getPosition(), 0);
		
		// The float result is converted back to int by the compound assignment.
		propertyValue -= previousPrice / 2;
		propertyValue += station.getPrice() / 2;		
		
		
	}

	/**
	 * target is passed to the station constructor; a warehouse is attached only when the template
	 * gives it a positive size.
	 */
	public BuildingStation makeStation(String uuid, String type, float x, float y, float z, float rotation,
			Building target) {
		
		BuildingStation building = new BuildingStation(map.getPowerGrid(), map.getAudioPool(), map, uuid, getTemplateStation(type), target, x, y, z, rotation);
		
		if (building.getWarehouseSize() > 0)
		{
			building.setWarehouse(new Warehouse(economy.getResourceManager(), building.getWarehouseSize()));
		}
		
		makeBuilding(building);
		stationsNb++;
		return building;
	}

	/**
	 * Every make* path ends here. It levels the terrain at the building position with size 20 and
	 * indexes the building by UUID.
	 */
	private void makeBuilding(Building building) {
		version++;
		
		landscape.getTerrain().levelSpot(building.getPosition().x(), building.getPosition().y(), building.getPosition().z(), 20);
		
		buildings.add(building);
		
		buildingsByUUID.put(building.getUUID(), building);
	}

	public int getBuildingsNb() {
		return buildings.size();
	}

	public Building getBuilding(int id) {

		// Only the upper bound is checked; ids at or past the end return null.
		if (id >= getBuildingsNb())
			return null;

		return (Building)(buildings.get(id));
	}

	/**
	 * True as soon as any building reports an intersection with the circle.
	 */
	public boolean circleIntersection(float x, float z, float size) {
		for (int i = 0; i < buildings.size(); i++) {
			Building building = (Building)(buildings.get(i));

			if (building.circleIntersection(x, z, size)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the nearest building, by horizontal distance, that can link a station, is not yet
	 * linked by one and is closer than d. Example: p at (0, 0) and a building at (3, 4) gives 5,
	 * accepted when d is over 5. Returns null if none qualifies.
	 */
	public Building getClosestResourceBuilding(Vector p, float d) {
		Building building = null;
		float dist = 1000000.0f;

		for (int i = 0; i < buildings.size(); i++) {
			Building b = (Building)(buildings.get(i));

			if (!b.canLinkStation())
				continue;

			// Scans every station on the map to see whether it already links this building.
			boolean isLinked = false;
			for (int j = 0; j < map.getBuildings().getBuildingsNb(); j++) {
				Building bb = map.getBuildings().getBuilding(j);
				if (bb.getBuildingStation() == null)
					continue;
				if (bb.getBuildingStation().getLinkedBuilding() != b)
					continue;

				isLinked = true;
				break;
			}

			if (isLinked)
				continue;

			// Distance is measured in the x-z plane only; y is ignored.
			float dx = p.x() - b.getPosition().x();
			float dz = p.z() - b.getPosition().z();
			float bDist = PMath.sqrt(dx * dx + dz * dz);

			if ((bDist < d) && (bDist < dist)) {
				dist = bDist;
				building = b;
			}
		}

		return building;
	}

}

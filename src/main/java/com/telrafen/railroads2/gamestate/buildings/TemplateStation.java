/*
 * Holds the settings for one kind of station, read from a JSON object by loadConfig and then
 * exposed through read-only getters, many of them required by TemplateBuildableBuilding.
 * loadConfig must run before any getter that reads the track or tower lists, because it creates
 * those lists; until then the fields are null. Track end points are generated here from a track
 * count rather than read from JSON, while power tower positions and directions are read in
 * matching pairs. getPrice consults the map's economy on every call, so the same template can
 * report different prices as the player's bonuses change.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateStation implements TemplateBuildableBuilding {

	private AnimationSet animationSet;

	private boolean collectible;
	private String warehouseStock;
	private int warehouseSize;

	private boolean showAnimationInBuilder;

	private String name;
	private String type;

	private TemplateBuildingBlock templateBuildingBlock;

	private int price;

	/**
	 * Parallel lists: entry i of trackStarts and of trackEnds are the two ends of track i.
	 * addTrack fills them together, so their sizes stay equal.
	 */
	private ArrayObject trackStarts;
	private ArrayObject trackEnds;

	/**
	 * Parallel lists filled from the same JSON entry, so index n in each list describes the same
	 * tower.
	 */
	private ArrayObject powerTowersPos;
	private ArrayObject powerTowersDir;

	private float radius;
	private float centerX;
	private float centerY;

	private String audio;

	private boolean stationCanLink;
	private boolean stationCanStartRoute;
	private boolean stationShouldStop;
	private boolean stationCanRefuelCoal;
	private boolean stationCanRefuelDiesel;
	private boolean stationHasShortTracks;
	private float maxDiesel;
	private float maxBioDiesel;
	
	private int refuelingSpeed;
	
	private boolean electrified;
	private int powerOutput;
	
	private Vector smoke1Position;
	private String smoke1Type;

	private Vector smoke2Position;
	private String smoke2Type;
	
	
	private boolean ungroupedTracks;

	/**
	 * Read on every getPrice call to check the player's land-grant bonus.
	 */
	private Map map;
	
	public TemplateStation(Map map) {
		this.map = map;
	}

	@Override
	public boolean isStation() {
		return true;
	}
	
	@Override
	public boolean canRefuelDiesel() {
		return stationCanRefuelDiesel;
	}


	@Override
	public boolean isHq() {
		return false;
	}
	
	public boolean isElectrified() {
		return electrified;
	}
	
	public String getAudio() {
		return audio;
	}
	
	public int getPowerOutput() {
		return powerOutput;
	}
	
	@Override
	public float getCenterX() {
		return centerX;
	}

	@Override
	public float getCenterY() {
		return centerY;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public boolean isResearchable() {
		return true;
	}

	@Override
	public boolean isCollectible() {
		return collectible;
	}

	@Override
	public boolean canLink() {
		return stationCanLink;
	}

	@Override
	public String getWarehouseStock() {
		return warehouseStock;
	}

	public boolean canStartRoute() {
		return stationCanStartRoute;
	}

	public boolean shouldStop() {
		return stationShouldStop;
	}

	public boolean canRefuelCoal() {
		return stationCanRefuelCoal;
	}

	public boolean hasShortTracks() {
		return stationHasShortTracks;
	}

	public float getMaxDiesel() {
		return maxDiesel;
	}
	
	public float getMaxBioDiesel() {
		return maxBioDiesel;
	}

	public boolean getShowAnimationInBuilder() {
		return showAnimationInBuilder;
	}

	/**
	 * Some keys are read without a check, while powertowers and the smoke objects may be absent.
	 * Calling this again rebuilds the track and tower lists from empty.
	 */
	public void loadConfig(PJson json) {
		this.type = json.getString("type");
		name = json.getString("name");

		trackStarts = new ArrayObject();
		trackEnds = new ArrayObject();

		price = json.getInt("price");
		templateBuildingBlock = new TemplateBuildingBlock(type);

		int tracksNb = json.getInt("tracksNb");

		refuelingSpeed = json.getInt("refuelingSpeed");

		stationCanLink = json.getBoolean("canLink");
		stationCanStartRoute = json.getBoolean("canStartRoute");
		stationCanRefuelCoal = json.getBoolean("canRefuelCoal");
		stationCanRefuelDiesel = json.getBoolean("canRefuelDiesel");
		stationShouldStop = json.getBoolean("shouldStop");
		stationHasShortTracks = json.getBoolean("shortTracks");
		maxDiesel = json.getFloat("maxDiesel");
		maxBioDiesel = json.getFloat("maxBioDiesel");

		warehouseStock = json.getString("warehouseStock");

		collectible = json.getBoolean("collectible");

		electrified = json.getBoolean("electrified");

		ungroupedTracks = json.getBoolean("ungroupedTracks");
		boolean animation = json.getBoolean("animation");
		
		powerOutput = json.getInt("powerOutput");
		
		// The animation set is loaded only when the flag is true. On a first load with the flag
		// false, animationSet stays null, so callers of getAnimationSet must handle null.
		if (animation) {
			animationSet = new AnimationSet();
			// The path is built from the type: type "depot" loads buildings/depot.an.
			animationSet.load("buildings/" + type + ".an");
		}

		float z;

		// Short tracks span x from -2.5 to 2.5 and start at z = -1, so three tracks sit at z = -1,
		// 1 and 3. Long tracks span -10.5 to 10.5 and start at z = 0, giving z = 0, 2 and 4. Both
		// layouts space tracks 2 units apart at height 0.35.
		if (stationHasShortTracks) {
			for (int i = 0; i < tracksNb; i++) {
				z = i * 2 - 1;
				addTrack(new Vector(-2.5f, 0.35f, z, 1.0f), new Vector(2.5f, 0.35f, z, 1.0f));
			}
		} else {
			for (int i = 0; i < tracksNb; i++) {
				z = i * 2;
				addTrack(new Vector(-10.5f, 0.35f, z, 1.0f), new Vector(10.5f, 0.35f, z, 1.0f));
			}
		}

		warehouseSize = json.getInt("warehouse");

		radius = json.getFloat("radius");
		centerX = json.getFloat("centerX");
		centerY = json.getFloat("centerY");
		
		audio = json.getString("audio");

		powerTowersPos = new ArrayObject();
		powerTowersDir = new ArrayObject();

		// When the key is absent, both tower lists stay empty and getPowerTowersNb returns 0.
		if (json.exists("powertowers")) {
			PJsonArray a = json.getArray("powertowers");

			for (int i = 0; i < a.size(); i++) {
				PJson data = a.getObject(i);
				powerTowersPos.add(data.getVector("pos"));
				powerTowersDir.add(data.getVector("dir"));
			}
		}

		showAnimationInBuilder = json.getBoolean("showAnimationInBuilder");

		// The smoke key gives the position through getVector and the type through getObject. The
		// type is assigned only when getObject returns non-null.
		this.smoke1Position = json.getVector("smoke");
		PJson data = json.getObject("smoke");

		if (data != null)
			this.smoke1Type = data.getString("type");

		this.smoke2Position = json.getVector("smoke2");
		data = json.getObject("smoke2");

		if (data != null)
			this.smoke2Type = data.getString("type");
		
	}

	public Vector getSmoke1Position() {
		return smoke1Position;
	}

	public String getSmoke1Type() {
		return smoke1Type;
	}

	public Vector getSmoke2Position() {
		return smoke2Position;
	}

	public String getSmoke2Type() {
		return smoke2Type;
	}

	/**
	 * Inverts the stored ungroupedTracks flag, so a config with ungroupedTracks false reports
	 * grouped tracks.
	 */
	public boolean hasGroupedTracks() {
		return !ungroupedTracks;
	}

	@Override
	public AnimationSet getAnimationSet() {
		return animationSet;
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public int getWarehouseSize() {
		return warehouseSize;
	}
	
	@Override
	public int getRefuelingSpeed() {
		return refuelingSpeed;
	}

	@Override
	public boolean hasTracks() {
		return true;
	}

	public TemplateBuildingBlock getTemplateBuildingBlock() {
		return templateBuildingBlock;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Recomputed on each call and the stored price is never changed. With the land-grant bonus the
	 * price is 75% of the base, rounded, so 1000 becomes 750.
	 */
	@Override
	public int getPrice() {
		int p = price;

		if (map.getEconomy().getPlayer().hasBonusLandGrant())
			p = (int) PMath.round(p * 0.75f);

		return p;
	}

	/**
	 * Derived from the generated track list, so it equals tracksNb from the config, or 0 when
	 * tracksNb is not positive.
	 */
	@Override
	public int getTracksNb() {
		return trackStarts.size();
	}

	/**
	 * id indexes the parallel lists described at trackStarts. The cast relies on addTrack storing
	 * only Vectors.
	 */
	@Override
	public Vector getTrackStart(int id) {
		return (Vector) trackStarts.get(id);
	}

	@Override
	public Vector getTrackEnd(int id) {
		return (Vector) trackEnds.get(id);
	}

	private void addTrack(Vector start, Vector end) {
		trackStarts.add(start);
		trackEnds.add(end);
	}

	public int getPowerTowersNb() {
		return powerTowersPos.size();
	}

	public Vector getPowerTowerPos(int n) {
		return (Vector) powerTowersPos.get(n);
	}

	public Vector getPowerTowerDir(int n) {
		return (Vector) powerTowersDir.get(n);
	}

}

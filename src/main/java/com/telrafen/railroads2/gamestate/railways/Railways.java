/*
 * Keeps the railway network: track segments, switches, bridges and the signal blocks that group
 * segments, with one UUID map shared by all four kinds. Building calls go through
 * BuildTrackHelper, increase version and usually rebuild power networks; connect and
 * connectNeighbors link the directional views of adjacent segments, and resetBlocks, splitBlocks
 * and mergeBlocks reassign signal blocks by flood fill. save writes segments, switches, bridges
 * and then each distinct block; load must read blocks, then segments, switches and bridges, and
 * only then segment dependencies, with loadLocks run once trains can be found by name. The picking
 * methods cast a camera ray and keep the candidate nearest to it. propertyValue tracks half the
 * price of every live segment.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.UndoManager;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.mermaid.noise.Random;

public class Railways
{	
	/**
	 * Increased by every build call, so callers can compare getVersion against a stored value to
	 * see whether the network changed.
	 */
	private int version;
	
	private Map map;
	private Player player;
	private ArrayObject segments;
	private ArrayObject switches;
	private ArrayObject bridges;
	private ArrayObject colors;
	/**
	 * Index of the next colour getColor hands out; it wraps back to 0 after the last entry.
	 */
	private int colorNb;
	/**
	 * One map for segments, switches, bridges and signal blocks; the typed getters cast, so asking
	 * for a UUID of another kind throws ClassCastException.
	 */
	private MapObject objectByUUIDs;
	
	private BuildTrackHelper buildTrackHelper = new BuildTrackHelper();

	/**
	 * Scratch vectors reused by the picking methods so they allocate nothing per call.
	 */
	private Vector tempVector;
	private Vector tempVector2;
	private Vector side;
	private Vector up;
	private Vector sidePos;

	private UndoManager undoManager;
	
	private AudioSource buildBridgeAudio;

	/**
	 * Sum of price / 2 over the segments created and not deleted; integer division means a price
	 * of 101 adds 50.
	 */
	private int propertyValue;
	/**
	 * Bridge templates in config order for index access; templateBriges holds the same objects
	 * keyed by model name, so a repeated type appears twice here but only its last entry stays in
	 * the map.
	 */
	private ArrayObject availableBridges;
	private MapObject templateBriges;
	

	public Railways(Map map, Player player, PJson savegamePJson)
	{
		buildBridgeAudio = map.getAudioPool().createAudioSource("build", false);
		
		this.map = map;
		this.player = player;
		this.tempVector = new Vector();
		this.tempVector2 = new Vector();
		this.side = new Vector();
		this.up = new Vector();
		this.sidePos = new Vector();
		this.version = 0;
		this.undoManager = new UndoManager();
		this.segments = new ArrayObject();
		this.switches = new ArrayObject();
		this.bridges = new ArrayObject();
		this.objectByUUIDs = new MapObject();
		
		colors = new ArrayObject();
		colors.add(new Vector(255, 0, 0, 255));
		colors.add(new Vector(0, 255, 0, 255));
		colors.add(new Vector(0, 0, 255, 255));
		colors.add(new Vector(255, 255, 0, 255));
		colors.add(new Vector(0, 255, 255, 255));
		colors.add(new Vector(255, 0, 255, 255));
		colors.add(new Vector(255, 128, 0, 255));
		colors.add(new Vector(255, 0, 128, 255));
		colors.add(new Vector(128, 255, 0, 255));
		colors.add(new Vector(0, 255, 128, 255));
		colors.add(new Vector(128, 0, 255, 255));
		colors.add(new Vector(0, 128, 255, 255));
		// Scales each 0–255 component in place to 0–1, e.g. (255, 128, 0, 255) becomes roughly (1,
		// 0.5, 0, 1).
		for (int i = 0; i < colors.size(); i++)
			((Vector)colors.get(i)).multiply(1.0f/255.0f);
		
		availableBridges = new ArrayObject();
		templateBriges = new MapObject();
		
		// With no savegame config the bridge template lists stay empty.
		if (savegamePJson != null)
			loadConfig(savegamePJson);
	}

	/**
	 * A block shared by several segments receives unlock once per segment that holds it.
	 */
	public void unlockAll(Train train)
	{
		for (int i = 0; i < getSegmentNb(); i++)
			getSegment(i).getBlock().unlock(train);
	}
	
	public void loadConfig(PJson config)
	{
		PJsonArray bridgesArray = config.getArray("bridges");
		for (int i = 0; i < bridgesArray.size(); i++)
		{
			PJson bridgeJson = bridgesArray.getObject(i);
			String modelName = bridgeJson.getString("type");
			String title = bridgeJson.getString("name");
			int price = bridgeJson.getInt("price");
			int maxSpeed = bridgeJson.getInt("maxSpeed");
			int maxWeight = bridgeJson.getInt("maxLength");
			
			TemplateBridge bridge = new TemplateBridge(map, modelName, title, price, maxSpeed, maxWeight);
			templateBriges.put(modelName, bridge);
			availableBridges.add(bridge);
		}
	}
	
	public int getAvailableBridgesNb()
	{
		return availableBridges.size();
	}
	
	public TemplateBridge getAvailableBridge(int i)
	{
		return (TemplateBridge) availableBridges.get(i);
	}
	
	public TemplateBridge getTemplateBridge(String modelName)
	{
		return (TemplateBridge) templateBriges.get(modelName);
	}
	
	public int getPropertyValue()
	{
		return propertyValue;
	}

	public int getMaintenanceCost()
	{
		return propertyValue / 10;
	}
	
	/**
	 * Segments, switches and bridges each write themselves into their own array; blocks are
	 * written last because many segments can share one block.
	 */
	public void save(PJson json)
	{
		PJsonArray segmentsJson = new PJsonArray();
		for (int i = 0; i < segments.size(); i++)
			getSegment(i).save(segmentsJson);
		json.putArray("segments", segmentsJson);
		
		PJsonArray switchesJson = new PJsonArray();
		for (int i = 0; i < switches.size(); i++)
			getSwitch(i).save(switchesJson);
		json.putArray("switches", switchesJson);

		PJsonArray bridgesJson = new PJsonArray();
		for (int i = 0; i < bridges.size(); i++)
			getBridge(i).save(bridgesJson);
		json.putArray("bridges", bridgesJson);
		
		// Saved flags are cleared first so each shared block is written exactly once: three
		// segments on one block yield one entry. A block that no segment holds is not written.
		PJsonArray blocksJson = new PJsonArray();
		for (int i = 0; i < getSegmentNb(); i++)
			getSegment(i).getBlock().setSaved(false);
		for (int i = 0; i < getSegmentNb(); i++)
		{
			SignalBlock block = getSegment(i).getBlock();
			if (block.isSaved() == false)
			{
				block.save(blocksJson);
				block.setSaved(true);
			}
		}		
		json.putArray("blocks", blocksJson);
	}
	
	public void clear()
	{
		propertyValue = 0;
		segments.clear();
		switches.clear();
		bridges.clear();
		undoManager.clear();
	}
	
	/**
	 * The order matters: blocks come first and segment dependencies last, so links to objects that
	 * appear later in the file can still be resolved once every object exists.
	 */
	public void load(PJson json, Buildings buildings)
	{
		PJsonArray blocksJson = json.getArray("blocks");
		for (int i = 0; i < blocksJson.size(); i++)
		{
			PJson blockJson = blocksJson.getObject(i);
			SignalBlock.load(blockJson, map);
		}
		
		PJsonArray segmentsJson = json.getArray("segments");
		for (int i = 0; i < segmentsJson.size(); i++)
		{
			PJson segmentJson = segmentsJson.getObject(i);
			Segment.load(segmentJson, this, buildings);
		}
		
		PJsonArray switchesJson = json.getArray("switches");
		for (int i = 0; i < switchesJson.size(); i++)
		{
			PJson switchJson = switchesJson.getObject(i);
			Switch.load(switchJson, this);
		}	

		PJsonArray bridgesJson = json.getArray("bridges");
		for (int i = 0; i < bridgesJson.size(); i++)
		{
			PJson bridgeJson = bridgesJson.getObject(i);
			Bridge.load(bridgeJson, this);
		}	

		// Pairs JSON entry i with getSegment(i), so the segment list must start empty and each
		// Segment.load must append exactly one segment, in file order.
		for (int i = 0; i < segmentsJson.size(); i++)
		{
			PJson segmentJson = segmentsJson.getObject(i);
			Segment segment = getSegment(i);
			segment.loadDependencies(segmentJson, this);
		}
	}
	
	/**
	 * Locks each block to the train named in its saved locker and then clears the name, so a block
	 * shared by several segments is locked only once.
	 */
	public void loadLocks(PJson json)
	{
		for (int i = 0; i < getSegmentNb(); i++)
		{
			SignalBlock block = getSegment(i).getBlock();
			if (block.getSavedLocker() != null)
			{
				block.lock(map.getTrains().getTrainByName(block.getSavedLocker()));
				block.setSavedLocker(null);
			}
		}
	}
	
	public String createUUID()
	{
		return Random.randomUUID();
	}
	
	public Segment getSegmentByUUID(String UUID)
	{
		return (Segment) objectByUUIDs.get(UUID);
	}

	public Switch getSwitchByUUID(String UUID)
	{
		return (Switch) objectByUUIDs.get(UUID);
	}
	
	/**
	 * Compares the squared distance with 0.4; the first switch in list order that passes is
	 * returned, and null if none does.
	 */
	public Switch getSwitchByLocation(Vector location)
	{
		for (int i = 0; i < getSwitchNb(); i++)
		if (Vector.distance2(getSwitch(i).getPos(), location) < 0.4f)
			return getSwitch(i);
		
		return null;
	}

	public UndoManager getUndoManager()
	{
		return undoManager;
	}
	
	public SignalBlock getBlockByUUID(String UUID)
	{
		return (SignalBlock) objectByUUIDs.get(UUID);
	}
	
	public SegmentGroup getSegmentGroupByUUID(String UUID)
	{
		return (SegmentGroup) objectByUUIDs.get(UUID);
	}
	
	/**
	 * Types 1 and 2 get no bedrock grid; every other type gets the terrain's bedrock grid.
	 */
	public Segment createSegment(String uuid, String title, int type, String slab, float length, Switch startSwitch, Vector startPos, Vector startDir, Switch endSwitch, Vector endPos, Vector endDir, BuildingStation station, int price, boolean electrified)
	{
		Segment newSegment;
		if (type == 1 || type == 2)
			newSegment = new Segment(uuid, title, type, slab, length, startSwitch, startPos, startDir, endSwitch, endPos, endDir, station, price, null, electrified);
		else
			newSegment = new Segment(uuid, title, type, slab, length, startSwitch, startPos, startDir, endSwitch, endPos, endDir, station, price, map.getLandscape().getTerrain().getBedRockGrid(), electrified);

		segments.add(newSegment);
		objectByUUIDs.put(newSegment.getUUID(), newSegment);
		
		if (station != null)
			station.addSegment(newSegment);

		// Half the price counts as property, e.g. a price of 300 adds 150.
		propertyValue += price / 2;
		
		return newSegment;
	}
	
	public void deleteSegment(Segment segment)
	{
		segments.remove(segment);
		segment.removeAllJoined();
		objectByUUIDs.remove(segment.getUUID());
		
		// Undoes the price / 2 added in createSegment, which stays balanced only while the
		// segment's price is the one it was created with.
		propertyValue -= segment.getPrice() / 2;
	}
	
	/**
	 * The cost is the change in the segment's own price. For an old price of 100 and a new one of
	 * 200, priceDelta is 100, propertyValue rises by 50 net and the player is charged 100.
	 */
	public void electrifySegment(Segment segment)
	{
		if (segment == null || segment.isElectrified())
			return;
		
		int priceDelta = -segment.getPrice();
		
		// Half the old price is removed and half the new price added, so propertyValue keeps
		// matching the segment's current price.
		propertyValue -= segment.getPrice() / 2;
		segment.electrify();
		propertyValue += segment.getPrice() / 2;

		priceDelta += segment.getPrice();
		
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -priceDelta);
		map.getEconomy().getPlayer().changeMoney(-priceDelta, segment.getCenter(), 0);
	}

	/**
	 * Mirrors electrifySegment; if the price drops, priceDelta is negative and the player is
	 * credited the difference.
	 */
	public void unelectrifySegment(Segment segment)
	{
		if (segment == null || segment.isElectrified() == false)
			return;
		
		int priceDelta = -segment.getPrice();
		
		propertyValue -= segment.getPrice() / 2;
		segment.unelectrify();
		propertyValue += segment.getPrice() / 2;

		priceDelta += segment.getPrice();
		
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -priceDelta);
		map.getEconomy().getPlayer().changeMoney(-priceDelta, segment.getCenter(), 0);
	}
	
	/**
	 * Also drops the group from the UUID map and rebuilds the power networks, since a removed
	 * group can split them.
	 */
	public void deleteSegmentGroup(PowerGrid powerGrid, SegmentGroup group)
	{
		bridges.remove(group);
		objectByUUIDs.remove(group.getUUID());
		powerGrid.createPowerNetworks();
	}
	
	/**
	 * Registers the switch in both the list and the UUID map so getSwitchByUUID can find it.
	 */
	public Switch createSwitch(String uuid, String title, Vector pos, Vector dir, boolean enable)
	{
		Switch newSwitch = new Switch(uuid, title, pos, dir, enable);
		
		switches.add(newSwitch);
		objectByUUIDs.put(newSwitch.getUUID(), newSwitch);

		return newSwitch;
	}
	
	public void deleteSwitch(Switch toDelete)
	{
		switches.remove(toDelete);
	}
	
	/**
	 * Forwards to every switch, since the segment's suppressor may sit on any of them.
	 */
	public void removeSuppressor(Segment segment)
	{
		for (int i = 0; i < getSwitchNb(); i++)
			getSwitch(i).removeSuppressor(segment);
	}
	
	/**
	 * The segment is attached to one side of each end switch; connectLeftRight attaches it to the
	 * right side of left, otherwise to its left side. It is then linked to every segment already
	 * on the opposite side of that switch, with each neighbour's direct flag choosing which
	 * orientation is joined.
	 */
	public void connect(Switch left, boolean connectLeftRight, Switch right, boolean connectRightLeft, Segment segment)
	{
		// update neighbors
		if (connectLeftRight)
		{
			left.connectRight(segment, true);
			for (int i = 0; i < left.getLeftNeighborsNb(); i++)
			{
				Segment neighbor = left.getLeftNeighbor(i);
				if (left.getLeftNeighborDirect(i))
					connectNeighbors(neighbor, true, segment, true);
				else
					connectNeighbors(neighbor, false, segment, true);
			}
		}
		else
		{
			left.connectLeft(segment, false);
			for (int i = 0; i < left.getRightNeighborsNb(); i++)
			{
				Segment neighbor = left.getRightNeighbor(i);
				if (left.getRightNeighborDirect(i))
					connectNeighbors(neighbor, false, segment, true);
				else
					connectNeighbors(neighbor, true, segment, true);
			}
		}
		
		// update neighbors
		if (connectRightLeft)
		{
			right.connectLeft(segment, true);
			for (int i = 0; i < right.getRightNeighborsNb(); i++)
			{
				Segment neighbor = right.getRightNeighbor(i);
				if (right.getRightNeighborDirect(i))
					connectNeighbors(segment, true, neighbor, true);
				else
					connectNeighbors(segment, true, neighbor, false);
			}
		}
		else
		{
			right.connectRight(segment, false);
			for (int i = 0; i < right.getLeftNeighborsNb(); i++)
			{
				Segment neighbor = right.getLeftNeighbor(i);
				if (right.getLeftNeighborDirect(i))
					connectNeighbors(segment, true, neighbor, false);
				else
					connectNeighbors(segment, true, neighbor, true);
			}
		}
	}
	
	/**
	 * Each segment has a direct and an indirect directional view; the two flags choose which view
	 * of each side is joined. Each call adds one link from a view of left to a view of right and
	 * one from a view of right to a view of left.
	 */
	public void connectNeighbors(Segment left, boolean connectLeftRight, Segment right, boolean connectRightLeft)
	{
		if (connectLeftRight)
		{
			if (connectRightLeft)
			{
				left.getDirectSegment().addNeighbor(this, right.getDirectSegment());
				right.getIndirectSegment().addNeighbor(this, left.getIndirectSegment());
			}
			else
			{
				left.getDirectSegment().addNeighbor(this, right.getIndirectSegment());
				right.getDirectSegment().addNeighbor(this, left.getIndirectSegment());
			}}
		else
		{
			if (connectRightLeft)
			{
				left.getIndirectSegment().addNeighbor(this, right.getDirectSegment());
				right.getIndirectSegment().addNeighbor(this, left.getDirectSegment());
			}
			else
			{
				left.getIndirectSegment().addNeighbor(this, right.getIndirectSegment());
				right.getDirectSegment().addNeighbor(this, left.getDirectSegment());
			}
		}
	}
		
	/**
	 * Builds with no undo list and passes 0 where createTrack passes 200 for electrified track and
	 * 100 otherwise; the power networks are not rebuilt here.
	 */
	public void createStationTrack(Terrain terrain, Biomes biomes, Switch from, boolean fromLeft, Switch to, boolean toLeft, int price, BuildingStation station, int maxSpeed, boolean electrified)
	{
		version ++;
		buildTrackHelper.buildTrack(null, player, 0, this, terrain, biomes, from, fromLeft, to, toLeft, price, station, false, electrified);
	}
	
	/**
	 * Power networks are rebuilt after the track exists, so new electrified track joins them.
	 */
	public void createTrack(UndoList undoList, PowerGrid powerGrid, Terrain terrain, Biomes biomes, Switch from, boolean fromLeft, Switch to, boolean toLeft, int price, boolean cuttedInWay, boolean electrified)
	{
		version ++;
		buildTrackHelper.buildTrack(undoList, player, electrified ? 200 : 100, this, terrain, biomes, from, fromLeft, to, toLeft, price, null, cuttedInWay, electrified);
		powerGrid.createPowerNetworks();
	}
	
	/**
	 * Only creates and registers an empty bridge; no geometry is built and the version is not
	 * increased.
	 */
	public Bridge makeBridge(String uuid, String title)
	{
		Bridge newBridge = new Bridge(uuid, title);
		
		bridges.add(newBridge);
		objectByUUIDs.put(uuid, newBridge);
		
		return newBridge;
	}
	
	/**
	 * After the helper builds it, the bridge is put in a fresh undo list on its own, so it can be
	 * undone as one step.
	 */
	public Bridge createBridge(Terrain terrain, Biomes biomes, PowerGrid powerGrid, TemplateBridge template, Switch from, boolean fromLeft, Switch to, boolean toLeft, boolean cuttedInWay, boolean electrified)
	{
		buildBridgeAudio.start();
		version ++;
		
		Bridge result = buildTrackHelper.buildBridge(player, this, terrain, biomes, template, from, fromLeft, to, toLeft, cuttedInWay, electrified);
		
		UndoList undoList = getUndoManager().createUndoList();
		undoList.addSegmentGroup(result);
		
		powerGrid.createPowerNetworks();
		return result;
	}
	
	/**
	 * Only enabled, connectable switches count, and suppressed ones only in editor mode. A switch
	 * is a hit if the ray meets a sphere of radius 5 around it, and among hits the one with the
	 * smallest |cDir × (pos − cDown)| wins; this is the distance from the ray's line when cDir has
	 * unit length. Returns null if nothing is hit.
	 */
	public Switch pickSwitch(Vector cDown, Vector cDir, boolean editorMode)
	{
		Switch minDistanceSwitch = null;
		float minDistance = 1000000000;
		float dis;

		for (int i = 0; i < switches.size(); i++)
		{
			Switch currentSwitch = getSwitch(i);

			if (currentSwitch.isEnable() && currentSwitch.canConnect() && (editorMode || currentSwitch.isSuppressed() == false))
			{
				if (SphereIntersection.ray(cDown, cDir, currentSwitch.getPos(), 5) < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
				{
					tempVector2.substract(currentSwitch.getPos(), cDown);
					tempVector.cross(cDir, tempVector2);
					dis = tempVector.length();

					if (dis < minDistance)
					{
						minDistance = dis;
						minDistanceSwitch = currentSwitch;
					}
				}
			}
		}

		return minDistanceSwitch;
	}

	/**
	 * Each candidate switch is tested at two points offset by ±2 along side = up × direction, with
	 * a sphere of radius 4. sideSwitch is rewritten whenever a closer point is found, so it ends
	 * holding the nearest one, with nearSide true for the +side point.
	 */
	public boolean pickSideSwitch(SideSwitch sideSwitch, Vector cDown, Vector cDir)
	{
		Switch minDistanceSwitch = null;
		float minDistance = 1000000000;
		float dis;
		boolean nearSide = true;

		for (int i = 0; i < switches.size(); i++)
		{
			Switch currentSwitch = getSwitch(i);

			if (currentSwitch.isEnable() && currentSwitch.canConnect() && currentSwitch.isSuppressed() == false)
			{
				up.set(0,1,0,0);
				side.cross(up, currentSwitch.getDir(true));
				sidePos.set(currentSwitch.getPos());
				sidePos.addMulti(side, 2.0f);
				if (SphereIntersection.ray(cDown, cDir, sidePos, 4) < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
				{
					tempVector2.substract(sidePos, cDown);
					tempVector.cross(cDir, tempVector2);					
					dis = tempVector.length();
					if (dis < minDistance)
					{
						minDistance = dis;
						minDistanceSwitch = currentSwitch;
						nearSide = true;
						sideSwitch.set(currentSwitch, sidePos, cDir, nearSide);
					}
				}
				
				sidePos.set(currentSwitch.getPos());
				sidePos.addMulti(side, -2.0f);
				if (SphereIntersection.ray(cDown, cDir, sidePos, 4) < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
				{
					tempVector2.substract(sidePos, cDown);
					tempVector.cross(cDir, tempVector2);					
					dis = tempVector.length();
					if (dis < minDistance)
					{
						minDistance = dis;
						minDistanceSwitch = currentSwitch;
						nearSide = false;
						sideSwitch.set(currentSwitch, sidePos, cDir, nearSide);
					}
				}
							
			}
		}

		// With no hit, sideSwitch is reset so no earlier choice stays behind.
		if (minDistanceSwitch == null)
		{
			sideSwitch.reset();
			return false;
		}
		else
			return true;
	}
	
	public int getSwitchNb()
	{
		return switches.size();
	}

	/**
	 * An index at or past the end gives null rather than throwing; a negative index is not
	 * checked.
	 */
	public Switch getSwitch(int i)
	{
		if (i < switches.size())
			return (Switch)switches.get(i);
		else
			return null;
	}
	
	public int getSegmentNb()
	{
		return segments.size();
	}

	public Segment getSegment(int i)
	{
		if (i >= segments.size())
			return null;

		return (Segment)segments.get(i);
	}

	public int getBridgesNb()
	{
		return bridges.size();
	}
	
	public Bridge getBridge(int i)
	{
		return (Bridge) bridges.get(i);
	}
	
	/**
	 * Segments and bridges share one index space: segments first, then bridges.
	 */
	public int getSegmentGroupsNb()
	{
		return getSegmentNb() + getBridgesNb();
	}
	
	/**
	 * With 3 segments and 2 bridges, i = 4 gives getBridge(1).
	 */
	public SegmentGroup getSegmentGroup(int i)
	{
		if (i < getSegmentNb())
			return getSegment(i);
		else
			return getBridge(i - getSegmentNb());
	}
	
	public int getVersion()
	{
		return version;
	}
	
	/**
	 * True as soon as any segment's curve meets the circle; 0.7 is passed on to each curve test.
	 */
	public boolean circleIntersection(Vector center, float ray)
	{
		for (int i = 0; i < segments.size(); i++)
			if (((Segment)segments.get(i)).getCurve().circleIntersection(center, ray, 0.7f, null, null))
				return true;
		
		return false;
	}

	public Segment pickSegment(Vector cDown, Vector cDir)
	{
		Segment minSegment = null;
		float minDistance = 1000000000;
		float dis;

		for (int i = 0; i < segments.size(); i++)
		{
			Segment seg = (Segment)segments.get(i);

			if (SphereIntersection.ray(cDown, cDir, seg.getCenter(), 4.0f) < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
			{
				tempVector2.substract(seg.getCenter(), cDown);

				tempVector.cross(cDir, tempVector2);

				dis = tempVector.length();

				if (dis < minDistance)
				{
					minDistance = dis;
					minSegment = seg;
				}
			}
		}

		return minSegment;
	}

	/**
	 * Same nearest-to-ray choice as pickSegment, but over segments and bridges together; groups
	 * reporting isGrouped are skipped.
	 */
	public SegmentGroup pickSegmentGroup(Vector cDown, Vector cDir)
	{
		SegmentGroup minSegment = null;
		float minDistance = 1000000000;
		float dis;

		for (int i = 0; i < getSegmentGroupsNb(); i++)
		{
			SegmentGroup segGroup = getSegmentGroup(i);
			if (segGroup.isGrouped())
				continue;

			if (SphereIntersection.ray(cDown, cDir, segGroup.getCenter(), 4.0f) < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
			{
				tempVector2.substract(segGroup.getCenter(), cDown);

				tempVector.cross(cDir, tempVector2);

				dis = tempVector.length();

				if (dis < minDistance)
				{
					minDistance = dis;
					minSegment = segGroup;
				}
			}
		}

		return minSegment;
	}
	
	public void dump()
	{
		Log.error("RAILWAYS DUMP");
		for (int i = 0; i < getSegmentNb(); i++)
			getSegment(i).dump();
	}

	/**
	 * Hands out the 12 colours round robin, so the 13th call returns the first again. The result
	 * is the list's own instance, not a copy.
	 */
	public Vector getColor()
	{
		Vector result = (Vector) colors.get(colorNb);
		
		colorNb ++;
		if (colorNb >= colors.size())
			colorNb = 0;
		
		return result;
	}
	
	public SignalBlock createBlock(String UUID)
	{
		SignalBlock block = new SignalBlock(UUID, getColor());
		objectByUUIDs.put(UUID, block);
		return block;
	}
	
	/**
	 * Gives every segment reachable from the switch's left side one new block and the right side
	 * another; propagation stops only at block signals.
	 */
	public void resetBlocks(Switch aSwitch)
	{
		SignalBlock block1 = createBlock(createUUID());
		SignalBlock block2 = createBlock(createUUID());
		
		for (int i = 0; i < aSwitch.getLeftNeighborsNb(); i++)
			propagateBlock(block1, aSwitch.getLeftNeighbor(i));
		for (int i = 0; i < aSwitch.getRightNeighborsNb(); i++)
			propagateBlock(block2, aSwitch.getRightNeighbor(i));
	}
	
	/**
	 * The old block is read before propagation replaces it, from the first left neighbour or, if
	 * that is null, the first right neighbour. Afterwards the train that held it relocks, so it
	 * picks up the new blocks.
	 */
	public void splitBlocks(Switch aSwitch)
	{
		SignalBlock oldBlock;
		if (aSwitch.getLeftNeighbor(0) != null)
			oldBlock = aSwitch.getLeftNeighbor(0).getBlock();
		else
			oldBlock = aSwitch.getRightNeighbor(0).getBlock();
		
		SignalBlock block1 = createBlock(createUUID());
		SignalBlock block2 = createBlock(createUUID());
		
		for (int i = 0; i < aSwitch.getLeftNeighborsNb(); i++)
			propagateBlock(block1, aSwitch.getLeftNeighbor(i));
		for (int i = 0; i < aSwitch.getRightNeighborsNb(); i++)
			propagateBlock(block2, aSwitch.getRightNeighbor(i));
		
		if (oldBlock != null)
		{
			Train locker = oldBlock.getLocker();
			if (locker != null)
				locker.relock();
		}
	}
	
	/**
	 * The right side's block is preferred unless the left side's block is locked, so a locked
	 * block survives the merge. If neither side has a block, a new one is created.
	 */
	public void mergeBlocks(Switch aSwitch)
	{
		SignalBlock block = null;
		if (aSwitch.getLeftNeighborsNb() > 0)
			block = aSwitch.getLeftNeighbor(0).getBlock();
		if (aSwitch.getRightNeighborsNb() > 0)
		{
			SignalBlock block2 = aSwitch.getRightNeighbor(0).getBlock();
			if (block2 != null && (block == null || block.isLocked() == false))
				block = aSwitch.getRightNeighbor(0).getBlock();
		}
		
		if (block == null)
			block = createBlock(createUUID());

		for (int i = 0; i < aSwitch.getLeftNeighborsNb(); i++)
			propagateBlock(block, aSwitch.getLeftNeighbor(i));
		for (int i = 0; i < aSwitch.getRightNeighborsNb(); i++)
			propagateBlock(block, aSwitch.getRightNeighbor(i));
	}
	
	/**
	 * Iterative depth-first flood fill with an explicit stack. A segment is pushed only if it does
	 * not already hold the target block, which ends the loop once every reachable segment holds
	 * it; one segment may be pushed twice before it is popped, which only sets the same block
	 * again.
	 */
	private void propagateBlock(SignalBlock block, Segment segment)
	{
		ArrayObject pending = new ArrayObject();
		pending.add(segment);
		
		while (pending.size() != 0)
		{
			// Pops from the end, so the stack is processed last in, first out.
			Segment current = (Segment) pending.get(pending.size() - 1);
			current.setBlock(block);
			pending.removeAt(pending.size() - 1);
			
			// Joined segments always share the block, whatever the signals.
			for (int i = 0; i < current.getJoinedSegmentsNb(); i++)
			{
				Segment joined = current.getJoinedSegment(i);
				if (joined.getBlock() == block)
					continue;
				
				pending.add(joined);
			}

			// At a switch without a block signal the fill crosses to both sides; at a block signal
			// it spreads only along the side the current segment is connected on, so block signals
			// form the block boundaries.
			Switch startSwitch = current.getStartSwitch();
			if (startSwitch.getSignal().isBlockSignal() == false)
			{
				for (int i = 0; i < startSwitch.getLeftNeighborsNb(); i++)
				{
					Segment neighbor = startSwitch.getLeftNeighbor(i);
					if (neighbor.getBlock() == block)
						continue;
					pending.add(neighbor);
				}
				for (int i = 0; i < startSwitch.getRightNeighborsNb(); i++)
				{
					Segment neighbor = startSwitch.getRightNeighbor(i);
					if (neighbor.getBlock() == block)
						continue;
					pending.add(neighbor);
				}				
			}
			else
			{
				if (startSwitch.isConnectedLeft(current))
				{
					for (int i = 0; i < startSwitch.getLeftNeighborsNb(); i++)
					{
						Segment neighbor = startSwitch.getLeftNeighbor(i);
						if (neighbor.getBlock() == block)
							continue;
						pending.add(neighbor);
					}
				}
				else
				{
					for (int i = 0; i < startSwitch.getRightNeighborsNb(); i++)
					{
						Segment neighbor = startSwitch.getRightNeighbor(i);
						if (neighbor.getBlock() == block)
							continue;
						pending.add(neighbor);
					}
				}
			}

			// The end switch is handled the same way as the start switch.
			Switch endSwitch = current.getEndSwitch();
			if (endSwitch.getSignal().isBlockSignal() == false)
			{
				for (int i = 0; i < endSwitch.getLeftNeighborsNb(); i++)
				{
					Segment neighbor = endSwitch.getLeftNeighbor(i);
					if (neighbor.getBlock() == block)
						continue;
					pending.add(neighbor);
				}
				for (int i = 0; i < endSwitch.getRightNeighborsNb(); i++)
				{
					Segment neighbor = endSwitch.getRightNeighbor(i);
					if (neighbor.getBlock() == block)
						continue;
					pending.add(neighbor);
				}				
			}
			else
			{
				if (endSwitch.isConnectedLeft(current))
				{
					for (int i = 0; i < endSwitch.getLeftNeighborsNb(); i++)
					{
						Segment neighbor = endSwitch.getLeftNeighbor(i);
						if (neighbor.getBlock() == block)
							continue;
						pending.add(neighbor);
					}
				}
				else
				{
					for (int i = 0; i < endSwitch.getRightNeighborsNb(); i++)
					{
						Segment neighbor = endSwitch.getRightNeighbor(i);
						if (neighbor.getBlock() == block)
							continue;
						pending.add(neighbor);
					}
				}
			}
		}
	}

}

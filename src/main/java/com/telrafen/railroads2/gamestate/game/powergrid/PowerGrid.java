/*
 * Holds every power tower and power line of a map, the UUID registries used to resolve them, and
 * the networks they form. createPowerLine builds a route with intermediate towers, charges the
 * player and rebuilds networks. deleteLine and deleteTower undo that with refunds and prune towers
 * left unconnected. Networks are rebuilt from scratch by a flood fill over tower connections, then
 * spread onto electrified stations' track segments. Loading is two-phase: load restores towers and
 * lines, then loadConnections relinks towers and builds the networks.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.types.Color;

public class PowerGrid
{
	/**
	 * Build cost of one line segment before the land-grant discount; also the unit for property
	 * value and refunds.
	 */
	private static final int POWERLINE_PRICE = 100;

	/**
	 * A lower value wins: a network takes the smallest type among producers that output power, so
	 * it counts as renewables only if all producing sources are.
	 */
	public static final int POWERTYPE_FOSSIL = 0;
	public static final int POWERTYPE_NUCLEAR = 1;
	public static final int POWERTYPE_RENEWABLES = 2;

	public static float powerkWtoMW(float value)
	{
		// Truncates rather than rounds to one decimal: 12345 kW gives floor(123.45) = 123, so 12.3
		// MW.
		return PMath.floor(value / 1000.0f * 10.0f) / 10.0f;
	}

	private MapObject towersByUUID;
	private MapObject connectionsByUUID;
	
	private ArrayObject powerTowers;
	private ArrayObject powerLines;
	
	private Map map;
	
	private Vector pos;
	private Vector dir;
	
	/**
	 * Scratch vectors shared by pickTower and pickPowerLine, so those picks must not run
	 * concurrently.
	 */
	private Vector tempVector;
	private Vector tempVector2;
	
	private ArrayObject powerNetworks;
	
	/**
	 * Palette of 22 fixed colors cycled by createColor to tell networks apart.
	 */
	private ArrayObject colors;
	
	/**
	 * Index of the last color handed out; createPowerNetworks resets it to 0.
	 */
	private int currentColor;
	
	public PowerGrid(Map map)
	{
		this.towersByUUID = new MapObject();
		this.connectionsByUUID = new MapObject();
		this.map = map;

		powerTowers = new ArrayObject();
		powerLines = new ArrayObject();

		tempVector = new Vector();
		tempVector2 = new Vector();

		pos = new Vector();
		dir = new Vector();

		powerNetworks = new ArrayObject();

		colors = new ArrayObject();
		colors.add(new Color(240,163,255,255));
		colors.add(new Color(  0,117,220,255));
		colors.add(new Color(  0, 92, 49,255));
		colors.add(new Color( 43,206, 72,255));
		colors.add(new Color(255,204,153,255));
		colors.add(new Color(148,255,181,255));
		colors.add(new Color(143,124,  0,255));
		colors.add(new Color(157,204,  0,255));
		colors.add(new Color(194,  0,136,255));
		colors.add(new Color(  0, 51,128,255));
		colors.add(new Color(255,164,  5,255));
		colors.add(new Color(255,168,187,255));
		colors.add(new Color( 66,102,  0,255));
		colors.add(new Color(255,  0, 16,255));
		colors.add(new Color( 94,241,242,255));
		colors.add(new Color(  0,153,143,255));
		colors.add(new Color(224,255,102,255));
		colors.add(new Color(116, 10,255,255));
		colors.add(new Color(153,  0,  0,255));
		colors.add(new Color(255,255,128,255));
		colors.add(new Color(255,255,  0,255));
		colors.add(new Color(255, 80,  5,255));
	}

	/**
	 * Advances before reading, so after a reset the first network gets index 1, and index 0 comes
	 * back only after index 21 wraps.
	 */
	public Color createColor()
	{
		currentColor++;
		if (currentColor >= colors.size()) {
			currentColor = 0;
		}
		return (Color)colors.get(currentColor);
	}

	public void clear()
	{
		connectionsByUUID.clear();
		powerLines.clear();
		powerTowers.clear();
	}
	
	/**
	 * PowerLine calls this from its constructor, so every created or loaded line can be found by
	 * UUID.
	 */
	public void registerPowerConnection(PowerConnection connection)
	{
		connectionsByUUID.put(connection.getUUID(), connection);
	}
	
	public PowerConnection getPowerConnectionByUUID(String uuid)
	{
		return (PowerConnection)connectionsByUUID.get(uuid);
	}

	public void registerPowerTower(PowerTower tower)
	{
		towersByUUID.put(tower.getUUID(), tower);
	}
	
	public PowerTower getPowerTowerByUUID(String uuid)
	{
		return (PowerTower)towersByUUID.get(uuid);
	}
	
	public void save(PJson json)
	{
		PJson jobj;
		PJsonArray array;
		
		array = new PJsonArray();
		for (int i = 0; i < getPowerLinesNb(); i++)
		{
			jobj = new PJson();
			getPowerLine(i).save(jobj);
			array.addObject(jobj);
		}
		json.putArray("lines", array);
		
		array = new PJsonArray();
		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			jobj = new PJson();
			getPowerTower(i).save(jobj);
			array.addObject(jobj);
		}
		
		json.putArray("towers", array);
	}
	
	public void load(PJson json)
	{
		PJsonArray array;
		PowerTower tower;
		PowerLine line;
		
		// first: towers
		array = json.getArray("towers");
		for (int i = 0; i < array.size(); i++)
		{
			tower = PowerTower.load(this, array.getObject(i));
			powerTowers.add(tower);
		}
		
		// then: lines
		array = json.getArray("lines");
		for (int i = 0; i < array.size(); i++)
		{
			line = PowerLine.load(this, array.getObject(i));
			powerLines.add(line);
		}
	}
	
	/**
	 * Second loading phase, run after load: each tower relinks to its connections, then networks
	 * are rebuilt, since load assigns none.
	 */
	public void loadConnections()
	{
		PowerTower tower;
		
		// connect towers with lines
		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			tower = getPowerTower(i);
			tower.loadConnections(this);
		}
		
		createPowerNetworks();
	}

	public PowerTower createPowerTower(Vector pos, Vector dir, boolean intermediate)
	{
		PowerTower tower = new PowerTower(this, Random.randomUUID(), pos, dir, intermediate);
		powerTowers.add(tower);
		return tower;
	}
	
	public int getPowerTowersNb()
	{
		return powerTowers.size();
	}

	public PowerTower getPowerTower(int index)
	{
		return (PowerTower)powerTowers.get(index);
	}

	/**
	 * Among connectable towers whose radius-5 sphere the ray hits, returns the one whose center
	 * lies closest to the ray's line. Closeness is measured as |d × (center - o)|, the true
	 * distance when d is unit length. Returns null if no tower is hit.
	 */
	public PowerTower pickTower(Vector o, Vector d)
	{
		float minVal = 1000000000.0f;
		PowerTower go = null;
		PowerTower p;
		float dd;
		
		for (int i = 0; i < powerTowers.size(); i++)
		{
			p = getPowerTower(i);

			if (!p.canConnect()) {
				continue;
			}

			dd = SphereIntersection.ray(o, d, p.getPos(), 5.0f);
			if (dd < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
			{
				tempVector2.substract(p.getPos(), o);
				tempVector.cross(d, tempVector2);
				dd = tempVector.length();
				
				if (dd < minVal)
				{
					minVal = dd;
					go = p;
				}
			}
		}
		
		return go;
	}

	/**
	 * nodes holds the route points including both ends, and aimDirs their matching directions;
	 * nodes.size()-1 segments are built. Example: 4 nodes give 3 lines and 2 new towers, while 2
	 * nodes give one direct line. If either end refuses connections, nothing is built or charged.
	 */
	public void createPowerLine(UndoList undoList, Player player, Terrain terrain, Biomes biomes, ArrayObject nodes, ArrayObject aimDirs, PowerTower start, PowerTower end)
	{
		if (!start.canConnect()) {
			return;
		}

		if (!end.canConnect()) {
			return;
		}

		// create connected line and connect
		int size = nodes.size() - 1;
		PowerLine line;
		
		PowerTower current = start;
		PowerTower next;
		
		for (int i = 0; i < size; i++)
		{
			if (i == size-1) {
				next = end;
			} else {
				// Node i+1 is the far end of segment i, so intermediate towers come from indices 1
				// to size-1.
				next = createPowerTower((Vector)nodes.get(i+1), (Vector)aimDirs.get(i+1), true);
			}
			
			line = new PowerLine(this,
				Random.randomUUID(),
				current.getPos(), current.getDir(current.shouldStartDirect(next.getPos())),
				next.getPos(), next.getDir(next.shouldEndDirect(current.getPos())));
			powerLines.add(line);
			
			// With a null undoList the line is simply not recorded for undo.
			if (undoList != null) {
				undoList.addPowerLine(line);
			}

			int price;

			// Each segment costs 100, or round(75) = 75 with the land grant, booked as
			// construction spending and shown at the line's center.
			price = POWERLINE_PRICE;
			if (player.hasBonusLandGrant()) {
				price = (int)PMath.round(price * 0.75f);
			}
			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, -price);
			player.changeMoney(-price, line.getCenter(), 0);

			// Links are kept both ways, towers listing lines and lines listing towers, and
			// propagatePowerNetwork walks both.
			current.connect(line);
			next.connect(line);
			
			line.connectPowerTower(current);
			line.connectPowerTower(next);

			// The ground under the span is cleared in the biome data and leveled.
			biomes.clearLine(current.getPos(), next.getPos());
			terrain.levelLine(current.getPos(), next.getPos());
				
			current = next;
		}
		
		// Rebuilt once after all segments so the new lines join the networks.
		createPowerNetworks();
	}

	public int getPropertyValue()
	{
		// Uses the undiscounted 100 per line even when the land grant lowered the build price.
		return powerLines.size() * POWERLINE_PRICE;
	}

	public int getMaintenanceCost()
	{
		// Maintenance is 10 per line.
		return powerLines.size() * 10;
	}

	public int getPowerLinesNb()
	{
		return powerLines.size();
	}

	public PowerLine getPowerLine(int index)
	{
		return (PowerLine)powerLines.get(index);
	}
	
	/**
	 * internal
	 */
	public void initCompute()
	{
		PowerNetwork network;
		
		for (int i = 0; i < getPowerNetworksNb(); i++)
		{
			network = getPowerNetwork(i);
			network.initComputePower();
		}
	}
	
	/**
	 * internal
	 */
	public void initComputeBuildings()
	{
		PowerNetwork network;
		
		for (int i = 0; i < getPowerNetworksNb(); i++)
		{
			network = getPowerNetwork(i);
			network.initComputePowerBuildings();
		}
	}

	/**
	 * internal
	 */
	public void compute(float dt)
	{
		PowerNetwork network;

		for (int i = 0; i < getPowerNetworksNb(); i++)
		{
			network = getPowerNetwork(i);
			network.compute(dt);
		}
	}
	
	/**
	 * internal
	 */
	public void computeDisconnected()
	{
		PowerNetwork network;
		
		for (int i = 0; i < getPowerNetworksNb(); i++)
		{
			network = getPowerNetwork(i);
			network.computeDisconnected();
		}
	}

	/**
	 * Same test as pickTower but on each line's midpoint with radius 5, so a long line is hit only
	 * near its center.
	 */
	public PowerLine pickPowerLine(Vector o, Vector d)
	{
		int size = getPowerLinesNb();
		float minVal = 1000000000.0f;
		PowerLine go = null;
		float dd;
		PowerLine p;
		
		for (int i = 0; i < size; i++)
		{
			p = getPowerLine(i);
			
			dd = SphereIntersection.ray(o, d, p.getCenter(), 5.0f);
			if (dd < SphereIntersection.SPHERE_INTERSECTION_INFINITY)
			{
				tempVector2.substract(p.getCenter(), o);
				tempVector.cross(d, tempVector2);
				dd = tempVector.length();
				
				if (dd < minVal)
				{
					minVal = dd;
					go = p;
				}
			}
		}

		return go;
	}

	/**
	 * Refunds the land-grant-adjusted price in full, or half with integer division (75/2 = 37),
	 * and unregisters the line. It then detaches the line from every tower and removes towers left
	 * with no connections. It does not call createPowerNetworks.
	 */
	public void deleteLine(Player player, PowerLine line, boolean fullrefund)
	{
		PowerTower t;

		powerLines.remove(line);

		int price = POWERLINE_PRICE;
		if (player.hasBonusLandGrant()) {
			price = (int)PMath.round(price * 0.75f);
		}
		
		if (fullrefund)
		{
			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, price);
			player.changeMoney(price, line.getCenter(), 0);
		}
		else
		{
			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, price/2);
			player.changeMoney(price/2, line.getCenter(), 0);
		}

		connectionsByUUID.remove(line.getUUID());

		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			t = getPowerTower(i);
			t.disconnect(this, line);
			
			if (t.isDisconnected())
			{
				powerTowers.remove(t);
				// Steps back because the removal shifts the next tower into slot i.
				i--;
			}
		}
	}

	/**
	 * Removes the tower, then deletes each line attached to it at half refund, and those deletions
	 * may also remove other towers left unconnected.
	 */
	public void deleteTower(Player player, PowerTower tower)
	{
		PowerLine line;

		powerTowers.remove(tower);
		towersByUUID.remove(tower.getUUID());

		for (int i = 0; i < getPowerLinesNb(); i++)
		{
			line = getPowerLine(i);
			
			if (tower.isConnected(line))
			{
				deleteLine(player, line, false);
				// deleteLine removed this line from powerLines, so index i now holds the next one.
				i--;
			}
		}
	}

	public int getPowerNetworksNb() {
		return powerNetworks.size();
	}

	public PowerNetwork getPowerNetwork(int index)
	{
		return (PowerNetwork)powerNetworks.get(index);
	}

	/**
	 * Old networks are invalidated so holders see a null color, and towers are unassigned. Each
	 * still-unassigned tower, in list order, then seeds a flood fill with the next palette color.
	 * Because the color index restarts at 0, the same layout always gets the same colors.
	 */
	public void createPowerNetworks()
	{
		Log.notif("POWERGRID computePowerNetwork");

		PowerTower tower;
		
		// reset everything
		for (int i = 0; i < getPowerNetworksNb(); i++) {
			getPowerNetwork(i).invalidate();
		}
		powerNetworks.clear();
		
		for (int i = 0; i < getPowerTowersNb(); i++) {
			getPowerTower(i).setPowerNetwork(null);
		}
		
		currentColor = 0;
		
		// each tower not reached yet starts a new network
		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			tower = getPowerTower(i);

			if (tower.getPowerNetwork() != null) {
				continue;
			}
			PowerNetwork network = new PowerNetwork(createColor());
			powerNetworks.add(network);
			propagatePowerNetwork(tower, network);
		}
		
		createRailwaysPowerNetwork();
	}
	
	/**
	 * Bumps each network's version, then lets every electrified station that has a network push it
	 * along its track segments, starting from distance 0.
	 */
	public void createRailwaysPowerNetwork()
	{
		Buildings buildings = map.getBuildings();
		
		Log.notif("RAILWAYS computePowerNetwork");

		for (int i = 0; i < getPowerNetworksNb(); i++) {
			getPowerNetwork(i).updateVersion();
		}

		// spread each electrified station's network along its segments
		for (int i = 0; i < buildings.getBuildingsNb(); i++)
		{
			BuildingStation bs = buildings.getBuilding(i).getBuildingStation();
		
			if (bs == null || !bs.isElectrified()) {
				continue;
			}
			
			PowerNetwork network = bs.getPowerNetwork();
			
			if (network == null) {
				continue;
			}
			
			for (int j = 0; j < bs.getSegmentsNb(); j++)
			{
				bs.getSegment(j).propagatePowerNetwork(network, 0.0f);
			}
		}
	}
	
	/**
	 * Depth-first fill that stops at any tower already in a network, so cycles end. Each
	 * connection of a reached tower adds its producer, which is null for lines and ignored, and
	 * the fill recurses into all of that connection's towers.
	 */
	private void propagatePowerNetwork(PowerTower tower, PowerNetwork network)
	{
		if (tower.getPowerNetwork() != null) {
			return;
		}

		tower.setPowerNetwork(network);
		
		PowerConnection conn;
		
		for (int i = 0; i < tower.getConnectionsNb(); i++)
		{
			conn = tower.getConnection(i);
			
			network.addPowerProducer(conn.getPowerProducer());
			
			for (int j = 0; j < conn.getPowerTowersNb(); j++)
			{
				propagatePowerNetwork(conn.getPowerTower(j), network);
			}
		}
	}

	/**
	 * True if the circle touches any tower or line; a line reports a height, or -100 when it is
	 * not hit, hence the >= 0 test.
	 */
	public boolean circleIntersection(float x, float z, float radius)
	{
		for (int i = 0; i < getPowerTowersNb(); i++) {
			if (getPowerTower(i).circleIntersection(x, z, radius)) {
				return true;
			}
		}

		for (int i = 0; i < getPowerLinesNb(); i++) {
			if (getPowerLine(i).circleIntersection(x, z, radius) >= 0.0f) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether a tower before the given one links the connection to the same network, so its
	 * demand is already counted there.
	 */
	public static boolean isNetworkSeenBefore(PowerConnection connection, int tower)
	{
		for (int k=0; k<tower; k++)
		{
			// Index 0 has no earlier tower, so it always yields false.
			if (connection.getPowerTower(k).getPowerNetwork() == connection.getPowerTower(tower).getPowerNetwork())
			{
				return true;
			}
		}
		return false;
	}

	public static int getDemanderPowerConsumption(int monthlyDemand)
	{
		// Example: a monthly demand of 3 gives 1,500,000.
		return monthlyDemand * 500000;
	}

	/**
	 * maximum reservable power in kW: 50 MW per level
	 */
	public static int getMaxReservablePower(int level)
	{
		return level * 50000;
	}

	/**
	 * level 0 consumes half of a single level's power
	 */
	public static int getSupplierPowerConsumption(int level) {
		// Level 2 gives 1,100,000; level 0 gives 275000.
		if (level == 0) {
			return 275000;
		} else {
			return level * 550000;
		}
	}
}

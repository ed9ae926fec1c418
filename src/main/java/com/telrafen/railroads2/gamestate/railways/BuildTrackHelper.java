/*
 * Builds and validates track between two switches. buildTrack and buildBridge fit a curve between
 * the switch positions, using each switch direction as a tangent scaled by the distance between
 * them. They level the terrain and clear biomes along that curve, then cut it into equal parts,
 * creating an intermediate switch at each cut, charging the player per part and connecting each
 * new segment, and afterwards merge or split signal blocks at the end switches. The validate
 * methods walk a proposed curve and return -1 when it is acceptable, the curve position of the
 * first problem, or 2e6 for a rejection of the whole track. Every method writes into the shared
 * scratch Vector fields, so calls on one instance must not overlap.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class BuildTrackHelper {

	//objects reused
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector dir1 = new Vector();
	private Vector dir2 = new Vector();
	private Vector dir3 = new Vector();
	private Vector temp = new Vector();
	private Vector m0 = new Vector();
	private Vector m1 = new Vector();
	private Vector segmentPos = new Vector();
	private Vector segmentUp = new Vector();
	private Vector p1 = new Vector();
	private Vector p2 = new Vector();
	private Vector center = new Vector();
	private Vector centerUp = new Vector();
	private Vector side = new Vector();
	private Vector up = new Vector(0,1,0,0);
	
	/**
	 * Clearing the undo history means undoLast cannot reach builds made before this point.
	 */
	public void initBuild(Railways rr) {
		rr.getUndoManager().clear();
	}
	
	/**
	 * Pops the most recent UndoList, or returns when there is none. It deletes that list's segment
	 * groups and power lines and unelectrifies its segments. Power networks are rebuilt only when
	 * lines or electrified segments were involved, and the list is cleared at the end.
	 */
	public void undoLast(Player player, Railways rr, PowerGrid powerGrid) {
		UndoList list = rr.getUndoManager().popSegmentsList();
		if(list == null) {
			return;
		}
		
		for(int i = 0; i < list.getSegmentGroupsNb(); i++) {
			DeleteTrackHelper.deleteSegmentGroup(player, null, rr, null, powerGrid, list.getSegmentGroup(i), true);
		}
		
		for(int i = 0; i < list.getPowerLinesNb(); i++) {
			powerGrid.deleteLine(player, list.getPowerLine(i), true);
		}
		
		for(int i = 0; i < list.getElectrifiedSegmentsNb(); i++) {
			rr.unelectrifySegment(list.getElectrifiedSegment(i));
		}
		
		if(list.getPowerLinesNb() > 0 || list.getElectrifiedSegmentsNb() > 0) {
			powerGrid.createPowerNetworks();
		}
		
		list.clear();
	}

	/**
	 * da and db choose which direction of each switch the track leaves from. A negative
	 * fixedNbSegments means the count is derived from the curve length. undo may be null, and
	 * station decides the last flag passed to createSwitch for intermediate switches.
	 */
	public void buildTrack(UndoList undo, Player player, int plannedPrice, Railways rr, Terrain terrain, Biomes biomes, Switch sa, boolean da, Switch sb, boolean db, int fixedNbSegments, BuildingStation station, boolean breakBlocks, boolean bypassCollisionDetection) {
		
		Switch prev = sa;
		boolean prevCross = da;

		Switch next = sb;
		boolean nextCross = db;

		// Returns before any change to the world if either end switch is missing.
		if(sa == null || sb == null) {
			return;
		}
		
		temp.substract(sb.getPos(), sa.getPos());
		// Tangent scale grows when the end directions oppose each other. A dot of -1 gives
		// 1*0.5+1.2 = 1.7, while a dot of 0 or more gives 1.2. For switches 100 apart, the
		// tangents therefore have length 170 or 120.
		float mult = MathUtils.max(0, -Vector.dot(sa.getDir(da), sb.getDir(db)))*0.5f + 1.2f;

		m0.set(sa.getDir(da));
		m0.multiply(temp.length()*mult);
		m1.set(sb.getDir(db));
		m1.multiply(temp.length()*mult);

		int nbp = 50;
		Curve test = new Curve(sa.getPos(), m0, sb.getPos(), m1, nbp, terrain.getBedRockGrid(), false);
		// The 50-point curve only measures the length. The real curve gets length+4 points, so a
		// length of 87.3 gives 91 points, about one per unit.
		int nbp2 = (int) test.getLength();

		nbp2 += 4;
		Curve curve = new Curve(sa.getPos(), m0, sb.getPos(), m1, nbp2, terrain.getBedRockGrid(), false);
		
		terrain.levelCurve(curve, 4f, 15f);
		biomes.clear(curve);
				
		float nbSegments;

		if(fixedNbSegments < 0) {
			// The automatic count is ceil(length/25), at least 1. A length of 60 gives ceil(2.4) =
			// 3 segments, each 20 long.
			nbSegments = (int) PMath.ceil(curve.getLength()/25f);
			if(nbSegments < 1) {
				nbSegments = 1;
			}
		}else {
			nbSegments = fixedNbSegments;
		}
		
		float part = curve.getLength()/nbSegments;
		for(int iseg = 0; iseg < nbSegments; iseg++) {
			float t1 = iseg*part;
			float t2 = (iseg+1)*part;

			// Only the last part ends on sb. Every other part ends on a new switch placed at t2
			// along the curve.
			if(iseg == nbSegments-1) {
				next = sb;
				nextCross = db;
			}else {
				
				curve.get(pos, dir, t2);
				
				next = rr.createSwitch("", rr.createUUID(), pos, dir, (station == null));
				nextCross = true;

				// Existing regular (type 0) track that passes close to the new switch is
				// registered as a suppressor of it.
				for(int i = 0; i < rr.getSegmentNb(); i++) {
					Segment segment = rr.getSegment(i);
					if(segment.getSegmentType() == 0) {
						if(segment.getCurve().circleIntersection(next.getPos(), 1, 0.7f, null, null)) {
							next.addSuppressor(segment);
						}
					}
				}
				
			}

			// Every part starts as type 0 with support "regular"; the support type may be replaced
			// further down.
			Segment segment = rr.createSegment("", rr.createUUID(), 0, "regular", 100000, prev, prev.getPos(), prev.getDir(prevCross), next, next.getPos(), next.getDir(nextCross), station, plannedPrice, bypassCollisionDetection);
			if(undo != null) {
				undo.addSegmentGroup(segment);
			}

			//new segments joined
			if(segment.getSegmentType() == 0) {
				// Any unconnected type 0 track that physically overlaps the new segment is joined
				// in both directions, so each side knows about the crossing.
				for(int i = 0; i < rr.getSegmentNb(); i++) {
					Segment s = rr.getSegment(i);

					if(s.getSegmentType() == 0 && !segment.isConnected(s) && segmentSegmentIntersection(segment, s)) {
						segment.addJoinedSegment(s);
						s.addJoinedSegment(segment);
					}
				}
			}

			// plannedPrice is charged per segment. The land grant bonus takes 25% off, so 100
			// becomes 75 and is booked as -75.
			if(plannedPrice > 0) {
				int transaction = plannedPrice;
				
				if(player.hasBonusLandGrant()) {
					transaction = (int) PMath.round(transaction * 0.75f);
				}
				transaction = -transaction;
				
				player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, transaction);
				player.changeMoney(transaction, segment.getCenter(), 0);
			}
			
			rr.connect(prev, prevCross, next, nextCross, segment);

			//new switches suppressed
			for(int i = 0; i < rr.getSwitchNb(); i++) {
				// Switches other than this segment's own ends are suppressed when the new type 0
				// segment passes within reach of them.
				Switch s = rr.getSwitch(i);

				if(s != next && s != prev) {	
					
					if(segment.getSegmentType() == 0 && segment.getCurve().circleIntersection(s.getPos(), 1, 0.7f, null, null)) {
						s.addSuppressor(segment);
					}
				}
			}
			
			// The next part starts at the switch just created, whose crossing side is always true.
			prev = next;
			prevCross = true;

			//set support type
			float maxHeight = -1000;
			Curve curve2 = segment.getCurve();
			for(float i = 0; i < curve2.getLength(); i += 0.5f) {
				curve2.get(pos, dir, i);
				float terrainHeight = terrain.getGroundHeight(pos.x(), pos.z());
				float foundationHeight = pos.y() - terrainHeight;
				if(terrainHeight < 2) {
					foundationHeight += 2.5f;
				}

				if(foundationHeight > maxHeight) {
					maxHeight = foundationHeight;
				}
			}

			if(maxHeight < 0.6f) {
				segment.setSupportType("regular");
			}else if(maxHeight < 2.3f) {
				segment.setSupportType("bank_bridge");
			}
			
			
			if(iseg != 0) {
				curve.get(pos, dir, t1);
			}
			
			//intermediate switches become block signals and split the blocks
			if(breakBlocks) {
				// Only intermediate, unsuppressed switches become block signals; sb is never
				// changed here.
				if(iseg < nbSegments - 1 && next.isSuppressed() == false) {
					next.setSignalBlock();
					rr.splitBlocks(next);
				}
			}
		}
		
		// Each end switch joins the blocks on both sides unless it already carries a block signal,
		// in which case the blocks are split there.
		if(sa.getSignal().isBlockSignal() == false) {
			rr.mergeBlocks(sa);
		}else {
			rr.splitBlocks(sa);
		}

		if(sb.getSignal().isBlockSignal() == false) {
			rr.mergeBlocks(sb);
		}else {
			rr.splitBlocks(sb);
		}
	}
	
	/**
	 * Same curve fitting as buildTrack, without a null check on the switches and without the
	 * bedrock grid. Every part is charged to the player and added to the returned Bridge in order.
	 */
	public Bridge buildBridge(Player player, Railways rr, Terrain terrain, Biomes biomes, TemplateBridge template, Switch sa, boolean da, Switch sb, boolean db, boolean highbridge, boolean bypassCollisionDetection) {

		Switch prev = sa;
		boolean prevCross = da;
		Switch next;
		boolean nextCross;
		
		temp.substract(sb.getPos(), sa.getPos());
		
		float mult = MathUtils.max(0, -Vector.dot(sa.getDir(da), sb.getDir(db)))*0.5f + 1.2f;

		m0.set(sa.getDir(da));
		m0.multiply(temp.length()*mult);
		m1.set(sb.getDir(db));
		m1.multiply(temp.length()*mult);

		int nbp = 50;
		Curve test = new Curve(sa.getPos(), m0, sb.getPos(), m1, nbp, null, false);
		int nbp2 = (int) test.getLength();

		nbp2 += 4;
		Curve curve = new Curve(sa.getPos(), m0, sb.getPos(), m1, nbp2, null, false);

		terrain.levelCurve(curve, 4f, 15f);
		biomes.clear(curve);

		float nbSegments;

		// floor(length/12), at least 3. A length of 50 gives 4 parts of 12.5 each.
		nbSegments = (int) PMath.floor(curve.getLength()/12);
		if(nbSegments < 3) {
			nbSegments = 3;
		}

		Bridge b = rr.makeBridge(rr.createUUID(), template.getType());
		
		float part = curve.getLength()/nbSegments;
		for(int iseg = 0; iseg < nbSegments; iseg++) {
			float t1 = iseg*part;
			float t2 = (iseg+1)*part;

			int segType = 1;
			String railwaySupportType = template.getType();
			
			// For a cable bridge with 3 parts, every part is steel_bridge. With more parts, part 1
			// starts the cables and the second-to-last ends them, and the end parts of a high
			// bridge are steel. For 5 parts that gives steel, start, cable_bridge, end, steel.
			if(template.getType().equals("cable_bridge")) {
				if(highbridge && (iseg == 0 || iseg == nbSegments-1)) {
					railwaySupportType = "steel_bridge";
				}

				if(nbSegments == 3) {
					railwaySupportType = "steel_bridge";
				}else if(iseg == 1) {
					railwaySupportType = "cable_bridge_start";
				}else if(iseg == nbSegments-2) {
					railwaySupportType = "cable_bridge_end";
				}
			}
			

			// Low bridges override both end parts with slope_bridge of type 2, after the cable
			// choices above. Inner parts stay type 1.
			if(!highbridge) {

				if(iseg == 0 || iseg == nbSegments-1) {
					segType = 2;
					railwaySupportType = "slope_bridge";
				}
			}

			if(iseg == nbSegments-1) {
				next = sb;
				nextCross = db;
			}else {
				curve.get(pos, dir, t2);
				
				//low bridges raise their inner switches
				if(!highbridge && iseg >= 0 && iseg < nbSegments-1) {
					// Inner switches of a low bridge sit 4 units above the curve, so the slope
					// parts climb to the deck.
					pos.y(pos.y()+4f);
				}

				next = rr.createSwitch("", rr.createUUID(), pos, dir, false);
				nextCross = true;
			}

			int plannedPrice = template.getPrice();
			
			// Bypassing collision detection adds 100 to the price of every part.
			if(bypassCollisionDetection) {
				plannedPrice += 100;
			}
			
			Segment segment = rr.createSegment("", rr.createUUID(), segType, railwaySupportType, template.getMaxSpeed(), prev, prev.getPos(), prev.getDir(prevCross), next, next.getPos(), next.getDir(nextCross), null, plannedPrice, bypassCollisionDetection);

			// The charge is applied even when the price is 0, with the same 25% land grant
			// reduction as buildTrack.
			int transaction = plannedPrice;
			
			if(player.hasBonusLandGrant()) {
				transaction = (int) PMath.round(transaction * 0.75f);
			}
			transaction = -transaction;
			
			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_CONSTRUCTION, transaction);
			player.changeMoney(transaction, segment.getCenter(), 0);

			b.addSegment(segment);

			rr.connect(prev, prevCross, next, nextCross, segment);
						
			prev = next;
			prevCross = true;

			if(iseg != 0) {
				curve.get(pos, dir, t1);
			}
		}
		
		// Only sa has its blocks merged or split here.
		if(sa.getSignal().isBlockSignal() == false) {
			rr.mergeBlocks(sa);
		}else {
			rr.splitBlocks(sa);
		}
		
		return b;
	}

	/**
	 * The map is centered on the origin with a 1-unit margin. A width of 200 means x must stay
	 * between -99 and 99 at every 0.5-unit sample.
	 */
	public boolean validateBounds(Map map, Curve curve) {
		for(float i = 0; i < curve.getLength(); i += 0.5f) {
			curve.get(pos, dir, i);
			
			if(pos.x() > map.getWidth()/2 - 1 || pos.x() < -map.getWidth()/2 + 1 || pos.z() > map.getHeight()/2 - 1 || pos.z() < -map.getHeight()/2 + 1) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Compares the direction at i-2 with the directions at i and at i+2, every 2 units, and
	 * returns the first i where either dot falls below maxDot. With 0.3 this means a turn of more
	 * than about 72 degrees within 4 units.
	 */
	public float validateCurvature(Curve curve, float maxDot) {
		for(float i = 2; i < curve.getLength() - 2; i += 2f) {
			curve.get(null, dir, i-2);
			curve.get(null, dir2, i);
			curve.get(null, dir3, i+2);
			
			if(Vector.dot(dir, dir2) < maxDot) {
				return i;
			}

			if(Vector.dot(dir, dir3) < maxDot) {
				return i;
			}
		}
		
		return -1;
	}
	
	public boolean validateConnection(Switch sa, Switch sb) {
		//already connected ?
		if(sb != null && sa.isConnected(sb)) {
			return false;
		}
		
		return true;
	}
	
	public boolean validateMoney(Map map) {
		if(map.getEconomy().getPlayer().getMoney() <= 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The point checked lies 2 units behind the returned position i.
	 */
	public float validateMapHolesCurve(Map map, Curve curve) {
		for(float i = 2; i < curve.getLength() - 2; i += 2f) {
			curve.get(pos, null, i-2);
			
			if(map.getLandscape().isHole(pos.x(), pos.z())) {
				return i;
			}
		}
		
		return -1;
	}
	
	public boolean validateMapHoles(Map map, float x, float z) {
		return !map.getLandscape().isHole(x, z);
	}
	
	/**
	 * Money, a minimum length of 4.8, an existing connection and the map bounds reject the whole
	 * track with 2e6. The other checks return the position of the first conflict, and -1 means the
	 * track can be built.
	 */
	public float validateTrack(Map map, Curve curve, Switch sa, Switch sb, Vector dirb) {
				
		if(!validateMoney(map)) {
			return 2e6f;
		}
		
		if(curve.getLength() < 4.8f) {
			return 2e6f;
		}
		
		if(!validateConnection(sa, sb)) {
			return 2e6f;
		}
		
		if(!validateBounds(map, curve)) {
			return 2e6f;
		}
		
		float status = validateMapHolesCurve(map, curve);
		if(status >= 0) {
			return status;
		}
		
		status = validateCurvature(curve, 0.3f);
		if(status >= 0) {
			return status;
		}
		
		status = validateRailwaysIntersection(map.getRailways(), curve);
		if(status >= 0) {
			return status;
		}
		
		status = validateBuildingsAndPowerTowersIntersection(map.getBuildings(), map.getPowerGrid(), curve);
		if(status >= 0) {
			return status;
		}
		
		return -1;
	}
	
	private boolean segmentSegmentIntersection(Segment s1, Segment s2) {
		
		if(s1 == s2) {
			return false;
		}
		
		// A coarse test treats each segment as a circle around its center with its length as
		// radius. Only when those circles overlap is s1 sampled every 0.7 units, skipping 0.7 at
		// each end, against s2.
		if(CircleIntersection.circle(s1.getCenter().x(), s1.getCenter().z(), s1.getCurve().getLength(), s2.getCenter().x(), s2.getCenter().z(), s2.getCurve().getLength())) {
			
			float radius1 = 0.7f;
			float radius2 = 0.7f;
			Curve curve2 = s1.getCurve();
			float step = radius1;
			
			for(float i = radius1; i < curve2.getLength()-radius1; i+=step) {
				curve2.get(pos, null, i);
				
				if(s2.getCurve().circleIntersection(pos, radius1, radius2, null, null)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the probe circle conflicts with segment. The circleIntersection call also
	 * fills segmentPos and segmentUp with the nearest point on the segment. Station track and type
	 * 2 track always conflict. Type 0 track conflicts only when its orientation or height differs,
	 * so a level crossing in the same plane is allowed. Type 1 track conflicts unless it lies at
	 * least 3.7 above the probe: with the probe at y 10, a point at 13 conflicts and one at 14
	 * does not.
	 */
	private boolean validateSegmentIntersection(Segment segment, Vector center, Vector centerup, float radius) {
		
		if(!segment.getCurve().circleIntersection(center, radius, radius, segmentPos, segmentUp)) {
			return false;
		}
		
		if(segment.getStation() != null) {
			return true;
		}
		
		if(segment.getSegmentType() == 2) {
			return true;
		}
		
		if(segment.getSegmentType() == 0) {
			
			//different orientation
			if(Vector.dot(segmentUp, centerup) < 0.99f) {
				return true;
			}
			
			//level tolerance
			if(PMath.abs(center.y() - segmentPos.y()) > 0.2f) {
				return true;
			}
		}

		if(segment.getSegmentType() == 1) {
			//segment level
			if(segmentPos.y() < center.y()+3.7f) {
				return true;
			}
		}
			
		return false;	
	}
	
	public boolean railwaysCircleIntersection(Railways rr, Vector center, float radius) {

		for(int i = 0; i < rr.getSegmentNb(); i++) {
			Segment segment = rr.getSegment(i);
			if(segment.getCurve().circleIntersection(center, radius, 0.7f, null, null)) {
				return true;
			}
		}
		
		return false;
	}
	
	public float validateRailwaysIntersection(Railways rr, Curve c) {
		// Resets the shared up vector before using it to build the frame.
		up.set(0,1,0,0);
		
		float space = 0.7f;
		int nbpoints = (int) PMath.floor(c.getLength()/12f);

		float t0 = 0;
		// Samples start 1.4 into the curve and advance 0.7 each time, stopping once past
		// length-1.4. The index i only moves forward, to the polyline piece that contains p.
		float p = space*2;
		int i = 0;
		//samples stay on the same curve segment until they pass its end
		while(true) {
			c.get(p1, i);
			c.get(p2, i+1);
			// Every sample uses the same up vector, built from the average of the first and last
			// tangents.
			c.getTangent(dir1, 0);
			c.getTangent(dir2, c.getPointsNb()-1);
			dir.interp(dir1, dir2, 0.5f);
			side.cross(up, dir);
			side.normalize();
			centerUp.cross(dir, side);
			centerUp.normalize();
			float length = c.getSegmentLength(i);
			float t1 = t0 + length;
			
			if(p >= t0 && p <= t1) {

				// Position within the current piece: with t0 = 10, length 2 and p = 10.7, lambda
				// is 0.35.
				float lambda = (p - t0) / length;

				center.interp(p1, p2, lambda);
				
				for(int e = 0; e < rr.getSegmentNb(); e++) {
					if(validateSegmentIntersection(rr.getSegment(e), center, centerUp, 0.7f)) {
						return p;
					}
				}
				
				//bridge pilars
				for(int e = 0; e < rr.getBridgesNb(); e++) {
					Bridge bridge = rr.getBridge(e);
					for(int pp = 0; pp < bridge.getPilarsNb(); pp++) {
						Pilar pilar = bridge.getPilar(pp);
						// Pilars are checked only in the x/z plane, as 0.9-radius circles against
						// the 0.7-radius probe.
						if(CircleIntersection.circle(pilar.getPos().x(), pilar.getPos().z(), 0.9f, center.x(), center.z(), 0.7f)) {
							return p;
						}
					}
				}
				
				p += space;
				
				if(p > c.getLength() - space*2) {
					break;
				}
			}else if(i+1 < c.getPointsNb()-1) {
				i++;
				t0 = t1;
			}else {
				break;
			}
		}
		
		return -1;
	}
	
	/**
	 * Walks the curve the same way as validateRailwaysIntersection and returns the first sample
	 * position that touches a building or power tower footprint, or -1 when none does.
	 */
	public float validateBuildingsAndPowerTowersIntersection(Buildings buildings, PowerGrid powerGrid, Curve c) {
				
		float space = 0.7f;

		float t0 = 0;
		float p = space*2;
		int i = 0;
		//samples stay on the same curve segment until they pass its end
		while(true) {
			c.get(p1, i);
			c.get(p2, i+1);
			float length = c.getSegmentLength(i);
			float t1 = t0 + length;
			
			if(p >= t0 && p <= t1) {

				float lambda = (p - t0) / length;

				center.interp(p1, p2, lambda);
				
				for(int e = 0; e < buildings.getBuildingsNb(); e++) {
					if(buildings.getBuilding(e).circleIntersection(center.x(), center.z(), 0.7f)) {
						return p;
					}
				}
				
				for(int e = 0; e < powerGrid.getPowerTowersNb(); e++) {
					if(powerGrid.getPowerTower(e).circleIntersection(center.x(), center.z(), 0.7f)) {
						return p;
					}
				}
				
				p += space;
				
				if(p > c.getLength() - space*2) {
					break;
				}
			}else if(i+1 < c.getPointsNb()-1) {
				i++;
				t0 = t1;
			}else {
				break;
			}
		}
		
		return -1;
	}
}

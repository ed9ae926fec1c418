/*
 * Builds and queries a graph of tiles (WaterTile), zones that carry tiles on a left and a right
 * side, and lanes, all registered in one shared name index. connectZones joins two zones through a
 * junction tile by wiring branch ports with connectNodes. Ownership groups are then spread over
 * connected tiles by the assignOwner flood fill, either merged around a zone (assignOwners) or
 * split into two fresh groups (splitZoneOwners, linkZoneOwners). The nearNode and nearLink vectors
 * are shared scratch for both nearest-element searches, so those searches must not run at the same
 * time.
 */
package unnamed;

import java.util.ArrayList;

public final class GraphBuilder {
	public GameWorld context;
	public ChildList nodes;
	public ChildList zones;
	public ChildList edges;
	public Treasury solver;
	public AttributeMap namedIndex;

	public ChildList names;
	public int nameCursor;

	public AttributeMap nodesByName;
	public ChildList links;

	public Vector4 nearNode;
	public Vector4 nearLink;
	public int spacing;
	public PendingZone pendingZone;
	public PhysicsWorld pendingNode;

	public PathList layout;

	public final void connectZones(Zone a, boolean leftToB, Zone b, boolean bLeftToC, WaterTile junction) {
		int ai;
		WaterTile zi;
		// aReverse and aForward are a's left and right flag lists, and cReverse and cForward are
		// b's right and left flag lists. Flag i belongs to the tile at index i on the same side,
		// so each flag list must be at least as long as its tile list.
		BoolList aReverse = a.leftEdges;
		BoolList aForward = a.rightEdges;
		BoolList cReverse = b.rightEdges;
		BoolList cForward = b.leftEdges;
		// When leftToB is set, the junction goes on a's right side and all of a's right flags are
		// set true. Each tile already on a's left side is then wired to the junction: its flag
		// true makes it leave through its forward branch, false through its reverse branch. The
		// junction is always entered through its forward branch.
		if(leftToB) {
			a.rightNodes.add(junction);
			aForward.setAll(true);
			for(ai = 0; ai < (a.leftNodes.items.size()); ++ai) {
				zi = a.getLeftNode(ai);
				if(aReverse.get(ai)) {
					connectNodes(zi, true, junction, true);
					continue;
				}
				connectNodes(zi, false, junction, true);
			}
		}
		else {
			// Mirror case: the junction goes on a's left side, the left flags are set false, and
			// each right-side tile is wired with its flag inverted (true leaves through reverse).
			a.leftNodes.add(junction);
			aReverse.setAll(false);
			for(ai = 0; ai < (a.rightNodes.items.size()); ++ai) {
				zi = a.getRightNode(ai);
				if(aForward.get(ai)) {
					connectNodes(zi, false, junction, true);
					continue;
				}
				connectNodes(zi, true, junction, true);
			}
		}
		// For b the junction is the source. With bLeftToC it joins b's left side, and each
		// right-side tile's flag picks the branch the tile is entered by (true forward, false
		// reverse).
		if(bLeftToC) {
			b.leftNodes.add(junction);
			cForward.setAll(true);
			for(ai = 0; ai < (b.rightNodes.items.size()); ++ai) {
				zi = b.getRightNode(ai);
				if(cReverse.get(ai)) {
					connectNodes(junction, true, zi, true);
					continue;
				}
				connectNodes(junction, true, zi, false);
			}
		}
		else {
			// Mirror case for b: the junction joins the right side and each left-side tile is
			// entered with its flag inverted.
			b.rightNodes.add(junction);
			cReverse.setAll(false);
			for(ai = 0; ai < (b.leftNodes.items.size()); ++ai) {
				zi = b.getLeftNode(ai);
				if(cForward.get(ai)) {
					connectNodes(junction, true, zi, false);
					continue;
				}
				connectNodes(junction, true, zi, true);
			}
		}
	}

	/**
	 * Makes a two-way link. aLeft picks whether cL leaves by its forward (true) or reverse (false)
	 * branch, and bLeft picks whether cR is entered by its forward (true) or reverse (false)
	 * branch. The return link always runs from cR's other branch back to cL's other branch; for
	 * example, true/false gives cL.forward to cR.reverse and cR.forward to cL.reverse.
	 */
	public final void connectNodes(WaterTile cL, boolean aLeft, WaterTile cR, boolean bLeft) {
		if(aLeft) {
			if(bLeft) {
				cL.forwardBranch.connect(this, cR.forwardBranch);
				cR.reverseBranch.connect(this, cL.reverseBranch);
			}
			else {
				cL.forwardBranch.connect(this, cR.reverseBranch);
				cR.forwardBranch.connect(this, cL.reverseBranch);
			}
		}
		else if(bLeft) {
			cL.reverseBranch.connect(this, cR.forwardBranch);
			cR.reverseBranch.connect(this, cL.forwardBranch);
		}
		else {
			cL.reverseBranch.connect(this, cR.reverseBranch);
			cR.forwardBranch.connect(this, cL.forwardBranch);
		}
	}

	// Spreads the owner to every tile reachable through linked tiles and the zones at both ends.
	public static final void assignOwner(NodeGroup owner, WaterTile tile) {
		int li;
		// Explicit stack: the last entry is popped and its owner set before its neighbours are
		// checked, and only neighbours not yet carrying this owner are pushed. The walk therefore
		// ends once every reachable tile is owned; a tile pushed twice is simply processed again.
		// upperChain and lowerChain must be non-null.
		ArrayList<WaterTile> pendingList = new ArrayList<WaterTile>();
		pendingList.add(tile);
		while(pendingList.size() != 0) {
			WaterTile current = pendingList.get(pendingList.size()-1);
			current.owner = owner;
			TaggedHolder key = current.skeletonData;
			pendingList.remove(pendingList.size()-1);
			// Directly linked tiles come from the secondary list of skeletonData, bounded by
			// getCount.
			for(li = 0; li< (key.getCount()); ++li) {
				WaterTile neighbor = (WaterTile)((ChildList)key.secondary).items.get(li);
				if(!(neighbor.owner == owner)) {
					pendingList.add(neighbor);
				}
			}
			Zone z = current.upperChain;
			// A cover with open false lets the walk cross the zone to both sides. An open cover
			// keeps it on the side the current tile sits on, as tested by hasLeftNode.
			if(z.cover.open == false) {
				for(li = 0; li< (z.getLeftCount()); ++li) {
					WaterTile neighbor = z.getLeftNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
				for(li = 0; li< (z.getRightCount()); ++li) {
					WaterTile neighbor = z.getRightNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
			}
			else if(z.hasLeftNode(current)) {
				for(li = 0; li< (z.getLeftCount()); ++li) {
					WaterTile neighbor = z.getLeftNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
			}
			else {
				for(li = 0; li< (z.getRightCount()); ++li) {
					WaterTile neighbor = z.getRightNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
			}
			// The lower zone gets the same treatment; continue ends the round because nothing
			// follows it.
			z = current.lowerChain;
			if(z.cover.open == false) {
				for(li = 0; li< (z.getLeftCount()); ++li) {
					WaterTile neighbor = z.getLeftNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
				for(li = 0; li< (z.getRightCount()); ++li) {
					WaterTile neighbor = z.getRightNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
				continue;
			}
			if(z.hasLeftNode(current)) {
				for(li = 0; li< (z.getLeftCount()); ++li) {
					WaterTile neighbor = z.getLeftNode(li);
					if(!(neighbor.owner == owner)) {
						pendingList.add(neighbor);
					}
				}
				continue;
			}
			for(li = 0; li< (z.getRightCount()); ++li) {
				WaterTile neighbor = z.getRightNode(li);
				if(!(neighbor.owner == owner)) {
					pendingList.add(neighbor);
				}
			}
		}
	}

	public final NodeGroup newGroup(String groupName) {
		// names must not be empty, since the entry at the cursor is read first. The cursor
		// advances round-robin, so with three names it yields 0, 1, 2, 0 and so on.
		Vector4 value = (Vector4)this.names.items.get(this.nameCursor);
		++this.nameCursor;
		if(this.nameCursor >= this.names.items.size()) {
			this.nameCursor = 0;
		}
		NodeGroup g = new NodeGroup();
		g.name = groupName;
		// The group is registered under groupName in the same index as tiles, zones and lanes.
		this.namedIndex.put(g, groupName);
		return g;
	}

	public final WaterTile addNode(String nodeName, int kind, String content, float capacity, Zone upperZone, Vector4 upperStart, Vector4 upperEnd, Zone lowerZone, Vector4 lowerStart, Vector4 lowerEnd, RailLink link, int score, boolean autoExpand) {
		WaterTile tile;
		// Kinds 1 and 2 get no height map; every other kind receives the landscape terrain's
		// height map.
		if(kind == 1 || kind == 2) {
			tile = new WaterTile(nodeName, kind, content, capacity, upperZone, upperStart, upperEnd, lowerZone, lowerStart, lowerEnd, link, score, null, autoExpand);
		}
		else {
			tile = new WaterTile(nodeName, kind, content, capacity, upperZone, upperStart, upperEnd, lowerZone, lowerStart, lowerEnd, link, score, (HeightMap)((TerrainData)this.context.landscape.terrain).heightMap, autoExpand);
		}
		this.nodes.add(tile);
		this.namedIndex.put(tile, tile.name);
		if(link != null) {
			link.pending.add(tile);
		}
		// Half the score is added to spacing using integer division, so a score of 5 adds 2.
		// placeNode keeps this half-priority share in step.
		this.spacing += score / 2;
		return tile;
	}

	public final void layoutLink(TerrainData trackLayer, Camera path, Zone upper, Zone lower, RailLink metadata, boolean backward) {
		// Only trackLayer, path, the two zones, metadata and backward vary; both zone flags are
		// passed as true and the other arguments are fixed.
		this.layout.link(null, this.solver, 0, this, trackLayer, path, upper, true, lower, true, 1, metadata, false, backward);
	}

	public final Zone addZone(String zoneName, Vector4 leftEnd, Vector4 rightEnd, boolean right) {
		Zone zone = new Zone();
		zone.label = zoneName;
		zone.leftNodes = new ChildList();
		zone.leftEdges = new BoolList(0);
		zone.rightNodes = new ChildList();
		zone.rightEdges = new BoolList(0);
		// center copies leftEnd, axisX copies rightEnd, and axisY is rightEnd negated, so
		// getPoint(true) and getPoint(false) return opposite vectors.
		zone.center = new Vector4(leftEnd);
		zone.axisX = new Vector4(rightEnd);
		zone.axisY = new Vector4(rightEnd);
		zone.axisY.scale(-1f);
		zone.mirrored = right;
		zone.bonuses = new ChildList();
		// Every new zone starts with empty sides and flags and a cover with open false, which
		// assignOwner crosses to both sides.
		ZoneCover cover = new ZoneCover();
		cover.zone = zone;
		cover.index = 0;
		cover.open = false;
		zone.cover = cover;
		this.zones.add(zone);
		this.namedIndex.put(zone, zoneName);
		return zone;
	}

	public final void placeNode(WaterTile el) {
		GameWorld model = this.context;
		if(!el.autoBuild) {
			// Runs only for tiles not yet auto-built. Spacing holds half of each priority, so the
			// old half is removed and the new half added back. Example: priority 30 with no
			// parentGroup becomes 130; spacing grows by 65 - 15 = 50, and v = -(-30 + 130) = -100
			// goes to adjustStat(7, ...) and addMoney. If buildRig changes priority, v reflects
			// the final value.
			int v = -(el.priority);
			this.spacing -= el.priority / 2;
			if(!el.autoBuild) {
				el.autoBuild = true;
				if(el.parentGroup == null) {
					el.priority += 100;
				}
				el.buildRig();
			}
			this.spacing += ((el.priority) / 2);
			// Charge the difference between the old and the new priority.
			v = -(v + el.priority);
			model.economy.treasury.adjustStat(7, v);
			model.economy.treasury.addMoney(v, el.top, 0);
		}
	}

	public final WaterTile getNode(int index) {
		// Indices past the end give null; negative indices reach the list and throw.
		if(index >= (this.nodes.items.size())) {
			return null;
		}
		return (WaterTile)this.nodes.items.get(index);
	}

	public final WaterTile findNode(String nodeName) {
		// Zones, lanes and groups share this index, so the name must belong to a tile for the cast
		// to succeed.
		return (WaterTile)this.namedIndex.map.get(nodeName);
	}

	public final TrackPiece getAnyNode(int index) {
		// Tiles come first and lanes after them; with 3 tiles, index 4 is lane 1. getTotalCount
		// gives the matching bound.
		if(index < this.getNodeCount()) {
			return this.getNode(index);
		}
		int li = index - this.getNodeCount();
		return (Lane)this.edges.items.get(li);
	}

	public final int getTotalCount() {
		return this.getNodeCount() + this.edges.items.size();
	}

	public final int getNodeCount() {
		return this.nodes.items.size();
	}

	public final Zone getZone(int index) {
		if(index >= (this.zones.items.size())) {
			return null;
		}
		return (Zone)this.zones.items.get(index);
	}

	public final Zone findZoneNear(Vector4 point) {
		// Returns the first zone in list order whose center is within 0.4 of point, or null.
		for(int i = 0; i < this.getZoneCount(); ++i) {
			if(Vector4.distance(this.getZone(i).center, point) < 0.4f) {
				return this.getZone(i);
			}
		}
		return null;
	}

	public final Zone findZone(String zoneName) {
		return (Zone)this.namedIndex.map.get(zoneName);
	}

	public final int getZoneCount() {
		return this.zones.items.size();
	}

	public final void resolveOwners() {
		// Every tile must have an owner here. A pending name is looked up in the trains index; the
		// train is set only if the group has none or already has that same train, and the pending
		// name is cleared either way. A group shared by many tiles is therefore resolved on its
		// first visit.
		for(int i = 0; i < this.getNodeCount(); ++i) {
			NodeGroup g = this.getNode(i).owner;
			if(g.pendingName != null) {
				TrainConsist p = (TrainConsist)this.context.trains.index.map.get(g.pendingName);
				if(g.train == null || g.train == p) {
					g.train = p;
				}
				g.pendingName = null;
			}
		}
	}

	public final Lane addEdgeType(String trackName, String trackPrefab) {
		Lane track = new Lane();
		track.name = trackName;
		track.tag = trackPrefab;
		// A new lane starts with empty forward and back lists. It is appended after all tiles in
		// getAnyNode order and indexed by name.
		track.forwardNodes = new ChildList();
		track.backNodes = new ChildList();
		this.edges.add(track);
		this.namedIndex.put(track, trackName);
		return track;
	}

	public final void assignOwners(Zone zone) {
		// Takes the owner of the first left tile, but prefers the first right tile's owner when
		// the left one is missing or not valid. If neither side has an owner, a new group with a
		// generated name is created. Flooding from every tile on both sides then merges the side
		// groups into this one.
		NodeGroup ownerA = zone.getLeftCount() > 0 ? zone.getLeftNode(0).owner : null;
		if(zone.getRightCount() > 0) {
			NodeGroup rightOwner = zone.getRightNode(0).owner;
			if(rightOwner != null && (ownerA == null || !ownerA.isValid())) {
				ownerA = rightOwner;
			}
		}
		if(ownerA == null) {
			ownerA = this.newGroup(ComponentBase.generateName());
		}
		for(int li = 0; li < (zone.getLeftCount()); ++li) {
			GraphBuilder.assignOwner(ownerA, zone.getLeftNode(li));
		}
		for(int ri = 0; ri < (zone.getRightCount()); ++ri) {
			GraphBuilder.assignOwner(ownerA, zone.getRightNode(ri));
		}
	}

	public final TrackPiece findNearestNode(Vector4 a, Vector4 b) {
		Vector4 cross = this.nearNode;
		Vector4 diff = this.nearLink;
		// Among enabled tiles and lanes that distanceToRay with 4.0 accepts (a result under 1e7),
		// picks the one with the smallest |b × (position - a)|. For a unit b this is the distance
		// from the line through a along b. Ties keep the earlier element, and the result is null
		// when none qualifies.
		float bestDist = 1.0E9f;
		TrackPiece best = null;
		for(int i = 0; i < this.getTotalCount(); ++i) {
			TrackPiece n = this.getAnyNode(i);
			if(!n.isDisabled() && BuildInfo.distanceToRay(a, b, n.getPosition(), 4.0f) < 1.0E7f) {
				diff.subtract(n.getPosition(), a);
				cross.cross(b, diff);
				float d = cross.length();
				if(d < bestDist) {
					best = n;
					bestDist = d;
				}
			}
		}
		return best;
	}

	public final Zone findNearestZone(Vector4 point, Vector4 dir, boolean includeDisabled) {
		Vector4 cross = this.nearNode;
		Vector4 diff = this.nearLink;
		float bestDist = 1.0E9f;
		Zone best = null;
		if(!(zones.items.size() <= 0)) {
			for(int index = 0; index < (zones.items.size()); ++index) {
				Vector4 c = this.getZone(index).center;
				// Only mirrored, blocked zones near the ray (threshold 5) count, and zones with
				// bonuses count only when includeDisabled is set. The nearest is chosen by the
				// same cross-product measure as findNearestNode.
				if(this.getZone(index).mirrored && this.getZone(index).isBlocked() && (includeDisabled || !this.getZone(index).hasBonus()) && BuildInfo.distanceToRay(point, dir, c, 5f) < 1.0E7f) {
					diff.subtract(c, point);
					cross.cross(dir, diff);
					float d = cross.length();
					if(d < bestDist) {
						best = this.getZone(index);
						bestDist = d;
					}
				}
			}
			return best;
		}
		return null;
	}

	public final void splitZoneOwners(Zone zone) {
		// The left and right sides each get a fresh group. The right flood runs second, so any
		// tile reachable from both sides ends up in gr.
		NodeGroup gl = this.newGroup(ComponentBase.generateName());
		NodeGroup gr = this.newGroup(ComponentBase.generateName());
		for(int li = 0; li < (zone.getLeftCount()); ++li) {
			GraphBuilder.assignOwner(gl, zone.getLeftNode(li));
		}
		for(int ri = 0; ri < (zone.getRightCount()); ++ri) {
			GraphBuilder.assignOwner(gr, zone.getRightNode(ri));
		}
	}

	public final void linkZoneOwners(Zone zone) {
		// At least one side must hold a tile: an empty left side makes getLeftNode return null, so
		// the first right tile's owner is used. After the same split as splitZoneOwners, the old
		// group's train has its active sequence reset when one exists.
		NodeGroup oldOwner = zone.getLeftNode(0) != null ? zone.getLeftNode(0).owner : zone.getRightNode(0).owner;
		NodeGroup gl = this.newGroup(ComponentBase.generateName());
		NodeGroup gr = this.newGroup(ComponentBase.generateName());
		for(int li = 0; li < (zone.getLeftCount()); ++li) {
			GraphBuilder.assignOwner(gl, zone.getLeftNode(li));
		}
		for(int ri = 0; ri < (zone.getRightCount()); ++ri) {
			GraphBuilder.assignOwner(gr, zone.getRightNode(ri));
		}
		if(oldOwner != null && !(oldOwner.train == null) && oldOwner.train.activeSequence != null) {
			oldOwner.train.activeSequence.reset();
		}
	}
}

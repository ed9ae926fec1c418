/*
 * Represents a rail switch: two ordered lists of attached segments (left and right), each paired
 * by index with a direction flag, plus a position, a direction and its reverse, an enable flag,
 * suppressor segments and its own Signal. Segments are attached with connectLeft or connectRight,
 * and connectNeighbors then asks Railways to link each left segment with each right segment. save
 * writes the switch as JSON that refers to segments by uuid. Static load rebuilds it through
 * Railways in a fixed order: segments, signal state, neighbor links, then suppressors.
 * shouldStartDirect and shouldEndDirect pick the running direction for a new segment ending at
 * this switch.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayBoolean;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Switch {
	private String uuid;
	private String name;
	
	/**
	 * Kept index-aligned with leftSegmentsDirect: every add and remove touches both lists at the
	 * same position, so entry i of one always describes entry i of the other.
	 */
	private ArrayObject leftSegments;
	private ArrayBoolean leftSegmentsDirect;
	
	private ArrayObject rightSegments;
	private ArrayBoolean rightSegmentsDirect;
	
	private Vector pos;
	private Vector dir;
	/**
	 * The reverse of dir, fixed at construction and returned by getDir(false).
	 */
	private Vector invDir;
	private boolean enable;
	
	/**
	 * Any entry makes isSuppressed return true; entries are removed by removeSuppressor.
	 */
	private ArrayObject suppressors;
	
	private Signal signal;
	
	public Switch(String name, String uuid, Vector pos, Vector dir, boolean enable) {
		this.uuid = uuid;
		this.name = name;
		
		this.leftSegments = new ArrayObject();
		this.leftSegmentsDirect = new ArrayBoolean();

		this.rightSegments = new ArrayObject();
		this.rightSegmentsDirect = new ArrayBoolean();
		
		this.pos = new Vector(pos);
		this.dir = new Vector(dir);
		// Starts from dir and is negated, so dir (1,0,0) gives invDir (-1,0,0).
		this.invDir = new Vector(dir);
		invDir.multiply(-1);

		this.enable = enable;

		suppressors = new ArrayObject();
		
		this.signal = new Signal(this);
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public void addSuppressor(Segment sup) {
		// Adding a suppressor turns a block signal off through the toggle; a signal that is not a
		// block signal is left unchanged.
		if (signal.isBlockSignal())
			toggleSignalBlock();
		suppressors.add(sup);
	}
	
	public boolean isSuppressed() {
		return (suppressors.size() != 0);
	}
	
	/**
	 * True when at least one side has no segments.
	 */
	public boolean acceptBridgeConnection() {
		return ((rightSegments.size() == 0) || (leftSegments.size() == 0));
	}
	
	public Signal getSignal() {
		return signal;
	}
	
	public void toggleSignalBlock() {
		if (signal.isBlockSignal())
			signal.unsetBlock();
		else 
			signal.setBlock();
	}

	public void setSignalBlock() {
		signal.setBlock();
	}
	
	public void addSignalSwitchHandler(int nb) {
		signal.addSwitchSignalHandlersNb(nb);
	}
	
	public void decSignalSwitchHandler() {
		signal.decSwitchSignalHandlers();
	}
	
	public String getUUID() {
		return uuid;
	}
	
	/**
	 * Each current neighbor is first asked to drop the segment from its own neighbor list, undoing
	 * the links made by connectNeighbors; only then is the segment removed from this switch.
	 * indexOf finds one occurrence per side, so a segment listed twice on one side keeps its
	 * second entry.
	 */
	public void disconnectSegment(Segment segment) {
		for (int i = 0; i < getLeftNeighborsNb(); i++)
			getLeftNeighbor(i).removeNeightbor(segment);
		for (int i = 0; i < getRightNeighborsNb(); i++)
			getRightNeighbor(i).removeNeightbor(segment);
		
		int index = rightSegments.indexOf(segment);
		if (index >= 0) {
			rightSegments.removeAt(index);
			// The direction flag is removed at the same index to keep the parallel lists aligned.
			rightSegmentsDirect.removeAt(index);
		}

		index = leftSegments.indexOf(segment);
		if (index >= 0) {
			leftSegments.removeAt(index);
			leftSegmentsDirect.removeAt(index);
		}
	}
	
	public void removeSuppressor(Segment segment) {
		suppressors.remove(segment);
	}
	
	/**
	 * Appends one object with id, pos, dir, enable, "left" and "right" arrays of {id, dir}, the
	 * signal's block flag and switch-handler count, and suppressor uuids; the name is not written.
	 */
	public void save(PJsonArray array) {
		PJson obj = new PJson();
		obj.putString("id", uuid);
		obj.putVector("pos", pos);
		obj.putVector("dir", dir);
		obj.putBoolean("enable", enable);
		PJsonArray larray = new PJsonArray();
		for (int i = 0; i < leftSegments.size(); i++) {
			Segment s = (Segment)leftSegments.get(i);
			boolean dir = leftSegmentsDirect.get(i);
			PJson lobj = new PJson();
			lobj.putString("id", s.getUUID());
			lobj.putBoolean("dir", dir);
			larray.addObject(lobj);
		}
		obj.putArray("left", larray);
		PJsonArray rarray = new PJsonArray();
		for (int i = 0; i < rightSegments.size(); i++) {
			Segment s = (Segment)rightSegments.get(i);
			boolean dir = rightSegmentsDirect.get(i);
			PJson lobj = new PJson();
			lobj.putString("id", s.getUUID());
			lobj.putBoolean("dir", dir);		
			rarray.addObject(lobj);
		}
		obj.putArray("right", rarray);

		obj.putBoolean("signalBlock", this.signal.isBlockSignal());
		obj.putInt("signalSwitch", this.signal.getSwitchSignalHandlers());

		PJsonArray barray = new PJsonArray();
		for (int i = 0; i < suppressors.size(); i++) {
			Segment bridge = (Segment)suppressors.get(i);
			barray.addString(bridge.getUUID());
		}
		obj.putArray("suppressors", barray);		
		
		array.addObject(obj);
	}
	
	public static void load(PJson obj, Railways railways) {
		// The name is passed as an empty string because save does not store it.
		Switch sw = railways.createSwitch("", obj.getString("id"), obj.getVector("pos"), obj.getVector("dir"), obj.getBoolean("enable"));

		PJsonArray larray = obj.getArray("left");
		for (int i = 0; i < larray.size(); i++) {
			PJson lobj = larray.getObject(i);
			String leftuuid = lobj.getString("id");
			boolean leftdir = lobj.getBoolean("dir");
			sw.connectLeft(railways.getSegmentByUUID(leftuuid), leftdir);
		}

		PJsonArray rarray = obj.getArray("right");
		for (int i = 0; i < rarray.size(); i++) {
			PJson robj = rarray.getObject(i);
			String rightuuid = robj.getString("id");
			boolean rightdir = robj.getBoolean("dir");
			sw.connectRight(railways.getSegmentByUUID(rightuuid), rightdir);
		}

		// The saved block flag is applied by toggling the new switch's signal rather than by
		// setting it.
		if (obj.getBoolean("signalBlock"))
			sw.toggleSignalBlock();
		if (obj.getInt("signalSwitch") > 0)
			sw.addSignalSwitchHandler(obj.getInt("signalSwitch"));
		
		// Runs after both sides are filled, because it pairs every left entry with every right
		// entry.
		sw.connectNeighbors(railways);
		
		// Suppressors come last, and each goes through addSuppressor, so a block flag restored
		// above is switched off again as soon as one suppressor is loaded.
		PJsonArray barray = obj.getArray("suppressors");
		for (int i = 0; i < barray.size(); i++) {
			sw.addSuppressor(railways.getSegmentByUUID(barray.getString(i)));
		}				
	}

	/**
	 * With 2 left and 3 right segments this makes 6 Railways.connectNeighbors calls; segments on
	 * the same side are never linked to each other.
	 */
	public void connectNeighbors(Railways railways) {
		for (int i = 0; i < leftSegments.size(); i++) {
			Segment leftNeighbor = getLeftNeighbor(i);
			boolean leftNeighborDirect = getLeftNeighborDirect(i);
			for (int j = 0; j < rightSegments.size(); j++) {
				railways.connectNeighbors(leftNeighbor, leftNeighborDirect, 
										  getRightNeighbor(j), getRightNeighborDirect(j));
			}
		}
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	public Vector getPos() {
		return pos;
	}

	/**
	 * Matches by reference on either side.
	 */
	public boolean isConnected(Segment segment) {
		for (int i = 0; i < leftSegments.size(); i++)
			if (leftSegments.get(i) == segment)
				return true;

		for (int i = 0; i < rightSegments.size(); i++)
			if (rightSegments.get(i) == segment)
				return true;
		
		return false;
	}

	public boolean isConnectedLeft(Segment segment) {
		for (int i = 0; i < leftSegments.size(); i++)
			if (leftSegments.get(i) == segment)
				return true;

		return false;
	}
	
	/**
	 * Two switches count as connected when they share at least one segment object; a switch is
	 * never connected to itself.
	 */
	public boolean isConnected(Switch sw) {
		if (sw == this)
			return false;
		
		for (int i = 0; i < leftSegments.size(); i++)
			if (sw.isConnected((Segment)leftSegments.get(i))) {
				return true;
			}

		for (int i = 0; i < rightSegments.size(); i++)
			if (sw.isConnected((Segment)rightSegments.get(i))) {
				return true;
			}
		
		return false;
	}
	
	public Vector getDir(boolean direct) {
		if (direct)
			return dir;
		else
			return invDir;
	}
	
	/**
	 * True when either side is empty or the first segment on either side has segment type 0; later
	 * segments are not checked.
	 */
	public boolean canConnect() {
		return ((rightSegments.size() <= 0) ||
				(leftSegments.size() <= 0) ||
				(((Segment)rightSegments.get(0)).getSegmentType() == 0) ||
				(((Segment)leftSegments.get(0)).getSegmentType() == 0));
	}
	
	/**
	 * A side that is used while the other is empty decides first (right only gives false, left
	 * only gives true), then a non-zero type on the first left or right segment. Otherwise the
	 * result is the sign of dir · (pos2 − pos): with pos (0,0,0), dir (1,0,0) and pos2 (5,0,0) the
	 * product is 5, giving true. A perpendicular pos2 gives 0, giving false.
	 */
	public boolean shouldStartDirect(Vector pos2) {
		if ((rightSegments.size() != 0) && (leftSegments.size() == 0))
			return false;
		if ((rightSegments.size() == 0) && (leftSegments.size() != 0))
			return true;
		
		if ((leftSegments.size() > 0) && (((Segment)leftSegments.get(0)).getSegmentType() != 0))
			return true;
		if ((rightSegments.size() > 0) && (((Segment)rightSegments.get(0)).getSegmentType() != 0))
			return false;
		
		float scalar = (dir.x() * (pos2.x() - pos.x()) + dir.y() * (pos2.y() - pos.y()) + dir.z() * (pos2.z() - pos.z()));
		return scalar > 0;
	}
	
	/**
	 * Mirror of shouldStartDirect: each fixed case returns the opposite value, and the dot-product
	 * case returns true for zero or negative products, so a perpendicular pos2 gives true here.
	 */
	public boolean shouldEndDirect(Vector pos2) {
		if ((rightSegments.size() != 0) && (leftSegments.size() == 0))
			return true;
		if ((rightSegments.size() == 0) && (leftSegments.size() != 0))
			return false;
		
		if ((leftSegments.size() > 0) && (((Segment)leftSegments.get(0)).getSegmentType() != 0))
			return false;
		if ((rightSegments.size() > 0) && (((Segment)rightSegments.get(0)).getSegmentType() != 0))
			return true;

		float scalar = (dir.x() * (pos2.x() - pos.x()) + dir.y() * (pos2.y() - pos.y()) + dir.z() * (pos2.z() - pos.z()));
		return !(scalar > 0);		
	}
	
	public void connectLeft(Segment segment, boolean direct) {
		leftSegments.add(segment);
		leftSegmentsDirect.add(direct);
	}

	public void connectRight(Segment segment, boolean direct) {
		rightSegments.add(segment);
		rightSegmentsDirect.add(direct);
	}
	
	public int getLeftNeighborsNb() {
		return leftSegments.size();
	}
	
	/**
	 * Returns null only when the side is empty; an index past the end of a non-empty side goes
	 * straight to ArrayObject.get.
	 */
	public Segment getLeftNeighbor(int i) {
		if (leftSegments.size() == 0)
			return null;
		return (Segment)leftSegments.get(i);
	}

	public boolean getLeftNeighborDirect(int i) {
		return leftSegmentsDirect.get(i);
	}
	
	public int getRightNeighborsNb() {
		return rightSegments.size();
	}
	
	public Segment getRightNeighbor(int i) {
		if (rightSegments.size() == 0)
			return null;
		return (Segment)rightSegments.get(i);
	}

	public boolean getRightNeighborDirect(int i) {
		return rightSegmentsDirect.get(i);
	}
	
	public int getNeighborsNb() {
		return getLeftNeighborsNb() + getRightNeighborsNb();
	}
	
	/**
	 * Treats both sides as one list with left entries first: with 2 left and 3 right segments, i =
	 * 3 returns right segment 1.
	 */
	public Segment getNeighbor(int i) {
		if (i < getLeftNeighborsNb())
			return getLeftNeighbor(i);
		
		return getRightNeighbor(i-getLeftNeighborsNb());
	}
}

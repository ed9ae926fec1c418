/*
 * A power-line tower that registers itself with the grid when built. It keeps its position, its
 * direction, a world matrix built from them and the list of cables attached to it. Loading takes
 * two steps: load collects connection UUIDs, then loadConnections turns them into objects through
 * the grid and clears the list, so the grid's connections must exist by then. Save writes only the
 * connection ids. shouldStartDirect and shouldEndDirect use the sign of the dot product of dir
 * with the offset to another element to decide which side a cable attaches on.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayString;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;

public class PowerTower {


	private PowerNetwork powerNetwork;
	
	private String uuid;
	private Vector pos;
	private Vector dir;
	private Vector invDir;
	private Matrix model;
	
	private ArrayObject connections;

	private ArrayString connectionUUIDs;

	private boolean canStartIndirect;

	public PowerTower(PowerGrid powerGrid, String uuid, Vector pos, Vector dir, boolean canStartIndirect) {
		this.uuid = uuid;
		// Registration happens before the fields below are set.
		powerGrid.registerPowerTower(this);	
	
		this.pos = new Vector(pos);
		this.dir = new Vector(dir);
		invDir = new Vector(dir);
		invDir.multiply(-1f);

		// y is the up axis, and its cross product with dir gives the sideways axis for the look-at
		// basis. dir must not be vertical, or the cross product is zero.
		Vector trackAxis = new Vector(0.f,1.f,0.f,1.f);
		Vector cross = new Vector();
		model = new Matrix();
		
		cross.cross(trackAxis, dir);
		cross.normalize();
		
		model.setLookAt(dir, cross, trackAxis);
		model.translate(pos.x(), pos.y(), pos.z());
		
		connections = new ArrayObject();
		
		connectionUUIDs = new ArrayString();
		
		this.canStartIndirect = canStartIndirect;
	}
	
	public String getUUID() {
		return uuid;
	}

	
	public PowerNetwork getPowerNetwork() {
		return this.powerNetwork;
	}
	
	public void setPowerNetwork(PowerNetwork pp) {
		this.powerNetwork = pp;
	}
	

	public void save(PJson pow) {
		
		pow.putString("uuid", uuid);		
		pow.putVector("pos", pos);
		pow.putVector("dir", dir);		
		pow.putBoolean("canStartIndirect", canStartIndirect);
		
		PJsonArray connectionsArray = new PJsonArray();
		for (int i = 0; i < connections.size(); i++) {			
			PJson ppj = new PJson();
			PowerConnection pp = (PowerConnection) connections.get(i);
			ppj.putString("id", pp.getUUID());
			connectionsArray.addObject(ppj);
		}		
		pow.putArray("connections", connectionsArray);
	}
	
	public static PowerTower load(PowerGrid powerGrid, PJson powerj) {
		
		String uuid = powerj.getString("uuid");		
		Vector pos = powerj.getVector("pos");
		Vector dir = powerj.getVector("dir");

		boolean canStartIndirect = powerj.getBoolean("canStartIndirect");
		
		PowerTower pt = new PowerTower(powerGrid, uuid, pos, dir, canStartIndirect);
	
		// The older left and right keys are still read, and any that are present join the ids from
		// the connections array in the same pending list.
		String left = powerj.getString("left");
		String right = powerj.getString("right");
		
		if (left != null) pt.connectionUUIDs.add(left);
		if (right != null) pt.connectionUUIDs.add(right);

		PJsonArray connections = powerj.getArray("connections");
		if (connections != null) {
			for (int i = 0; i < connections.size(); i++) {
				PJson ppj = connections.getObject(i);
				String id = ppj.getString("id");
				pt.connectionUUIDs.add(id);
			}
		}
		return pt;
	}
	
	/**
	 * Call only after the grid can resolve every saved connection UUID. Each UUID is looked up
	 * once and the pending list is emptied.
	 */
	public void loadConnections(PowerGrid grid) {

		for (int i = 0; i < connectionUUIDs.size(); i++) {
			PowerConnection pp = grid.getPowerConnectionByUUID(connectionUUIDs.get(i));
			connections.add(pp);
		}
		
		connectionUUIDs.clear();
	}
	
	
	public void connect(PowerConnection powerConnection) {
		connections.add(powerConnection);
	}
	
	
	public void disconnect(PowerGrid grid, PowerConnection toDelete) {
		connections.remove(toDelete);
	}
	
	public int getConnectionsNb() {
		return connections.size();
	}
	
	public PowerConnection getConnection(int id) {
		return (PowerConnection) connections.get(id);
	}

	public boolean isDisconnected() {
		return getConnectionsNb() == 0;
	}


	public Vector getPos() {
		return pos;
	}

	/**
	 * true returns dir, false the negated copy built in the constructor.
	 */
	public Vector getDir(boolean dir) {
		if (dir) return this.dir;
		return invDir;
	}

	public Matrix getModel() {
		return model;
	}


	/**
	 * A tower that cannot start indirect always starts direct. Otherwise, with dir (1,0,0) and the
	 * other element at x-5, the dot product is -5 and the result is false.
	 */
	public boolean shouldStartDirect(Vector otherElement) {
		if (!canStartIndirect) return true;
		
		float dx = otherElement.x() - pos.x();
		float dy = otherElement.y() - pos.y();
		float dz = otherElement.z() - pos.z();
		
		float sc = dir.x() * dx + dir.y() * dy + dir.z() * dz;
		
		if (sc > 0.f) return true;
		
		return false;
	}

	public boolean shouldEndDirect(Vector otherElement) {
		// The reverse of shouldStartDirect, except that a tower that cannot start indirect never
		// ends direct. A dot product of exactly zero gives true here.
		if (!canStartIndirect) return false;
		
		float dx = otherElement.x() - pos.x();
		float dy = otherElement.y() - pos.y();
		float dz = otherElement.z() - pos.z();
		
		float sc = dir.x() * dx + dir.y() * dy + dir.z() * dz;
		
		if (sc > 0.f) return false;
		
		return true;		
	}


	/**
	 * Only the ground-plane x and z of the tower are tested, so height is ignored.
	 */
	public boolean circleIntersection(float dx, float dy, float sqrRadius) {
		return CircleIntersection.circle(dx, dy, sqrRadius, this.getPos().x(), this.getPos().z(), 2f);
	}

	/**
	 * Compares by reference, so only the same connection object matches.
	 */
	public boolean isConnected(PowerConnection pc) {
		for (int i = 0; i < this.getConnectionsNb(); i++) {
			if (this.getConnection(i) == pc) return true;
		}
		return false;
	}

	public boolean canConnect() {
		return true;
	}

	public float getRadius() {
		return 7f;
	}
}

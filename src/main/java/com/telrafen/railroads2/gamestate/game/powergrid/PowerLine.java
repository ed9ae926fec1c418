/*
 * Straight power line between two tower positions, acting as a PowerConnection that has no
 * producer. The constructor registers the line with the grid and precomputes the midpoint, unit
 * direction, length, a render transform, end offsets and a scale. save and load persist the ends
 * and the attached towers by UUID.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;

public class PowerLine implements PowerConnection
{
	private String uuid;
	private Vector start;
	private Vector startDir;
	private Vector end;
	private Vector endDir;
	private Vector center;
	private Vector dir;
	private float length;
	
	private Matrix model;
	private float scale;
	
	private Vector tr1;
	private Vector tr2;
	
	private ArrayObject towers;
	private Vector temp;
	
	public PowerLine(PowerGrid powerGrid, String uuid, Vector start, Vector startDir, Vector end, Vector endDir )
	{
		this.uuid = uuid;
		
		// Registering here means load needs no separate registration step.
		powerGrid.registerPowerConnection(this);
		
		this.start = new Vector(start);
		this.startDir = new Vector(startDir);
		this.end = new Vector(end);
		this.endDir = new Vector(endDir);

		center = new Vector();
		center.add(start, end);
		center.multiply(0.5f);
		
		dir = new Vector();
		dir.substract(end, start);
		length = dir.length();
		dir.normalize();

		// World up crossed with dir gives the line's side axis for the look-at basis.
		Vector n2 = new Vector(0,1,0,1);
		Vector n3 = new Vector();
		n3.cross(n2, dir);
		n3.normalize();
		
		model = new Matrix();
		model.setLookAt(dir, n3, n2);
		model.translate(start.x(), start.y(), start.z());

		// tr1 and tr2 are how far the point (-1.2,0,0) moves when turned about the vertical by the
		// angle between the line and each end's direction, giving the attachment shift at that
		// end.
		Matrix mat = new Matrix();
		mat.setRotateRadian(Vector.orientedAngle(dir, startDir, n2), 0,1.2f,0);
		Vector n1 = new Vector(-1.2f,0,0,1);
		Vector n0 = new Vector();
		mat.multiplyMV(n0, n1);
		tr1 = new Vector();
		tr1.substract(n0, n1);

		mat.setRotateRadian(Vector.orientedAngle(dir, endDir, n2), 0,1.2f,0);
		n1 = new Vector(-1.2f,0,0,1);
		mat.multiplyMV(n0, n1);
		tr2 = new Vector();
		tr2.substract(n0, n1);
		
		// One unit of scale per 21 units of length: a 42-unit line gets 2.
		scale = length / (7 * 3.0f);
		
		towers = new ArrayObject();
		temp = new Vector();
	}
	
	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public void connectPowerTower(PowerTower tower)
	{
		// Towers that load could not resolve arrive as null and are skipped.
		if (tower == null) {
			return;
		}
		towers.add(tower);
	}
	
	@Override
	public int getPowerTowersNb() {
		return towers.size();
	}

	@Override
	public PowerTower getPowerTower(int index) {
		return (PowerTower)towers.get(index);
	}
	
	@Override
	public PowerProducer getPowerProducer() {
		// Lines never produce power, and addPowerProducer ignores this null.
		return null;
	}
	
	public void save(PJson json)
	{
		json.putString("uuid", uuid);
		
		json.putVector("start", start);
		json.putVector("startDir", startDir);

		json.putVector("end", end);
		json.putVector("endDir", endDir);

		PJsonArray array = new PJsonArray();
		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			// Towers are stored by UUID and resolved back through the grid in load.
			array.addString(getPowerTower(i).getUUID());
		}
		
		json.putArray("towers", array);
	}
	
	public static PowerLine load(PowerGrid grid, PJson json)
	{
		String uuid = json.getString("uuid");
		
		Vector start = json.getVector("start");
		Vector startDir = json.getVector("startDir");
		Vector end = json.getVector("end");
		Vector endDir = json.getVector("endDir");
		
		PowerLine line = new PowerLine(grid, uuid, start, startDir, end, endDir);
		
		PJsonArray array = json.getArray("towers");
		for (int i = 0; i < array.size(); i++)
		{
			line.connectPowerTower(grid.getPowerTowerByUUID(array.getString(i)));
		}
		
		return line;
	}

	// ================== GET
	
	public Vector getStart() {
		return start;
	}

	public Vector getCenter() {
		return center;
	}

	public Vector getDir() {
		return dir;
	}

	public float getLength() {
		return length;
	}

	public Matrix getModel() {
		return model;
	}

	public float getScale() {
		return scale;
	}

	public Vector getTr1() {
		return tr1;
	}

	public Vector getTr2() {
		return tr2;
	}

	public boolean isConnected(PowerTower tower)
	{
		for (int i = 0; i < getPowerTowersNb(); i++)
		{
			if (getPowerTower(i) == tower) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Samples points 1 unit apart from 1.1 to length-1.1, leaving out the ends near the towers.
	 * Returns the height of the first sample whose unit circle meets the given circle, or -100.
	 * Example: length 5 samples 1.1, 2.1 and 3.1; lines of length 2.2 or less are never tested.
	 */
	public float circleIntersection(float x, float z, float radius)
	{
		float d = 1.1f;
		
		while (d < getLength() - 1.1f)
		{
			temp.addMulti2(getStart(), getDir(), d);
			if (CircleIntersection.circle(x, z, radius, temp.x(), temp.z(), 1.0f))
			{
				return temp.y();
			}

			d += 1.0f;
		}
		
		return -100.0f;
	}
}

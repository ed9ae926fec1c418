/*
 * Keeps an ordered list of 3D points, stored with w = 1, and a running total length updated as
 * points are appended. Points can come from a binary resource (a count followed by x, y, z floats)
 * or from a JSON array of flat triples, and save writes that same JSON layout.
 */
package com.telrafen.railroads2.tools;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class Path {
	private ArrayObject points;
	/**
	 * getEdge returns this same vector, so each call overwrites the previous edge.
	 */
	private Vector temp;
	private float length;
	
	public Path() {
		points = new ArrayObject();
		temp = new Vector();
		length = 0;
	}
	
	/**
	 * Appends to any points already held rather than replacing them.
	 */
	public void loadFromFile(String resource) {
		PResource in = PResourceManager.getResource(resource);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			float x = in.readFloat();
			float y = in.readFloat();
			float z = in.readFloat();
			addPoint(x, y, z);
		}
	}
	
	public void save(PJson out) {
		PJsonArray array = new PJsonArray();
		
		for (int i = 0; i < points.size(); i++) {
			Vector p = getPoint(i);
			array.addFloat(p.x());
			array.addFloat(p.y());
			array.addFloat(p.z());
		}
		out.putArray("points", array);
	}
	
	public void load(PJson json) {
		PJsonArray array = json.getArray("points");
		
		// Reads the flat array as x, y, z triples; floats past the last full triple are ignored,
		// so 7 values give 2 points.
		for (int i = 0; i < array.size() / 3; i ++) {
			addPoint(array.getFloat(i * 3), array.getFloat(i * 3 + 1),
					array.getFloat(i * 3 + 2));
		}
	}
	
	public void addPoint(Vector v) {
		addPoint(v.x(), v.y(), v.z());
	}
	
	public void addPoint(float x, float y, float z) {
		points.add(new Vector(x, y, z, 1));
		
		// Adds only the newest edge, so length stays equal to the polyline length; (0,0,0) then
		// (3,4,0) gives 5.
		if (points.size() > 1) {
			length += getEdge(points.size() - 2).length();
		}
	}
	
	public int getPointsNb() {
		return points.size();
	}

	public int edgesNb() {
		return points.size() - 1;
	}
	
	public Vector getPoint(int index) {
		return (Vector) points.get(index);
	}
	
	public Vector getEdge(int index) {
		temp.substract(getPoint(index + 1), getPoint(index));
		return temp;
	}
	
	public float getLength() {
		return length;
	}
}

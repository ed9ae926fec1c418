/*
 * A 3D polyline with a unit tangent at each point and cached segment lengths. It answers lookups
 * by distance travelled from either end, finds the nearest point to a position, and tests circles
 * against the path in the XZ plane. A curve is built from addPoint calls followed by
 * computeLength, from a straight start/end pair, or by sampling a cubic between two tangents,
 * optionally snapped to terrain and thinned. length and lengths must be filled before any
 * distance-based query.
 */
package com.telrafen.railroads2.tools;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.landscape.terrain.Grid;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;

public class Curve {
	/**
	 * Cache of the last segment found by getInv, indexed by its end point. -1 means empty; getInv
	 * only stores indices of 1 or more, so the > 0 test detects a filled cache.
	 */
	private int cacheInvI = -1;
	/**
	 * Cache for get: the segment's start index, the distance to that segment's start, and its
	 * length; a cached length of 0 counts as empty.
	 */
	private int cacheI;
	private float cacheInvcurLength;
	private float cacheInvsegLength;
	private float cachecurLength;
	private float cachesegLength;
	
	private Vector pos = new Vector();
	private Vector center = new Vector();
	private Vector dir = new Vector();
	private Vector up = new Vector(0, 1, 0, 0);
	private Vector side = new Vector();
	private Vector newProjection = new Vector();
	private Vector newProjection2D = new Vector();
	
	private ArrayObject points = new ArrayObject();
	private ArrayObject tangents = new ArrayObject();
	
	private int nbPoints;
	private float length;
	private ArrayFloat lengths;
	
	public Curve () {
		
	}
	
	
	public void addPoint (Vector pos, Vector tangent) {
		points.add (new Vector (pos));
		tangents.add(new Vector (tangent));
		
		nbPoints++;
	}
	
	
	/**
	 * Call this after the last addPoint and before any query, because lengths stays null until
	 * then; with a single point it gives length 0.
	 */
	public void computeLength () {
		length = 0;
		lengths = new ArrayFloat (nbPoints - 1);
		
		for (int i = 0 ; i < nbPoints - 1; i++) {
			Vector prev = (Vector) points.get(i);
			Vector cur = (Vector) points.get(i+1);
			dir.substract(cur, prev);
			length += dir.length();
			lengths.set(i, dir.length());
		}
	}

	
	
	/**
	 * Example: start (0,0,0) and end (3,0,4) give both tangents (0.6,0,0.8) and length 5. The
	 * tangents are copied from dir before the length loop overwrites it.
	 */
	public Curve (Vector start, Vector end) {
		
		nbPoints = 2;
		
		points.add(new Vector (start));
		points.add(new Vector (end));
		
		dir = new Vector();
		dir.substract(end, start);
		dir.normalize();
		
		tangents.add (new Vector (dir));
		tangents.add (new Vector (dir));
		
		length = 0;
		lengths = new ArrayFloat (nbPoints - 1);
		for (int i = 0 ; i < nbPoints - 1; i++) {
			Vector prev = (Vector) points.get(i);
			Vector cur = (Vector) points.get(i+1);
			dir.substract(cur, prev);
			length += dir.length();
			lengths.set(i, dir.length());
		}
		
	}

	
	
	
	
	public Curve(Vector start, Vector startTangent, Vector end, Vector endTangent, int division, Grid grid, boolean optimize) {
		
		nbPoints = 0;
		
		for (int i = 0 ; i < division; i++) {
			// t steps evenly from 0 to 1; for example, division 5 samples t = 0, 0.25, 0.5, 0.75,
			// 1. division must be at least 2, because 1 makes the divisor zero.
			pos.cubicInterp(start, startTangent, end, endTangent, (float) i / (float) (division - 1));
			if (grid != null) {
				// With a grid, each sample's y is replaced by the terrain height at its x,z plus a
				// fixed 0.35.
				pos.y(grid.getHeightForMap(pos.x(), pos.z()) + 0.35f);
			}
			points.add(new Vector (pos));
			
			nbPoints++;
		}
		
		// This call must come before the tangent sets, since optimize gives tangents one null slot
		// per remaining point for them to fill.
		optimize(optimize);
		
		Vector tat = new Vector(startTangent);
		tat.normalize();
		tangents.set (0, tat);
		
		Vector tbt = new Vector(endTangent);
		tbt.normalize();
		tangents.set (nbPoints -1, tbt);
		
		for (int i = 1 ; i < nbPoints - 1; i++) {
			Vector prev = (Vector) points.get(i-1);
			Vector cur = (Vector) points.get(i+1);
			Vector t = new Vector();
			t.substract(cur, prev);
			t.normalize();
			tangents.set (i, t);
		}
		
		length = 0;
		lengths = new ArrayFloat (nbPoints - 1);
		for (int i = 0 ; i < nbPoints - 1; i++) {
			Vector prev = (Vector) points.get(i);
			Vector cur = (Vector) points.get(i+1);
			dir.substract(cur, prev);
			length += dir.length();
			lengths.set(i, dir.length());
		}
	}

	
	
	
	
	/**
	 * Drops interior points that lie almost on the line from the last kept point to the next
	 * point. When the unit directions prev-to-next and prev-to-cur have a dot product above
	 * 0.999999, cur is skipped and prev stays put, so a straight run collapses to its two ends;
	 * for example, (0,0,0),(1,0,0),(2,0,0) keep two points.
	 */
	public void optimize (boolean doit) {
		
		int i;
		if (doit == false) {
			for (i = 0; i < nbPoints; i++) {
				tangents.add (null);
			}
			
			return;
		}

		ArrayObject optimized = new ArrayObject();
		
		Vector prev = (Vector) points.get(0);
		optimized.add(prev);
		
		for (i = 1 ; i < nbPoints - 1; i++) {
			Vector cur = (Vector) points.get(i);
			Vector next = (Vector) points.get(i+1);
			
			Vector pn = new Vector();
			pn.substract(next, prev);
			pn.normalize();
			
			Vector pc = new Vector();
			pc.substract(cur, prev);
			
			pc.normalize();
			
			float dot = Vector.dot(pn, pc);
			if (dot > 0.999999f) {
				continue;
			}
			
			optimized.add(cur);
			prev = cur;

		}
		
		optimized.add(points.get(nbPoints - 1));
		
		points = optimized;
		nbPoints = points.size();

		for (i = 0; i < nbPoints; i++) {
			tangents.add (null);
		}

	}
	
	
	
	
	public float getLength () {
		return length;
	}
	
	
	/**
	 * relative is the arc distance from the first point, and at or past length the call returns
	 * the last point and tangent. Otherwise it reuses the cached segment when relative falls
	 * inside it, or else scans the segments, summing their lengths. Example: with lengths [2,3]
	 * and relative 3.5, curLength reaches 2, then r = 1.5/3 = 0.5 on the second segment. The
	 * tangent is blended linearly and renormalized.
	 */
	public void get (Vector outPos, Vector outDir, float relative) {
		
		if (relative >= length) {
			if (outPos != null) {
				outPos.set ((Vector) points.get(nbPoints-1));
			}
			if (outDir != null) {
				outDir.set ((Vector) tangents.get(nbPoints-1));
			}

			return;
		}
		
		// check if the cached segment contains the position
		if (cachesegLength > 0 && relative >= cachecurLength && (relative <= cachecurLength + cachesegLength)) {
			float r = (relative - cachecurLength) / cachesegLength;
			if (outPos != null) {
				outPos.interp((Vector) points.get(cacheI), (Vector) points.get(cacheI+1), r);
			}
			if (outDir != null) {
				outDir.interp((Vector) tangents.get(cacheI), (Vector) tangents.get(cacheI+1), r);
				outDir.normalize();
			}

			return;			
		}

		float curLength = 0;
		float segLength;
		
		for (int i = 0; i < nbPoints - 1; i++) {
			segLength = lengths.get(i);
			
			if (curLength + segLength < relative) {
				curLength += segLength;
				continue;
			}
			
			float r = (relative - curLength) / segLength;
			if (outPos != null) {
				outPos.interp((Vector) points.get(i), (Vector) points.get(i+1), r);
			}
			if (outDir != null) {
				outDir.interp((Vector) tangents.get(i), (Vector) tangents.get(i+1), r);
				outDir.normalize();
			}
			
			cachecurLength = curLength;
			cachesegLength = segLength;
			cacheI = i;

			return;
		}
		
	}
	
	/**
	 * Mirrors get but measures from the last point: it walks segments from point i toward i-1 and
	 * negates the blended tangent so it points in the direction of travel. Example: with lengths
	 * [2,3] and relative 1, the result lies on the last segment at r = 1/3 from point 2.
	 */
	public void getInv (Vector outPos, Vector outDir, float relative) {
		
		if (relative >= length) {
			if (outPos != null) {
				outPos.set ((Vector) points.get(0));
			}
			if (outDir != null) {
				outDir.set ((Vector) tangents.get(0));
				outDir.multiply(-1f);
			}

			return;
		}
		
		if (cacheInvI > 0) {
			if (relative >= cacheInvcurLength && (relative <= cacheInvcurLength + cacheInvsegLength)) {
				float r = (relative - cacheInvcurLength) / cacheInvsegLength;
				if (outPos != null) {
					outPos.interp((Vector) points.get(cacheInvI), (Vector) points.get(cacheInvI-1), r);
				}
				if (outDir != null) {
					outDir.interp((Vector) tangents.get(cacheInvI), (Vector) tangents.get(cacheInvI-1), r);
					outDir.normalize();
					outDir.multiply(-1f);
				}
				return;
			}
		}
		
		float curLength = 0;
		float segLength;
		
		for (int i = nbPoints - 1; i >= 1; i--) {
			segLength = lengths.get(i-1);
			
			if (curLength + segLength < relative) {
				curLength += segLength;
				continue;
			}
			
			float r = (relative - curLength) / segLength;
			if (outPos != null) {
				outPos.interp((Vector) points.get(i), (Vector) points.get(i-1), r);
			}
			if (outDir != null) {
				outDir.interp((Vector) tangents.get(i), (Vector) tangents.get(i-1), r);
				outDir.normalize();
				outDir.multiply(-1f);
			}

			cacheInvcurLength = curLength;
			cacheInvsegLength = segLength;
			cacheInvI = i;
			return;
		}
		
	}
	
	
	public int getPointsNb () {
		return nbPoints;
	}
	
	public void get (Vector outPos, int i) {
		outPos.set ((Vector) points.get(i));
	}
	
	/**
	 * Writes into the stored vector in place, while length, lengths and both caches keep their old
	 * values.
	 */
	public void set (Vector in, int i) {
		((Vector) points.get(i)).set(in);
	}
	
	public void getTangent (Vector outTangent, int i) {
		outTangent.set ((Vector) tangents.get(i));
	}
	
	public float getSegmentLength(int i) {
		return lengths.get(i);
	}
	
	/**
	 * Projects pos onto each segment, clamping r to [0,1], and keeps the projection with the
	 * smallest 3D distance in intersection. It returns the horizontal distance to that projection,
	 * found by replacing the projection's y with pos.y. Example: a (0,0,0), b (10,0,0), pos
	 * (4,3,2) give r 0.4, projection (4,0,0) and a return value of 2. With fewer than two points
	 * it returns 1000000000.
	 */
	public float distance (Vector intersection, Vector pos) {
		
		float distance2d = 1000000000f;
		float distance = 1000000000f;

		for (int i = 0; i < nbPoints - 1; i++) {
			Vector a = (Vector) points.get(i);
			Vector b = (Vector) points.get(i+1);

			float l2 = Vector.distance2(a, b);
			
			float r = ((pos.x() - a.x()) * (b.x() - a.x()) + 
					(pos.y() - a.y()) * (b.y() - a.y()) +
					(pos.z() - a.z()) * (b.z() - a.z())) / l2;

			if (r < 0f) {
				r = 0f;
			}
			else if (r > 1) {
				r = 1f;
			}

			newProjection.set (a.x() + (b.x() - a.x()) * r, 
					a.y() + (b.y() - a.y()) * r,
					a.z() + (b.z() - a.z()) * r,
					1);
			
			float dist = Vector.distance(pos, newProjection);
			
			if (dist < distance) {
				intersection.set(newProjection);
				newProjection2D.set(intersection);
				newProjection2D.y(pos.y());

				distance2d = Vector.distance(pos, newProjection2D);
				distance = dist;
			}
		}
		
		return distance2d;
	}
	
	
	public boolean circleIntersection (Vector center2d, float radius2d, float radiusDescent, Vector pos, Vector outDir) {
		// returns whether the circle (center2d, radius2d) intersects a circle of radius radiusDescent
		// sampled along the curve; if it does, updates pos and outDir.
		
		Vector a = (Vector) points.get(0);
		Vector b = (Vector) points.get(nbPoints - 1);
		
		// The circle at the endpoints' midpoint with radius length/2 contains every point of the
		// polyline, since a point at arc distance s lies within s of the start and within length-s
		// of the end.
		center.interp(a, b, 0.5f);
		
		if (!CircleIntersection.circle(center.x(), center.z(), length / 2, center2d.x(), center2d.z(), radius2d)) {
			return false;
		}
		
		up.set(0, 1, 0, 0);

		// A curve shorter than two sample radii is tested with one circle at the endpoints'
		// midpoint, using the average of the end tangents.
		if (length < 2.0f * radiusDescent) {
			if (CircleIntersection.circle(center.x(), center.z(), radiusDescent, center2d.x(), center2d.z(), radius2d)) {
				if (pos != null) {
					pos.set(center);
				}
				if (outDir != null) {
					Vector ta = (Vector) tangents.get(0);
					Vector tb = (Vector) tangents.get(nbPoints - 1);
					dir.interp(ta, tb, 0.5f);
					dir.normalize();
					// dir x (up x dir) is world up with its component along dir removed, so outDir
					// is the upward normal tilted with the slope, and (0,1,0) when dir is level.
					side.cross(up, dir);
					outDir.cross(dir, side);
					outDir.normalize();
				}
				return true;
			}
			return false;
		}
		
		// Samples lie radiusDescent apart by arc distance, starting at radiusDescent. For example,
		// radius 1 with lengths [2.5, 2] tests 1 and 2 on the first segment, then 3 and 4 on the
		// second.
		float relative = radiusDescent;
		
		float curLength = 0;
		float segLength;
		float r;
		
		for (int i = 0; i < nbPoints - 1; i++) {
			// for each segment
			a = (Vector) points.get(i);
			b = (Vector) points.get(i+1);
			segLength = lengths.get(i);
			
			if (relative < curLength || (relative > curLength + segLength)) {
				curLength += segLength;
				continue;
			}
			
			r = (relative - curLength) / segLength;
			center.interp(a, b, r);
			
			if (CircleIntersection.circle(center.x(), center.z(), radiusDescent, center2d.x(), center2d.z(), radius2d)) {
				if (pos != null) {
					pos.set(center);
				}
				if (outDir != null) {
					Vector ta = (Vector) tangents.get(i);
					Vector tb = (Vector) tangents.get(i+1);
					dir.interp(ta, tb, r);
					dir.normalize();
					side.cross(up, dir);
					outDir.cross(dir, side);
					outDir.normalize();
				}
				
				return true;
			}
			
			// On a miss, relative advances and the following i-- cancels the loop increment, so
			// the same segment is retried with curLength unchanged.
			relative += radiusDescent;
			// retry the same segment with the next sample position
			i--;
		}
		
		return false;
	}
}

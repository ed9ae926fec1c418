/*
 * Holds an ordered list of directional segments forming a route, together with their running total
 * length. find runs a Dijkstra-style shortest-path search over both directions of every segment,
 * optionally weighted by RouteUsage counts. It then replaces the list with the path it found. save
 * and load store each step as a segment uuid plus a direction flag, which load resolves back
 * through Railways.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObjectObject;
import com.telrafen.pmermaid.ptypes.PriorityQueue;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;

public class Route {
	private float length;
	private ArrayObject route;
	
	public Route() {		
		route = new ArrayObject();		
	}

	public void save(PJson obj) {
		obj.putFloat("length", length);
		PJsonArray routearray = new PJsonArray();
		for (int i = 0; i < route.size(); i++) {
			PJson robj = new PJson();
			DirectionalSegment seg = (DirectionalSegment)route.get(i);
			robj.putString("uuid", seg.getSegment().getUUID());
			robj.putBoolean("direct", seg.isDirect());
			routearray.addObject(robj);
		}
		obj.putArray("route", routearray);
	}
	
	/**
	 * Appends to the current list without clearing it, and takes the length from the saved value
	 * instead of summing the steps.
	 */
	public void load(Railways railways, PJson obj) {
		length = obj.getFloat("length");

		PJsonArray routearray = obj.getArray("route");
		for (int i = 0; i < routearray.size(); i++) {
			PJson robj = routearray.getObject(i);

			String roaduuid = robj.getString("uuid");
			boolean roaddir = robj.getBoolean("direct");
			Segment road = railways.getSegmentByUUID(roaduuid);
			if (roaddir)
				route.add(road.getDirectSegment());
			else
				route.add(road.getIndirectSegment());
		}
	}
	
	public boolean usesTrack(Segment segment) {
		for(int i = 0; i < route.size(); i++)
			if (((DirectionalSegment)route.get(i)).getSegment() == segment)
				return true;

		return false;
	}
	
	public boolean usesStation(BuildingStation station) {
		for(int i = 0; i < route.size(); i++)
			if (((DirectionalSegment)route.get(i)).getSegment().getStation() == station)
				return true;

		return false;
	}
	
	public void reset() {
		route.clear();
		length = 0;
	}

	/**
	 * Shares the same DirectionalSegment objects as the source; only the list itself is new.
	 */
	public void copy(Route source) {
		route.clear();
		for (int i = 0; i < source.getStepsNb(); i++) {
			route.add(source.getStep(i));
		}
		length = source.getLength();
	}

	/**
	 * A route needs at least two steps, so the single-step route that find produces when start
	 * equals finish is not valid.
	 */
	public boolean isValid() {
		return (route.size() >= 2);
	}
	
	public float getLength() {
		return length;
	}
	
	public void addStep(DirectionalSegment seg) {
		route.add(seg);
		length += seg.getLength();
	}
	
	public int getStepsNb() {
		return route.size();
	}

	public DirectionalSegment getStep(int i) {
		if (i >= route.size())
			return null;
		return (DirectionalSegment)route.get(i);
	}

	public String toString() {
		String ret = "";
		
		for (int i = 0; i < route.size(); i++) {
			ret += route.get(i).toString() + "/";
		}
		
		return ret;
	}
	
	public DirectionalSegment getLastStep() {
		if (getStepsNb() == 0)
			return null;
		
		return getStep(getStepsNb()-1);
	}
	
	public void find(Railways railways, DirectionalSegment start, DirectionalSegment finish, RouteUsage usage) {
		// When start equals finish, one step is appended without calling reset, so earlier steps
		// are kept.
		if (start == finish) {
			addStep(start);
			return;
		}

		// Both directions of every segment start with weight 10000000 and no predecessor; only
		// cheaper paths replace these entries.
		PriorityQueue q = new PriorityQueue(railways.getSegmentNb());
		MapObjectObject prev = new MapObjectObject();

		for (int i = 0; i < railways.getSegmentNb(); i++) {
			Segment seg = railways.getSegment(i);

			DirectionalSegment dsdir = seg.getDirectSegment();
			prev.put(dsdir, null);
			q.add(dsdir, 10000000f);

			DirectionalSegment dsundir = seg.getIndirectSegment();
			prev.put(dsundir, null);
			q.add(dsundir, 10000000f);
		}

		// The start is removed and re-added so that it enters the queue with weight 0 and is
		// dequeued first.
		q.remove(start);
		q.add(start, 0f);

		DirectionalSegment cur;
		while (q.size() != 0) {
			cur = (DirectionalSegment)q.get();

			// The path is rebuilt by following prev from the finish back to a null predecessor,
			// which produces it in reverse. If the finish was never relaxed, its chain has length
			// 1 and the route is left empty after reset.
			if (cur == finish) {
				// Route is complete !

				ArrayObject newpath = new ArrayObject();

				DirectionalSegment index = finish;
				while (index != null) {
					newpath.add(index);
					index = (DirectionalSegment)prev.get(index);
				}

				reset();
				if (newpath.size() > 1)
					for (int i = newpath.size()-1; i >= 0; i--) {
						addStep((DirectionalSegment)newpath.get(i));
						if (usage != null)
							usage.addUsage(((DirectionalSegment)newpath.get(i)).getSegment().getUUID());
					}
			}

			for (int i = 0; i < cur.getNeighborNb(); i++) {
				DirectionalSegment sn = cur.getNeighbor(i);

				float alt;

				// The cost is the distance to cur plus the neighbor's length, plus usage × length:
				// for weight 30, length 10 and usage 2 this gives 30 + 10 + 20 = 60.
				alt = q.getWeight(cur) + sn.getLength();
				if (usage != null)
					alt += usage.getUsage(sn.getSegment().getUUID()) * sn.getLength();

				if (alt < q.getWeight(sn)) {
					
					// The neighbor is removed and re-added to change its priority.
					q.remove(sn);
					q.add(sn, alt);
					prev.put(sn, cur);	

				}
			}			
		}
	}

	public void dump() {
		Log.error("ROUTE " + isValid());

		if (isValid()) {
			Log.error("STEPS " + getStep(0).getSegment().getUUID() + " -> " + getLastStep().getSegment().getUUID());
		}
	}	
}

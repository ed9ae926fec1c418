/*
 * Keeps a train's circular, ordered list of waypoints, a UUID index over the same waypoints, and a
 * current waypoint that acts as the cursor for inserts and removals. resolveRoutes calls each
 * waypoint's own resolveRoutes with its previous and next neighbours, wrapping from last to first.
 * It then repeats a cleanup pass until nothing is removed; recalculate refreshes station segments
 * before doing the same. resolveSwitches walks the resulting routes to find where they split and
 * registers each split's switch, and clearSwitches releases every registration, so the two stay
 * paired. save and load persist waypoints and switch UUIDs as JSON.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.SetObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.noise.Random;

public class Schedule {
	
	/**
	 * Switches found at route splits by resolveSwitches. Each entry holds one handler increment on
	 * its switch, and the same switch may appear several times, once per increment.
	 */
	private ArrayObject switches;
	
	/**
	 * Cursor set by createWaypoint and insertWaypoint and moved back by removeCurrentWaypoint;
	 * null after clear.
	 */
	private Waypoint currentWaypoint;
	
	/**
	 * Waypoints in travel order; getPreviousWaypoint and getNextWaypoint treat the list as a loop.
	 */
	private ArrayObject waypoints;
	/**
	 * Maps each waypoint's UUID to the same objects held in the waypoints list; the add and remove
	 * methods here update both collections together.
	 */
	private MapObject waypointsById;

	public Schedule() {
		waypoints = new ArrayObject();
		waypointsById = new MapObject();
		switches = new ArrayObject();
	}
	
	public void recalculate(Railways railways) {
		for (int i = 0; i < getWaypointsNb(); ++i) {
			
			Waypoint w = getWaypoint(i);
			
			// Refresh the waypoint's segment list from its station.
			
			BuildingStation station = w.getSegment(0).getStation();
			
			// Only waypoints whose first segment belongs to a station are refreshed, taking all of
			// that station's current segments; other waypoints keep their segments.
			if (station != null) {
				w.clearSegments();
				for (int j = 0; j < station.getSegmentsNb(); ++j) {
					w.addSegment(station.getSegment(j));
				}
			}
		}
		
		resolveRoutes(railways);
	}
	
	public String createUUID() {
		return Random.randomUUID();
	}
	
	/**
	 * Compares by reference against every step of every route of every waypoint, returning on the
	 * first match, so routes must already be resolved.
	 */
	public boolean usesTrack(Segment s) {
		for (int i = 0; i < getWaypointsNb(); ++i) {
			Waypoint w = getWaypoint(i);
			
			for (int j = 0; j < w.getRoutesNb(); ++j) {
				Route r = w.getRoute(j);
				
				for (int k = 0; k < r.getStepsNb(); ++k) {
					if (r.getStep(k).getSegment() == s) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True as soon as any one of the station's segments lies on a resolved route.
	 */
	public boolean usesStation(BuildingStation station) {
		
		for (int i = 0; i < station.getSegmentsNb(); ++i) {
			if (usesTrack(station.getSegment(i))) {
				return true;
			}
		}
		
		return false;
	}
	
	public void save(PJson schedule) {
		PJsonArray waypoints = new PJsonArray();
		
		for (int i = 0; i < getWaypointsNb(); ++i) {
			PJson waypoint = new PJson();
			getWaypoint(i).save(waypoint);
			waypoints.addObject(waypoint);
		}
		
		schedule.putArray("waypoints", waypoints);
		
		PJsonArray switches = new PJsonArray();
		
		// Switches are stored by UUID in list order, duplicates included.
		for (int i = 0; i < this.switches.size(); ++i) {
			switches.addString(((Switch)this.switches.get(i)).getUUID());
		}
		
		schedule.putArray("switches", switches);
		
		// Marks the save so load skips route resolution.
		schedule.putBoolean("routeSaved", true);
	}
	
	/**
	 * Appends to whatever the schedule already holds; nothing is cleared here.
	 */
	public void load(PJson schedule, Railways railways) {
		PJsonArray waypoints = schedule.getArray("waypoints");
		
		for (int i = 0; i < waypoints.size(); ++i) {
			Waypoint.load(waypoints.getObject(i), this, railways);
		}
		
		PJsonArray switches = schedule.getArray("switches");
		
		for (int i = 0; i < switches.size(); ++i) {
			Switch sw = railways.getSwitchByUUID(switches.getString(i));
			this.switches.add(sw);
		}
		
		// Routes weren't saved, calculate them now.
		if (!schedule.exists("routeSaved")) {
			resolveRoutes(railways);
		}
	}
	
	/**
	 * Goes through clearSwitches so each switch's handler count is decremented, not just the list
	 * emptied.
	 */
	public void clear() {
		waypoints.clear();
		waypointsById.clear();
		currentWaypoint = null;
		
		clearSwitches();
	}
	
	public void clearSwitches() {
		// One decrement per entry undoes the single addSignalSwitchHandler(1) made when the entry
		// was added; the list is then emptied, so a second call does nothing.
		for (int i = 0; i < switches.size(); ++i) {
			Switch sw = (Switch)switches.get(i);
			sw.decSignalSwitchHandler();
		}
		
		switches.clear();
	}
	
	public void resolveSwitches() {
		// Starting from an empty list keeps repeated calls from stacking increments.
		clearSwitches();
		
		for (int i = 0; i < getWaypointsNb(); ++i) {
			Waypoint w = getWaypoint(i);
			
			// Routes are grouped by first step, so routes leaving the waypoint in different
			// directions are scanned separately and their first step is never counted as a split.
			SetObject startRoutes = new SetObject();
			
			for (int j = 0; j < w.getRoutesNb(); ++j) {
				Route r = w.getRoute(j);
				startRoutes.add(r.getStep(0));
			}
			
			for (int j = 0; j < startRoutes.size(); ++j) {
				DirectionalSegment ds = (DirectionalSegment)startRoutes.get(j);
				
				ArrayObject routes = new ArrayObject();
				
				for (int k = 0; k < w.getRoutesNb(); ++k) {
					Route r = w.getRoute(k);
					
					if (r.getStep(0) == ds) {
						routes.add(r);
					}
				}
				
				scanRoutes(routes, 0);
			}
		}
	}
	
	// Scan through routes to find splits, starting at a given step.
	private void scanRoutes(ArrayObject routes, int step) {
		
		// Recursive scan: an empty group stops at once, and so does a group in which any route has
		// no step at this index.
		if (routes.size() == 0) {
			return;
		}
		
		// Find out the different possibilities of direction from this step
		SetObject possibilities = new SetObject();
		
		for (int i = 0; i < routes.size(); ++i) {
			Route r = (Route)routes.get(i);
			
			// Can't choose a route if one ends here
			if (step >= r.getStepsNb()) {
				return;
			}
			
			possibilities.add(r.getStep(step));
		}

		// Example: A = [s1, s2, s3] and B = [s1, s2, s4]. Steps 0 and 1 each give one possibility
		// and recurse, while step 2 gives {s3, s4}. The start switch of the first possibility is
		// registered, and A and B are each scanned alone from step 3, where both end.
		if (possibilities.size() > 1) {
		
			// Found a real switch. Scan all possibilities
			
			Switch sw = ((DirectionalSegment)possibilities.get(0)).getStartSwitch();
			// Paired with the decrement in clearSwitches; a switch reached by several branches or
			// waypoints is added and counted once per occurrence.
			sw.addSignalSwitchHandler(1);
			switches.add(sw);
			
			for (int i = 0; i < possibilities.size(); ++i) {
				// Get a choice
				DirectionalSegment ds = (DirectionalSegment)possibilities.get(i);
						
				// List routes offering it
				ArrayObject choiceRoutes = new ArrayObject();
				
				for (int j = 0; j < routes.size(); ++j) {
					Route r = (Route)routes.get(j);
					if (r.getStep(step) == ds) {
						choiceRoutes.add(r);
					}
				}
				
				// Scan further with this choice
				scanRoutes(choiceRoutes, step + 1);
			}
		} else {
			// No real switch here, continue
			scanRoutes(routes, step + 1);
		}
	}
	
	/**
	 * Recreates each source waypoint with a fresh UUID and copies its data; switches are not
	 * copied, and the last created waypoint ends up current.
	 */
	public void copy(Schedule src) {
		clear();
		
		for (int i = 0; i < src.getWaypointsNb(); ++i) {
			Waypoint w = src.getWaypoint(i);
			Waypoint copy = createWaypoint(src.createUUID(), w.getPosition(), w.isStop());
			copy.copy(w, true);
		}
	}
	
	public void setCurrentWaypoint(String uuid) {
		currentWaypoint = (Waypoint)waypointsById.get(uuid);
	}
	
	public Waypoint getCurrentWaypoint() {
		return currentWaypoint;
	}
	
	/**
	 * Wraps around: with three waypoints, the previous of index 0 is index 2. A ref not in the
	 * list gives -1, then -2, which also wraps to the last waypoint.
	 */
	public Waypoint getPreviousWaypoint(Waypoint ref) {
		if (ref == null) {
			return null;
		}
		
		if (waypoints.size() == 0) {
			return null;
		}
		
		int i = getWaypointNum(ref);
		
		i -= 1;
		
		if (i < 0) {
			i = getWaypointsNb() - 1;
		}
		
		return getWaypoint(i);
	}
	
	/**
	 * Wraps from the last index to 0; a ref not in the list gives -1 + 1 = 0, the first waypoint.
	 */
	public Waypoint getNextWaypoint(Waypoint ref) {
		if (ref == null) {
			return null;
		}
		
		int i = getWaypointNum(ref);
		
		i += 1;
		
		if (i >= getWaypointsNb()) {
			i = 0;
		}
		
		return getWaypoint(i);
	}
	
	/**
	 * Appends at the end and makes the new waypoint current.
	 */
	public Waypoint createWaypoint(String uuid, Vector position, boolean stop) {
		Waypoint w = new Waypoint(uuid, position, stop);
		waypoints.add(w);
		waypointsById.put(w.getUUID(), w);
		currentWaypoint = w;
		return w;
	}
	
	/**
	 * Inserts right after the current waypoint, or at the end when there is none, and makes it
	 * current, so repeated inserts keep their order. Example: current at index 1 of 4 places the
	 * new one at index 2.
	 */
	public Waypoint insertWaypoint(String uuid, Vector position, boolean stop) {
		Waypoint w = new Waypoint(uuid, position, stop);
		
		Log.notif("INSERT AT");
		
		if (currentWaypoint == null) {
			Log.notif("ADD");
			waypoints.add(w);
		} else {
			Log.notif("INS " + getWaypointNum(currentWaypoint));
			waypoints.insertAt(getWaypointNum(currentWaypoint) + 1, w);
		}
		
		waypointsById.put(w.getUUID(), w);
		currentWaypoint = w;
		return w;
	}
	
	public int getWaypointNum(Waypoint w) {
		for (int i = 0; i < getWaypointsNb(); ++i) {
			if (getWaypoint(i) == w) {
				return i;
			}
		}
		
		return -1;
	}
	
	public void removeCurrentWaypoint() {
		
		// When the previous waypoint is the removed one itself, the list held only it and the
		// cursor becomes null. Routes and switches are not recomputed here.
		if (getWaypointsNb() == 0 || getCurrentWaypoint() == null) {
			return;
		}
		
		Waypoint oldCurrent = getCurrentWaypoint();
		Waypoint newCurrent = getPreviousWaypoint(oldCurrent);
		
		if (newCurrent == oldCurrent) {
			// Only one waypoint
			newCurrent = null;
		}
		
		waypoints.remove(oldCurrent);
		waypointsById.remove(oldCurrent.getUUID());
		
		currentWaypoint = newCurrent;
	}
	
	public void resolveRoutes(Railways railways) {
		// Resolve routes (paths to go from any waypoint to other waypoints)
		
		for (int i = 0; i < getWaypointsNb(); ++i) {
			
			// With a single waypoint, previous is that waypoint and next stays null in this first
			// pass.
			Waypoint previous = i > 0 ? getWaypoint(i - 1) :
				getWaypoint(waypoints.size() - 1);
			
			Waypoint next = null;
			
			if (i < getWaypointsNb() - 1) {
				next = getWaypoint(i + 1);
			} else if (i != 0) {
				next = getWaypoint(0);
			}
			
			getWaypoint(i).resolveRoutes(railways, previous, next);
		}
		
		// Clean up routes until nothing changes anymore.
		
		boolean removed;
		
		// Passes repeat until a whole pass reports no removal from any waypoint; ending depends on
		// cleanupRoutes eventually returning false.
		do {
			removed = false;
			
			for (int i = 0; i < getWaypointsNb(); ++i) {

				Waypoint previous = i > 0 ? getWaypoint(i - 1) :
					getWaypoint(getWaypointsNb() - 1);
				
				Waypoint next = null;
				
				if (i < getWaypointsNb() - 1) {
					next = getWaypoint(i + 1);
				} else {
					// Unlike the first pass, next wraps to index 0 even with one waypoint, which
					// is then its own previous and next.
					next = getWaypoint(0);
				}
				
				if (getWaypoint(i).cleanupRoutes(railways, previous, next)) {
					removed = true;
				}
			}
		} while (removed);
	}
	
	public int getWaypointsNb() {
		return waypoints.size();
	}
	
	public Waypoint getWaypoint(int i) {
		return (Waypoint)waypoints.get(i);
	}
	
	public void dump() {
		for (int i = 0; i < getWaypointsNb(); ++i) {
			getWaypoint(i).dump();
		}
	}
	
	public boolean isValid() {
		
		// An empty schedule is invalid; otherwise every waypoint must pass its own check.
		if (getWaypointsNb() == 0) {
			return false;
		}
		
		for (int i = 0; i < getWaypointsNb(); ++i) {
			if (!getWaypoint(i).isValid()) {
				return false;
			}
		}
		
		return true;
	}
}

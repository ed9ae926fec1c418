/*
 * Represents one stop or pass point of a schedule: the segments a train may use there, its
 * actions, a 4×4 table of allowed platform pairs, and the routes it has worked out to the next
 * waypoint. resolveRoutes rebuilds those routes from this waypoint's segments to the next
 * waypoint's segments. cleanupRoutes then prunes routes that no enabled route of the previous and
 * next waypoints connects to. save and load turn all of this into JSON and back. Every change to
 * segments, actions or route flags replaces the version string with a fresh random UUID, so two
 * different version values mean the waypoint was edited in between.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayBoolean;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.mermaid.noise.Random;

public class Waypoint {
	
	private String uuid;
	private boolean valid;
	private boolean stop;
	private ArrayObject segments;
	private ArrayObject routes;
	private Vector position;
	private ArrayObject actions;
	private String version;
	/**
	 * Sixteen flags, one per (source platform, destination platform) pair with both numbers in
	 * 0..3, stored at index src + 4*dst; for example src 1 and dst 2 use index 9.
	 */
	private ArrayBoolean routesConfig;
	
	public Waypoint(String uuid, Vector position, boolean stop) {
		
		this.uuid = uuid;
		this.valid = false;
		this.stop = stop;
		this.segments = new ArrayObject();
		this.routes = new ArrayObject();
		this.position = new Vector(position);
		this.actions = new ArrayObject();
		this.version = Random.randomUUID();
		
		this.routesConfig = new ArrayBoolean();
		// All sixteen pairs start enabled, so a new waypoint allows every platform combination.
		for (int i = 0; i < 16; i++) {
			this.routesConfig.add(true);
		}
	}
	
	/**
	 * Writes a null segment as "none", each action as its type string only, and each route flag as
	 * 1 or 0.
	 */
	public void save(PJson waypointJson) {
		
		waypointJson.putString("id", uuid);
		waypointJson.putBoolean("stop", stop);
		waypointJson.putVector("position", position);
		
		PJsonArray segmentsJson = new PJsonArray();
		for (int i = 0; i < getSegmentsNb(); i++) {
			if (getSegment(i) == null) {
				segmentsJson.addString("none");
			} else {
				segmentsJson.addString(getSegment(i).getUUID());
			}
		}
		waypointJson.putArray("segments", segmentsJson);
		
		PJsonArray actionsJson = new PJsonArray();
		for (int i = 0; i < getActionsNb(); i++) {
			actionsJson.addString(getAction(i).getType());
		}
		waypointJson.putArray("actions", actionsJson);
		
		PJsonArray configJson = new PJsonArray();
		for (int i = 0; i < routesConfig.size(); i++) {
			configJson.addInteger(routesConfig.get(i) ? 1 : 0);
		}
		waypointJson.putArray("routesConfig", configJson);
		
		PJsonArray routesJson = new PJsonArray();
		for (int i = 0; i < getRoutesNb(); i++) {
			PJson routeJson = new PJson();
			getRoute(i).save(routeJson);
			routesJson.addObject(routeJson);
		}
		waypointJson.putArray("routes", routesJson);
		
		waypointJson.putBoolean("valid", valid);
	}
	
	/**
	 * Restores a waypoint written by save, creating it through the schedule when one is given.
	 * Segments are looked up by UUID, and actions are rebuilt from their types, each given its
	 * list index.
	 */
	public static Waypoint load(PJson waypointJson, Schedule schedule, Railways railways) {
		
		String id = waypointJson.getString("id");
		Vector p = waypointJson.getVector("position");
		boolean stop = waypointJson.getBoolean("stop");
		
		Waypoint waypoint;
		
		if (schedule != null) {
			waypoint = schedule.createWaypoint(id, p, stop);
		} else {
			waypoint = new Waypoint(id, p, stop);
		}
		
		PJsonArray segmentsJson = waypointJson.getArray("segments");
		for (int i = 0; i < segmentsJson.size(); i++) {
			waypoint.addSegment(railways.getSegmentByUUID(segmentsJson.getString(i)));
		}
		
		PJsonArray actionsJson = waypointJson.getArray("actions");
		for (int i = 0; i < actionsJson.size(); i++) {
			waypoint.addAction(ScheduleActionFactory.make(actionsJson.getString(i), i));
		}
		
		PJsonArray configJson = waypointJson.getArray("routesConfig");
		// JSON without routesConfig or routes leaves the defaults in place, so every pair stays
		// enabled and there are no routes.
		if (configJson != null) {
			for (int i = 0; i < configJson.size(); i++) {
				// Any stored value other than 1 reads as disabled.
				waypoint.routesConfig.set(i, configJson.getInteger(i) == 1 ? true : false);
			}
		}
		
		PJsonArray routesJson = waypointJson.getArray("routes");
		if (routesJson != null) {
			for (int i = 0; i < routesJson.size(); i++) {
				PJson t = routesJson.getObject(i);
				Route route = new Route();
				route.load(railways, t);
				waypoint.routes.add(route);
			}
		}
		
		// valid is read from the file rather than recomputed, so it holds whatever state was
		// saved.
		waypoint.valid = waypointJson.getBoolean("valid");
		
		return waypoint;
	}
	
	/**
	 * A route is judged by the platform numbers of its first and last segments only.
	 */
	public boolean isRouteEnable(Route route) {
		
		return isRouteEnableByNum(
				route.getStep(0).getSegment().getNumPlatform(), 
				route.getLastStep().getSegment().getNumPlatform());
	}
	
	public boolean isRouteEnableBySegment(Segment src, Segment dst) {
		
		return isRouteEnableByNum(src.getNumPlatform(), dst.getNumPlatform());
	}
	
	public void setRouteEnable(int src, int dst, boolean enable) {
		
		// Uses the same src + 4*dst layout as isRouteEnableByNum, so set(3, 0) writes index 3.
		routesConfig.set(src + (4 * dst), enable);
	}
	
	public boolean isRouteEnableByNum(int src, int dst) {
		
		// A platform number outside 0..3 counts as a disallowed pair; a segment numbered -1 is
		// never routable.
		if (src < 0 || src >= 4 || dst < 0 || dst >= 4) {
			return false;
		}
		
		return routesConfig.get(src + (4 * dst));
	}
	
	/**
	 * Segment references are shared with other, while routes are deep-copied and only when
	 * keepConfig is set. Actions are recreated from their types, and the route flags are always
	 * copied. The uuid, stop, position and version of this waypoint stay as they were.
	 */
	public void copy(Waypoint other, boolean keepConfig) {
		
		this.valid = other.isValid();
		this.segments.clear();
		for (int i = 0; i < other.getSegmentsNb(); i++)
			this.segments.add(other.getSegment(i));
		
		if (keepConfig) {
			this.routes.clear();
			for (int i = 0; i < other.getRoutesNb(); i++) {
				Route route = new Route();
				route.copy(other.getRoute(i));
				this.routes.add(route);
			}
		}
		
		this.actions.clear();
		for (int i = 0; i < other.getActionsNb(); i++) {
			ScheduleAction action = ScheduleActionFactory.make(other.getAction(i).getType(), i);
			this.actions.add(action);
		}
		
		for (int i = 0; i < routesConfig.size(); i++) {
			routesConfig.set(i, other.routesConfig.get(i));
		}
	}
	
	public String getUUID() {
		return uuid;
	}
	
	public boolean isStop() {
		return stop;
	}
	
	public Vector getPosition() {
		return position;
	}
	
	public void clearSegments() {
		segments.clear();
		
		version = Random.randomUUID();
	}
	
	public void addSegment(Segment segment) {
		segments.add(segment);
		
		version = Random.randomUUID();
	}
	
	/**
	 * Flips one platform pair; an out-of-range pair reads as false, so toggling it writes true.
	 */
	public void toggleRoute(int a, int b) {
		
		setRouteEnable(a, b, !isRouteEnableByNum(a, b));
		
		version = Random.randomUUID();
	}
	
	public int getSegmentsNb() {
		return segments.size();
	}
	
	public Segment getSegment(int n) {
		return (Segment)segments.get(n);
	}
	
	/**
	 * Clears valid along with the routes but does not change version.
	 */
	public void resetRoutes() {
		routes.clear();
		valid = false;
	}
	
	public int getRoutesNb() {
		return routes.size();
	}
	
	public Route getRoute(int n) {
		return (Route)routes.get(n);
	}
	
	/**
	 * Compares by identity, so only the very same DirectionalSegment object matches; the first
	 * matching route wins.
	 */
	public Route getRouteTo(DirectionalSegment step) {
		
		for (int i = 0; i < getRoutesNb(); i++) {
			Route r = getRoute(i);
			if (r.getLastStep() == step) {
				return r;
			}
		}
		
		return null;
	}
	
	// updates our own routes, from an adjacent waypoint
	public void resolveRoutes(Railways railways, Waypoint previous, Waypoint next) {
		
		// One RouteUsage is shared by every findRoute call in this pass.
		RouteUsage usage = new RouteUsage();
		
		// Resetting first means a missing next waypoint leaves this waypoint with no routes and
		// invalid.
		resetRoutes();
		
		if (next == null) {
			return;
		}
		
		// At a stop, a train may leave a segment in either direction, so both directions are
		// tried. For each source and destination pair, only the shorter valid route is kept; on a
		// tie r0 wins.
		if (stop) {
			
			for (int i = 0; i < segments.size(); i++) {
				
				Segment src = (Segment)segments.get(i);
				
				DirectionalSegment step0 = src.getDirectSegment();
				DirectionalSegment step1 = src.getIndirectSegment();
				
				for (int j = 0; j < next.getSegmentsNb(); j++) {
					
					Segment dst = next.getSegment(j);
					
					Route r0 = findRoute(railways, step0, dst, usage);
					Route r1 = findRoute(railways, step1, dst, usage);
					
					Route route = null;
					
					if (r0.isValid()) {
						route = r0;
					}
					
					if (r1.isValid()) {
						if (route == null) {
							route = r1;
						} else {
							if (r1.getStepsNb() < r0.getStepsNb()) {
								route = r1;
							}
						}
					}
					
					if (route != null) {
						routes.add(route);
					}
				}
			}
			
		} else {
				
			// When passing through, only directions that some route of previous actually arrives
			// on are kept, so previous must not be null here. Each kept direction adds every valid
			// route it finds, so a single pair of segments can yield two routes.
			for (int i = 0; i < segments.size(); i++) {
				
				Segment src = (Segment)segments.get(i);
				
				DirectionalSegment step0 = src.getDirectSegment();
				DirectionalSegment step1 = src.getIndirectSegment();
				
				// get rid of unreachable steps
				if (previous.getRouteTo(step0) == null) {
					step0 = null;
				}
				if (previous.getRouteTo(step1) == null) {
					step1 = null;
				}
				
				if (step0 != null) {
					
					for (int j = 0; j < next.getSegmentsNb(); j++) {
						
						Segment dst = next.getSegment(j);
						
						Route r0 = findRoute(railways, step0, dst, usage);
	
						if (r0.isValid()) {
							routes.add(r0);
						}
					}
				}
				
				if (step1 != null) {
					
					for (int j = 0; j < next.getSegmentsNb(); j++) {
						
						Segment dst = next.getSegment(j);
						
						Route r1 = findRoute(railways, step1, dst, usage);
						
						if (r1.isValid()) {
							routes.add(r1);
						}
					}
				
				}
			}
		}
	}
	
	// keep in memory routes that are still valid because of change in previous/next nodes
	public boolean cleanupRoutes(Railways railways, Waypoint previous, Waypoint next) {
		
		// Removes at most one route and returns true at once, because removing while indexing
		// would skip entries. Callers must call again until it returns false. A route survives
		// only if it is enabled, an enabled route of next starts where it ends, and an enabled
		// route of previous ends where it starts.
		for (int i = 0; i < getRoutesNb(); i++) {

			Route route = getRoute(i);
			boolean keep = false;
		
			if (isRouteEnable(route)) {
			
				for (int k = 0; k < next.getRoutesNb(); k++) {
					Route nr = next.getRoute(k);
					if (next.isRouteEnable(nr)) {
						// When next is a stop, the match is by segment, ignoring direction;
						// otherwise the exact directional step must match.
						if (next.isStop()) {
							if (nr.getStep(0).getSegment() == route.getLastStep().getSegment()) {
								keep = true;
								break;
							}
						} else {
							if (nr.getStep(0) == route.getLastStep()) {
								keep = true;
								break;
							}
						}
					}
				}
				
				if (keep) {
					// the route must also be reached from the previous waypoint
					keep = false;
					for (int k = 0; k < previous.getRoutesNb(); k++) {
						Route ps = previous.getRoute(k);
						if (previous.isRouteEnable(ps)) {
							if (stop) {
								if (ps.getLastStep().getSegment() == route.getStep(0).getSegment()) {
									keep = true;
									break;
								}
							} else {
								if (ps.getLastStep() == route.getStep(0)) {
									keep = true;
									break;
								}
							}
						}
					}
				}
			}
			
			if (!keep) {
				routes.remove(route);
				return true;
			}
		}
		
		// Reached only when nothing was removed: the waypoint is valid exactly when at least one
		// remaining route is enabled.
		boolean enable = false;
		
		for (int i = 0; i < getRoutesNb(); i++) {
			if (isRouteEnable(getRoute(i))) {
				enable = true;
				break;
			}
		}
		
		if (enable) {
			valid = true;
		} else {
			valid = false;
		}
		
		return false;
	}
	
	/**
	 * Tries both directions of the target segment from src. A found route is discarded when its
	 * platform pair is disabled in this waypoint, and the shorter of the valid results is
	 * returned, r0 on a tie.
	 */
	private Route findRoute(Railways railways, DirectionalSegment src, Segment target, RouteUsage usage) {
		
		DirectionalSegment step0 = target.getDirectSegment();
		DirectionalSegment step1 = target.getIndirectSegment();
		
		Route r0 = new Route();
		r0.find(railways, src, step0, usage);
		
		if (!isRouteEnableBySegment(src.getSegment(), step0.getSegment())) {
			r0.reset();
		}
		
		Route r1 = new Route();
		r1.find(railways, src, step1, usage);
		
		if (!isRouteEnableBySegment(src.getSegment(), step1.getSegment())) {
			r1.reset();
		}
		
		Route r = null;
		
		if (r0.isValid()) {
			r = r0;
		}
		
		if (r1.isValid()) {
			if (r == null) {
				r = r1;
			} else {
				if (r1.getStepsNb() < r0.getStepsNb()) {
					r = r1;
				}
			}
		}
		
		// never null: falls back to the invalid route
		return r != null ? r : r1;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public void dump() {
		
		// Logged at error level so it shows regardless of the log filter.
		Log.error("WAYPOINT " + getUUID() + " " + getRoutesNb() + " " + isValid());
		
		for (int i = 0; i < getRoutesNb(); i++) {
			getRoute(i).dump();
		}
	}
	
	public String getVersion() {
		return version;
	}
	
	// actions
	
	public void addAction(ScheduleAction action) {
		actions.add(action);
	
		version = Random.randomUUID();
	}
	
	/**
	 * A negative num appends the action instead of replacing one, but the action is still built
	 * with that negative number; for example num -1 makes an action with index -1 at the end of
	 * the list.
	 */
	public void setActionAt(int num, String type) {
		
		ScheduleAction action = ScheduleActionFactory.make(type, num);
		 
		if (num >= 0) {
			actions.set(num, action);
		} else {
			actions.add(action);
		}
		
		version = Random.randomUUID();
	}
	
	public void removeActionAt(int num) {
		// Later actions move down one place, while the index they were built with stays the same.
		actions.removeAt(num);
		
		version = Random.randomUUID();
	}
	
	public int getActionsNb() {
		return actions.size();
	}
	
	public ScheduleAction getAction(int num) {
		return (ScheduleAction)actions.get(num);
	}
}

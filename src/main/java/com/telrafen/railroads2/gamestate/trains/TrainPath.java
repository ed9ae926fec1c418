/*
 * Extends a train's path ahead one directional segment at a time, picking steps from the enabled
 * routes of its current waypoint and accumulating the resolved segments and their total length.
 * resolve pulls segments from selectNextSegment until the requested distance is covered; when
 * candidate routes run out it moves to the next waypoint and reselects routes, and reaching a stop
 * waypoint ends resolution for good. lock, getMaxSpeed, getStoppingPoint and getPosition each
 * resolve first and then walk the resolved list to lock blocks, read speed limits, find where to
 * stop at a signal or sample a point. Blocks locked for the train stay held until unlock or clear
 * releases them.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Segment;

public class TrainPath {

	// RESOLUTION
	private boolean resolutionPending;
	
	// SPEED LIMITER
	private static final float loGradingSpeed = 50;
	private static final float hiGradingSpeed = 200;
	
	private Vector up = new Vector(0,1,0,0);
	private Vector dir = new Vector();
	
	/**
	 * Index of the next step to take within each candidate route; reset to 0 or 1 whenever the
	 * waypoint changes.
	 */
	private int currentStep;
	
	private Train train;
	private ArrayObject resolvedSegments;
	private Schedule schedule;
	private Waypoint currentWaypoint;
	private DirectionalSegment currentSegment;
	private float resolvedLength;
	/**
	 * Set once the next waypoint is a stop; currentWaypoint is then null and resolve returns at
	 * once.
	 */
	private boolean fullyResolved;
	
	// BEST ROUTE SELECTION
	private ArrayObject possibleRoutes;
	
	// TEMP
	private Vector tempDir;
	private Vector tempUp;
	
	
	
	public TrainPath(Train train, Schedule schedule, Waypoint currentWaypoint, DirectionalSegment currentSegment) {
		this.train = train;
		
		resolvedSegments = new ArrayObject();
		this.schedule = schedule;
		this.currentWaypoint = currentWaypoint;
		this.currentSegment = currentSegment;

		resolvedLength = 0;
		fullyResolved = false;
		
		possibleRoutes = new ArrayObject();
		// Candidates are the current waypoint's enabled routes whose first step is the current
		// segment.
		selectPossibleRoutes();
		
		tempDir = new Vector();
		tempUp = new Vector();
	}

	
	public void save(PJson json) {
		PJson data = new PJson();
		
		if (this.currentWaypoint != null) {
			// The waypoint is stored as its index in the schedule and read back by that index in
			// load.
			data.putInt("currentWaypoint", schedule.getWaypointNum(currentWaypoint));
		}
		data.putString("currentSegment", currentSegment.getSegment().getUUID());
		data.putBoolean("currentSegmentDirect", currentSegment.isDirect());
		
		PJsonArray resolvedSegmentsJson = new PJsonArray();
		for (int i=0; i<resolvedSegments.size(); i++) {
			DirectionalSegment segment = (DirectionalSegment)resolvedSegments.get(i);
			PJson segJson = new PJson();
			segJson.putString("uuid", segment.getSegment().getUUID());
			segJson.putBoolean("direct", segment.isDirect());
			resolvedSegmentsJson.addObject(segJson);
		}
		data.putArray("resolvedSegments", resolvedSegmentsJson);
		
		data.putFloat("resolvedLength", resolvedLength);
		data.putBoolean("fullyResolved", fullyResolved);
		data.putInt("currentStep", currentStep);
		data.putBoolean("resolutionPending", resolutionPending);
		
		json.putObject("trainPath", data);
		
		PJsonArray possibleRoutesJson = new PJsonArray();
		for (int i=0; i<possibleRoutes.size(); i++) {
			Route route = (Route)possibleRoutes.get(i);
			PJson routeJson = new PJson();
			route.save(routeJson);
			possibleRoutesJson.addObject(routeJson);
		}
		data.putArray("possibleRoutes", possibleRoutesJson);
	}
	
	public void load(Map map, PJson json) {
		PJson data = json.getObject("trainPath");
		
		// Save writes "currentWaypoint" only when the waypoint is not null, which is not the case
		// once the path is fully resolved.
		if (data.getBoolean("fullyResolved")) {
			currentWaypoint = null;
		} else {
			currentWaypoint = train.getSchedule().getWaypoint(data.getInt("currentWaypoint"));
		}
		
		// Every segment is looked up by UUID on the given map, with the direct flag choosing which
		// direction object to use.
		Segment s = map.getRailways().getSegmentByUUID(data.getString("currentSegment"));
		if (data.getBoolean("currentSegmentDirect")) {
			currentSegment = s.getDirectSegment();
		} else {
			currentSegment = s.getIndirectSegment();
		}
		
		PJsonArray resolvedSegmentsJson = data.getArray("resolvedSegments");
		
		for (int i=0; i<resolvedSegmentsJson.size(); i++) {
			PJson segJson = resolvedSegmentsJson.getObject(i);
			
			String uuid = segJson.getString("uuid");
			boolean direct = segJson.getBoolean("direct");
			
			s = map.getRailways().getSegmentByUUID(uuid);
			if (direct) {
				resolvedSegments.add(s.getDirectSegment());
			} else {
				resolvedSegments.add(s.getIndirectSegment());
			}
		}

		resolvedLength = data.getFloat("resolvedLength");
		fullyResolved = data.getBoolean("fullyResolved");
		currentStep = data.getInt("currentStep");
		resolutionPending = data.getBoolean("resolutionPending");
		
		PJsonArray possibleRoutesJson = data.getArray("possibleRoutes");
		for (int i=0; i<possibleRoutesJson.size(); i++) {
			PJson routeJson = possibleRoutesJson.getObject(i);
			Route route = new Route();
			route.load(map.getRailways(), routeJson);
			possibleRoutes.add(route);
		}
	}
	
	
	public Waypoint getCurrentWaypoint() {
		return currentWaypoint;
	}
	
	
	public int getResolvedStepsNb() {
		return resolvedSegments.size();
	}
	
	public DirectionalSegment getResolvedStep(int num) {
		if (num < getResolvedStepsNb()) {
			return (DirectionalSegment)resolvedSegments.get(num);
		} else {
			return null;
		}
	}
	
	
	public void clear(Train train) {
		for (int i=0; i<getResolvedStepsNb(); i++) {
			getResolvedStep(i).getSegment().getBlock().unlock(train);
		}
		resolvedSegments.clear();
	}
	
	public void unlock(Train train) {
		for (int i=0; i<getResolvedStepsNb(); i++) {
			getResolvedStep(i).getSegment().getBlock().unlock(train);
		}
	}
	
	
	public boolean isFullyResolved() {
		return fullyResolved;
	}
	
	public boolean isResolutionPending() {
		return resolutionPending;
	}
	
	public DirectionalSegment selectNextSegment(boolean lock) {
		if (currentWaypoint == null) {
			return null;
		}
		
		// An empty candidate list means the previous waypoint's routes were used up, so move to
		// the next waypoint and select its routes starting from currentSegment.
		if (possibleRoutes.size() == 0) {
			selectNextWaypoint();
			selectPossibleRoutes();
		}
		
		if (currentWaypoint == null || possibleRoutes.size() == 0) {
			return null;
		}
		
		resolutionPending = false;
		
		Route selectedRoute = (Route)possibleRoutes.get(0);
		
		DirectionalSegment selectedStep = selectedRoute.getStep(currentStep);
		
		// Block availability only matters when the candidates disagree on the next step.
		boolean allSameStep = true;
		for (int i=1; i<possibleRoutes.size(); i++) {
			Route r = (Route)possibleRoutes.get(i);
			
			DirectionalSegment step = r.getStep(currentStep);
			if (step != selectedStep) {
				allSameStep = false;
				break;
			}
		}
		
		if (!allSameStep) {
			// IS THERE ONE ROUTE FREE ?
			boolean isAnyFree = false;
			boolean blocked = false;
			for (int i=0; i<possibleRoutes.size(); i++) {
				Route r = (Route)possibleRoutes.get(i);
				
				// Looks ahead past steps sharing the block of the current step to the first
				// segment in another block; e.g. steps A and B in block 1 then C in block 2 at
				// currentStep 0 check block 2, while a route with one block checks its own step.
				Segment s = r.getStep(currentStep).getSegment();
				for (int j=currentStep+1; j<r.getStepsNb(); j++) {
					Segment ss = r.getStep(j).getSegment();
					if (ss.getBlock() != s.getBlock()) {
						s = ss;
						break;
					}
				}
				
				if (!s.getBlock().isLockedByTrain(train)) {
					if (s.getBlock().isLocked()) {
						blocked = true;
					}
				}
				
				// The first candidate whose checked block is free or already held by this train
				// wins; if every checked block is held by others, the train is flagged blocked.
				if (!s.getBlock().isLockedByTrain(train) && s.getBlock().isLocked()) {
					// the block is locked by another train
				} else {
					selectedRoute = r;
					isAnyFree = true;
					break;
				}
			}
			
			if (!isAnyFree && blocked) {
				train.setBlockedAtSignal(true);
			}
			
			// When locking, having no free candidate abandons the step and sets resolutionPending
			// below; without locking the first route is kept.
			if (lock && !isAnyFree) {
				selectedRoute = null;
			}
		}

		
		if (selectedRoute != null) {
			
			if (currentStep >= selectedRoute.getStepsNb()) {
				// END OF ROUTE REACHED
				return null;
			}
			
			DirectionalSegment s = selectedRoute.getStep(currentStep);
			
			if (lock) {
				// STOP IF NEXT BLOCK IS HELD BY ANOTHER TRAIN
				if (currentSegment.getSegment().getBlock().isLockedByTrain(train)) {
					if (s.getSegment().getBlock().isLocked() && !s.getSegment().getBlock().isLockedByTrain(train)) {
						train.setBlockedAtSignal(true);

						if (!train.shouldIgnoreSignal()) {
							resolutionPending = true;
							return null;
						}
					}
				}
			}
			
			// If any candidate ends after this step, all are dropped so the next call advances to
			// the next waypoint.
			for (int i=0; i<possibleRoutes.size(); i++) {
				Route r = (Route)possibleRoutes.get(i);
				
				if (currentStep + 1 >= r.getStepsNb()) {
					possibleRoutes.clear();
					break;
				}
			}
			
			// Narrows the candidates to those continuing through the chosen step; i-- keeps the
			// element shifted into place from being skipped.
			for (int i=0; i<possibleRoutes.size(); i++) {
				Route r = (Route)possibleRoutes.get(i);

				if (currentStep + 1 >= r.getStepsNb() || r.getStep(currentStep) != s) {
					possibleRoutes.removeAt(i);
					i--;
				}
			}
			
			currentStep++;
			currentSegment = s;
		
			return s;
		} else {
			resolutionPending = true;
		}
		
		return null;
	}
	
	public void selectNextWaypoint() {
		if (currentWaypoint == null) return;
		
		Waypoint w = schedule.getNextWaypoint(currentWaypoint);
		if (w.isStop()) {
			currentWaypoint = null;
			fullyResolved = true;
			resolutionPending = false;
		} else {
			currentWaypoint = w;
		}
		
		// With segments already resolved, the new routes' step 0 is currentSegment, which is
		// already in the list, so resolution starts at step 1 to avoid adding it twice.
		if (getResolvedStepsNb() == 0) {
			currentStep = 0;
		} else {
			currentStep = 1;
		}
	}
	
	private void selectPossibleRoutes() {
		if (currentWaypoint == null) return;
		
		possibleRoutes.clear();
		
		for (int i=0; i<currentWaypoint.getRoutesNb(); i++) {
			Route r = currentWaypoint.getRoute(i);
			if (currentWaypoint.isRouteEnable(r)) {
				if (r.getStep(0) == currentSegment) {
					possibleRoutes.add(r);
				}
			}
		}
	}
	
	public float getTotalLength() {
		// Resolves without locking until a stop, a dead end or a blocked step; this advances the
		// path state and is not undone.
		resolve(1E15f, false);
		return resolvedLength;
	}
	
	public int getPossibleRoutesNb() {
		return possibleRoutes.size();
	}
	
	public void resolve(float distance, boolean lock) {
		if (fullyResolved) return;
		
		// Uses <= so resolution overshoots the distance: with 40-unit segments and distance 100,
		// it adds three segments for 120.
		while (resolvedLength <= distance) {
			DirectionalSegment s = selectNextSegment(lock);
			if (s == null) {
				return;
			}
		
			resolvedSegments.add(s);
			resolvedLength += s.getLength();
		}
	}

	/**
	 * Inserts a segment before the first resolved one and adds its length to the total.
	 */
	public void prependResolved(DirectionalSegment seg) {
		resolvedSegments.insertAt(0, seg);
		resolvedLength += seg.getLength();
	}
	
	/**
	 * Resolves with locking, releases every block of the path, then relocks the blocks of segments
	 * overlapping [fromDistance, toDistance]; on the first refusal it returns false, leaving
	 * earlier blocks locked. E.g. segments of 30 with range 40..50 skip the first (0..30), lock
	 * the second (30..60), then stop since 60 exceeds 50.
	 */
	public boolean lock(Train train, float fromDistance, float toDistance) {
		boolean success = true;
		
		resolve(toDistance, true);
		unlock(train);
		
		float lockedLength = 0;
		int i = 0;
		while (true) {
			DirectionalSegment s = getResolvedStep(i);
			
			if (s == null) {
				return success;
			}
			
			if (lockedLength <= toDistance && fromDistance <= lockedLength + s.getLength()) {
				if (!s.getSegment().getBlock().lock(train)) {
					success = false;
					return success;
				}
			}

			lockedLength += s.getLength();
			if (lockedLength > toDistance) {
				return success;
			}
			
			i++;
		}
	}
	
	public float getMaxSpeed(float fromDistance, float toDistance) {
		resolve(toDistance, true);
		
		float maxSpeed = 1000000f;
		float l = 0;
		
		// If the path ends before toDistance, the lowest segment limit seen is returned with no
		// grading adjustment.
		for (int s=0; true; s++) {
			DirectionalSegment seg = getResolvedStep(s);
			if (seg == null) {
				return maxSpeed;
			}
			
			if (seg.getSegment().getCurve().getLength() + l > fromDistance) {
				if (seg.getSegment().getMaxSpeed() < maxSpeed) {
					maxSpeed = seg.getSegment().getMaxSpeed();
				}
			}
			
			l += seg.getLength();
			// Once past toDistance, the last segment's downhill slope below -0.1 replaces the
			// result: grading -0.2 gives 200 - 0.2*150/0.35 ≈ 114.3, and -0.35 or steeper gives
			// 50.
			if (l > toDistance) {
				// LIMIT SPEED IF GRADING (QUICK AND DIRTY)
				Vector v1 = seg.getStartSwitch().getPos();
				Vector v2 = seg.getEndSwitch().getPos();
				
				up.set(0,1,0,0);
				dir.substract(v2, v1);
				dir.normalize();
				
				float grading = Vector.dot(dir, up);		
				if (grading < -0.1f) {
					maxSpeed = hiGradingSpeed + (grading * ((hiGradingSpeed - loGradingSpeed) / 0.35f));
					if (maxSpeed < loGradingSpeed) {
						maxSpeed = loGradingSpeed;
					}
				}
				
				return maxSpeed;
			}
		}
	}
	
	public float getResolvedLength() {
		return resolvedLength;
	}




	
	/**
	 * Clears the blocked flag, then resolves with locking slightly past maxLength before scanning
	 * for signals.
	 */
	public float getStoppingPoint(Train train, float toDistance, float maxLength) {
		train.setBlockedAtSignal(false);
		resolve(maxLength + 1.1f, true);
		
		int i = 0;
		float l = 0;
		
		while (true) {
			DirectionalSegment seg = getResolvedStep(i);
			if (seg == null) {
				return l - 1;
			}
			
			// A block signal beyond toDistance guarding a block this train does not hold stops the
			// train one unit before it, unless the train ignores signals.
			if (seg.getStartSwitch().getSignal().isBlockSignal()) {
				if (l > toDistance) {
					if (!seg.getSegment().getBlock().isLockedByTrain(train)) {
						train.setBlockedAtSignal(true);

						if (!train.shouldIgnoreSignal()) {
							return l - 1;
						}
					}
				}
			}
			
			l += seg.getLength();
			if (l > maxLength) {
				// With no blocking signal, the stop lies one unit before the end of the first
				// segment that passes maxLength, or one unit before the end of the path.
				return l - 1;
			}
			
			i++;
		}
	}

	public DirectionalSegment getLastStep() {
		if (resolvedSegments.size() > 0) {
			return (DirectionalSegment)resolvedSegments.get(resolvedSegments.size()-1);
		} else {
			return null;
		}
	}
	
	
	public PowerNetwork getPosition(float distance, Vector pos, Vector ori) {
		float d = 0;
		
		// A non-positive distance puts pos far out on the z axis, points ori along x and returns
		// no power network.
		if (distance <= 0) {
			pos.set(0,0,1000000000,1);
			if (ori != null) {
				ori.set(1,0,0,0);
			}
			
			return null;
		}
		
		resolve(distance, true);
		
		DirectionalSegment found = null;
		
		int i = 0;
		while (true) {
			DirectionalSegment seg = getResolvedStep(i);
			if (seg == null) {
				Log.error("OVERSHOOT PATH !!!!");
				if (found != null) {
					return found.getSegment().getPowerNetwork();
				} else {
					return null;
				}
			}
			
			// Walks to the segment that contains the distance and samples it at the offset into
			// it, e.g. segments of 30 with distance 45 sample the second at 15; a path too short
			// logs an error and returns the network of the last segment passed.
			if (distance > d + seg.getLength()) {
				i++;
				d += seg.getLength();
				found = seg;
			} else {
				seg.get(pos, ori, distance - d);
				return seg.getSegment().getPowerNetwork();
			}
		}
	}
	
}

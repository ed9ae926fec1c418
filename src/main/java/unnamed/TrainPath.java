package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;

public final class TrainPath
{

	public final Vector4 startVector = new Vector4(0.0f, 1.0f, 0.0f, 0.0f);
	public final Vector4 scratchVector = new Vector4();

	public TrainRoute currentWaypoint;
	public Point2 currentSegment;

	// segments of the already resolved path
	public final ObjectList resolvedSegments;
	public float resolvedLength;
	public boolean fullyResolved;

	// position within the possible routes of the next segment to take
	public int currentStep;

	// routes of the current waypoint that start at the current segment
	public final ObjectList possibleRoutes;

	public final BillingManager network;
	public final TrainConsist owner;

	public boolean resolutionPending;
	public Occupancy startOx;
	public Occupancy endOx;

	public TrainPath(TrainConsist owner, BillingManager network,
	                        TrainRoute startWaypoint, Point2 startSegment)
	{
		this.owner = owner;
		resolvedSegments = new ObjectList();
		this.network = network;
		currentWaypoint = startWaypoint;
		currentSegment = startSegment;
		resolvedLength = 0;
		fullyResolved = false;
		possibleRoutes = new ObjectList();
		// Needs currentWaypoint and currentSegment assigned first, since the route filter compares
		// against them.
		rebuildPossibleRoutes();
		
		new Vector4();
		new Vector4();
	}

	public final Point2 lastResolvedSegment() {
		if (resolvedSegments.items.size() > 0) {
			return (Point2) resolvedSegments.items.get(resolvedSegments.items.size() - 1);
		}
		return null;
	}

	public final boolean claimSegments(TrainConsist consist, float pathStart, float pathEnd) {
		
		// Resolve past pathEnd first so the loop sees every segment that can overlap the window.
		// Then drop all of this consist's old claims.
		resolveUntil(pathEnd, true);
		releaseSegments(consist);
		
		float segStart = 0.0f;
		boolean success = true;
		
		for (int i=0; i<resolvedSegments.items.size(); i++) {
			Point2 pt2 = getResolvedSegment(i);
			if (pt2 == null) { break; }
			
			WaterTile seg = pt2.segment;
			Occupancy sec = seg.owner;
			
			// An occupancy met along the path is handled by the loop, so the pending start or end
			// claim is cleared to avoid taking it twice.
			if (sec == startOx) { startOx = null; }
			if (sec == endOx) { endOx = null; }
			
			// Inclusive overlap test. With lengths 10, 20, 30 and window 15..25, segment 0 (0..10)
			// is skipped, segment 1 (10..30) is claimed, and the loop stops because 30 > 25.
			if (segStart <= pathEnd && pathStart <= segStart + pt2.length()) {
				if (sec.owner != null && sec.owner != consist) {
					success = false;
					// Claims made earlier in this loop are kept when a conflict is found.
					break;
				}
				sec.owner = consist;
			}
			
			segStart += pt2.length();
			if (segStart > pathEnd) { break; }
		}
		
		if (startOx != null) {
			if (startOx.owner != null && startOx.owner != consist) { return false; }
			startOx.owner = consist;
		}
		
		if (endOx != null) {
			if (endOx.owner != null && endOx.owner != consist) { return false; }
			endOx.owner = consist;
		}
		
		return success;
	}

	public final void releaseSegments(TrainConsist consist) {
		for (int i=0; i<resolvedSegments.items.size(); i++) {
			Point2 pt2 = getResolvedSegment(i);
			Occupancy sec = pt2.segment.owner;
			// Only claims held by this consist are cleared.
			if (sec.owner == consist) { sec.owner = null; }
		}
		
		if (startOx != null && startOx.owner == consist) { startOx.owner = null; }
		if (endOx != null && endOx.owner == consist) { endOx.owner = null; }
	}

	public final Point2 getResolvedSegment(int idx) {
		if (idx < resolvedSegments.items.size()) {
			return (Point2) resolvedSegments.items.get(idx);
		}
		return null;
	}

	public final RigTarget findPointAlong(float distanceAlong, Vector4 result, Vector4 resultDir) {
		
		// Non-positive distances yield a far-off point (z = 1e9) facing +x and no target.
		if (distanceAlong <= 0.0f) {
			result.set(0.0f, 0.0f, 1e9f, 1.0f);
			if (resultDir != null) { resultDir.set(1.0f, 0.0f, 0.0f, 0.0f); }
			return null;
		}
		
		resolveUntil(distanceAlong, true);
		
		float segStart = 0.0f;
		int idx = 0;
		Point2 pt2;
		Point2 lastSegment = null;
		
		while ((pt2 = getResolvedSegment(idx)) != null) {
			// A distance exactly on a boundary stays in the earlier segment. With lengths 10 and
			// 20, distance 10 is the end of segment 0 and distance 15 is 5 into segment 1.
			if (distanceAlong > segStart + pt2.length()) {
				idx++;
				segStart += pt2.length();
				lastSegment = pt2;
				continue;
			}
			
			float localDist = distanceAlong - segStart;
			pt2.pointAlong(localDist, result, resultDir);
			return pt2.segment.getLastTarget();
		}
		
		// distance wasn't reached
		ComponentBase.log("OVERSHOOT PATH !!!!");
		// When the path cannot reach the distance, result is left unwritten.
		if (lastSegment != null) { return lastSegment.segment.getLastTarget(); }
		
		return null;
	}

	// Resolves the path so that it has defined segments up until resolveTo distance.
	// If no route could be chosen, the path will be cut off at the current pathing location.
	// 
	// With strict set, locked segments and routes without a free segment stop the resolution.
	// 
	public final void resolveUntil(float resolveTo, boolean strict) {
		if (fullyResolved) { return; }
		
		// Keeps adding segments until resolvedLength exceeds resolveTo, not merely reaches it.
		while (resolvedLength <= resolveTo) {
			
			if (currentWaypoint != null) {
				
				if (possibleRoutes.items.size() == 0) {
					if (currentWaypoint != null) {
						
						// we now want to move to the next route
						TrainRoute nextRoute = network.nextRoute(currentWaypoint);
						if (nextRoute.stop) {
							// nextRoute is a stop
							currentWaypoint = null;
							fullyResolved = true;
							
							resolutionPending = false;
						} else {
							currentWaypoint = nextRoute;
						}
						
						// Node 0 of a route is the current segment. It is only missing from
						// resolvedSegments at the very start, so later waypoints begin at step 1.
						if (resolvedSegments.items.size() == 0) {
							// we are at the beginning
							currentStep = 0;
						} else {
							currentStep = 1;
						}
					}
					
					rebuildPossibleRoutes();
					// No enabled route starts at the current segment, so resolution cannot go
					// further.
					if (currentWaypoint != null && possibleRoutes.items.size() == 0) { return; }
				}
				
				Route chosenRoute = null;
				Point2 pt2 = null;
				
				if (currentWaypoint != null)
				{
					resolutionPending = false;
					
					// decide on which route we'll choose based on either occupancy or the first in the list
					chosenRoute = (Route) possibleRoutes.items.get(0);
					
					Point2 point2First = chosenRoute.getNode(currentStep);
					boolean someUnclaimed = false;
					
					// Occupancy only decides when some route diverges from the first at
					// currentStep. If all routes agree, the first route is used unchecked. The
					// outer loop exits after the first divergence.
					for (int index = 1; index < possibleRoutes.items.size(); index++) {
						Route route = (Route) possibleRoutes.items.get(index);
						if (route.getNode(currentStep) == point2First) { continue; }
						
						boolean hit = false;
						
						for (int routeIndex = 0; routeIndex < possibleRoutes.items.size(); routeIndex++) {
							Route candidate = (Route) possibleRoutes.items.get(routeIndex);
							
							Point2 point2Curr = candidate.getNode(currentStep);
							WaterTile segCurr = point2Curr.segment;
							
							// Falls back to the current segment when no later node has a different
							// occupancy.
							WaterTile segToCheck = segCurr;
							
							for (int step = currentStep + 1; step < candidate.getNodeCount(); step++) {
								Point2 point2 = candidate.getNode(step);
								WaterTile seg = point2.segment;
								
								// find the first segment after the current one
								// that belongs to another occupancy
								
								if (seg.owner != segCurr.owner) {
									segToCheck = seg;
									break;
								}
							}
							
							if (!segToCheck.owner.isOwnedByOther(owner) && segToCheck.owner.isLocked()) {
								someUnclaimed = true;
							}
							
							// use this route
							if (segToCheck.owner.isOwnedByOther(owner) || !segToCheck.owner.isLocked()) {
								chosenRoute = candidate;
								hit = true;
								startOx = segCurr.owner;
								endOx = segToCheck.owner;
								break;
							}
						}
						
						// check whether all possible routes are taken
						
						if (!hit && someUnclaimed) {
							owner.ready = true;
						}
						
						if (strict && !hit) {
							startOx = null;
							endOx = null;
							chosenRoute = null;
						}
						
						break;
					}
				}
				
				if (chosenRoute != null) {
					if (currentStep < chosenRoute.getNodeCount()) {
						// we got a choice to move onto the next point. first, find it out!
						
						Point2 point2 = chosenRoute.getNode(currentStep);
						
						// check if the next point is actually passable. if not, cut off resolution
						// right there.
						
						if (strict && currentSegment.segment.owner.isOwnedByOther(owner) &&
							point2.segment.owner.isLocked() &&
							!point2.segment.owner.isOwnedByOther(owner)) {
							
							owner.ready = true;
							
							// unless the cooldown is still running, stop resolving here
							if (!(owner.cooldownTimer > 0)) {
								// A running cooldown lets resolution continue past the blocked
								// point.
								resolutionPending = true;
								break;
							}
						}
						
						// the next point is passable, continue with resolution.
						
						// if any route ends here, clear the list and they'll get rebuilt in next iteration
						
						for (int i=0; i<possibleRoutes.items.size(); i++) {
							Route route = (Route) possibleRoutes.items.get(i);
							// A route ending here empties the list, so the next pass moves on to
							// the next waypoint.
							if (currentStep + 1 >= route.getNodeCount()) {
								possibleRoutes.clear();
								break;
							}
						}
						
						// effectively we're emulating a switch according to the path
						// we remove any routes that don't go the same way
						
						
						for (int i=0; i<possibleRoutes.items.size(); i++) {
							Route route = (Route) possibleRoutes.items.get(i);
							if (currentStep + 1 >= route.getNodeCount() || route.getNode(currentStep) != point2) {
								possibleRoutes.removeAt(i);
								// Step back because removeAt shifts the remaining routes down.
								i--;
							}
						}
						
						currentStep++;
						currentSegment = point2;
						pt2 = point2;
					} 
					else {
						// the route we've got is too short for our needs
						pt2 = null;
					}
				}
				else if (currentWaypoint != null) {
					// we can't decide which way to go
					resolutionPending = true;
					pt2 = null;
				}
				
				if (pt2 == null) {
					// nothing more could be resolved
					return;
				}
				
				resolvedSegments.add(pt2);
				resolvedLength += pt2.length();
				
			} else {
				// no waypoint left
				return;
			}
		} 
	}

	public final void rebuildPossibleRoutes() {
		
		// With no waypoint the existing list is kept unchanged.
		if (currentWaypoint == null) { return; }
		
		possibleRoutes.clear();
		
		for (int index = 0; index < currentWaypoint.getRouteCount(); index++) {
			Route route = currentWaypoint.getRoute(index);
			if (!currentWaypoint.isRouteEnabled(route)) { continue; }
			
			// Routes are matched by identity of their first node with currentSegment.
			if (route.getNode(0) == currentSegment) {
				possibleRoutes.add(route);
			}
		}
	}

	public final void save(JsonObject root) {
		
		AbstractMap obj = new JsonObject2();
		
		// currentWaypoint only becomes null together with fullyResolved, and restore reads the id
		// only when fullyResolved is false.
		if (currentWaypoint != null) {
			obj.put("currentWaypoint", network.routeId(currentWaypoint));
		}
		
		obj.put("currentSegment", currentSegment.segment.name);
		obj.put("currentSegmentDirect", currentSegment.direct);
		
		AbstractCollection resolvedArr = new JsonArray();

		for (int i = 0; i < resolvedSegments.items.size(); i++) {
			Point2 pt2 = (Point2) resolvedSegments.items.get(i);

			AbstractMap o = new JsonObject2();

			// Segments are stored by node name plus direction. Restore maps the direction back to
			// forwardBranch or reverseBranch.
			o.put("uuid", pt2.segment.name);
			o.put("direct", pt2.direct);

			resolvedArr.add(o);
		}
		obj.put("resolvedSegments", resolvedArr);

		obj.put("resolvedLength", resolvedLength);
		obj.put("fullyResolved", fullyResolved);
		obj.put("currentStep", currentStep);

		obj.put("resolutionPending", resolutionPending);

		root.values.put("trainPath", obj);

		AbstractCollection proutes = new JsonArray();

		for (int i = 0; i < possibleRoutes.items.size(); i++) {
			Route route = (Route) possibleRoutes.items.get(i);

			JsonObject o = new JsonObject();
			route.save(o);
			proutes.add(o.values);
		}
		obj.put("possibleRoutes", proutes);
	}

	public final void restore(GameWorld world, JsonObject root) {

		JsonObject obj = root.getObject("trainPath");

		// The id written by network.routeId must be an index that routeSet.routeAt accepts.
		currentWaypoint = obj.getBoolean("fullyResolved") ? null : owner.routeSet.routeAt(obj.getInt("currentWaypoint"));

		GraphBuilder rw = world.railways;
		WaterTile track = rw.findNode(obj.getString("currentSegment"));

		if (obj.getBoolean("currentSegmentDirect")) {
			currentSegment = track.forwardBranch;
		} else {
			currentSegment = track.reverseBranch;
		}

		Assets resolvedArr = obj.getArray("resolvedSegments");

		// Entries are appended to the lists already present.
		for (int i = 0; i < ((JsonArray) resolvedArr.list).size(); i++) {
			JsonObject o = resolvedArr.getEntry(i);

			String key = o.getString("uuid");
			boolean direct = o.getBoolean("direct");

			WaterTile track2 = rw.findNode(key);

			if (direct) {
				resolvedSegments.add(track2.forwardBranch);
			} else {
				resolvedSegments.add(track2.reverseBranch);
			}
		}

		resolvedLength = obj.getFloat("resolvedLength");
		fullyResolved = obj.getBoolean("fullyResolved");
		currentStep = obj.getInt("currentStep");

		resolutionPending = obj.getBoolean("resolutionPending");

		Assets possibleRoutesArr = obj.getArray("possibleRoutes");

		for (int i = 0; i < ((JsonArray) possibleRoutesArr.list).size(); i++) {
			JsonObject o = possibleRoutesArr.getEntry(i);

			Route route = new Route();
			route.load(rw, o);
			possibleRoutes.add(route);
		}
	}
}

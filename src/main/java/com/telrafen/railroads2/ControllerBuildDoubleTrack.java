/*
 * Runs an interactive tool that lays a second track alongside existing track, 2 units to one side
 * of it. pointerDown casts the cursor ray and picks a side point next to a switch; pointerMove,
 * while dragging, builds a preview curve and sets validity ranges and colours; pointerUp builds
 * switches and tracks from the preview route and resets the pick. While dragging, pointerMove
 * either follows a route over existing type-0 segments to the segment under the cursor and offsets
 * it sideways, or falls back to a free curve ending at the cursor. The pointer and overlay methods
 * all reuse the same scratch vector fields. Only start, end, route, curve, decLeft and the two
 * side switches carry state from one call to the next.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.BuildTrackHelper;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.SideSwitch;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.gamestate.trains.Route;
import com.telrafen.railroads2.gamestate.trains.RouteToPath;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class ControllerBuildDoubleTrack {

	/**
	 * Read only by drawOverlay through isEnabled; the pointer methods do not check it.
	 */
	private boolean enabled;
	/**
	 * Set by pointerDown only when a side point is hit, and cleared by pointerUp; until then
	 * pointerMove does nothing.
	 */
	private boolean dragging;

	/**
	 * When true, every switch created by pointerUp becomes a signal block, and the flag is also
	 * passed to createTrack.
	 */
	private boolean addSignals;
	private boolean electrified = false;

	private BuildTrackHelper buildTrackHelper;
	private Map map;
	private PerspectiveCamera perspectiveCamera;

	// temporary objects
	private Vector sidePos;

	private Vector pos;
	private Vector dir;
	private Vector dir2;
	private Vector dir3;
	private Vector tempSide;
	private Vector tempUp;
	private Vector tempVector;
	private Vector tempVector2;

	/**
	 * Start point, tangents and end point of the free curve built by updateCurve; start is copied
	 * from the side switch in findTrack before updateCurve reads it.
	 */
	private Vector start;
	private Vector startDir;
	private Vector end;
	private Vector temp;
	private Vector endDir;

	/**
	 * The picked side point, plus a second switch whose own side point lies at the same place
	 * (squared distance under 0.1); findTrack tries the first and then the second.
	 */
	private SideSwitch startSideSwitch1;
	private SideSwitch startSideSwitch2;
	private RouteToPath routeToPath;
	/**
	 * Shared result of findFromSwitches, read by findTrack, pointerMove and pointerUp; an empty
	 * route means there is no buildable path.
	 */
	private Route route;
	private Curve curve;
	/**
	 * True when the offset goes to the -2 side of the route direction instead of +2; pointerUp
	 * reuses it so the built track matches the preview.
	 */
	private boolean decLeft;

	/**
	 * RGBA colours; mainColor and invalidColor always point to one of these three, never to a
	 * copy.
	 */
	private Vector colorOk;
	private Vector colorWarning;
	private Vector colorError;

	private Vector mainColor;
	private Vector invalidColor;

	/**
	 * Distance range along the preview to draw in invalidColor; -1 for both means nothing is
	 * highlighted.
	 */
	private float minValidity;
	private float maxValidity;

	/**
	 * True only after pointerMove finds a route made entirely of type-0 segments and validateTrack
	 * reports no collision.
	 */
	private boolean valid;

	private AudioSource buildAudio;

	/**
	 * All scratch objects are allocated once here; valid starts false, so pointerUp builds nothing
	 * before a successful pointerMove.
	 */
	public ControllerBuildDoubleTrack(Map map, PerspectiveCamera camera) {
		buildAudio = map.getAudioPool().createAudioSource("build2", false);

		buildTrackHelper = new BuildTrackHelper();
		routeToPath = new RouteToPath();
		this.map = map;
		this.perspectiveCamera = camera;

		sidePos = new Vector();

		pos = new Vector();
		dir = new Vector();
		dir2 = new Vector();
		dir3 = new Vector();
		tempSide = new Vector();
		tempUp = new Vector();
		tempVector = new Vector();
		tempVector2 = new Vector();
		start = new Vector();
		startDir = new Vector();
		end = new Vector();
		temp = new Vector();
		endDir = new Vector();
		startSideSwitch1 = new SideSwitch();
		startSideSwitch2 = new SideSwitch();

		colorOk = new Vector(0.2f,0.77f,1.0f,1.0f);
		colorWarning = new Vector(1.0f, 0.59f,0.0f,1.0f);
		colorError = new Vector(1.0f,0.0f,0.0f,1.0f);

		mainColor = colorOk;
		invalidColor = colorOk;

		valid = false;

		route = new Route();
	}

	public void setAddSignals(boolean enabled) {
		this.addSignals = enabled;
	}

	public void setElectrified(boolean enabled) {
		this.electrified = enabled;
	}

	public boolean isElectrified() {
		return electrified;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	/**
	 * Clears valid so that a stale result from the last drag cannot be built, then turns the
	 * cursor into a world ray and returns whether a side point was picked.
	 */
	public boolean pointerDown(float cursorPosX, float cursorPosY) {

		valid = false;
		perspectiveCamera.screenToWorld(pos, dir, cursorPosX, cursorPosY);

		if (pickSideSwitch(startSideSwitch1, startSideSwitch2, pos, dir)) {
			dragging = true;
			return true;
		}
		return false;
	}

	/**
	 * Builds a free curve from start to the cursor. The end point is the terrain hit lifted to
	 * bedrock plus 0.35; if the ray misses the terrain, the end is where the ray meets the plane y
	 * = 4.
	 */
	private void updateCurve(SideSwitch startSideSwitch) {

		float dist = map.getLandscape().getTerrain().rayIntersection(pos, dir);

		if (dist>=0) {
			dir.multiply(dist);
			pos.add(dir);
			pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);
			end.set(pos);
		} else {
			// use 4 as y plane
			float k = -(pos.y()-4) / dir.y();
			dir.multiply(k);
			pos.add(dir);

			end.set(pos);
			end.y(4);
		}		

		// CHECK ON WHICH SIDE we are!
		boolean startDirect = false;

		// Dot product of the switch's direct direction with start-to-end picks the exit. For
		// example, direction (1,0,0) with end 10 units ahead in x gives 10 > 0, so the curve
		// leaves in the direct direction.
		float dotDir = startSideSwitch.getSwitch().getDir(true).x()* (end.x()-start.x());
		dotDir += startSideSwitch.getSwitch().getDir(true).y() * (end.y()-start.y());
		dotDir += startSideSwitch.getSwitch().getDir(true).z() * (end.z()-start.z());

		if (dotDir>0) {
			startDirect = true;
		}
		startDir.set(startSideSwitch.getSwitch().getDir(startDirect));

		float totalDist = Vector.distance(end, startSideSwitch.getPos());
		// The end tangent is the horizontal direction from a point half the start-to-end distance
		// ahead of the switch toward the end, so the curve bends smoothly into the cursor.
		tempVector.addMulti2(startSideSwitch.getPos(), startDir, totalDist/2.0f);

		dir.substract(pos, tempVector); 
		dir.y(0);
		dir.normalize();

		endDir.set(dir);

		temp.substract(end,start);
		// The factor is 1.2 when the tangents agree or are perpendicular and rises to 1.7 when
		// they are opposite (dot -1 gives 1*0.5+1.2), so U-turns get longer tangents.
		float distFactor = MathUtils.max(0.0f, -Vector.dot(startDir, endDir)) * 0.5f + 1.2f;
		startDir.multiply(temp.length()*distFactor);
		Vector endTangent = new Vector(endDir);
		endTangent.multiply(temp.length()*distFactor);

		// The number of points grows with the chord length: a 30-unit chord gives 30/3+4 = 14
		// points.
		curve = new Curve(start, startDir, end, endTangent, ((int)temp.length())/3+4, null, false);
	}

	/**
	 * For each segment touching the switch, takes the direction that leaves the switch and finds
	 * routes to both directions of the target. The route with the fewest steps is copied into
	 * route, skipping empty ones and keeping the earlier one on ties; if every route is empty,
	 * route ends up empty. A switch with no neighbours leaves route unchanged.
	 */
	private void findFromSwitches(Railways railways, Switch selectedSwitch, Segment targetSegment) {
		ArrayObject routes = new ArrayObject();

		for (int i=0; i<selectedSwitch.getNeighborsNb(); ++i) {
			Segment neighbor = selectedSwitch.getNeighbor(i);
			DirectionalSegment firstSegment = null;

			if (neighbor.getStartSwitch() == selectedSwitch) {
				firstSegment = neighbor.getDirectSegment();
			} else {
				firstSegment = neighbor.getIndirectSegment();
			}

			Route route1 = new Route();
			Route route2 = new Route();

			route1.find(railways, firstSegment, targetSegment.getDirectSegment(), null);
			route2.find(railways, firstSegment, targetSegment.getIndirectSegment(), null);

			routes.add(route1);
			routes.add(route2);
		}

		if (routes.size()>0) {

			Route shortestRoute = (Route)routes.get(0);

			for (int i=1; i<routes.size(); ++i) {
				Route testRoute = (Route)routes.get(i);
				if ((shortestRoute.getStepsNb()==0)
					|| ((testRoute.getStepsNb()>0)
						&&(testRoute.getStepsNb()<shortestRoute.getStepsNb()))) {
					shortestRoute = testRoute;
				}
			}

			route.reset();
			for (int i=0; i<shortestRoute.getStepsNb(); ++i) {
				route.addStep(shortestRoute.getStep(i));
			}			
		}
	}

	/**
	 * Returns true only when a route over existing track was found and offset into the preview
	 * curve. Otherwise it falls back to updateCurve and returns false, and it also returns false
	 * when the side switch is unset, which pointerMove relies on to try the second side switch.
	 */
	private boolean findTrack(SideSwitch startSideSwitch, float cursorPosX, float cursorPosY) {

		if (startSideSwitch.getSwitch()!=null) {

			start.set(startSideSwitch.getPos());
			startDir.set(startSideSwitch.getDir());

			perspectiveCamera.screenToWorld(pos, dir, cursorPosX, cursorPosY);

			Segment segment = map.getRailways().pickSegment(pos,  dir);

			// Only type-0 segments are accepted as targets, matching the markers drawOverlay shows
			// during a drag.
			if ((segment!=null) && (segment.getSegmentType()==0)) {

				findFromSwitches(map.getRailways(), startSideSwitch.getSwitch(), segment);

				if (route.getStepsNb()>0) {
					
					curve = new Curve();
					routeToPath.setRoute(route);

					decLeft = false;

					// The offset goes to -2 when the picked side agrees with whether the route's
					// first segment leaves the switch on its left; in every other case it goes to
					// +2.
					boolean shouldStartDirect = startSideSwitch.getSwitch().isConnectedLeft(route.getStep(0).getSegment());
					
					if (startSideSwitch.isLeft() && shouldStartDirect) {
						decLeft = true;
					}
					if (!startSideSwitch.isLeft() && !shouldStartDirect) {
						decLeft = true;
					}

					// About two samples per unit of length: a length of 10.3 gives 20 points with
					// a step of 0.515.
					int curvePoints = (int) PMath.floor(routeToPath.getLength()*2);
					float curveStep = routeToPath.getLength()/curvePoints;
					
					float d=0;
					// The loop stops one step early, and the exact end is added after it so the
					// last point sits on the route's end.
					while (d<routeToPath.getLength()-curveStep) {
						routeToPath.get(pos, dir, d);
						
						float side = decLeft? -2.0f: 2.0f;
						tempUp.set(0,1,0,0);
						// The cross product of up with the direction is a horizontal vector
						// perpendicular to the track, and it is scaled by ±2 to reach the parallel
						// line.
						tempSide.cross(tempUp, dir);
						pos.addMulti(tempSide, side);
						
						curve.addPoint(pos, dir);
						d+=curveStep;
					}
					routeToPath.get(pos, dir, route.getLength());
					
					float side = decLeft? -2.0f: 2.0f;
					tempUp.set(0,1,0,0);
					tempSide.cross(tempUp, dir);
					pos.addMulti(tempSide, side);
						
					curve.addPoint(pos, dir);
					curve.computeLength();
					
					return true;
					
				} else {
					updateCurve(startSideSwitch);
				}
			} else {
				route.reset();
				updateCurve(startSideSwitch);
			}
		}
		return false;
	}

	/**
	 * Always returns true. Validation order matters: a route is required first, then each
	 * segment's type is checked, and only then does validateTrack run on the curve.
	 */
	public boolean pointerMove(float prevCursorPosX, float prevCursorPosY, float cursorPosX, float cursorPosY) {

		if (!dragging) {
			return true;
		}

		if (!findTrack(startSideSwitch1, cursorPosX, cursorPosY)) {
			findTrack(startSideSwitch2, cursorPosX, cursorPosY);
		}

		valid = true;

		// Marks the first segment that is not type 0; its range runs from the summed length of the
		// earlier segments to that sum plus its own length.
		if (route.getStepsNb()!=0) {
		    float dist = 0;
		    for (int i=0; i<route.getStepsNb(); ++i) {
		        Segment segment = route.getStep(i).getSegment();
		        if (segment.getSegmentType()!=0) {
		            minValidity = dist;
		            maxValidity = dist + segment.getCurve().getLength();
		            mainColor = colorWarning;
		            invalidColor = colorError;
		            valid = false;
		            break;		            
		        }
		        dist += segment.getCurve().getLength();
		    }		
		} else {
		    valid = false;
		    minValidity = -1;
		    maxValidity = -1;
		    mainColor = colorError;
		    invalidColor = colorError;
		}
		
		if (valid) {
			float collisionOffset = buildTrackHelper.validateTrack(map, curve, null, null, end);
			if (collisionOffset<0) {
				minValidity = -1;
				maxValidity = -1;
				mainColor = colorOk;
				invalidColor = colorOk;
				valid = true;
			} else if (collisionOffset>1000000){
				minValidity = 0;
				maxValidity = -1;
				mainColor = colorError;
				invalidColor = colorError;
				valid = false;
			} else{
				// A collision at offset 12 highlights the range 9 to 15.
				float range = 3.0f;

				minValidity = collisionOffset-range;
				maxValidity = collisionOffset+range;
				mainColor = colorWarning;
				invalidColor = colorError;
				valid = false;
			}
		}
		
		return true;
	}

	/**
	 * Builds only when a route exists and the last pointerMove judged it valid. The route and both
	 * side switches are reset in every case, so the next drag needs a new pick.
	 */
	public boolean pointerUp() {
		dragging = false;

		if ((route.getStepsNb()>0) && (valid)) {
		    
		    buildAudio.start();

			DirectionalSegment segment = route.getStep(0);
			segment.get(pos, dir, 0);

			float side = decLeft ? (-2.0f) : (2.0f);
			tempUp.set(0,1,0,0);
			tempSide.cross(tempUp, dir);
			pos.addMulti(tempSide, side);

			// or translate
			pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);

			// An existing switch at the offset start point is reused, so the new track joins it
			// instead of duplicating it.
			Switch startSwitch = map.getRailways().getSwitchByLocation(pos);
			if (startSwitch==null) {
				startSwitch = map.getRailways().createSwitch("", map.getRailways().createUUID(), pos, dir, true);
				if (addSignals) {
					startSwitch.setSignalBlock();
				}
			}

			// Every track built by this drag is recorded in this single undo list.
			UndoList undoList = map.getRailways().getUndoManager().createUndoList();

			for (int i=0; i<route.getStepsNb(); ++i) {

				DirectionalSegment step = route.getStep(i);
				step.get(pos, dir, step.getLength());
				// step.get supplies only the tangent at the end of the step; the position is
				// replaced by the end switch's own position, so the offset is measured from the
				// switch.
				pos.set(step.getEndSwitch().getPos());

				tempUp.set(0,1,0,0);
				tempSide.cross(tempUp, dir);
				pos.addMulti(tempSide, side);

				// or translate
				pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);

				Switch endSwitch = null;

				// Only the last step looks for an existing switch to join; switches for
				// intermediate steps are always created new.
				if (i ==  route.getStepsNb()-1) {
					endSwitch = map.getRailways().getSwitchByLocation(pos);
				}

				if (endSwitch==null) {
					endSwitch = map.getRailways().createSwitch("", map.getRailways().createUUID(), pos, dir, true);
					if (addSignals) {
						endSwitch.setSignalBlock();
					}
				}

				map.getRailways().createTrack(undoList, map.getPowerGrid(), map.getLandscape().getTerrain(), map.getBiomes(),
						startSwitch, startSwitch.shouldStartDirect(endSwitch.getPos()),
						endSwitch, endSwitch.shouldEndDirect(startSwitch.getPos()),
						-1, addSignals, electrified);

				// Each track starts at the previous track's end switch, chaining the built pieces.
				startSwitch = endSwitch;
			}
		}

		route.reset();

		startSideSwitch1.reset();
		startSideSwitch2.reset();
		return true;
	}

	public boolean isDragging() {
		return dragging;
	}

	public Curve getCurve() {
		return curve;
	}

    /**
     * Tests both side points, ±2 units from each visible, enabled, connectable and unsuppressed
     * switch, against spheres of radius 4 on the ray. Among hits, it keeps the point with the
     * smallest cross-product length, which is the perpendicular distance scaled by the length of
     * dir. The flag is true for the +2 side.
     */
    private boolean pickSideSwitch(SideSwitch outSideSwitch0, SideSwitch outSideSwitch1, Vector pos, Vector dir) {
		float distance = 1e9f;
		Switch sw = null;

		for (int i=0; i<map.getRailways().getSwitchNb(); ++i) {
			Switch testSw = map.getRailways().getSwitch(i);

			if (testSw.isEnable()
				&& testSw.canConnect()
				&& !testSw.isSuppressed()
				&& map.getCamera().canView(testSw.getPos(), 4.0f)) {

		        tempUp.set(0, 1, 0, 0);
		        tempSide.cross(tempUp, testSw.getDir(true));
		        
		        sidePos.set(testSw.getPos());
		        sidePos.addMulti(tempSide, 2.0f);
		        sidePos.y(map.getLandscape().getTerrain().getBedRockHeight(sidePos.x(), sidePos.z())+0.35f);

		        float testDist = SphereIntersection.ray(pos, dir, sidePos, 4.0f);

				if (testDist<SphereIntersection.SPHERE_INTERSECTION_INFINITY) {
        			tempVector2.substract(sidePos, pos);
        			tempVector.cross(dir, tempVector2);
        			testDist = tempVector.length();
        			
        			if (testDist<distance) {
        				distance = testDist;
        				sw = testSw;
        				outSideSwitch0.set(testSw, sidePos, dir, true);
        			}
				}

		        sidePos.set(testSw.getPos());
		        sidePos.addMulti(tempSide, -2.0f);
		        sidePos.y(map.getLandscape().getTerrain().getBedRockHeight(sidePos.x(), sidePos.z())+0.35f);

		        testDist = SphereIntersection.ray(pos, dir, sidePos, 4.0f);

		        if (testDist<SphereIntersection.SPHERE_INTERSECTION_INFINITY) {
        			tempVector2.substract(sidePos, pos);
        			tempVector.cross(dir, tempVector2);
        			testDist = tempVector.length();
        			
        			if (testDist<distance) {
        				distance = testDist;
        				sw = testSw;
        				outSideSwitch0.set(testSw, sidePos, dir, false);

        			}
		        }
			}
		}
		
		if (sw== null) {
			return false;
		}
		
		// Second pass: looks for a different switch whose side point lies within squared distance
		// 0.1 of the chosen one. If none is found, outSideSwitch1 stays reset and the method still
		// returns true.
		outSideSwitch1.reset();
		
		for (int i=0; i<map.getRailways().getSwitchNb(); ++i) {
			Switch testSw = map.getRailways().getSwitch(i);
			if (testSw==outSideSwitch0.getSwitch()) {
				continue;
			}

			if (testSw.isEnable()
				&& testSw.canConnect()
				&& !testSw.isSuppressed()
				&& map.getCamera().canView(testSw.getPos(), 4.0f)) {
		        tempUp.set(0, 1, 0, 0);
		        tempSide.cross(tempUp, testSw.getDir(true));
		        sidePos.set(testSw.getPos());
		        sidePos.addMulti(tempSide, 2.0f);
		        sidePos.y(map.getLandscape().getTerrain().getBedRockHeight(sidePos.x(), sidePos.z())+0.35f);

		        if (Vector.distance2(outSideSwitch0.getPos(), sidePos)<0.1f) {
		        	outSideSwitch1.set(testSw, sidePos, dir, true);
		        	return true;
		        } else {
			        sidePos.set(testSw.getPos());
			        sidePos.addMulti(tempSide, -2.0f);
			        sidePos.y(map.getLandscape().getTerrain().getBedRockHeight(sidePos.x(), sidePos.z())+0.35f);

			        if (Vector.distance2(outSideSwitch0.getPos(), sidePos)<0.1f) {
			        	outSideSwitch1.set(testSw, sidePos, dir, false);
			        	return true;
			        }
		        }
			}
		}
		return true;
	}
	
   
    /**
     * Draws a switch marker dist units to the side of the given switch, at bedrock plus 0.35; it
     * overwrites the pos scratch field.
     */
    private void drawOverlaySideSwitch(Map map, RenderMapOverlay renderMapOverlay, Camera camera, Vector testSwPos, Vector testSwDir, float dist) {
        pos.set(testSwPos);

        tempUp.set(0, 1, 0, 0);
        tempSide.cross(tempUp, testSwDir);
        
        pos.addMulti(tempSide, dist);
        pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);
        
        renderMapOverlay.drawSwitch(pos, testSwDir, camera);
    }
	
	/**
	 * Before a pick, shows both candidate side points of each visible switch; once a pick exists,
	 * marks the centre of every type-0 segment as a target.
	 */
	public void drawOverlay(RenderMapOverlay renderMapOverlay, Camera camera) {

		if (isEnabled()) {
			if (startSideSwitch1.getSwitch()==null) {
				for (int i=0; i<map.getRailways().getSwitchNb(); ++i) {
					Switch testSw = map.getRailways().getSwitch(i);
					if (testSw.isEnable()
						&& testSw.canConnect()
						&& camera.canView(testSw.getPos(), 4.0f)) {
					    drawOverlaySideSwitch(map, renderMapOverlay, camera, testSw.getPos(), testSw.getDir(true), 2.0f);
					    drawOverlaySideSwitch(map, renderMapOverlay, camera, testSw.getPos(), testSw.getDir(true), -2.0f);
					}
				}
			} else {
		        for (int i=0; i<map.getRailways().getSegmentNb(); ++i) {
		            Segment segment = map.getRailways().getSegment(i);
		            if (segment.getSegmentType()==0) {
		                renderMapOverlay.drawSegmentMarker(segment.getCenter(), segment.getCenterDir(), camera);
		            }
		        }
			}
		}
	}

	/**
	 * A min of 0 with a max of -1 is set when validateTrack returns more than 1000000.
	 */
	public float getMinValidity() {
	    return minValidity;
	}

	public float getMaxValidity() {
	    return maxValidity;
	}
	
	public Vector getMainColor() {
	    return mainColor;
	}
	
	public Vector getInvalidColor() {
	    return invalidColor;
	}
}

/*
 * Lets the player drag a new power line from an existing tower to another tower or to a point on
 * the ground, previewing and checking the route while dragging. pointerDown casts a camera ray to
 * pick the start tower and runs pointerMove once. pointerMove picks the end, lays out tower
 * positions along a straight chord or a curve, then runs the validate methods, which fill
 * per-tower and per-span flags. pointerUp builds the line only if the last pointerMove left it
 * valid, and drawOverlay, isTowerValid and getLineColor read the layout and flags in between. The
 * scratch vectors pos, dir and temp are shared by nearly every method, so each call overwrites
 * what the previous one left there.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayBoolean;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerConnection;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerLine;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Bridge;
import com.telrafen.railroads2.gamestate.railways.Pilar;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class ControllerBuildPowerLine {

	private Map map;
	private PerspectiveCamera camera;
	
	/*
	 * If this is true, the select tool
	 * is active
	 */
	private boolean dragging;

	/*
	 * Temp vectors
	 */
	private Vector pos;
	/**
	 * pos, dir and temp are scratch storage: pointerMove, checkHoles and the validate methods all
	 * write into them, so their contents never survive from one method call to the next.
	 */
	private Vector dir;
	private Vector temp;

	/*
	 * Curve creation
	 */
	private Vector start;
	/**
	 * Direction in which the line leaves the selected tower, taken from getDir with
	 * selectedTowerDirect.
	 */
	private Vector startDir;
	
	/**
	 * Either the destination tower's position or the picked ground point, with the matching
	 * direction in endDir.
	 */
	private Vector end;
	private Vector endDir;
	
	/**
	 * Replaced only when the curved layout is used, so after a straight layout it still holds the
	 * last curve built.
	 */
	private Curve curve;

	/*
	 * Possible towers
	 */
	private ArrayObject towers;
	/**
	 * Parallel to towers: entry i is the facing direction of the tower at towers entry i.
	 */
	private ArrayObject towersDir;
	
	private PowerTower selectedTower;
	/**
	 * Null while the pointer is over ground rather than an existing tower; pointerUp then creates
	 * a new tower at end.
	 */
	private PowerTower destTower;
	/**
	 * Flags passed to getDir to choose which of a tower's two directions to use, set by
	 * shouldStartDirect and shouldEndDirect.
	 */
	private boolean selectedTowerDirect;
	private boolean destTowerDirect;
	
	/**
	 * Straight chord length or curve length of the current layout, checked against the 4.8 minimum
	 * in validateLength.
	 */
	private float totalLength;

	/*
	 * If one of the towers is invali,
	 * make it red
	 */
	private ArrayBoolean towersValid;
	/**
	 * Translation matrix reused by drawOverlay to place each preview marker.
	 */
	private Matrix tempM;
	
	/*
	 * Boolean, true is curve is valid
	 */
	private boolean valid;
	
	/**
	 * colorOk and colorError colour spans in getLineColor; white and colorError colour tower
	 * markers in drawOverlay.
	 */
	private Vector colorOk, colorError, white;
	
	/**
	 * Checked only by drawOverlay; the pointer handlers run whether or not the tool is enabled.
	 */
	private boolean enabled;
	
	private Vector connectedPosition;
	/**
	 * Reset to 0 each time a new connection starts and advanced by compute, so it measures time
	 * since the connect sound began.
	 */
	private float connectTime;
	private AudioSource connectSound;
	private AudioSource buildAudio;
	private boolean connected;
	/**
	 * One flag per span between consecutive entries of towers, read by getLineColor.
	 */
	private ArrayBoolean linesValid;
	
	/**
	 * The build sound comes from the map's audio pool, while the connect sound comes from the pool
	 * passed in.
	 */
	public ControllerBuildPowerLine(AudioPool audioPool, Map map, PerspectiveCamera camera) {
		buildAudio = map.getAudioPool().createAudioSource("build2", false);
		
		this.map = map;
		this.camera = camera;
	
		dragging = false;
		
		pos = new Vector();
		dir = new Vector();
		temp = new Vector();
		
		start = new Vector();
		startDir = new Vector();
		end = new Vector();
		endDir =  new Vector();
		
		tempM = new Matrix();
		
		colorOk = new Vector(0.2f, 0.77f, 1f, 1f);
		colorError = new Vector(1, 0, 0, 1);
		white = new Vector(1, 1, 1, 1);
		
		valid = false;
		
		enabled = false;
		
		connectedPosition = new Vector();
		
		connectSound = audioPool.createAudioSource("connect", false);
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public Vector getConnectedPosition() {
		return connectedPosition;
	}
	
	public float getConnectTime() {
		return connectTime;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void enable() {
		enabled = true;
		connected = false;
	}
	
	public void disable() {
		enabled = false;
		connected = false;
	}
	
	/**
	 * valid and connected are cleared first so a press that misses every tower leaves nothing
	 * buildable. On a hit, pointerMove runs with the press position so a layout and its flags
	 * exist before the first real move.
	 */
	public boolean pointerDown(float x, float y) {
		boolean ret = false;
		
		valid = false;
		connected = false;
		
		camera.screenToWorld(pos, dir, x, y);
		
		selectedTower = map.getPowerGrid().pickTower(pos, dir);
		
		if(selectedTower != null) {
			ret = true;
			dragging = true;

			pointerMove(x, y, x, y);
		}
	
		return ret;
	}
	
	/**
	 * The destination is picked from cx, cy. Returns true whenever a drag is active, whether or
	 * not the resulting layout is valid.
	 */
	public boolean pointerMove(float x, float y, float cx, float cy) {
		float l;
		float step;
		
		if(!dragging) {
			return false;
		}
		
		float h;
		
		// Starts true and is cleared by any failing step below.
		valid = true;
		
		if(selectedTower != null) {
			// Now, create curve
			
			/*
			 * Pick destination
			 */
			
			camera.screenToWorld(pos, dir, cx, cy);
		
			destTower = map.getPowerGrid().pickTower(pos, dir);
			
			if(destTower == null) {
			
				// No tower destination picked
				// Pick the ground
				
				h = map.getLandscape().getTerrain().rayIntersection(pos, dir);
				
				// h is the distance along the ray to the terrain; the end point is then snapped to
				// bedrock height plus 0.35.
				if(h>=0) {
					dir.multiply(h);
					pos.add(dir);
					
					pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);
					
					end.set(pos);
				} else {
					// The ray missed the terrain, so it is cut at the horizontal plane through the
					// start tower: with ray y 100, tower y 10 and dir.y -0.5, h is 180. The point
					// still gets a preview but cannot be built.
					h = -(pos.y() - selectedTower.getPos().y())/dir.y();
					
					dir.multiply(h);
					pos.add(dir);
					
					end.set(pos);
					
					valid = false;
				}
				
				selectedTowerDirect = selectedTower.shouldStartDirect(pos);

				destTowerDirect = true;
				l = Vector.distance(pos, selectedTower.getPos());

				// temp is a control point half the span out along the start tower's direction;
				// endDir is aimed from it toward the end point.
				temp.addMulti2(selectedTower.getPos(), selectedTower.getDir(selectedTowerDirect), l/2);
				dir.substract(pos, temp);
				dir.normalize();
				
				Vector norm = map.getLandscape().getTerrain().getBedRockGrid().getNormal(pos.x(), pos.z());
				
				Vector d2 = new Vector();
				d2.cross(norm, dir);
				d2.normalize();
				
				// Crossing with the terrain normal twice removes the normal component of dir, so
				// endDir lies along the local bedrock slope.
				dir.cross(d2, norm);
				dir.normalize();
				endDir.set(dir);
				
				connected = false;
			} else {
				destTowerDirect = destTower.shouldEndDirect(selectedTower.getPos());
				
				end.set(destTower.getPos());
				endDir.set(destTower.getDir(destTowerDirect));
				
				selectedTowerDirect = selectedTower.shouldStartDirect(destTower.getPos());
				
				// Picking the start tower itself does not count as a connection. The sound plays
				// and connectTime resets only on the move that first makes the connection.
				if(destTower != selectedTower) {
					// Connect sound
					if(!connected) {
						connectSound.start();
						connectTime = 0;
					}
					
					connected = true;
					connectedPosition.set(destTower.getPos());
				}
			}


			/*
			 * Create start and end point
			 */
			
			start.set(selectedTower.getPos());
			startDir.set(selectedTower.getDir(selectedTowerDirect));

			// temp becomes the unit chord from start to end, compared below against both end
			// directions.
			temp.substract(end, start);
			temp.normalize();
			
			
			totalLength = 0;
			
			// Nearly straight: place towers evenly along a line
			if(Vector.dot(startDir, temp) > 0.64f && (destTower == null || Vector.dot(temp, endDir) > 0.64f)) {
				// Taken when the chord is within about 50 degrees of startDir (cosine 0.64) and,
				// for a tower end, of endDir; a ground end was aimed along the chord already, so
				// only the start is tested.
				towers = new ArrayObject();
				towersDir = new ArrayObject();

				towers.add(new Vector(start));
				towersDir.add(new Vector(startDir));
				
				dir.substract(end, start);
				
				l = dir.length();
				
				dir.normalize();
				dir.w(0);
				// endDir is replaced by the chord direction so the last tower faces along the
				// straight line, even when ending on an existing tower.
				endDir.set(dir);
				
				// Spans are at most 50 long: for l = 120, n = 3 and step = 40, giving interior
				// towers at 40 and 80. For l = 0, n is forced to 1 and only start and end remain.
				int n = (int)PMath.ceil(l/50);
				
				if(n <= 0) n = 1;
				
				step = l/n;
				
				totalLength = l;
				
				for(int i=0; i<n-1; i++) {
					pos.addMulti2(start, dir, (i+1)*step);
					// Interior towers sit exactly on bedrock, without the 0.35 lift used for a
					// ground end point.
					pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z()));
					
					towers.add(new Vector(pos));
					towersDir.add(new Vector(dir));
				}
				
				
				towers.add(new Vector(end));
				towersDir.add(new Vector(endDir));
				
			} else {
				temp.substract(end, start);
				
				// f is 0 when the end directions are perpendicular or agree and 0.5 when they are
				// opposite, stretching the tangents from 1.2 to 1.7 chord lengths; a 30-long chord
				// with opposite ends gives tangents of 51.
				float f = MathUtils.max(0, -Vector.dot(startDir, endDir));
				f *= 0.5f;
				
				Vector tan1 = new Vector(startDir);
				tan1.multiply(temp.length()*(1.2f+f));
				
				Vector tan2 = new Vector(endDir);
				tan2.multiply(temp.length()*(1.2f+f));
				
				// The cast applies to the length before the division, so a 31.9-long chord gives
				// 31/3 = 10 and 14 samples.
				curve = new Curve(start, tan1, end, tan2, 4+(int)temp.length()/3, map.getLandscape().getTerrain().getBedRockGrid(), false);
				
				// Now create a list of towers
				totalLength = curve.getLength();
				
				towers = new ArrayObject();
				towersDir = new ArrayObject();

				towers.add(new Vector(start));
				towersDir.add(new Vector(startDir));
				
				Vector p1 = new Vector();
				Vector d1 = new Vector();
				Vector p2 = new Vector();
				Vector d2 = new Vector();
				
				float tt;
				// tt walks along the curve by length. Each pass first splits the remaining length
				// evenly into spans of at most 50, then shortens the span as needed below.
				for(tt=0; tt<curve.getLength(); ) {
					int n = (int)PMath.ceil((curve.getLength()-tt)/50);
					
					if(n <= 0) n = 1;
					
					step = (curve.getLength()-tt)/n;
					
					// The span is halved until the tangents just after tt and at tt+step are
					// within about 50 degrees of each other, with a floor of 10: with 100
					// remaining, step goes 50, 25, 12.5, then clamps to 10.
					while(true) {
						curve.get(p1, d1, tt+0.01f);
						curve.get(p2, d2, tt+step);

						dir.substract(p2, p1);
						dir.normalize();
			
						if(Vector.dot(d1, d2) > 0.64f) {
							break;
						}
						
						step = step/2;
						
						if(step < 10) {
							step = 10;
							break;
						}
					}
				
					tt += step;
					
					
					// Positions within 10 of the curve's end are skipped so the last interior
					// tower cannot crowd the end tower appended after the loop.
					if(tt + 10 < curve.getLength()) {
						curve.get(p2, d2, tt);
						p2.y(map.getLandscape().getTerrain().getBedRockHeight(p2.x(), p2.z()));
						d2.w(0);
					
						towers.add(new Vector(p2));
						towersDir.add(new Vector(d2));
					}
				}
				
				Log.notif("NUM " + towersDir.size());
				
				towers.add(new Vector(end));
				towersDir.add(new Vector(endDir));

			}
		}

		/*
		 * Now this is the tricky part, the validation
		 * We have to validate
		 * 1/ Towers orientation
		 * 2/ bounds
		 * 3/ Collisions with roads
		 * 4/ Collisions with other powerlines
		 * 5/ money
		 * 6/ maybe size
		 */

		boolean straight = checkHoles();

		// If any sample of the layout lies over a hole, the layout collapses to just start and
		// end, one span that validateTowers then checks in its two-tower mode.
		if(straight) {
			// We'll need to remove plenty of points an make one line long
			while(towers.size() > 2) {
				towers.removeAt(1);
				towersDir.removeAt(1);
			}
		}
		
		if(valid) {
			// Checks run in this order and stop at the first failure, so a failed tower check
			// means money, length and spans are never examined.
			if(validateTowers(straight) && validateMoney(map) && validateLength()) {
				if(validateLines() == false) {
					valid = false;
				} else {
					valid = true;
				}
			} else {
				valid = false;
			}
		} 
		
		
		// Both arrays get towers.size() entries here, one more than the number of spans.
		if(!valid) {
			/*
			 * The moment the real check failed, stop everything, and
			 * consider all towers as invalid
			 */
			
			towersValid = new ArrayBoolean();
			linesValid = new ArrayBoolean();
			
			for(int i=0; i<towers.size(); i++) {
				towersValid.add(false);
				linesValid.add(false);
			}
		}
		

		return true;
	}
	
	/**
	 * 4.8 is also the shortest span validateLines accepts.
	 */
	public boolean validateLength() {
		if(totalLength < 3*1.6f) {
			return false;
		}
		

		Log.notif("VALID LENGTH");
		
		return true;
	}
	
	/**
	 * Only requires a positive balance; the line's cost is not compared against it, and zero or
	 * debt fails.
	 */
	public boolean validateMoney(Map map) {
		long money = map.getEconomy().getPlayer().getMoney();
		
		if(money > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The map is treated as centred on the origin with a one-unit margin: for width 200, x must
	 * lie between -99 and 99.
	 */
	public boolean validateBounds(Map map, Vector p) {
		if(p.x() > map.getWidth()/2-1) return false;
		if(p.x() < - map.getWidth()/2+1) return false;
		if(p.z() > map.getHeight()/2-1) return false;
		if(p.z() < - map.getHeight()/2+1) return false;
		
		return true;
	}
	
	
	/**
	 * Samples each span about once per unit including both ends: a span of 3.2 gives steps 4 and
	 * samples at 0, 0.25 up to 1. Returns at the first hole; fewer than two towers means no spans
	 * and false.
	 */
	public boolean checkHoles() {
		Vector v0;
		Vector v1;
		
		float steps;
		
		for(int i=0; i<towers.size()-1; i++) {
			
			v0 = (Vector)towers.get(i);
			v1 = (Vector)towers.get(i+1);
			
			temp.substract(v1, v0);
			
			steps = 1;
			
			steps = PMath.ceil(Vector.distance(v0, v1)/steps);
			
			for(int j=0; j<=steps; j++) {
				pos.addMulti2(v0, temp, j/steps);
			
				if(map.getLandscape().isHole(pos.x(), pos.z())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Checks spans in order and stops at the first failure, so linesValid holds true for each
	 * passing span followed by a single false. Spans must be between 4.8 and 90 long.
	 */
	public boolean validateLines() {
		linesValid = new ArrayBoolean();
		
		Vector from;
		Vector to;
		float distance;
		
		PowerTower startTower;
		PowerTower endTower;
		
		for(int i=0; i<towers.size()-1; i++) {
			from = (Vector)towers.get(i);
			to = (Vector)towers.get(i+1);
			
			distance = Vector.distance(from, to);
			
			// Only the first and last spans carry a tower, so only there are lines already
			// attached to that tower ignored; the building check receives both end towers on every
			// span.
			startTower = i == 0 ? selectedTower : null;
			endTower = (i == towers.size()-2) ? destTower : null;
			
			Log.notif("I " + i + " " + destTower + " " + towers.size());
			
			if(validateLineBuildingsIntersection(map.getBuildings(), from, to, selectedTower, destTower) == false) {
				linesValid.add(false);
				return false;
			}
			
			if(distance > 30*3) {
				linesValid.add(false);
				return false;
			}
			
			if(distance < 3*1.6f) {
				linesValid.add(false);
				return false;
			}
			
			if(validateLineLineIntersection(map.getPowerGrid(), from, to, startTower, endTower) == false) {
				linesValid.add(false);
				return false;
			}
			
			if(validateLineBridge(map.getRailways(), from, to) == false) {
				linesValid.add(false);
				return false;
			}
			
			linesValid.add(true);
		}
		
		Log.notif("LINES RES " + valid);
		
		return true;
	}

	/**
	 * When start is true the layout must be exactly two towers within 2 in height. Each tower must
	 * face within about 66 degrees (cosine 0.4) of the directions to both neighbours. Tower 0
	 * already exists, so it skips every site check; the last tower skips the building, tower and
	 * line checks only when it is an existing destination tower.
	 */
	public boolean validateTowers(boolean start) {
		if(start) {
			if(towers.size() != 2) {
				return false;
			}
		
			Vector v0 = (Vector)towers.get(0);
			Vector v1 = (Vector)towers.get(towers.size()-1);
			
			if(PMath.abs(v1.y() - v0.y()) > 2) {
				towersValid = new ArrayBoolean();
			
				towersValid.add(false);
				towersValid.add(false);

				return false;
			}
		}
		
		towersValid = new ArrayBoolean();
		
		Vector neigh;
		Vector t;
		
		for(int i=0; i<towers.size(); i++) {
			t = (Vector)towers.get(i);
			
			if(i+1<towers.size()) {
				neigh = (Vector)towers.get(i+1);
			
				dir.substract(neigh, t);
				dir.normalize();
			
				if(Vector.dot((Vector)towersDir.get(i), dir) < 0.4f) {
					towersValid.add(false);
				
					return false;
				}
			}

			if(i-1>=0) {
				neigh = (Vector)towers.get(i-1);
			
				dir.substract(t, neigh);
				dir.normalize();
			
				if(Vector.dot((Vector)towersDir.get(i), dir) < 0.4f) {
					towersValid.add(false);
				
					return false;
				}
			}
			
			// Check bounds
			if(i != 0 && validateBounds(map, t) == false) {
				towersValid.add(false);
				
				return false;
			}
			
			// Check terrain
			if (i != 0 && map.getLandscape().isHole(t.x(), t.z())) {
				towersValid.add(false);
				
				return false;
			}
			
			// Check road interesctions
			if(i!= 0 && validateRailwaysIntersection(map.getRailways(), t) == false) {
				towersValid.add(false);
				
				return false;
			}
			
			// Check buildings intersections
			if((destTower == null || i != towers.size()-1) && i != 0 && (validateBuildingsIntersection(map.getBuildings(), t) == false || validateTowerIntersection(map.getPowerGrid(), t) == false)) {
				towersValid.add(false);
				
				return false;
			}
			
			// Check power lines
			if((destTower == null || i != towers.size()-1) && i != 0) {
				PowerLine line;
				float s;
				
				// A circle around each line's centre with half its length as radius is a coarse
				// filter; only on overlap is the line sampled every 1 unit, leaving 1.1 clear at
				// each end, against a unit circle at the tower.
				for(int k=0; k<map.getPowerGrid().getPowerLinesNb(); k++) {
					line = map.getPowerGrid().getPowerLine(k);
					
					if(CircleIntersection.circle(line.getCenter().x(), line.getCenter().z(), line.getLength()/2, 
							t.x(), t.z(), 1.5f)) {
						// Test line
						s = 1.1f;
						while(s < line.getLength() - 1.1f) {
							dir.addMulti2(line.getStart(), line.getDir(), s);
						
							if(CircleIntersection.circle(t.x(), t.z(), 1, 
									dir.x(), dir.z(), 1)) {
								
								towersValid.add(false);
								return false;
							}
							
							s+=1.0f;
						}
						
					}
				}
			}
			
			
			towersValid.add(true);
		}
		
		Log.notif("TOWER RES " + valid);
		
		return true;
	}
	
	/**
	 * Fails when any railway segment's curve reports an intersection with the tower position.
	 */
	public boolean validateRailwaysIntersection(Railways rails, Vector p) {
		Segment segment;
		
		for(int i=0; i<rails.getSegmentNb(); i++) {
			segment = rails.getSegment(i);
			
			if(segment.getCurve().circleIntersection(p, 0.7f, 1.5f, null, null)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Fails when the building set reports an overlap with a 1.5-radius circle at p; with no
	 * buildings it passes.
	 */
	public boolean validateBuildingsIntersection(Buildings buildings, Vector p) {
		for(int i=0; i<buildings.getBuildingsNb(); i++) {
			if(buildings.circleIntersection(p.x(), p.z(), 1.5f)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Each existing tower and the new position are both treated as 1.5-radius circles.
	 */
	public boolean validateTowerIntersection(PowerGrid powerGrid, Vector p) {
		PowerTower tower;
		
		for(int i=0; i<powerGrid.getPowerTowersNb(); i++) {
			tower = powerGrid.getPowerTower(i);
			
			if(CircleIntersection.circle(tower.getPos().x(), tower.getPos().z(), 1.5f, p.x(), p.z(), 1.5f)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * A building whose industry, station or city connection, taken in that order, owns
	 * selectedTower or destTower is skipped, so a line can reach the building it serves. Others
	 * get a coarse circle test at the span midpoint and, on overlap, unit-circle samples every 1
	 * unit along the span's interior.
	 */
	public boolean validateLineBuildingsIntersection(Buildings buildings, Vector from, Vector to, PowerTower selectedTower, PowerTower destTower) {
		Building building;
		
		PowerConnection station;
		PowerTower powerTower;
		
		float steps;
		for(int i=0; i<buildings.getBuildingsNb(); i++) {
			temp.substract(to, from);
			steps = temp.length();
			
			pos.addMulti2(from, temp, 0.5f);
			
			building = buildings.getBuilding(i);
			
			boolean valid = true;

			station = null;
			if(building.getBuildingIndustry() != null) {
				station = building.getBuildingIndustry();
			} else if (building.getBuildingStation() != null) {
				station = building.getBuildingStation();
			} else if (building.getBuildingCity() != null) {
				station = building.getBuildingCity();
			}
			
			if(station != null) {
				for(int j=0; j<station.getPowerTowersNb(); j++) {
					powerTower = station.getPowerTower(j);
					
					if(powerTower == selectedTower || powerTower == destTower) {
						valid = false;
						break;
					}
				}
			}
			
			if(valid == true) {
				if(building.circleIntersection(pos.x(), pos.z(), steps/2)) {
					// Check softly
					
					steps = PMath.ceil(steps/1.0f);
					
					for(int j=1; j<steps; j++) {
						pos.addMulti2(from, temp, j/steps);
					
						if(building.circleIntersection(pos.x(), pos.z(), 1)) {
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Fails at once if an existing line already joins startTower and endTower. Otherwise, lines
	 * attached to either end tower are ignored, and the rest are sampled every 1 unit after the
	 * coarse test. A hit fails only when the existing line's returned height is within 5 of the
	 * new span's height there.
	 */
	public boolean validateLineLineIntersection(PowerGrid powerGrid, Vector from, Vector to, PowerTower startTower, PowerTower endTower) {
		PowerLine line;
		float steps;
		
		for(int i=0; i<powerGrid.getPowerLinesNb(); i++) {
			temp.substract(to, from);
			steps = temp.length();
			
			pos.addMulti2(from, temp, 0.5f);
			temp.normalize();
			
			line = powerGrid.getPowerLine(i);
			
			if(line.isConnected(startTower) && line.isConnected(endTower)) {
				return false;
			}
			
			// Check softly
			if(CircleIntersection.circle(line.getCenter().x(), line.getCenter().z(), line.getLength()/2, 
					pos.x(), pos.z(), steps/2)) {

				Log.notif("SAME TOWER " + startTower);
				
				if((startTower !=null && startTower.isConnected(line)) ||
						(endTower != null && endTower.isConnected(line))) {
					Log.notif("FOUND SAME");
					// Pass
				} else {
					float s = 1.1f;
					float intersect;
					
					while(s < steps - 1.1f) {
						pos.addMulti2(from, temp, s);
						
						intersect = line.circleIntersection(pos.x(), pos.z(), 1);
						if(intersect >= 0 && PMath.abs(intersect - pos.y()) < 5) {
							return false;
						}
						
						s+=1.0f;
					}
				}
			} 
		}
		
		return true;
	}
	
	public boolean validateLineBridge(Railways rails, Vector from, Vector to) {
		float steps;
		Bridge bridge;
		Segment segment;
		
		for(int i=0; i<rails.getBridgesNb(); i++) {
			bridge = rails.getBridge(i);
			
			for(int j=0; j<bridge.getSegmentsNb(); j++) {
				segment = bridge.getSegment(j);
				
				temp.substract(to, from);
				steps = temp.length();
				
				pos.addMulti2(from, temp, 0.5f);
				temp.normalize();

				if(segment.getSegmentType() == 1 || segment.getSegmentType() == 2) {
					if(CircleIntersection.circle(segment.getCenter().x(), segment.getCenter().z(), segment.getCurve().getLength()/2, 
							pos.x(), pos.z(), steps/2)) {
						
						float s = 1.1f;
						
						while(s < steps - 1.1f) {
							pos.addMulti2(from, temp, s);
							
							// Any bridge deck within 5 in height along the span returns false at
							// once, which ends the check before the remaining bridges and pillars
							// are tested.
							if(segment.getCurve().circleIntersection(pos, 0.7f, 0.7f, dir, null)) {
								if(PMath.abs(pos.y() - dir.y()) < 5) {
									// Here it  is !
									return false;
								}
							}
						
							s+=1.0f;
						}
					}
				}
			}
			
			// Pillars get no coarse filter: every sample along the span is tested against each
			// pillar's circle.
			for(int j=0; j<bridge.getPilarsNb(); j++) {
				temp.substract(to, from);
				steps = temp.length();
				
				pos.addMulti2(from, temp, 0.5f);
				temp.normalize();
			
				Pilar pilar = bridge.getPilar(j);
				
				float s = 1.1f;
				
				while(s < steps - 1.1f) {
					pos.addMulti2(from, temp, s);
				
					if(CircleIntersection.circle(pilar.getPos().x(), pilar.getPos().z(), pilar.getRadius(),
							pos.x(), pos.z(), 1)) {
						
						return false;
					}
					
					s+=1.0f;
				}
				
			}
		}
		
		return true;
	}
	
	/**
	 * Builds only if a drag is active, a start tower exists and the last pointerMove left valid
	 * set. A ground end gets its new tower first, so createPowerLine always receives two towers.
	 */
	public boolean pointerUp() {
		connected = false;
		
		if(!dragging) {
			return false;
		}
	
		if(selectedTower != null && valid) {
			
			if(destTower == null) {
				destTower = map.getPowerGrid().createPowerTower(end, endDir, true);
			}
			
			buildAudio.start();
			
			// Create power line
			UndoList undoList = map.getRailways().getUndoManager().createUndoList();
			
			map.getPowerGrid().createPowerLine(undoList, map.getEconomy().getPlayer(), map.getLandscape().getTerrain(), map.getBiomes(), towers, towersDir, selectedTower, destTower);
			
		}
		
		dragging = false;
		// Clearing the layout means getTowers returns null after release, and drawOverlay stops
		// reading it because dragging is false.
		towers = null;
		towersDir = null;
		
		return true;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	/**
	 * Marks every existing tower that reports canConnect with a switch; during a drag it also
	 * draws a marker 10 above each planned tower, white if valid and red otherwise.
	 */
	public void drawOverlay(RenderMapOverlay overlay, Camera camera) {
		PowerTower tower;

		if(!isEnabled()) {
			return;
		}
		
		for(int i=0; i<map.getPowerGrid().getPowerTowersNb(); i++) {
			tower = map.getPowerGrid().getPowerTower(i);
			
			if(tower.canConnect()) {
				overlay.drawSwitch(tower.getPos(), tower.getDir(true), camera);
			}
		}
		
		if(isDragging() == false) {
			return;		
		}
		
		Vector towerPos;

		for(int i=0; i<towers.size(); i++) {
			towerPos = (Vector)towers.get(i);
			
			temp.set(towerPos);
			temp.y(temp.y()+10);
			
			tempM.setTranslate(temp);
			
			overlay.drawPilar(camera, tempM, isTowerValid(i) ? white : colorError);
		}
	}
	
	/**
	 * No flags means invalid, and indexes past the recorded flags count as valid.
	 */
	public boolean isTowerValid(int i) {
		if(towersValid == null) {
			return false;
		}
		
		if(i < towersValid.size()) {
			return towersValid.get(i);
		}
		
		return true;
	}
	
	/**
	 * No flags means the error colour, and indexes past the recorded flags get colorOk.
	 */
	public Vector getLineColor(int i) {
		if(linesValid == null) {
			return colorError;
		}
		
		if(i < linesValid.size()) {
			return linesValid.get(i) ? colorOk : colorError;
		}
		
		return colorOk;
	}
	
	public Curve getCurve() {
		return curve;
	}
	
	public ArrayObject getTowers() {
		return towers;
	}
	/**
	 * time is added as given, so connectTime is in whatever unit the caller measures elapsed time.
	 */
	public void compute(float time) {
		connectTime += time;
	}
}

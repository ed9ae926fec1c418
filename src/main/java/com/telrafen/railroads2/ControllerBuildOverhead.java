/*
 * Lets the player drag from one track segment group to another to electrify the track between
 * them. pointerDown casts a ray from the press point to pick a start group and begins a drag. Each
 * pointerMove picks the group under the pointer, finds the shortest route between the two groups'
 * center segments and samples it into a preview curve. pointerUp electrifies that route and both
 * groups, recording the changes in one undo list. The calls must come in the order pointerDown,
 * pointerMove any number of times, then pointerUp.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;
import com.telrafen.railroads2.gamestate.trains.Route;
import com.telrafen.railroads2.gamestate.trains.RouteToPath;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.tools.Curve;

public class ControllerBuildOverhead {	
	private Curve curve;

	private SegmentGroup destSegmentGroup;
	private Route route;
	private SegmentGroup selectedSegmentGroup; //when we start dragging
	
	private AudioSource buildAudio;
	
	private Map map;
	private PerspectiveCamera camera;
	
	private boolean dragging;
	private Vector colorOk;
	
	/**
	 * Shared scratch vectors: each camera ray and each curve sample overwrites them, so their
	 * values only hold until the next such call.
	 */
	private Vector pos, dir;
	
	/**
	 * True only while the latest pointerMove found a non-empty route; pointerUp builds nothing
	 * without it.
	 */
	private boolean valid;
	private boolean enabled;
	
	
	public ControllerBuildOverhead(AudioPool audioPool, Map map, PerspectiveCamera camera) {
		buildAudio = map.getAudioPool().createAudioSource("build2", false);
		
		
		this.map = map;
		this.camera = camera;
		
		dragging = false;
		
		pos = new Vector();
		dir = new Vector();
		
		valid = false;
		enabled = false;
		
		colorOk = new Vector(0.2f, 0.77f, 1.0f, 1.0f);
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
	
	public boolean pointerDown(float mx, float my) {
		boolean ret = false;
		
		// Cleared first so that a press that picks no group leaves nothing buildable.
		valid = false;
		
		camera.screenToWorld(pos, dir, mx, my);
		selectedSegmentGroup = map.getRailways().pickSegmentGroup(pos, dir);
		if (selectedSegmentGroup != null) {
			ret = true;
			dragging = true;
						
			// Runs a move at the press point itself, so the preview and destination group are set
			// before the pointer has moved.
			pointerMove(mx, my, mx, my);
		}
		
		return ret;
	}
	
	public boolean pointerMove(float mx, float my, float mnx, float mny) {
		if (dragging == false) {
			return false;
		}
		
		valid = false;
		
		if (selectedSegmentGroup!=null) {
			camera.screenToWorld(pos, dir, mnx, mny);
			destSegmentGroup = map.getRailways().pickSegmentGroup(pos, dir);
			
			if (destSegmentGroup!=null) {
				ArrayObject tmp = new ArrayObject();
				
				Route routeDirectDirect = new Route();
				Route routeDirectIndirect = new Route();
				Route routeIndirectDirect = new Route();
				Route routeIndirectIndirect = new Route();
					
				// Each center segment can be travelled in its direct or indirect direction, so all
				// four direction pairs are tried, because any one of them may be the shortest or
				// the only path.
				routeDirectDirect.find(map.getRailways(), selectedSegmentGroup.getCenterSegment().getDirectSegment(), destSegmentGroup.getCenterSegment().getDirectSegment(), null);
				routeDirectIndirect.find(map.getRailways(), selectedSegmentGroup.getCenterSegment().getDirectSegment(), destSegmentGroup.getCenterSegment().getIndirectSegment(), null);
				routeIndirectDirect.find(map.getRailways(), selectedSegmentGroup.getCenterSegment().getIndirectSegment(), destSegmentGroup.getCenterSegment().getDirectSegment(), null);
				routeIndirectIndirect.find(map.getRailways(), selectedSegmentGroup.getCenterSegment().getIndirectSegment(), destSegmentGroup.getCenterSegment().getIndirectSegment(), null);
				
				tmp.add(routeDirectDirect);
				tmp.add(routeDirectIndirect);
				tmp.add(routeIndirectDirect);
				tmp.add(routeIndirectIndirect);
						
				
				
				/* get shortest between tmp */
				route = new Route();
				
				if (tmp.size()>0) {
					Route shortest = (Route)tmp.get(0);
					
					// An empty route means no path. An empty current best is replaced by the next
					// candidate, and after that only strictly shorter non-empty routes win. Step
					// counts 0, 5, 3, 0 give 5 at the second candidate, then 3, and the last is
					// skipped, so the result is 3. On a tie the earlier candidate is kept.
					for (int i=1; i<tmp.size(); i++) {
						
						Route current = (Route)tmp.get(i);
						
						if (shortest.getStepsNb() == 0) {
							shortest = current;
						}
						else if (current.getStepsNb() > 0 && current.getStepsNb() < shortest.getStepsNb()) {
							shortest = current;
						}
					}
					
					route.reset();
					// Copies the steps into the route field instead of keeping the candidate
					// object.
					for (int i=0; i<shortest.getStepsNb(); i++) {
						route.addStep(shortest.getStep(i));
					}
				}
				
				
				if (route.getStepsNb() != 0) {
					valid = true;
					
						curve = new Curve();
						RouteToPath routeToPath = new RouteToPath();
						routeToPath.setRoute(route);
						
						for (int i=0; i<route.getStepsNb(); i++) {
							DirectionalSegment step = route.getStep(i);
							
							float l = 0;
							// Samples each step every 2 length units from 0. A step of length 5
							// yields points at 0, 2 and 4, so the step's end point itself is not
							// added.
							while (l < step.getLength()) {
								
								
								step.get(pos, dir, l);
								
								curve.addPoint(pos, dir);
								
								l+=2;
							}
						}
						
						// Run once after all points are added, so the length covers the whole
						// sampled path.
						curve.computeLength();
					return true;
				}
			}
			
			// No destination group or no route: the preview is dropped, but the method still
			// returns true because the drag goes on.
			valid = false;
			curve = null;
		}				
		
		return true;
	}
	
	/**
	 * Electrifies a segment and records it in the drag's undo list, which is made at the drag's
	 * first electrified segment, so a drag that changes nothing leaves no undo step.
	 */
	private UndoList electrify(Segment seg, UndoList undoList) {
		if (undoList == null)
			undoList = map.getRailways().getUndoManager().createUndoList();
		map.getRailways().electrifySegment(seg);
		undoList.addElectrifiedSegment(seg);
		return undoList;
	}
	
	public boolean pointerUp() {
		if (dragging == false) {
			return false;
		}
		
		UndoList undoList = null;
		
		if (selectedSegmentGroup!=null && destSegmentGroup!=null && valid) {
			
			Route route = this.route;
			
			if (route !=null && route.getStepsNb() > 0) {
				
				// Route segments are handled first, then every segment of both end groups.
				// Segments that are already electrified are skipped, so each one is recorded in
				// the undo list at most once.
				for (int i=0; i<route.getStepsNb(); i++) {
					if (route.getStep(i).getSegment().isElectrified() == false) {
						undoList = electrify(route.getStep(i).getSegment(), undoList);
					}
				}
				for (int i=0; i<selectedSegmentGroup.getSegmentsNb(); i++) {
					Segment seg = selectedSegmentGroup.getSegment(i);
					
					if (seg.isElectrified() == false) {
						undoList = electrify(seg, undoList);
					}
				}
				
				for (int i=0; i<destSegmentGroup.getSegmentsNb(); i++) {
					Segment seg = destSegmentGroup.getSegment(i);
					
					if (seg.isElectrified() == false) {
						undoList = electrify(seg, undoList);
					}
				}
				
				
				// Sound and power network rebuilding only happen when at least one segment
				// changed (so an undo list was made), so releasing over already electrified track
				// costs nothing.
				if (undoList != null) {					
					buildAudio.start();
					map.getPowerGrid().createPowerNetworks();
				}
			}
		}
		
		// The drag ends whether or not anything was built. The last route, destination group and
		// curve are left as they are.
		dragging = false;
		selectedSegmentGroup = null;
		
		return true;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	/**
	 * While enabled, draws a marker at the center of every group that is not grouped. The camera
	 * argument is used here instead of the field.
	 */
	public void drawOverlay(RenderMapOverlay mapRender, Camera camera) {
		if (isEnabled()) {
			for (int i=0; i<map.getRailways().getSegmentGroupsNb(); i++) {
				SegmentGroup sg = map.getRailways().getSegmentGroup(i);
				
				if (sg.isGrouped() == false) {
					mapRender.drawSegmentMarker(sg.getCenter(), sg.getCenterDir(), camera);
				}				
			}
		}	
	}
	
	public Curve getCurve() {
		return curve;
	}
	
	public Vector getMainColor() {
		return colorOk;
	}
	
	public Vector getInvalidColor() {
		return colorOk;
	}
	
	/**
	 * The validity range is fixed at 0 to 0.
	 */
	public float getMinValidity() {
		return 0.0f;
	}
	
	public float getMaxValidity() {
		return 0.0f;
	}
	
}

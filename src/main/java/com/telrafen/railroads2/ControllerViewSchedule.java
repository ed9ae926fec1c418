/*
 * Shows the edited train's schedule on the map overlay without letting the user change it: click
 * never consumes a click and removeWaypoint does nothing. The enabled flag, set by enable and
 * cleared by disable, gates drawOverlay. Enabling also writes the schedule's validity into the UI
 * store. Each overlay draw first marks stations that can start a route, then marks ungrouped
 * segment groups once the schedule has waypoints, and finally draws the schedule itself.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.core.Props;

public class ControllerViewSchedule implements ControllerSchedule {

	private Map map;
	private Props store;
	
	/**
	 * False until enable is called; while false, drawOverlay returns without drawing anything.
	 */
	private boolean enabled;
	
	// temp buffers, to avoid creation
	private Vector pos;
	private Vector dir;
	/**
	 * Fixed unit X direction with w of 0, used to orient station markers because a building
	 * supplies only a position.
	 */
	private Vector defaultDir;
	
	public ControllerViewSchedule(Map _map, Props _store) {
		map = _map;
		store = _store;
		
		enabled = false;
		
		pos  = new Vector();
		dir  = new Vector();
		defaultDir  = new Vector(1, 0, 0, 0);
	}
	

	@Override
	public Schedule getSchedule() {
		// Returns null when no train is in edit mode, so callers of getSchedule must handle null.
		if (map.getTrains().getEditTrain() != null) {
			return map.getTrains().getEditTrain().getSchedule();
		}
		
		return null;
	}
	

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean shouldShowAllWaypoints() {
		Trains _trains = map.getTrains();
		if (_trains == null) {
			return false;
		}
		
		Schedule _schedule = map.getTrains().getEditTrain().getSchedule();
		if (_schedule == null) {
			return false;
		}
		
		// Free waypoints are offered only once the schedule already has at least one waypoint; an
		// empty schedule gives false.
		return _schedule.getWaypointsNb() != 0;
	}

	@Override
	public void enable() {
		enabled = true;
		// Publishes validity under "routeValid" only at the moment of enabling; this expects a
		// train to be in edit mode.
		store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
	}

	@Override
	public void disable() {
		enabled = false;
	}
	
	@Override
	public void drawOverlay(RenderMapOverlay _renderMapOverlay, Camera _camera) {
		if (!isEnabled()) {
			return;
		}
		
		// draw a marker on every station that can start a route
		for (int _b = 0; _b < map.getBuildings().getBuildingsNb(); _b++) {
			Building _building = map.getBuildings().getBuilding(_b);
			
			// Only buildings with a station part can carry a marker.
			if (_building.getBuildingStation() == null) {
				continue;
			}
			
			if (!_building.getBuildingStation().canStartRoute()) {
				continue;
			}
			
			_renderMapOverlay.drawSegmentMarker(_building.getPosition(), defaultDir, _camera);
		}
		
		
		// draw all nodes (ungrouped only)
		if (shouldShowAllWaypoints()) {
			for (int _s = 0; _s < map.getRailways().getSegmentGroupsNb(); _s++) {
				SegmentGroup _group = map.getRailways().getSegmentGroup(_s);
				
				if (_group.isGrouped()) {
					continue;
				}
				
				// Groups centred on a route-starting station are skipped because the building loop
				// above already marks those stations.
				if (_group.getCenterSegment().getStation() != null && _group.getCenterSegment().getStation().canStartRoute()) {
					continue;
				}
				
				// draw marker
				_renderMapOverlay.drawSegmentMarker(_group.getCenter(), _group.getCenterDir(), _camera);
			}
		}
		
		// draw the effective schedule
		_renderMapOverlay.drawSchedule(getSchedule(), _camera, getSchedule().getCurrentWaypoint(), getSchedule().getPreviousWaypoint(getSchedule().getCurrentWaypoint()));
	}

	@Override
	public boolean isValid() {
		// Delegates to the edited train's schedule, so this also needs a train in edit mode.
		return getSchedule().isValid();
	}

	@Override
	public boolean click(PerspectiveCamera _camera, float _x, float _y) {	
		// Clicks are never consumed here, so input falls through to other handlers.
		return false;
	}

	@Override
	public void removeWaypoint() {
	}

}

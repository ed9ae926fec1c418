/*
 * Lets the player build the edited train's schedule by clicking on the map. click casts a ray from
 * the screen point, picks a station building or a free track group, and inserts a waypoint whose
 * actions follow what the station offers. While the schedule is empty only stations that can start
 * a route accept a click; once it has waypoints, grouped-track stations without a power producer
 * and free track groups also do. drawOverlay marks the targets, and after each change routes are
 * re-resolved and "routeValid" in the Props store is refreshed for the UI. Most methods reach the
 * train through map.getTrains().getEditTrain(), so one must be set while this controller is used.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.ScheduleActionLoadFromWarehouse;
import com.telrafen.railroads2.gamestate.trains.ScheduleActionLoadUnload;
import com.telrafen.railroads2.gamestate.trains.ScheduleActionRefuel;
import com.telrafen.railroads2.gamestate.trains.ScheduleActionUnloadFuel;
import com.telrafen.railroads2.gamestate.trains.ScheduleActionUnloadToWarehouse;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.core.Props;

public class ControllerEditSchedule implements ControllerSchedule {
	
	/**
	 * Editing routes is not tied to any interface window. Editing 
	 * a schedule is simply done by clicking on important places on the map. 
	 * This controller is responsible for that.
	 */
	
	private AudioSource audioCreateWaypoint;
	
	private Map map;
	
	private Props store;
	
	private boolean enabled;
		
	/**
	 * Ray buffers refilled by screenToWorld on every click.
	 */
	private Vector pos;
	
	private Vector dir;
	
	/**
	 * Marker direction along +X for buildings, which have no track direction of their own.
	 */
	private Vector defaultDir;
	
	public ControllerEditSchedule(Map map, Props store) {
		this.audioCreateWaypoint = map.getAudioPool().createAudioSource("drop", false);
		this.map = map;
		this.store = store;
		this.enabled = false;	
		this.pos = new Vector();
		this.dir = new Vector();
		this.defaultDir = new Vector(1.0f, 0.0f, 0.0f, 0.0f);
	}
	
	@Override
	public Schedule getSchedule() {
		// Null when no train is being edited.
		if (map.getTrains().getEditTrain() != null) 
			return map.getTrains().getEditTrain().getSchedule();
		return null;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public boolean shouldShowAllWaypoints() {
		// True once the schedule has at least one waypoint, so the first waypoint must be a
		// route-starting station.
		if (map.getTrains() != null) {
			Schedule schedule = map.getTrains().getEditTrain().getSchedule();		
			return schedule != null && schedule.getWaypointsNb() != 0;
		}
		
		return false;
	}
	
	@Override
	public void enable() {
		this.enabled = true;
		// Clears the route warning and seeds routeValid from the current schedule.
		store.setBoolean("showRouteWarning", false);
		store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
	}
	
	@Override
	public void disable() {
		this.enabled = false;
	}
	
	@Override
	public boolean click(PerspectiveCamera camera, float x, float y) {				
		
		// At most 26 waypoints: with 25 one more click is accepted, at 26 it is refused.
		if (getSchedule().getWaypointsNb() >= 26) {
			return false;
		}
		
		camera.screenToWorld(pos, dir, x, y);
		
		// Reached only while the schedule has no waypoints.
		if (!shouldShowAllWaypoints()) { // can only dock at stations
			Building building = map.getBuildings().pickBuilding(pos, dir);
			
			if (building != null && building.getBuildingStation() != null) {
				if (building.getBuildingStation() != null && building.getBuildingStation().canStartRoute()) {
					BuildingStation building2 = building.getBuildingStation();
					
					// A click on the building the current waypoint already sits on adds nothing,
					// and click returns false.
					if (map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint() == null || !map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint().getPosition().equals(building.getPosition())) {
						audioCreateWaypoint.start();
						Waypoint waypoint = map.getTrains().getEditTrain().getSchedule().insertWaypoint(map.getTrains().getEditTrain().getSchedule().createUUID(), building.getPosition(), building.getBuildingStation().shouldStop());
						
						// Every track segment of the station is attached, and routes are resolved
						// only after the segments are in place.
						for (int i = 0; i < building2.getSegmentsNb(); i++) 
							waypoint.addSegment(building2.getSegment(i));					
						map.getTrains().getEditTrain().getSchedule().resolveRoutes(map.getRailways());	
						
						// Each action is numbered by the count before it is added, so they are
						// numbered in order: load/unload, warehouse, unload fuel, refuel.
						if (building2.getLinkedBuilding() != null)
							waypoint.addAction(new ScheduleActionLoadUnload(waypoint.getActionsNb()));
						
						// A warehouse at the first waypoint loads from it; at any later waypoint
						// the train unloads into it.
						if (building2.getWarehouse() != null)
							if (getSchedule() != null && getSchedule().getWaypointNum(waypoint) == 0)
								waypoint.addAction(new ScheduleActionLoadFromWarehouse(waypoint.getActionsNb()));
							else
								waypoint.addAction(new ScheduleActionUnloadToWarehouse(waypoint.getActionsNb()));		
						
						if (building2.getFuelDepot() != null)	
							waypoint.addAction(new ScheduleActionUnloadFuel(waypoint.getActionsNb()));
						
						if (building2.getRefueler() != null)	
							waypoint.addAction(new ScheduleActionRefuel(waypoint.getActionsNb()));
						
						// Refreshed after every accepted click so the UI shows whether the route
						// is now valid.
						store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
						
						return true;
					}
				}
			}
		} else {
			// Mode once the schedule has waypoints; buildings are tried before free track.
			Building building = map.getBuildings().pickBuilding(pos, dir);
			
			// we use only station buildings in all waypoints mode
			// except power producer
			
			if (building != null && building.getBuildingStation() != null && building.getBuildingStation().hasGroupedTracks()) {
				if (building.getPowerProducer() == null) {
					BuildingStation building2 = building.getBuildingStation();
					
					if (map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint() == null || !map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint().getPosition().equals(building.getPosition())) {
						audioCreateWaypoint.start();
						Waypoint waypoint = map.getTrains().getEditTrain().getSchedule().insertWaypoint(map.getTrains().getEditTrain().getSchedule().createUUID(), building.getPosition(), building.getBuildingStation().shouldStop());
						
						for (int i = 0; i < building2.getSegmentsNb(); i++) 							
							waypoint.addSegment(building2.getSegment(i));					
						
						map.getTrains().getEditTrain().getSchedule().resolveRoutes(map.getRailways());	
						
						if (building2.getLinkedBuilding() != null)
							waypoint.addAction(new ScheduleActionLoadUnload(waypoint.getActionsNb()));
						
						if (building2.getWarehouse() != null)
							if (getSchedule() != null && getSchedule().getWaypointNum(waypoint) == 0)
								waypoint.addAction(new ScheduleActionLoadFromWarehouse(waypoint.getActionsNb()));
							else
								waypoint.addAction(new ScheduleActionUnloadToWarehouse(waypoint.getActionsNb()));		
						
						if (building2.getFuelDepot() != null)	
							waypoint.addAction(new ScheduleActionUnloadFuel(waypoint.getActionsNb()));
						
						if (building2.getRefueler() != null)	
							waypoint.addAction(new ScheduleActionRefuel(waypoint.getActionsNb()));
						
						store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
						
						return true;
					}
				}
			}
			
			// no building waypoint was added, check for segments
			SegmentGroup group = map.getRailways().pickSegmentGroup(pos, dir);
			
			// Accepts groups whose centre segment has no station or a station without grouped
			// tracks; grouped-track stations are reachable only through their building.
			if (group != null && (group.getCenterSegment().getStation() == null || !group.getCenterSegment().getStation().hasGroupedTracks())) {
				// Same guard as for buildings, comparing against the centre segment's position.
				if (map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint() == null || !map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint().getPosition().equals(group.getCenterSegment().getCenter())) {
					audioCreateWaypoint.start();
					// The waypoint stops only if the centre segment belongs to a station whose
					// shouldStop is true.
					Waypoint waypoint = map.getTrains().getEditTrain().getSchedule().insertWaypoint(map.getTrains().getEditTrain().getSchedule().createUUID(), group.getCenterSegment().getCenter(), group.getCenterSegment().getStation() != null && group.getCenterSegment().getStation().shouldStop());
					
					// Only the centre segment is attached, unlike building waypoints, which get
					// all station segments.
					waypoint.addSegment(group.getCenterSegment());	
					
					BuildingStation station = waypoint.getSegment(0).getStation();
					
					// A track waypoint at a station gets an unload-fuel action when the station
					// has a fuel depot, and a refuel action when it has a refueler.
					if (station != null) {
						if (station.getFuelDepot() != null)	
							waypoint.addAction(new ScheduleActionUnloadFuel(waypoint.getActionsNb()));
						if (station.getRefueler() != null)	
							waypoint.addAction(new ScheduleActionRefuel(waypoint.getActionsNb()));
					}
					
					map.getTrains().getEditTrain().getSchedule().resolveRoutes(map.getRailways());
					
					store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void removeWaypoint() {		
		// Removes the current waypoint, then re-resolves routes and the validity flag as click
		// does.
		map.getTrains().getEditTrain().getSchedule().removeCurrentWaypoint();
		map.getTrains().getEditTrain().getSchedule().resolveRoutes(map.getRailways());
		
		store.setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
	}
	
	@Override
	public void drawOverlay(RenderMapOverlay renderer, Camera camera) {
		
		if (isEnabled()) {
			
			// Markers follow the same station rules as click; free track groups are also skipped
			// when isGrouped is true.
			if (!shouldShowAllWaypoints()) {			
				// stations that can start a route
				
				for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
					Building building = map.getBuildings().getBuilding(i);
					
					if (building.getBuildingStation() != null && building.getBuildingStation().canStartRoute()) {
						renderer.drawSegmentMarker(building.getPosition(), defaultDir, camera);
					}					
				}
				
			} else { // stations and free track segments
				
				for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
					Building building = map.getBuildings().getBuilding(i);
					
					if (building.getBuildingStation() != null && building.getBuildingStation().hasGroupedTracks()) {
						if (building.getPowerProducer() == null)
							renderer.drawSegmentMarker(building.getPosition(), defaultDir, camera);
					}					
				}
				
				for (int i = 0; i < map.getRailways().getSegmentGroupsNb(); i++) {					
					SegmentGroup segmentGroup = map.getRailways().getSegmentGroup(i);
					if (!segmentGroup.isGrouped() && (segmentGroup.getCenterSegment().getStation() == null || !segmentGroup.getCenterSegment().getStation().hasGroupedTracks())) {
						renderer.drawSegmentMarker(segmentGroup.getCenter(), segmentGroup.getCenterDir(), camera);
					}
				}
			}
			
			// Draws the route with the current waypoint and its predecessor passed in.
			renderer.drawSchedule(getSchedule(), camera, getSchedule().getCurrentWaypoint(), getSchedule().getPreviousWaypoint(getSchedule().getCurrentWaypoint()));
		}
	}

	@Override
	public boolean isValid() {
		return getSchedule().isValid();
	}
}

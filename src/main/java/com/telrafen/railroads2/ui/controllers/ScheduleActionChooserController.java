/*
 * Decides which schedule-action buttons to offer for the current waypoint of the train being
 * edited, from the facilities of the station on that waypoint's first segment. With no current
 * waypoint the flags are left as they were.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class ScheduleActionChooserController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		Train train = (Train) props.getObject("editTrain");
		Schedule schedule = train.getSchedule();
		Waypoint waypoint = schedule.getCurrentWaypoint();
		
		if (waypoint != null) {
			BuildingStation station = waypoint.getSegment(0).getStation();
			
			// All four flags are cleared first so buttons from a previously viewed waypoint don't
			// linger. Each is then set true only when the station has that facility, and a segment
			// without a station shows none.
			component.setBoolean("showRefuel", false);
			component.setBoolean("showLoad", false);
			component.setBoolean("showUnloadFuel", false);
			component.setBoolean("showWarehouse", false);
			
			if (station != null) {
				if (station.getRefueler() != null)
					component.setBoolean("showRefuel", true);
				
				if (station.canLoadCars())
					component.setBoolean("showLoad", true);
				
				if (station.getFuelDepot() != null)
					component.setBoolean("showUnloadFuel", true);
				
				if (station.getWarehouse() != null)
					component.setBoolean("showWarehouse", true);
			}
		}
	}

}

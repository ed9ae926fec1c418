/*
 * Read-only counterpart of the schedule editor: the same letter heading and waypoint row, but
 * actions use a view-only layout with no set or delete buttons. When the train has no current
 * waypoint nothing changes, so the last built list stays on screen.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ScheduleViewController implements ComponentController {
	
	private UI ui;
	private UIFactory factory;
	
	/**
	 * Null until the first rebuild; any non-null waypoint version differs from it, so the first
	 * pass with a waypoint builds the list.
	 */
	private String CurrentVersion = null;
	
	public ScheduleViewController(UI ui, UIFactory factory)  {
		super();		
		this.ui = ui;
		this.factory = factory;
	}

	public void rebuild(BuilderComponent component, Schedule schedule, Waypoint waypoint) {
		// Recorded before the list is rebuilt; later passes compare against it.
		CurrentVersion = waypoint.getVersion();
		// The letter is the waypoint's schedule position added to 'A', e.g. position 1 gives "B".
		component.setString("waypoint", Character.toString((char)('A' + schedule.getWaypointNum(waypoint))));
		Component scheduleList = component.getComponentById("schedulelist");
		
		scheduleList.clearChildren();
		
		BuilderComponent item = new BuilderComponent();
		
		if (waypoint.isStop()) {
			BuildingStation station = waypoint.getSegment(0).getStation();
			// The name of the building linked to the station is shown when there is one, otherwise
			// the station's name.
			Building building = station.getLinkedBuilding();
			
			if (building != null)
				item.setString("text", "Stop at " + building.getName());
			else
				item.setString("text", "Stop at " + station.getName());
		}
		else {
			item.setString("text", "Go to waypoint");
		}
		
		item.load(ui, factory, "ui/components/ScheduleItemWaypoint.xml");
		scheduleList.add(item);
		
		for (int i = 0;i < waypoint.getActionsNb(); ++i) {
			String text = waypoint.getAction(i).getText();
			item = new BuilderComponent();
			item.setString("text", text);				
			// The view layout gets only the action text; no index is attached since nothing here
			// edits actions.
			item.load(ui, factory, "ui/components/ScheduleViewItemAction.xml");
			
			scheduleList.add(item);
		}
	}

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent cc = (BuilderComponent) component;
		
		Train train = (Train)props.getObject("editTrain");
		Schedule schedule = train.getSchedule();
		Waypoint waypoint = schedule.getCurrentWaypoint();
		
		// Returning early leaves the previously built list displayed.
		if (waypoint == null)
			return;
		
		// Versions are compared by content, so an equal version string skips the rebuild.
		if (!(waypoint.getVersion().equals(CurrentVersion)))
			rebuild(cc, schedule, waypoint);
	}

}

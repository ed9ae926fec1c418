/*
 * Shows the editable schedule entry for the edited train's current waypoint: a letter heading, a
 * row describing the waypoint, and one row per action whose set and delete buttons carry the
 * action's index. doControl compares the current waypoint's version with the one stored by the
 * last rebuild and rebuilds when they differ. With no waypoint, the heading and list are cleared
 * and the add-action button is hidden.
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

public class ScheduleController implements ComponentController {
	
	private UI ui;
	private UIFactory factory;
	
	/**
	 * Version of the waypoint last built, null until the first rebuild with a waypoint.
	 */
	private String CurrentVersion = null;
	
	public ScheduleController(UI ui, UIFactory factory)  {
		super();		
		this.ui = ui;
		this.factory = factory;
	}

	public void rebuild(BuilderComponent component, Schedule schedule, Waypoint waypoint) {
		if (waypoint != null) {
			CurrentVersion = waypoint.getVersion();
			// The heading letter comes from the waypoint's position in the schedule, so index 0
			// gives "A" and index 2 gives "C".
			component.setString("waypoint", Character.toString((char)('A' + schedule.getWaypointNum(waypoint))));
			Component scheduleList = component.getComponentById("schedulelist");
			
			scheduleList.clearChildren();
			
			// The waypoint row's text is set before load, so the loaded layout can use it.
			BuilderComponent item = new BuilderComponent();
			
			if (waypoint.isStop()) {
				BuildingStation station = waypoint.getSegment(0).getStation();
				// A linked building's name is preferred over the station's own name.
				Building building = station.getLinkedBuilding();
				
				if (building != null)
					item.setString("text", "Stop at " + building.getName());
				else
					item.setString("text", "Stop at " + station.getName());
				
				// Actions can be added only at stops, so the button is shown just for them.
				component.setBoolean("showAddAction", true);
			}
			else {
				item.setString("text", "Go to waypoint");
				component.setBoolean("showAddAction", false);
			}
			
			item.load(ui, factory, "ui/components/ScheduleItemWaypoint.xml");
			scheduleList.add(item);
			
			for (int i = 0;i < waypoint.getActionsNb(); ++i) {
				String text = waypoint.getAction(i).getText();
				item = new BuilderComponent();
				item.setString("text", text);				
				item.load(ui, factory, "ui/components/ScheduleItemAction.xml");
				Component setComponent = item.getComponentById("set");
				// The action index is stored as a float on both buttons, so the third action's
				// buttons carry 2.0 and their handlers can tell which action to change.
				setComponent.setFloat("value", i);
				Component delComponent = item.getComponentById("delete");
				delComponent.setFloat("value", i);
				scheduleList.add(item);
			}
		}
		else {
			component.setString("waypoint", "");
			component.getComponentById("schedulelist").clearChildren();
			component.setBoolean("showAddAction", false);
		}
	}

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent cc = (BuilderComponent) component;
		
		Train train = (Train)props.getObject("editTrain");
		Schedule schedule = train.getSchedule();
		Waypoint waypoint = schedule.getCurrentWaypoint();
		
		// With no waypoint the version is null, and rebuild then takes its clearing branch.
		String version = waypoint != null ? waypoint.getVersion() : null;
		
		if (version != CurrentVersion)
			rebuild(cc, schedule, waypoint);
	}

}

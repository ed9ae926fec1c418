/*
 * Shows the waypoint selector when the train under the "editTrain" prop has a current waypoint in
 * its schedule, labeling it with a letter from its index (index 0 gives "A"), and hides the
 * selector otherwise.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class WaypointSelectorController implements ComponentController{

	@Override
	public void doControl(Component component, Props props) {
		Train train = (Train) props.getObject("editTrain");
		Schedule schedule = train.getSchedule();
		Waypoint wp = schedule.getCurrentWaypoint();
		// With no current waypoint, the label is left unchanged and only the visibility flag is
		// set.
		if (wp != null) {
			component.setBoolean("showWaypointSelector", true);
			component.setString("waypoint", Character.toString((char) ('A' + schedule.getWaypointNum(wp))));
		} else {
			component.setBoolean("showWaypointSelector", false);
		}

	}

}

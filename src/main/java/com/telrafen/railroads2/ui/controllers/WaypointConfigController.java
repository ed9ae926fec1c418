/*
 * Keeps a waypoint configuration panel in step with the current waypoint of the train found under
 * the "editTrain" prop. doControl reads the version strings of the current and previous waypoints
 * and calls rebuild only when either differs from the one recorded at the last rebuild. rebuild
 * labels waypoints by letter and makes one segment component per segment of the current waypoint,
 * each holding one colored route cell per segment of the previous waypoint. It then flags the
 * cells that match routes the previous waypoint already has. The two recorded versions are the
 * state the methods share.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.trains.Route;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class WaypointConfigController implements ComponentController {
	private UI ui;
	private UIFactory factory;
	/**
	 * Sixteen-color palette, indexed in rebuild by segNum * 4 + routeNum.
	 */
	private ArrayObject routeColors;
	/**
	 * Version of the waypoint shown at the last rebuild, or null after a rebuild with no waypoint.
	 */
	private String currentVersion = null;
	/**
	 * Version of the previous waypoint, recorded only when rebuild draws route cells.
	 */
	private String previousVersion = null;
		
	public WaypointConfigController(UI ui, UIFactory factory) {
		this.ui = ui;
		this.factory = factory;
		
		routeColors = new ArrayObject();
		
		routeColors.add(new Color(0, 192, 255, 255));
		routeColors.add(new Color(0, 85, 151, 255));
		routeColors.add(new Color(152, 223, 138, 255));
		routeColors.add(new Color(44, 160, 44, 255));
		routeColors.add(new Color(197, 173, 213, 255));
		routeColors.add(new Color(148, 103, 189, 255));
		routeColors.add(new Color(196, 156, 148, 255));
		routeColors.add(new Color(140, 86, 75, 255));
		routeColors.add(new Color(247, 182, 210, 255));
		routeColors.add(new Color(227, 119, 194, 255));
		routeColors.add(new Color(199, 199, 199, 255));
		routeColors.add(new Color(127, 127, 127, 255));
		routeColors.add(new Color(219, 219, 141, 255));
		routeColors.add(new Color(188, 189, 34, 255));
		routeColors.add(new Color(158, 218, 219, 255));
		routeColors.add(new Color(23, 190, 207, 255));
	}

	/**
	 * Discards and recreates all segment components rather than patching them, and with a null
	 * waypoint clears the label and list.
	 */
	public void rebuild(BuilderComponent config, Schedule schedule, Waypoint wp) {
		if (wp != null) {
			Waypoint previous = schedule.getPreviousWaypoint(wp);
			
			// Letter comes from the waypoint's index, so index 2 gives "C".
			config.setString("waypoint", Character.toString((char) ('A' + schedule.getWaypointNum(wp))));
	
			/* Clear the segments of the waypoint */
			Component segList = config.getComponentById("list");
			segList.clearChildren();
			
			/* Make as many segments as needed, containing as many routes as needed */
			for (int segNum = 0; segNum < wp.getSegmentsNb(); segNum++) {
				BuilderComponent segment = (BuilderComponent) factory.makeComponent(ui, "WaypointConfigSegment");
				Component routeList = segment.getComponentById("list");
				
				
				/* A previous waypoint is required to draw routes */
				if (previous != null) {
					config.setString("previous", Character.toString((char) ('A' + schedule.getWaypointNum(previous))));

					for (int routeNum = 0; routeNum < previous.getSegmentsNb(); routeNum++) {
						Component route = factory.makeComponent(ui, "WaypointConfigRoute");
						// A cell is shown disabled when the previous waypoint does not enable the
						// route from segment routeNum to segment segNum.
						route.setBoolean("routeDisable", !previous.isRouteEnableByNum(routeNum, segNum));
						route.setFloat("start", routeNum);
						route.setFloat("end", segNum);
						route.setBoolean("hasRoute", false);
						// Each segment/route pair gets its own color, e.g. segNum 1 with routeNum
						// 2 takes palette entry 6.
						Color color = (Color) routeColors.get((segNum * 4) + routeNum);
						route.setFloat("r", color.getR());
						route.setFloat("g", color.getG());
						route.setFloat("b", color.getB());
						
						routeList.add(route);
					}
					
					previousVersion = previous.getVersion();
				} else {
					config.setString("previous", "");
				}
				
				segList.add(segment);
			}
			
			/* Show routes */
			if (previous != null) {
				for (int i = 0; i < previous.getRoutesNb(); i++) {
					Route route = previous.getRoute(i);
					// The route runs from the platform of its first step (north) to that of its
					// last step (south). Segments were added in segNum order and cells in routeNum
					// order, so southRail selects the segment and northRail selects the cell
					// inside it.
					int northRail = route.getStep(0).getSegment().getNumPlatform();
					int southRail = route.getLastStep().getSegment().getNumPlatform();
					BuilderComponent segment = (BuilderComponent) segList.getChildByNum(southRail);
					Component list = segment.getComponentById("list");
					Component routeCell = list.getChildByNum(northRail);
					routeCell.setBoolean("hasRoute", true);
				}
			}
			
			currentVersion = wp.getVersion();
		} else { 
			config.setString("waypoint", "");
			config.getComponentById("list").clearChildren();
			currentVersion = null;
		}
	}
	
	@Override
	public void doControl(Component componentGeneric, Props props) {
		BuilderComponent component = (BuilderComponent) componentGeneric;
		Train train = (Train) props.getObject("editTrain");
		Schedule schedule = train.getSchedule();
		Waypoint wp = schedule.getCurrentWaypoint();

		String wpversion = null;
		String pversion = null;

		if (wp != null) {
			wpversion = wp.getVersion();
			Waypoint previous = schedule.getPreviousWaypoint(wp);
			if (previous != null) {
				pversion = previous.getVersion();
			}
		}
		
		// When neither version changed, the existing components are left untouched between frames.
		if ((wpversion != currentVersion) || (pversion != previousVersion)) {
			rebuild(component, schedule, wp);
		}

	}
}

/*
 * Hides the mission section: each doControl call sets "showMission" to false on the builder
 * widget. rebuild empties the grid with id "mission". Both methods read the "selectedHq" prop as a
 * BuildingHQ.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingHQ;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.Grid;

public class MissionViewController implements ComponentController {

	private UI ui;
	
	private UIFactory factory;
	
	private String currentUUID;
	
	public MissionViewController(UI ui, UIFactory factory) {
		this.ui = ui;
		this.factory = factory;
	}
	
	public void rebuild(BuilderComponent component, Props props) {
		Grid grid = (Grid) component.getComponentById("mission");
		
		grid.clearChildren();
		
		BuildingHQ hq = (BuildingHQ) props.getObject("selectedHq");
		
	}
	


	@Override
	public void doControl(Component widget, Props props) {
		BuilderComponent builder = (BuilderComponent)widget;
		
		builder.setBoolean("showMission", false);
		
		BuildingHQ hq = (BuildingHQ) props.getObject("selectedHq");
		
	}

}

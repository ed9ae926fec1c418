/*
 * Displays the refueling speed of the selected station's refueler with a " t/s" suffix, for
 * example "5 t/s". The lookup runs from the "selectedStation" building to its station and then to
 * its refueler. A null at any step returns early and leaves the previously set text in place.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Refueler;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/**
 * Controller for coal depot panel. Shows the refueling speed of the selected station.
 * 
 */
public class CoalDepotViewController implements ComponentController {
	private Map map;

	public CoalDepotViewController(Map map) {
		super();
		this.map = map;
	}
	
	public void doControl(Component component, Props p) {
		BuilderComponent parent = (BuilderComponent) component;
		
		Building building = (Building) p.getObject("selectedStation");
		// No selection, a building without a station, or a station without a refueler all return
		// before any text is set.
		if (building == null) return;
		BuildingStation s = building.getBuildingStation();
		if (s == null) return;
		Refueler c = s.getRefueler();
		if (c == null) return;
		
		parent.setString("refuelingSpeed", c.getRefuelingSpeed() + " t/s");
	}
}

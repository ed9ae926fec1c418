/*
 * Fills a station panel from the building stored under "selectedStation". It shows the station
 * name, the linked building's name and flags for upgrading, warehouse, fuel and coal depots and
 * power, then writes the station's position back into the props.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class StationViewController implements ComponentController {
	
	@Override
	public void doControl(Component component, Props props) {
		
		Map map = (Map) props.getObject("map");
		
		BuilderComponent builderComponent = (BuilderComponent) component;
		
		Building b = (Building) props.getObject("selectedStation");
		
		BuildingStation s = b.getBuildingStation();
		
		builderComponent.setString("text", s.getName());
	
		Building b2 = s.getLinkedBuilding();
		
		// A station with no linked building gets an empty subtext so that no name from an earlier
		// selection stays on screen.
		if (b2 != null) {
			builderComponent.setString("subtext", b2.getName());
		}
		else {
			builderComponent.setString("subtext", "");
		}
		
		builderComponent.setBoolean("canUpgradeStation", b.getBuildingStation().canUpgrade(map.getGame().getResearch()));
		
		builderComponent.setBoolean("showWarehouse", s.getWarehouseSize() > 0);
		builderComponent.setBoolean("showFuelDepot", s.isFuelDepot());
		builderComponent.setBoolean("showCoalDepot", s.isCoalDepot());
		
		
		// Power is shown if the station either produces power or belongs to a power network.
		builderComponent.setBoolean("showPower", s.getPowerProducer() != null || s.getPowerNetwork() != null);
		
		// These two values are written into the shared props rather than onto the component, so
		// other readers of the props can take the station's x/z position.
		props.setFloat("followX", s.getPosition().x());
		props.setFloat("followZ", s.getPosition().z());
			
	}

}

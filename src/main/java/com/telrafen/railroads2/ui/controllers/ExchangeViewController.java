/*
 * Shows the name and level of the selected exchange, taking the Building stored in props under
 * "selectedExchange" and reading its BuildingExchange part.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingExchange;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ExchangeViewController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent cityComponent = (BuilderComponent) component;

		Building building = (Building) props.getObject("selectedExchange");
		// A null Building in props, or a building with no exchange part, would throw a
		// NullPointerException here or on the next line.
		BuildingExchange exchange = building.getBuildingExchange();

		cityComponent.setString("text", exchange.getName());
		cityComponent.setString("level", "" + exchange.getLevel());	
	}

}

/*
 * Shows the selected city's name and level. The "selectedCity" prop holds a Building, and its
 * getBuildingCity supplies the city.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class CityViewController implements ComponentController {
	
	public CityViewController() {}
	
	public void doControl(Component component, Props props) {
		BuilderComponent bc = (BuilderComponent) component;
		Building selectedCityBuilding = (Building) props.getObject("selectedCity");
		BuildingCity c = selectedCityBuilding.getBuildingCity();
			
		bc.setString("text", c.getName());
		// Concatenating with an empty string turns the level into its text form.
		bc.setString("level", "" + c.getLevel());

	}
}

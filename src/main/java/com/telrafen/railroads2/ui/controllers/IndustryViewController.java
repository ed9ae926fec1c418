/*
 * Shows the selected industry's name and level and toggles the closed and meltdown notices from
 * its state, reading all four values again on each doControl call.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class IndustryViewController implements ComponentController {

	public IndustryViewController(){
		
	}
	
	@Override
	public void doControl(Component c, Props props) {
		BuilderComponent bc = (BuilderComponent) c;
		
		// The "selectedIndustry" prop must be a BuildingIndustry, or the cast throws a
		// ClassCastException.
		BuildingIndustry industry = (BuildingIndustry) props.getObject("selectedIndustry");
		
		bc.setString("text", industry.getName());
		
		bc.setString("level", ""+industry.getLevel());
		
		bc.setBoolean("showClosed", industry.isClosed());
		bc.setBoolean("showMeltdown", industry.isMeltdown());
	}

}

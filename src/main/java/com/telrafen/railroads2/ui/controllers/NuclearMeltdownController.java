/*
 * Copies the selected industry's meltdown timer, level and water counter into the widget on every
 * call. It requires a "selectedIndustry" prop holding a BuildingIndustry.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class NuclearMeltdownController implements ComponentController {

	@Override
	public void doControl(Component widget, Props props) {
		BuilderComponent bui = (BuilderComponent)widget;
		
		BuildingIndustry industry = (BuildingIndustry)props.getObject("selectedIndustry");
		
		bui.setString("timer", industry.getMeltdownCounter());
		bui.setString("level", industry.getMeltdownLevel());
		bui.setString("water", industry.getMeltdownWaterCounter());
	}

}

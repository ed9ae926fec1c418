/*
 * Copies the current research item and the engineer staffing figures from the Research object
 * given at construction into the engineering panel's bindings on each call. Numbers become strings
 * via "" + value, and the hire and fire flags are passed through unchanged.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class EngineeringController implements ComponentController {

	private Research research;
	
	public EngineeringController(Research research) {
		this.research = research;
	}
	
	@Override
	public void doControl(Component component, Props props) {
		// props is ignored; every value comes from the Research object.
		component.setString("title", research.getCurrent().getTitle());
		component.setBoolean("hasPrevious", research.getCurrent().hasPrevious());
		component.setString("availableEngineers", "" + research.getAvailableEngineers());
		component.setString("hiredEngineers", "" + research.getHiredEngineers());
		component.setString("engineersCost", "" + research.getEngineersCost());
		component.setBoolean("canHire", research.canHire());
		component.setBoolean("canFire", research.canFire());
	}

}

/*
 * Shows the train-length limit notice only when the player, read from the "map" prop, lacks the
 * long-trains bonus.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class MenuChooseCarController implements ComponentController {

	@Override
	public void doControl(Component widget, Props props) {
		Map map = (Map)props.getObject("map");
		
		widget.setBoolean("showTrainLenghtLimit", !map.getEconomy().getPlayer().hasBonusLongTrains());
	}

}

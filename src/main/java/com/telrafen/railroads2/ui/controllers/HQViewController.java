/*
 * Fills the headquarters panel from the game's research totals and the HQ building's level,
 * formatting large values with Economy.getHumanReadableInt.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class HQViewController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent builderComponent = (BuilderComponent) component;
		
		Map map = (Map) props.getObject("map");
		// Without an HQ building the method returns and the panel is left untouched.
		if (map.getBuildings().getHq() == null) {
			return;
		}

		// The hours figure is total spending × 16 / 50, multiplied first; a spending of 1000 gives
		// 16000 / 50 = 320.
		builderComponent.setString("hours", Economy.getHumanReadableInt(map.getGame().getResearch().getTotalSpending() * 16 / 50));
		builderComponent.setString("spending", Economy.getHumanReadableInt(map.getGame().getResearch().getTotalSpending()));
		builderComponent.setString("patents", "" + map.getGame().getResearch().getPatents());
		builderComponent.setString("toys", Economy.getHumanReadableInt(map.getGame().getResearch().getToys()));
		builderComponent.setString("level", "" + map.getBuildings().getHq().getLevel());
	}

}

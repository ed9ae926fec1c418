/*
 * Writes three rating texts, for economy score, ecology percentage and engineer availability, from
 * the map held in the UI store.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class RatingsController implements ComponentController {
	
	private UI ui;

	public RatingsController(UI ui) {
		super();
		this.ui = ui;
	}

	@Override
	public void doControl(Component component, Props props) {
		// The map is fetched from the store under "map" on every pass, so a replaced map shows up
		// without rebuilding the controller.
		Map map = (Map) ui.getStore().getObject("map");

		component.setString("economyScore", Economy.getHumanReadableInt(map.getEconomy().getScore()));
		// The ecology score is rounded with PMath.round, cast to int and suffixed with "%".
		component.setString("ecologyScore", (int) PMath.round(map.getEconomy().getEcology().getScore()) + "%");
		// Shown as available over hired, so 2 free of 5 hired engineers reads "2/5".
		component.setString("researchScore", map.getGame().getResearch().getAvailableEngineers()+ "/" + map.getGame().getResearch().getHiredEngineers());
	}

}

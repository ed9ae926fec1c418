/*
 * Shows the current per-unit fuel and electricity prices from the map's economy, each followed by
 * its unit: per tonne for coal, per kL for the two diesels and per kWh for electricity.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class FuelSheetController implements ComponentController {
	private boolean built;
	private UI ui;
	private UIFactory uiFactory;

	public FuelSheetController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
	}

	@Override
	public void doControl(Component component, Props props) {
		// The map is read from props under "map", so the caller has to supply it there.
		Map map = (Map) props.getObject("map");

		component.setString("coalPrice", map.getEconomy().getFuelCoalCost() + "/t");
		component.setString("dieselPrice", map.getEconomy().getFuelDieselCost() + "/kL");
		component.setString("bioDieselPrice", map.getEconomy().getFuelBioDieselCost() + "/kL");
		component.setString("electricityPrice", map.getEconomy().getElectricityCost() + "/kWh");		
	}

}

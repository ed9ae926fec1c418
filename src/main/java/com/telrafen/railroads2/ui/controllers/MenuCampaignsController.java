/*
 * Sets purchase flags for the steam, diesel and electric packages from the app state's package
 * manager, checking each one again on every doControl call.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class MenuCampaignsController implements ComponentController {

	@Override
	public void doControl(Component c, Props props) {
		c.setBoolean("steamPurchased", AppState.getAppState().getPackageManager().isPurchased("steam"));
		c.setBoolean("dieselPurchased", AppState.getAppState().getPackageManager().isPurchased("diesel"));
		c.setBoolean("electricPurchased", AppState.getAppState().getPackageManager().isPurchased("electric"));
		
	}

}

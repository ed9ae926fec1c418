/*
 * Fills the purchase screen with the price string of every package, plain and discounted, read
 * from the application-wide package manager on each control pass.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.PackageManager;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class PurchasesController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		
		PackageManager manager = AppState.getAppState().getPackageManager();
		
		// Each price goes under the key "<package id>_price", so a package id and its display key
		// must change together; the string is stored exactly as getPrice returns it.
		component.setString("steam_pkg_price", manager.getPrice("steam_pkg"));
		component.setString("diesel_pkg_price", manager.getPrice("diesel_pkg"));
		component.setString("electric_pkg_price", manager.getPrice("electric_pkg"));
		component.setString("disc_steam_pkg_price", manager.getPrice("disc_steam_pkg"));
		component.setString("disc_diesel_pkg_price", manager.getPrice("disc_diesel_pkg"));
		component.setString("disc_electric_pkg_price", manager.getPrice("disc_electric_pkg"));
		component.setString("combo_pkg_price", manager.getPrice("combo_pkg"));
		component.setString("disc_combo_pkg_price", manager.getPrice("disc_combo_pkg"));

	}

}

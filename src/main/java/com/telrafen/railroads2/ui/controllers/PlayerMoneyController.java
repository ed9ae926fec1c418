/*
 * Shows the player's money formatted by Economy.getHumanReadableInt, coloured white when positive
 * and red otherwise.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class PlayerMoneyController implements ComponentController {

	@Override
	public void doControl(Component widget, Props props) {
		
		Map map = (Map)props.getObject("map");
		
		Player player = map.getEconomy().getPlayer();
		
		// The test is strictly greater than zero, so a balance of exactly 0 is shown in red.
		if (player.getMoney() > 0) {
			widget.setString("color", "white");	
		} else {
			widget.setString("color", "red");
		}
		widget.setString("money", Economy.getHumanReadableInt(player.getMoney()));
		
	}

}

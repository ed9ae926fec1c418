/*
 * Copies three columns of the map economy's balance sheet into a component on each control pass.
 * Each column index 0, 1 and 2 yields a period label plus cash, trains, property, loan and total
 * values. The numbers pass through Economy.getHumanReadableInt and are stored under keys ending in
 * the same index, so column 1's cash goes to "cash1".
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.BalanceSheet;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class BalanceSheetController implements ComponentController {
	public BalanceSheetController() {}
	
	public void doControl(Component c, Props p) {
		// The props must carry the game map under the key "map"; the cast throws
		// ClassCastException if another type is stored there.
		Map myMap = (Map) p.getObject("map");
		BalanceSheet bs = myMap.getEconomy().getBalanceSheet();
		
		// Column 0 is filled first, and the same six keys repeat below for columns 1 and 2, so the
		// sheet is only ever read at indices 0 to 2.
		c.setString("period0", bs.getPeriod(0));
		// The empty-string prefix makes the argument a String through concatenation, whatever type
		// the formatter returns.
		c.setString("cash0",     "" + Economy.getHumanReadableInt(bs.getCash(0)));
		c.setString("trains0",   "" + Economy.getHumanReadableInt(bs.getTrains(0)));
		c.setString("property0", "" + Economy.getHumanReadableInt(bs.getProperty(0)));
		c.setString("loan0",     "" + Economy.getHumanReadableInt(bs.getLoan(0)));
		c.setString("total0",    "" + Economy.getHumanReadableInt(bs.getTotal(0)));

		c.setString("period1", bs.getPeriod(1));
		c.setString("cash1",     "" + Economy.getHumanReadableInt(bs.getCash(1)));
		c.setString("trains1",   "" + Economy.getHumanReadableInt(bs.getTrains(1)));
		c.setString("property1", "" + Economy.getHumanReadableInt(bs.getProperty(1)));
		c.setString("loan1",     "" + Economy.getHumanReadableInt(bs.getLoan(1)));
		c.setString("total1",    "" + Economy.getHumanReadableInt(bs.getTotal(1)));

		c.setString("period2", bs.getPeriod(2));
		c.setString("cash2",     "" + Economy.getHumanReadableInt(bs.getCash(2)));
		c.setString("trains2",   "" + Economy.getHumanReadableInt(bs.getTrains(2)));
		c.setString("property2", "" + Economy.getHumanReadableInt(bs.getProperty(2)));
		c.setString("loan2",     "" + Economy.getHumanReadableInt(bs.getLoan(2)));
		c.setString("total2",    "" + Economy.getHumanReadableInt(bs.getTotal(2)));
	}
}

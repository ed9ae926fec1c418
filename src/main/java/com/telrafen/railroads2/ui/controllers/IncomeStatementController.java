/*
 * Fills an income-statement view with the figures of three periods, indexed 0, 1 and 2, read from
 * the map's economy. Each doControl call reads every figure again and writes it into the component
 * under a key made of the row name plus the period index, so the view's key names and these keys
 * must match. Money values go through Economy.getHumanReadableInt before display, while the period
 * label is passed on as the statement returns it.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class IncomeStatementController implements ComponentController{

	
	@Override
	public void doControl(Component c, Props props) {
		
		// The "map" prop must hold a Map, or this cast throws a ClassCastException.
		Map map = (Map) props.getObject("map");
		
		IncomeStatement is = map.getEconomy().getIncomeStatement();
		
		// Period 0 column; the label is set as returned, with no number formatting.
		c.setString("period0",is.getPeriod(0));
		c.setString("trainsincome0",Economy.getHumanReadableInt(is.getTrainsIncome(0)));
		c.setString("property0",""+Economy.getHumanReadableInt(is.getPropertySales(0)));
		c.setString("loan0",""+Economy.getHumanReadableInt(is.getLoanDeposit(0)));
		c.setString("runningcost0",""+Economy.getHumanReadableInt(is.getRunningCost(0)));
		c.setString("fuelcost0",""+Economy.getHumanReadableInt(is.getFuelCost(0)));
		c.setString("maintenance0",""+Economy.getHumanReadableInt(is.getMaintenance(0)));
		// Construction is one combined row: new trains plus property construction, summed before
		// formatting, so 500 and 1200 show as the formatted value of 1700.
		c.setString("construction0",""+Economy.getHumanReadableInt(is.getNewTrains(0)+is.getPropertyConstruction(0)));
		c.setString("research0",""+Economy.getHumanReadableInt(is.getResearchAndDevevelopment(0)));
		c.setString("repayment0",""+Economy.getHumanReadableInt(is.getLoanRepayment(0)));		
		// The total is read from getTotal, not added up from the rows set above.
		c.setString("total0",""+Economy.getHumanReadableInt(is.getTotal(0)));	
		
		// Period 1 column, with the same rows in the same order as period 0 and keys ending in 1.
		c.setString("period1",is.getPeriod(1));
		c.setString("trainsincome1",""+Economy.getHumanReadableInt(is.getTrainsIncome(1)));
		c.setString("property1",""+Economy.getHumanReadableInt(is.getPropertySales(1)));
		c.setString("loan1",""+Economy.getHumanReadableInt(is.getLoanDeposit(1)));
		c.setString("runningcost1",""+Economy.getHumanReadableInt(is.getRunningCost(1)));
		c.setString("fuelcost1",""+Economy.getHumanReadableInt(is.getFuelCost(1)));
		c.setString("maintenance1",""+Economy.getHumanReadableInt(is.getMaintenance(1)));
		c.setString("construction1",""+Economy.getHumanReadableInt(is.getNewTrains(1)+is.getPropertyConstruction(1)));
		c.setString("research1",""+Economy.getHumanReadableInt(is.getResearchAndDevevelopment(1)));
		c.setString("repayment1",""+Economy.getHumanReadableInt(is.getLoanRepayment(1)));		
		c.setString("total1",""+Economy.getHumanReadableInt(is.getTotal(1)));
		
		// Period 2 column, the last one this view fills; no other period of the statement is
		// shown.
		c.setString("period2",is.getPeriod(2));
		c.setString("trainsincome2",""+Economy.getHumanReadableInt(is.getTrainsIncome(2)));
		c.setString("property2",""+Economy.getHumanReadableInt(is.getPropertySales(2)));
		c.setString("loan2",""+Economy.getHumanReadableInt(is.getLoanDeposit(2)));
		c.setString("runningcost2",""+Economy.getHumanReadableInt(is.getRunningCost(2)));
		c.setString("fuelcost2",""+Economy.getHumanReadableInt(is.getFuelCost(2)));
		c.setString("maintenance2",""+Economy.getHumanReadableInt(is.getMaintenance(2)));
		c.setString("construction2",""+Economy.getHumanReadableInt(is.getNewTrains(2)+is.getPropertyConstruction(2)));
		c.setString("research2",""+Economy.getHumanReadableInt(is.getResearchAndDevevelopment(2)));
		c.setString("repayment2",""+Economy.getHumanReadableInt(is.getLoanRepayment(2)));		
		c.setString("total2",""+Economy.getHumanReadableInt(is.getTotal(2)));

	}

}

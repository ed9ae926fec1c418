/*
 * Tracks the company's cash, train value, property value and loans as four PeriodValue series, one
 * step per period, and labels periods with month names. update snapshots the current figures,
 * advances every series and the period counter, then snapshots again. save and load write and read
 * the counter and all four series under the balanceSheet key.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class BalanceSheet {
	private PeriodValue cash;
	private PeriodValue trains;
	private PeriodValue property;
	private PeriodValue loan;
	private int period;
	
	/**
	 * Month names at indexes 0 to 11, looked up by getPeriod.
	 */
	private ArrayObject months;
	
	public BalanceSheet() {
		months = new ArrayObject();
		months.add("January");
		months.add("February");
		months.add("March");
		months.add("April");
		months.add("May");
		months.add("June");
		months.add("July");
		months.add("August");
		months.add("September");
		months.add("October");
		months.add("November");
		months.add("December");
	
		clear();
	}
	
	public void clear() {
		cash = new PeriodValue();
		trains = new PeriodValue();
		property = new PeriodValue();
		loan = new PeriodValue();
		period = 0;
	}
	
	public void save(PJson json) {
		PJson data = new PJson();
		data.putInt("period", period);
		cash.save(data, "cash");
		trains.save(data, "trains");
		property.save(data, "property");
		loan.save(data, "loan");
		json.putObject("balanceSheet", data);
	}
	
	/**
	 * Assumes the balanceSheet object exists. The four series must already exist, and clear
	 * creates them in the constructor.
	 */
	public void load(PJson json) {
		PJson data = json.getObject("balanceSheet");

		period = data.getInt("period");
		cash.load(data, "cash");
		trains.load(data, "trains");
		property.load(data, "property");
		loan.load(data, "loan");
	}
	
	/**
	 * Maps column offset i to a month two steps behind period + i. floorMod keeps the index in
	 * 0..11 even when the sum is negative: period 0 and i 0 give index 10, November.
	 */
	public String getPeriod(int i) {
		return (String)months.get(PMath.floorMod(period + i - 2, 12));
	}
	
	public float getCash(int i) {
		return cash.getValue(i);
	}
	
	public float getTrains(int i) {
		return trains.getValue(i);
	}
	
	public float getProperty(int i) {
		return property.getValue(i);
	}
	
	public float getLoan(int i) {
		return loan.getValue(i);
	}
	
	/**
	 * Net worth for column i: cash, trains and property minus loans.
	 */
	public float getTotal(int i) {
		return getCash(i) + getTrains(i) + getProperty(i) - loan.getValue(i);
	}
	
	/**
	 * Writes current figures into each series; property is the sum of the railway, building and
	 * power grid values.
	 */
	public void set(Player player, Loans loans, Trains trains, Railways railway, Buildings buildings, PowerGrid powerGrid) {
		cash.set(player.getMoney());
		
		this.trains.set(trains.getTrainsValue());
		
		property.set(
			railway.getPropertyValue() +
			buildings.getPropertyValue() +
			powerGrid.getPropertyValue()
			);
		
		loan.set(loans.getLoans());
	}
	
	/**
	 * The first set records figures for the period being closed before each series advances. The
	 * second set writes current figures into the period that follows.
	 */
	public void update(Player player, Loans loans, Trains trains, Railways railway, Buildings buildings, PowerGrid powerGrid) {
		set(player, loans, trains, railway, buildings, powerGrid);
		
		cash.update();
		this.trains.update();
		property.update();
		loan.update();
		
		period++;
		
		set(player, loans, trains, railway, buildings, powerGrid);
	}
}

/*
 * Loads from the station's warehouse one car per call. The first car whose loadFromWarehouse
 * returns true ends the call with true, so later cars wait for the next call; false means no car
 * loaded, which finishes the action.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ScheduleActionLoadFromWarehouse implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionLoadFromWarehouse(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		
		// Try to load from stockpile
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			
			Car car = train.getCar(i);
			
			if (car.loadFromWarehouse(station, train)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public String getText() {
		return "Load from warehouse";
	}

	@Override
	public String getType() {
		return "loadfromwarehouse";
	}

}

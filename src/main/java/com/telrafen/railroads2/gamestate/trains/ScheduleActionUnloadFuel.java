/*
 * Unloads fuel from the train through Car.unloadFuel. The first car reporting progress ends the
 * call with true; false means no car unloaded any fuel, so the action is finished.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ScheduleActionUnloadFuel implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionUnloadFuel(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		// Try to unload fuel.
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			Car car = train.getCar(i);
			
			if (car.unloadFuel(station, economy, train)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public String getText() {
		return "Unload to FuelDepot";
	}

	@Override
	public String getType() {
		return "unloadfuel";
	}
}

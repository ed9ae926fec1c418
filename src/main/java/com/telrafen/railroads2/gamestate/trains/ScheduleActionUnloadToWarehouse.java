/*
 * Unloads cargo into the station's warehouse one car per call. The first car whose
 * unloadToWarehouse returns true ends the call with true; false means no car unloaded, so the
 * action is finished.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ScheduleActionUnloadToWarehouse implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionUnloadToWarehouse(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		// Try to unload to stockpile
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			Car car = train.getCar(i);
			
			if (car.unloadToWarehouse(station, economy, train)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public String getText() {
		return "Unload to warehouse";
	}

	@Override
	public String getType() {
		return "unloadtowarehouse";
	}
}

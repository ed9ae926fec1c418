/*
 * Refuels the train through the station's refueler and passes on refuel's result as the
 * in-progress flag.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ScheduleActionRefuel implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionRefuel(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		
		// Try to refuel the train
		
		if (station == null || station.getRefueler() == null) {
			return false;
		}
		
		return station.getRefueler().refuel(train);
	}

	@Override
	public String getText() {
		return "Refuel";
	}

	@Override
	public String getType() {
		return "refuel";
	}
}

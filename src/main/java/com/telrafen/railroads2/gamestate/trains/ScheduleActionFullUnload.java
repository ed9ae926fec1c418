package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

/**
 * Keeps the train waiting while any car unloads or stays full at a station it can unload to. Only
 * the first car that matches counts for each call.
 */
public class ScheduleActionFullUnload implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionFullUnload(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {

		// We try to unload any cars that can be unloaded here
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			
			Car car = train.getCar(i);
			
			if (car.unloadToStation(station, economy, train, true)) {
				// We unloaded some merchandise, action in progress.
				return true;
			}
			
			if (car.canUnload(station) && car.isFull()) {
				
				// Nothing unloaded, but the car can unload here and is
				// still full: keep waiting.
				
				return true;
			}
		}

		return false;
	}

	@Override
	public String getText() {
		return "Full unload";
	}

	@Override
	public String getType() {
		return "fullunload";
	}
}

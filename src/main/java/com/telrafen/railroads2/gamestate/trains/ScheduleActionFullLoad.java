package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

/**
 * Keeps the train waiting while any car loads or stays empty at a station it can load from. The
 * first car that qualifies ends the check for this call.
 */
public class ScheduleActionFullLoad implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionFullLoad(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		
		// We try to load any cars that can be loaded here
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			
			Car car = train.getCar(i);
			
			if (car.loadFromStation(economy, station, train)) {
				// We loaded some merchandise, action in progress.
				return true;
			}
			
			if (car.canLoad(station) && car.isEmpty()) {
				
				// Nothing loaded, but the car can load here and is still
				// empty: keep waiting.
				
				return true;
			}
		}

		return false;
	}

	@Override
	public String getText() {
		return "Full load";
	}

	@Override
	public String getType() {
		return "fullload";
	}
}

/*
 * Each call unloads through the first car whose unloadToStation reports progress. Loading is tried
 * only when no car unloads, and false comes back once neither step makes progress. The flag passed
 * to unloadToStation is false here, where the full-unload action passes true.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ScheduleActionLoadUnload implements ScheduleAction {
	
	private int num;
	
	public ScheduleActionLoadUnload(int num) {
		this.num = num;
	}
	
	@Override
	public int getNum() {
		return num;
	}
	
	@Override
	public boolean doAction(Train train, Economy economy, BuildingStation station) {
		
		// Unload first
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			if (train.getCar(i).unloadToStation(station, economy, train, false)) {
				return true;
			}
		}
		
		// Then load
		
		for (int i = 0; i < train.getCarsNb(); ++i) {
			if (train.getCar(i).loadFromStation(economy, station, train)) {
				return true;
			}
		}
	
		return false;
	}

	@Override
	public String getText() {
		return "Load / unload";
	}

	@Override
	public String getType() {
		return "loadunload";
	}
}

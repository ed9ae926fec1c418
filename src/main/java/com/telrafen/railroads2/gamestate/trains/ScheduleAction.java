/*
 * Contract for a step a train performs at a station; in the shown actions, doAction returns true
 * while work continues and false once done.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;

public interface ScheduleAction {
	
	public String getText();
	public String getType();
	
	public int getNum();
	
	public boolean doAction(Train train, Economy economy, BuildingStation station);
}

/*
 * Maps a type string, as returned by the actions' getType, to a new action holding num. Any
 * unmatched string, "loadunload" included, yields ScheduleActionLoadUnload, and action must be
 * non-null because equals is called on it.
 */
package com.telrafen.railroads2.gamestate.trains;

public class ScheduleActionFactory {

	public static ScheduleAction make(String action, int num) {
		if (action.equals("fullload")) {
			return new ScheduleActionFullLoad(num);
		} else if (action.equals("fullunload")) {
			return new ScheduleActionFullUnload(num);
		} else if (action.equals("unloadtowarehouse")) {
			return new ScheduleActionUnloadToWarehouse(num);
		} else if (action.equals("loadfromwarehouse")) {
			return new ScheduleActionLoadFromWarehouse(num);
		} else if (action.equals("refuel")) {
			return new ScheduleActionRefuel(num);
		} else if (action.equals("unloadfuel")) {
			return new ScheduleActionUnloadFuel(num);
		} else {
			return new ScheduleActionLoadUnload(num);
		}
	}
}

/*
 * Goal met once a city building has had power for more than 20 checks in a row. isChecked advances
 * or resets a counter, and getDynamicText reads that counter. The counter is not saved, so a
 * reloaded goal starts again from zero.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalPower implements ChallengeGoal {

	private BuildingCity building;
	
	private String text;
	private int count;
	
	public ChallengeGoalPower(BuildingCity building) {

		this.building = building;
		this.text = "*" + building.getName() + "* must have power [power]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		if (count > 20) {
			return "(powered)"; 
		}
		else {
			return "(unpowered)";
		}
	}

	@Override
	public boolean isChecked() {
		
		if (building.hasPower()) {
			// Any unpowered check resets the run, so the 21st powered call in a row is the first
			// to return true.
			count++;
		}
		else {
			count = 0;
		}
		
		return count > 20;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "power");
		json.putString("building", building.getUUID());
	}

	public static ChallengeGoalPower load(Buildings buildings, PJson json) {
		
		// The saved UUID must resolve to a building with a city part, since getBuildingCity's
		// result is passed straight to the constructor.
		return new ChallengeGoalPower(buildings.getBuildingByUUID(json.getString("building")).getBuildingCity());
	}
	
	@Override
	public boolean isFailed() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}
}

/*
 * Goal met when every city building has an economy rating of at least 0.66. isChecked recounts the
 * cities and the happy ones on each call and keeps both counts. getDynamicText shows those counts,
 * so the tally it displays is from the last check. save writes only a type tag, since load
 * rebuilds the goal from the buildings alone.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingEconomy;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalHappiness implements ChallengeGoal {

	private Buildings buildings;

	private String text;
	private int count;
	private int total;
	
	public ChallengeGoalHappiness(Buildings buildings) {

		this.buildings = buildings;
		this.text = "All cities must be happy [happyface]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + count + "/" + total + ") cities are happy)"; 
	}

	@Override
	public boolean isChecked() {

		// The counts are reset on each call so they describe only the current buildings.
		count = 0;
		total = 0;
		
		for (int i=0; i<buildings.getBuildingsNb(); i++) {

			Building b = buildings.getBuilding(i);
			
			if (b.getBuildingCity() != null) {
				BuildingEconomy economy = b.getBuildingEconomy();
				total++;
				
				if (economy.getRating() >= 0.66f) {
					count++;
				}
			}
		}
		
		// With no city buildings, total stays 0 and the goal is unmet. With 3 of 4 cities happy,
		// it returns false.
		return total > 0 && count == total;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "happy");
	}
	
	public static ChallengeGoalHappiness load(Buildings buildings, PJson json) {
		
		return new ChallengeGoalHappiness(buildings);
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

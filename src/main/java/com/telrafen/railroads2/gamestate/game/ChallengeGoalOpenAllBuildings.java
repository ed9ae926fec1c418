/*
 * Goal met when every industry building that has opening conditions has achieved them. isChecked
 * recounts both totals on each call and stores them for getDynamicText. Nothing is saved.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalOpenAllBuildings implements ChallengeGoal {

	private Buildings buildings; 

	private String text;

	private int nbOpen;
	private int nbMax;
	
	public ChallengeGoalOpenAllBuildings(Buildings buildings) {

		this.buildings = buildings;
		
		this.text = "Open all buildings[hatsmall]";
		
		// Until the first isChecked, the progress text reads (0/1000).
		nbMax = 1000;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + nbOpen + "/" + nbMax + ")"; 
	}

	@Override
	public boolean isChecked() {
		
		nbOpen = 0;
		nbMax = 0;
		for (int i=0; i<buildings.getBuildingsNb(); i++) {
			Building b = buildings.getBuilding(i);
			BuildingIndustry factory = b.getBuildingIndustry();
			
			if (factory != null) {
				// Buildings with no industry part are skipped, and so are industries with no
				// conditions. Neither is counted toward the maximum.
				if (factory.getConditions().getConditionsNb() > 0) {
					nbMax++;
					if (factory.getConditions().isAchieved()) {
						nbOpen++;
					}
				}
			}
		}
		
		// With no industries that have conditions, both counts are 0, and 0 >= 0 makes the goal
		// met.
		return nbOpen >= nbMax;
	}


	@Override
	public void save(PJson json) {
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

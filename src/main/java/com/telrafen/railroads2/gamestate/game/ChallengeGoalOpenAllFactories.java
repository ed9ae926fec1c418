/*
 * Goal met when every industry building that has opening conditions has achieved them. isChecked
 * recounts the open and total counts on each call and stores them. getDynamicText shows the stored
 * counts, so it lags until a check has run.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalOpenAllFactories implements ChallengeGoal {

	private Buildings buildings; 

	private String text;

	private int nbOpen;
	private int nbMax;
	
	public ChallengeGoalOpenAllFactories(Buildings buildings) {

		this.buildings = buildings;
		
		this.text = "Open all factories[hatsmall]";
		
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
				// Only industries with at least one condition count toward the maximum. Buildings
				// without an industry part are skipped.
				if (factory.getConditions().getConditionsNb() > 0) {
					nbMax++;
					if (factory.getConditions().isAchieved()) {
						nbOpen++;
					}
				}
			}
		}
		
		// With zero qualifying industries, 0 >= 0 holds and the goal is met.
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

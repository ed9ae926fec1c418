/*
 * Goal met while the one industry building it holds reports its production as OK. The result of
 * each check is cached for the progress text. Nothing is saved.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;

public class ChallengeGoalRunAllCoinFarms implements ChallengeGoal {

	private BuildingIndustry building;

	private String text;
	private boolean operational;
	
	public ChallengeGoalRunAllCoinFarms(BuildingIndustry building) {

		this.building = building;
		
		this.text = "*Coalcoin Farm* must be operational [coalcoin]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		
		if (operational) {
			return "(working)"; 
		}
		else {
			return "(not working)";
		}
	}

	@Override
	public boolean isChecked() {
		
		// The cached flag drives getDynamicText, which shows not working until the first check
		// runs.
		operational = building.isProductionOK();
		
		return operational;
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

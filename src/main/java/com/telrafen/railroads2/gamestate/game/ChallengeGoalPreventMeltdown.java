/*
 * Goal on one reactor plant that is checked while the plant is neither melted nor in meltdown. It
 * fails once the plant has melted, or when it is closed while no meltdown is going on.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;

public class ChallengeGoalPreventMeltdown implements ChallengeGoal {

	private BuildingIndustry plant;
	private int level;

	private String text;
	
	public ChallengeGoalPreventMeltdown(BuildingIndustry plant) {

		this.plant = plant;
		this.level = level;
		
		this.text = "Prevent a reactor nuclear meltdown [nuclear]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return ""; 
	}

	@Override
	public boolean isChecked() {
		return !plant.isMelted() && !plant.isMeltdown();
	}

	@Override
	public boolean isFailed() {
		// A closed plant counts as failed only while no meltdown is in progress. A plant closed
		// during a meltdown is not yet failed.
		return plant.isMelted() || (!plant.isMeltdown() && plant.isClosed());
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public void save(PJson json) {
	}

}

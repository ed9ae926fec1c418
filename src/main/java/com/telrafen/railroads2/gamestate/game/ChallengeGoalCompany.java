/*
 * Goal met once the economy's company score reaches a threshold; the progress text shows the
 * current score.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Economy;

public class ChallengeGoalCompany implements ChallengeGoal {

	private String text;
	private Economy economy;
	private int value;
	
	public ChallengeGoalCompany(Economy economy, int value) {
		this.economy = economy;
		this.value = value;
		
		text = "Company Score of  " + value + " [hat]";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(current is "+economy.getScore()+")";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isChecked() {
		return economy.getScore() >= value;
	}
	
	@Override
	public boolean isFailed() {
		return false;
	}
	
	/**
	 * Only the type is written; the threshold is not stored.
	 */
	@Override
	public void save(PJson json) {
		json.putString("type", "company");
	}
	
	/**
	 * Rebuilds the goal with the fixed threshold 50000, since the saved object holds only the
	 * type.
	 */
	public static ChallengeGoalCompany load(Economy economy) {
		return new ChallengeGoalCompany(economy, 50000);
	}
}

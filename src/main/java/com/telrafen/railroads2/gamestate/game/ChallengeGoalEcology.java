/*
 * Goal met once the ecology score reaches a target percentage. save writes the target and load
 * reads it back from the same key, so the goal round-trips.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Ecology;

public class ChallengeGoalEcology implements ChallengeGoal {

	private String text;
	private Ecology ecology;
	private int value;
	
	public ChallengeGoalEcology(Ecology ecology, int value) {
		this.ecology = ecology;
		this.value = value;
		
		text = "Ecology Score of  " + value + "% [leaf]";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(current is "+ecology.getScore()+"%)";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isChecked() {
		// Met at or above the target: a value of 60 is checked by a score of 60 or more.
		return ecology.getScore() >= value;
	}
	
	@Override
	public boolean isFailed() {
		return false;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "ecology");
		json.putInt("value", value);
	}
	
	public static ChallengeGoalEcology load(Ecology ecology, PJson json) {
		int v = json.getInt("value");
		return new ChallengeGoalEcology(ecology, v);
	}
}

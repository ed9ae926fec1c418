/*
 * Goal for free play that is never checked or failed. It is the only goal in this package whose
 * isHidden returns true, so it carries text but no completion condition.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;

public class ChallengeGoalTycoon implements ChallengeGoal {

	private String text;
	
	public ChallengeGoalTycoon() {
		this.text = "Build your *sandbox railroads* as you please.";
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
		return false;
	}

	@Override
	public boolean isFailed() {
		return false;
	}
	
	@Override
	public boolean isHidden() {
		return true;
	}
	

	@Override
	public void save(PJson json) {
	}
}

/*
 * Goal with fixed instruction text that is never checked, failed or hidden. It therefore never
 * completes through isChecked, and save writes nothing.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;

public class ChallengeGoalTutorial implements ChallengeGoal {

	private String text;
	
	public ChallengeGoalTutorial() {
		this.text = "Follow my instructions.";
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
		return false;
	}

	@Override
	public void save(PJson json) {
	}
}

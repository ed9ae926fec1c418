/*
 * Goal met when the headquarters building reaches a target level. The check and the progress text
 * both guard against a missing headquarters, returning false or an empty string in that case.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalHeadquarters implements ChallengeGoal {

	private Buildings buildings;
	private int value;
	
	private String text;
	
	public ChallengeGoalHeadquarters(Buildings buildings, int value) {

		this.buildings = buildings;
		this.value = value;
		this.text = "Level up *Headquarters* to level " + value + " [up]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {

		if (buildings.getHq() == null) {
			return "";
		}
		
		return "(current level" + buildings.getHq().getLevel() + ")"; 
	}

	@Override
	public boolean isChecked() {

		if (buildings.getHq() == null) {
			return false;
		}

		return buildings.getHq().getLevel() >= value;
	}

	@Override
	public void save(PJson json) {
		json.putString("type", "hq");
	}
	
	public static ChallengeGoalHeadquarters load(Buildings buildings) {
		
		// Only the type tag is saved, so load always rebuilds the goal with a target of 4,
		// whatever value was first passed in.
		return new ChallengeGoalHeadquarters(buildings, 4);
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

/*
 * Goal met when every train uses electricity, checked live against the trains list each time it is
 * asked.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class ChallengeGoalElectricity implements ChallengeGoal {

	private String text;
	private Trains trains;
	
	public ChallengeGoalElectricity(Trains trains) {
		this.trains = trains;
		
		text = "Use only *electric trains* [power]";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {

		if (isChecked()) {
			return "(all trains are electric)";
		}
		else return "(not all trains are electric)";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	/**
	 * With no trains the loop never runs, and the goal counts as met.
	 */
	@Override
	public boolean isChecked() {
		
		for (int i=0; i<trains.getTrainsNb(); i++) {
			
			if (!trains.getTrain(i).useElectricity()) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean isFailed() {
		return false;
	}

	/**
	 * Writes nothing; the goal holds no state beyond the trains reference.
	 */
	@Override
	public void save(PJson json) {
	}
}

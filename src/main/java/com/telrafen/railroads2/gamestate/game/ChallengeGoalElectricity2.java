/*
 * Goal met when at least a target number of trains use electricity.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class ChallengeGoalElectricity2 implements ChallengeGoal {

	private String text;
	private Trains trains;
	
	private int target;
	/**
	 * Set only by isChecked, which recounts from zero on each call. getDynamicText shows the last
	 * count, so it reads 0 until isChecked has run.
	 */
	private int count;
	
	public ChallengeGoalElectricity2(Trains trains, int target) {
		this.trains = trains;
		this.target = target;
		
		text = "Use at least " + target + " *electric trains* [power]";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + count + "/" + target + ")";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isChecked() {
		
		count = 0;
		
		for (int i=0; i<trains.getTrainsNb(); i++) {
			
			if (trains.getTrain(i).useElectricity()) {
				count++;
			}
		}
		
		// Example: three electric trains with a target of 2 give a count of 3 and true.
		return count >= target;
	}

	@Override
	public boolean isFailed() {
		return false;
	}

	@Override
	public void save(PJson json) {

	}
}

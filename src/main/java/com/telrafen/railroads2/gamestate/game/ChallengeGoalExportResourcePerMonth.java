/*
 * Goal met once the resource's best monthly export count reaches the target; both the label and
 * the progress line draw on the Resource.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Resource;

public class ChallengeGoalExportResourcePerMonth implements ChallengeGoal {

	private String text;
	private Resource resource;
	private int value;
	
	public ChallengeGoalExportResourcePerMonth(Resource resource, int value) {
		this.resource = resource;
		this.value = value;
		
		text = "Export " + value + " cars of *" + resource.getName() + "* [" + resource.getType() + "] per month at the airport";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(best is "+resource.getBestExportedPerMonth()+")";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isChecked() {
		// Uses the best month the Resource reports rather than a current figure.
		return resource.getBestExportedPerMonth() >= value;
	}

	@Override
	public boolean isFailed() {
		return false;
	}

	/**
	 * Writes nothing to the JSON.
	 */
	@Override
	public void save(PJson json) {
	}
}

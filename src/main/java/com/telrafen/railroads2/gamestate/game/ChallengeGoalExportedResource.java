/*
 * Export goal that is met once one consumer has taken in a target number of cars. The building is
 * used only for its name in the goal text and is not kept. Progress and completion both read the
 * consumer's consumed count on every call, so nothing here caches progress.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Resource;

public class ChallengeGoalExportedResource implements ChallengeGoal {

	private Resource resource;
	private Consumer consumer;
	private int value;

	private String text;
	
	public ChallengeGoalExportedResource(Resource resource, Building building, Consumer consumer, int value) {

		this.resource = resource;
		this.consumer = consumer;
		this.value = value;
		this.text = "Export " + value + " cars of *" + resource.getName() + "*[" + resource.getType() + "]to " + building.getName();
	}
	
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + consumer.getConsumed() + "/" + value + ")"; 
	}

	@Override
	public boolean isChecked() {
		// Met at or above the target, e.g. 50 consumed against a value of 50 passes.
		return consumer.getConsumed() >= value;
	}

	@Override
	public boolean isFailed() {
		return false;
	}
	
	@Override
	public void save(PJson json) {
	}

	@Override
	public boolean isHidden() {
		return false;
	}
}

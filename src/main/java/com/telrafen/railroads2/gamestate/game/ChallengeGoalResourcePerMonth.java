/*
 * Goal met when the resource's best monthly delivery count reaches a target. save and load follow
 * the same type-plus-value scheme as the cumulative resource goal, under the resourcemonth tag.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;

public class ChallengeGoalResourcePerMonth implements ChallengeGoal {

	private Resource resource;
	private int value;

	private String text;
	
	public ChallengeGoalResourcePerMonth(Resource resource, int value) {

		this.resource = resource;
		this.value = value;
		this.text = "Transport " + value + " cars of *" + resource.getName() + "* [" + resource.getType() + "] per month";
	}
	
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(best is " + resource.getBestDeliveredPerMonth() + ")"; 
	}

	@Override
	public boolean isChecked() {
		// Reads the best month rather than a running total, e.g. a best of 30 meets a target of
		// 25.
		return resource.getBestDeliveredPerMonth() >= value;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "resourcemonth");
		json.putString("resource", resource.getType());
		json.putInt("value", value);
	}
	
	public static ChallengeGoalResourcePerMonth load(ResourceManager resourceManager, PJson json) {
		
		// The resource is resolved by its saved type through the resource manager.
		return new ChallengeGoalResourcePerMonth(resourceManager.getResource(json.getString("resource")), json.getInt("value"));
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

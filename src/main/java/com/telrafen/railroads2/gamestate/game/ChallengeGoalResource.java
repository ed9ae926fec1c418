/*
 * Goal met when the resource's total delivered count reaches a target. save stores the resource by
 * its type string together with the target. load looks the resource up again through the resource
 * manager by that type, so the goal reads live delivery totals after a reload.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;

public class ChallengeGoalResource implements ChallengeGoal {

	private Resource resource;
	private int value;

	private String text;
	
	public ChallengeGoalResource(Resource resource, int value) {

		this.resource = resource;
		this.value = value;
		this.text = "Transport " + value + " cars of *" + resource.getName() + "* [" + resource.getType() + "]";
	}
	
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + resource.getDelivered() + "/" + value + ")"; 
	}

	@Override
	public boolean isChecked() {
		// Progress is cumulative: 100 delivered against a value of 100 completes the goal.
		return resource.getDelivered() >= value;
	}
	
	@Override
	public void save(PJson json) {
		json.putString("type", "resource");
		// The type string is the key that load passes to getResource to find the same resource
		// again.
		json.putString("resource", resource.getType());
		json.putInt("value", value);
	}
	
	public static ChallengeGoalResource load(ResourceManager resourceManager, PJson json) {
		
		return new ChallengeGoalResource(resourceManager.getResource(json.getString("resource")), json.getInt("value"));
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

/*
 * Nuclear meltdown condition that is its own demander for water, which the constructor looks up in
 * the ResourceManager. Each stock increase is passed on to the industry building through
 * incMeltdownWater. isAchieved is constant false, so a building holding this condition never has
 * all of its conditions achieved, and it is not a reopening condition. Only the type is saved, and
 * load just restores the fixed label.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionMeltdown implements Demander, BuildingCondition {
	
	private String text;
	private ResourceManager resourceManager;
	private Resource resource;
	private BuildingIndustry building;
	private int need;
	
	public BuildingConditionMeltdown(
		BuildingIndustry building, ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		this.text = "Prevent nuclear meltdown";
		this.building = building;
		resource = resourceManager.getResource("water");
		need = 200;
	}

	/**
	 * The delivered water is counted on the industry building, while getStock and getMaxStock here
	 * stay at 0. The need field counts down from 200.
	 */
	public void increaseStock() {
		building.incMeltdownWater();
		need --;
	}

	public Resource getResource() {
		return resource;
	}
	
	public void save(PJson conditionJson) {
		conditionJson.putString("type", "meltdown");
	}

	public void load(PJson conditionJson) {
		text = "Prevent nuclear meltdown";
	}

	public boolean isAchieved() {
		return false;
	}
	
	public void deliver() {
	}

	public String getText() {
		return text;
	}

	public void setLevel(int level) {}

	public int getLevel() {
		return 1;
	}

	public int getEnableLevel() {
		return 1;
	}

	public String getType() {
		return "meltdown";
	}


	public String getIcon() {
		return "nuclear";
	}

	public int getStock() {
		return 0;
	}

	public int getMaxStock() {
		return 0;
	}

	/**
	 * isEnable is constant true, unlike the resource condition, which stops demanding at current <
	 * quantity.
	 */
	public boolean isEnable() {
		return true;
	}

	public Demander getDemander() {
		return this;
	}

	public boolean isReopeningCondition() {
		return false;
	}

	public String getDynamicText() {
		return "";
	}

	public Supplier getSupplier() {
		return null;
	}
}

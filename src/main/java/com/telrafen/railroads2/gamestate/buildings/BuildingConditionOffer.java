/*
 * Condition that requires a number of cars of a resource to be taken away from a building, acting
 * as that building's supplier for the resource. current holds the cars still to remove:
 * decreaseStock lowers it as cars leave, deliver raises it, and the condition is achieved at zero
 * or below. The resource, quantity and current are set only by load, so getIcon, getText and save
 * need load to have run first.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionOffer implements Supplier, BuildingCondition {
	
	private Resource resource;
	private ResourceManager resourceManager;
	private String text;
	private int quantity;
	private int current;
	private Building building;

	public BuildingConditionOffer(ResourceManager resourceManager, Building building) {
		this.resourceManager = resourceManager;
		this.text = "";
		this.building = building;
	}

	public Resource getResource() {
		return resource;
	}
	
	public void decreaseStock() {
		current --;
	}

	public String getIcon() {
		return resource.getType();
	}

	public int getStock() {
		return current;
	}

	public int getMaxStock() {
		return quantity;
	}

	/**
	 * Supply stops once nothing is left to remove. With quantity 50 and current 0, the condition
	 * is both disabled and achieved.
	 */
	public boolean isEnable() {
		return current > 0;
	}

	public void save(PJson conditionJson) {
		conditionJson.putString("type", "offer");
		conditionJson.putString("resource", resource.getType());
		conditionJson.putInt("quantity", quantity);
		conditionJson.putInt("current", current);
	}

	public void load(PJson conditionJson) {
		resource = resourceManager.getResource(conditionJson.getString("resource"));
		quantity = conditionJson.getInt("quantity");
		current = conditionJson.getInt("current");
		// The label uses the saved quantity, not current, so it stays fixed while getDynamicText
		// shows progress such as (12/50).
		text = "Remove " + quantity + " cars of *" + resource.getName() + "* ["+getIcon()+"]";
	}

	public boolean isAchieved() {
		return current <= 0;
	}
	
	public void deliver() {
		current ++;
	}

	public String getText() {
		// The building name is read at each call, so the label follows a renamed building.
		return text + " from *" + building.getName() + "*";
	}
	
	public boolean isUsedInServiceRating() {
		return false;
	}

	public void setLevel(int level) {}

	public int getLevel() {
		return 1;
	}

	public int getEnableLevel() {
		return 1;
	}

	public String getType() {
		return "offer";
	}

	public String getDynamicText() {
		return "(" + current + "/" + quantity + ")";
	}

	public Demander getDemander() {
		return null;
	}

	public boolean isReopeningCondition() {
		return true;
	}

	public Supplier getSupplier() {
		return this;
	}
}

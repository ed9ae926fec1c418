/*
 * Scrap condition that is a building's supplier for a resource, counting down from a full stock.
 * The constructor starts current at quantity, which is 50. decreaseStock removes one per car
 * taken, deliver adds one back, and isEnable is constant true. isAchieved is constant false and it
 * is not a reopening condition, so it never lets BuildingConditions report all conditions met.
 * save and load round-trip resource, quantity and current.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionScrap implements Supplier, BuildingCondition {
	
	private Resource resource;
	private ResourceManager resourceManager;
	private String text;
	private int quantity;
	private int current;
	private Building building;

	public BuildingConditionScrap(ResourceManager resourceManager, Resource resource, Building building) {
		this.resourceManager = resourceManager;
		this.quantity = 50;
		this.resource = resource;
		// Starting full means getDynamicText shows (50/50) before any car is taken and (49/50)
		// after one decreaseStock.
		this.current = quantity;
		
		
		text = "Scrap " + quantity + " cars of *" + resource.getName() + "* ["+getIcon()+"]";
		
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

	public boolean isEnable() {
		return true;
	}

	public void save(PJson conditionJson) {
		conditionJson.putString("type", "scrap");
		conditionJson.putString("resource", resource.getType());
		conditionJson.putInt("quantity", quantity);
		conditionJson.putInt("current", current);
	}

	public void load(PJson conditionJson) {
		// The saved resource replaces the one passed to the constructor, which
		// BuildingConditions.load sets to steel.
		resource = resourceManager.getResource(conditionJson.getString("resource"));
		quantity = conditionJson.getInt("quantity");
		current = conditionJson.getInt("current");
		text = "Scrap " + quantity + " cars of *" + resource.getName() + "* ["+getIcon()+"]";
	}

	public boolean isAchieved() {
		return false;
	}
	
	public void deliver() {
		current ++;
	}

	public String getText() {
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
		return "scrap";
	}

	public String getDynamicText() {
		return "(" + current + "/" + quantity + ")";
	}

	public Demander getDemander() {
		return null;
	}

	public boolean isReopeningCondition() {
		return false;
	}

	public Supplier getSupplier() {
		return this;
	}
}

/*
 * Condition that requires a number of cars of a resource to be delivered to a building, acting as
 * that building's demander for it. current counts the cars received, and increaseStock and deliver
 * each add one. isEnable keeps demand open while current is below quantity, and the condition is
 * achieved at current >= quantity. One built from a resource wants 50 cars starting from 0. One
 * built with a null resource, as BuildingConditions.load does, takes its resource, quantity and
 * current from load.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionResource implements Demander, BuildingCondition {
	
	private Resource resource;
	private ResourceManager resourceManager;
	private String text;
	private int quantity;
	private int current;
	private Building building;

	public BuildingConditionResource(ResourceManager resourceManager, Building building, Resource originalResource) {
		this.resourceManager = resourceManager;
		this.text = "";
		this.building = building;
		// With a null resource, resource stays unset and the label stays empty until load fills
		// them in.
		if(originalResource != null) {
			quantity = 50;
			resource = originalResource;
			
			text = "Deliver " + quantity + " cars of *" + resource.getName() + "* ["+getIcon()+"]";
		}
	}

	public String getIcon() {
		return resource.getType();
	}

	public Resource getResource() {
		return resource;
	}

	public int getStock() {
		return current;
	}

	public int getMaxStock() {
		return quantity;
	}

	public void increaseStock() {
		current ++;
	}

	public boolean isEnable() {
		// With quantity 50, the 50th car takes current to 50, which both closes demand and
		// achieves the condition.
		return current < quantity;
	}

	public void save(PJson conditionJson) {
		conditionJson.putString("type", "resource");
		conditionJson.putString("resource", resource.getType());
		conditionJson.putInt("quantity", quantity);
		conditionJson.putInt("current", current);
	}

	public void load(PJson conditionJson) {
		resource = resourceManager.getResource(conditionJson.getString("resource"));
		quantity = conditionJson.getInt("quantity");
		current = conditionJson.getInt("current");
		text = "Deliver " + quantity + " cars of *" + resource.getName() + "* ["+getIcon()+"]";
	}

	public boolean isAchieved() {
		return current >= quantity;
	}
	
	public void deliver() {
		current ++;
	}

	public String getText() {
		// The building name is appended at each call, after the fixed "Deliver ... cars of" part.
		return text + " to *" + building.getName() + "*";
	}

	public void setLevel(int level) {}

	public int getLevel() {
		return 1;
	}

	public int getEnableLevel() {
		return 1;
	}

	public String getType() {
		return "resource";
	}

	public String getDynamicText() {
		return "(" + current + "/" + quantity + ")";
	}

	public Demander getDemander() {
		return this;
	}

	public boolean isReopeningCondition() {
		return true;
	}

	public Supplier getSupplier() {
		return null;
	}
}

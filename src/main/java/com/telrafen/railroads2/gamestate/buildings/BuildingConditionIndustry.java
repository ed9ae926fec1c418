/*
 * Condition that is met while a referenced industry building stays open. Only that building's UUID
 * is stored, and save and load round-trip it. The UUID is resolved through Buildings on first use
 * and the industry found is cached. The condition offers no demander or supplier, so
 * BuildingConditions lists it only among conditions, and it counts toward reopening.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionIndustry implements BuildingCondition {
	
	private String text;
	private String uuid;
	private BuildingIndustry buildingIndustry;
	private Buildings buildings;
	private int level;
	
	public BuildingConditionIndustry(Buildings buildings) {
		this.buildings = buildings;
		this.text = "";
	}
	
	public void save(PJson conditionJson) {
		conditionJson.putString("type", "industry");
		conditionJson.putString("uuid", uuid);
	}

	public void load(PJson conditionJson) {
		uuid = conditionJson.getString("uuid");
	}

	public boolean isAchieved() {
		// The lookup runs only while nothing is cached, so after a load the first isAchieved call
		// resolves the UUID. A building with no industry leaves the cache null and the condition
		// unmet.
		if(buildingIndustry == null)
			buildingIndustry = buildings.getBuildingByUUID(uuid).getBuildingIndustry();
		
		if(buildingIndustry != null)
			return !buildingIndustry.isClosed();
		else
			return false;
	}

	public Demander getDemander() {
		return null;
	}

	public Supplier getSupplier() {
		return null;
	}

	public String getType() {
		return "industry";
	}

	public boolean isReopeningCondition() {
		return true;
	}

	public String getText() {
		// The label is rebuilt from the current industry name only once an industry has been
		// cached. Before that, the empty string from the constructor is returned.
		if(buildingIndustry != null) {
			buildingIndustry = buildings.getBuildingByUUID(uuid).getBuildingIndustry();
			if(buildingIndustry != null)
				text = buildingIndustry.getName() + " must be open [warning]";
		}
			
		return text;
	}

	public String getIcon() {
		return "warning";
	}

	public String getDynamicText() {
		return "";
	}
}

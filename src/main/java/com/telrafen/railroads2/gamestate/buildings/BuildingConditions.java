/*
 * Holds a building's conditions in order, plus two side lists of the demanders and suppliers those
 * conditions expose, so economy code can reach them by index. add and load fill all three lists
 * the same way, and load builds each condition from JSON by choosing a class from the entry's
 * type. computeTick posts one "is now open" message on the first tick when all conditions are
 * achieved, then stops checking. The messageSent flag is saved and loaded, so the message is not
 * repeated after a reload.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.map.Map;

public class BuildingConditions {
	
	/**
	 * Every added condition goes here, while demanders and suppliers receive only the non-null
	 * results of its getDemander and getSupplier. A condition's index here can therefore differ
	 * from its index in those lists.
	 */
	private ArrayObject conditions;
	private ArrayObject demanders;
	private ArrayObject suppliers;
	private boolean messageSent;
	
	BuildingConditions() {
		conditions = new ArrayObject();
		demanders = new ArrayObject();
		suppliers = new ArrayObject();
	}
	
	public int getConditionsNb() {
		return conditions.size();
	}
	
	public void clear() {
		conditions.clear();
		demanders.clear();
		suppliers.clear();
	}
	
	public BuildingCondition getCondition(int id) {
		return (BuildingCondition) conditions.get(id);
	}
	
	
	
	public void computeTick(Map map, Building building) {
		
		// Once the message has gone out, later ticks return early without checking the conditions
		// again.
		if(messageSent)
			return;
		
		
		if(isAchieved() && !messageSent) {
			map.getGame().getMessages().addMessage(
				"warning", building.getName() + " is now open", true);
			messageSent = true;
		}
	}
	
	/**
	 * An empty list counts as achieved, so a building with no conditions gets its open message on
	 * the first tick.
	 */
	public boolean isAchieved() {
		
		for(int i = 0; i<getConditionsNb(); i++) {
			if(!getCondition(i).isAchieved())
				return false;
		}
		return true;
	}

	public void add(BuildingCondition condition) {
		conditions.add(condition);
		
		if(condition.getDemander() != null)
			demanders.add(condition.getDemander());
		
		if(condition.getSupplier() != null)
			suppliers.add(condition.getSupplier());
	}

	public void load(Map map, PJson json, Building building) {
		// All three lists are cleared here, so conditions, demanders and suppliers from before the
		// load do not stay.
		clear();
		
		PJsonArray conditionsJsons = json.getArray("conditions");
		if(conditionsJsons != null) {
			for(int i = 0; i<conditionsJsons.size(); i++) {
				
				BuildingCondition condition;
				
				PJson c = conditionsJsons.getObject(i);
				
				// The type string picks the class, and any type not listed falls through to
				// BuildingConditionCity. Resource conditions are built with a null resource and
				// scrap with steel, because condition.load then reads the saved resource.
				if(c.getString("type").equals("resource"))
					condition = new BuildingConditionResource(map.getEconomy().getResourceManager(), building, null);
				else if(c.getString("type").equals("offer"))
					condition = new BuildingConditionOffer(map.getEconomy().getResourceManager(), building);
				else if(c.getString("type").equals("industry"))
					condition = new BuildingConditionIndustry(map.getBuildings());
				else if(c.getString("type").equals("scrap"))
					condition = new BuildingConditionScrap(map.getEconomy().getResourceManager(), map.getEconomy().getResourceManager().getResource("steel"), building);
				else if(c.getString("type").equals("meltdown"))
					condition = new BuildingConditionMeltdown(building.getBuildingIndustry(), map.getEconomy().getResourceManager());
				else if(c.getString("type").equals("closed"))
					condition = new BuildingConditionClosed();
				else
					condition = new BuildingConditionCity(map.getBuildings());
				
				condition.load(c);
				
				conditions.add(condition);
				if(condition.getDemander() != null)
					demanders.add(condition.getDemander());
				if(condition.getSupplier() != null)
					suppliers.add(condition.getSupplier());
			}
		}
		
		// messageSent is read even when the conditions array is absent, matching save, which
		// writes it in every case.
		messageSent = json.getBoolean("messageSent");
	}

	public void save(PJson buildingJson) {
		// With no conditions the array key is left out, and load then leaves all three lists
		// empty.
		if(getConditionsNb() > 0) {
			PJsonArray conditionsJsons = new PJsonArray();
			for(int i = 0; i<getConditionsNb(); i++) {
				PJson conditionJson = new PJson();
				getCondition(i).save(conditionJson);
				conditionsJsons.addObject(conditionJson);
			}
			buildingJson.putArray("conditions", conditionsJsons);
		}
		
		buildingJson.putBoolean("messageSent", messageSent);
	}
	
	public int getDemandersNb() {
		return demanders.size();
	}
	
	public Demander getDemander(int i) {
		// An index past the end returns null instead of reading the list.
		if(i < getDemandersNb())
			return (Demander) demanders.get(i);
		else
			return null;
	}
	
	public int getSuppliersNb() {
		return suppliers.size();
	}
	
	public Supplier getSupplier(int i) {
		if(i < getSuppliersNb())
			return (Supplier) suppliers.get(i);
		else
			return null;
	}
}

/*
 * Met once a given city has reached a given level. load and save keep only the city uuid and the
 * target level, and isAchieved resolves the city from buildings the first time it is checked.
 * Because it is reopening, it can be achieved again.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;

public class BuildingConditionCity
	implements BuildingCondition
{
	/**
	 * Stays null until isAchieved resolves it; until then getText returns the cached text and
	 * getDynamicText an empty string.
	 */
	private BuildingCity buildingCity;
	private int level;
	private String uuid;
	private Buildings buildings;
	
	/**
	 * Last built description; empty until the city has been resolved.
	 */
	private String text;
	
	public BuildingConditionCity(Buildings buildings)
	{
		this.buildings = buildings;
		this.text = "";
	}
	
	@Override
	public void save(PJson pjo)
	{
		pjo.putString("type", "city");
		pjo.putString("uuid", uuid);
		pjo.putInt("level", level);
	}

	@Override
	public void load(PJson pjo)
	{
		this.uuid = pjo.getString("uuid");
		this.level = pjo.getInt("level");
	}

	@Override
	public boolean isAchieved()
	{
		if (buildingCity == null)
		{
			// The city is looked up lazily on the first check, because load only stores the uuid.
			// A uuid that resolves to no building leaves the city unresolved.
			Building building = buildings.getBuildingByUUID(uuid);
			buildingCity = building == null ? null : building.getBuildingCity();
		}
		
		return buildingCity != null && buildingCity.getLevel() >= level;
	}

	@Override
	public String getText()
	{
		if (buildingCity == null)
		{
			return text;
		}
		
		// Once resolved, the city is looked up again by uuid on each call so the text uses the
		// current name.
		Building building = buildings.getBuildingByUUID(uuid);
		buildingCity = building.getBuildingCity();
		
		if (buildingCity == null)
		{
			return text;
		}
		
		text = buildingCity.getName() + " must reached *level " + level + "* [up]";
		
		return text;
	}

	@Override
	public String getDynamicText()
	{
		if (buildingCity == null)
		{
			return "";
		}
		
		return "(current is " + buildingCity.getLevel() + ")";
	}

	@Override
	public Demander getDemander()
	{
		return null;
	}

	@Override
	public String getIcon()
	{
		return "up";
	}

	@Override
	public Supplier getSupplier()
	{
		return null;
	}

	@Override
	public String getType()
	{
		return "city";
	}

	@Override
	public boolean isReopeningCondition()
	{
		return true;
	}
}

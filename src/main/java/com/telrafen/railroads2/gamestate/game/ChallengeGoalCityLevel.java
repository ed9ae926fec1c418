/*
 * Goal met once a given city reaches a target level; the progress text shows the city's current
 * level.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.Buildings;

public class ChallengeGoalCityLevel implements ChallengeGoal {

	private String text;
	private BuildingCity city;
	private int level;
	
	public ChallengeGoalCityLevel(BuildingCity city, int level) {
		this.city = city;
		this.level = level;
		
		text = "Get *" + this.city.getName() + "* to *level " + level + "* [up]";
	}
		
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(current is "+city.getLevel()+")";
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isChecked() {
		// Met at or above the target, so a city past the target level still counts.
		return city.getLevel() >= level;
	}
	
	@Override
	public boolean isFailed() {
		return false;
	}
	
	/**
	 * The city is stored by UUID so that load can find it again among the buildings.
	 */
	@Override
	public void save(PJson json) {
		json.putString("type", "city");
		json.putString("city", city.getUUID());
		json.putInt("level", level);
	}
	
	/**
	 * Resolves the saved UUID through buildings, so the city must already be loaded there before
	 * goals are restored.
	 */
	public static ChallengeGoalCityLevel load(Buildings buildings, PJson json) {
		BuildingCity city = buildings.getBuildingByUUID(json.getString("city")).getBuildingCity();
		int level = json.getInt("level");
		return new ChallengeGoalCityLevel(city, level);
	}
}

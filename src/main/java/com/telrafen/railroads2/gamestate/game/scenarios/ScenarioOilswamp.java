/*
 * Runs the Oilswamp scenario. The constructor first renames three resources, three industry
 * templates and two car templates on the map, then builds a challenge that needs the cities with
 * ids "youan" and "zuoan" at level 4. Save stores only the state number, so the renames are
 * applied again each time a scenario object is built, not restored from the save. Step 0 shows the
 * intro tycoon panel, a click skips through step 1 to 2, and computeTick switches to the winning
 * state once.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioOilswamp implements Scenario {
	
	private static final int SCN_OILSWAMP1 = 0;
	private static final int SCN_OILSWAMP2 = 1;
	private static final int SCN_OILSWAMP3 = 2;
	private static final int SCN_OILSWAMP_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;

	public ScenarioOilswamp(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		// Every lookup result is used without a null check, so each of these ids must exist in the
		// map's managers.
		map.getEconomy().getResourceManager().getResource("goods").setName("Goods");
		map.getEconomy().getResourceManager().getResource("date").setName("Palm Fruits");
		map.getEconomy().getResourceManager().getResource("cornoil").setName("Palm Oil");
		map.getBuildings().getUsedTemplateIndustryByType("factory").setName("Superglue Factory");			
		map.getBuildings().getUsedTemplateIndustryByType("datefarm").setName("Palm Farm");
		map.getBuildings().getUsedTemplateIndustryByType("cornplant").setName("Palm Oil Plant");
		
		map.getTrains().getTemplateCar("datecar").setName("Palm fruits car");
		map.getTrains().getTemplateCar("cornoilcar").setName("Palm oil car");
		
		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("youan").getBuildingCity(), 4));
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("zuoan").getBuildingCity(), 4));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();
	}

	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;
		switch (state) {
			case SCN_OILSWAMP1:
				sceneMap.showTycoon("TycoonOilswamp1");
				break;
			// Step 1 is only a pass-through: the recursive call clears following again and stores
			// 2. So a save made after the click holds 2, and loading it only clears following.
			case SCN_OILSWAMP2:				
				loadState(SCN_OILSWAMP3);
				break;
		}
	}
	
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_OILSWAMP1) {
			loadState(SCN_OILSWAMP2);
		}
		computeTick();
	}

	public void save(PJson json) {
		json.putInt("state", state);
	}

	public void load(PJson json) {
		loadState(json.getInt("state"));
	}

	/**
	 * The test on 99 stops a repeat of setWinning once the win has been recorded.
	 */
	public void computeTick() {
		if (state != SCN_OILSWAMP_WINNING && challenge.isAchieved()) {
			loadState(SCN_OILSWAMP_WINNING);
			sceneMap.setWinning();
		}		
	}
	
	public String getName() {
		return "Oilswamp";
	}

}

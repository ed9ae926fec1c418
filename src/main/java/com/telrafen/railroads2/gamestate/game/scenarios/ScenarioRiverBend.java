/*
 * Runs the RiverBend scenario: the state number decides whether the intro tycoon panel is shown,
 * and a challenge decides the win. The challenge needs the cities with ids "tazewell" and
 * "bullfrog" at level 4 and 50 paper. A tycoon click moves from step 0 to 1 and checks the
 * challenge. computeTick switches to the winning state once, and save and load keep only the state
 * number.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioRiverBend implements Scenario {
	
	private static final int SCN_RIVERBEND1 = 0;
	private static final int SCN_RIVERBEND2 = 1;
	private static final int SCN_RIVERBEND_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioRiverBend(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		

		this.challenge = new Challenge();
		// Both building lookups are dereferenced directly, so the map must contain these ids with
		// cities attached or construction throws.
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("tazewell").getBuildingCity(), 4));
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("bullfrog").getBuildingCity(), 4));
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("paper"), 50));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();		
	}

	/**
	 * Only step 0 shows anything; steps 1 and 99 just clear following and store the value, so
	 * loading them restores no panel.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;
		switch (state) {
			case SCN_RIVERBEND1:
				sceneMap.showTycoon("TycoonRiverBend1");
				break;
			case SCN_RIVERBEND2:
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_RIVERBEND1) {
			loadState(SCN_RIVERBEND2);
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
	 * A stored 99 makes later ticks skip this block, so the win is signalled only once.
	 */
	public void computeTick() {
		if (state != SCN_RIVERBEND_WINNING && challenge.isAchieved()) {
			loadState(SCN_RIVERBEND_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "RiverBend";
	}

}

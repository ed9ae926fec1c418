/*
 * Runs the Mesa scenario: step 0 shows the intro tycoon panel, and the click that leaves it starts
 * a coal crisis on the scene. The win needs the city with id "mesarosa" at level 4 and 50
 * valuables. Save and load keep only the state number, and loading replays loadState.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioMesa implements Scenario {
	
	private static final int SCN_MESA1 = 0;
	private static final int SCN_MESA2 = 1;
	private static final int SCN_MESA3 = 2;
	private static final int SCN_MESA_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioMesa(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("mesarosa").getBuildingCity(), 4));
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("valuables"), 50));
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
			case SCN_MESA1:
				sceneMap.showTycoon("TycoonMesa1");
				break;
			// Step 1 is passed through at once: the crisis is set, then the recursive call stores
			// 2, so the saved state after the click is 2. Loading 2 matches no case, so a reloaded
			// game does not start the crisis again.
			case SCN_MESA2:
				sceneMap.setCoalCrisis();
				loadState(SCN_MESA3);
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_MESA1) {
			loadState(SCN_MESA2);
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
	 * Fires at most once, because the stored 99 fails the first test on later ticks.
	 */
	public void computeTick() {
		if (state != SCN_MESA_WINNING && challenge.isAchieved()) {
			loadState(SCN_MESA_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "Mesa";
	}

}

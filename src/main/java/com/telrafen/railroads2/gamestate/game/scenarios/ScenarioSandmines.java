/*
 * Runs the Sandmines scenario, in which the cities abu and shati must reach level 4 and the trains
 * must meet an electricity goal. An int state walks through two tycoon messages and then settles
 * in a plain state. computeTick moves to the winning state once the challenge reports achieved.
 * Only the state number is saved, as the goals are rebuilt from the map in the constructor.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalElectricity;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSandmines implements Scenario{

	private static final int SCN_SANDMINES1 = 0;
	private static final int SCN_SANDMINES2 = 1;
	private static final int SCN_SANDMINES3 = 2;
	private static final int SCN_SANDMINES4 = 3;
	private static final int SCN_SANDMINES_WINNING = 99;

	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;

	public ScenarioSandmines(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		challenge = new Challenge();

		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("abu").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("shati").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalElectricity(map.getTrains()));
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

		// SCN_SANDMINES3 only passes through to SCN_SANDMINES4, which has no case and just records
		// the state.
		switch(state) {
		case SCN_SANDMINES1:
			sceneMap.showTycoon("TycoonSandmines1");
			break;
		case SCN_SANDMINES2:
			sceneMap.showTycoon("TycoonSandmines2");
			break;
		case SCN_SANDMINES3:
			loadState(SCN_SANDMINES4);
			break;
		}
	}

	/**
	 * The two checks run one after the other. A click in the first state therefore loads the
	 * second, showing its message, and then falls through to the third, which redirects to the
	 * fourth. A click in the second state goes straight on to the fourth.
	 */
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_SANDMINES1) loadState(SCN_SANDMINES2);
		if (state == SCN_SANDMINES2) loadState(SCN_SANDMINES3);
		computeTick();
	}

	public void save(PJson json) {
		json.putInt("state", state);
	}

	public void load(PJson json) {
		state = json.getInt("state");
		loadState(state);
	}

	public void computeTick() {
		if (state != SCN_SANDMINES_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_SANDMINES_WINNING);
				sceneMap.setWinning();
			}
		}
	}

	public String getName() {
		return "Sandmines";
	}
}

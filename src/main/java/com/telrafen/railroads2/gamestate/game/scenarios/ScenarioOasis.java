/*
 * Runs the Oasis scenario: the state number chooses whether the intro tycoon panel is shown, and a
 * challenge decides the win. It combines a happiness goal built from all the map's buildings with
 * an ecology value of 70. A tycoon click moves from step 0 to 1 and checks the challenge.
 * computeTick switches to the winning state once, and save and load keep only the state number.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalHappiness;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioOasis implements Scenario {
	
	private static final int SCN_OASIS1 = 0;
	private static final int SCN_OASIS2 = 1;
	private static final int SCN_OASIS_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;	
	private Challenge challenge;
	private int state;
	
	public ScenarioOasis(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalHappiness(map.getBuildings()));
		this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 70));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();
	}

	/**
	 * Only step 0 has a visible effect; steps 1 and 99 just clear following and store the value.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;		
		switch (state) {
			case SCN_OASIS1:
				sceneMap.showTycoon("TycoonOasis1");
				break;
			case SCN_OASIS2:			
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_OASIS1) {
			loadState(SCN_OASIS2);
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
	 * The stored 99 blocks a second setWinning on later ticks.
	 */
	public void computeTick() {
		if (state != SCN_OASIS_WINNING && challenge.isAchieved()) {
			loadState(SCN_OASIS_WINNING);
			sceneMap.setWinning();
		}	
	}
	
	public String getName() {
		return "Oasis";
	}

}

/*
 * Runs the Lighthouse scenario: an int state chooses whether the intro tycoon panel is shown, and
 * a challenge decides the win. The three goals are a city at level 4, an ecology value of 50 and a
 * count of 4 for headquarters. A tycoon click moves from step 0 to 1 and checks the challenge,
 * computeTick repeats that check, and save and load keep only the state number.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalHeadquarters;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioLighthouse implements Scenario {
	
	private static final int SCN_LIGHTHOUSE1 = 0;
	private static final int SCN_LIGHTHOUSE2 = 1;
	private static final int SCN_LIGHTHOUSE_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioLighthouse(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		this.challenge = new Challenge();
		// The lookup result is dereferenced without a check, so the map must contain a building
		// with this id that has a city, or construction throws.
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("portrip").getBuildingCity(), 4));
		this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 50));
		this.challenge.addGoal(new ChallengeGoalHeadquarters(map.getBuildings(), 4));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();		
	}

	/**
	 * Step 1 has no action here, so a game loaded at step 1 shows no tycoon panel, while step 0
	 * shows it again.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;
		switch (state) {
			case SCN_LIGHTHOUSE1:
				sceneMap.showTycoon("TycoonLighthouse1");
				break;
			case SCN_LIGHTHOUSE2:
				break;
		}
		
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_LIGHTHOUSE1) {
			loadState(SCN_LIGHTHOUSE2);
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
	 * Once 99 is stored, this block is skipped on every later tick, so the win is signalled only
	 * once.
	 */
	public void computeTick() {
		if (state != SCN_LIGHTHOUSE_WINNING && challenge.isAchieved()) {
			loadState(SCN_LIGHTHOUSE_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "Lighthouse";
	}

}

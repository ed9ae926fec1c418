/*
 * Sets a challenge with two goals: a city level of 4 for the "city1" city and 50 of the "paper"
 * resource. It shows one tycoon message and afterwards only watches for the win. A click moves
 * SCN_CANYON1 to SCN_CANYON2, which shows nothing. computeTick switches to the winning state and
 * calls setWinning once the challenge is achieved, and only the state int is saved and replayed by
 * load.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioCanyon implements Scenario{
	
	private static final int SCN_CANYON1 = 0;
	private static final int SCN_CANYON2 = 1;
	
	
	private static final int SCN_CANYON_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	public ScenarioCanyon(SceneMap scene, Map map) {
		this.sceneMap = scene;
		this.map = map;
		
		challenge = new Challenge();
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("city1").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("paper"), 50));
		
	}
	
	@Override
	public Challenge getChallenge() {	
		return challenge;
	}
	
	@Override
	public void reset() {
		sceneMap.unsetFollowAll();
	}
	
	/****************************************************************
	 * Scenario
	 ****************************************************************/	
	public void loadState(int state) {
		// Pointers are cleared first; SCN_CANYON2 and the winning state fall to the default case
		// and only store the value.
		sceneMap.unsetFollowAll();
		this.state = state;
		
		switch(state) {
		case SCN_CANYON1:
			sceneMap.showTycoon("TycoonCanyon1");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		sceneMap.hideTycoon();

		// Only the message step advances on a click; computeTick then runs at once, so a win is
		// detected without waiting a tick.
		if (state == SCN_CANYON1)
			loadState(SCN_CANYON2);
		
		computeTick();
	}
	
	@Override
	public void save(PJson json) {	
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json) {
		state = json.getInt("state");
		loadState(state);
	}
	
	@Override
	public void computeTick() {
		// The state test keeps setWinning from firing again on later ticks or after loading a
		// saved 99.
		if (state != SCN_CANYON_WINNING && challenge.isAchieved()) {
			loadState(SCN_CANYON_WINNING);
			sceneMap.setWinning();
		}
	}

	@Override
	public String getName() {
		return "Canyon";
	}

}

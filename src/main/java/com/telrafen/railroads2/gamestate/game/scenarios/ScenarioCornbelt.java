/*
 * Sets three goals: 1000 of the "corn" resource and a city level of 4 for each of the "cornwall"
 * and "cornell" cities. The steps follow a fixed path: step 0 shows a message, a click moves to
 * step 1, and loadState forwards that to step 2. computeTick then only tests the challenge and,
 * once it is achieved, moves to the winning state and calls setWinning. Only the state int is
 * saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioCornbelt implements Scenario{
	
	private static final int SCN_CORNBELT1 = 0;
	private static final int SCN_CORNBELT2 = 1;
	private static final int SCN_CORNBELT3 = 2;
	
	
	private static final int SCN_CORNBELT_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	public ScenarioCornbelt(SceneMap scene, Map map) {
		this.sceneMap = scene;
		this.map = map;
		
		challenge = new Challenge();
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("corn"), 1000));
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("cornwall").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("cornell").getBuildingCity(), 4));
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
		sceneMap.unsetFollowAll();
		this.state = state;
		
		switch(state) {
		case SCN_CORNBELT1:
			sceneMap.showTycoon("TycoonCornbelt1");
			break;
		case SCN_CORNBELT2:
			// Step 1 is never kept: the recursive call leaves state at 2, so a saved 1 also
			// resolves to 2 on load.
			loadState(SCN_CORNBELT3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		// Only step 0 reacts to a click; computeTick follows so a goal already met is reported at
		// once.
		sceneMap.hideTycoon();

		if (state == SCN_CORNBELT1)
			loadState(SCN_CORNBELT2);
		
		computeTick();
	}
	
	@Override
	public void save(PJson json) {	
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json) {
		// loadState repeats the assignment and, for step 0, shows the message again.
		state = json.getInt("state");
		loadState(state);
	}
	
	@Override
	public void computeTick() {
		// Checked after every tick; the state test keeps setWinning from being called a second
		// time.
		if (state != SCN_CORNBELT_WINNING && challenge.isAchieved()) {
			loadState(SCN_CORNBELT_WINNING);
			sceneMap.setWinning();
		}
	}

	@Override
	public String getName() {
		return "Cornbelt";
	}

}

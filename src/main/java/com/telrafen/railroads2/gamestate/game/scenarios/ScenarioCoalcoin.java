/*
 * Sets one goal on the industry of the "coinfarm1" building, fills input 0 of its transformer to
 * level 18 and turns on the economy's coalcoin flag. Step 0 shows a message, and a click moves to
 * step 1, which loadState forwards to step 2. From then on computeTick only tests the challenge,
 * calling setWinning once it is achieved. Only the state int is saved and replayed by load.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalRunAllCoinFarms;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioCoalcoin implements Scenario{
	
	private static final int SCN_COALCOIN1 = 0;
	private static final int SCN_COALCOIN2 = 1;
	private static final int SCN_COALCOIN3 = 2;
	
	
	private static final int SCN_COALCOIN_WINNING = 99;
	
	private int state;
	private SceneMap scene;
	private Map map;
	
	private Challenge challenge;
	
	public ScenarioCoalcoin(SceneMap scene, Map map) {
		this.scene = scene;
		this.map = map;
		
		challenge = new Challenge();
		// The goal and the starting input level act on the same building's industry.
		challenge.addGoal(new ChallengeGoalRunAllCoinFarms(map.getBuildings().getBuildingByUUID("coinfarm1").getBuildingIndustry()));
		
		map.getBuildings().getBuildingByUUID("coinfarm1").getBuildingIndustry().getTransformer().getInput(0).setLevel(18);	
		map.getEconomy().setCoalcoin(true);
	}
	
	@Override
	public Challenge getChallenge() {	
		return challenge;
	}
	
	@Override
	public void reset() {
		scene.unsetFollowAll();
	}
	
	/****************************************************************
	 * Scenario
	 ****************************************************************/	
	public void loadState(int state) {
		scene.unsetFollowAll();
		this.state = state;
		
		switch(state) {
		case SCN_COALCOIN1:
			scene.showTycoon("TycoonCoalcoin1");
			break;
		case SCN_COALCOIN2:
			// Step 1 forwards to 2 by recursion, so 2 is what gets stored and saved; a saved 1
			// becomes 2 on load.
			loadState(SCN_COALCOIN3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		// Only step 0 advances on a click; computeTick runs right after, so a win is detected
		// without waiting a tick.
		scene.hideTycoon();

		if (state == SCN_COALCOIN1)
			loadState(SCN_COALCOIN2);
		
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
		// The state test stops setWinning from firing on every later tick or again after loading a
		// saved 99.
		if (state != SCN_COALCOIN_WINNING && challenge.isAchieved()) {
			loadState(SCN_COALCOIN_WINNING);
			scene.setWinning();
		}
	}

	@Override
	public String getName() {
		return "Coalcoin";
	}

}

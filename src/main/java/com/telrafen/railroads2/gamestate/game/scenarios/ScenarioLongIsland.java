/*
 * Runs the LongIsland scenario: the state number decides whether the intro tycoon panel is shown,
 * and a challenge of three per-month goals decides the win. The goals are 10 each for container,
 * steel and cement. A tycoon click moves from step 0 to 1 and then checks the challenge.
 * computeTick repeats that check and switches to the winning state once. Save and load keep only
 * the state number.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioLongIsland implements Scenario {
	
	private static final int SCN_LONGISLAND1 = 0;
	private static final int SCN_LONGISLAND2 = 1;
	private static final int SCN_LONGISLAND_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioLongIsland(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("container"), 10));
		this.challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("steel"), 10));
		this.challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("cement"), 10));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();
	}

	/**
	 * Step 1 and the winning value 99 only clear following and record the state.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;		
		switch (state) {
			case SCN_LONGISLAND1:
				sceneMap.showTycoon("TycoonLongIsland1");
				break;
			case SCN_LONGISLAND2:
				break;
		}
	}

	/**
	 * Hiding the panel always happens, but the step only moves when it is 0; a click at any other
	 * step just checks for a win.
	 */
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_LONGISLAND1) {				
			loadState(SCN_LONGISLAND2);
		}
		
		computeTick();
	}

	public void save(PJson json) {
		json.putInt("state", state);
	}

	public void load(PJson json) {
		loadState(json.getInt("state"));	
	}

	public void computeTick() {
		if (state != SCN_LONGISLAND_WINNING && challenge.isAchieved()) {
			loadState(SCN_LONGISLAND_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "LongIsland";
	}

}

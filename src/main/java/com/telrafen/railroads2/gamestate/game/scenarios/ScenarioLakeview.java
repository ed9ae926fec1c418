/*
 * Runs the Lakeview scenario as a small state machine whose int state picks which tycoon panel the
 * scene shows, while a challenge of 40 plank and 40 passenger decides the win. A tycoon click
 * moves the state on and then runs the same win check that computeTick runs. Only the state is
 * written to a save, and load sends it back through loadState so the panel for that state shows
 * again.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioLakeview implements Scenario {
	
	private static final int SCN_LAKEVIEW1 = 0;
	private static final int SCN_LAKEVIEW2 = 1;
	private static final int SCN_LAKEVIEW3 = 2;
	/**
	 * loadState has no case for this value, so entering it only clears following and records the
	 * state; computeTick uses it as the guard that keeps setWinning from firing twice.
	 */
	private static final int SCN_LAKEVIEW_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioLakeview(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("plank"), 40));
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"), 40));
	}
	
	public Challenge getChallenge() {
		return challenge;
	}
	
	public void reset() {
		sceneMap.unsetFollowAll();
	}

	/**
	 * Clears following before any state change; a value with no case, such as 2 or 99, only
	 * updates the field.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;
		switch (state) {
			case SCN_LAKEVIEW1:
				sceneMap.showTycoon("TycoonLakeview");
				break;
			case SCN_LAKEVIEW2:		
				sceneMap.showTycoon("TycoonLakeview2");
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_LAKEVIEW1) {
			loadState(SCN_LAKEVIEW2);
		}
		if (state == SCN_LAKEVIEW2) {
			loadState(SCN_LAKEVIEW3);
		}
		
		computeTick();
	}

	/**
	 * Only the step number is stored; the challenge is rebuilt by the constructor.
	 */
	public void save(PJson json) {
		json.putInt("state", state);
	}

	public void load(PJson json) {
		loadState(json.getInt("state"));
	}

	/**
	 * Passing through loadState first stores 99, so later ticks skip this block even while the
	 * challenge stays achieved.
	 */
	public void computeTick() {
		if (state != SCN_LAKEVIEW_WINNING && challenge.isAchieved()) {
			loadState(SCN_LAKEVIEW_WINNING);
			sceneMap.setWinning();
		}	
	}

	public String getName() {
		return "Lakeview";
	}
}

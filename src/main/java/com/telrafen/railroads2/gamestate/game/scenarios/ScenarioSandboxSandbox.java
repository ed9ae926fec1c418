/*
 * Runs the sandbox-in-sandbox mode as a state machine with one ChallengeGoalTycoon goal. reset and
 * loadState show the intro tycoon in the first state. tycoonClicked hides it, moves to the second
 * state and runs the win check. computeTick moves to the winning state once the challenge reports
 * achieved, and only the state number is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalTycoon;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSandboxSandbox implements Scenario{

	private static final int SCN_SANDBOX1 = 0;
	private static final int SCN_SANDBOX2 = 1;
	private static final int SCN_SANDBOX_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioSandboxSandbox(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		challenge = new Challenge();
		
		challenge.addGoal(new ChallengeGoalTycoon());
	}
	
	public Challenge getChallenge() {
		return challenge;
	}
	
	public void reset() {
		sceneMap.unsetFollowAll();
		loadState(SCN_SANDBOX1);
	}
	
	/**
	 * Only SCN_SANDBOX1 shows a dialog; the second and winning states just clear following and
	 * store the number.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		
		this.state = state;
		
		switch(state) {
		case SCN_SANDBOX1:
			sceneMap.showTycoon("TycoonSandboxSandbox");
			break;
		}
	}
	
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_SANDBOX1) loadState(SCN_SANDBOX2);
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
		if (state != SCN_SANDBOX_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_SANDBOX_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	public String getName() {
		return "SandboxSandbox";
	}	
}

/*
 * Runs the Sand scenario as a small state machine over an int state. The constructor fixes two
 * goals on a Challenge. loadState shows the intro tycoon in the first state, tycoonClicked hides
 * it, advances and runs the win check, and computeTick moves to the winning state once
 * challenge.isAchieved() is true. Only the state number is saved, since the goals are rebuilt from
 * the map.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalExportedResource;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalOpenAllBuildings;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSand implements Scenario{
	
	private static final int SCN_SAND1 = 0;
	private static final int SCN_SAND2 = 1;
	private static final int SCN_SAND3 = 2;
	private static final int SCN_SAND_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioSand(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		challenge = new Challenge();
		
		challenge.addGoal(new ChallengeGoalOpenAllBuildings(map.getBuildings()));
		
		// Goal of exporting 100 oil, passing the building with UUID pipelineterminal and that
		// building's consumer at index 0.
		challenge.addGoal(new ChallengeGoalExportedResource(
				map.getEconomy().getResourceManager().getResource("oil"),
				map.getBuildings().getBuildingByUUID("pipelineterminal"),
				map.getBuildings().getBuildingByUUID("pipelineterminal").getBuildingExchange().getConsumer(0),
				100));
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
		
		switch(state) {
		case SCN_SAND1:
			sceneMap.showTycoon("TycoonSand1");
			break;
		// SCN_SAND2 only passes through: it reloads as SCN_SAND3, which has no case and so just
		// records the state.
		case SCN_SAND2:
			loadState(SCN_SAND3);
			break;
		}
	}
	
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_SAND1) loadState(SCN_SAND2);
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
		if (state != SCN_SAND_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_SAND_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	public String getName() {
		return "Sand";
	}
}

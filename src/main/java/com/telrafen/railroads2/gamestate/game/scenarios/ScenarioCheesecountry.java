/*
 * Renames three industry templates and the "consumergoods" resource, then sets one goal of
 * exporting 30 of that resource per month. State 0 shows a message, and a click moves to state 1,
 * which loadState at once redirects to state 2. After that, computeTick only tests the challenge,
 * switching to the winning state and calling setWinning once. Only the state int is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalExportResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioCheesecountry implements Scenario{
	
	private static final int SCN_CHEESECOUNTRY1 = 0;
	private static final int SCN_CHEESECOUNTRY2 = 1;
	private static final int SCN_CHEESECOUNTRY3 = 2;
	
	
	private static final int SCN_CHEESECOUNTRY_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	public ScenarioCheesecountry(SceneMap scene, Map map) {
		this.sceneMap = scene;
		this.map = map;
		
		// Renaming happens before the goal is built, and the goal looks the resource up by the
		// same "consumergoods" key.
		map.getBuildings().getUsedTemplateIndustryByType("factory").setName("Luxury Watches Factory");
		map.getBuildings().getUsedTemplateIndustryByType("bank").setName("Financial Services");
		map.getBuildings().getUsedTemplateIndustryByType("bakery").setName("Cheese Factory");
		map.getEconomy().getResourceManager().getResource("consumergoods").setName("Exported Cheese");
		
		challenge = new Challenge();
		challenge.addGoal(new ChallengeGoalExportResourcePerMonth(map.getEconomy().getResourceManager().getResource("consumergoods"), 30));		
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
		case SCN_CHEESECOUNTRY1:
			sceneMap.showTycoon("TycoonCheesecountry1");
			break;
		case SCN_CHEESECOUNTRY2:
			// State 1 is a pass-through: loadState recurses into state 2, which falls to default.
			// The stored and saved state is therefore 2, and a saved 1 also ends up at 2 on load.
			loadState(SCN_CHEESECOUNTRY3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		// Only state 0 advances on a click; computeTick follows so an already met goal is noticed
		// at once.
		sceneMap.hideTycoon();

		if (state == SCN_CHEESECOUNTRY1)
			loadState(SCN_CHEESECOUNTRY2);
		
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
		// The state test makes setWinning fire once, including after a saved 99 is loaded.
		if (state != SCN_CHEESECOUNTRY_WINNING && challenge.isAchieved()) {
			loadState(SCN_CHEESECOUNTRY_WINNING);
			sceneMap.setWinning();
		}
	}

	@Override
	public String getName() {
		return "Cheesecountry";
	}

}

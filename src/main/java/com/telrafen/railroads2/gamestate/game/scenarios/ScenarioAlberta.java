/*
 * Scripted scenario. The constructor renames the goods resource and sets a challenge of 50 fishcan
 * plus an ecology goal of 45. State 0 shows the first tycoon message, a click moves on to state 1,
 * which jumps straight to state 2, and state 2 shows nothing further. Each computeTick moves to
 * the winning state once the challenge is met. It also disables each oil spill feature while its
 * oil well is not closed.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioAlberta implements Scenario {

	private static final int SCN_ALBERTA1 = 0;
	private static final int SCN_ALBERTA2 = 1;
	private static final int SCN_ALBERTA3 = 2;
	
	private static final int SCN_ALBERTA_WINNING = 99;
	

	private int state;
	private SceneMap sceneMap;
	private Map map;


	private Challenge challenge;
	
	
	public ScenarioAlberta(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		map.getEconomy().getResourceManager().getResource("goods").setName("Goods");

		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("fishcan"), 50));
		this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 45));

	}
	
	
	public Challenge getChallenge() {		
		return this.challenge;
	}


	public void reset() {
		sceneMap.unsetFollowAll();
	}
	
	
	
	
	public void loadState(int state) {
		
		sceneMap.unsetFollowAll();

		this.state = state;

		switch(state) {
		case SCN_ALBERTA1:
			sceneMap.showTycoon("TycoonAlberta1");
			break;
		case SCN_ALBERTA2:
			// State 1 never stays set: it goes straight to state 2, which matches no case and only
			// clears follow.
			loadState(SCN_ALBERTA3);
			break;
		}
	}

	
	public void tycoonClicked() {
		sceneMap.hideTycoon();

		switch(state) {
		case SCN_ALBERTA1: 
			loadState(SCN_ALBERTA2);
			break;
		}

		computeTick();
	}
	
	
	
	public void save(PJson scn) {
		scn.putInt("state", state);
	}


	public void load(PJson scn) {
		state = scn.getInt("state");
		// Restoring replays loadState, so a saved state 0 shows the tycoon again.
		loadState(state);
	}


	
	
	public void computeTick() {
		
		// The winning state guard makes setWinning fire only once, after the state switch.
		if (state != SCN_ALBERTA_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_ALBERTA_WINNING);				
				sceneMap.setWinning();
			}
		}
		
		
		// The buildings with these UUIDs must exist, since the lookup result is used directly.
		BuildingIndustry oilwell1 = map.getBuildings().getBuildingByUUID("oilwell1").getBuildingIndustry();

		// Nothing here re-enables a spill once disabled, even if the well closes later.
		if (!oilwell1.isClosed()) {			
			map.getLandscape().getFeatures().disableFeature("oilspill1");
		}

		BuildingIndustry oilwell2 = map.getBuildings().getBuildingByUUID("oilwell2").getBuildingIndustry();

		if (!oilwell2.isClosed()) {			
			map.getLandscape().getFeatures().disableFeature("oilspill2");
		}
	}


	@Override
	public String getName() {
		return "Alberta";
	}
}

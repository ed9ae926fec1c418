/*
 * Runs the Plateau scenario. The constructor relabels the "biofuelplant" template and gives the
 * "incinerator" template a new name, company name, slogan and logo. It then builds a challenge
 * with a single ChallengeGoalExpress2 goal for passenger with the value 75.0. Save keeps only the
 * state number, so these changes are made again whenever the object is built. Step 0 shows the
 * intro tycoon panel, a click passes through step 1 to step 2, and computeTick switches to the
 * winning state once.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.TemplateIndustry;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalExpress2;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioPlateau implements Scenario {
	
	private static final int SCN_PLATEAU1 = 0;
	private static final int SCN_PLATEAU2 = 1;
	private static final int SCN_PLATEAU3 = 2;
	private static final int SCN_PLATEAU_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;	
	private Challenge challenge;
	private int state;
	
	public ScenarioPlateau(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
	
		map.getBuildings().getUsedTemplateIndustryByType("biofuelplant").setName("Pharmaceutical Plant");
		// The template is fetched once and kept in a local because four properties are set on it;
		// a missing type would throw on the first setter.
		TemplateIndustry incinerator = map.getBuildings().getUsedTemplateIndustryByType("incinerator");
		incinerator.setName("Waste Recycling Plant");
		incinerator.setCompanyName("Waste & co");
		incinerator.setSlogan("Don't trash our future. Recycle it.");
		incinerator.setLogo("leaf");
		
		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalExpress2(map.getEconomy().getResourceManager().getResource("passenger"), 75.0f));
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
		switch (state) {
			case SCN_PLATEAU1:
				sceneMap.showTycoon("TycoonPlateau1");
				break;
			// The recursive call overwrites the stored 1 with 2, so the state seen after a click,
			// and saved, is 2.
			case SCN_PLATEAU2:			
				loadState(SCN_PLATEAU3);
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_PLATEAU1) {
			loadState(SCN_PLATEAU2);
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
	 * Only the first tick that finds the challenge achieved reaches setWinning, because it stores
	 * 99.
	 */
	public void computeTick() {
		if (state != SCN_PLATEAU_WINNING && challenge.isAchieved()) {
			loadState(SCN_PLATEAU_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "Plateau";
	}

}

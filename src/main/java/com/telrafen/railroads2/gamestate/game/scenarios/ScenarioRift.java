/*
 * Runs the Rift scenario. The constructor relabels bread, the bakery template and the bread car,
 * and makes the win depend on 25 of that same bread resource. It then may add a mail producer to
 * one city on the map. Step 0 shows the intro tycoon panel, a click passes through step 1 to step
 * 2, and computeTick switches to the winning state once. Save and load keep only the state number.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.economy.Producer;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioRift implements Scenario {
	
	private static final int SCN_RIFT1 = 0;
	private static final int SCN_RIFT2 = 1;
	private static final int SCN_RIFT3 = 2;
	private static final int SCN_RIFT_WINNING = 99;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	private int state;
	
	public ScenarioRift(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		map.getEconomy().getResourceManager().getResource("bread").setName("Tortillas");
		map.getBuildings().getUsedTemplateIndustryByType("bakery").setName("Tortillas Factory");			
		map.getTrains().getTemplateCar("breadcar").setName("Tortillas car");
		
		this.challenge = new Challenge();
		// The goal refers to the resource object renamed above, so the challenge shows the new
		// label.
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("bread"), 25));
		
		// give this city a mail producer if it has no supplier in slot 2
		Building b = map.getBuildings().getBuildingByUUID("037211c2-5dd2-4e52-98f4-d156f54a3673");
		// Unlike the earlier lookups, this building and its city may be absent, and the patch is
		// then skipped without error.
		if (b != null) {
			BuildingCity bank = b.getBuildingCity();
			if (bank != null) {
				if (bank.getSupplier(2) == null) {
					Log.notif("PATCHING LA GRIETA");
					// The last argument is true only when the city is at level 4 or higher, for
					// example true at 5 and false at 3. The amounts 1 and 4 are passed as they
					// stand.
					bank.addProducer(new Producer(map.getEconomy().getResourceManager().getResource("mail"), 1, 4, (bank.getLevel() >= 4)));
				}
			}
		}		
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
			case SCN_RIFT1:
				sceneMap.showTycoon("TycoonRift1");
				break;
			// Passes straight to step 2, so the stored and saved state after a click is 2.
			case SCN_RIFT2:			
				loadState(SCN_RIFT3);
				break;
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_RIFT1) {
			loadState(SCN_RIFT2);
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
	 * The stored 99 keeps setWinning from running again on later ticks.
	 */
	public void computeTick() {
		if (state != SCN_RIFT_WINNING && challenge.isAchieved()) {
			loadState(SCN_RIFT_WINNING);
			sceneMap.setWinning();
		}
	}
	
	public String getName() {
		return "Rift";
	}

}

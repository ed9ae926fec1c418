/*
 * Builds a randomised challenge for sandbox tycoon games from the current map and restores it from
 * save data. generate clears the challenge and rolls a target of core goals, then adds some
 * optional extras. Each generateGoal method scans the buildings for an unused candidate and adds
 * at most one goal. The goals lists remember which resources and cities already have goals, so
 * later picks differ. save writes the state and each goal's own data, load rebuilds the goals by
 * type, and the usual tycoon and win-check state machine runs on top.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingExchange;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCompany;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalExportedResourceSandbox;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalHappiness;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalHeadquarters;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalLoan;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalPower;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Sandbox;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.noise.Random;

public class ScenarioSandboxTycoon implements Scenario{

	private static final int SCN_SANDBOX1 = 0;
	private static final int SCN_SANDBOX2 = 1;
	private static final int SCN_SANDBOX_WINNING = 99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	/**
	 * These hold the resources and cities that the generators have already given a goal.
	 * goalsResource is shared by the total and per-month resource goals, so a resource gets at
	 * most one of them. Neither generate nor load empties these lists.
	 */
	private ArrayObject goalsResource;
	private ArrayObject goalsExported;
	private ArrayObject goalsCity;
	private ArrayObject goalsPower;
	
	public ScenarioSandboxTycoon(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		challenge = new Challenge();
		
		goalsResource = new ArrayObject();
		goalsExported = new ArrayObject();
		goalsCity = new ArrayObject();
		goalsPower = new ArrayObject();
	}
	
	/**
	 * A roll helper; callers only test for 1 or compare with a branch index.
	 */
	private int dice(int max) {
		return Random.randomInt(1, max);
	}
	
	public void generate(Sandbox sandbox) {
		challenge.clear();
		
		// Any gamestyle other than casual takes the second branch, with more goals and more goal
		// kinds.
		if (sandbox.getConfig("gamestyle").equals("casual")) {
			int goalsmax = Random.randomInt(1, 2);
			int loopmax = 10;
			// The loop stops at the target count or after 10 tries, because a generator that finds
			// no candidate adds nothing. Each call adds at most one goal, so the count never
			// overshoots, but it can end below the target.
			while (loopmax > 0 && challenge.getGoalsNb() != goalsmax) {
				int dice = dice(4);
				if (dice == 1) generateGoalResource();
				else if (dice == 2) generateGoalExportedResource();
				else if (dice == 3) generateGoalCityPower();
				else generateGoalCity();
				loopmax--;
			}
			
			// A company goal is the fallback when no core goal could be made, so the challenge is
			// never empty before the optional ecology roll.
			if (challenge.getGoalsNb() == 0) generateGoalCompany();
			if (dice(2) == 1) generateGoalEcology();
		}
		else {
			int goalsmax = Random.randomInt(3, 5);
			int loopmax = 10;
			while (loopmax > 0 && challenge.getGoalsNb() != goalsmax) {
				int dice = dice(5);
				if (dice == 1) generateGoalResource();
				else if (dice == 2) generateGoalResourcePerMonth();
				else if (dice == 3) generateGoalExportedResource();
				else if (dice == 4) generateGoalCityPower();
				else generateGoalCity();
				loopmax--;
			}
			
			// These extras come after the loop, so they can push the total above goalsmax.
			if (dice(6) == 1) generateGoalAllCitiesHappy();
			if (challenge.getGoalsNb() == 0) generateGoalCompany();
			if (dice(2) == 1) generateGoalEcology();
			if (dice(6) == 1) generateGoalLoans();
			if (dice(4) == 1) generateGoalHQ();
		}
				
	}
	
	private boolean hasPackage(String pack) {
		return AppState.getAppState().getPackageManager().isPurchased(pack);
	}
	
	/**
	 * The target depends on the first owned package, checked in the order electric, diesel, steam.
	 * For example, an electric roll of 13 gives 13 * 10 / 2.0 = 65. With none of the three, half
	 * stays 0 and no goal is added.
	 */
	private void generateGoalEcology() {
		int half = 0;
				
		if (hasPackage("electric")) {
			half = (int) (Random.randomInt(6, 20) * 10 / 2.0f);
		}
		else if (hasPackage("diesel")) {
			half = (int) (Random.randomInt(6, 16) * 10 / 2.0f);
		}
		else if (hasPackage("steam")) {
			half = (int) (Random.randomInt(4, 12) * 10 / 2.0f);
		}
		if (half > 0) challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), half));
	}
	
	public void generateGoalResource() {
		Resource resource;
		int amount;
		
		// Demander slots are scanned from index 3 down to 0 across every building, so a higher
		// slot in any city wins over a lower one. The first resource that is not power, passenger
		// or mail and not already in goalsResource gets a target of randomInt(5, 30) * 10; for
		// example, a roll of 17 gives 170.
		for (int d = 3; d >= 0; d--) {
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {

			Building building = map.getBuildings().getBuilding(i);
			BuildingCity city = building.getBuildingCity();
			if (city == null) continue;
			Demander demander = city.getDemander(d);
			if (demander == null) continue;
			resource = demander.getResource();
			
			if (resource.isPower() == false) {
				if (goalsResource.contains(resource) == false) {
					if (!resource.getType().equals("passenger") && !resource.getType().equals("mail")) {
						amount = Random.randomInt(5, 30) * 10;
						challenge.addGoal(new ChallengeGoalResource(resource, amount));
						goalsResource.add(resource);
						return;
					}
				}
			}
		}
		}
	}
	
	public void generateGoalExportedResource() {
		Resource resource;
		int amount;
		
		// Consumer slots are scanned the same way, from 4 down to 0. The goal keeps the building
		// and slot index c, while goalsExported stores the resource so that no resource is chosen
		// twice.
		for (int c = 4; c >= 0; c--) {
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building building = map.getBuildings().getBuilding(i);
			BuildingExchange exchange = building.getBuildingExchange();
			if (exchange == null) continue;
			Consumer consumer = exchange.getConsumer(c);
			if (consumer == null) continue;
			resource = consumer.getResource();
			if (!resource.isPower() && !goalsExported.contains(resource)) {
					amount = Random.randomInt(5, 30) * 10;
					challenge.addGoal(new ChallengeGoalExportedResourceSandbox(building, c, amount));
					goalsExported.add(resource);
					return;
			}
		}
		}
	}

	/**
	 * Picks the first city in building order that has no level goal yet and asks for its maximum
	 * level.
	 */
	public void generateGoalCity() {
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building building = map.getBuildings().getBuilding(i);
			BuildingCity city = building.getBuildingCity();
			if (city == null) continue;
								
			if (!goalsCity.contains(city)) {
				ChallengeGoalCityLevel goal = new ChallengeGoalCityLevel(city, city.getMaxLevel());
				challenge.addGoal(goal);
				goalsCity.add(city);
				return;
			}
		}
	}
	
	public void generateGoalResourcePerMonth() {
		Resource resource;
		int amount;
		
		for (int d = 3; d >= 0; d--) {
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building building = map.getBuildings().getBuilding(i);
			BuildingCity city = building.getBuildingCity();
			if (city == null) continue;
			Demander demander = city.getDemander(d);
			if (demander == null) continue;
			resource = demander.getResource();
			if (resource.isPower() == false) {
				if (!goalsResource.contains(resource)) {
					if (!resource.getType().equals("passenger") && !resource.getType().equals("mail")) {
						// The monthly target scales with the demander's level; for example, level
						// 3 gives 3 * 12 = 36.
						amount = demander.getLevel() * 12;
						ChallengeGoalResourcePerMonth goal = new ChallengeGoalResourcePerMonth(resource, amount);
						challenge.addGoal(goal);
						goalsResource.add(resource);
						return;
					}
				}
			}
		}
		}
	}
	
	/**
	 * This changes the economy before adding the goal: money is set to 10000 and the loan at index
	 * 1 is taken, so there is an outstanding loan for the goal to track.
	 */
	public void generateGoalLoans() {
		map.getEconomy().getPlayer().setMoney(10000);
		map.getEconomy().getLoans().getLoan(1).take();
		challenge.addGoal(new ChallengeGoalLoan(map.getEconomy().getLoans()));
	}
	
	public void generateGoalAllCitiesHappy() {
		// Adds one happiness goal covering all buildings, but only when at least one city exists.
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building building = map.getBuildings().getBuilding(i);
			if (building.getBuildingCity() != null) {
				challenge.addGoal(new ChallengeGoalHappiness(map.getBuildings()));
				return;
			}
		}
	}
	
	public void generateGoalHQ() {
		challenge.addGoal(new ChallengeGoalHeadquarters(map.getBuildings(), 4));
	}
	
	public void generateGoalCompany() {
		challenge.addGoal(new ChallengeGoalCompany(map.getEconomy(), 50000));
	}
	
	/**
	 * Picks the first city not yet in goalsPower that has any demander for a power resource; null
	 * demander slots are skipped.
	 */
	public void generateGoalCityPower() {
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
			Building building = map.getBuildings().getBuilding(i);
			BuildingCity city = building.getBuildingCity();
			if (city == null) continue;
			
			if (goalsPower.contains(city)) continue;
				
			boolean power = false;
			for (int j = 0; j < city.getDemandersNb(); j++) {
				if (city.getDemander(j) == null) continue;
				if (city.getDemander(j).getResource().isPower()) {
					power = true;
					break;
				}
			}
			
			if (power) {
				challenge.addGoal(new ChallengeGoalPower(city));
				goalsPower.add(city);
				return;
			}
		}
	}
	
	public Challenge getChallenge() {
		return challenge;
	}
	
	public void reset() {
		sceneMap.unsetFollowAll();
		loadState(SCN_SANDBOX1);
	}
	
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		
		this.state = state;
		
		switch(state) {
		case SCN_SANDBOX1:
			sceneMap.showTycoon("TycoonSandboxTycoon");
			break;
		}
	}
	
	public void tycoonClicked() {
		sceneMap.hideTycoon();
		if (state == SCN_SANDBOX1) loadState(SCN_SANDBOX2);
		computeTick();
	}
	
	/**
	 * Writes the state first, then one object per goal, written by the goal itself in challenge
	 * order.
	 */
	public void save(PJson json) {
		json.putInt("state", state);
		PJsonArray array = new PJsonArray();
		PJson data;
		for (int i = 0; i < challenge.getGoalsNb(); i++) {
			data = new PJson();
			challenge.getGoal(i).save(data);
			array.addObject(data);
		}
		json.putArray("goals", array);
	}
	
	/**
	 * Rebuilds the goals from the type key of each saved object, skipping a missing or
	 * unrecognised type. The hq and company goals are recreated from the map alone. Goals are
	 * restored before loadState, so the challenge is complete when the state is applied.
	 */
	public void load(PJson json) {
		challenge.clear();
		
		PJsonArray array = json.getArray("goals");
		PJson data;
		for (int i = 0; i < array.size(); i++) {
			data = array.getObject(i);
			
			String type = data.getString("type");
			if (type == null) continue;
			if (type.equals("ecology")) {
				challenge.addGoal(ChallengeGoalEcology.load(map.getEconomy().getEcology(), data));
			}
			else if (type.equals("resource")) {
				challenge.addGoal(ChallengeGoalResource.load(map.getEconomy().getResourceManager(), data));
			}
			else if (type.equals("city")) {
				challenge.addGoal(ChallengeGoalCityLevel.load(map.getBuildings(), data));
			}
			else if (type.equals("resourcemonth")) {
				challenge.addGoal(ChallengeGoalResourcePerMonth.load(map.getEconomy().getResourceManager(), data));
			}
			else if (type.equals("loan")) {
				challenge.addGoal(ChallengeGoalLoan.load(map.getEconomy().getLoans(), data));
			}
			else if (type.equals("happy")) {
				challenge.addGoal(ChallengeGoalHappiness.load(map.getBuildings(), data));
			}
			else if (type.equals("export")) {
				challenge.addGoal(ChallengeGoalExportedResourceSandbox.load(map.getBuildings(), data));
			}
			else if (type.equals("hq")) {
				challenge.addGoal(ChallengeGoalHeadquarters.load(map.getBuildings()));
			}
			else if (type.equals("company")) {
				challenge.addGoal(ChallengeGoalCompany.load(map.getEconomy()));
			}
			else if (type.equals("power")) {
				challenge.addGoal(ChallengeGoalPower.load(map.getBuildings(), data));
			}
		}
		
		state = json.getInt("state");
		loadState(state);
	}
	
	/**
	 * Switching to the winning state first means setWinning fires only once. loadState has no case
	 * for that state, so it just clears following.
	 */
	public void computeTick() {
		if (state != SCN_SANDBOX_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_SANDBOX_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	public String getName() {
		return "SandboxTycoon";
	}
}

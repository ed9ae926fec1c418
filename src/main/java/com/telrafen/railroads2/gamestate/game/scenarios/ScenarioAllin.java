/*
 * Drives a scripted scenario as a small state machine held in the state field. It runs from an
 * intro dialog, to a phase where the player must deliver a first car, to a mid-game conversion of
 * the map's oil and plastics industries into bio-based ones, and then to a final phase that ends
 * in a win. The host calls computeTick to advance phases and check the challenge, tycoonClicked
 * when the dialog is dismissed, and save/load to persist only the phase number. convertIndustries
 * rewires buildings, transformers and station links on the shared Map and swaps the challenge
 * goals, and load rebuilds those goals for saved phases at or past that conversion.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingConditionResource;
import com.telrafen.railroads2.gamestate.buildings.BuildingConditionScrap;
import com.telrafen.railroads2.gamestate.economy.Transformer;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioAllin implements Scenario
{
	/**
	 * Phases run from 0 to 3 in order, and 99 marks the won game so that computeTick stops
	 * signalling the win again.
	 */
	private static final int SCN_ALLIN1 = 0;
	private static final int SCN_ALLIN2 = 1;
	private static final int SCN_ALLIN3 = 2;
	private static final int SCN_ALLIN4 = 3;
	
	private static final int SCN_ALLIN_WINNING = 99;
	
	
	/**
	 * The current phase, and the only value that save writes.
	 */
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	
	public ScenarioAllin(SceneMap sceneMap, Map map)
	{
		this.sceneMap = sceneMap;
		this.map = map;
		
		// These are the first-phase goals. Both convertIndustries and load replace them with the
		// bio-based goals.
		this.challenge = new Challenge();
		
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("oil"), 200));
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("plastics"), 200));
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("car"), 50));
		
		// Registers the two industry types that convertIndustries later passes to makeIndustry for
		// the replacement buildings.
		this.map.getBuildings().addUsedBuilding("biofuelplant");
		this.map.getBuildings().addUsedBuilding("bioplastics");
	}
	
	@Override
	public Challenge getChallenge()
	{
		return challenge;
	}
	
	@Override
	public void reset()
	{
		sceneMap.unsetFollowAll();
	}
	
	/**
	 * Points every station that was linked to oldBuilding at newBuilding. Each matching building
	 * is removed and re-added, which can shift indices, so the scan restarts. It still ends
	 * because a relinked station no longer matches oldBuilding.
	 */
	public void relinkStation(Building oldBuilding, Building newBuilding)
	{
		for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++)
		{
			Building building2 = map.getBuildings().getBuilding(i);
			if (building2.getBuildingStation() != null)
			{
				if (building2.getBuildingStation().getLinkedBuilding() == oldBuilding)
				{
					building2.getBuildingStation().setLinkedBuilding(newBuilding);
					map.getBuildings().remove(building2);
					map.getBuildings().add(building2);
					i = 0;
				}
			}
		}
	}
	
	public void convertIndustries()
	{
		// Each of the four oil wells gets its own scrap condition on steel, bound to that
		// building.
		Building building = map.getBuildings().getBuildingByUUID("oilwell1");
		building.getBuildingIndustry().getConditions().add(new BuildingConditionScrap(
				map.getEconomy().getResourceManager(), map.getEconomy().getResourceManager().getResource("steel"), building));
		
		building = map.getBuildings().getBuildingByUUID("oilwell2");
		building.getBuildingIndustry().getConditions().add(new BuildingConditionScrap(
				map.getEconomy().getResourceManager(), map.getEconomy().getResourceManager().getResource("steel"), building));
		
		building = map.getBuildings().getBuildingByUUID("oilwell3");
		building.getBuildingIndustry().getConditions().add(new BuildingConditionScrap(
				map.getEconomy().getResourceManager(), map.getEconomy().getResourceManager().getResource("steel"), building));

		building = map.getBuildings().getBuildingByUUID("oilwell4");
		building.getBuildingIndustry().getConditions().add(new BuildingConditionScrap(
				map.getEconomy().getResourceManager(), map.getEconomy().getResourceManager().getResource("steel"), building));
		
		
		
		// This replacement pattern is used three times. The old industry is taken out of the list,
		// and the new type is built under the same UUID at the old position and angle. It gets a
		// fresh transformer registered with the economy, the old one is closed, and then its
		// station links move over to the new building.
		Building oldBuilding = map.getBuildings().getBuildingByUUID("oilrefinery");
		map.getBuildings().remove(oldBuilding);
		Building newBuilding = map.getBuildings().makeIndustry("oilrefinery", "biofuelplant", oldBuilding.getPosition().x(),
				oldBuilding.getPosition().y(), oldBuilding.getPosition().z(), oldBuilding.getBuildingIndustry().getAngle());
		
		// Takes corn oil in and puts biodiesel out.
		Transformer transformer = new Transformer(3);
		transformer.addInput(map.getEconomy().getResourceManager().getResource("cornoil"), 0);
		transformer.addOutput(map.getEconomy().getResourceManager().getResource("biodiesel"), 0);
		map.getEconomy().addTransformer(transformer);
		newBuilding.getBuildingIndustry().setTransformer(transformer);
		
		oldBuilding.getBuildingIndustry().close(map.getParticleManager());
		relinkStation(oldBuilding, newBuilding);
		
		// Steel and valuables become resource conditions of the new plant, in the same way as for
		// the two bioplastics plants below.
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("steel")));
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("valuables")));
		

		
		
		// The existing car factory keeps its building but switches to steel, biodiesel and
		// bioplastics inputs, so cars now depend on the converted chain.
		Building carFactory = map.getBuildings().getBuildingByUUID("carfactory");
		Transformer transformer2 = new Transformer(2);
		transformer2.addInput(map.getEconomy().getResourceManager().getResource("steel"), 0);
		transformer2.addInput(map.getEconomy().getResourceManager().getResource("biodiesel"), 0);
		transformer2.addInput(map.getEconomy().getResourceManager().getResource("bioplastics"), 0);
		transformer2.addOutput(map.getEconomy().getResourceManager().getResource("car"), 0);
		map.getEconomy().addTransformer(transformer2);
		carFactory.getBuildingIndustry().setTransformer(transformer2);
		
		carFactory.getBuildingIndustry().setName("Biofuel Car Factory");
		

		// The straw factory and the bakery are retargeted in place. Their building objects stay,
		// so no station relinking is needed.
		Building strawFactory = map.getBuildings().getBuildingByUUID("strawfactory");
		Transformer transformer3 = new Transformer(3);
		transformer3.addInput(map.getEconomy().getResourceManager().getResource("paper"), 0);
		transformer3.addOutput(map.getEconomy().getResourceManager().getResource("goods"), 0);
		map.getEconomy().addTransformer(transformer3);
		strawFactory.getBuildingIndustry().setTransformer(transformer3);

		strawFactory.getBuildingIndustry().setName("Paper Straw Factory");
		
		
		Building bakery = map.getBuildings().getBuildingByUUID("bakery");
		Transformer transformer4 = new Transformer(3);
		transformer4.addInput(map.getEconomy().getResourceManager().getResource("bioplastics"), 0);
		transformer4.addInput(map.getEconomy().getResourceManager().getResource("cornstarch"), 0);
		transformer4.addOutput(map.getEconomy().getResourceManager().getResource("bread"), 0);
		map.getEconomy().addTransformer(transformer4);
		bakery.getBuildingIndustry().setTransformer(transformer4);
		
		bakery.getBuildingIndustry().setName("Organic Bakery");
		
		

		// Both plastics plants become bioplastics plants fed by corn oil and corn starch.
		oldBuilding = map.getBuildings().getBuildingByUUID("plastics1");
		map.getBuildings().remove(oldBuilding);
		newBuilding = map.getBuildings().makeIndustry("plastics1", "bioplastics", oldBuilding.getPosition().x(),
				oldBuilding.getPosition().y(), oldBuilding.getPosition().z(), oldBuilding.getBuildingIndustry().getAngle());
		transformer = new Transformer(3);
		transformer.addInput(map.getEconomy().getResourceManager().getResource("cornoil"), 0);
		transformer.addInput(map.getEconomy().getResourceManager().getResource("cornstarch"), 0);
		transformer.addOutput(map.getEconomy().getResourceManager().getResource("bioplastics"), 0);
		map.getEconomy().addTransformer(transformer);
		newBuilding.getBuildingIndustry().setTransformer(transformer);
		
		oldBuilding.getBuildingIndustry().close(map.getParticleManager());
		relinkStation(oldBuilding, newBuilding);
		
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("steel")));
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("valuables")));

		
		oldBuilding = map.getBuildings().getBuildingByUUID("plastics2");
		map.getBuildings().remove(oldBuilding);
		newBuilding = map.getBuildings().makeIndustry("plastics2", "bioplastics", oldBuilding.getPosition().x(),
				oldBuilding.getPosition().y(), oldBuilding.getPosition().z(), oldBuilding.getBuildingIndustry().getAngle());
		transformer = new Transformer(3);
		transformer.addInput(map.getEconomy().getResourceManager().getResource("cornoil"), 0);
		transformer.addInput(map.getEconomy().getResourceManager().getResource("cornstarch"), 0);
		transformer.addOutput(map.getEconomy().getResourceManager().getResource("bioplastics"), 0);
		map.getEconomy().addTransformer(transformer);
		newBuilding.getBuildingIndustry().setTransformer(transformer);
		
		oldBuilding.getBuildingIndustry().close(map.getParticleManager());
		relinkStation(oldBuilding, newBuilding);
		
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("steel")));
		newBuilding.getBuildingIndustry().getConditions().add(new BuildingConditionResource(
				map.getEconomy().getResourceManager(), newBuilding, map.getEconomy().getResourceManager().getResource("valuables")));
		
		
		

		map.getBuildings().getBuildingByUUID("cornfarm1").getBuildingIndustry().setName("Organic Corn Farm");
		map.getBuildings().getBuildingByUUID("cornfarm2").getBuildingIndustry().setName("Organic Corn Farm");
		map.getBuildings().getBuildingByUUID("cornfarm3").getBuildingIndustry().setName("Organic Corn Farm");
		
		map.getBuildings().getBuildingByUUID("bank").getBuildingIndustry().setName("Green Finance");
		
		// Drops the oil, plastics and car goals, so the win now needs 200 bioplastics and an
		// ecology score of 75. load repeats these two goals, so both places must change together.
		challenge.clear();
		
		this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("bioplastics"), 200));
		this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 75));
	}
	
	/**
	 * Enters a phase. It clears follow mode on the scene map, stores the phase, and shows a tycoon
	 * dialog only for phases 0 and 2.
	 */
	public void loadState(int state)
	{
		sceneMap.unsetFollowAll();
		this.state = state;
		switch(state)
		{
		case SCN_ALLIN1:
			sceneMap.showTycoon("TycoonAllin1");
			break;
		case SCN_ALLIN3:
			sceneMap.showTycoon("TycoonAllin2");
			break;
		}
	}
	
	@Override
	public void tycoonClicked()
	{
		// Dismissing a dialog moves phase 0 to 1 or phase 2 to 3. computeTick then runs at once,
		// so the goals are checked without waiting for the next tick.
		sceneMap.hideTycoon();
		switch(state)
		{
		case SCN_ALLIN1:
			loadState(SCN_ALLIN2);
			break;
		case SCN_ALLIN3:
			loadState(SCN_ALLIN4);
			break;
		}
		computeTick();
	}
	
	@Override
	public void save(PJson json)
	{
		// Only the phase is stored, and load rebuilds the challenge goals from it.
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json)
	{
		state = json.getInt("state");
		// Shows the dialog again when the saved phase is 0 or 2.
		loadState(state);
		// At or past the conversion, which includes the winning value 99, the constructor's
		// first-phase goals are replaced by the bio-based ones. The industry changes themselves
		// are not re-applied here.
		if (state >= SCN_ALLIN3)
		{
			this.challenge.clear();
			this.challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("bioplastics"), 200));
			this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 75));
		}
	}

	@Override
	public void computeTick()
	{
		// Phase 1 waits for any delivered car. For example, a delivered count of 1 triggers the
		// conversion and moves to phase 2 with its dialog.
		if (state == SCN_ALLIN2)
		{
			if (map.getEconomy().getResourceManager().getResource("car").getDelivered() > 0)
			{
				convertIndustries();
				loadState(SCN_ALLIN3);
			}
		}
		
		// This check comes after the conversion, so a tick that converts already tests the new
		// goals. Switching to 99 before setWinning keeps it from firing on later ticks.
		if (state != SCN_ALLIN_WINNING)
		{
			if (this.challenge.isAchieved())
			{
				loadState(SCN_ALLIN_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	@Override
	public String getName()
	{
		return "Allin";
	}

}

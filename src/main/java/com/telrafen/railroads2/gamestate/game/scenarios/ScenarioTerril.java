/*
 * Runs the Terril scenario: a panel in the first state, a click that moves to the second, and a
 * win check on each tick. It also scales the coal power plant with the city "palo" on each tick.
 * The challenge needs that city at level 4 and "coal" at 30 per month. The buildings are looked up
 * by UUID, so both must exist in the map before construction and during ticks. Only `state` is
 * saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioTerril implements Scenario
{
	private static final int SCN_TERRIL1 = 0;
	private static final int SCN_TERRIL2 = 1;
	private static final int SCN_TERRIL_WINNING = 99;
	
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioTerril(SceneMap _sceneMap, Map _map)
	{
		sceneMap = _sceneMap;
		map = _map;
		
		challenge = new Challenge();
		
		// The goal keeps the city object fetched here, so the map's buildings must be loaded
		// before the scenario is built.
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("palo").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("coal"), 30));
		
	}
	
	@Override
	public Challenge getChallenge()
	{
		return (challenge);
	}
	

	@Override
	public void reset()
	{
		sceneMap.unsetFollowAll();
	}
	
	
	public void loadState(int _state)
	{
		sceneMap.unsetFollowAll();
		state = _state;
		
		if (state == SCN_TERRIL1)
		{
			sceneMap.showTycoon("TycoonTerril1");
		}
	}
	
	
	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		if (state == SCN_TERRIL1)
		{
			loadState(SCN_TERRIL2);
		}
		
		// Rechecks the challenge right away, so a goal already met does not wait for the next
		// tick.
		computeTick();
	}
	
	
	@Override
	public void save(PJson _json)
	{
		_json.putInt("state", state);
	}



	@Override
	public void load(PJson _json)
	{
		state = _json.getInt("state");
		loadState(state);
	}


	@Override
	public void computeTick()
	{
		// Both buildings are fetched again on each tick, and the city's demander 0 is then set to
		// one above the city level; for example, a city at level 2 gets a consumer level of 3.
		Building building1 = map.getBuildings().getBuildingByUUID("palo");
		Building building2 = map.getBuildings().getBuildingByUUID("coalplant");
		
		((Consumer)building1.getBuildingCity().getDemander(0)).setLevel(building1.getBuildingCity().getLevel() + 1);
		
		// The city level (2, 3 or 4) maps to a plant level of 3, 4 or 5. The `<` test makes each
		// raise and its message happen once and never lowers a plant. For example, with the city
		// at 3 and the plant at 3, only the second block fires: the plant goes to 4 and one
		// message is posted.
		if ((building1.getBuildingCity().getLevel() == 2) && (building2.getBuildingIndustry().getLevel() < 3))
		{
			building2.getBuildingIndustry().setLevel(3);
			map.getGame().getMessages().addMessage("power", "*Coal Power Plant* now produces more power", true);
		}
		
		if ((building1.getBuildingCity().getLevel() == 3) && (building2.getBuildingIndustry().getLevel() < 4))
		{
			building2.getBuildingIndustry().setLevel(4);
			map.getGame().getMessages().addMessage("power", "*Coal Power Plant* now produces more power", true);
		}
		
		if ((building1.getBuildingCity().getLevel() == 4) && (building2.getBuildingIndustry().getLevel() < 5))
		{
			building2.getBuildingIndustry().setLevel(5);
			map.getGame().getMessages().addMessage("power", "*Coal Power Plant* now produces more power", true);
		}
		
		
		
		// Guards against calling `setWinning` again after the first win.
		if (state != SCN_TERRIL_WINNING)
			if (challenge.isAchieved())
			{
				loadState(SCN_TERRIL_WINNING);
				sceneMap.setWinning();
			}
	}
	

	@Override
	public String getName()
	{
		return "Terril";
	}
}

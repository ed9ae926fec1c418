/*
 * Runs the Westcountry scenario: the cities "bristul" and "carduff" must reach level 4 and a
 * company goal of 150000 must be met. The first state shows a panel. Clicking it enters the second
 * state, which chains straight to the third, so play continues in the third state with no panel.
 * On each tick the "coalplant" is raised once "carduff" reaches level 2, and then the challenge is
 * checked for a win. Only `state` is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCompany;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioWestcountry implements Scenario
{
	private static final int SCN_WESTCOUNTRY1 = 0;
	private static final int SCN_WESTCOUNTRY2 = 1;
	private static final int SCN_WESTCOUNTRY3 = 2;
	private static final int SCN_WESTCOUNTRY_WINNING = 99;
	
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioWestcountry(SceneMap _sceneMap, Map _map)
	{
		sceneMap = _sceneMap;
		map = _map;
		
		challenge = new Challenge();
		
		// Both cities are looked up at construction, so the map's buildings must already be
		// loaded.
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("bristul").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("carduff").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalCompany(map.getEconomy(), 150000));	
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
		
		// The second state has no panel and passes straight to the third, so a save made after the
		// click stores `SCN_WESTCOUNTRY3`.
		if (state == SCN_WESTCOUNTRY1)
			sceneMap.showTycoon("TycoonWestcountry1");
		else if (state == SCN_WESTCOUNTRY2)
		{
			loadState(SCN_WESTCOUNTRY3);
		}
	}
	
	
	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		if (state == SCN_WESTCOUNTRY1)
			loadState(SCN_WESTCOUNTRY2);
		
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
		Building building1 = map.getBuildings().getBuildingByUUID("carduff");
		Building building2 = map.getBuildings().getBuildingByUUID("coalplant");
		
		// Fires only while the city level is exactly 2. It sets the city's demander 1 to level 3
		// and the plant to level 3, and the `< 3` test keeps it to one raise and one message.
		if ((building1.getBuildingCity().getLevel() == 2) && (building2.getBuildingIndustry().getLevel() < 3))
		{
			((Consumer)building1.getBuildingCity().getDemander(1)).setLevel(3);
			
			building2.getBuildingIndustry().setLevel(3);
			map.getGame().getMessages().addMessage("power", "*Coal Power Plant* now produces more power", true);
		}
		
		// Prevents repeated calls to `setWinning` after the win.
		if (state != SCN_WESTCOUNTRY_WINNING)
			if (challenge.isAchieved())
			{
				loadState(SCN_WESTCOUNTRY_WINNING);
				sceneMap.setWinning();
			}
	}
	

	@Override
	public String getName()
	{
		return "Westcountry";
	}
}

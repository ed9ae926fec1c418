/*
 * Runs a short scenario that relabels the factory, the goods and the goods car as poke bowls. It
 * is won once the city reaches level 2 and the ecology score reaches 100. The phases held in state
 * go from an intro dialog straight to open play, with 99 marking the win, and save and load keep
 * only that phase.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioAtolls implements Scenario
{
	private static final int SCN_ATOLLS1 = 0;
	private static final int SCN_ATOLLS2 = 1;
	private static final int SCN_ATOLLS3 = 2;
	
	private static final int SCN_ATOLLS_WINNING = 99;
	
	
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	
	public ScenarioAtolls(SceneMap sceneMap, Map map)
	{
		this.sceneMap = sceneMap;
		this.map = map;
		
		// These renames run at every construction, because save does not write them.
		map.getBuildings().getUsedTemplateIndustryByType("factory").setName("Poke Bowls Factory");
		map.getEconomy().getResourceManager().getResource("goods").setName("Poke Bowls");
		map.getTrains().getTemplateCar("goodscar").setName("Poke bowls car");
		
		this.challenge = new Challenge();
		this.challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("city").getBuildingCity(), 2));
		this.challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 100));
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
	
	public void loadState(int state)
	{
		sceneMap.unsetFollowAll();
		this.state = state;
		switch(state)
		{
		case SCN_ATOLLS1:
			sceneMap.showTycoon("TycoonAtolls1");
			break;
		case SCN_ATOLLS2:
			// SCN_ATOLLS2 only passes through to SCN_ATOLLS3, so the stored state never stays at 1
			// and a saved game never holds it.
			loadState(SCN_ATOLLS3);
			break;
		}
	}
	
	@Override
	public void tycoonClicked()
	{
		// Closing the intro dialog leads on to SCN_ATOLLS3, and computeTick follows at once to
		// check the goals.
		sceneMap.hideTycoon();
		switch(state)
		{
		case SCN_ATOLLS1:
			loadState(SCN_ATOLLS2);
			break;
		}
		computeTick();
	}
	
	@Override
	public void save(PJson json)
	{
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json)
	{
		state = json.getInt("state");
		loadState(state);
	}

	@Override
	public void computeTick()
	{
		// The 99 state stops setWinning from repeating on later ticks.
		if (state != SCN_ATOLLS_WINNING)
		{
			if (this.challenge.isAchieved())
			{
				loadState(SCN_ATOLLS_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	@Override
	public String getName()
	{
		return "Atolls";
	}

}

/*
 * Runs the farms scenario: one tycoon message, then free play until the challenge reports
 * achieved, when computeTick enters the winning state and calls setWinning. The challenge holds
 * three per-month resource goals: 20 grain, 20 milk and 10 bread. Only the step number is saved,
 * and load replays entry for it.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioFarms implements Scenario
{
	private static final int		SCN_FARMS1			=	0;
	private static final int		SCN_FARMS2			=	1;
	private static final int		SCN_FARMS_WINNING	= 	99;
	
	private int						state;
	
	private SceneMap				sceneMap;
	private Map						map;
	
	private Challenge				challenge;
	
	public ScenarioFarms(SceneMap sceneMap, Map map)
	{
		this.sceneMap			=	sceneMap;
		this.map				=	map;
		this.challenge			=	new Challenge();
		
		// Resources are looked up by name in the map's economy, and each goal pairs one resource
		// with its monthly amount.
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("grain"), 20));
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("milk"), 20));
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("bread"), 10));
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
		
		this.state	=	state;
		
		switch(state)
		{
		case SCN_FARMS1:
			sceneMap.showTycoon("TycoonFarms1");
			break;
		case SCN_FARMS2:			
			break;
		case SCN_FARMS_WINNING:
			break;
		}
	}

	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		switch(state)
		{
		case SCN_FARMS1:
			// Dismissing the message leaves the player in step 2, which shows nothing and waits
			// for the challenge.
			loadState(SCN_FARMS2);
			break;
		case SCN_FARMS2:			
			break;
		case SCN_FARMS_WINNING:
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
		loadState(state = json.getInt("state"));		
	}

	@Override
	public void computeTick()
	{
		// The winning step is final: the early return stops both the challenge check and a
		// repeated setWinning call.
		if(state == SCN_FARMS_WINNING)
		{
			return;
		}
		
		if(challenge.isAchieved())
		{
			loadState(SCN_FARMS_WINNING);
			sceneMap.setWinning();
		}
	}
	
	@Override
	public String getName()
	{
		return "Farms";
	}
}

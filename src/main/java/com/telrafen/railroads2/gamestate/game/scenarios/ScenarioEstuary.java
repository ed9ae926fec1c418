/*
 * Runs the estuary scenario: two tycoon messages, then free play until the challenge is met, when
 * computeTick moves to the winning state and calls setWinning once. The challenge needs the
 * blackstone city at level 2, plus 10 passengers and 10 mail. Only the step number is saved, and
 * load replays entry for that step.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioEstuary implements Scenario
{
	private static final int		SCN_ESTUARY_1				=	0;
	private static final int		SCN_ESTUARY_2				=	1;
	private static final int		SCN_ESTUARY_3				=	2;
	private static final int		SCN_SEASIDE_WINNING			= 	99;
	
	private int						state;
	
	private SceneMap				sceneMap;
	private Map						map;
	
	private Challenge				challenge;
	
	public ScenarioEstuary(SceneMap sceneMap, Map map)
	{
		this.sceneMap			=	sceneMap;
		this.map				=	map;
		this.challenge			=	new Challenge();
		
		// The map must hold a building with id blackstone, because the lookup result is used
		// without a null check.
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("blackstone").getBuildingCity(),2));
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"),10));		
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("mail"),10));		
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
		
		switch (state)
		{
		case SCN_ESTUARY_1:
			sceneMap.showTycoon("TycoonEstuary");
			break;
		case SCN_ESTUARY_2:
			sceneMap.showTycoon("TycoonEstuary2");
			break;
		case SCN_ESTUARY_3:
			break;
		case SCN_SEASIDE_WINNING:
			break;
		}
	}

	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		switch (state)
		{
		case SCN_ESTUARY_1:
			// A click on the first message passes through step 2, which shows the second message,
			// and lands in step 3 within the same call. Entering step 3 only clears pointers, so
			// the second message stays on screen.
			loadState(SCN_ESTUARY_2);
			// falls through
		case SCN_ESTUARY_2:
			loadState(SCN_ESTUARY_3);
			break;
		case SCN_ESTUARY_3:
			break;
		case SCN_SEASIDE_WINNING:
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
		// Returning once the scenario is won keeps setWinning from repeating on every tick.
		if(state == SCN_SEASIDE_WINNING)
		{
			return;
		}
		
		if(challenge.isAchieved())
		{
			loadState(SCN_SEASIDE_WINNING);
			sceneMap.setWinning();
		}
	}
	
	@Override
	public String getName()
	{
		return "Estuary";
	}


}

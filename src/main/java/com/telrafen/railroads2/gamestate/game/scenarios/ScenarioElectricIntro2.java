/*
 * Runs a two-step electric scenario: an opening tycoon message that a click dismisses, then free
 * play until the challenge is met. The challenge needs 5 copperwire and a
 * ChallengeGoalElectricity2 goal built from the map's trains with the value 2. computeTick checks
 * the challenge and, once it is achieved, enters the winning state and calls setWinning. Only the
 * step number is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalElectricity2;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioElectricIntro2 implements Scenario
{
	private static final int		SCN_ELECTRICINTRO2_1			=	0;
	private static final int		SCN_ELECTRICINTRO2_2			=	1;
	private static final int		SCN_ELECTRICINTRO2_WINNING		= 	99;
	
	private int						state;
	
	private SceneMap				sceneMap;
	private Map						map;
	
	private Challenge				challenge;
	
	public ScenarioElectricIntro2(SceneMap sceneMap, Map map)
	{
		this.sceneMap			=	sceneMap;
		this.map				=	map;
		this.challenge			=	new Challenge();
		
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("copperwire"),5));
		challenge.addGoal(new ChallengeGoalElectricity2(map.getTrains(),2));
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
		// Each entry clears any pointer before showing the step's message.
		sceneMap.unsetFollowAll();
		
		this.state	=	state;
		
		switch (state)
		{
		case SCN_ELECTRICINTRO2_1:
			sceneMap.showTycoon("TycoonElectricIntro21");
			break;
		case SCN_ELECTRICINTRO2_2:
			break;
		case SCN_ELECTRICINTRO2_WINNING:
			break;
		}
	}

	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		switch (state)
		{
		case SCN_ELECTRICINTRO2_1:
			loadState(SCN_ELECTRICINTRO2_2);
			break;
		case SCN_ELECTRICINTRO2_2:
			break;
		case SCN_ELECTRICINTRO2_WINNING:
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
		// Re-entering the saved step shows the opening message again if the game was saved before
		// the click.
		loadState(state = json.getInt("state"));
	}

	@Override
	public void computeTick()
	{
		// The early return makes the win fire once; without it, setWinning would be called again
		// on every tick after the challenge is met.
		if(state == SCN_ELECTRICINTRO2_WINNING)
		{
			return;
		}
		
		if(challenge.isAchieved())
		{
			loadState(SCN_ELECTRICINTRO2_WINNING);
			sceneMap.setWinning();
		}
	}
	
	@Override
	public String getName()
	{
		return "ElectricIntro2";
	}
}

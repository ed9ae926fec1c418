/*
 * Runs the Volcano scenario, whose challenge asks for "copper" and "buildingmat" at 16 per month
 * each. The first two states each show a tycoon panel, and a click moves state 1 to 2 and 2 to 3.
 * Entering the third state triggers the coal crisis and at once chains to the fourth, so `state`
 * never stays at `SCN_VOLCANO3` after `loadState` returns. Each click and tick checks for a win.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioVolcano implements Scenario
{
	private static final int SCN_VOLCANO1 = 0;
	private static final int SCN_VOLCANO2 = 1;
	private static final int SCN_VOLCANO3 = 2;
	private static final int SCN_VOLCANO4 = 3;
	private static final int SCN_VOLCANO_WINNING = 99;
	
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioVolcano(SceneMap _sceneMap, Map _map)
	{
		sceneMap = _sceneMap;
		map = _map;
		
		challenge = new Challenge();
		
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("copper"), 16));
		challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("buildingmat"), 16));	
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
		
		// `loadState` calls itself for the third state, so the value that gets saved is
		// `SCN_VOLCANO4`, never `SCN_VOLCANO3`.
		if (state == SCN_VOLCANO1)
			sceneMap.showTycoon("TycoonVolcano1");
		else if (state == SCN_VOLCANO2)
			sceneMap.showTycoon("TycoonVolcano2");
		else if (state == SCN_VOLCANO3)
		{
			// Runs only on the transition from the second panel. Loading a save in the fourth
			// state does not call it again, because that state has no branch here.
			sceneMap.setCoalCrisis();
			loadState(SCN_VOLCANO4);
		}
	}
	
	
	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		// In the fourth or winning state a click only hides the panel and rechecks the challenge.
		if (state == SCN_VOLCANO1)
			loadState(SCN_VOLCANO2);
		else if (state == SCN_VOLCANO2)
			loadState(SCN_VOLCANO3);
		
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
		// After the switch to `SCN_VOLCANO_WINNING`, this guard stops `setWinning` from firing
		// again.
		if (state != SCN_VOLCANO_WINNING)
			if (challenge.isAchieved())
			{
				loadState(SCN_VOLCANO_WINNING);
				sceneMap.setWinning();
			}
	}
	

	@Override
	public String getName()
	{
		return "Volcano";
	}
}

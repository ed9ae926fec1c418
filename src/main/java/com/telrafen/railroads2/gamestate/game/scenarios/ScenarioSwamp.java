/*
 * Runs the Swamp scenario as a small state machine over the int `state`. The constructor builds a
 * `Challenge` from three goals: an income goal, a loan goal and a passenger express goal.
 * `loadState` shows the first tycoon panel, and clicking it moves to the second state.
 * `computeTick` switches to the winning state once the challenge reports achieved. Only `state` is
 * saved, and `load` replays `loadState` so that the panel reappears.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalExpress;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalIncome;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalLoan;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSwamp implements Scenario
{
	private static final int SCN_SWAMP1 = 0;
	private static final int SCN_SWAMP2 = 1;
	/**
	 * Kept apart from the step numbers, so that the tick check can tell that the scenario is
	 * already won.
	 */
	private static final int SCN_SWAMP_WINNING = 99;
	
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	
	public ScenarioSwamp(SceneMap _sceneMap, Map _map)
	{
		sceneMap = _sceneMap;
		map = _map;
		
		challenge = new Challenge();
		
		challenge.addGoal(new ChallengeGoalIncome(map.getEconomy().getIncomeStatement(), 50000, -1000000000));
		challenge.addGoal(new ChallengeGoalLoan(map.getEconomy().getLoans()));
		challenge.addGoal(new ChallengeGoalExpress(map.getEconomy().getResourceManager().getResource("passenger"), 35.0f));	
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
		
		// Only the first state shows a panel; the second and winning states just clear any camera
		// follow.
		if (state == SCN_SWAMP1)
			sceneMap.showTycoon("TycoonSwamp1");
	}
	
	
	@Override
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();
		
		// A click in any later state only hides the panel and reruns the win check.
		if (state == SCN_SWAMP1)
		{
			loadState(SCN_SWAMP2);
		}
		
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
		// Calling `loadState` again is what restores the panel for a saved first state.
		loadState(state);
	}


	@Override
	public void computeTick()
	{
		// Once `loadState(SCN_SWAMP_WINNING)` has run, later ticks skip this block, so
		// `setWinning` is called a single time.
		if (state != SCN_SWAMP_WINNING)
			if (challenge.isAchieved())
			{
				loadState(SCN_SWAMP_WINNING);
				sceneMap.setWinning();
			}
	}
	

	@Override
	public String getName()
	{
		return "Swamp";
	}
}

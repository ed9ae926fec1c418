/*
 * Runs the Crater scenario as a small step machine whose only stored state is an int step code.
 * The constructor builds a challenge from two goals: the city of building "koba" must reach level
 * 4, and the economy must reach a company goal of 80000. At the first step an opening message is
 * shown, and clicking it moves to the second step. Each tick keeps the city's first demand level
 * in line with the city level and switches to winning once the challenge is achieved. The step is
 * saved to JSON and replayed through loadState on load.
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

/**
* The Crater scenario.
*/
public class ScenarioCrater implements Scenario
{
	/**
	 * Step codes held in state and saved as they are; 99 marks the won scenario, and the tick
	 * skips its win check once it is reached.
	 */
	private static final int SCN_CRATER1=0;
	private static final int SCN_CRATER2=1;
	private static final int SCN_CRATER_WINNING=99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	public ScenarioCrater(SceneMap sceneMap, Map map)
	{
		this.sceneMap=sceneMap;
		this.map=map;
		
		challenge=new Challenge();
		// Looks up the "koba" building once here, so the goal keeps that city and asks for level
		// 4.
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("koba").getBuildingCity(), 4));
		challenge.addGoal(new ChallengeGoalCompany(map.getEconomy(), 80000));
	}
	
	public Challenge getChallenge()
	{
		return challenge;
	}
	
	public void reset()
	{
		sceneMap.unsetFollowAll();
	}
	
	/**
	 * Clears the follow hints before switching steps so none carry over. Only the first step shows
	 * a message.
	 */
	public void loadState(int st)
	{
		sceneMap.unsetFollowAll();
		state=st;
		
		if(state==SCN_CRATER1)
		{
			sceneMap.showTycoon("TycoonCrater1");
		}
	}
	
	/**
	 * Dismissing the opening message moves to the second step. The tick runs at once, so the win
	 * check doesn't wait for the next game tick.
	 */
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();

		if(state==SCN_CRATER1)
		{
			loadState(SCN_CRATER2);
		}
		
		computeTick();
	}
	
	
	public void save(PJson json)
	{
		json.putInt("state", state);
	}
	
	public void load(PJson json)
	{
		state=json.getInt("state");
		// Going through loadState shows the saved step's message again.
		loadState(state);
	}
	
	public void computeTick()
	{
		// Keep the city's first demand at the city's current level
		
		Building bc=map.getBuildings().getBuildingByUUID("koba");
		
		// The cast needs demander 0 to be a Consumer. Its level is copied from the city each tick,
		// so a level 3 city gets a level 3 first demand.
		Consumer cel = (Consumer)bc.getBuildingCity().getDemander(0);
		cel.setLevel(bc.getBuildingCity().getLevel());
		
		// Once loadState sets 99, later ticks skip this block, so setWinning is called only once.
		if(state!=SCN_CRATER_WINNING)
		{
		
			if(challenge.isAchieved())
			{
				loadState(SCN_CRATER_WINNING);
				sceneMap.setWinning();
			}
		
		}
	}
	
	public String getName()
	{
		return "Crater";
	}
}

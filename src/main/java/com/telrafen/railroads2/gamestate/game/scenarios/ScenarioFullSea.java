/*
 * Runs the sea scenario: one opening panel, then a per-tick check of a four-resource delivery
 * challenge, with the step held in the int field state. tycoonClicked leaves the intro and runs a
 * tick. save stores only state, and load replays loadState, so the opening panel returns when a
 * save made before dismissing it is loaded.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 On the sea
 
 Victory conditions
 
 Deliver paper, cement, building materials and containers.
  
 */
public class ScenarioFullSea implements Scenario
{
    private static final int SCN_FULLSEA1 = 0;
    private static final int SCN_FULLSEA2 = 1;
    private static final int SCN_FULLSEA_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioFullSea(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        // The goal amounts per resource are 200 paper, 100 cement, 50 building materials and 100
        // containers, each looked up by name in the resource manager.
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("paper"), 200));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("cement"), 100));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("buildingmat"), 50));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("container"), 100));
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
     * Only SCN_FULLSEA1 has a panel; SCN_FULLSEA2 and SCN_FULLSEA_WINNING only clear the camera
     * follow and set the state.
     */
    public void loadState(int state)
    {
        // hide previous camera
        sceneMap.unsetFollowAll();

        this.state = state;

        switch(state)
        {
            case SCN_FULLSEA1:
                sceneMap.showTycoon("TycoonFullSea1");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        // Dismissing the opening panel ends the intro; in any later state a click only hides the
        // panel and runs a tick.
        if (state == SCN_FULLSEA1)
            loadState(SCN_FULLSEA2);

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
        // The guard lets setWinning run once: after the switch to SCN_FULLSEA_WINNING (saved as
        // 99), later ticks and reloads skip the check.
        if (state != SCN_FULLSEA_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_FULLSEA_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "FullSea";
    }
}

/*
 * Runs the islands scenario: one opening panel, then a per-tick check of a challenge that mixes
 * company, ecology and delivery goals. The step lives in the int field state, which tycoonClicked
 * advances and save writes; load replays loadState to show the matching panel again.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCompany;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalEcology;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 Islands
 
 Victory conditions
 
 Company goal of 80000, ecology goal of 50 and 20 cars of goods delivered
  
 */
public class ScenarioIslands implements Scenario
{
    private static final int SCN_ISLANDS1 = 0;
    private static final int SCN_ISLANDS2 = 1;
    private static final int SCN_ISLANDS_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioIslands(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        // Each goal gets the economy object it measures (the economy itself, its ecology, or the
        // goods resource), and the threshold's meaning is decided inside that goal class.
        challenge.addGoal(new ChallengeGoalCompany(map.getEconomy(), 80000));
        challenge.addGoal(new ChallengeGoalEcology(map.getEconomy().getEcology(), 50));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("goods"), 20));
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
        // hide previous camera
        sceneMap.unsetFollowAll();

        this.state = state;

        // Only SCN_ISLANDS1 has a panel; the other steps only clear the camera follow and set the
        // state.
        switch(state)
        {
            case SCN_ISLANDS1:
                sceneMap.showTycoon("TycoonIslands1");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        // Leaving the intro is the only click transition; later clicks just hide the panel and run
        // a tick.
        if (state == SCN_ISLANDS1)
            loadState(SCN_ISLANDS2);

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
        // The switch to SCN_ISLANDS_WINNING (saved as 99) blocks this check afterwards, so
        // setWinning runs once, also after a reload.
        if (state != SCN_ISLANDS_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_ISLANDS_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "Islands";
    }
}

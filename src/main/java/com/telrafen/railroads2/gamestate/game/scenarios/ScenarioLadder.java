/*
 * Runs the ladder scenario: an opening panel followed by a per-tick check of a two-resource
 * delivery challenge. The int field state records the step; tycoonClicked leaves the intro and
 * ticks, and save and load persist only state, with load calling loadState to restore the panel.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 Ladder
 
 Victory conditions
 
 Transport 40 cars of passengers and 40 cars of mail
  
 */
public class ScenarioLadder implements Scenario
{
    private static final int SCN_LADDER_1 = 0;
    private static final int SCN_LADDER_2 = 1;
    private static final int SCN_LADDER_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioLadder(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        // Both goals use the same count of 40, one for passengers and one for mail, each resource
        // looked up by name.
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"), 40));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("mail"), 40));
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

        // Only SCN_LADDER_1 has a panel; the other steps only clear the camera follow.
        switch(state)
        {
            case SCN_LADDER_1:
                sceneMap.showTycoon("TycoonLadder1");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        if (state == SCN_LADDER_1)
            loadState(SCN_LADDER_2);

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
        // The switch to SCN_LADDER_WINNING blocks this check afterwards, so setWinning is called
        // once per game, reloads included.
        if (state != SCN_LADDER_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_LADDER_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "Ladder";
    }
}

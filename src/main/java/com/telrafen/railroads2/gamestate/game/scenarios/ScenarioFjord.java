/*
 * Runs the fjord scenario as a few intro panels plus a win check, both driven by the int field
 * state. loadState shows a step's panel, and tycoonClicked advances after a panel is dismissed,
 * then runs computeTick, which ends the scenario once the challenge is achieved. Only state is
 * saved; load replays loadState.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 In the fjords
 
 Victory conditions
 
 Deliver 16 cars of electric cars
  
 */
public class ScenarioFjord implements Scenario
{
    private static final int SCN_FJORD1 = 0;
    /**
     * SCN_FJORD1_1 is 11, outside the 0 to 2 run, and these values are saved as ints, so changing
     * any of them changes what saved games resume into.
     */
    private static final int SCN_FJORD1_1 = 11;
    private static final int SCN_FJORD2 = 1;
    private static final int SCN_FJORD3 = 2;
    private static final int SCN_FJORD_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioFjord(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("electriccar"), 16));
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

        switch(state)
        {
            case SCN_FJORD1:
                sceneMap.showTycoon("TycoonFjord1");
                break;
                
            // SCN_FJORD2 has no panel and forwards straight to SCN_FJORD3, so state never stays at
            // 1; a save holding 1 loads as 2.
            case SCN_FJORD2:
                loadState(SCN_FJORD3);
                break;
                
            case SCN_FJORD1_1:
                sceneMap.showTycoon("TycoonFjord2");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        if (state == SCN_FJORD1)
            loadState(SCN_FJORD1_1);
        if (state == SCN_FJORD1_1)
            loadState(SCN_FJORD2);

        // The tick right after a click lets a goal that is already met end the scenario at once.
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
        // Once the goal is met, the state becomes SCN_FJORD_WINNING, which has no panel, and
        // setWinning is called; the guard stops it from firing again on later ticks or after a won
        // game is reloaded.
        if (state != SCN_FJORD_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_FJORD_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "Fjord";
    }
}

/*
 * Runs the steel delivery scenario with two intro panels and a win check, sharing the int field
 * state. loadState sets the step and shows its panel, and tycoonClicked moves on and runs
 * computeTick, which switches to the winning step once the challenge is achieved. save stores only
 * state, and load calls loadState to restore the panel.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 Horse shoe
 
 Victory conditions
 
 The player has to deliver 10 cars of steel
  
 */
public class ScenarioHorseShoe implements Scenario
{
    private static final int SCN_HORSESHOE_1 = 0;
    private static final int SCN_HORSESHOE_2 = 1;
    private static final int SCN_HORSESHOE_3 = 2;
    /**
     * 99 keeps the winning step apart from the tutorial steps; all these values are saved as ints,
     * so renumbering them changes what saves resume into.
     */
    private static final int SCN_HORSESHOE_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioHorseShoe(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("steel"), 10));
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

        // Steps 0 and 1 show their panels; SCN_HORSESHOE_3 and SCN_HORSESHOE_WINNING show none and
        // only clear the camera follow.
        switch(state)
        {
            case SCN_HORSESHOE_1:
                sceneMap.showTycoon("TycoonHorseShoe1");
                break;
                
            case SCN_HORSESHOE_2:
                sceneMap.showTycoon("TycoonHorseShoe2");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        if (state == SCN_HORSESHOE_1)
            loadState(SCN_HORSESHOE_2);
        if (state == SCN_HORSESHOE_2)
            loadState(SCN_HORSESHOE_3);

        // Ticking right after the click lets an already met goal end the scenario immediately.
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
        // After the switch to SCN_HORSESHOE_WINNING this check is skipped, so setWinning is called
        // once, also across a reload.
        if (state != SCN_HORSESHOE_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_HORSESHOE_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "HorseShoe";
    }
}

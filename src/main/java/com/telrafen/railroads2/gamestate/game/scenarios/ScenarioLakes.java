/*
 * Runs the lakes scenario with one intro panel and a per-tick check of loan, income and delivery
 * goals, with the step kept in the int field state. tycoonClicked advances past the intro and
 * loadState forwards the middle step, and computeTick switches to the winning step when the
 * challenge is achieved. Only state is saved, and load replays loadState.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalIncome;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalLoan;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/*

 Lakes
 
 Victory conditions
 
 Loan goal, income goal and 50 cars of cars delivered
  
 */
public class ScenarioLakes implements Scenario
{
    private static final int SCN_LAKES1 = 0;
    private static final int SCN_LAKES2 = 1;
    private static final int SCN_LAKES3 = 2;
    private static final int SCN_LAKES_WINNING = 99;

    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioLakes(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;
        
        challenge = new Challenge();
        // The loan goal gets only the loans object with no threshold; the income goal takes two
        // numbers whose meaning lies in ChallengeGoalIncome.
        challenge.addGoal(new ChallengeGoalLoan(map.getEconomy().getLoans()));
        challenge.addGoal(new ChallengeGoalIncome(map.getEconomy().getIncomeStatement(), 10000, -1000000000));
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("car"), 50));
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
            case SCN_LAKES1:
                sceneMap.showTycoon("TycoonLakes1");
                break;
                
            // SCN_LAKES2 has no panel and forwards to SCN_LAKES3, so state never stays at 1; a
            // save holding 1 loads as 2.
            case SCN_LAKES2:
                loadState(SCN_LAKES3);
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        // From SCN_LAKES1 a click ends in SCN_LAKES3, because loadState forwards SCN_LAKES2, and
        // then the tick runs.
        if (state == SCN_LAKES1)
            loadState(SCN_LAKES2);
        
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
        // After the switch to SCN_LAKES_WINNING this check is skipped, so setWinning is called
        // once, also across a reload.
        if (state != SCN_LAKES_WINNING)
        {
            if (challenge.isAchieved())
            {
                loadState(SCN_LAKES_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName()
    {
        return "Lakes";
    }
}

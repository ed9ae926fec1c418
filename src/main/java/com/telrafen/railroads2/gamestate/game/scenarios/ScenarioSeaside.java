/*
 * Runs the Seaside scenario with money, research and bridges enabled. Two tycoon messages
 * introduce it, and the game is won once the challenge of 12 fish cans per month is achieved.
 * loadState applies a state's entry message, tycoonClicked moves the intro forward, and
 * computeTick only checks the win. save and load keep just the state integer.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResourcePerMonth;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSeaside implements Scenario {

    /**
     * Scenario states.
     */
    private static final int SCN_SEASIDE_1 = 0;
    private static final int SCN_SEASIDE_2 = 1;
    private static final int SCN_SEASIDE_3 = 2;

    private static final int SCN_SEASIDE_WINNING = 99;

    /**
     * One of the SCN_SEASIDE constants; SEASIDE_3 and WINNING have no entry effect.
     */
    private int state;

    private SceneMap sceneMap;
    private Map map;
    
    private Challenge challenge;

    /**
     * Constructor.
     */
    public ScenarioSeaside(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;
        
        sceneMap.setEnableMoney(true);
        sceneMap.setEnableResearch(true);
        sceneMap.setEnableBridges(true);

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResourcePerMonth(map.getEconomy().getResourceManager().getResource("fishcan"), 12));
    }

    @Override
    public Challenge getChallenge() {
        return challenge;
    }

    @Override
    public void reset() {
        sceneMap.unsetFollowAll();
    }

    public void loadState(int state) {
        sceneMap.unsetFollowAll();

        this.state = state;

        switch (state) {
        case SCN_SEASIDE_1:
            sceneMap.showTycoon("TycoonSeaside1");
            break;
        case SCN_SEASIDE_2:
            sceneMap.showTycoon("TycoonSeaside2");
            break;
        case SCN_SEASIDE_3: // handled in computeTick
            break;
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // These are separate ifs. A click in SEASIDE_1 sets SEASIDE_2, which shows its message;
        // the next check then sees SEASIDE_2 and moves on to SEASIDE_3 in the same call.
        if (state == SCN_SEASIDE_1) {
            loadState(SCN_SEASIDE_2);
        }

        if (state == SCN_SEASIDE_2) {
            loadState(SCN_SEASIDE_3);
        }

        // Ticks at once so a goal that is already met wins without delay.
        computeTick();
    }

    @Override
    public void save(PJson root) {
        root.putInt("state", state);
    }

    @Override
    public void load(PJson root) {
        state = root.getInt("state");

        // Reapplies the loaded state's entry effect, so a saved intro step shows its message
        // again.
        loadState(state);
    }

    @Override
    public void computeTick() {
        // Entering WINNING makes this check false from then on, so setWinning runs only once.
        if (state != SCN_SEASIDE_WINNING) {
            if (challenge.isAchieved()) {
                loadState(SCN_SEASIDE_WINNING);
                sceneMap.setWinning();
            }
        }
    }

    @Override
    public String getName() {
        return "Seaside";
    }
}

/*
 * Runs the Small Islands scenario: two tycoon messages in turn, then a win once the challenge
 * holds. The challenge combines 20 goods with a headquarters goal built from the map's buildings
 * and the number 4. loadState shows each message, tycoonClicked steps through the intro, and
 * computeTick checks the win. save and load keep only the state.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalHeadquarters;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSmallIslands implements Scenario {

    /**
     * Scenario states.
     */
    private static final int SCN_SMALLISLANDS1 = 0;
    private static final int SCN_SMALLISLANDS2 = 1;
    private static final int SCN_SMALLISLANDS3 = 2;

    private static final int SCN_SMALLISLANDS_WINNING = 99;
    
    /**
     * One of the SCN_SMALLISLANDS constants; SMALLISLANDS3 and WINNING have no entry effect.
     */
    private int state;

    private SceneMap sceneMap;
    private Map map;
    
    private Challenge challenge;

    /**
     * Constructor.
     */
    public ScenarioSmallIslands(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("goods"), 20));  
        challenge.addGoal(new ChallengeGoalHeadquarters(map.getBuildings(), 4));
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
        case SCN_SMALLISLANDS1:
            sceneMap.showTycoon("TycoonSmallIslands1");
            break;
        case SCN_SMALLISLANDS2:
            sceneMap.showTycoon("TycoonSmallIslands2");
            break;
        case SCN_SMALLISLANDS3: // handled in computeTick
            break;
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // These are separate ifs. A click in SMALLISLANDS1 sets SMALLISLANDS2, which shows its
        // message; the next check then sees SMALLISLANDS2 and moves on to SMALLISLANDS3 in the
        // same call.
        if (state == SCN_SMALLISLANDS1) {
            loadState(SCN_SMALLISLANDS2);
        }

        if (state == SCN_SMALLISLANDS2) {
            loadState(SCN_SMALLISLANDS3);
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

        // Replays the loaded state's entry effect, so a saved intro step shows its message again.
        loadState(state);
    }

    @Override
    public void computeTick() {
        // Entering WINNING makes this false afterwards, so setWinning runs once.
        if (state != SCN_SMALLISLANDS_WINNING) {
            if (challenge.isAchieved()) {
                loadState(SCN_SMALLISLANDS_WINNING);
                sceneMap.setWinning();
            }
        }
    }
    
    @Override
    public String getName() {
        return "SmallIslands";
    }
}

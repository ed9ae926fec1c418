/*
 * Runs the Silicon Bay scenario: one tycoon message, then a win once the challenge holds. The
 * challenge needs 200 electronics plus a power goal for each of two city buildings found by UUID.
 * tycoonClicked passes through SILICONBAY2 into SILICONBAY3, computeTick only checks the win, and
 * save and load keep just the state integer.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalPower;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSiliconbay implements Scenario {

    /**
     * Scenario states.
     */
    private static final int SCN_SILICONBAY1 = 0;
    private static final int SCN_SILICONBAY2 = 1;
    private static final int SCN_SILICONBAY3 = 2;

    private static final int SCN_SILICONBAY_WINNING = 99;

    private int state;

    private SceneMap sceneMap;
    private Map map;
    
    private Challenge challenge;

    /**
     * Constructor.
     */
    public ScenarioSiliconbay(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("electronics"), 200));
        // Both UUIDs must match buildings on the map, because each lookup result is dereferenced
        // directly.
        challenge.addGoal(new ChallengeGoalPower(map.getBuildings().getBuildingByUUID("549066f3-a80f-4341-90ba-0566aabf788d").getBuildingCity()));
        challenge.addGoal(new ChallengeGoalPower(map.getBuildings().getBuildingByUUID("3290f587-6878-477f-9f7a-9495ff78a2fb").getBuildingCity()));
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
        case SCN_SILICONBAY1:
            sceneMap.showTycoon("TycoonSiliconbay1");
            break;
        case SCN_SILICONBAY2:
            // Pass-through step: SILICONBAY2 recurses at once into SILICONBAY3, so a loaded state
            // of 1 also ends at 3.
            loadState(SCN_SILICONBAY3);
            break;
        case SCN_SILICONBAY3: // handled in computeTick
            break;
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // Only the first message reacts to a click; in any other state a click just hides the
        // message and ticks.
        if (state == SCN_SILICONBAY1) {
            loadState(SCN_SILICONBAY2);
        }

        // Ticks at once so goals that are already met win without waiting.
        computeTick();
    }

    @Override
    public void save(PJson root) {
        root.putInt("state", state);
    }

    @Override
    public void load(PJson root) {
        state = root.getInt("state");

        // Replays the entry effect, so a save made in SILICONBAY1 shows the message again.
        loadState(state);
    }

    @Override
    public void computeTick() {
        // Entering WINNING makes this false from then on, so setWinning fires once.
        if (state != SCN_SILICONBAY_WINNING) {
            if (challenge.isAchieved()) {
                loadState(SCN_SILICONBAY_WINNING);
                sceneMap.setWinning();
            }
        }
    }

    @Override
    public String getName() {
        return "Siliconbay";
    }
}

/*
 * Runs the Steel City scenario with money, research and bridges enabled: two intro messages, then
 * a win once the challenge holds. The challenge needs 50 steel and level 3 for the city whose
 * building UUID is "steelcity". loadState shows each message, tycoonClicked steps through the
 * intro, and computeTick checks the win. Only the state integer is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSteelCity implements Scenario {

    
    private static final int SCN_STEEL1_INTRO = 0;

    private static final int SCN_STEEL2_INTRO2 = 1;

    private static final int SCN_STEEL3_INTRO3 = 2;

    private static final int SCN_STEEL_WINNING = 99;

    /**
     * One of the SCN_STEEL constants; INTRO3 and WINNING have no entry effect.
     */
    private int state;

    private SceneMap sceneMap;

    private Map map;
    
    private Challenge challenge;

    /**
     * Constructor.
     */
    public ScenarioSteelCity(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;
        
        sceneMap.setEnableMoney(true);
        sceneMap.setEnableResearch(true);
        sceneMap.setEnableBridges(true);

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("steel"), 50));
        // The "steelcity" lookup must succeed, because its BuildingCity is read from the result
        // directly.
        challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("steelcity").getBuildingCity(), 3));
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
        case SCN_STEEL1_INTRO:
            sceneMap.showTycoon("TycoonSteelCityIntro");
            break;
        case SCN_STEEL2_INTRO2:
            sceneMap.showTycoon("TycoonSteelCityIntro2");
            break;
        // INTRO3 has no entry effect and falls through to the default's break.
        case SCN_STEEL3_INTRO3:
                
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // These are separate ifs. A click in INTRO sets INTRO2, which shows its message; the next
        // check then sees INTRO2 and moves on to INTRO3 in the same call.
        if (state == SCN_STEEL1_INTRO) {
            loadState(SCN_STEEL2_INTRO2);
        }

        if (state == SCN_STEEL2_INTRO2) {
            loadState(SCN_STEEL3_INTRO3);
        }

        // Ticks at once so goals that are already met win without delay.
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
        // Entering WINNING makes this false from then on, so setWinning fires only once.
        if (state != SCN_STEEL_WINNING) {
            if (challenge.isAchieved()) {
                loadState(SCN_STEEL_WINNING);
                sceneMap.setWinning();
            }
        }
    }

    @Override
    public String getName() {
        return "SteelCity";
    }

}

/*
 * Runs the Savana scenario as an integer state machine that shows tycoon messages, reacts to
 * clicks and checks uranium deliveries on each tick. The opening goal is 400 uranium. Once more
 * than 200 are delivered, four props become "savana2" props, the camera moves and the water is
 * recoloured. Past 240, the goal is replaced by medicine and passenger goals, and a hospital and
 * the city are rewired to trade those two resources. loadState applies each state's one-time
 * effect, tycoonClicked and computeTick choose the next state, and only the state integer is
 * saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingProp;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Producer;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioSavana implements Scenario {

    /**
     * Scenario states.
     */
    private static final int SCN_SAVANA1 = 0;
    private static final int SCN_SAVANA2 = 1;
    private static final int SCN_SAVANA3 = 2;

    private static final int SCN_SAVANA_CONT1 = 3;
    private static final int SCN_SAVANA_CONT2 = 4;

    private static final int SCN_SAVANA_HICONT1 = 5;
    private static final int SCN_SAVANA_HICONT2 = 6;

    private static final int SCN_SAVANA_WINNING = 99;
    
    /**
     * Current step, one of the SCN_SAVANA constants; it is the only value written by save.
     */
    private int state;

    private SceneMap sceneMap;
    private Map map;
    
    private Challenge challenge;

    /**
     * Constructor.
     */
    public ScenarioSavana(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("uranium"), 400));
        
        // Registers "savana2" as a used building type before killSavana places any props of that
        // type.
        map.getBuildings().addUsedBuilding("savana2");
    }

    @Override
    public Challenge getChallenge() {
        return challenge;
    }

    @Override
    public void reset() {
        sceneMap.unsetFollowAll();
    }

    /**
     * Sets the state and runs its entry effect. Follow pointers are cleared first so none from the
     * previous step remain. States with no entry effect wait for computeTick or a click.
     */
    public void loadState(int state) {
        sceneMap.unsetFollowAll();

        this.state = state;

        switch (state) {
        case SCN_SAVANA1:
            sceneMap.showTycoon("TycoonSavana1");
            break;
        case SCN_SAVANA2:
            // SAVANA2 is only a pass-through: it recurses at once into SAVANA3, so the stored
            // state is never 1 after this call.
            loadState(SCN_SAVANA3);
            break;
        case SCN_SAVANA3: // handled in computeTick
            break;
            
        case SCN_SAVANA_CONT1:
            // The main menu is opened before the second tycoon message is shown.
            sceneMap.openMainMenu();
            sceneMap.showTycoon("TycoonSavana2");
            break;
        case SCN_SAVANA_CONT2:
            break;
            
        case SCN_SAVANA_HICONT1:
            sceneMap.showTycoon("TycoonSavana3");
            break;
        case SCN_SAVANA_HICONT2:
            break;
            
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // The checks are separate ifs, but no target state matches a later check, so one click
        // advances at most one step. From SAVANA1 the state ends at SAVANA3 through the
        // pass-through.
        if (state == SCN_SAVANA1) {
            loadState(SCN_SAVANA2);
        }

        if (state == SCN_SAVANA_CONT1) {
            loadState(SCN_SAVANA_CONT2);
        }

        if (state == SCN_SAVANA_HICONT1) {
            loadState(SCN_SAVANA_HICONT2);
        }

        // Runs a tick at once, so a threshold that is already met takes effect without waiting for
        // the next tick.
        computeTick(); 
    }

    @Override
    public void save(PJson root) {
        root.putInt("state", state);
    }

    @Override
    public void load(PJson root) {
        state = root.getInt("state");

        // Replays the saved state's entry effect, so reloading a tycoon step shows its message
        // again.
        loadState(state);
        
        // The constructor always starts with the uranium goal. Because of that, any state from
        // HICONT1 up, including WINNING (99), rebuilds here the medicine and passenger goals that
        // computeTick set on entering HICONT1.
        if (state >= SCN_SAVANA_HICONT1) {
            challenge.clear();
            challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("medicine"), 40));  
            challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"), 40));  
        }
    }
    
    /**
     * Replaces one prop with a "savana2" prop at the same position and angle. The UUID must name a
     * BuildingProp, because the cast and the position reads dereference it directly.
     */
    public void killSavana(String uuid) {
        BuildingProp prop = (BuildingProp) map.getBuildings().getBuildingByUUID(uuid);
        
        map.getBuildings().remove(prop);
        
        map.getBuildings().makeProp("newsavana1", "savana2", prop.getPosition().x(), prop.getPosition().y(), prop.getPosition().z(), prop.getAngle());
    }

    @Override
    public void computeTick() {
        if (state == SCN_SAVANA3) {
            // Uranium deliveries strictly above 200 end the first phase; at exactly 200 nothing
            // happens.
            if (map.getEconomy().getResourceManager().getResource("uranium").getDelivered() > 200) {
                loadState(SCN_SAVANA_CONT1);

                // Fetched before removal because killSavana deletes this building; its position is
                // still needed afterwards to aim the camera.
                BuildingProp prop = (BuildingProp) map.getBuildings().getBuildingByUUID("1a129397-3516-484d-9b86-368069d3dce0");

                killSavana("1a129397-3516-484d-9b86-368069d3dce0");
                killSavana("1a570cc9-99e4-4316-ae8c-420dbd607ccd");
                killSavana("19d744c5-af80-43f9-9d68-3ac0784770f2");
                killSavana("d8929869-3aa8-4727-abe5-afebddd63168");
                
                sceneMap.getControllerCamera().lookAt(prop.getPosition().x(), prop.getPosition().y(), prop.getPosition().z());
                sceneMap.getControllerCamera().setDistance(100.0f);
                
                // The same colour is set on feature 0 and on the features collection.
                map.getLandscape().getFeatures().getFeature(0).setWaterColor(new Vector(180.0f, 172.0f, 126.0f, 1.0f));
                map.getLandscape().getFeatures().setWaterColor(new Vector(180.0f, 172.0f, 126.0f, 1.0f));
            }
        }
        
        if (state == SCN_SAVANA_CONT2) {
            // This check comes after the SAVANA3 block, and only a click sets CONT2, so entering
            // CONT1 in this tick cannot reach it.
            if (map.getEconomy().getResourceManager().getResource("uranium").getDelivered() > 240) {
                loadState(SCN_SAVANA_HICONT1);
                
                // Drops the uranium goal in favour of goals of 40 medicine and 40 passengers.
                challenge.clear();
                challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("medicine"), 40));  
                challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"), 40));  
                
                // The hospital's demander 0 switches to passengers and its supplier 2 to medicine.
                // The casts require those slots to hold a Consumer and a Producer.
                Building hospital = map.getBuildings().getBuildingByUUID("e1ca8efe-97a3-44bf-9089-6db9d4621f54");
                
                ((Consumer) hospital.getBuildingEconomy().getDemander(0)).setResource(map.getEconomy().getResourceManager().getResource("passenger"));
                ((Producer) hospital.getBuildingEconomy().getSupplier(2)).setResource(map.getEconomy().getResourceManager().getResource("medicine"));
                
                // The city's demander 0 now asks for medicine, and the city gains a passenger
                // producer. The city thus produces what the hospital demands and demands what the
                // hospital supplies.
                Building city = map.getBuildings().getBuildingByUUID("city");
                
                ((Consumer) city.getBuildingEconomy().getDemander(0)).setResource(map.getEconomy().getResourceManager().getResource("medicine"));
                city.getBuildingCity().addProducer(new Producer(map.getEconomy().getResourceManager().getResource("passenger"), 2, 0, true));
            }
        }

        // Runs on every tick in any non-winning state, so the current goal set decides the win.
        // Moving to WINNING stops repeat calls to setWinning.
        if (state != SCN_SAVANA_WINNING) {
            if (challenge.isAchieved()) {
                loadState(SCN_SAVANA_WINNING);
                sceneMap.setWinning();
            }
        }
    }

    @Override
    public String getName() {
        return "Savana";
    }
}

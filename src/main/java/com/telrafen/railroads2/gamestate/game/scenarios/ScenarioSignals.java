/*
 * Runs the signals tutorial as a state machine that points the player, step by step, at UI
 * elements, buildings and switches until two chosen switches carry block signals. States advance
 * on tycoon clicks, on the UI state reported by sceneMap, on the built train's schedule and cars,
 * and on tick counts held in counter. The constant values do not follow the order of play: the
 * path is 0, 1, 2, 21, 3, 4, 9, 10, 5, 6, 7, 8, then 99. The win is set directly after the last
 * wait, not from the challenge, and only the state is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalTutorial;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;

public class ScenarioSignals implements Scenario {

    private static final int SCN_SIGNALS_INTRO = 0;
    private static final int SCN_SIGNALS_INTRO2 = 1;
    private static final int SCN_SIGNALS_INTRO3 = 2;
    private static final int SCN_SIGNALS_ADDSIGNAL = 5;
    private static final int SCN_SIGNALS_ADDSIGNAL2 = 6;
    private static final int SCN_SIGNALS_DONE = 7;
    private static final int SCN_SIGNALS_DONE2 = 8;
    private static final int SCN_SIGNALS_WAITTRAIN = 9;
    private static final int SCN_SIGNALS_WAITTRAIN2 = 10;
    
    private static final int SCN_SIGNALS_INTRO4 = 21;
    private static final int SCN_SIGNALS_NEWTRAIN = 3;

    private static final int SCN_SIGNALS_NEWROUTE = 4;

    private static final int SCN_SIGNALS_WINNING = 99;

    private int state;

    private SceneMap sceneMap;
    private Map map;
    
    private Challenge challenge;

    /**
     * Stays true for the length of computeTick. A call that arrives while it is set returns at
     * once, so ticks never nest.
     */
    private boolean computing;
    /**
     * Tick counter for the waiting states. It is zero after construction, reset on entering
     * WAITTRAIN and DONE, and not saved.
     */
    private int counter;

    /**
     * Constructor.
     */
    public ScenarioSignals(SceneMap sceneMap, Map map) {
        this.sceneMap = sceneMap;
        this.map = map;
        
        sceneMap.setEnableMoney(true);
        sceneMap.setEnableResearch(false);
        sceneMap.setEnableBridges(false);

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalTutorial());

        computing = false;
        counter = 0;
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
        case SCN_SIGNALS_INTRO:
            sceneMap.showTycoon("TycoonSignalsIntro");
            break;
        case SCN_SIGNALS_INTRO2:
            sceneMap.showTycoon("TycoonSignalsIntro2");
            break;
        case SCN_SIGNALS_INTRO3:
            // nothing. Handled in
            // computeTick
            break;
        case SCN_SIGNALS_INTRO4:
            sceneMap.showTycoon("TycoonSignalsIntro3");
            break;
        case SCN_SIGNALS_NEWTRAIN:
            // handled elsewhere
            break;
        case SCN_SIGNALS_NEWROUTE:
            // handled elsewhere
            break;
        case SCN_SIGNALS_ADDSIGNAL:
            sceneMap.showTycoon("TycoonSignalsAdd");
            break;
        case SCN_SIGNALS_ADDSIGNAL2:
            break;
        case SCN_SIGNALS_DONE:
            sceneMap.showTycoon("TycoonSignalsDone");
            // Counter restarts here, so DONE2 counts its full wait from the click that dismisses
            // this message.
            counter = 0;
            break;
        case SCN_SIGNALS_DONE2:
            break;
        case SCN_SIGNALS_WAITTRAIN:
            break;
        case SCN_SIGNALS_WAITTRAIN2:
            sceneMap.showTycoon("TycoonSignalsWait");
            break;
            
        default:
            break;
        }
    }

    @Override
    public void tycoonClicked() {
        sceneMap.hideTycoon();

        // In this else-if chain each click advances exactly one step. Clicks in other states only
        // hide the message and run a tick.
        if (state == SCN_SIGNALS_INTRO) {
            loadState(SCN_SIGNALS_INTRO2);
        } else if (state == SCN_SIGNALS_INTRO2) {
            loadState(SCN_SIGNALS_INTRO3);
        } else if (state == SCN_SIGNALS_INTRO4) {
            loadState(SCN_SIGNALS_NEWTRAIN);
        } else if (state == SCN_SIGNALS_WAITTRAIN2) {
            loadState(SCN_SIGNALS_ADDSIGNAL);
        } else if (state == SCN_SIGNALS_ADDSIGNAL) {
            // Opens the menu and aims the camera at one of the two target switches. If the switch
            // is not found, the camera stays where it is, but the step still advances.
            sceneMap.openMainMenu();

            Switch sw = map.getRailways().getSwitchByUUID("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c");

            if (sw != null) {
                sceneMap.getControllerCamera().lookAt(sw.getPos().x(), sw.getPos().y(), sw.getPos().z());
                sceneMap.getControllerCamera().setDistance(100.0f);
            }

            loadState(SCN_SIGNALS_ADDSIGNAL2);
        } else if (state == SCN_SIGNALS_DONE) {
            loadState(SCN_SIGNALS_DONE2);
        }

        // Ticks at once so a condition already met is handled in this click.
        computeTick();
    }

    @Override
    public void save(PJson root) {
        root.putInt("state", state);
    }

    @Override
    public void load(PJson root) {
        state = root.getInt("state");

        loadState(state);
    }

    @Override
    public void computeTick() {
        if (computing) {
            return;
        }
        computing = true;
        
        // Each tick clears the pointer first, and the block for the current state sets it again,
        // so the pointer always matches this tick's UI state.
        sceneMap.unsetFollowAll();
        
        if (state == SCN_SIGNALS_INTRO3) {
            counter++;
            // INTRO4 follows on the 31st tick counted here, counting from zero after construction.
            if (counter > 30) {
                loadState(SCN_SIGNALS_INTRO4);
            }
        }

        if (state == SCN_SIGNALS_NEWTRAIN) {
            // Points at the train button while the main menu is open. Once the UI reports
            // "newtrain", the route step begins.
            if (sceneMap.getState().equals("mainmenu")) {
                sceneMap.setFollowRefRight("mainmenu_train", 0.0f);
            } else if (sceneMap.getState().equals("newtrain")) {
                loadState(SCN_SIGNALS_NEWROUTE);
            }            
        }

        if (state == SCN_SIGNALS_NEWROUTE) {
            if (sceneMap.getState().equals("newtrain")) {
                // Guides the schedule: with no waypoint, point at the first building; with one, at
                // the second. Once the schedule is valid, point at the close button, offset by 400
                // converted from UI units to pixels.
                if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 0) {
                    sceneMap.setFollowBuilding("593208eb-1620-4dc1-982c-ecd01ddb87c4");
                } else if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 1) {
                    sceneMap.setFollowBuilding("90b42354-f897-45a4-a0c3-2a07f8c019c9");
                } else if (map.getTrains().getEditTrain().getSchedule().isValid()) {
                    sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
                }
            } else if (sceneMap.getState().equals("mainmenu")) {
                sceneMap.setFollowRefRight("mainmenu_train", 0.0f);
            } else if (sceneMap.getState().equals("addcars")) {
                // With exactly one car, points at the wood car entry; otherwise it points at the
                // close button.
                if (map.getTrains().getEditTrain().getCarsNb() == 1) {
                    sceneMap.setFollowFromRef("car_woodcar");
                } else {
                    sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
                }
            } else if (sceneMap.getState().equals("trainview")) {
                // Reaching the train view with at least one train ends the route step, and counter
                // restarts for the wait.
                if (map.getTrains().getTrainsNb() > 0) {
                    counter = 0;
                    loadState(SCN_SIGNALS_WAITTRAIN);
                }
            }
        }

        if (state == SCN_SIGNALS_WAITTRAIN) {
            counter++;
            // The wait message appears on the 31st tick in WAITTRAIN.
            if (counter > 30) {
                loadState(SCN_SIGNALS_WAITTRAIN2);
            }
        }

        if (state == SCN_SIGNALS_ADDSIGNAL2) {
            try {
                // Guides through the signal UI: the menu's signal button, then closing the train
                // view, then the first switch and after it the second, whichever still lacks a
                // block signal.
                if (sceneMap.getState().equals("mainmenu")) {
                    sceneMap.setFollowRefRight("mainmenu_signal", 0.0f);
                } else if (sceneMap.getState().equals("trainview")) {
                    sceneMap.setFollowRefRight("trainview_close", 0.0f);
                } else if (sceneMap.getState().equals("signals")) {
                    if (!map.getRailways().getSwitchByUUID("3298c792-898d-4597-9dbb-b52f7182dcab").getSignal().isBlockSignal()) {
                        sceneMap.setFollowSwitch("3298c792-898d-4597-9dbb-b52f7182dcab");
                    } else if (!map.getRailways().getSwitchByUUID("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c").getSignal().isBlockSignal()) {
                        sceneMap.setFollowSwitch("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c");
                    }
                } 

                // Both switches must hold block signals. This check runs in any UI state, so the
                // step ends as soon as the second signal is placed.
                if (map.getRailways().getSwitchByUUID("3298c792-898d-4597-9dbb-b52f7182dcab").getSignal().isBlockSignal() &&
                        map.getRailways().getSwitchByUUID("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c").getSignal().isBlockSignal()) {
                    loadState(SCN_SIGNALS_DONE);
                }
            } catch (Exception e) {
                // Any exception, such as one from a switch lookup that returns null, is logged and
                // the tick continues, so computing is still cleared below.
                Log.notif("EXC ScenarioSignals " + e);
            }
        }

        if (state == SCN_SIGNALS_DONE2) {
            counter++;
            // The win comes on the 181st tick after DONE's message is dismissed.
            if (counter > 180) {
                loadState(SCN_SIGNALS_WINNING);
                sceneMap.setWinning();
            }
        }

        computing = false;
    }
    
    @Override
    public String getName() {
        return "Signals";
    }

}

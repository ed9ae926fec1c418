/*
 * Runs the introductory coal tutorial as a small state machine held in the int field state.
 * loadState switches the step and shows its panel. tycoonClicked advances the steps that end on a
 * click, and computeTick, called every tick and after each click, advances the steps that end on
 * player actions and points the camera follow at the next control to use. The constructor locks
 * the game down (no money, research or bridges, only switches 1 and 2 usable) and sets a single
 * coal delivery goal, which computeTick checks after the tutorial steps. Only state is saved, and
 * load replays loadState so the step's panel reappears.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.trains.Route;

/*

 First train
 
 The player has to transport 10 cars of coal. Introductory scenario
  
 Victory conditions
 
 10 cars of coal
  
 System functions disabled
 
 Money management
 Research
 Bridges
 
 */
public class ScenarioFirstTrain implements Scenario
{
    /**
     * save writes these values as plain ints and load reads them back, so renumbering them changes
     * which step existing saves resume into; transitions are coded explicitly, never by
     * incrementing.
     */
    private static final int SCN_FIRST_TRAIN_INTRO = 0;
    private static final int SCN_FIRST_TRAIN_BUILD_TRACK = 1;
    private static final int SCN_FIRST_TRAIN_LAY_TRACK = 2;
    private static final int SCN_FIRST_TRAIN_EXIT_TRACK = 3;
    private static final int SCN_FIRST_TRAIN_GOTO_TRAIN = 4;
    private static final int SCN_FIRST_TRAIN_CREATE_ROUTE = 5;
    private static final int SCN_FIRST_TRAIN_ADD_CARS = 6;
    private static final int SCN_FIRST_TRAIN_COMPLETE = 7;
    private static final int SCN_FIRST_TRAIN_WINNING = 8;

    /**
     * Java's default 0 equals SCN_FIRST_TRAIN_INTRO, but that step's panel only shows once
     * loadState or load runs.
     */
    private int state;
    private SceneMap sceneMap;
    private Map map;
    private Challenge challenge;

    public ScenarioFirstTrain(SceneMap sceneMap, Map map)
    {
        this.sceneMap = sceneMap;
        this.map = map;

        sceneMap.setEnableMoney(false);
        sceneMap.setEnableResearch(false);
        sceneMap.setEnableBridges(false);

        // These UI store keys drive the on-screen tutorial counter; the text starts at zero and
        // computeTick rewrites it every tick.
        sceneMap.getUI().getStore().setBoolean("showTutoMessage", true);
        sceneMap.getUI().getStore().setString("tutoMessage", "0/10 cars");

        challenge = new Challenge();
        challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("coal"), 10));

        // disable all switches except 1 & 2
        for(int i=0; i<map.getRailways().getSwitchNb(); i++)
            map.getRailways().getSwitch(i).setEnable(false);

        // The null checks cover getSwitch returning nothing for these indices, so only switches
        // that exist are turned back on.
        if (map.getRailways().getSwitch(1) != null)
            map.getRailways().getSwitch(1).setEnable(true);
        if (map.getRailways().getSwitch(2) != null)
            map.getRailways().getSwitch(2).setEnable(true);

        // tune the 14xx template car
        map.getTrains().getTemplateCar("14xx").set(1200, 100, 2.0F);
        map.getTrains().resetEditTrain();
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

    /**
     * Steps without a case here (SCN_FIRST_TRAIN_LAY_TRACK, SCN_FIRST_TRAIN_GOTO_TRAIN,
     * SCN_FIRST_TRAIN_WINNING) show no panel and rely on computeTick's camera hints; clearing the
     * follow first means no hint from the previous step survives the change.
     */
    public void loadState(int state)
    {
        // hide previous camera
        sceneMap.unsetFollowAll();

        this.state = state;

        switch(state)
        {
            case SCN_FIRST_TRAIN_INTRO:
                sceneMap.showTycoon("TycoonIntro");
                break;

            case SCN_FIRST_TRAIN_BUILD_TRACK:
                sceneMap.showTycoon("TycoonFirstTrack");
                break;
                
            case SCN_FIRST_TRAIN_EXIT_TRACK:
                sceneMap.showTycoon("TycoonExitTrack");
                break;

            case SCN_FIRST_TRAIN_CREATE_ROUTE:
                sceneMap.showTycoon("TycoonSelectFirstStation");
                break;
                
            case SCN_FIRST_TRAIN_ADD_CARS:
                sceneMap.showTycoon("TycoonAddCars");
                break;
                
            case SCN_FIRST_TRAIN_COMPLETE:
                sceneMap.showTycoon("TycoonEndFirstTrain");
                break;
        }
    }

    @Override
    public void tycoonClicked()
    {
        sceneMap.hideTycoon();
        
        // Only the three panel-only steps end on a click, and the else-if chain moves at most one
        // step, e.g. INTRO goes to BUILD_TRACK and the next click to LAY_TRACK; in other steps a
        // click just hides the panel.
        if (state == SCN_FIRST_TRAIN_INTRO)
            loadState(SCN_FIRST_TRAIN_BUILD_TRACK);
        else if (state == SCN_FIRST_TRAIN_BUILD_TRACK)
            loadState(SCN_FIRST_TRAIN_LAY_TRACK);
        else if (state == SCN_FIRST_TRAIN_EXIT_TRACK)
            loadState(SCN_FIRST_TRAIN_GOTO_TRAIN);

        // Running a tick at once applies the new step's camera hint without waiting for the next
        // game tick.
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
        // loadState re-shows the step's panel, e.g. a save made in SCN_FIRST_TRAIN_ADD_CARS
        // reopens TycoonAddCars.
        state = json.getInt("state");
        loadState(state);
    }

    @Override
    public void computeTick()
    {
        // any error during the tick is ignored
        try
        {
            // e.g. 3 delivered coal cars gives "3/10 cars"; the count is not capped at 10.
            sceneMap.getUI().getStore().setString("tutoMessage", ""+map.getEconomy().getResourceManager().getResource("coal").getDelivered()+"/10 cars");
        
            // The follow is cleared every tick and each step's block below sets it again from the
            // current UI state, so the hint tracks menu changes; a UI state not listed for the
            // step shows no hint.
            sceneMap.unsetFollowAll();
                        
            if (this.state == SCN_FIRST_TRAIN_LAY_TRACK)
            {
                if (sceneMap.getState().equals("mainmenu"))
                    sceneMap.setFollowRefRight("mainmenu_tracks", 0);
                else if (sceneMap.getState().equals("newtracks"))
                    sceneMap.setFollowMapPath();
            }
            
            // Advances once segments 0 and 1 are joined by any route: the four searches try every
            // pairing of their direct and indirect ends, so the link is found whichever way the
            // track was laid. If either segment is missing, the step waits.
            if (state == SCN_FIRST_TRAIN_LAY_TRACK)
            {
                Segment seg0 = map.getRailways().getSegment(0);
                Segment seg1 = map.getRailways().getSegment(1);

                if (seg0 != null && seg1 != null)
                {
                    Route route0 = new Route();
                    route0.find(map.getRailways(), seg0.getDirectSegment(), seg1.getDirectSegment(), null);

                    Route route1 = new Route();
                    route1.find(map.getRailways(), seg0.getIndirectSegment(), seg1.getIndirectSegment(), null);

                    Route route2 = new Route();
                    route2.find(map.getRailways(), seg0.getDirectSegment(), seg1.getIndirectSegment(), null);

                    Route route3 = new Route();
                    route3.find(map.getRailways(), seg0.getIndirectSegment(), seg1.getDirectSegment(), null);

                    if (route0.isValid() || route1.isValid() || route2.isValid() || route3.isValid())
                    {
                        loadState(SCN_FIRST_TRAIN_EXIT_TRACK);
                    }
                }
            }
            
            // An open build tool points the hint at its close button offset by 300 rdp, and the
            // main menu points at the train button. Opening the train editor moves to
            // SCN_FIRST_TRAIN_CREATE_ROUTE, and since the blocks below are separate ifs, that
            // step's hint applies in the same tick.
            if (state == SCN_FIRST_TRAIN_GOTO_TRAIN)
            {
                if (sceneMap.getState().equals("newtracks"))
                    sceneMap.setFollowRefRight("buildtracks_close", sceneMap.getUI().rdpToPx(300));
                else if (sceneMap.getState().equals("newdoubletracks"))
                    sceneMap.setFollowRefRight("builddoubletracks_close", sceneMap.getUI().rdpToPx(300));
                else if (sceneMap.getState().equals("newbridge"))
                    sceneMap.setFollowRefRight("buildbridge_close", sceneMap.getUI().rdpToPx(300));
                else if (sceneMap.getState().equals("newpowerline"))
                    sceneMap.setFollowRefRight("buildpowerline_close", sceneMap.getUI().rdpToPx(300));
                else if (sceneMap.getState().equals("mainmenu"))
                    sceneMap.setFollowRefRight("mainmenu_train", 0);
                else if (sceneMap.getState().equals("newtrain"))
                    loadState(SCN_FIRST_TRAIN_CREATE_ROUTE);
            }
            
            if (state == SCN_FIRST_TRAIN_CREATE_ROUTE)
            {
                if (sceneMap.getState().equals("newtrain"))
                {
                    // With no waypoint the hint points at station1. With one, it points at
                    // station2 when the first waypoint's station links to a building with no city,
                    // else at station1. With more, it points at the close button only if the
                    // schedule is valid, otherwise it shows nothing.
                    if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 0)
                        sceneMap.setFollowBuilding("station1");
                    else if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 1)
                    {
                        if (map.getTrains().getEditTrain().getSchedule().getWaypoint(0).getSegment(0).getStation().getLinkedBuilding().getBuildingCity() == null)
                            sceneMap.setFollowBuilding("station2");
                        else
                            sceneMap.setFollowBuilding("station1");
                    }
                    else if (map.getTrains().getEditTrain().getSchedule().isValid())
                        sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
                }
                else if (sceneMap.getState().equals("mainmenu"))
                    sceneMap.setFollowRefRight("mainmenu_train", 0);
                else if (sceneMap.getState().equals("addcars"))
                    loadState(SCN_FIRST_TRAIN_ADD_CARS);
            }
            
            if (state == SCN_FIRST_TRAIN_ADD_CARS)
            {
                if (sceneMap.getState().equals("addcars"))
                {
                    // With exactly one car the hint points at the coal car entry; with any other
                    // count it points at the close button.
                    if (map.getTrains().getEditTrain().getCarsNb() == 1)
                        sceneMap.setFollowFromRef("car_coalcar");
                    else
                        sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
                }
                else if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("trainview"))
                {
                    // Any train on the map completes the tutorial; zero trains sends the player
                    // back to SCN_FIRST_TRAIN_CREATE_ROUTE.
                    if (map.getTrains().getTrainsNb() > 0)
                        loadState(SCN_FIRST_TRAIN_COMPLETE);
                    else
                        loadState(SCN_FIRST_TRAIN_CREATE_ROUTE);
                }
            }
            
            // The guard makes setWinning fire once, since SCN_FIRST_TRAIN_WINNING then blocks it,
            // also after a won game is reloaded; an exception earlier in the try skips this check
            // for that tick.
            if (state != SCN_FIRST_TRAIN_WINNING)
            {
                if (challenge.isAchieved())
                {
                    loadState(SCN_FIRST_TRAIN_WINNING);
                    sceneMap.setWinning();
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public String getName()
    {
        return "FirstTrain";
    }

}

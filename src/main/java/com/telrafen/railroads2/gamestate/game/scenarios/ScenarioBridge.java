/*
 * Drives a step-by-step tutorial on one map. An int state names the current step, and loadState
 * shows that step's tycoon message and clears all on-screen pointers. computeTick runs every tick
 * and after each message click; it points at the UI element or building the player needs next, and
 * it advances the state once the screen name, research, loans, bridges or trains show the step is
 * done. The constructor turns on money, research and bridges, sets one passenger goal and leaves
 * only two switches enabled. Only the step is saved, so load replays it through loadState, and an
 * achieved challenge moves to the winning value and calls setWinning.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;

public class ScenarioBridge implements Scenario{
	
	/**
	 * Play order is not numeric: INTRO, MAPPLE, BRIDGE, RESEARCH, RESEARCH2, RESEARCH2a,
	 * RESEARCH3, RESEARCH4, LOAN, LOAN2, LOAN3, BRIDGE2, BRIDGE3, NEWTRAIN, NEWROUTE, BRIDGE4. The
	 * values are written by save, so renumbering one makes a saved game restore whichever step now
	 * has the stored number.
	 */
	private static final int SCN_BRIDGE_INTRO = 0;
	private static final int SCN_BRIDGE_MAPPLE = 1;
	private static final int SCN_BRIDGE_BRIDGE = 2;
	private static final int SCN_BRIDGE_RESEARCH = 3;
	private static final int SCN_BRIDGE_RESEARCH2 = 4;
	private static final int SCN_BRIDGE_RESEARCH3 = 5;
	private static final int SCN_BRIDGE_RESEARCH4 = 6;
	private static final int SCN_BRIDGE_LOAN = 7;
	private static final int SCN_BRIDGE_LOAN2 = 8;
	private static final int SCN_BRIDGE_LOAN3 = 9;
	private static final int SCN_BRIDGE_BRIDGE2 = 10;
	private static final int SCN_BRIDGE_BRIDGE3 = 11;
	private static final int SCN_BRIDGE_RESEARCH2a = 12;
	private static final int SCN_BRIDGE_NEWROUTE = 13;
	private static final int SCN_BRIDGE_BRIDGE4 = 14;
	private static final int SCN_BRIDGE_NEWTRAIN = 15;
	
	/**
	 * Kept apart from the step values so the winning test in computeTick cannot match a tutorial
	 * step.
	 */
	private static final int SCN_BRIDGE_WINNING = 99;
	
	/**
	 * Current step, and the only value save writes.
	 */
	private int state;
	private SceneMap sceneMap;
	private Map map;
	
	private Challenge challenge;
	
	public ScenarioBridge(SceneMap scene, Map map) {
		this.sceneMap = scene;
		this.map = map;
		
		scene.setEnableMoney(true);
		scene.setEnableResearch(true);
		scene.setEnableBridges(true);
		
		challenge = new Challenge();
		// The goal targets the "passenger" resource with an amount of 10; the challenge is
		// returned by getChallenge and tested at the end of every computeTick.
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("passenger"), 10));
		
		// Every switch is disabled first and then only the two found by UUID are re-enabled; a
		// UUID not on the map returns null and is skipped, so that switch stays off.
		for (int i=0; i<map.getRailways().getSwitchNb(); i++)
			map.getRailways().getSwitch(i).setEnable(false);
		
		Switch sw = map.getRailways().getSwitchByUUID("15ea88c0-2b98-4c52-b7ba-2eb278712abc");
		if (sw != null) sw.setEnable(true);
		sw = map.getRailways().getSwitchByUUID("85376eaa-ad3d-4469-a656-ee475b80547a");
		if (sw != null) sw.setEnable(true);
		
		// Sets the steel bridge research duration to 0.2; the RESEARCH3 step waits on this block's
		// isResearched.
		map.getGame().getResearch().getResearchBlock("steel_bridge").setResearchDuration(0.2f);
	}
	
	@Override
	public Challenge getChallenge() {	
		return challenge;
	}
	
	@Override
	public void reset() {
		// Only pointers are cleared; the step and the challenge are kept.
		sceneMap.unsetFollowAll();
	}
	
	/****************************************************************
	 * Scenario
	 ****************************************************************/	
	public void loadState(int state) {
		// Clearing pointers on every step change means a new step never starts with a stale
		// highlight; computeTick sets the new ones.
		sceneMap.unsetFollowAll();
		this.state = state;
		
		// Steps with no case, such as RESEARCH, NEWTRAIN, NEWROUTE and BRIDGE4, only store the
		// value and show no message, so their guidance comes only from computeTick.
		switch(state) {
		case SCN_BRIDGE_INTRO:
			sceneMap.showTycoon("TycoonBridgeIntro");
			break;
		case SCN_BRIDGE_MAPPLE:
			sceneMap.showTycoon("TycoonBridgeMapple");
			break;
		case SCN_BRIDGE_BRIDGE:
			sceneMap.showTycoon("TycoonBridgeBridge");
			break;
		case SCN_BRIDGE_RESEARCH2a:
			sceneMap.showTycoon("TycoonBridgeResearch2a");
			break;
		case SCN_BRIDGE_RESEARCH2:
			sceneMap.showTycoon("TycoonBridgeResearch2");
			break;
		case SCN_BRIDGE_RESEARCH3:
			sceneMap.showTycoon("TycoonBridgeResearch3");
			break;
		case SCN_BRIDGE_RESEARCH4:
			sceneMap.showTycoon("TycoonBridgeResearch4");
			break;
		case SCN_BRIDGE_LOAN:
			sceneMap.showTycoon("TycoonBridgeLoan");
			break;
		case SCN_BRIDGE_LOAN2:
			sceneMap.showTycoon("TycoonBridgeLoan2");
			break;
		case SCN_BRIDGE_LOAN3:
			sceneMap.showTycoon("TycoonBridgeLoan3");
			break;
		case SCN_BRIDGE_BRIDGE2:
			sceneMap.showTycoon("TycoonBridgeBridge2");
			break;
		case SCN_BRIDGE_BRIDGE3:
			sceneMap.showTycoon("TycoonBridgeBridge3");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		// Only INTRO, BRIDGE and BRIDGE3 advance on a click; the other message steps advance from
		// conditions in computeTick.
		sceneMap.hideTycoon();

		// These are separate ifs, but no target (MAPPLE, RESEARCH, NEWTRAIN) equals a state tested
		// after it, so one click moves at most one step.
		if (state == SCN_BRIDGE_INTRO)
			loadState(SCN_BRIDGE_MAPPLE);

		if (state == SCN_BRIDGE_BRIDGE)
			loadState(SCN_BRIDGE_RESEARCH);
				
		if (state == SCN_BRIDGE_BRIDGE3)
			loadState(SCN_BRIDGE_NEWTRAIN);
		
		// Running computeTick at once sets the new step's pointers without waiting for the next
		// tick, e.g. MAPPLE immediately follows the "mapplegrove" building.
		computeTick();
	}
	
	@Override
	public void save(PJson json) {	
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json) {
		// loadState repeats the assignment and shows the step's message again, so a restored game
		// redisplays its tycoon. A saved 99 falls to the default case, and computeTick skips state
		// 99, so setWinning is not called again.
		state = json.getInt("state");
		loadState(state);
	}
	
	@Override
	public void computeTick() {
		// Pointers are cleared every tick and rebuilt from the current screen name, so a pointer
		// disappears as soon as the player leaves the screen it belongs to.
		sceneMap.unsetFollowAll();

		if (state == SCN_BRIDGE_MAPPLE) {
			sceneMap.setFollowBuilding("mapplegrove");
			
			// The selected city comes from the UI store and is only tested on the "cityview"
			// screen, so selecting mapplegrove elsewhere does not advance.
			BuildingCity cit = (BuildingCity)sceneMap.getUI().getStore().getObject("selectedCity");
			if (sceneMap.getState().equals("cityview")) {
				if (cit != null && cit.getUUID().equals("mapplegrove"))
					loadState(SCN_BRIDGE_BRIDGE);
			}
		}
		
		// The step blocks are separate ifs in play order, so when one advances, the block for the
		// new step runs in the same tick. E.g. RESEARCH on the "research" screen moves to
		// RESEARCH2, whose block then checks the same screen at once.
		if (state == SCN_BRIDGE_RESEARCH) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("research", sceneMap.getUI().rdpToPx(20));
			}
			else if (sceneMap.getState().equals("cityview")) {
				sceneMap.setFollowRefRight("cityview_close", sceneMap.getUI().rdpToPx(0));
			}
			else if (sceneMap.getState().equals("research")) {
				loadState(SCN_BRIDGE_RESEARCH2);
			}
		}

		if (state == SCN_BRIDGE_RESEARCH2) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("research", sceneMap.getUI().rdpToPx(20));
			}
			else if (sceneMap.getState().equals("research")) {
				// While the current research view is "main", the pointer goes to the tracks entry;
				// reaching "tracks" advances.
				if (map.getGame().getResearch().getCurrent().getName().equals("main")) {
					sceneMap.setFollowRefRight("research_tracks_o", sceneMap.getUI().rdpToPx(20));
				}
				else if (map.getGame().getResearch().getCurrent().getName().equals("tracks")) {
					loadState(SCN_BRIDGE_RESEARCH2a);
				}
			}	
		}
		
		if (state == SCN_BRIDGE_RESEARCH2a) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("research", sceneMap.getUI().rdpToPx(20));
			}
			else if (sceneMap.getState().equals("research")) {
				if (map.getGame().getResearch().getCurrent().getName().equals("main")) {
					sceneMap.setFollowRefRight("research_tracks_o", sceneMap.getUI().rdpToPx(20));
				}
				else if (map.getGame().getResearch().getCurrent().getName().equals("tracks")) {
					// With no free engineers the pointer goes to the engineers button, or to
					// hiring if the panel is open. Once one is free it points at closing the
					// panel, then at the steel bridge research.
					if (map.getGame().getResearch().getAvailableEngineers() == 0) {
						if (sceneMap.getUI().getStore().getBoolean("showEngineersPanel") == false)
							sceneMap.setFollowRefLeft("engineers_button", sceneMap.getUI().rdpToPx(130));
						else
							sceneMap.setFollowRefLeft("engineers_hire", sceneMap.getUI().rdpToPx(130));
					}
					else {
						if (sceneMap.getUI().getStore().getBoolean("showEngineersPanel") == true)
							sceneMap.setFollowRefLeft("engineers_close", sceneMap.getUI().rdpToPx(130));
						else
							sceneMap.setFollowRefRight("research_steel_bridge_r", sceneMap.getUI().rdpToPx(20));
					}
				}
			}	
			
			// This test runs on any screen, so starting the steel bridge research by any route
			// advances to RESEARCH3.
			if (map.getGame().getResearch().getResearchBlock("steel_bridge").isResearching())
				loadState(SCN_BRIDGE_RESEARCH3);
		}

		if (state == SCN_BRIDGE_RESEARCH3) {
			// No pointers here; the step waits only for the research to finish.
			if (map.getGame().getResearch().getResearchBlock("steel_bridge").isResearched())
				loadState(SCN_BRIDGE_RESEARCH4);
		}
		
		if (state == SCN_BRIDGE_RESEARCH4) {
			if (sceneMap.getState().equals("research")) {
				sceneMap.setFollowRefRight("research_close", sceneMap.getUI().rdpToPx(0));
			}
			else if (sceneMap.getState().equals("mainmenu")) {
				loadState(SCN_BRIDGE_LOAN);
			}
		}

		if (state == SCN_BRIDGE_LOAN) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefLeft("money", sceneMap.getUI().rdpToPx(200));
			}
			else if (sceneMap.getState().equals("finance")) {
				loadState(SCN_BRIDGE_LOAN2);
			}
		}

		if (state == SCN_BRIDGE_LOAN2) {
			if (sceneMap.getState().equals("finance")) {		
				sceneMap.setFollowRefRight("balancesheet_previous", sceneMap.getUI().rdpToPx(0));
				sceneMap.setFollowRefLeft("loan", sceneMap.getUI().rdpToPx(100));
			}
			// Tested on every screen, so taking a loan anywhere advances; while the count is 0 the
			// two pointers stay on "finance".
			if (map.getEconomy().getLoans().getLoans() > 0)
				loadState(SCN_BRIDGE_LOAN3);
		}

		if (state == SCN_BRIDGE_LOAN3) {
			// finance_close is pointed at on every screen during this step; the track button is
			// added on "mainmenu", and entering "newtracks" advances.
			sceneMap.setFollowRefRight("finance_close", sceneMap.getUI().rdpToPx(0));
			
			if (sceneMap.getState().equals("mainmenu"))
				sceneMap.setFollowRefRight("mainmenu_tracks", 0.0f);
			
			if (sceneMap.getState().equals("newtracks"))
				loadState(SCN_BRIDGE_BRIDGE2);
		}
			
		if (state == SCN_BRIDGE_BRIDGE2) {
			if (sceneMap.getState().equals("mainmenu"))
				sceneMap.setFollowRefRight("mainmenu_tracks", 0.0f);

			// Any of the three build modes leads the player toward the bridge button.
			if (sceneMap.getState().equals("newtracks") || sceneMap.getState().equals("newdoubletracks") || sceneMap.getState().equals("newpowerline"))
				sceneMap.setFollowRefRight("mainmenu_bridge", 0.0f);
			
			if (sceneMap.getState().equals("newbridge"))
				sceneMap.setFollowMapPathBridge();
			
			if (sceneMap.getState().equals("choosebridge"))
				sceneMap.setFollowRefLeft("bridge_steel_bridge", sceneMap.getUI().rdpToPx(280));
			
			// The bridge count is only tested on these two screens, so a built bridge advances to
			// BRIDGE3 once the player is on one of them.
			if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("newbridge")) {
				if (map.getRailways().getBridgesNb() > 0)
					loadState(SCN_BRIDGE_BRIDGE3);
			}
		}
		
		if (state == SCN_BRIDGE_NEWTRAIN) {
			// Each build mode points at its own close button. From "mainmenu" the pointer goes to
			// the train button, and entering "newtrain" advances.
			if (sceneMap.getState().equals("newtracks")) {
				sceneMap.setFollowRefRight("buildtracks_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newdoubletracks")) {
				sceneMap.setFollowRefRight("builddoubletracks_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newbridge")) {
				sceneMap.setFollowRefRight("buildbridge_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newpowerline")) {
				sceneMap.setFollowRefRight("buildpowerline_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_train", 0.0f);
			} else if (sceneMap.getState().equals("newtrain")) {
				loadState(SCN_BRIDGE_NEWROUTE);
			}
		}
		
		if (state == SCN_BRIDGE_NEWROUTE) {
			if (sceneMap.getState().equals("newtrain")) {
				// With 0 waypoints the pointer goes to the first building and with 1 to the
				// second. At two or more, editroute_close is pointed at only once the schedule is
				// valid.
				if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 0) {
					sceneMap.setFollowBuilding("8e99d263-ef37-4def-ba90-9ac894a41de0");
				} else if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 1) {
					sceneMap.setFollowBuilding("d4cbb60f-6a7f-4ca8-83b7-4ff3484a6526");
				} else if (map.getTrains().getEditTrain().getSchedule().isValid()) {
					sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
				}
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_train", 0.0f);
			} else if (sceneMap.getState().equals("addcars")) {
				// With exactly one car the pointer goes to the passenger car entry; any other
				// count points at addcars_close.
				if (map.getTrains().getEditTrain().getCarsNb() == 1) {
					sceneMap.setFollowFromRef("car_passengercar");
				} else {
					sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
				}
			} else if (sceneMap.getState().equals("trainview")) {
				// Advances to BRIDGE4 on "trainview" once a train exists. BRIDGE4 has no block
				// here, so from then on only the winning test runs.
				if (map.getTrains().getTrainsNb() > 0)
					loadState(SCN_BRIDGE_BRIDGE4);
			}
		}

		// Placed after every step block so a win is seen even after a step change in this tick;
		// the state test makes setWinning fire once.
		if (state != SCN_BRIDGE_WINNING && challenge.isAchieved()) {
			loadState(SCN_BRIDGE_WINNING);
			sceneMap.setWinning();
		}
	}

	@Override
	public String getName() {
		return "Bridge";
	}

}

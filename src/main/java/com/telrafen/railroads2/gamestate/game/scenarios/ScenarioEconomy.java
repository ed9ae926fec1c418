/*
 * Runs a guided economy tutorial as a numbered state machine. loadState records a step and shows
 * its tycoon message. Each computeTick points the follow highlight at the building or UI element
 * the player should use next, and moves to the next step once the scene's UI state string or the
 * map reaches the expected condition. The constructor turns money on, research and bridges off,
 * sets a goal of raising "littletown" to level 3 and disables railway switches except index 5.
 * Only the step number is saved, and every tick ends with a check of the challenge that switches
 * to the winning step.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Route;

public class ScenarioEconomy implements Scenario {

	/**
	 * Steps 0 to 12 are tutorial stages and 99 is the end. Steps 2, 10, 11, 12 and 99 have no case
	 * in loadState, so entering them changes the step without showing a message.
	 */
	private static final int SCN_ECONOMY_INTRO = 0;
	private static final int SCN_ECONOMY_CHALLENGE = 1;
	private static final int SCN_ECONOMY_GAME_MENU = 2;
	private static final int SCN_ECONOMY_CITY = 3;
	private static final int SCN_ECONOMY_CITY_VIEW = 4;
	private static final int SCN_ECONOMY_MAP_MOVEMENT = 5;
	private static final int SCN_ECONOMY_INDUSTRY_VIEW = 6;
	private static final int SCN_ECONOMY_CHOOSE_STATION = 7;
	private static final int SCN_ECONOMY_BUILD_TRAIN = 8;
	private static final int SCN_ECONOMY_WAIT_LEVEL = 9;
	private static final int SCN_ECONOMY_CREATE_TRAIN = 10;
	private static final int SCN_ECONOMY_CREATE_ROUTE = 11;
	private static final int SCN_ECONOMY_ADD_CARS = 12;
	private static final int SCN_ECONOMY_WINNING = 99;
	
	/**
	 * Current step, 0 (intro) by default until loadState or load sets it; it is the only value
	 * written by save.
	 */
	private int state;
	
	private SceneMap sceneMap;
	private Map map;
	/**
	 * Built once in the constructor and polled by computeTick on every tick.
	 */
	private Challenge challenge;
	
	public ScenarioEconomy(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		sceneMap.setEnableMoney(true);
		sceneMap.setEnableResearch(false);
		sceneMap.setEnableBridges(false);
		
		challenge = new Challenge();
		// The building found under "littletown" is cast to BuildingCity, and the goal is met once
		// that city reaches level 3.
		challenge.addGoal(new ChallengeGoalCityLevel((BuildingCity)map.getBuildings().getBuildingByUUID("littletown"), 3));
		
		// disable all switches except switch 5
		try {
			// Any exception thrown while changing switches is discarded, so the constructor still
			// completes, keeping whatever switches were already changed.
			for (int i = 0; i < map.getRailways().getSwitchNb(); i++)
				map.getRailways().getSwitch(i).setEnable(false);
			map.getRailways().getSwitch(5).setEnable(true);
		} catch (Exception e) {}
	}
	
	@Override
	public Challenge getChallenge() {
		return challenge;
	}
	
	@Override
	public void reset() {
		// Only clears the follow highlight; the current step is kept.
		sceneMap.unsetFollowAll();
	}
	
	/**
	 * Clears the highlight before changing step, so an arrow from the previous step is not left on
	 * screen when no later call in the tick sets a new one.
	 */
	public void loadState(int state) {
		sceneMap.unsetFollowAll();
		this.state = state;
		
		switch (state) {
		case SCN_ECONOMY_INTRO:
			sceneMap.showTycoon("TycoonEconomyIntro");
			break;
			
		case SCN_ECONOMY_CHALLENGE:
			sceneMap.showTycoon("TycoonEconomyChallenge");
			break;
			
		case SCN_ECONOMY_CITY:
			sceneMap.showTycoon("TycoonEconomyCity");
			break;
			
		case SCN_ECONOMY_CITY_VIEW:
			sceneMap.showTycoon("TycoonEconomyCityView");
			break;
			
		case SCN_ECONOMY_MAP_MOVEMENT:
			sceneMap.showTycoon("TycoonEconomyMapMovement");
			break;
			
		case SCN_ECONOMY_INDUSTRY_VIEW:
			sceneMap.showTycoon("TycoonEconomyIndustryView");
			break;
			
		case SCN_ECONOMY_CHOOSE_STATION:
			sceneMap.showTycoon("TycoonEconomyChooseStation");
			break;
			
		case SCN_ECONOMY_BUILD_TRAIN:
			sceneMap.showTycoon("TycoonEconomyBuildTrain");
			
			// Adds three units to littletown's demander at index 1. This runs each time the step
			// is loaded, including when load() restores a saved game in this step.
			map.getBuildings().getBuildingByUUID("littletown").getBuildingEconomy().getDemander(1).increaseStock();
			map.getBuildings().getBuildingByUUID("littletown").getBuildingEconomy().getDemander(1).increaseStock();
			map.getBuildings().getBuildingByUUID("littletown").getBuildingEconomy().getDemander(1).increaseStock();
			
			break;
			
		case SCN_ECONOMY_WAIT_LEVEL:
			sceneMap.showTycoon("TycoonEconomyWaitLevel");
			break;
		}
	}
	
	@Override
	public void tycoonClicked() {
		// Only the intro step advances on a click, going straight to CITY. For every step, the
		// tick that follows refreshes the highlight at once instead of waiting for the next
		// scheduled tick.
		sceneMap.hideTycoon();
		
		if (state == SCN_ECONOMY_INTRO) {
			loadState(SCN_ECONOMY_CITY);
		}
		
		computeTick();
	}
	
	@Override
	public void save(PJson json) {
		json.putInt("state", state);
	}
	
	@Override
	public void load(PJson json) {
		// loadState is replayed so the restored step's tycoon message and side effects apply
		// again.
		state = json.getInt("state");
		loadState(state);
	}
	
	@Override
	public void computeTick() {
		// Cleared first so each tick sets at most one highlight. If the current UI state matches
		// no branch of the active step, nothing is highlighted.
		sceneMap.unsetFollowAll();
		
		if (state == SCN_ECONOMY_CITY) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowBuilding("littletown");
			} else if (sceneMap.getState().equals("cityview")) {
				loadState(SCN_ECONOMY_CITY_VIEW);
			}
		} else if (state == SCN_ECONOMY_CHALLENGE) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("gamemenu", sceneMap.getUI().rdpToPx(-35));
			} else if (sceneMap.getState().equals("gamemenu")) {
				loadState(SCN_ECONOMY_GAME_MENU);
			}
		} else if (state == SCN_ECONOMY_GAME_MENU) {
			if (sceneMap.getState().equals("gamemenu")) {
				sceneMap.setFollowRefRight("resume", sceneMap.getUI().rdpToPx(-100));
			} else {
				loadState(SCN_ECONOMY_CITY);
			}
		} else if (state == SCN_ECONOMY_CITY_VIEW) {
			if (sceneMap.getState().equals("cityview")) {
				sceneMap.setFollowRefRight("cityview_close", sceneMap.getUI().rdpToPx(0));
			} else if (sceneMap.getState().equals("mainmenu")) {
				loadState(SCN_ECONOMY_MAP_MOVEMENT);
			}
		} else if (state == SCN_ECONOMY_MAP_MOVEMENT) {
			// The logging camp stays highlighted whatever screen is open, until the industry view
			// is reached.
			sceneMap.setFollowBuilding("loggingcamp");
			if (sceneMap.getState().equals("industryview")) {
				loadState(SCN_ECONOMY_INDUSTRY_VIEW);
			}
		} else if (state == SCN_ECONOMY_INDUSTRY_VIEW) {
			// Walks the player through closing the industry view, opening the station menu from
			// the main menu, and then advancing once the station chooser is open.
			if (sceneMap.getState().equals("industryview")) {
				sceneMap.setFollowRefRight("industryview_close", sceneMap.getUI().rdpToPx(0));
			
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_station", sceneMap.getUI().rdpToPx(0));
			} else if (sceneMap.getState().equals("choosestation")) {
				loadState(SCN_ECONOMY_CHOOSE_STATION);
			}
		} else if (state == SCN_ECONOMY_CHOOSE_STATION) {
			if (sceneMap.getState().equals("choosestation")) {
				sceneMap.setFollowFromRef("ref_coalstation1");
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_station", sceneMap.getUI().rdpToPx(0));
			} else {
				sceneMap.setFollowRefRight("menu_buildstation", sceneMap.getUI().rdpToPx(400));
			}
		
			
			// Back at the main menu, all buildings are scanned for a station whose linked building
			// is "loggingcamp", and the step advances once one exists.
			if (sceneMap.getState().equals("mainmenu")) {
				for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
					Building building = map.getBuildings().getBuilding(i);
					if (building.getBuildingStation() != null) {
						BuildingStation stationA = building.getBuildingStation();
						if (stationA != null && stationA.getLinkedBuilding() != null && stationA.getLinkedBuilding().getUUID().equals("loggingcamp")) {
							loadState(SCN_ECONOMY_BUILD_TRAIN);
						}
					}
				}
			}
			
		} else if (state == SCN_ECONOMY_BUILD_TRAIN) {
			if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_tracks", 0);
			} else if (sceneMap.getState().equals("newtracks")) {
				sceneMap.setFollowMapPath2();
			} else if (sceneMap.getState().equals("newdoubletracks") || sceneMap.getState().equals("newbridge") || sceneMap.getState().equals("newpowerline")) {
				sceneMap.setFollowRefRight("mainmenu_newtracks", 0);
			}
			
			// With two or more trains, being at the main menu or train view moves to WAIT_LEVEL.
			// The route check below still runs in the same tick.
			if (map.getTrains().getTrainsNb() >= 2) {
				if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("trainview")) {
					loadState(SCN_ECONOMY_WAIT_LEVEL);
				}
			}
		
			{
				// If several stations link to the same building, the last one in building order is
				// kept.
				Building buildingCamp = map.getBuildings().getBuildingByUUID("loggingcamp");
				Building buildingCity = map.getBuildings().getBuildingByUUID("littletown");
				BuildingStation stationCamp = null;
				BuildingStation stationCity = null;
				
				if (buildingCamp != null && buildingCity != null) {
					for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
						Building building = map.getBuildings().getBuilding(i);
						if (building.getBuildingStation() != null) {
							BuildingStation station = building.getBuildingStation();
							if (station.getLinkedBuilding() == buildingCamp)
								stationCamp = station;
							if (station.getLinkedBuilding() == buildingCity)
								stationCity = station;
						}
					}
				}
				
				// Both station segments are tried in all four direct and indirect combinations, so
				// a track joined to either side counts. A route is searched only if the camp
				// station has at least one segment and the city station at least two.
				if (stationCamp != null && stationCity != null && stationCamp.getSegmentsNb() > 0 && stationCity.getSegmentsNb() > 1) {
					Route route1 = new Route();
					route1.find(map.getRailways(), stationCamp.getSegment(0).getDirectSegment(), stationCity.getSegment(1).getDirectSegment(), null);
					Route route2 = new Route();
					route2.find(map.getRailways(), stationCamp.getSegment(0).getIndirectSegment(), stationCity.getSegment(1).getIndirectSegment(), null);
					Route route3 = new Route();
					route3.find(map.getRailways(), stationCamp.getSegment(0).getDirectSegment(), stationCity.getSegment(1).getIndirectSegment(), null);
					Route route4 = new Route();
					route4.find(map.getRailways(), stationCamp.getSegment(0).getIndirectSegment(), stationCity.getSegment(1).getDirectSegment(), null);
					// A valid route in any of the four combinations means the track is built, so
					// the tutorial moves on to creating a train.
					if (route1.isValid() || route2.isValid() || route3.isValid() || route4.isValid()) {
						loadState(SCN_ECONOMY_CREATE_TRAIN);
					}
				}
				
			}
		
		} else if (state == SCN_ECONOMY_CREATE_TRAIN) {
			if (map.getTrains().getTrainsNb() >= 2) {
				if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("trainview")) {
					loadState(SCN_ECONOMY_WAIT_LEVEL);
				}
			}
			
			// Any open build tool is highlighted by its close button first. Then the train button
			// is highlighted, and opening the new train screen advances.
			if (sceneMap.getState().equals("newtracks")) {
				sceneMap.setFollowRefRight("buildtracks_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newdoubletracks")) {
				sceneMap.setFollowRefRight("builddoubletracks_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newbridge")) {
				sceneMap.setFollowRefRight("buildbridge_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("newpowerline")) {
				sceneMap.setFollowRefRight("buildpowerline_close", sceneMap.getUI().rdpToPx(300));
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_train", 0);
			} else if (sceneMap.getState().equals("newtrain")) {
				loadState(SCN_ECONOMY_CREATE_ROUTE);
			}
			
		} else if (state == SCN_ECONOMY_CREATE_ROUTE) {
			if (map.getTrains().getTrainsNb() >= 2) {
				if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("trainview")) {
					loadState(SCN_ECONOMY_WAIT_LEVEL);
				}
			}
			
			// Waypoint guidance: with none set, the camp station is highlighted. With one set, the
			// city station is highlighted if the first waypoint's first segment belongs to the
			// camp station, otherwise the camp station. With two or more and a valid schedule, the
			// close button is highlighted. Stations are followed by UUID string.
			if (sceneMap.getState().equals("newtrain")) {
				Building buildingCamp = map.getBuildings().getBuildingByUUID("loggingcamp");
				Building buildingCity = map.getBuildings().getBuildingByUUID("littletown");
				String stationCamp = null;
				BuildingStation stationCampA = null;
				String stationCity = null;
				
				if (buildingCamp != null && buildingCity != null) {
					for (int i = 0; i < map.getBuildings().getBuildingsNb(); i++) {
						Building building = map.getBuildings().getBuilding(i);
						if (building.getBuildingStation() != null) {
							BuildingStation station = building.getBuildingStation();
							if (station.getLinkedBuilding() == buildingCamp) {
								stationCamp = station.getUUID();
								stationCampA = station;
							}
							if (station.getLinkedBuilding() == buildingCity)
								stationCity = station.getUUID();
						}
					}
				}
				
				if (stationCamp != null && stationCity != null) {
					if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 0) {
						sceneMap.setFollowBuilding(stationCamp);
						
					} else if (map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 1) {
						if (map.getTrains().getEditTrain().getSchedule().getWaypoint(0).getSegment(0).getStation() == stationCampA)
							sceneMap.setFollowBuilding(stationCity);
						else sceneMap.setFollowBuilding(stationCamp);
						
					} else if (map.getTrains().getEditTrain().getSchedule().isValid()) {
						sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
					}
				}
				
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowRefRight("mainmenu_train", 0);
			} else if (sceneMap.getState().equals("addcars")) {
				loadState(SCN_ECONOMY_ADD_CARS);
			}
				
		} else if (state == SCN_ECONOMY_ADD_CARS) {
			if (sceneMap.getState().equals("addcars")) {
				// With exactly one car on the edited train, the wood car entry is highlighted;
				// with any other count, the close button is.
				if (map.getTrains().getEditTrain().getCarsNb() == 1) {
					sceneMap.setFollowFromRef("car_woodcar");
				} else {
					sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
				}
			}
			
			// Leaving the car screen goes to WAIT_LEVEL if more than one train exists; otherwise
			// it returns to CREATE_ROUTE so the train can be finished.
			if (sceneMap.getState().equals("mainmenu") || sceneMap.getState().equals("trainview")) {
				if (map.getTrains().getTrainsNb() > 1) {
					loadState(SCN_ECONOMY_WAIT_LEVEL);
				} else {
					loadState(SCN_ECONOMY_CREATE_ROUTE);
				}
			}
			
		} else if (state == SCN_ECONOMY_WAIT_LEVEL) {
			// This step has no transition of its own; only the challenge check below ends it.
			if (sceneMap.getState().equals("trainview")) {
				sceneMap.setFollowRefRight("trainview_close", sceneMap.getUI().rdpToPx(0));
			} else if (sceneMap.getState().equals("mainmenu")) {
				sceneMap.setFollowBuilding("littletown");
			}
		}
		
		
		// The guard keeps setWinning from being called again on every tick after the goal is first
		// met.
		if (state != SCN_ECONOMY_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_ECONOMY_WINNING);
				sceneMap.setWinning();
			}
		}
	}
	
	@Override
	public String getName() {
		return "Economy";
	}
	
}

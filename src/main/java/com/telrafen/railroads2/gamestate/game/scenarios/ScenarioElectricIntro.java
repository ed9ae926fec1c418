/*
 * Runs the scripted electric-railway tutorial as a state machine held in the single state field.
 * Message steps INTRO1 to INTRO6 each show a tycoon message and wait for a click. tycoonClicked
 * hides the message, calls loadState for the next step, then runs computeTick. Task steps
 * BUILDTRACKS to TRAIN advance only in computeTick, which on every tick clears the on-screen
 * pointer and picks a new one from the scene's UI state string. It also checks map conditions such
 * as station connectivity, power producers, power capacity or train count, and calls loadState to
 * show the next message. INTRO7 is turned into the winning state by computeTick, and only the step
 * number is saved.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.trains.Route;

public class ScenarioElectricIntro implements Scenario
{
	/**
	 * Steps run in this order: INTRO1, INTRO2, BUILDTRACKS, INTRO3, POWERLINE, INTRO4, CONTRACT,
	 * INTRO5, TRAIN, INTRO6, INTRO7, then WINNING.
	 */
	private static final int		SCN_ELECTRICINTRO1				=	0;
	private static final int		SCN_ELECTRICINTRO2				=	1;
	private static final int		SCN_ELECTRICINTRO3				=	2;
	private static final int		SCN_ELECTRICINTRO4				=	3;
	private static final int		SCN_ELECTRICINTRO5				=	4;
	private static final int		SCN_ELECTRICINTRO6				=	5;
	private static final int		SCN_ELECTRICINTRO7				=	6;
	private static final int		SCN_ELECTRICINTRO_BUILDTRACKS	=	7;
	private static final int		SCN_ELECTRICINTRO_POWERLINE		=	8;
	private static final int		SCN_ELECTRICINTRO_CONTRACT		=	9;
	private static final int		SCN_ELECTRICINTRO_TRAIN			= 	10;
	private static final int		SCN_ELECTRIC_WINNING			= 	99;
	
	/**
	 * Current step; it is the only value saved, so it alone must be enough to resume the tutorial.
	 */
	private int						state;
	
	private SceneMap				sceneMap;
	private Map						map;
	
	private Challenge				challenge;
	
	/**
	 * Builds the challenge with a single goal of 1 copper, the resource being looked up by name in
	 * the map's economy.
	 */
	public ScenarioElectricIntro(SceneMap sceneMap, Map map)
	{
		this.sceneMap			=	sceneMap;
		this.map				=	map;
		this.challenge			=	new Challenge();
		
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("copper"),1));
	}
	
	@Override
	public Challenge getChallenge()
	{
		return challenge;
	}
	
	@Override
	public void reset()
	{
		// Clears pointers only; the current step is left unchanged.
		sceneMap.unsetFollowAll();
	}
	
	/**
	 * Every transition goes through here, and it clears existing pointers before showing the
	 * step's message, so a step entered from computeTick starts without the previous step's
	 * pointer.
	 */
	public void loadState(int state)
	{
		sceneMap.unsetFollowAll();
		
		this.state	=	state;
		
		switch (state)
		{
		case SCN_ELECTRICINTRO1:
			// In electrified mode the first step also pre-selects the electrified track tool.
			if(AppState.getAppState().hasModeElectrified())
				sceneMap.onSelectElectrifiedTrack();
			sceneMap.showTycoon("TycoonElectricIntro1");
			break;
		case SCN_ELECTRICINTRO2:
			sceneMap.showTycoon("TycoonElectricIntro2");
			break;
		case SCN_ELECTRICINTRO3:
			sceneMap.showTycoon("TycoonElectricIntro3");
			break;
		case SCN_ELECTRICINTRO4:
			sceneMap.showTycoon("TycoonElectricIntro4");
			break;
		case SCN_ELECTRICINTRO5:
			sceneMap.showTycoon("TycoonElectricIntro5");
			break;
		case SCN_ELECTRICINTRO6:
			sceneMap.showTycoon("TycoonElectricIntro6");
			break;
		// Steps from INTRO7 onward show nothing on entry; their guidance comes from computeTick.
		case SCN_ELECTRICINTRO7:
			break;
		case SCN_ELECTRICINTRO_BUILDTRACKS:
			break;
		case SCN_ELECTRICINTRO_POWERLINE:
			break;
		case SCN_ELECTRICINTRO_CONTRACT:
			break;
		case SCN_ELECTRICINTRO_TRAIN:
			break;
		case SCN_ELECTRIC_WINNING:
			break;
		}
	}

	@Override
	public void tycoonClicked()
	{
		// The message is hidden before the switch, so a message shown by the next step's loadState
		// is not hidden by this call.
		sceneMap.hideTycoon();
		
		switch (state)
		{
		case SCN_ELECTRICINTRO1: loadState(SCN_ELECTRICINTRO2); break;
		case SCN_ELECTRICINTRO2: loadState(SCN_ELECTRICINTRO_BUILDTRACKS); break;
		case SCN_ELECTRICINTRO3:
			loadState(SCN_ELECTRICINTRO_POWERLINE);
			break;
		case SCN_ELECTRICINTRO4:
			// Entering the contract task also opens the main menu, where computeTick points at the
			// coal plant. If a building with id coalplant exists, the camera moves to it at
			// distance 200.
			loadState(SCN_ELECTRICINTRO_CONTRACT);
			sceneMap.openMainMenu();
			
			Building coalplant		=	map.getBuildings().getBuildingByUUID("coalplant");
			
			if(coalplant != null)
			{
				sceneMap.getControllerCamera().lookAt(coalplant.getPosition().x(), coalplant.getPosition().y(), coalplant.getPosition().z());
				sceneMap.getControllerCamera().setDistance(200);			
			}
			
			break;
		case SCN_ELECTRICINTRO5:
			// The camera centres on substation1 when it exists, and the train task begins.
			loadState(SCN_ELECTRICINTRO_TRAIN);
			Building	substation1		=	map.getBuildings().getBuildingByUUID("substation1");
			
			if(substation1 != null)
			{
				sceneMap.getControllerCamera().lookAt(substation1.getPosition().x(), substation1.getPosition().y(), substation1.getPosition().z());
				sceneMap.getControllerCamera().setDistance(200);		
			}
			
			break;
		// The computeTick call below sees INTRO7 and moves to the winning state within this same
		// click.
		case SCN_ELECTRICINTRO6: loadState(SCN_ELECTRICINTRO7); break;
		case SCN_ELECTRICINTRO7:
			break;
		case SCN_ELECTRICINTRO_BUILDTRACKS:
			break;
		case SCN_ELECTRICINTRO_POWERLINE:
			break;
		case SCN_ELECTRICINTRO_CONTRACT:
			break;
		case SCN_ELECTRICINTRO_TRAIN:
			break;
		case SCN_ELECTRIC_WINNING:
			break;
		}
		
		// Runs the new step's guidance at once instead of waiting for the next tick.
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
		// Replays entry for the saved step, so a game saved on a message step shows that message
		// again.
		loadState(state = json.getInt("state"));
	}


	/**
	 * Reports whether any route exists between the first segments of two stations, and returns
	 * false if either station is null. A route is searched from a specific segment direction, so
	 * all four direct/indirect pairings are tried. For example, a line linking only the first
	 * station's indirect side to the second's direct side is found only by indirectDirect. All
	 * four searches run even when an earlier one succeeds.
	 */
	public boolean isConnected(BuildingStation first, BuildingStation second)
	{
		if((first == null) || (second == null))
			return false;
		
		Segment firstSegment	=	first.getSegment(0);
		Segment secondSegment	=	second.getSegment(0);

		// Try every combination of track directions between both stations
		Route directDirect		=	new Route();
		directDirect.find(map.getRailways(), firstSegment.getDirectSegment(), secondSegment.getDirectSegment(), null);
		Route indirectIndirect	=	new Route();
		indirectIndirect.find(map.getRailways(), firstSegment.getIndirectSegment(), secondSegment.getIndirectSegment(), null);
		Route directIndirect	=	new Route();
		directIndirect.find(map.getRailways(), firstSegment.getDirectSegment(), secondSegment.getIndirectSegment(), null);
		Route indirectDirect	=	new Route();
		indirectDirect.find(map.getRailways(), firstSegment.getIndirectSegment(), secondSegment.getDirectSegment(), null);
		
		return (directDirect.isValid() || indirectIndirect.isValid() || directIndirect.isValid() || indirectDirect.isValid());
	}
	
	@Override
	public void computeTick()
	{
		// Pointers are rebuilt from nothing each tick, so a pointer set for a screen the player
		// has left does not linger.
		sceneMap.unsetFollowAll();
		
		switch (state)
		{
		case SCN_ELECTRICINTRO_BUILDTRACKS:

			// The pointer follows the menu path: from the main menu to the tracks button, from
			// another build tool back to the new-tracks button, and in the track builder to either
			// the electrified toggle or the missing connection.
			if(sceneMap.getState().equals("mainmenu"))
			{
				sceneMap.setFollowRefRight("mainmenu_tracks", 0.0f);
			}
			else if((sceneMap.getState().equals("newdoubletracks")) ||
					(sceneMap.getState().equals("newbridge")) ||
					(sceneMap.getState().equals("newpowerline")))
			{
				sceneMap.setFollowRefRight("mainmenu_newtracks", 0.0f);
			}
			else if(sceneMap.getState().equals("newtracks"))
			{
				if(sceneMap.getControllerBuildTrack().isElectrified())
				{
					BuildingStation		station1		=	map.getBuildings().getStationByUUID("station1");
					BuildingStation		station2		=	map.getBuildings().getStationByUUID("station2");
					BuildingStation		substation1		=	map.getBuildings().getStationByUUID("substation1");

					if((station1 != null) && (station2 != null) && (substation1 != null))
					{
						// Station1 must be linked to substation1 before station2 is checked; map
						// paths 3 and 4 point at each gap in that order, and once both links exist
						// the next message appears. Nothing happens while any of the three
						// stations is missing.
						if(!isConnected(station1, substation1))
						{
							sceneMap.setFollowMapPath3();	
						}
						else if(!isConnected(station2, substation1))
						{
							sceneMap.setFollowMapPath4();
						}
						else
						{
							loadState(SCN_ELECTRICINTRO3);
						}
					}
				}
				else
				{
					sceneMap.setFollowRefLeft("newtracks_electrified", sceneMap.getUI().rdpToPx(140));
				}
			}

			break;
		case SCN_ELECTRICINTRO_POWERLINE:
			
			BuildingStation		substation1		=	map.getBuildings().getStationByUUID("substation1");
			
			// Any power producer on substation1's network completes this task; the pointer code
			// below still runs in this same tick.
			if((substation1 != null) && (substation1.getPowerNetwork().getPowerProducersNb() > 0))
			{
				loadState(SCN_ELECTRICINTRO4);
			}
			
			if(sceneMap.getState().equals("mainmenu"))
			{
				sceneMap.setFollowRefRight("mainmenu_tracks", 0.0f);
			}
			else if((sceneMap.getState().equals("newtracks")) ||
					(sceneMap.getState().equals("newdoubletracks")) ||
					(sceneMap.getState().equals("newbridge")))
			{
				sceneMap.setFollowRefRight("mainmenu_powerline", 0.0f);
			}
			else if(sceneMap.getState().equals("newpowerline"))
			{
				sceneMap.setFollowMapPath5();	
			}

			break;
		case SCN_ELECTRICINTRO_CONTRACT:
			
			if(sceneMap.getState().equals("mainmenu"))
			{
				// The advance check sits under the main-menu branch, so the step moves on only
				// when the player is back in the main menu after capacity exists, for example
				// after closing the industry view.
				sceneMap.setFollowBuilding("coalplant");
				
				if(		(map.getBuildings().getBuildingByUUID("substation1") != null) &&
						(map.getBuildings().getBuildingByUUID("substation1").getPowerNetwork().getPowerCapacity() > 0))
				{
					loadState(SCN_ELECTRICINTRO5);
				}
			}
			else if(sceneMap.getState().equals("industryview"))
			{
				sceneMap.setFollowRefLeft("power_contract", sceneMap.getUI().rdpToPx(250));
				
				// Once substation1 has capacity, the contract pointer is replaced by one on the
				// close button, leading back to the main menu where the step advances.
				if(		(map.getBuildings().getBuildingByUUID("substation1") != null) &&
						(map.getBuildings().getBuildingByUUID("substation1").getPowerNetwork().getPowerCapacity() > 0))
				{
					sceneMap.unsetFollowAll();
					sceneMap.setFollowRefRight("industryview_close", sceneMap.getUI().rdpToPx(0));	
				}
			}
			else
			{
				sceneMap.unsetFollowAll();
			}

			break;
		case SCN_ELECTRICINTRO_TRAIN:

			if(sceneMap.getState().equals("newtrain"))
			{
				// In the train editor the pointer follows the schedule: with no waypoints it shows
				// station1, with one it shows station2, and with a valid schedule of two or more
				// it shows the close button.
				if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb() < 2)
				{
					if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb() == 1)
					{
						sceneMap.setFollowBuilding("station2");
					}
					else
					{
						sceneMap.setFollowBuilding("station1");
					}
				}
				else
				{
					if(		(map.getTrains().getEditTrain().getSchedule().isValid()) &&
							(map.getTrains().getEditTrain().getSchedule().getWaypointsNb() >= 2))
					{
						sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
					}
				}
			}
			else if(sceneMap.getState().equals("mainmenu"))
			{
				// Returning to the main menu with more than one train ends the train task;
				// otherwise the pointer shows the train button.
				if(map.getTrains().getTrainsNb() > 1)
				{
					loadState(SCN_ELECTRICINTRO6);
				}
				else
				{
					sceneMap.setFollowRefRight("mainmenu_train", 0.0f);
				}
			}
			else if(sceneMap.getState().equals("addcars"))
			{
				if(sceneMap.getState().equals("addcars"))
				{
					// Cars are guided in order: while the first car is not eshunter the pointer
					// shows eshunter, with exactly one car it shows the copper car, and with more
					// cars it shows the close button.
					if(!map.getTrains().getEditTrain().getCar(0).getType().equals("eshunter"))
					{
						sceneMap.setFollowFromRef("car_eshunter");
					}
					else
					{
						if(map.getTrains().getEditTrain().getCarsNb() == 1)
						{
							sceneMap.setFollowFromRef("car_coppercar");
						}
						else
						{
							sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
						}
					}
				}
			}
			else if(sceneMap.getState().equals("trainview"))
			{
				if(map.getTrains().getTrainsNb() > 0)
				{
					sceneMap.setFollowRefRight("trainview_close", 0.0f);					
				}
			}
			
			break;
			
		case SCN_ELECTRIC_WINNING:
			break;
		case SCN_ELECTRICINTRO1:
			break;
		case SCN_ELECTRICINTRO2:
			break;
		case SCN_ELECTRICINTRO3:
			break;
		case SCN_ELECTRICINTRO4:
			break;
		case SCN_ELECTRICINTRO5:
			break;
		case SCN_ELECTRICINTRO6:
			break;
		case SCN_ELECTRICINTRO7:
			break;
		}
		
		// This check runs after the switch so that a click on INTRO6, which lands on INTRO7, wins
		// in the same call. loadState then leaves the state at WINNING, so this check is false on
		// later ticks.
		if(state == SCN_ELECTRICINTRO7)
		{
			loadState(SCN_ELECTRIC_WINNING);
			sceneMap.setWinning();
		}
	}

	@Override
	public String getName()
	{
		return "ElectricIntro";
	}


}

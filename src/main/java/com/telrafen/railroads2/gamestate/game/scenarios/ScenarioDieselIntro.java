/*
 * Runs a guided diesel tutorial as a step machine. Message steps show a tycoon text and move on
 * when it is clicked. Action steps wait for the player: buying diesel, then building two trains.
 * During action steps, computeTick reads the scene's state string and the train being edited, then
 * points the follow hint at the next building or UI element. The order is: two messages, then
 * filling the depot, a message, the first train, a message, the second train, and two messages,
 * after which the next tick declares the win. Only the step int is saved. On load it goes through
 * loadState, so message steps show their text again.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalResource;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;

/**
* The DieselIntro scenario.
*/
public class ScenarioDieselIntro implements Scenario
{
	/**
	 * Codes 0–6 are message or end steps, 7–9 are action steps, and 99 is won. Only codes 0–5 have
	 * a message.
	 */
	private static final int SCN_DIESELINTRO1=0;
	private static final int SCN_DIESELINTRO2=1;
	private static final int SCN_DIESELINTRO3=2;
	private static final int SCN_DIESELINTRO4=3;
	private static final int SCN_DIESELINTRO5=4;
	private static final int SCN_DIESELINTRO6=5;
	private static final int SCN_DIESELINTRO7=6;
	private static final int SCN_DIESELINTRO_FILL=7;
	private static final int SCN_DIESELINTRO_TRAIN1=8;
	private static final int SCN_DIESELINTRO_TRAIN2=9;
	private static final int SCN_DIESEL_WINNING=99;
	
	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;
	public ScenarioDieselIntro(SceneMap sceneMap, Map map)
	{
		this.sceneMap=sceneMap;
		this.map=map;
		
		// Challenge of the scenario
		challenge=new Challenge();
		// The goal asks for 1 unit of the diesel resource and is exposed through getChallenge.
		// This class triggers the win by reaching step 6, not by checking the challenge.
		challenge.addGoal(new ChallengeGoalResource(map.getEconomy().getResourceManager().getResource("diesel"), 1));
	}
	
	public Challenge getChallenge()
	{
		return challenge;
	}
	
	public void reset()
	{
		sceneMap.unsetFollowAll();
	}
	
	/**
	 * Steps 6 and up show nothing here; computeTick drives them.
	 */
	public void loadState(int st)
	{
		sceneMap.unsetFollowAll();
		state=st;
		
		if(state==SCN_DIESELINTRO1)
		{
			sceneMap.showTycoon("TycoonDieselIntro1");
		}
		if(state==SCN_DIESELINTRO2)
		{
			sceneMap.showTycoon("TycoonDieselIntro2");
		}
		if(state==SCN_DIESELINTRO3)
		{
			sceneMap.showTycoon("TycoonDieselIntro3");
		}
		if(state==SCN_DIESELINTRO4)
		{
			sceneMap.showTycoon("TycoonDieselIntro4");
		}
		if(state==SCN_DIESELINTRO5)
		{
			sceneMap.showTycoon("TycoonDieselIntro5");
		}
		if(state==SCN_DIESELINTRO6)
		{
			sceneMap.showTycoon("TycoonDieselIntro6");
		}
	}
	
	public void tycoonClicked()
	{
		sceneMap.hideTycoon();

		// Each click moves one step: 0→1, 1→fill, 2→first train, 3→second train, 4→5, 5→6. Clicks
		// in the other steps only hide the message.
		if(state==SCN_DIESELINTRO1)
		{
			loadState(SCN_DIESELINTRO2);
		}
		else if(state==SCN_DIESELINTRO2)
		{
			loadState(SCN_DIESELINTRO_FILL);
		}
		else if(state==SCN_DIESELINTRO3)
		{
			loadState(SCN_DIESELINTRO_TRAIN1);
		}
		else if(state==SCN_DIESELINTRO4) 
		{
			loadState(SCN_DIESELINTRO_TRAIN2);
			
			// Centres the camera on station2 at distance 200 for the second train. If that
			// building is absent, the camera stays where it is.
			Building b=map.getBuildings().getBuildingByUUID("station2");
			if(b!=null)
			{
				// Update camera position
				sceneMap.getControllerCamera().lookAt(b.getPosition().x(), b.getPosition().y(), b.getPosition().z());
				sceneMap.getControllerCamera().setDistance(200);
			}			
		}
		else if(state==SCN_DIESELINTRO5)
		{
			loadState(SCN_DIESELINTRO6);
		}
		else if(state==SCN_DIESELINTRO6)
		{
			loadState(SCN_DIESELINTRO7);
		}
		
		computeTick();
	}
	
	
	public void save(PJson json)
	{
		json.putInt("state", state);
	}
	
	public void load(PJson json)
	{
		state=json.getInt("state");
		loadState(state);
	}
	
	public void computeTick()
	{
		// Hints are cleared each tick and set again below, so only the hint for the current screen
		// remains.
		sceneMap.unsetFollowAll();
		
		if(state==SCN_DIESELINTRO_FILL)
		{
			// In the main menu the hint points at the fuel depot, and the step moves to 2 once the
			// depot holds any diesel. In the station view the hint points at the purchase button
			// until diesel is bought, then at the close button. The step only moves on back in the
			// main menu.
			if(sceneMap.getState().equals("mainmenu"))
				{
					sceneMap.setFollowBuilding("fueldepot");
					
					// Wait until the fuel depot contains some diesel
					if(map.getBuildings().getBuildingByUUID("fueldepot")!=null)
					{
						if(map.getBuildings().getBuildingByUUID("fueldepot").getBuildingStation().getFuelDepot().getDiesel()>0)
							loadState(SCN_DIESELINTRO3);
					}
				}	
				else if(sceneMap.getState().equals("stationview"))
				{
					sceneMap.setFollowRefLeft("purchaseDiesel", sceneMap.getUI().rdpToPx(300));
					
					// Wait until the fuel depot contains some diesel
					if(map.getBuildings().getBuildingByUUID("fueldepot")!=null)
					{
						if(map.getBuildings().getBuildingByUUID("fueldepot").getBuildingStation().getFuelDepot().getDiesel()>0)
						{
							sceneMap.unsetFollowAll();
							sceneMap.setFollowRefRight("stationview_close", sceneMap.getUI().rdpToPx(0));
						}
					}
				}
				else
				{
					sceneMap.unsetFollowAll();
				}
		}
		
		if(state==SCN_DIESELINTRO_TRAIN1)
		{
			if(sceneMap.getState().equals("newtrain"))
			{
				// The first route needs three stops. The hint goes to station1 with no waypoints,
				// the fuel depot with 1, and station2 with 2. At 3 or more with a valid schedule
				// it points at the close button, 400 rdp in.
				if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()<3)
				{
					if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()==1)
						sceneMap.setFollowBuilding("fueldepot");
					else if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()==2)
						sceneMap.setFollowBuilding("station2");
					else
						sceneMap.setFollowBuilding("station1");
				}
				else if(map.getTrains().getEditTrain().getSchedule().isValid() && 
					(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()>=3))
				{
					sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
				}
			}
			else if(sceneMap.getState().equals("mainmenu"))
			{
				// Back in the main menu, one built train ends this step. Otherwise the hint points
				// at the train button.
				if(map.getTrains().getTrainsNb()>0)
					loadState(SCN_DIESELINTRO4);
				else
				{
					sceneMap.setFollowRefRight("mainmenu_train", 0);
				}
			}
			else if(sceneMap.getState().equals("addcars"))
			{
					if(sceneMap.getState().equals("addcars"))
					{
						// The hint asks first for a g6 car in slot 0, then one oil car. With two
						// or more cars it points at the close button.
						if(!map.getTrains().getEditTrain().getCar(0).getType().equals("g6"))
						{
							sceneMap.setFollowFromRef("car_g6");
						}
						else
						{
							if(map.getTrains().getEditTrain().getCarsNb()==1)
								sceneMap.setFollowFromRef("car_oilcar");
							else
								sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
						}
					}
				}
			else if(sceneMap.getState().equals("trainview"))
			{
				if(map.getTrains().getTrainsNb()>0)
					sceneMap.setFollowRefRight("trainview_close", 0);
			}
		}
		
		if(state==SCN_DIESELINTRO_TRAIN2)
		{
			if(sceneMap.getState().equals("newtrain"))
			{
				// The second route has two stops: station2 with no waypoints, then the fuel depot.
				if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()<2)
				{
					if(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()==1)
						sceneMap.setFollowBuilding("fueldepot");
					else
						sceneMap.setFollowBuilding("station2");
				}
				else if(map.getTrains().getEditTrain().getSchedule().isValid() && 
					(map.getTrains().getEditTrain().getSchedule().getWaypointsNb()>=2))
				{
					sceneMap.setFollowRefRight("editroute_close", sceneMap.getUI().rdpToPx(400));
				}
			}
			else if(sceneMap.getState().equals("mainmenu"))
			{
				// More than one train is needed, because the train from the first step already
				// counts.
				if(map.getTrains().getTrainsNb()>1)
					loadState(SCN_DIESELINTRO5);
				else
				{
					sceneMap.setFollowRefRight("mainmenu_train", 0);
				}
			}
			else if(sceneMap.getState().equals("addcars"))
			{
					if(sceneMap.getState().equals("addcars"))
					{
						if(!map.getTrains().getEditTrain().getCar(0).getType().equals("g6"))
						{
							sceneMap.setFollowFromRef("car_g6");
						}
						else
						{
							if(map.getTrains().getEditTrain().getCarsNb()==1)
								sceneMap.setFollowFromRef("car_dieselcar");
							else
								sceneMap.setFollowRefRight("addcars_close", sceneMap.getUI().rdpToPx(350));
						}
					}
				}
			else if(sceneMap.getState().equals("trainview"))
			{
				if(map.getTrains().getTrainsNb()>1)
					sceneMap.setFollowRefRight("trainview_close", 0);
			}
		}
		
		// Step 6 has no message. tycoonClicked runs this tick right after loading it, so the same
		// click that dismisses step 5 wins the scenario.
		if(state==SCN_DIESELINTRO7)
		{
			// Winning condition
			loadState(SCN_DIESEL_WINNING);
			sceneMap.setWinning();
		}
		
	}
	
	public String getName()
	{
		return "DieselIntro";
	}
}

/*
 * Builds the horizontal, draggable list of cars the player can buy, with one info bubble for each
 * listed car. The list is rebuilt only when the research version changes, so newly researched cars
 * appear without rebuilding on every frame. A car is listed when it has no research block or its
 * block is researched. Each listed car adds one item and then one bubble, so item and bubble
 * positions stay in step. Engines get power, speed, tractive effort, fuel or electricity figures
 * and a five-leaf eco rating. Other cars get only empty and full mass.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.gamestate.trains.TemplateCar;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.ui.widgets.DraggableSwipeListHorizontal;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MenuChooseCarBarController implements ComponentController {

	private UI ui;
	
	private UIFactory uiFactory;
	
	private Trains trains;
	
	private Research research;

	/**
	 * Cleared whenever the research version moves, which forces a full rebuild on the same call.
	 */
	private boolean built;

	/**
	 * Starts at -1 so the first call rebuilds unless research already reports -1.
	 */
	private int researchVersion;
	
	public MenuChooseCarBarController(UI ui, UIFactory uiFactory, Trains trains, Research research) {
		this.trains = trains;
		this.research = research;
		this.ui = ui;
		this.uiFactory = uiFactory;
		researchVersion = -1;
	}
	
	@Override
	public void doControl(Component widget, Props props) {

		if (researchVersion != research.getVersion()) {
			built = false;
			researchVersion = research.getVersion();
		}
		
		if (!built) {
			
			BuilderComponent statContent = (BuilderComponent) widget;
			
			DraggableSwipeListHorizontal swipeList = (DraggableSwipeListHorizontal) statContent.getComponentById("list");

			// Both children and infos are cleared so the pairs rebuilt below start aligned from
			// index zero.
			swipeList.clearChildren();
			swipeList.clearInfos();
			
			for (int i = 0 ; i < trains.getChoosableCarsNb() ; i++) {
				
				TemplateCar templateCar = trains.getChoosableCar(i);
				
				// research
				if ((research.getResearchBlock(templateCar.getType()) == null)
					|| (research.getResearchBlock(templateCar.getType()).isResearched())) {

					Component carItem = uiFactory.makeComponent(ui, "CarItem");
					carItem.setString("id", templateCar.getType());
					carItem.setString("name", templateCar.getType());
					// Registered under "car_" plus the type, so other code can find a car item by
					// reference.
					ui.setComponentByRef("car_"+templateCar.getType(), carItem);
	
					carItem.setString("text", templateCar.getName());
					carItem.setBoolean("enable", true);
					carItem.setString("money", ""+templateCar.getPrice());
					
					swipeList.add(carItem);
					
					
					Component infoBubble = uiFactory.makeComponent(ui, "CarInfoBubble");
					infoBubble.setBoolean("isEngine", templateCar.isEngine());
					infoBubble.setBoolean("isCar", !templateCar.isEngine());
					infoBubble.setString("name", templateCar.getName());
					infoBubble.setString("price", ""+templateCar.getPrice());
					infoBubble.setString("desc", templateCar.getDesc());

					if (templateCar.isEngine()) {
						infoBubble.setString("mass", (templateCar.getMassFull()/1000)+" t");
						infoBubble.setString("power", templateCar.getPower()+" kW ("+templateCar.getPowerInHp()+" hp)");
						infoBubble.setString("speed", templateCar.getMaxSpeed()+" km/h");
						// Tractive effort is adhesive ratio × full mass × 9.81 × 0.3 / 1000,
						// truncated to an int. For example, ratio 0.25 and mass 100000 give
						// 73.575, which is shown as "73 kN".
						infoBubble.setString("te", ((int)(templateCar.getAdhesiveRatio() * (float)templateCar.getMassFull() * 9.81f * 0.3f / 1000f))+" kN");
						if (templateCar.useCoal() || templateCar.useDiesel()) {
							infoBubble.setBoolean("showFuel", true);
							infoBubble.setString("fuelType", templateCar.getFuelType());
							// Coal capacity and consumption are shown in tonnes, diesel in
							// kilolitres.
							if (templateCar.useCoal()) {
								infoBubble.setString("tankCapacity", templateCar.getTankCapacity()+" t");
								infoBubble.setString("fuelConsumption", templateCar.getRunningConsumption()+" t/mn");
							} else if (templateCar.useDiesel()) {
								infoBubble.setString("tankCapacity", templateCar.getTankCapacity()+" kL");
								infoBubble.setString("fuelConsumption", templateCar.getRunningConsumption()+" kL/mn");
							}
						} else {
							infoBubble.setBoolean("showFuel", false);
						}

						if (templateCar.useElectricity()) {
							infoBubble.setBoolean("showElectricity", true);
							infoBubble.setString("electricityConsumption", templateCar.getEnergyConsumption()+" kWh/mn");
						} else {
							infoBubble.setBoolean("showElectricity", false);
						}
						
						infoBubble.setString("ecofriendly1", "leafempty");
						infoBubble.setString("ecofriendly2", "leafempty");
						infoBubble.setString("ecofriendly3", "leafempty");
						infoBubble.setString("ecofriendly4", "leafempty");
						infoBubble.setString("ecofriendly5", "leafempty");
						
						// Each leaf covers a 20-point band of eco-friendliness: below its first 10
						// points it is empty, in the next 10 half, and above that full. For
						// example, a score of 55 gives full, full, half, empty, empty.
						if (templateCar.getEcoFriendliness() < 10) {
							infoBubble.setString("ecofriendly1", "leafempty");
						} else if (templateCar.getEcoFriendliness() < 20) {
							infoBubble.setString("ecofriendly1", "leafhalf");
						} else {
							infoBubble.setString("ecofriendly1", "leaffull");
						}
						
						if (templateCar.getEcoFriendliness() < 30) {
							infoBubble.setString("ecofriendly2", "leafempty");
						} else if (templateCar.getEcoFriendliness() < 40) {
							infoBubble.setString("ecofriendly2", "leafhalf");
						} else {
							infoBubble.setString("ecofriendly2", "leaffull");
						}
						
						if (templateCar.getEcoFriendliness() < 50) {
							infoBubble.setString("ecofriendly3", "leafempty");
						} else if (templateCar.getEcoFriendliness() < 60) {
							infoBubble.setString("ecofriendly3", "leafhalf");
						} else {
							infoBubble.setString("ecofriendly3", "leaffull");
						}
						
						if (templateCar.getEcoFriendliness() < 70) {
							infoBubble.setString("ecofriendly4", "leafempty");
						} else if (templateCar.getEcoFriendliness() < 80) {
							infoBubble.setString("ecofriendly4", "leafhalf");
						} else {
							infoBubble.setString("ecofriendly4", "leaffull");
						}
						
						if (templateCar.getEcoFriendliness() < 90) {
							infoBubble.setString("ecofriendly5", "leafempty");
						} else if (templateCar.getEcoFriendliness() < 100) {
							infoBubble.setString("ecofriendly5", "leafhalf");
						} else {
							infoBubble.setString("ecofriendly5", "leaffull");
						}
					} else {
						// Non-engines show both empty and full mass in tonnes, as "empty t / full
						// t".
						infoBubble.setString("mass", (templateCar.getMassEmpty()/1000)+" t / "+(templateCar.getMassFull()/1000)+" t");
					}
					
					swipeList.addInfo(infoBubble);
					
				}

				
				
			}

			built = true;
		}
		
	}

}

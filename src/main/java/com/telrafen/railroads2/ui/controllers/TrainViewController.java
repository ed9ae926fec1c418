/*
 * Fills the panel for the train under "selectedTrain". It shows money figures, the fuel or
 * electricity status, speed, and which of the repair, reset, refuel and clone actions are offered.
 * Warning and ignore-signal flags go into the shared props rather than onto the component, so
 * other components can read them.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class TrainViewController implements ComponentController {
	
	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent builderComponent = (BuilderComponent) component;
		
		Train t = (Train) props.getObject("selectedTrain");
		
		Map map = (Map) props.getObject("map");
		
		builderComponent.setString("text", "Train #" + t.getName());
		
		// Profit or loss is revenue minus running, refuelling and electricity costs. For example,
		// 1000 - 300 - 200 - 100 = 400, so "profit" is true. A result of exactly zero also counts
		// as profit.
		float profitLoss = t.getRevenue()-t.getRunningCost()-t.getRefuelingCost()-t.getElectricityCost();
	
		builderComponent.setString("revenue", Economy.getHumanReadableInt(t.getRevenue())+"");
		builderComponent.setString("runningcost", "-"+Economy.getHumanReadableInt(t.getRunningCost()));
		builderComponent.setString("refuelingcost", "-"+Economy.getHumanReadableInt(t.getRefuelingCost()));
		builderComponent.setString("electricitycost", "-"+Economy.getHumanReadableInt(t.getElectricityCost()));
		builderComponent.setString("profitloss", Economy.getHumanReadableInt(profitLoss)+"");
		
		builderComponent.setBoolean("profit", profitLoss >= 0);
		
		// Fuel is shown by default and hidden only when the train uses none of coal, diesel or
		// biodiesel.
		builderComponent.setBoolean("showFuel", true);
		
		if (t.useCoal()) {
			builderComponent.setString("fuelType", "coal");
			builderComponent.setString("fuelTypeString", "(coal)");
		}
		else if (t.useDiesel()) {
			builderComponent.setString("fuelType", "diesel");
			builderComponent.setString("fuelTypeString", "(diesel)");
		}
		else if (t.useBioDiesel()) {
			builderComponent.setString("fuelType", "biodiesel");
			builderComponent.setString("fuelTypeString", "(biodiesel)");
		}
		else {
			builderComponent.setBoolean("showFuel", false);
		}
		
		if (t.useCoal()) {
			// The fuel amount is floored to one decimal place by flooring ten times the value and
			// dividing by ten; 3.47 becomes 34 and then 3.4. Coal is shown in tonnes, and diesel
			// and biodiesel in kilolitres.
			builderComponent.setString("fuel", (PMath.floor(t.getFuel()*10) / 10.0f) + " t");
			builderComponent.setString("fuelConsumption", (t.getFuelConsumption()+" t/mn"));
		}
		else if (t.useDiesel() || t.useBioDiesel()) {
			builderComponent.setString("fuel", (PMath.floor(t.getFuel()*10) / 10.0f) + " kL");
			builderComponent.setString("fuelConsumption", (t.getFuelConsumption()+" kL/mn"));
		}
		
		// Red marks an empty tank; any positive amount is shown in black.
		if (t.getFuel() > 0) {
			builderComponent.setString("fuelColor", "black");
		}
		else {
			builderComponent.setString("fuelColor", "red");
		}
		
		if (t.useElectricity()) {
			builderComponent.setBoolean("showPower", true);
			builderComponent.setString("powerReceived", PowerGrid.powerkWtoMW(t.getPowerReceived()) + " MW");
			builderComponent.setString("powerDemand", PowerGrid.powerkWtoMW(t.getPowerRequired()) + " MW");
			builderComponent.setString("powerConsumption", t.getEnergyConsumption()+" kWh/mn");
			
			// A missing power connection is checked before overload, so a train with neither
			// connection nor power shows "Substation too far". Both warnings apply only while the
			// train requires some power; a train requiring none shows "Online".
			if (!t.hasPowerConnection() && t.getPowerRequired() > 0) {
				builderComponent.setString("powerAvailable", "Substation too far");
				builderComponent.setString("powerAvailableColor", "red");
			}
			else {
				if (!t.hasPower() && t.getPowerRequired() > 0) {
					builderComponent.setString("powerAvailable", "Grid overloaded");
					builderComponent.setString("powerAvailableColor", "red");
				}
				else {
					builderComponent.setString("powerAvailable", "Online");
					builderComponent.setString("powerAvailableColor", "green");
				}
			}
			
			// The power type defaults to Fossil and is replaced only for the nuclear or renewables
			// constants.
			builderComponent.setString("powerType", "Fossil");
			builderComponent.setString("powerTypeIcon", "dieselsmall");
			
			if (t.getPowerType() == PowerGrid.POWERTYPE_NUCLEAR) {
				builderComponent.setString("powerType", "Nuclear");
				builderComponent.setString("powerTypeIcon", "nuclearwastesmall");
			}
			else if (t.getPowerType() == PowerGrid.POWERTYPE_RENEWABLES) {
				builderComponent.setString("powerType", "Renewables");
				builderComponent.setString("powerTypeIcon", "windsmall");
			}
			
		}
		else {
			builderComponent.setBoolean("showPower", false);
		}
		
		builderComponent.setString("speed", ((int)PMath.round(t.getSpeedInKm())) + " km/h");
		
		
		// The reset action starts hidden and is turned on only in the stalled branch. Wrecked
		// takes precedence over stalled, and stalled over empty fuel.
		builderComponent.setBoolean("showResetTrain", false);
		builderComponent.setBoolean("showRepairTrain", t.isWrecked());
		
		if (t.isWrecked()) {
			// The repair price shown is the train's price divided by three.
			builderComponent.setString("repairPrice", t.getPrice() / 3 + "");
			builderComponent.setBoolean("showRefuelTrain", false);
		}
		else if (t.isStalled()) {
			builderComponent.setBoolean("showRefuelTrain", false);
			builderComponent.setBoolean("showResetTrain", true);
		}
		else {
			builderComponent.setBoolean("showRefuelTrain", t.isFuelEmpty());
			if (t.isFuelEmpty()) {
				if (t.useCoal()) {
					// The cast applies to the capacity before multiplying, so a capacity of 12.7
					// at cost 5 gives 12 * 5 = 60. No refuel price is set for a train using none
					// of the three fuels.
					builderComponent.setString("refuelPrice", (int)t.getFuelCapacity() * map.getEconomy().getFuelCoalCost()+"");
				}
				else if (t.useDiesel() || t.useBioDiesel()) {
					builderComponent.setString("refuelPrice", (int)t.getFuelCapacity() * map.getEconomy().getFuelDieselCost()+"");
				}
			}
		}
		
		// A clone is offered when the player's money is at least the train's price.
		builderComponent.setBoolean("canCloneTrain", map.getEconomy().getPlayer().getMoney() >= t.getPrice());
				
		props.setBoolean("showBlockWarning", !t.isActive());
		
		props.setBoolean("showFuelWarning", t.isFuelEmpty());
		
		props.setBoolean("showStallWarning", t.isStalled());
		
		
		// The ignore-signal option is forced off while the train is inactive, out of fuel or
		// stalled; otherwise it follows whether the train is blocked at a signal.
		props.setBoolean("showIgnoreSignal", !t.isActive() || t.isFuelEmpty() || t.isStalled() ? false : t.isBlockedAtSignal());
		
	}

}

/*
 * Fills the station power panel for the selected building. If its station has a power producer,
 * the panel shows that producer's output. Otherwise, if the station is on a power network, it
 * shows the network's power type, status, and train and city demand against supply. Both panels
 * are hidden first, so a building without a station, producer or network shows neither.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class StationPowerViewController implements ComponentController {

	private Map map;	
	public StationPowerViewController(Map m) {
		super();
		
		map = m;
	}

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent bc = (BuilderComponent) component;
		Building station = (Building) props.getObject("selectedStation");
		
		// Reset on every pass so a panel from the previously selected station does not stay
		// visible.
		bc.setBoolean("showPowerOutput", false);
		bc.setBoolean("showPowerInput", false);
		
		if (station != null) {
			
			BuildingStation s = station.getBuildingStation();
			
			if (s!= null) {
				
				// Only the "geothermalplant1" station type gets the heat source; every other type
				// gets the wind source, each with a fixed text.
				if (s.getType().equals("geothermalplant1")) {
					bc.setString("source", "heat");
					bc.setString("sourceText", "420 K");
				}
				else {
					bc.setString("source", "wind");
					bc.setString("sourceText", "25 km/h");
				}
				
				// Reserved power is read from the building's own producer, which is checked
				// separately from the station's producer below.
				if (station.getPowerProducer() != null)
					bc.setString("trainsReservedPower", PowerGrid.powerkWtoMW(station.getPowerProducer().getReservedPower())+" MW");
				
				PowerProducer prod = s.getPowerProducer();
				// A producing station shows its output panel; only a non-producing station falls
				// through to network details.
				if (prod != null) {
					bc.setBoolean("showPowerOutput", true);
					bc.setString("powerOutput", PowerGrid.powerkWtoMW(prod.getPower())+" MW");
				}
				else {
					PowerNetwork net = s.getPowerNetwork();
					
					if (net != null) {
						
						// default value fossil power
						bc.setBoolean("showCities", true);
						bc.setBoolean("showPowerInput", true);
						// A disconnected network reads "Overloaded", a connected one "Online".
						bc.setString("trainsPowerStatusString", net.isDisconnected() ? "Overloaded" : "Online");
						
						// Fossil is the default and is replaced when the network reports nuclear
						// or renewable power.
						bc.setString("powerType", "Fossil");
						bc.setString("powerTypeIcon", "dieselsmall");
						
						if (net.getPowerType() == PowerGrid.POWERTYPE_NUCLEAR) {
							bc.setString("powerType", "Nuclear");
							bc.setString("powerTypeIcon", "nuclearwastesmall");
						
						} else if (net.getPowerType() == PowerGrid.POWERTYPE_RENEWABLES) {
							bc.setString("powerType", "Renewables");
							bc.setString("powerTypeIcon", "windsmall");
						
						}	
						
						bc.setBoolean("trainsPowerStatus", !net.isDisconnected());
						
						// Demand and capacity are converted with powerkWtoMW before " MW" is
						// appended.
						bc.setString("trainsDemand", PowerGrid.powerkWtoMW(net.getPowerDemand())+" MW");
						bc.setString("trainsSupply", PowerGrid.powerkWtoMW(net.getPowerCapacity())+" MW");
						
						bc.setString("citiesDemand", PowerGrid.powerkWtoMW(net.getPowerDemandBuilding())+" MW ");
						bc.setString("citiesSupply", PowerGrid.powerkWtoMW(net.getPowerCapacityBuilding())+" MW");
						
						// The overload flags compare the raw values before conversion and are
						// strict, so demand equal to capacity is not flagged.
						bc.setBoolean("trainsOverloaded", net.getPowerDemand() > net.getPowerCapacity());
						bc.setBoolean("citiesOverloaded", net.getPowerDemandBuilding() > net.getPowerCapacityBuilding());
					}
				}	
			}
		}
	}

}

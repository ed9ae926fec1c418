/*
 * Deletes a station and undoes what hangs off it: trains whose schedule uses it go to the depot,
 * its track segments lose their station link, and the building and its power towers are removed.
 * The power networks are rebuilt once, after all tower deletions. isStationInUse reports whether
 * any train uses one of the station's segments.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class DeleteStationHelper {


	public static void deleteStation(Player player, Trains trains, Railways railways, Buildings buildings, PowerGrid powerGrid, BuildingStation station) {
				
		// check train routes
		for (int i=0; i<trains.getTrainsNb(); i++) {
			Train train = trains.getTrain(i);
			
			if (train.getSchedule().usesStation(station)) {
				trains.moveTrainToTrainDepot(train);
				// Steps the index back so that the same slot is checked again after a train is
				// moved.
				i--;
			}
		}
		
		// disconnect from the railway
		for (int i=0; i<station.getSegmentsNb(); i++) {
			station.getSegment(i).setStation(null);
		}
		
		buildings.deleteStation(station);
		
		for (int i=0; i<station.getPowerTowersNb(); i++) {
			powerGrid.deleteTower(player, station.getPowerTower(i));
		}		
		
		// Rebuilt once, after every tower is deleted, rather than once for each tower.
		powerGrid.createPowerNetworks();
	}


	public static boolean isStationInUse(Trains trains, BuildingStation station) {
		// A null station counts as not in use.
		if (station == null) {
			return false;
		}
		
		for (int i=0; i<station.getSegmentsNb(); i++) {
			if (trains.uses(station.getSegment(i))) {
				return true;
			}
		}
		
		return false;
	}	
	
}

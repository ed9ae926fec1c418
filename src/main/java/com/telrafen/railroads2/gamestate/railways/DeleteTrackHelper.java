/*
 * Removes laid track and refunds the player. deleteSegmentGroup walks each segment of a group: it
 * unhooks the segment from both switches, clears its suppressor, sends trains on it to the depot,
 * deletes it and rebuilds signal blocks around it. It then books a refund, removes any station on
 * the segment and drops switches left without neighbors, and finally deletes the group itself.
 * isSegmentGroupInUse separately reports whether any train uses a group.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.DeleteStationHelper;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.economy.Player;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class DeleteTrackHelper {

	/**
	 * A null group is ignored, but player and railways must be non-null. Trains and buildings may
	 * be null, which skips the depot move and the station deletion.
	 */
	public static void deleteSegmentGroup(Player player, Trains trains, Railways railways, Buildings buildings, PowerGrid powerGrid, SegmentGroup g, boolean ownership) {
		if (g == null) {
    		return;
    	}
    	for (int i = 0; i < g.getSegmentsNb(); i++) {
    		Segment s = g.getSegment(i);
    		s.getStartSwitch().disconnectSegment(s);
    		s.getEndSwitch().disconnectSegment(s);
    		
    		railways.removeSuppressor(s);
    		if (trains != null) {
    			trains.moveUsersToTrainDepot(s);
    		}
    		// Joined segments are copied out before the segment is deleted so their switches can
    		// still have their blocks reset afterwards.
    		ArrayObject list = new ArrayObject();
    		for (int n = 0; n < s.getJoinedSegmentsNb(); n++) {
    			list.add(s.getJoinedSegment(n));
    		}
    		railways.deleteSegment(s);
    		
    		for (int n = 0; n < list.size(); n++) {
    			Segment segment = (Segment) list.get(n);
    			railways.resetBlocks(segment.getStartSwitch());
    			railways.resetBlocks(segment.getEndSwitch());
    		}
    		
    		// Example: a price of 101 with a land grant becomes round(75.75) = 76, and without
    		// ownership integer division then books 38.
    		int price = s.getPrice();
    		if (player.hasBonusLandGrant()) {
    			price = (int) PMath.round(price * 0.75f);
    		}
    		
    		// Without ownership only half of the price is booked
    		if (ownership) {
    			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, price);
    			player.changeMoney(price, s.getCenter(), 0);
    		} else {
    			price /= 2;
    			player.addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, price);
    			player.changeMoney(price, s.getCenter(), 0);
    		}
    		
    		if (buildings != null && s.getStation() != null) {
    			DeleteStationHelper.deleteStation(player, trains, railways, buildings, powerGrid, s.getStation());
    		}
    		
    		// A switch is deleted only once no neighbor remains on either side, so switches shared
    		// with other track survive.
    		if (s.getStartSwitch().getRightNeighborsNb() == 0 && s.getStartSwitch().getLeftNeighborsNb() == 0) {
    			railways.deleteSwitch(s.getStartSwitch());
    		}
    		if (s.getEndSwitch().getRightNeighborsNb() == 0 && s.getEndSwitch().getLeftNeighborsNb() == 0) {
    			railways.deleteSwitch(s.getEndSwitch());
    		}
    		if (!s.getStartSwitch().getSignal().isBlockSignal()) {
    			railways.resetBlocks(s.getStartSwitch());
    		}
    		if (!s.getEndSwitch().getSignal().isBlockSignal()) {
    			railways.resetBlocks(s.getEndSwitch());
    		}
    	}
    	railways.deleteSegmentGroup(powerGrid, g);
	}

	/**
	 * Unlike deleteSegmentGroup, this does not handle a null group.
	 */
	public static boolean isSegmentGroupInUse(Trains trains, SegmentGroup g) {
		for (int i = 0; i < g.getSegmentsNb(); i++) {
			if (trains.uses(g.getSegment(i))) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Shows the usage count and display number of the train depot entry currently selected on the map.
 * When getItem returns null, nothing is written and the component keeps its previous values.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.TrainDepot;
import com.telrafen.railroads2.gamestate.trains.TrainDepotItem;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class TrainDepotController implements ComponentController {
	
	@Override
	public void doControl(Component component, Props props) {
		Map map = (Map) props.getObject("map");
		
		TrainDepot td = map.getTrains().getTrainDepot();
		
		TrainDepotItem item = td.getItem(td.getSelectedItem());
		
		if (item != null) {
		
			component.setString("usage", item.getUsage() + "x");
			
			// The selected index is zero-based, so it is shown plus one; index 0 becomes "Train
			// #1".
			component.setString("trainId", "Train #" + (td.getSelectedItem()+1));
			
		}
		
	}

}

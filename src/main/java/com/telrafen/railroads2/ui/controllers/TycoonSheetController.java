/*
 * Writes summary figures for the current map onto the component: train count, rail segment count,
 * a building count covering only stations and HQs, the HQ score and the overall score. The map is
 * read from the UI's store, not from the props passed in.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class TycoonSheetController implements ComponentController {
	
	private UI ui; 
	private UIFactory uiFactory;
	
	private boolean built;
	
	public TycoonSheetController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
	}
	
	
	@Override
	public void doControl(Component component, Props props) {
		
		Map map = (Map) ui.getStore().getObject("map");
		
		// Only buildings with a station part or an HQ part are counted; other buildings on the map
		// are skipped.
		int bNb = 0;
		for (int i=0; i<map.getBuildings().getBuildingsNb(); i++) {
			Building b = map.getBuildings().getBuilding(i);
			if (b.getBuildingStation() != null || b.getBuildingHQ() != null) bNb++;
		}
		
		component.setString("trainsNb", map.getTrains().getTrainsNb()+"");
		component.setString("buildingsNb", bNb+"");
		component.setString("segmentsNb", map.getRailways().getSegmentNb()+"");
		// The HQ score is prefixed with "+", and "+0" is shown when the map has no HQ.
		component.setString("hq", "+" + (map.getBuildings().getHq() != null ? map.getBuildings().getHq().getScore() : "0") );
		component.setString("score", Economy.getHumanReadableInt(map.getEconomy().getScore()));
		
	}

}

/*
 * Shows the warehouse of the selected station as a stock progress bar and a grid of Resource.xml
 * tiles, one per resource it holds. All of this is written only in rebuild, which runs when the
 * station's UUID or the warehouse version differs from the last recorded pair. Stations without a
 * warehouse leave the component unchanged.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.Grid;

public class WarehouseViewController implements ComponentController {
	
	/**
	 * Station UUID and warehouse version at the last rebuild; both are recorded only when a
	 * warehouse exists.
	 */
	private String currentUUID;
	private int currentVersion;
	
	private UI ui;
	private UIFactory factory;
	
	public WarehouseViewController(UI ui, UIFactory factory) {
		this.ui = ui;
		this.factory = factory;
		
	}
	
	public void rebuild(BuilderComponent component, Props props) {
		
		
		BuildingStation s = ((Building) props.getObject("selectedStation")).getBuildingStation();
		
		Warehouse w = s.getWarehouse();
		
		if (w != null) {
			
			ResourceManager rm = w.getResourceManager();
			
			// For example, a stock of 30 and a maximum of 120 give "30/120" and a ratio of 0.25.
			// The float cast keeps integer division from reducing the ratio to 0.
			component.setString("progresstext", w.getStock()+"/"+w.getMaxStock());
			component.setFloat("progressratio", (float)w.getStock()/w.getMaxStock());
			
			Grid g = (Grid) component.getComponentById("grid");
			g.clearChildren();
			
			// Resources are visited by id from 0 up to the manager's count. Only those the
			// warehouse holds get a tile, so the grid follows id order.
			for (int i=0; i<rm.getResourceNb(); i++) {
				Resource r = rm.getResourceById(i);

				if (w.hasResource(r)) {

					BuilderComponent rr = new BuilderComponent();
					rr.load(ui, factory, "ui/components/Resource.xml");
					
					rr.setString("type", r.getType());
					rr.setString("text", "" + w.getStock(r));
					
					g.add(rr);
				}
			}
			
			this.currentVersion = w.getVersion();
			this.currentUUID = s.getUUID();
		}
		
	}
	
	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent builderComponent = (BuilderComponent) component;
		
		BuildingStation s = ((Building) props.getObject("selectedStation")).getBuildingStation();
		
		Warehouse w = s.getWarehouse();
		
		// Nothing is rebuilt while the station has no warehouse, so the recorded UUID and version
		// keep their earlier values.
		if (w != null) {
		
			if (this.currentUUID != s.getUUID() || this.currentVersion != w.getVersion()) {
				rebuild(builderComponent, props);
			}
		}
		
	}

}

/*
 * Lists the resources that the building linked to the selected station supplies and demands,
 * showing one Resource.xml tile per supplier or demander whose level is above zero. Tiles are
 * rebuilt only when the linked building's UUID or version differs from the one recorded at the
 * last rebuild. On every call, doControl refills the existing tiles with resource type and stock
 * text in order. The panel is hidden when the station has no linked building.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingEconomy;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.FlexHorizontal;

public class SupplyDemandViewController implements ComponentController {
	
	/**
	 * UUID and version of the linked building at the last rebuild; a difference in either triggers
	 * a new rebuild.
	 */
	private String currentUUID;
	private int currentVersion;
	
	private UI ui;
	private UIFactory factory;
	
	public SupplyDemandViewController(UI ui, UIFactory factory) {
		this.ui = ui;
		this.factory = factory;
		
	}
	
	/**
	 * Expects a linked building to exist, since linked is used without a null check; doControl
	 * calls this only inside its non-null branch.
	 */
	public void rebuild(BuilderComponent component, Props props) {
		
		Building b = (Building) props.getObject("selectedStation");
		
		BuildingStation s = b.getBuildingStation();
		
		Building linked = s.getLinkedBuilding();
		
		BuildingEconomy ee = linked.getBuildingEconomy();
		
		FlexHorizontal fh = (FlexHorizontal) component.getComponentById("supply");
		fh.clearChildren();
		// A tile is created only for suppliers with level above zero. doControl must apply the
		// same filter in the same order, because it reaches tiles by position.
		for (int i=0; i<ee.getSuppliersNb(); i++) {
			if (ee.getSupplier(i).getLevel() > 0) {
				BuilderComponent resourceComponent = new BuilderComponent();
				resourceComponent.load(ui, factory, "ui/components/Resource.xml");
				fh.add(resourceComponent);
			}
		}
		
		FlexHorizontal fh2 = (FlexHorizontal) component.getComponentById("demand");
		fh2.clearChildren();
		for (int i=0; i<ee.getDemandersNb(); i++) {
			if (ee.getDemander(i).getLevel() > 0) {
				BuilderComponent resourceComponent = new BuilderComponent();
				resourceComponent.load(ui, factory, "ui/components/Resource.xml");
				fh2.add(resourceComponent);
			}
		}
		
		// These values are recorded only after both lists have been rebuilt, so later calls skip
		// rebuilding until the building's identity or version changes.
		this.currentUUID = linked.getUUID();
		this.currentVersion = linked.getVersion();
		
	}
	
	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent builderComponent = (BuilderComponent) component;
		
		Building b = (Building) props.getObject("selectedStation");
		
		BuildingStation s = b.getBuildingStation();
		
		Building linked = s.getLinkedBuilding();
		
		if (linked != null) {
			BuildingEconomy ee = linked.getBuildingEconomy();
			
			if (linked.getUUID() != this.currentUUID || linked.getVersion() != this.currentVersion) {
				rebuild(builderComponent, props);
			}
			
			// idx counts active suppliers, so the idx-th child of "supply" is the tile for the
			// idx-th supplier with level above zero. For example, suppliers at levels 0, 2, 1 fill
			// children 0 and 1 with suppliers 1 and 2.
			int idx = 0;
			FlexHorizontal fh = (FlexHorizontal) builderComponent.getComponentById("supply");
			for (int i=0; i<ee.getSuppliersNb(); i++) {
				Supplier sup = ee.getSupplier(i);
				if (sup.getLevel() > 0) {
					Component r = fh.getChildByNum(idx);
					r.setString("type", sup.getResource().getType());
					// Stock is shown as "stock/max", for example "12/40".
					r.setString("text", sup.getStock()+"/"+sup.getMaxStock());
					idx++;
				}
			}
			
			int idx2 = 0;
			FlexHorizontal fh2 = (FlexHorizontal) builderComponent.getComponentById("demand");
			for (int i=0; i<ee.getDemandersNb(); i++) {
				Demander dem = ee.getDemander(i);
				if (dem.getLevel() > 0) {
					Component r = fh2.getChildByNum(idx2);
					r.setString("type", dem.getResource().getType());
					r.setString("text", dem.getStock()+"/"+dem.getMaxStock());
					idx2++;
				}
			}
			
			builderComponent.setString("linkedBuilding", linked.getName());

			// Once both loops finish, idx and idx2 hold the number of tiles shown, and each
			// section is hidden when its count is zero.
			if (idx == 0) {
				builderComponent.setBoolean("showSupply", false);
			}
			else {
				builderComponent.setBoolean("showSupply", true);
			}
			
			if (idx2 == 0) {
				builderComponent.setBoolean("showDemand", false);
			}
			else {
				builderComponent.setBoolean("showDemand", true);
			}
			
			// The spacer appears only when both sections are visible. For example, 2 suppliers and
			// 0 demanders give showSupply true, showDemand false and showSpacer false.
			if (idx == 0 || idx2 == 0) {
				builderComponent.setBoolean("showSpacer", false);
			}
			else {
				builderComponent.setBoolean("showSpacer", true);
			}

			builderComponent.setBoolean("show", true);
		}
		else {
			
			builderComponent.setBoolean("show", false);
		}
		
	}

}

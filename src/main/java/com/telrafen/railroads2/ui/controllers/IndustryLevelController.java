/*
 * Shows a selected industry's level and one list row per supplier, each row carrying that
 * supplier's resource icon and name. rebuild creates the row widgets from an XML template, and it
 * runs only when the selected industry's UUID or version differs from the ones recorded at the
 * last rebuild. doControl then refreshes each row's text by index on every call.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class IndustryLevelController implements ComponentController{
	private UI ui;
	private UIFactory factory;
	
	/**
	 * UUID and version of the industry the list rows were last built for; they start as null and 0
	 * until the first rebuild.
	 */
	private String currentUUID;
	private int currentVersion;
	
	public IndustryLevelController(UI ui, UIFactory uiFactory){
		this.ui = ui;
		this.factory = uiFactory;
	}
	
	public void rebuild(BuilderComponent bc, BuildingIndustry industry){
		Component list = bc.getComponentById("list");
		list.clearChildren();
		// One template item is created per supplier so that doControl can address rows by supplier
		// index.
		for (int i = 0; i < industry.getSuppliersNb(); i++){
			BuilderComponent item = new BuilderComponent();
			item.load(ui, factory, "ui/components/IndustryLevelItem.xml");
			list.add(item);
		}
		
		// Recorded after the rows exist, so later calls skip the rebuild while the industry is
		// unchanged.
		currentUUID = industry.getUUID();
		currentVersion = industry.getVersion();
	}
	
	@Override
	public void doControl(Component c,Props props) {
		BuilderComponent bc = (BuilderComponent) c;
		
		BuildingIndustry industry = (BuildingIndustry)props.getObject("selectedIndustry");
		
		// The level text is set before any rebuild, since it does not live in the list.
		bc.setString("level", ""+industry.getLevel());
		
		if (industry.getUUID() != currentUUID || industry.getVersion() != currentVersion){
			rebuild(bc,industry);	
		}
		
		Component list = bc.getComponentById("list");
		
		// Index i selects both the supplier and the row, which relies on the list having been
		// built for this industry with one row per supplier.
		for (int i = 0; i < industry.getSuppliersNb(); i++){
			Supplier s = industry.getSupplier(i);
			Component widget = list.getChildByNum(i);
			
			widget.setString("icon", s.getResource().getType());
			widget.setString("name", s.getResource().getName());
			
		}

	}

}

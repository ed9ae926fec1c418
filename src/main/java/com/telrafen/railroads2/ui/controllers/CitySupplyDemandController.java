/*
 * Shows what the selected city offers and accepts. Each supplier gets one item in "offers" and
 * each demander one item in "accepts", all loaded from a component XML file. The items are
 * recreated in rebuild when the city's UUID or version differs from the stored pair. Each pass
 * then fills them by index: enabled entries show a name, icon and stock, and disabled ones are
 * grayed out with the level that enables them. Power demand shows a consumption in MW and turns
 * red when the city has no power.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class CitySupplyDemandController implements ComponentController {
	/**
	 * UUID and version recorded at the end of rebuild; doControl compares them to decide whether
	 * the items must be recreated.
	 */
	private String currentUUID;
	private int currentVersion;
	private UI ui;
	private UIFactory factory;
	private Economy economy;
	
	public CitySupplyDemandController(UI ui, UIFactory uiFactory, Economy economy) {
		this.ui = ui;
		this.factory = uiFactory;
		this.economy = economy;
	}
	
	public void rebuild(BuildingCity c, BuilderComponent parent) {
		

		Component offer = parent.getComponentById("offers");
		offer.clearChildren();
		for (int i=0; i<c.getSuppliersNb(); i++) {
    		// Each item is a new BuilderComponent built from the XML layout, one for every
    		// supplier even when it is disabled, so item i matches supplier i.
    		BuilderComponent comp = new BuilderComponent();
    		comp.load(ui, factory, "ui/components/CitySupplyDemandItem.xml");
    		offer.add(comp);
    		
		}
		
		Component demand = parent.getComponentById("accepts");
		demand.clearChildren();
		for (int i=0; i<c.getDemandersNb(); i++) {
			
    		BuilderComponent comp = new BuilderComponent();
    		comp.load(ui, factory, "ui/components/CitySupplyDemandItem.xml");
    		demand.add(comp);
    		
		}
		
		// Stored after both lists exist, so doControl can rely on them until the city's UUID or
		// version changes.
		currentUUID = c.getUUID();
		currentVersion = c.getVersion();
	}
	
	@Override
	public void doControl(Component component, Props p) {

		BuilderComponent parent = (BuilderComponent) component;
		
		BuildingCity c = (BuildingCity) p.getObject("selectedCity");
		if ((c.getUUID() != currentUUID) || (c.getVersion() != currentVersion)) {
			rebuild(c, parent);
		}
		
		// The offer section is hidden for a city with no suppliers, and the spacer below needs
		// both sections to be non-empty.
		if (c.getSuppliersNb() > 0) {
			parent.setBoolean("showOffer", true);
    	} else {
    		parent.setBoolean("showOffer", false);
    	}
	
		if ((c.getSuppliersNb() > 0) && (c.getDemandersNb() > 0)) {
			parent.setBoolean("showSpacer", true);
		} else {
			parent.setBoolean("showSpacer", false);
		}
		
		Component offer = parent.getComponentById("offers");
		
		// The loop is bounded by both the supplier count and the children actually present, so a
		// mismatch leaves extra entries unfilled instead of reading children that do not exist.
		for (int i=0; i<c.getSuppliersNb() && i < offer.getChildrenNb(); i++) {
    		Supplier s = c.getSupplier(i);
    		Component comp = offer.getChildByNum(i);
    		
    		if (s.isEnable()) {
	    		comp.setString("name", s.getResource().getName());
	    		comp.setString("icon", s.getResource().getType());
	    		// Stock is shown as current over maximum, for example "3/10".
	    		comp.setString("stock", s.getStock() + "/" + s.getMaxStock());
	    		comp.setBoolean("grayScale", false);
    		} else {
	    		comp.setString("namedisabled", s.getResource().getName());
	    		comp.setString("icon", s.getResource().getType());
	    		comp.setBoolean("grayScale", true);
    			// Disabled entries use the "namedisabled" key and show the level that enables
    			// them, for example "Level 3".
    			comp.setString("disable", "Level " + s.getEnableLevel());
    		}
		}
		
		Component demand = parent.getComponentById("accepts");
		
		for (int i=0; i<c.getDemandersNb() && i < demand.getChildrenNb(); i++) {
    		Demander s = c.getDemander(i);
    		Component comp = demand.getChildByNum(i);
    		
    		if (s.isEnable()) {
	    		comp.setString("name", s.getResource().getName());
	    		comp.setString("icon", s.getResource().getType());
	    		// The stock text is cleared and the red flag turned off first; the branch below
	    		// then sets them again.
	    		comp.setString("stock", "");
	    		
	    		comp.setBoolean("isRed", false);
	    		
	    		if (s.getResource().isPower()) {
	    			// Power demand shows the consumption for the demander's level, converted from
	    			// kW to MW.
	    			comp.setString("stock", PowerGrid.powerkWtoMW(PowerGrid.getDemanderPowerConsumption(s.getLevel())) + " MW");
	    			comp.setBoolean("isRed", !c.hasPower());
	    		} else {
	    			// When the economy treats demand as infinite, a "+" is appended, for example
	    			// "4/10+".
	    			if (economy.isDemandInfinite())
	    				comp.setString("stock", s.getStock() + "/" + s.getMaxStock() + "+");
	    			else
	    				comp.setString("stock", s.getStock() + "/" + s.getMaxStock());
	    		}
	    		
	    		comp.setBoolean("grayScale", false);
    		} else {
	    		comp.setString("namedisabled", s.getResource().getName());
	    		comp.setString("icon", s.getResource().getType());
	    		comp.setBoolean("grayScale", true);
    			comp.setString("disable", "Level " + s.getEnableLevel());
    		}
		}
	}
}

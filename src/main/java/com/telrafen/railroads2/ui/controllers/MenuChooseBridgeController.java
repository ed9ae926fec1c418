/*
 * Fills the bridge-choice menu and keeps each entry's state current. On its first call, doControl
 * creates one BridgeItem per available bridge, in the railways' order, and never creates them
 * again. On every call it then prices each bridge, using the player's bonus, the electrified mode
 * in the UI store and the builder's segment count. It then enables the entry or disables it with a
 * warning. Entry i is assumed to belong to bridge i, so the available bridge list must not change
 * order or size after that first call.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.ControllerBuildBridge;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.TemplateBridge;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MenuChooseBridgeController implements ComponentController {

	private Map map;
	
	private UI ui;
	
	private UIFactory uiFactory;
	
	/**
	 * Set after the first pass, so the items are made once for this controller's lifetime.
	 */
	private boolean built;
	
	private ControllerBuildBridge controllerBuildBridge;
	
	public MenuChooseBridgeController(UI ui, UIFactory uiFactory, Map map, ControllerBuildBridge controllerBuildBridge) {
		this.map = map;
		this.ui = ui;
		this.uiFactory = uiFactory;
		this.controllerBuildBridge = controllerBuildBridge;
	}

	@Override
	public void doControl(Component widget, Props props) {
		
		BuilderComponent builder = (BuilderComponent)widget;
		
		Component list = builder.getComponentById("list");
		
		if (!built) {
			
			// Each item's "build" child is registered under "bridge_" plus the bridge type, so
			// other code can find the button by reference.
			for (int i = 0 ; i < map.getRailways().getAvailableBridgesNb() ; i++) {
				TemplateBridge templateBridge = map.getRailways().getAvailableBridge(i);
				
				BuilderComponent item = (BuilderComponent) uiFactory.makeComponent(ui, "BridgeItem");
				
				item.setString("name", templateBridge.getType());
				item.setString("text", templateBridge.getName());
				
				item.setBoolean("isSelectable", true);
				item.setString("text1", (int)templateBridge.getMaxSpeed()+" km/h");
				item.setString("text2", ""+(int)templateBridge.getMaxLength());
				
				ui.setComponentByRef("bridge_"+templateBridge.getType(), item.getComponentById("build"));

				list.add(item);
			}
			
			built = true;
		}
		
		
		// Runs on every call, so prices and warnings follow money, mode and segment count as they
		// change.
		for (int i = 0 ; i < map.getRailways().getAvailableBridgesNb() ; i++) {
			TemplateBridge templateBridge = map.getRailways().getAvailableBridge(i);

			Component item = list.getChildByNum(i);
			
			int cost = templateBridge.getPrice();
			
			if (map.getEconomy().getPlayer().hasBonusLandGrant()) {
				// Land-grant bonus gives a 25% discount, rounded: a price of 1000 becomes 750.
				cost = (int) PMath.round((float)cost * 0.75f);
			}
			
			if (ui.getStore().getBoolean("modeElectrified")) {
				// The electrified surcharge is added after the discount and before the
				// multiplication, so it is paid once per segment. For example, 750 + 100 = 850 per
				// segment, and with 3 segments the total is 2550.
				cost += 100;
			}

			cost = cost * controllerBuildBridge.getSegmentsNb();

			// The checks run in order and the first failure wins: research, then money, then
			// length. An unresearched bridge shows "Must be researched" even when the player is
			// also short of money.
			if (!map.getGame().getResearch().getResearchBlock(templateBridge.getType()).isResearched()) {
				item.setBoolean("enable", false);
				item.setString("warningText", "Must be researched");
			} else if (cost > map.getEconomy().getPlayer().getMoney()) {
				item.setBoolean("enable", false);
				item.setString("warningText", "Not enough money");
			} else if (controllerBuildBridge.getCurve()!=null && controllerBuildBridge.getCurve().getLength() > templateBridge.getMaxLength()) {
				item.setBoolean("enable", false);
				item.setString("warningText", "Bridge too long");
			} else {
				item.setBoolean("enable", true);
				item.setString("warningText", "");
			}
			
			item.setString("money", ""+cost);
			
		}
		
	}
	
	
}

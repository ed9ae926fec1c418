/*
 * Builds the horizontal list of buildings the player can place, with one info bubble per listed
 * building, and refreshes their affordability on every call. The list is rebuilt whenever the
 * buildable-buildings version or the research version differs from the values saved after the last
 * rebuild. A building is listed when it passes an availability test. Researchable types need a
 * researched block, or no block at all. For collectibles, the collectible's enabled flag replaces
 * that result, and for the HQ the result is true only while no HQ exists. The second pass repeats
 * the same test so it can walk list positions in step with the building order.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.TemplateBuildableBuilding;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.ui.widgets.SwipeListHorizontal;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MenuChooseStationController implements ComponentController {

	private Buildings buildings;
	
	/**
	 * Buildable-buildings version seen at the last rebuild. It is compared with researchVersion to
	 * decide when to rebuild.
	 */
	private int version;
	
	private int researchVersion;
	
	private Research research;
	
	private UI ui;
	
	private UIFactory uiFactory;
	
	public MenuChooseStationController(UI ui, UIFactory uiFactory, Buildings buildings, Research research) {
		this.buildings = buildings;
		this.research = research;
		this.ui = ui;
		this.uiFactory = uiFactory;
	}
	
	@Override
	public void doControl(Component widget, Props props) {
		
		Map map = (Map)props.getObject("map");
		
		BuilderComponent builder = (BuilderComponent) widget;
		
		SwipeListHorizontal list = (SwipeListHorizontal) builder.getComponentById("list");

		// The list is published in props on every call, so other code reading props can reach it.
		props.setObject("MenuChooseStationList", list);
		
		if ((version != buildings.getBuildableBuildingsVersion())
			|| (researchVersion != research.getVersion())) {
			
			list.clearChildren();
			list.clearInfos();
			
			for (int i = 0 ; i < buildings.getBuildableBuildingsNb() ; i++) {
				TemplateBuildableBuilding templateBuildableBuilding = buildings.getBuildableBuilding(i);
				
				Component stationItem = uiFactory.makeComponent(ui, "StationItem");

				stationItem.setString("id", templateBuildableBuilding.getType());
				stationItem.setString("name", templateBuildableBuilding.getType());
				// Registered under "ref_" plus the type, so other code can look up the item.
				ui.setComponentByRef("ref_"+templateBuildableBuilding.getType(), stationItem);

				stationItem.setString("text", templateBuildableBuilding.getName());
				
				boolean isResearched = true;
				if (templateBuildableBuilding.isResearchable()) {
					ResearchBlock researchBlock = research.getResearchBlock(templateBuildableBuilding.getType());
					if (researchBlock != null) {
						isResearched = researchBlock.isResearched();
					}
				}
				
				// Tests run in this order, so the collectible and HQ checks override the research
				// result rather than combine with it.
				if (templateBuildableBuilding.isCollectible()) {
					isResearched = AppState.getAppState().getCollectibleByName(templateBuildableBuilding.getType()).isEnable();
				}
				
				if (templateBuildableBuilding.isHq()) {
					isResearched = (map.getBuildings().getHq() == null);
				}
				
				if (isResearched) {

					list.add(stationItem);
					
					// Every listed building adds exactly one bubble, a station or a plain building
					// one, so child i and info i describe the same building.
					if (templateBuildableBuilding.isStation()) {
						Component stationInfoBubble = uiFactory.makeComponent(ui, "StationInfoBubble");
						stationInfoBubble.setString("name", templateBuildableBuilding.getName());
						stationInfoBubble.setString("price", ""+templateBuildableBuilding.getPrice());
						stationInfoBubble.setString("tracks", ""+templateBuildableBuilding.getTracksNb());
						stationInfoBubble.setString("warehouse", ""+templateBuildableBuilding.getWarehouseSize());
						stationInfoBubble.setBoolean("showWarehouse", templateBuildableBuilding.getWarehouseSize() > 0);
						stationInfoBubble.setBoolean("showRefueling", templateBuildableBuilding.getRefuelingSpeed() > 0);
						// Refuelling is shown in kL/s for diesel stations, otherwise in t/s with
						// fuel type coal.
						if (templateBuildableBuilding.canRefuelDiesel()) {
							stationInfoBubble.setString("refuelingSpeed", templateBuildableBuilding.getRefuelingSpeed()+" kL/s");
							stationInfoBubble.setString("fuelType", "diesel");
						} else {
							stationInfoBubble.setString("refuelingSpeed", templateBuildableBuilding.getRefuelingSpeed()+" t/s");
							stationInfoBubble.setString("fuelType", "coal");
						}
						list.addInfo(stationInfoBubble);
					} else {
						Component buildingInfoBubble = uiFactory.makeComponent(ui, "BuildingInfoBubble");
						buildingInfoBubble.setString("name", templateBuildableBuilding.getName());
						list.addInfo(buildingInfoBubble);
					}
				}
			}
			
			version = buildings.getBuildableBuildingsVersion();
			researchVersion = research.getVersion();
		}
		
		// the list only holds available buildings, so cur is the index into it
		int cur = 0;
		
		for (int i = 0 ; i < buildings.getBuildableBuildingsNb() ; i++) {
			// Stops once every list child has been updated, so getChildByNum and getInfo are never
			// asked past the end.
			if (cur >= list.getChildrenNb()) {
				break;
			}
			
			TemplateBuildableBuilding templateBuildableBuilding = buildings.getBuildableBuilding(i);
			
			boolean isResearched = true;
			if (templateBuildableBuilding.isResearchable()) {
				ResearchBlock researchBlock = research.getResearchBlock(templateBuildableBuilding.getType());
				if (researchBlock != null) {
					isResearched = researchBlock.isResearched();
				}
			}
			
			if (templateBuildableBuilding.isCollectible()) {
				isResearched = AppState.getAppState().getCollectibleByName(templateBuildableBuilding.getType()).isEnable();
			}
			
			if (templateBuildableBuilding.isHq()) {
				isResearched = (map.getBuildings().getHq() == null);
			}

			
			if (isResearched) {
				Component c = list.getChildByNum(cur);
				Component info = list.getInfo(cur);
				c.setBoolean("enable", true);
				// Affordability is a price no greater than current money. A price equal to the
				// balance counts as enough.
				c.setBoolean("enoughMoney", templateBuildableBuilding.getPrice() <= map.getEconomy().getPlayer().getMoney());
				info.setBoolean("enoughMoney", templateBuildableBuilding.getPrice() <= map.getEconomy().getPlayer().getMoney());
				info.setString("price", ""+templateBuildableBuilding.getPrice());
				
				cur++;
			}

		}
	}
}

/*
 * Fills the city growth panel for the selected city: its level, formatted population, a progress
 * ratio, and a growing or stagnant line. It adds one happiness row for each enabled demander and
 * for each enabled supplier used in the service rating. The rows come from the UI factory in
 * rebuild, which runs when the city's UUID or version changes. doControl then walks demanders and
 * suppliers in the same order and with the same filters, so a shared position counter maps each
 * one to its row.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class CityGrowthController implements ComponentController {
	/**
	 * UUID and version of the city the rows were built for; a change in either one triggers
	 * rebuild.
	 */
	private String currentUUID;
	private int currentVersion;
	private UI ui;
	private UIFactory factory;

	public CityGrowthController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.factory = uiFactory;
	}

	public void rebuild(BuilderComponent bc, BuildingCity c) {
		currentUUID = c.getUUID();
		currentVersion = c.getVersion();

		Component list = bc.getComponentById("list");
		list.clearChildren();

		// Counts the rows created, so the spacer shows only when the list is not empty.
		int counter = 0;

		for (int i = 0; i < c.getDemandersNb(); i++) {
			if (c.getDemander(i).isEnable()) {
				Component item = factory.makeComponent(ui, "CityGrowthItem");
				list.add(item);
				counter++;
			}
		}

		for (int i = 0; i < c.getSuppliersNb(); i++) {
			Supplier s = c.getSupplier(i);
			// Suppliers need both flags to get a row, which matches the filter doControl uses when
			// it fills the rows.
			if (s.isEnable() && s.isUsedInServiceRating()) {
				Component item = factory.makeComponent(ui, "CityGrowthItem");
				list.add(item);
				counter++;
			}
		}
		
		if (counter > 0) {
			bc.setBoolean("showSpacer", true);
		} else {
			bc.setBoolean("showSpacer", false);
		}
	}

	@Override
	public void doControl(Component component, Props p) {
		Map map = (Map) p.getObject("map");
		BuilderComponent bc = (BuilderComponent) component;

		BuildingCity c = (BuildingCity) p.getObject("selectedCity");
		if ((c.getVersion() != currentVersion) || (c.getUUID() != currentUUID)) {
			rebuild(bc, c);
		}
		
		Component list = bc.getComponentById("list");
		
		bc.setString("level", "" + c.getLevel());
		bc.setString("population", Economy.getHumanReadableInt(c.getPopulation()));
		// Population progress between the level's minimum and maximum: with a minimum of 1000, a
		// maximum of 3000 and a population of 1500, the ratio is 0.25.
		bc.setFloat("progressRatio", ((float)c.getPopulation() - c.getPopulationMin()) / ((float)c.getPopulationMax() - c.getPopulationMin()));

		if (c.isGrowing()) {			
			bc.setString("text", "City is growing");
			bc.setString("icon", "up");
		} else {			
			bc.setString("text", "City is stagnant");
			bc.setString("icon", "equal");
		}
		
		// Row index shared by both loops; it advances only for entries that got a row in rebuild.
		int pos = 0;
		
		for (int i=0; i<c.getDemandersNb(); i++) {
			Demander d = c.getDemander(i);
			
			if (d.isEnable()) {
				Component item = list.getChildByNum(pos);
				item.setString("icon", d.getResource().getType());
				
				if (d.getResource().isPower()) {
					if (c.hasPower()) {
						item.setString("text", d.getResource().getName() + " available");
						item.setString("face", "happyface");
					} else {
						item.setString("text", "No power: build a power line");
						
						// Without power, the text depends on the city's first power tower. With no
						// tower, or a tower with exactly one connection, the row asks for a power
						// line; more connections give "Not enough power".
						if (c.getPowerTowersNb() > 0) {
							if (c.getPowerTower(0).getConnectionsNb() == 1) {
								item.setString("text", "No power: build a power line");
							} else {
								item.setString("text", "Not enough power");
							}
						}
						
						item.setString("face", "unhappyface");
					}
				} else {
					item.setString("text", d.getResource().getName() + " transported");
					
					// Demander happiness is the stock fill ratio clamped to 0..1. Below 0.33 gives
					// an unhappy face, below 0.66 a neutral face, and anything higher a happy
					// face, so a stock of 5 out of 10 gives 0.5 and a neutral face.
					float happy = (float)d.getStock()/(float)d.getMaxStock();
					happy = MathUtils.clamp(happy, 0.0f, 1.0f);
					if (happy < 0.33f) {
						item.setString("face", "unhappyface");
					} else if (happy < 0.66) {
						item.setString("face", "neutralface");
					} else {
						item.setString("face", "happyface");
					}
				}
				
				pos ++;
			}
		}
		
		for (int i=0; i<c.getSuppliersNb(); i++) {
			Supplier s = c.getSupplier(i);
			if (s.isEnable() && s.isUsedInServiceRating()) {
				Component item = list.getChildByNum(pos);
				item.setString("icon", s.getResource().getType());
				
				item.setString("text", s.getResource().getName() + " transported");

				// For suppliers the ratio is inverted, so a fuller stock lowers happiness: a stock
				// of 8 out of 10 gives 0.2 and an unhappy face.
				float happy = 1.0f - (float)s.getStock()/(float)s.getMaxStock();
				happy = MathUtils.clamp(happy, 0.0f, 1.0f);
				if (happy < 0.33f) {
					item.setString("face", "unhappyface");
				} else if (happy < 0.66) {
					item.setString("face", "neutralface");
				} else {
					item.setString("face", "happyface");
				}
				
				pos++;
			}
		}
		
	}
}

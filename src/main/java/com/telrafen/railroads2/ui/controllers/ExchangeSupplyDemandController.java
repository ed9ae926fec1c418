/*
 * Keeps an exchange's supply and demand lists on screen: rebuild creates one row component per
 * supplier and per demander from the CitySupplyDemandItem layout, and doControl fills those rows
 * by index with resource name, icon and stock. Rows are only recreated when the selected
 * exchange's UUID or version no longer matches what the last rebuild recorded, so between rebuilds
 * the row counts stay equal to the list lengths. Disabled entries are drawn grayed with a level
 * label instead of a stock figure.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingExchange;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ExchangeSupplyDemandController implements ComponentController {

	/**
	 * UUID and version of the exchange whose rows currently exist; null and 0 until the first
	 * rebuild.
	 */
	private String currentUUID;
	private int currentVersion;
	private UI ui;
	private UIFactory factory;
	private Economy economy;

	public ExchangeSupplyDemandController(UI ui, UIFactory factory, Economy economy) {
		this.ui = ui;
		this.factory = factory;
		this.economy = economy;
	}

	public void rebuild(BuildingExchange exchange, BuilderComponent  cityComponent) {
		Component offers = cityComponent.getComponentById("offers");
		// Old rows are removed before new ones are added, so the child count equals
		// getSuppliersNb, the index doControl later uses with getChildByNum.
		offers.clearChildren();

		for(int c=0; c<exchange.getSuppliersNb(); c++) {
			BuilderComponent  item = new BuilderComponent();
			item.load(ui, factory, "ui/components/CitySupplyDemandItem.xml");
			offers.add(item);
		}

		Component accepts = cityComponent.getComponentById("accepts");
		accepts.clearChildren();

		for(int c=0; c<exchange.getDemandersNb(); c++) {
			BuilderComponent  item = new BuilderComponent();
			item.load(ui, factory, "ui/components/CitySupplyDemandItem.xml");
			accepts.add(item);
		}

		// Recorded only after both lists are built, so the next doControl skips rebuilding for
		// this same exchange state.
		currentUUID = exchange.getUUID();
		currentVersion = exchange.getVersion();
	}

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent  cityComponent = (BuilderComponent) component;
		BuildingExchange exchange = (BuildingExchange) props.getObject("selectedExchange");

		// The UUID strings are compared by reference with != and the version by value; any version
		// change forces the rows to be recreated.
		if (exchange.getUUID() != currentUUID || exchange.getVersion() != currentVersion) {
			rebuild(exchange, cityComponent);
		}

		if (exchange.getSuppliersNb() > 0) {
			cityComponent.setBoolean("showOffer", true);
		}
		else {
			cityComponent.setBoolean("showOffer", false);
		}

		// The spacer between the two lists shows only when both have at least one entry.
		if (exchange.getSuppliersNb() > 0 && exchange.getDemandersNb() > 0) {
			cityComponent.setBoolean("showSpacer", true);
		}
		else {
			cityComponent.setBoolean("showSpacer", false);
		}

		Component offers = cityComponent.getComponentById("offers");
		for(int c=0; c<exchange.getSuppliersNb(); c++) {
			Supplier supplier = exchange.getSupplier(c);

			Component offer = offers.getChildByNum(c);
			if (supplier.isEnable()) {
				offer.setString("name", supplier.getResource().getName());
				offer.setString("icon", supplier.getResource().getType());
				offer.setString("stock", supplier.getStock() + "/" + supplier.getMaxStock());
				offer.setBoolean("grayScale", false);
			}
			else {
				offer.setString("namedisabled", supplier.getResource().getName());
				offer.setString("icon", supplier.getResource().getType());
				offer.setBoolean("grayScale", true);
				offer.setString("disable", "Level " + (c+1));
			}
		}

		Component accepts = cityComponent.getComponentById("accepts");
		for(int c=0; c<exchange.getDemandersNb(); c++) {
			Demander demander = exchange.getDemander(c);

			Component accept = accepts.getChildByNum(c);
			if (demander.isEnable()) {
				accept.setString("name", demander.getResource().getName());
				accept.setString("icon", demander.getResource().getType());
				accept.setString("stock", "");
				// With infinite demand the stock gets a trailing plus, e.g. "5/20+", otherwise
				// "5/20"; the empty string set just before is overwritten in both cases.
				if (economy.isDemandInfinite()) {
					accept.setString("stock", demander.getStock() + "/" + demander.getMaxStock() + "+");
				}
				else {
					accept.setString("stock", demander.getStock() + "/" + demander.getMaxStock());
				}
				accept.setBoolean("grayScale", false);
			}
			else {
				accept.setString("namedisabled", demander.getResource().getName());
				accept.setString("icon", demander.getResource().getType());
				accept.setBoolean("grayScale", true);
				accept.setString("disable", "Level " + (c+1));
			}
		}
	}

}

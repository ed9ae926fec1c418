/*
 * Fills the fuel depot panel of the selected station: diesel and biodiesel levels as percent and
 * kL, the cost of topping each tank up to its maximum, the refuelling speed, and flags for whether
 * buying is allowed and affordable. Purchase permissions come from the game; prices and money come
 * from the map's economy.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.FuelDepot;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class FuelDepotViewController implements ComponentController {

	private Map map;

	public FuelDepotViewController(Map map) {
		this.map = map;
	}

	@Override
	public void doControl(Component component, Props props) {
		boolean canPurchaseDiesel = map.getGame().canPurchaseDiesel();
		boolean canPurchaseBiodiesel = map.getGame().canPurchaseBiodiesel();

		BuilderComponent builderComponent = (BuilderComponent) component;

		// Each missing link (no selected building, no station part, no fuel depot) returns early,
		// leaving the earlier bindings in place.
		Building building = (Building) props.getObject("selectedStation");
		if (building == null) {
			return;
		}
		BuildingStation cityComponent = building.getBuildingStation();
		if(cityComponent == null) {
			return;
		}
		FuelDepot fuelDepot = cityComponent.getFuelDepot();
		if (fuelDepot == null) {
			return;
		}

		// The int cast applies to the missing amount only, truncating it before it is multiplied
		// by the per-kL cost: max 50 and current 12.5 give (int) 37.5 = 37, and with a cost of 4
		// the total is 148.
		int dieselTot = (int) (fuelDepot.getMaxDiesel() - fuelDepot.getDiesel()) * map.getEconomy().getFuelDieselCost();
		int bioDieselTot = (int) (fuelDepot.getMaxBioDiesel() - fuelDepot.getBioDiesel()) * map.getEconomy().getFuelBioDieselCost();


		// Fill ratio scaled by 100.0f and truncated, so 12.5 of 50 shows "25%".
		builderComponent.setString("dieselPercent", (int) ((fuelDepot.getDiesel() * 100.0f) / fuelDepot.getMaxDiesel()) + "%");
		builderComponent.setString("dieselValue", (int) fuelDepot.getDiesel() + " kL");

		builderComponent.setString("biodieselPercent", (int) ((fuelDepot.getBioDiesel() * 100.0f) / fuelDepot.getMaxBioDiesel()) + "%");
		// Purchase is offered only when the game permits it and the tank is below its maximum.
		builderComponent.setBoolean("canPurchaseDiesel", 
				canPurchaseDiesel && fuelDepot.getDiesel() < fuelDepot.getMaxDiesel());
		builderComponent.setString("biodieselValue", (int) fuelDepot.getBioDiesel() + " kL");
		builderComponent.setString("dieselPrice", "" + dieselTot);
		builderComponent.setString("biodieselPrice", "" + bioDieselTot);
		builderComponent.setBoolean("canPurchaseBioDiesel", 
				canPurchaseBiodiesel && fuelDepot.getBioDiesel() < fuelDepot.getMaxBioDiesel());
		builderComponent.setString("refuelingSpeed", "" + fuelDepot.getRefuelingSpeed() + " kL/s");
		// Compares the full top-up price, not a partial amount, with the player's money.
		builderComponent.setBoolean("enoughMoneyDiesel", dieselTot <= map.getEconomy().getPlayer().getMoney());
		builderComponent.setBoolean("enoughMoneyBiodiesel", bioDieselTot <= map.getEconomy().getPlayer().getMoney());
		builderComponent.setBoolean("enablePurchaseDiesel", canPurchaseDiesel);
		builderComponent.setBoolean("enablePurchaseBiodiesel", canPurchaseBiodiesel);
	}
}

/*
 * Fills an industry's production panel from its building economy: up to three demanded resources,
 * up to three supplied resources and, when the building has a power producer, that producer's
 * power allocation and costs. A slot whose demander or supplier is null is hidden through its show
 * flag. Red flags mark an input with empty stock or an output with full stock while production is
 * not OK, plus cases specific to power. The injected Economy decides whether demand stock shows a
 * trailing plus and whether a missing first supply shows the coalcoin icon.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingEconomy;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class IndustryProductionController implements ComponentController{
	private Economy economy;
	
	public IndustryProductionController(Economy economy){
		this.economy = economy;
	}
	
	
	
	@Override
	public void doControl(Component c,Props props) {
		BuilderComponent bc = (BuilderComponent) c;
		
		// The "selectedIndustry" prop must hold a Building; its building economy supplies the
		// demanders and suppliers read below.
		Building selectedIndustry = (Building)props.getObject("selectedIndustry");
		
		BuildingEconomy be = selectedIndustry.getBuildingEconomy();
		
		// Slots 0 to 2 are always read; a null result hides that slot.
		Demander demander1 = be.getDemander(0);
		Demander demander2 = be.getDemander(1);
		Demander demander3 = be.getDemander(2);
		
		bc.setBoolean("showPowerAllocation", false);

		// Red flags are reset first because the branches below only ever set them to true, so a
		// value from an earlier call would otherwise remain.
		bc.setBoolean("isDemand1Red", false);
		bc.setBoolean("isDemand2Red", false);
		bc.setBoolean("isDemand3Red", false);
		
		if (demander1 == null){
			bc.setBoolean("showDemand1", false);
		} else {
			bc.setString("demand1Text", demander1.getResource().getName());
			bc.setString("demand1Icon", demander1.getResource().getType());
			
			bc.setBoolean("showDemand1", true);
			
			// Only the first demand slot handles a power resource; slots 2 and 3 always show stock
			// counts.
			if (!demander1.getResource().isPower()){
				if (economy.isDemandInfinite()){
					// Infinite demand adds a trailing plus, so stock 3 with max 10 shows "3/10+"
					// instead of "3/10".
					bc.setString("demand1Stock", demander1.getStock()+"/"+demander1.getMaxStock()+"+");
				} else {
					bc.setString("demand1Stock", demander1.getStock()+"/"+demander1.getMaxStock());
				}
			
				// An input turns red only when production is not OK and its stock is zero; an
				// empty stock while production is OK stays normal.
				if (!be.isProductionOK() && demander1.getStock() == 0){
					bc.setBoolean("isDemand1Red", true);
				}
			} else {
				
				// A power input is red when the industry's transformer reports no power, and its
				// text is the consumption for the demander's level, converted from kW to MW.
				bc.setBoolean("isDemand1Red", !selectedIndustry.getBuildingIndustry().getTransformer().getHasPower());
				
				bc.setString("demand1Stock", PowerGrid.powerkWtoMW(PowerGrid.getDemanderPowerConsumption(demander1.getLevel()))+" MW");

		
			}
		}
		
		
		
		if (demander2 == null){
			bc.setBoolean("showDemand2", false);
		} else {
			bc.setBoolean("showDemand2", true);
			
			bc.setString("demand2Text", demander2.getResource().getName());
			bc.setString("demand2Icon", demander2.getResource().getType());
			
			if (economy.isDemandInfinite()){
				bc.setString("demand2Stock", demander2.getStock()+"/"+demander2.getMaxStock()+"+");
			} else {
				bc.setString("demand2Stock", demander2.getStock()+"/"+demander2.getMaxStock());
			}
			
			if (!be.isProductionOK() && demander2.getStock() == 0){
				bc.setBoolean("isDemand2Red", true);
			}
			
		}
		
		if (demander3 == null){
			bc.setBoolean("showDemand3", false);
		} else {
			bc.setBoolean("showDemand3", true);
			
			bc.setString("demand3Text", demander3.getResource().getName());
			bc.setString("demand3Icon", demander3.getResource().getType());
			
			if (economy.isDemandInfinite()){
				bc.setString("demand3Stock", demander3.getStock()+"/"+demander3.getMaxStock()+"+");
			} else {
				bc.setString("demand3Stock", demander3.getStock()+"/"+demander3.getMaxStock());
			}
			
			if (!be.isProductionOK() && demander3.getStock() == 0){
				bc.setBoolean("isDemand3Red", true);
			}
			
		}
		
		Supplier supply1 = be.getSupplier(0);
		Supplier supply2 = be.getSupplier(1);
		Supplier supply3 = be.getSupplier(2);
		

		
		
		
		// With no first supply, the slot is still shown with empty text and no stock, using the
		// coalcoin icon or the "nothing" icon depending on the economy setting.
		if (supply1 == null){
			if (economy.isCoalcoin()){

		

				
				bc.setBoolean("showSupply", true);
				
				bc.setString("supplyText", "");
				bc.setString("supplyIcon", "coalcoin");
				
				bc.setBoolean("showSupplyStock",false);

			}else{
				bc.setBoolean("showSupply",true);
				bc.setString("supplyText", "");
				bc.setString("supplyIcon", "nothing");
				
				
				bc.setBoolean("showSupplyStock",false);
			} 			
			
		} else {
			bc.setBoolean("showSupply",true);
			bc.setString("supplyText", supply1.getResource().getName());
			bc.setString("supplyIcon", supply1.getResource().getType());
			
			bc.setBoolean("showSupplyStock", true);
			
			// A power output shows the producer's power plus its buildings power in MW; without a
			// producer, supplyStock is left unchanged.
			if (!supply1.getResource().isPower()){
				bc.setString("supplyStock", supply1.getStock()+"/"+supply1.getMaxStock());
			} else {
				if (selectedIndustry.getPowerProducer() != null){
					bc.setString("supplyStock", PowerGrid.powerkWtoMW(selectedIndustry.getPowerProducer().getPower()+selectedIndustry.getPowerProducer().getPowerBuildings())+" MW");
				}
				
			}
			
			// isRed is set by a full output while production is not OK, by a power output whose
			// producer has zero total power, or later by limited production; any one of these
			// makes it red.
			bc.setBoolean("isRed",false);
			if (supply1.getStock() == supply1.getMaxStock()){
				if (!be.isProductionOK()){
					bc.setBoolean("isRed",true);
				}
			}
			if (supply1.getResource().isPower() && selectedIndustry.getPowerProducer() != null && selectedIndustry.getPowerProducer().getTotalPower() == 0){
				bc.setBoolean("isRed", true);
			}
		}
		
		if (supply2 == null){
			bc.setBoolean("showSupply2", false);
		} else {
			bc.setBoolean("showSupply2", true);
			
			bc.setString("supplyText2", supply2.getResource().getName());
			bc.setString("supplyIcon2", supply2.getResource().getType());
			// The second and third supplies are never treated as power and always show stock/max.
			bc.setString("supplyStock2", supply2.getStock()+"/"+supply2.getMaxStock());
			
			bc.setBoolean("isRed2",false);
			if (supply2.getStock() == supply2.getMaxStock()){
				if (!be.isProductionOK()){
					bc.setBoolean("isRed2",true);
				}
			}
		}
		
		if (supply3 == null){
			bc.setBoolean("showSupply3", false);
		} else {
			bc.setBoolean("showSupply3", true);
			
			bc.setString("supplyText3", supply3.getResource().getName());
			bc.setString("supplyIcon3", supply3.getResource().getType());
			bc.setString("supplyStock3", supply3.getStock()+"/"+supply3.getMaxStock());
			
			bc.setBoolean("isRed3",false);
			if (supply3.getStock() == supply3.getMaxStock()){
				if (!be.isProductionOK()){
					bc.setBoolean("isRed3",true);
				}
			}
		}
		
		// The no-production notice is shown exactly when isProductionOK is false.
		bc.setBoolean("showNoProduction",!be.isProductionOK());
		
		
		if (selectedIndustry.getPowerProducer() != null){
			bc.setBoolean("showPowerAllocation", true);
			
			// The low stock warning and the red state both follow isProductionLimited, which can
			// turn isRed true after the supply checks above.
			bc.setBoolean("showLowStockWarning", selectedIndustry.getPowerProducer().isProductionLimited());
			
			if (selectedIndustry.getPowerProducer().isProductionLimited()){
				bc.setBoolean("isRed", true);
			}
			
			// The trains and cities figures come from getPower and getPowerBuildings, with the
			// reserved amounts beside them, all converted to MW.
			bc.setString("trainsPower", PowerGrid.powerkWtoMW(selectedIndustry.getPowerProducer().getPower())+" MW");
			bc.setString("citiesPower", PowerGrid.powerkWtoMW(selectedIndustry.getPowerProducer().getPowerBuildings())+" MW");

			bc.setString("trainsReservedPower", PowerGrid.powerkWtoMW(selectedIndustry.getPowerProducer().getReservedPower())+" MW");
			bc.setString("citiesReservedPower", PowerGrid.powerkWtoMW(selectedIndustry.getPowerProducer().getReservedPowerBuildings())+" MW");
			
			bc.setString("monthlyCost", selectedIndustry.getPowerProducer().getMonthlyCost()+"/month");
			
			// The added and released costs show five times getMonthlyCostPerMW with a sign, so 200
			// per MW reads "+1000/month" and "-1000/month".
			bc.setString("addedCost", "+"+selectedIndustry.getPowerProducer().getMonthlyCostPerMW()*5+"/month");
			bc.setString("releasedCost", "-"+selectedIndustry.getPowerProducer().getMonthlyCostPerMW()*5+"/month");
			
			bc.setBoolean("canReserve", selectedIndustry.getPowerProducer().canReserve());
			bc.setBoolean("canRelease", selectedIndustry.getPowerProducer().canRelease());
			
			bc.setString("name", selectedIndustry.getPowerProducer().getName());
			bc.setString("slogan", selectedIndustry.getPowerProducer().getSlogan());
			
			bc.setString("logo", selectedIndustry.getPowerProducer().getLogo());
			
		} else {
			bc.setBoolean("showPowerAllocation", false);
		}
		
		

	}
	
	
	
}

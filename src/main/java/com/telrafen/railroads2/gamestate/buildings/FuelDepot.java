/*
 * Holds a depot's stock of diesel and biodiesel and hands it out to diesel trains, charging the
 * player through the map's economy. Stock goes up when the player pays to top a tank up to its
 * maximum or when whole units are added. Stock goes down through refuel, the Refueler step the
 * depot runs for a train. Biodiesel is spent first, and diesel is used only once biodiesel is at
 * zero. Only the current stock levels are saved and loaded, so capacities and speed must come from
 * the constructor or the setters.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class FuelDepot implements Refueler {
	
	/**
	 * Source of the economy and game settings used for purchase permission, fuel prices and the
	 * player's money.
	 */
	private Map map;
	
	/**
	 * Starts at 0; refuel never leaves it below 0, and addDiesel and purchaseDiesel never raise it
	 * above maxDiesel.
	 */
	private float diesel;
	private float maxDiesel;
	private float bioDiesel;
	private float maxBioDiesel;
	/**
	 * Most fuel a single refuel call can hand out before it is clamped to stock and to free tank
	 * space.
	 */
	private float refuelingSpeed;
	
	public FuelDepot(Map map, float refuelingSpeed, float maxDiesel, float maxBioDiesel) {
		this.map = map;
		diesel = 0;
		bioDiesel = 0;
		setMaxCapacities(maxDiesel, maxBioDiesel);
		setRefuelingSpeed(refuelingSpeed);
	}
	
	public void setMaxCapacities(float maxDiesel, float maxBioDiesel) {
		this.maxDiesel = maxDiesel;
		this.maxBioDiesel = maxBioDiesel;
	}
	
	public void setRefuelingSpeed(float refuelingSpeed) {
		this.refuelingSpeed = refuelingSpeed;
	}
	
	/**
	 * Truncates toward zero, so a speed of 2.9 reports 2.
	 */
	public int getRefuelingSpeed() {
		return (int) refuelingSpeed;
	}
	
	public void save(PJson json) {
		json.putFloat("diesel", diesel);
		json.putFloat("biodiesel", bioDiesel);
	}
	
	public void load(PJson json) {
		diesel = json.getFloat("diesel");
		bioDiesel = json.getFloat("biodiesel");
	}
	
	public float getDiesel() {
		return diesel;
	}
	
	public float getBioDiesel() {
		return bioDiesel;
	}
	
	public float getMaxDiesel() {
		return maxDiesel;
	}
	
	public float getMaxBioDiesel() {
		return maxBioDiesel;
	}
	
	/**
	 * Returns true only when fuel was transferred; when the chosen stock is empty the amount is 0,
	 * the shortage is reported at the lead car's position and false is returned.
	 */
	public boolean refuel(Train train) {
		if(!train.getCar(0).getTemplate().useDiesel()) {
			return false;
		}
		
		// Skips trains with less than half a unit of free tank space.
		if((train.getFuelCapacity() - train.getFuel()) < 0.5f) {
			return false;
		}
		
		boolean outdiesel = false;
		float toRefuel;
		
		// Biodiesel takes priority: speed 10 with 4 biodiesel and 50 diesel hands out 4 units of
		// biodiesel and no diesel.
		if(bioDiesel > 0) {
			toRefuel = MathUtils.min(refuelingSpeed, bioDiesel);
		} else {
			toRefuel = MathUtils.min(refuelingSpeed, diesel);
			outdiesel = true;
		}
		
		// Clamps to free space: with fuel 97 of 100 and toRefuel 10, only 3 is given.
		if(train.getFuel() + toRefuel > train.getFuelCapacity()) {
			toRefuel = train.getFuelCapacity() - train.getFuel();
		}
		
		// Stock and billing use the rounded-up amount while the train receives the exact float, so
		// delivering 2.3 units deducts and charges 3.
		int toRefuelInt = (int) PMath.ceil(toRefuel);
		
		if(toRefuelInt > 0) {
			train.addFuel(toRefuel, !outdiesel);
			
			int cost;
			
			if(outdiesel) {
				diesel -= toRefuelInt;
				// The rounded-up deduction can exceed the stock, for example 2.3 left minus 3, so
				// the level is pulled back to 0.
				if(diesel < 0) {
					diesel = 0;
				}
				map.getEconomy().getPlayer().addDiesel(toRefuelInt, train.getCar(0).getPosition());
				int costUnit = map.getEconomy().getFuelDieselCost();
				cost = (int)PMath.ceil(toRefuel) * costUnit;
			} else {
				bioDiesel -= toRefuelInt;
				if(bioDiesel < 0) {
					bioDiesel = 0;
				}
				map.getEconomy().getPlayer().addBioDiesel(toRefuelInt, train.getCar(0).getPosition());
				int costUnit = map.getEconomy().getFuelBioDieselCost();
				cost = (int)PMath.ceil(toRefuel) * costUnit;
			}
			
			// The same cost is charged to the player, logged as a fuel transaction and added to
			// the train's own refueling total.
			map.getEconomy().getPlayer().changeMoney(-cost, train.getCar(0).getPosition(), 40);
			map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
			train.addRefuelingCost(cost);
			
			return true;
		} else {
			map.getEconomy().getPlayer().addNoDiesel(train.getCar(0).getPosition());
		}
		
		return false;
	}
	
	public boolean purchaseDiesel(Vector p) {
		if(!map.getGame().canPurchaseDiesel()) {
			return false;
		}
		
		// All-or-nothing top-up: a gap of 12.5 at unit cost 3 costs ceil(12.5) times 3, which is
		// 39, and nothing is bought if the player holds less than that.
		float toFill = maxDiesel - diesel;
		
		if(toFill > 0) {
			int cost = (int)PMath.ceil(toFill) * map.getEconomy().getFuelDieselCost();
			
			if(cost <= map.getEconomy().getPlayer().getMoney()) {
				diesel = maxDiesel;
				map.getEconomy().getPlayer().changeMoney(-cost, p, 40);
				map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
				return true;
			}
		}
		
		return false;
	}
	
	public boolean purchaseBioDiesel(Vector p) {
		if(!map.getGame().canPurchaseBiodiesel()) {
			return false;
		}
		
		float toFill = maxBioDiesel - bioDiesel;
		
		if(toFill > 0) {
			int cost = (int)PMath.ceil(toFill) * map.getEconomy().getFuelBioDieselCost();
			
			if(cost <= map.getEconomy().getPlayer().getMoney()) {
				bioDiesel = maxBioDiesel;
				map.getEconomy().getPlayer().changeMoney(-cost, p, 40);
				map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds whole units and caps the result at maxDiesel, so any excess is discarded.
	 */
	public void addDiesel(int diesel) {
		this.diesel += (float)diesel;
		if(this.diesel > maxDiesel) {
			this.diesel = maxDiesel;
		}
	}
	
	public void addBioDiesel(int biodiesel) {
		this.bioDiesel += (float)biodiesel;
		if(this.bioDiesel > maxBioDiesel) {
			this.bioDiesel = maxBioDiesel;
		}
	}

}

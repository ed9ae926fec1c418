/*
 * Refuels coal-burning trains from an unlimited supply and bills the player for each unit handed
 * out. It keeps no stock, so once the lead car uses coal and the train has at least half a unit of
 * free space, refuel always delivers fuel and returns true.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;

public class RefuelerCoal implements Refueler {
	
	private Map map;
	private float refuelingSpeed;
	
	public RefuelerCoal(Map map, float refuelingSpeed) {
		this.map = map;
		this.refuelingSpeed = refuelingSpeed;
	}
	
	public void setRefuelingSpeed(float refuelingSpeed) {
		this.refuelingSpeed = refuelingSpeed;
	}
	
	public int getRefuelingSpeed() {
		return (int)refuelingSpeed;
	}
	
	public boolean refuel(Train train) {
		if(!train.getCar(0).getTemplate().useCoal()) {
			return false;
		}
		
		if((train.getFuelCapacity() - train.getFuel()) < 0.5f) {
			return false;
		}
		
		// The amount is the speed clamped to free space: speed 5 with fuel 97 of 100 gives 3.
		float toRefuel = refuelingSpeed;
		if(train.getFuel() + refuelingSpeed > train.getFuelCapacity()) {
			toRefuel = train.getFuelCapacity() - train.getFuel();
		}
		
		// Billing rounds up while the train gets the exact amount, so delivering 2.3 is charged as
		// 3 units.
		int toRefuelInt = (int)PMath.ceil(toRefuel);
		train.addFuel(toRefuel, false);
		map.getEconomy().getPlayer().addCoal(toRefuelInt, train.getCar(0).getPosition());
		int costUnit = map.getEconomy().getFuelCoalCost();
		int cost = toRefuelInt * costUnit;
		map.getEconomy().getPlayer().changeMoney(-cost, train.getCar(0).getPosition(), 40);
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_FUEL_COST, -cost);
		train.addRefuelingCost(cost);
		return true;
	}

}

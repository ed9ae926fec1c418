/*
 * Runs an industry building as a grid power producer. Each compute call ramps its output toward a
 * target set by the stocks of the industry's demanders and suppliers. The player reserves output
 * for the grid in 5000-unit steps, up to a cap that depends on the industry level, and whatever is
 * left over goes to buildings. Only power and reservedPower are saved, and load recomputes the
 * monthly cost. maxPower and maxReservablePower stay zero until the first compute call, so
 * reserving fails before then.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.TemplateIndustry;

public class PowerProducerIndustry implements PowerProducer {

	private BuildingIndustry industry;
	private TemplateIndustry template;

	private int power;
	private int maxPower;
	private int reservedPower;
	private int maxReservablePower;
	private int monthlyCost;
	
	/**
	 * Ramp rate per unit of deltatime, scaled by the industry level in compute.
	 */
	private static float fastspeed = 0.005f;
	private static float slowspeed = 0.00005f;	

	public PowerProducerIndustry(BuildingIndustry industry, TemplateIndustry template) {
		this.industry = industry;	
		this.template = template;	
	}
	
	public void save(PJson json) {
		json.putInt("power", power);
		json.putInt("reservedPower", reservedPower);
	}
	
	public void load(PJson json) {
		power = json.getInt("power");
		reservedPower = json.getInt("reservedPower");
		// Integer division bills whole thousands, so a reservation of 5000 costs 5 times the
		// per-MW price.
		monthlyCost = (reservedPower / 1000) * template.getPowerMonthlyCost(); 
	}

	/**
	 * Refreshes both caps from the current level first, so reserve and release checks made after
	 * this call use caps that match the level.
	 */
	public void compute(float deltatime) {			
		maxPower = PowerGrid.getSupplierPowerConsumption(industry.getLevel());
		maxReservablePower = PowerGrid.getMaxReservablePower(industry.getLevel());
				
		// If a level drop lowered the cap, the existing reservation is clamped down to it.
		if (reservedPower > maxReservablePower) reservedPower = maxReservablePower;
		
		// With no demanders the output is cut to zero at once rather than ramped down.
		if (industry.getDemandersNb() > 0) {
			
			
			// Whether the power follows its target or drops quickly
			boolean fullSpeed = true;
			
			// If has feeders
			if (industry.getSuppliersNb() > 1) {
				// only active while feeders are not full
				fullSpeed=false;
					
				// With two suppliers, supplier 1 must be below its max stock. With three,
				// suppliers 1 and 2 must both be below theirs. With more than three, full speed is
				// never set. Supplier 0 is never checked.
				if ((industry.getSuppliersNb() == 2) 
						&& (industry.getSupplier(1).getStock() < industry.getSupplier(1).getMaxStock())) {					
					fullSpeed=true;						
				} else if ((industry.getSuppliersNb() == 3)  
						&& (industry.getSupplier(1).getStock() < industry.getSupplier(1).getMaxStock()) 
						&& (industry.getSupplier(2).getStock() < industry.getSupplier(2).getMaxStock())) {						
					fullSpeed=true;						
				} 
			}

			
			// other speeds don't matter if we're out of resources
			if (industry.getDemander(0).getStock() <= 0)	fullSpeed = false;
						

			if (fullSpeed) {		
				int pow;
				
				// full power if plenty of resources
				if (industry.getDemander(0).getStock() > ((2 * industry.getDemander(0).getMaxStock()) / 3)) {
					pow = maxPower;					
				} else {
					// one level lower otherwise
					pow = PowerGrid.getSupplierPowerConsumption(industry.getLevel() - 1);
					
				}
				if (power > pow) {
					// power is an int, so the float result is truncated back. With deltatime 10
					// and level 2, the step is 0.1: 100 - 0.1 becomes 99, but 100 + 0.1 stays 100,
					// so a rise needs a step of at least 1.
					power -= deltatime * fastspeed * industry.getLevel();
					if (power < 0) power = 0;
				} else {
					power += deltatime * fastspeed * industry.getLevel();
					if (power > pow) power = pow;						
				}
			} else {
				// Without full speed, output falls at ten times the ramp rate until it reaches
				// zero.
				power -= deltatime * fastspeed * 10 * industry.getLevel();
				if (power < 0) power = 0;
			} 
		} else {
			power = 0;						
		}		
	}

	/**
	 * Returns true when demander 0 is at or below two thirds of its max stock and the industry has
	 * at most one supplier, or exactly two with supplier 1 not full. A null industry or demander 0
	 * gives false.
	 */
	public boolean isProductionLimited() {
		
		if (industry != null && industry.getDemander(0) != null) {
	
			// If has feeders
			if (industry.getSuppliersNb() > 1) {
				// only limited with two feeders while the second one is not full
				if ((industry.getSuppliersNb() != 2) 
						|| (industry.getSupplier(1).getStock() >= industry.getSupplier(1).getMaxStock())) {					
					return false;
				}
			} 
			
			if (industry.getDemander(0).getStock() > ((2 * industry.getDemander(0).getMaxStock()) / 3)) return false;
			
			return true;
		}
		
		return false;
	}
	
	public int getTotalPower() {
		return power;
	}
	
	public int getPower() {
		// The grid share is the reservation, limited by actual output.
		if (power < reservedPower) return power;
		return reservedPower;
	}

	public int getPowerBuildings() {
		// Surplus above the reservation, e.g. power 12000 with 10000 reserved gives 2000 to
		// buildings.
		if (power < reservedPower) return 0;
		return power - reservedPower;
	}

	public boolean reservePower() {
		// A step succeeds only if the whole 5000 fits under the cap.
		if (reservedPower + 5000 <= maxReservablePower) {
			reservedPower += 5000;
			if (reservedPower > maxReservablePower) reservedPower = maxReservablePower;
			monthlyCost = (reservedPower / 1000) * template.getPowerMonthlyCost();
			return true;
		}
		return false;
	}

	public boolean releasePower() {
		if (reservedPower > 0) {
			// Release steps down by 5000 and clamps at zero, for reservations that a cap clamp
			// left at an odd value.
			reservedPower -= 5000;
			if (reservedPower < 0) reservedPower = 0;
			monthlyCost = (reservedPower / 1000) * template.getPowerMonthlyCost();
			return true;
		}
		return false;
	}

	public int getReservedPower() {
		return reservedPower;
	}
	
	public int getReservedPowerBuildings() {
		// Based on maxPower, not current output, and it goes negative if reservedPower exceeds
		// maxPower.
		return maxPower - reservedPower;
	}

	public int getMonthlyCost() {
		return this.monthlyCost;
	}

	public int getMonthlyCostPerMW() {
		return this.template.getPowerMonthlyCost();
	}

	public boolean canReserve() {
		return reservedPower + 5000 <= maxReservablePower;
	}

	public boolean canRelease() {
		return reservedPower > 0;
	}

	public int getPowerType() {
		return this.template.getPowerType();
	}

	public String getName() {
		return template.getCompanyName();
	}

	public String getSlogan() {
		return template.getSlogan();
	}
	
	public String getLogo() {
		return template.getLogo();
	}
}

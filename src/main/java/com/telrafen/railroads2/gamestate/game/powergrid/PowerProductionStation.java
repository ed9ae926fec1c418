/*
 * Fixed-output power source with no reservation controls or cost. Its whole output counts as grid
 * power, none goes to buildings, and it reports as renewable with no name, slogan or logo.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

public class PowerProductionStation implements PowerProducer {

	private int power;

	public PowerProductionStation(int outputPower) {
		this.power = outputPower;
	}

	
	public boolean isProductionLimited() {
		return false;
	}
	
	public int getTotalPower() {
		return power;
	}
	

	public int getPower() {
		return power;
	}

	public int getPowerBuildings() {
		return 0;
	}

	public boolean reservePower() {
		return false;
	}

	public boolean releasePower() {
		return false;
	}

	/**
	 * Matches getPower, so the entire fixed output is treated as already reserved.
	 */
	public int getReservedPower() {
		return power;
	}
	
	public int getReservedPowerBuildings() {
		return 0;
	}

	public int getMonthlyCost() {
		return 0;
	}

	public int getMonthlyCostPerMW() {
		return 0;
	}

	public boolean canReserve() {
		return false;
	}

	public boolean canRelease() {
		return false;
	}

	public int getPowerType() {
		return PowerGrid.POWERTYPE_RENEWABLES;
	}

	public String getName() {
		return null;
	}

	public String getSlogan() {
		return null;
	}

	public String getLogo() {
		return null;
	}
}

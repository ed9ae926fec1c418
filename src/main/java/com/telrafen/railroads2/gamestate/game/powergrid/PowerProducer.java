/*
 * Power source summed by networks: getPower feeds general output, getPowerBuildings feeds building
 * output, and getPowerType sets the network type while power is positive.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

public interface PowerProducer
{
	public int getPower();
	public int getPowerBuildings();
	
	public String getName();
	public String getSlogan();
	public String getLogo();
	
	public int getPowerType();
	
	public boolean canReserve();
	public boolean canRelease();
	
	public int getTotalPower();
	public int getReservedPowerBuildings();
	public int getReservedPower();
	
	public int getMonthlyCost();
	public int getMonthlyCostPerMW();
	
	public boolean reservePower();
	public boolean releasePower();
	
	public boolean isProductionLimited();
}

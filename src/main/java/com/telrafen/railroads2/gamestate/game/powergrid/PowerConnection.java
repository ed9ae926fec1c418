/*
 * Contract for grid links that join power towers and may carry a power producer.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

public interface PowerConnection
{
	public String getUUID();
	
	public void connectPowerTower(PowerTower tower);
	
	public int getPowerTowersNb();
	public PowerTower getPowerTower(int index);
	
	public PowerProducer getPowerProducer();
}

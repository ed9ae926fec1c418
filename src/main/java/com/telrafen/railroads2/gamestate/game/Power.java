/*
 * Adds up the power of every building that has a power producer into availablePower, starting
 * again from zero on each compute call, and gives the per-level consumption curve.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.map.Map;

public class Power
{
	private Map map;
	private int availablePower;
	
	public Power(Map map)
	{
		this.map = map;
	}

	/**
	 * Doubles per level from 500, so level 1 gives 500 and level 3 gives 2000.
	 */
	static public int getDemanderConsumption(int level)
	{
		return (int)(PMath.pow(2, level-1) * 500.0f);
	}

	public int getAvailablePower()
	{
		return availablePower;
	}
	
	public void compute()
	{
		availablePower = 0;
		
		for (int b = 0; b<map.getBuildings().getBuildingsNb(); b++)
		{
			Building bi = map.getBuildings().getBuilding(b);
			
			if (bi.getPowerProducer() != null)
			{
				availablePower += bi.getPowerProducer().getPower();
			}
		}
	}
}

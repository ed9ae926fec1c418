/*
 * Tracks one industry's power as a float that builds up while its first demander holds stock and
 * runs down when that stock is empty; the value is saved under the key power.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;

public class PowerProducerIndustry implements PowerProducer
{
	private BuildingIndustry industry;
	private float power;
	
	private static float speed = 0.000005f;
	
	public PowerProducerIndustry(BuildingIndustry ind)
	{
		industry = ind;
	}
	
	public void save(PJson j)
	{
		j.putFloat("power", power);
	}
	
	public void load(PJson j)
	{
		power = j.getFloat("power");
	}
	
	/**
	 * Growth per call is dt*speed*level*stock/maxStock, capped at getDemanderConsumption(level);
	 * with no stock it falls by dt*speed*10 and stops at 0.
	 */
	public void compute(float dt)
	{
		int max = Power.getDemanderConsumption(industry.getLevel());
		
		if (industry.getDemander(0).getStock() > 0)
		{
			power += dt * speed * (float)industry.getLevel() * (float)industry.getDemander(0).getStock() / (float)industry.getDemander(0).getMaxStock();
			
			if (power > (float)max)
			{
				power = (float)max;
			}
		}
		else if (industry.getDemander(0).getStock() <= 0)
		{
			power -= dt * speed * 10.0f;
			
			if (power < 0.0f)
			{
				power = 0.0f;
			}
		}
	}

	/**
	 * Rounds up, so any positive fraction reports at least 1.
	 */
	public int getPower()
	{
		return (int)PMath.ceil(power);
	}
}

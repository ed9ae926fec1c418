/*
 * Totals power supply and demand for one connected set of towers, in two channels: general and
 * buildings. initComputePower and initComputePowerBuildings zero demand and re-sum producer
 * output, and demand then accumulates through the add methods. compute flags the network
 * disconnected when demand outruns output in either channel, and reported output stays zero until
 * a timer runs out.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.types.Color;

public class PowerNetwork
{
	private int powerDemand;
	private int powerOutput;
	
	private int powerDemandBuildings;
	private int powerOutputBuildings;
	
	private float disconnectedDt;
	
	private Color color;
	/**
	 * Starts at 0; invalidate sets -1, which makes getColor return null, and updateVersion
	 * increments it.
	 */
	private int version;
	
	private int powerType;
	
	private ArrayObject powerProducers = new ArrayObject();
	
	public PowerNetwork(Color color)
	{
		this.color = color;
		powerType = PowerGrid.POWERTYPE_FOSSIL;
	}
	
	public int getPowerType() {
		return powerType;
	}

	public Color getColor() {
		if (version < 0) {
			return null;
		}
		return color;
	}

	public void invalidate() {
		version = -1;
	}

	public int getVersion() {
		return version;
	}
	
	public void updateVersion() {
		version++;
	}
	
	public void addPowerProducer(PowerProducer producer)
	{
		if (producer == null) {
			return;
		}
		powerProducers.add(producer);
	}
	
	public int getPowerProducersNb()
	{
		return powerProducers.size();
	}

	public void addPowerDemand(int value)
	{
		powerDemand += value;
	}

	public void addPowerDemandBuilding(int value)
	{
		powerDemandBuildings += value;
	}

	public int getPowerDemand() {
		return powerDemand;
	}
	
	public int getPowerDemandBuilding() {
		return powerDemandBuildings;
	}
	
	public boolean isDisconnected()
	{
		return disconnectedDt > 0.0f;
	}

	/**
	 * internal
	 */
	public void initComputePower()
	{
		PowerProducer producer;

		powerDemand = 0;
		powerOutput = 0;
		// Starts at the highest type and drops to the lowest among producers with positive output;
		// with none producing, it stays renewables.
		powerType = PowerGrid.POWERTYPE_RENEWABLES;

		for (int i = 0; i < powerProducers.size(); i++) {
			producer = (PowerProducer)powerProducers.get(i);
			powerOutput += producer.getPower();
			if (producer.getPower() > 0)
			{
				if (producer.getPowerType() < powerType) {
					powerType = producer.getPowerType();
				}
			}
		}
	}

	/**
	 * internal
	 */
	public void initComputePowerBuildings()
	{
		PowerProducer producer;
	
		powerDemandBuildings = 0;
		powerOutputBuildings = 0;
		
		for (int i = 0; i < powerProducers.size(); i++)
		{
			producer = (PowerProducer)powerProducers.get(i);
			powerOutputBuildings += producer.getPowerBuildings();
		}
	}

	public int getPowerCapacity() {
		return powerOutput;
	}

	public int getPowerCapacityBuilding() {
		return powerOutputBuildings;
	}
	
	public int getPowerOutput()
	{
		if (isDisconnected()) {
			return 0;
		}

		return powerOutput;
	}

	public int getPowerOutputBuildings()
	{
		if (isDisconnected()) {
			return 0;
		}
		return powerOutputBuildings;
	}
	
	/**
	 * internal
	 */
	public void computeDisconnected()
	{
		if ((powerDemand > powerOutput) ||
			(powerDemandBuildings > powerOutputBuildings))
		{
			// Each overloaded step refills the timer, so output stays zero until demand has fit
			// for a full 2,000,000 of accumulated dt.
			disconnectedDt = 2000000.0f;
		}
	}

	/**
	 * internal
	 */
	public void compute(float dt)
	{
		computeDisconnected();

		if (disconnectedDt > 0.0f) {
			disconnectedDt -= dt;
		}
	}
}

/*
 * Mutable pair of a power network and a distance, refilled through set rather than recreated.
 */
package com.telrafen.railroads2.gamestate.game.powergrid;

public class PowerNetworkDistance
{
	float distance;
	PowerNetwork network;
	
	public void set(PowerNetwork network, float distance)
	{
		this.network = network;
		this.distance = distance;
	}
	
	public PowerNetwork getPowerNetwork() {
		return network;
	}
	
	public float getDistance() {
		return distance;
	}
}

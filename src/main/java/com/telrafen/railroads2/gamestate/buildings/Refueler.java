/*
 * Shared contract for fuel suppliers: a settable speed and a per-train refuel step.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.railroads2.gamestate.trains.Train;

public interface Refueler {
	
	public void setRefuelingSpeed(float refuelingSpeed);
	
	public int getRefuelingSpeed();
	
	public boolean refuel(Train train);

}

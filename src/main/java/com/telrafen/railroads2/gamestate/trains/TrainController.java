package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;

/**
 * 
 * Run the train behaviour. Update movement, check for potential collisions, power the train, etc.
 *
 */
public interface TrainController
{
	/**
	 * Position of the head of the train along its path; cars are placed backwards from it by their
	 * offset.
	 */
	public float getHeadPos();
	public boolean isIdling();
	public boolean isRunning();
	public boolean isStalled();
	public void relock();
	public void unlock(Train train);
	public int getEnergyConsumption();
	public int getPowerDemand();
	public int getPowerReceived();
	public int getPowerRequired();
	public float getSpeed();
	public float getSpeedInKm();
	public boolean isComplete();
	public int getFuelConsumption();	
	
	public void save(PJson json);
	public void load(Map map, PJson json);

	/**
	 * Writes the world point half of the given length behind the head.
	 */
	public void computeCenterPosition(float length, Vector out);
	/**
	 * Returns the power network under the car, or null when this controller does not track power.
	 */
	public PowerNetwork computeCarPosition(Car car, Vector position, Vector orientation);
	public TrainPath getTrainPath();

	/**
	 * 
	 * @param delta time elapsed since the last frame
	 */
	public void compute(float delta);
	
	/**
	 * 	Collision detection differs from locking, trains can overlap.
	 * 
	 * @param train the other train
	 * @return the type of collision, -1 if there is none
	 */
	public int isColliding(Train train);
	
	/**
	 * 
	 * @return true if this controller has priority
	 */
	public boolean isPriority();
}

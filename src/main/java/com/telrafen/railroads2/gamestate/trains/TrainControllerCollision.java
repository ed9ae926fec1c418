/*
 * Keeps a train standing still while its cars are lifted one after another in a wave that spreads
 * outward from car numCar. Each compute stops the lead car and advances a distance counter, and
 * computeCarPosition turns that counter into a vertical offset per car. The lock covers only the
 * train's own length behind headPos, and every speed, power and fuel figure is zero. Save and load
 * keep the path, headPos and numCar, but not distance, so the wave starts over at zero after
 * loading.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;

public class TrainControllerCollision implements TrainController
{
	private float headPos;
	private TrainPath trainPath;
	private Train train;
	private float distance;
	private int numCar;

	public TrainControllerCollision(Train train, TrainPath trainPath, float headPos, int numCar)
	{
		this.train = train;
		this.numCar = numCar;
		this.trainPath = trainPath;
		this.headPos = headPos;
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public void compute(float delta)
	{
		train.getCar(0).setStop();
		// The counter grows by delta / 100000, so a delta of 50000 advances it by 0.5.
		distance += delta / (4f * 25000f);
	}

	@Override
	public int getEnergyConsumption()
	{
		return 0;
	}

	@Override
	public float getHeadPos()
	{
		return 0;
	}

	@Override
	public boolean isIdling()
	{
		return false;
	}

	@Override
	public boolean isRunning()
	{
		return false;
	}

	@Override
	public boolean isStalled()
	{
		return false;
	}

	@Override
	public void relock()
	{
		// The train does not move, so no braking margin is locked ahead of the head.
		trainPath.lock(train, headPos - train.getLength(), headPos); 
	}

	@Override
	public TrainPath getTrainPath()
	{
		return trainPath;
	}

	@Override
	public int isColliding(Train train)
	{
		return -1;
	}

	@Override
	public void computeCenterPosition(float length, Vector out)
	{
		float pos = headPos - length / 2f;
		trainPath.getPosition(pos, out, null);
	}

	@Override
	public PowerNetwork computeCarPosition(Car car, Vector out, Vector out2)
	{
		float pos = headPos - car.getPos() - car.getLength() / 2f;
		
		trainPath.getPosition(pos, out, out2);
		
		// For the car numbered numCar, test is 0.5 + distance, so it is lifted while distance is
		// below 0.5. A neighbour one number away gets distance - 0.5, so it is lifted while
		// distance is between 0.5 and 1.5. A car rises by up to 1 while test stays inside (0, 1),
		// and is drawn unlifted again once test reaches 1.
		float test = 0.5f + distance - PMath.abs(car.getNum() - numCar);
		if (test > 0f && test < 1f) out.y(out.y() + test);
		// No power network is reported, unlike the goto and station controllers, which pass on the
		// path's result.
		return null;
	}

	@Override
	public void unlock(Train train)
	{
		trainPath.unlock(train);		
	}

	@Override
	public float getSpeed()
	{
		return 0f;
	}

	@Override
	public float getSpeedInKm()
	{
		return 0f;
	}

	@Override
	public int getPowerRequired()
	{
		return 0;
	}

	@Override
	public int getPowerDemand()
	{
		return 0;
	}

	@Override
	public int getPowerReceived()
	{
		return 0;
	}

	@Override
	public void load(Map map, PJson controller)
	{
		// Builds an empty path with no waypoint or start step and lets it read its steps from the
		// json, so train and its schedule must already be set.
		trainPath = new TrainPath(train, train.getSchedule(), null, null);
		trainPath.load(map, controller);
		headPos = controller.getFloat("headPos");
		numCar = controller.getInt("numCar");
	}

	@Override
	public void save(PJson controller)
	{
		controller.putString("type", "collision");
		trainPath.save(controller);
		controller.putFloat("headPos", headPos);
		controller.putInt("numCar", numCar);
	}

	@Override
	public int getFuelConsumption()
	{
		return 0;
	}

	@Override
	public boolean isPriority()
	{
		return true;
	}
}

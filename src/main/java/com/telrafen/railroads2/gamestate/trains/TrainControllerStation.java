/*
 * Holds a train stopped at a station while its schedule action repeats. Each compute advances a
 * timer, and on each trigger the action runs once. The timer resets while the action returns true,
 * and the controller completes once it returns false. The head stays at headPos, and only the
 * train length behind it is locked. The train reports idling, idle fuel use and zero speed and
 * power. Load resolves the waypoint, action and station through the schedule and the map's
 * buildings.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.timer.Timer;

/**
 * Train stopped in a station to perform its schedule action
 *
 */
public class TrainControllerStation implements TrainController
{
	private boolean completed;
	private float headPos;
	private Train train;
	private Economy economy;
	private TrainPath trainPath;
	private ScheduleAction scheduleAction;
	private Waypoint waypoint;
	private BuildingStation station;
	private Timer timer;
	
	/**
	 * 
	 * @param train 
	 * @param economy 
	 * @param station 
	 * @param trainPath 
	 * @param headPos head position of the train on its path
	 * @param waypoint 
	 * @param scheduleAction action performed repeatedly until it reports completion
	 */
	public TrainControllerStation(Train train, Economy economy, BuildingStation station, TrainPath trainPath, float headPos, Waypoint waypoint, ScheduleAction scheduleAction)
	{
		this.train = train;
		this.trainPath = trainPath;
		this.headPos = headPos;
		this.scheduleAction = scheduleAction;
		this.waypoint = waypoint;
		completed = false;
		this.economy = economy;
		this.station = station;
		
		// The period between actions is 1000000 in the timer's units.
		timer = new Timer(1000000f);
		
		// the first action runs on the first compute
		timer.trigger();
	}

	@Override
	public void save(PJson controller)
	{
		controller.putString("type", "station");
		trainPath.save(controller);
		controller.putFloat("headPos", headPos);
		controller.putInt("action", scheduleAction.getNum());
		controller.putString("station", station.getUUID());
		controller.putBoolean("completed", completed);
		controller.putInt("waypoint", train.getSchedule().getWaypointNum(waypoint));
	}

	@Override
	public void load(Map map, PJson controller)
	{
		trainPath = new TrainPath(train, train.getSchedule(), null, null);
		trainPath.load(map, controller);
		headPos = controller.getFloat("headPos");
		waypoint = train.getSchedule().getWaypoint(controller.getInt("waypoint"));
		// The action index is looked up inside the waypoint, so the waypoint must be restored
		// first.
		scheduleAction = waypoint.getAction(controller.getInt("action"));
		completed = controller.getBoolean("completed");
		station = map.getBuildings().getStationByUUID(controller.getString("station"));
	}

	@Override
	public int getFuelConsumption()
	{
		// Idle fuel is charged even for an electric train on the grid, unlike the goto controller.
		return train.getIdleConsumption();
	}

	@Override
	public boolean isIdling()
	{
		return true;
	}

	@Override
	public boolean isStalled()
	{
		return false;
	}

	@Override
	public void relock()
	{
		trainPath.lock(train, headPos - train.getLength(), headPos);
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
	public int getEnergyConsumption()
	{
		return 0;
	}

	@Override
	public TrainPath getTrainPath()
	{
		return trainPath;
	}

	@Override
	public float getHeadPos()
	{
		return headPos;
	}

	@Override
	public void computeCenterPosition(float trainLength, Vector out)
	{
		float pos = headPos - trainLength / 2f;
		trainPath.getPosition(pos, out, null);
	}

	@Override
	public PowerNetwork computeCarPosition(Car car, Vector out, Vector out2)
	{
		float pos = headPos - car.getPos() - car.getLength() / 2f;
		// Returning the path's power network keeps the cars tied to the grid while stopped.
		return trainPath.getPosition(pos, out, out2);
	}

	@Override
	public int isColliding(Train train)
	{
		return CollisionHelper.isColliding(this.train, train);
	}
	
	@Override
	public void compute(float delta)
	{
		if (completed) return;

		timer.compute(delta);
		
		if (timer.isTriggered()) 
		{
			// A true result waits a full period before the next pass. A false result ends the
			// stop, and compute then does nothing.
			if (scheduleAction.doAction(train, economy, station)) 
			{
				timer.reset();
			}
			else
			{
				completed = true;
			}
		}
		
	}

	@Override
	public boolean isComplete()
	{
		return completed;
	}

	@Override
	public boolean isPriority()
	{
		return false;
	}

	@Override
	public boolean isRunning()
	{
		// This reports true even though the train is stopped and idling.
		return true;
	}
}

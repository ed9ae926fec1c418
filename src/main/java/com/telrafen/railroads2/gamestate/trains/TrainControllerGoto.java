/*
 * Drives a train to a target waypoint, with TrainPhyModel holding head position and speed along a
 * TrainPath. Until a route is found, each compute tries to switch the path onto a route of the
 * waypoint that starts on the current last segment. After that, computeMovement picks running or
 * braking from power, the path speed limit and the stopping point, advances the physics and
 * relocks the window ahead. The controller is complete once the path is fully resolved and the
 * train stands within 2 units of its end. The power and fuel getters combine the train's power
 * state with the model's waiting and stalled flags.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;
import com.telrafen.railroads2.gamestate.railways.Segment;

/**
 * Try to reach a specific waypoint
 *
 */
public class TrainControllerGoto implements TrainController
{
	/**
	 * The target waypoint is saved as its index in the schedule and read back by load.
	 */
	private Waypoint currentWaypoint;
	private Train train;
	private TrainPath trainPath;
	private float trainLength;
	private TrainPhyModel trainPhyModel;
	/**
	 * While this is false, compute keeps calling selectStartingRoute instead of moving.
	 */
	private boolean started;
	private boolean completed;
	private PowerNetwork powerNetwork;	
	
	public TrainControllerGoto(Train train, Waypoint targetWaypoint, TrainPath trainPath, float trainHeadPosition)
	{
		this.train = train;
		this.currentWaypoint = targetWaypoint;
		trainPhyModel = new TrainPhyModel();
		trainPhyModel.set(train);
		trainLength = train.getLength();
		this.trainPath = trainPath;	
		trainPhyModel.setPosition(trainHeadPosition);
		completed = false;
		started = false;
	}

	@Override
	public void save(PJson controller)
	{
		controller.putString("type", "goto");
		trainPath.save(controller);
		trainPhyModel.save(controller);
		controller.putBoolean("started", started);
		controller.putBoolean("completed", completed);
		if (currentWaypoint != null) controller.putInt("currentWaypoint", train.getSchedule().getWaypointNum(currentWaypoint));
	}

	@Override
	public void load(Map map, PJson controller)
	{
		// The TrainPhyModel built in the constructor is kept, and its state is overwritten from
		// the json.
		currentWaypoint = train.getSchedule().getWaypoint(controller.getInt("currentWaypoint"));
		trainPath = new TrainPath(train, train.getSchedule(), null, null);
		trainPath.load(map, controller);
		trainPhyModel.load(controller);
		started = controller.getBoolean("started");
		completed = controller.getBoolean("completed");
		train.getCar(0).setRunning();
	}

	@Override
	public boolean isIdling()
	{
		return trainPhyModel.isWaiting();
	}

	@Override
	public boolean isStalled()
	{
		return trainPhyModel.isStalled();
	}
	
	public TrainPhyModel getTrainPhyModel()
	{
		return trainPhyModel;
	}

	@Override
	public float getSpeed()
	{
		return trainPhyModel.getSpeed();
	}
	
	@Override
	public float getSpeedInKm()
	{
		return trainPhyModel.getSpeedInKm();
	}

	@Override
	public int getFuelConsumption()
	{
		// Fuel is counted only when the train is not drawing grid electricity and still has fuel.
		// It is then 0 when stalled, idle consumption when waiting, and running consumption
		// otherwise.
		if ((train.useElectricity() && train.hasPower()) == false)
		{
			if (train.getFuel() > 0f)
			{
				if (getTrainPhyModel().isStalled())
				{
					return 0;
				}
				if (getTrainPhyModel().isWaiting())
				{
					return train.getIdleConsumption();
				}
				return train.getRunningConsumption();
			}
		}
		return 0;
	}

	@Override
	public int getPowerRequired()
	{
		if (getPowerReceived() > 0)
		{
			return train.getEnergyConsumption();
		}
		return 0;
	}

	@Override
	public int getPowerDemand()
	{
		// A waiting train asks for full power only when it has none yet, and a moving train always
		// asks for full power.
		if (getTrainPhyModel().isStalled())
		{
			return 0;
		}
		if (getTrainPhyModel().isWaiting())
		{
			if (train.hasPower()) return 0;
			return (int) train.getPower();
		}
		return (int) train.getPower();
	}

	@Override
	public int getPowerReceived()
	{
		if (train.hasPower())
		{
			if (getTrainPhyModel().isStalled())
			{
				return 0;
			}
			if (getTrainPhyModel().isWaiting())
			{
				return 0;
			}
			return (int) train.getPower();
		}
		return 0;
	}

	@Override
	public int getEnergyConsumption()
	{
		// The lead car's consumption stands for the whole train, and the car-count guard keeps
		// getCar(0) off an empty train.
		if (train.getPowerReceived() > 0f && train.getCarsNb() > 0)
		{
			return train.getCar(0).getEnergyConsumption();
		}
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
		return trainPhyModel.getPosition();
	}

	@Override
	public void computeCenterPosition(float trainLength, Vector out)
	{
		float pos = trainPhyModel.getPosition() - trainLength / 2f;
		trainPath.getPosition(pos, out, null);
	}

	@Override
	public PowerNetwork computeCarPosition(Car car, Vector out, Vector out2)
	{
		float pos = trainPhyModel.getPosition() - car.getPos() - car.getLength() / 2f;
		return trainPath.getPosition(pos, out, out2);
	}

	@Override
	public int isColliding(Train train)
	{
		return CollisionHelper.isColliding(this.train, train);
	}

	@Override
	public void relock()
	{
		// Locks the same window computeMovement locks each frame: the train length behind the
		// head, plus braking distance and 1 ahead.
		trainPath.lock(train, trainPhyModel.getPosition() - trainLength, trainPhyModel.getPosition() + trainPhyModel.getBrakingDistance() + 1f); 
	}

	@Override
	public void unlock(Train train)
	{
		trainPath.unlock(train);		
	}

	private void selectStartingRoute()
	{
		Segment startSegment = trainPath.getLastStep().getSegment();
				
		Route found = null;
		
		int foundScore = -1;
		
		for (int i = 0; i < currentWaypoint.getRoutesNb(); i++)
		{
			Route route = currentWaypoint.getRoute(i);
			
			if (currentWaypoint.isRouteEnable(route) == false) continue;
			
			if (route.getStep(0).getSegment() == startSegment)
			{
				// A route scores 1 when its second block is free or already locked by this train,
				// and 0 when another train holds it. Because foundScore starts at -1, the first
				// matching route is taken even at score 0. The strict comparison keeps the
				// earliest route among equal scores, but a later free route replaces an earlier
				// blocked one. Each route needs at least two steps.
				int score = 1;
				if (route.getStep(1).getSegment().getBlock().isLockedByTrain(train)) score = 1;
				else if (route.getStep(1).getSegment().getBlock().isLocked()) score = 0;
				
				if (score > foundScore)
				{
					found = route;
					foundScore = score;
				}				
			}
		}
		
		if (found != null)
		{
			// continue on new route
			
			trainPath.unlock(train);
			// This is how much of the old path still lies ahead of the head.
			float availableLenght = trainPath.getTotalLength() - trainPhyModel.getPosition();
			
			DirectionalSegment prevStep = trainPath.getLastStep();

			TrainPath previousPath = trainPath;
			TrainPath test = new TrainPath(train, train.getSchedule(), currentWaypoint, found.getStep(0));
			trainPath = test;
			
			// The check compares the exact directional step, not just the segment, before keeping
			// the train where it stands.
			if (prevStep == found.getStep(0))
			{
				// connect!
				float availableFromTail = 0f;
				
				// copy the tail of the previous path until it covers the train length
				for (int i = previousPath.getResolvedStepsNb() - 2; i >= 0; i--)
				{
					DirectionalSegment ds = previousPath.getResolvedStep(i);
					availableFromTail += ds.getLength();
					trainPath.prependResolved(ds);
					if (availableFromTail > trainLength) break;
				}
				
				// The old last step is 100 long and 30 of it lies ahead of the head, so the head
				// is 70 into that step. With 150 prepended, the head sits at 100 - 30 + 150 = 220
				// on the new path.
				float pos = prevStep.getLength() - availableLenght + availableFromTail;
				
				trainPhyModel.setPosition(pos);
			}
			else
			{
				// On an unconnected start, the head is placed just past one train length, so the
				// tail sits at 1.
				trainPhyModel.setPosition(trainLength + 1f);
			}
			
			// Only the train's own length is locked here, and computeMovement adds the braking
			// window on the next compute.
			trainPath.lock(train, trainPhyModel.getPosition() - train.getLength(), trainPhyModel.getPosition());
			
			if (train.useElectricity() == false || train.hasPower() == false) train.getCar(0).setRunning();
			if (started == false) train.whistle();
			
			started = true;			
		}
	}

	private void computeMovement(float delta)
	{
		// Searches for the first blocking point from just behind the head to just past the braking
		// distance.
		float freePos = trainPath.getStoppingPoint(train, trainPhyModel.getPosition() - 1f, trainPhyModel.getPosition() + trainPhyModel.getBrakingDistance() + 1f);
		
		// Completion needs an exact stop in km, so a train still creeping near the end keeps
		// moving.
		if (trainPath.isFullyResolved() && PMath.abs(trainPhyModel.getPosition() - trainPath.getResolvedLength()) < 2f && trainPhyModel.getSpeedInKm() == 0f)
		{
			train.getCar(0).setIdle();
			completed = true;
			return;
		}

		if (getTrainPhyModel().isWaiting() || getTrainPhyModel().isStalled())
		{
			train.getCar(0).setIdle();
		}
		else
		{
			train.getCar(0).setRunning();
		}

		boolean powered = false;

		if (train.useElectricity() && train.hasPower()) powered = true;
		train.getCar(0).setPowered(powered);

		// The car's powered flag reflects only grid power, while fuel also lets the train move.
		boolean fuelAvailable = ((train.useCoal() || train.useDiesel() || train.useBioDiesel()) && train.getFuel() > 0f);

		if (fuelAvailable) powered = true;

		if (powered == false && trainPhyModel.getSpeedInKm() >= 0)
		{
			train.getCar(0).setStop();
			trainPhyModel.setRunning(false);
			trainPhyModel.setBraking(true);
		}
		else
		{			
			// Braking for the speed limit takes precedence, then braking when the braking distance
			// would reach freePos. Otherwise the train accelerates.
			if (trainPhyModel.getSpeedInKm() > trainPath.getMaxSpeed(getTrainPhyModel().getPosition() - trainLength, trainPhyModel.getPosition() + trainPhyModel.getBrakingDistance()))
			{
				trainPhyModel.setRunning(false);
				trainPhyModel.setBraking(true);
			}
			else if (trainPhyModel.getPosition() + trainPhyModel.getBrakingDistance() >= freePos)
			{
				trainPhyModel.setRunning(false);
				trainPhyModel.setBraking(true);
			}
			else
			{
				trainPhyModel.setRunning(true);
				trainPhyModel.setBraking(false);
			}
		}
		
		trainPhyModel.compute(delta);
		// Relocking after every physics step keeps the locked window moving with the train.
		trainPath.lock(train, trainPhyModel.getPosition() - trainLength, trainPhyModel.getPosition() + trainPhyModel.getBrakingDistance() + 1f);
	}

	@Override
	public void compute(float delta)
	{
		if (started == false)
		{
			selectStartingRoute();
		}
		else
		{
			computeMovement(delta);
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
		// This reports true even while the physics model is waiting or stalled.
		return true;
	}
}

/*
 * Respawns a train at the last waypoint of its schedule. findRoute picks an enabled route,
 * preferring one whose last block is unlocked, and puts the head 1 unit before the path end. Until
 * the train's footprint can be locked, each compute retries the lock, re-picks the route when
 * findRouteTimer fires, and blinks the train. Once locked, the train is drawn raised by height,
 * which drops under gravity to 0. The lead car then idles and the controller completes. Nothing is
 * saved or loaded.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.timer.Timer;

public class TrainControllerReset implements TrainController
{
	private Train train;
	private TrainPath trainPath;
	private float headPos;
	private boolean completed;
	private float height;
	private boolean locked;
	private float speed;
	private Timer findRouteTimer;
	private Timer blinkTimer1;
	private Timer blinkTimer2;

	public TrainControllerReset(Train train)
	{
		// The retry period is a random whole number between 400 and 500, times 1000.
		findRouteTimer = new Timer(Random.randomInt(400, 500)*1000);
		this.train = train;
		blinkTimer1 = train.getBlinkTimer1();
		blinkTimer2 = train.getBlinkTimer2();
		completed = false;
		// The train stays inactive until tryLock succeeds.
		train.setActive(false);
		findRoute();
	}

	private void findRoute()
	{
		Schedule schedule = train.getSchedule();
		Waypoint waypoint = schedule.getWaypoint(schedule.getWaypointsNb() - 1);

		Route found = null;

		for (int i = 0; i < waypoint.getRoutesNb(); i++)
		{
			Route route = waypoint.getRoute(i);
			if (waypoint.isRouteEnable(route) == false) continue;

			// The first enabled route is kept as a fallback, and the first route whose last block
			// is unlocked replaces it.
			if (found == null) found = route;

			if (route.getLastStep().getSegment().getBlock().isLocked() == false)
			{
				found = route;
				break;
			}
		}
		
		if (found != null)
		{
			trainPath = new TrainPath(train, schedule, waypoint, found.getStep(0));
			// Each new route restarts the drop from height 5, unlocked.
			headPos = trainPath.getTotalLength() - 1;
			height = 5f;
			locked = false;
		}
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
	public void relock()
	{
		if (locked)
		{
			trainPath.lock(train, headPos - train.getLength(), headPos); 
		}
	}

	@Override
	public void unlock(Train train)
	{
		if (trainPath != null) trainPath.unlock(train);
		locked = false;
	}

	@Override
	public void computeCenterPosition(float length, Vector out)
	{
		if (trainPath == null) return;
		float pos = headPos - length / 2f;
		trainPath.getPosition(pos, out, null);
	}

	@Override
	public PowerNetwork computeCarPosition(Car car, Vector out, Vector out2)
	{
		if (trainPath == null) return null;
		float pos = headPos - car.getPos() - car.getLength() / 2f;
		trainPath.getPosition(pos, out, out2);
		out.y(out.y() + height);
		return null;
	}

	@Override
	public int isColliding(Train train)
	{
		return -1;
	}

	private void tryLock()
	{
		if (findRouteTimer.isTriggered())
		{
			findRoute();
			findRouteTimer.reset();
		}

		if (trainPath == null) return;

		// When the lock fails, whatever was locked is released, so nothing is held between
		// retries.
		if (trainPath.lock(train, headPos - train.getLength(), headPos))
		{
			locked = true;
			train.setActive(true);
			train.setVisible(true);
		}
		else
		{
			trainPath.unlock(train);
		}
	}

	@Override
	public void compute(float delta)
	{
		if (completed) return;

		findRouteTimer.compute(delta);

		if (locked)
		{
			train.setVisible(true);
			// When delta is 16000, da is 0.016. The first step gives speed 9.81 × 0.016 ≈ 0.157
			// and lowers height by about 0.0025.
			float da = delta * 0.000001f;
			speed = speed + 9.81f * da;
			height = height - speed * da;
			if (height < 0)
			{
				height = 0;
				train.getCar(0).setIdle();
				completed = true;
			}
			// Returning here keeps a locked train out of tryLock and the blinking.
			return;
		}

		tryLock();

		// The train is hidden on any frame where blinkTimer1 reports triggered. These timers
		// belong to the Train and are not advanced here.
		train.setVisible(true);
		if (blinkTimer1.isTriggered())
		{
			train.setVisible(false);
			blinkTimer2.isTriggered();
		}
	}

	@Override
	public boolean isComplete()
	{
		return completed;
	}

	@Override
	public int getEnergyConsumption()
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
	}

	@Override
	public void save(PJson controller)
	{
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

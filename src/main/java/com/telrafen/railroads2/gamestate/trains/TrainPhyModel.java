/*
 * Simulates one train's motion along the track. set takes engine figures from a Train and fixes
 * the physics constants. compute then advances speed and position by one step from tractive
 * effort, grade, drag and brakes, and refreshes the braking-distance estimate. save and load keep
 * only acceleration, speed, position and the running and braking flags, so the constants come only
 * from set. Speeds are held in scaled units: a km/h figure is divided by speedScaling and
 * converted to per-second.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class TrainPhyModel {
	private float power;
	private boolean isBraking;
	private boolean isRunning;
	private float acceleration;
	private float speed;
	private float pos;
	private float brakingDistance;
	private float tractiveEffort;
	private float drag;
	private boolean stalled;
	private float tractiveEffortMax;
	private float adhesiveMass;
	private float coeffFriction;
	private float rollingResistanceBase;
	private float rollingResistanceLinear;
	private float airDragQuadratic;
	private float brakeFactor;
	private float incl;
	private float accelerationScaling;
	private float speedScaling;
	private Vector carWeight;
	private Train train;
	private float maxSpeed;
	
	public void set(Train train) {
		this.train = train;
		carWeight = new Vector();
		
		adhesiveMass = train.getEngineMass() * train.getAdhesiveRatio();
		
		power = train.getPower() * 1000;
		coeffFriction = 0.3f;
		isBraking = false;
		isRunning = true;
		rollingResistanceBase = 0.001f;
		rollingResistanceLinear = rollingResistanceBase / 10;
		airDragQuadratic = 0.001f / 10 * 500000;
		brakeFactor = 0.3f;
		// Trains rated above 200 brake twice as hard, 0.6 of their weight instead of 0.3.
		if (train.getMaxSpeed() > 200) {
			brakeFactor = 0.6f;
		}
		incl = 0.4f;
		
		accelerationScaling = 3.0f;
		speedScaling = 2.0f;
		// Top speed in internal units, e.g. 120 km/h gives 120*1000/(2*3600) ≈ 16.67, and
		// getSpeedInKm maps 16.67 back to 120.
		maxSpeed = train.getMaxSpeed() * 1000 / (speedScaling * 3600);
		
		// Adhesion limit on pulling force, e.g. an adhesive mass of 100000 gives 100000*9.81*0.3 =
		// 294300.
		tractiveEffortMax = adhesiveMass * 9.81f * coeffFriction;
	}
	
	public void save(PJson json) {
		PJson minijson = new PJson();
		minijson.putFloat("a", acceleration);
		minijson.putFloat("v", speed);
		minijson.putFloat("pos", pos);
		minijson.putBoolean("isRunning", isRunning);
		minijson.putBoolean("isBraking", isBraking);
		json.putObject("phyModel", minijson);
	}
	
	public void load(PJson json) {
		PJson minijson = json.getObject("phyModel");
		acceleration = minijson.getFloat("a");
		speed = minijson.getFloat("v");
		pos = minijson.getFloat("pos");
		isRunning = minijson.getBoolean("isRunning");
		isBraking = minijson.getBoolean("isBraking");
	}
	
	public boolean isStalled() {
		return stalled;
	}
	
	public boolean isWaiting() {
		return isBraking && speed < 0.1f;
	}
	
	public void setRunning(boolean v) {
		isRunning = v;
	}
	
	public void setBraking(boolean v) {
		isBraking = v;
	}
	
	public void setPosition(float p) {
		pos = p;
	}
	
	public void setSpeed(float s) {
		speed = s;
	}
	
	public float getAccelerationInKm() {
		return acceleration / accelerationScaling / speedScaling;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public float getSpeedInKm() {
		return speed * speedScaling * 3600 / 1000;
	}
	
	public float getPosition() {
		return pos;
	}
	
	public float getBrakingDistance() {
		return brakingDistance;
	}
	
	public float getTE() {
		return tractiveEffort;
	}
	
	public float getDrag() {
		return drag;
	}
	
	/**
	 * The incl argument is the grade force from compute and hides the field of the same name.
	 */
	public void computeBrakingDistance(float trainMass, float trainWeight, float incl) {
		float brakingPower = -rollingResistanceBase * trainWeight - rollingResistanceLinear * trainWeight * speed - airDragQuadratic * speed * speed - brakeFactor * trainWeight + incl;
		// Sums rolling, linear and air resistance with the brake force and grade. It then steps
		// speed down in 0.1 increments, adding distance until speed drops below zero, and adds a
		// 20% margin.
		float brakingAcceleration = accelerationScaling * brakingPower / trainMass;
		
		// XXX perform a simulation
		float d = 0;
		float dt = 0.1f;
		float s = speed;
		
		boolean notMovingAnymore = false;
		
		// If the net deceleration is weaker than 0.1, for example on a steep downgrade, the loop
		// never runs and the distance becomes the 1e9 "cannot stop" value.
		while(!notMovingAnymore && !(brakingAcceleration > -0.1f)) {
			s += brakingAcceleration * dt;
			
			if (s < 0) {
				notMovingAnymore = true;
			} else {
				if (s > maxSpeed) {
					s = maxSpeed;
				}
				
				d += s * dt;
			}
		}
		
		if (notMovingAnymore) {
			brakingDistance = d * 1.2f;
		} else {
			Log.error("WARNING CAN'T BRAKE " + brakingAcceleration + " " + brakingPower + " " + incl);
			brakingDistance = 1000000000;
		}
	}
	
	public void compute(float mdt) {
		float dt = mdt * 0.000001f;
		
		// COMPUTE TE
		float kmSpeed = speed;
		// Uses a constant-power curve, force = power / speed; at standstill the 1e9 placeholder is
		// cut to the adhesion limit on the next line.
		tractiveEffort = kmSpeed > 0 ? power / kmSpeed : 1000000000;
		tractiveEffort = MathUtils.min(tractiveEffort, tractiveEffortMax);
		
		// COMPUTE DRAG
		
		if (!isRunning) {
			tractiveEffort = 0;
		}
		
		float trainMass = 0;
		float trainWeight = 0;
		float bvFactor = 0;
		
		// Projects each car's weight vector onto the car's direction and scales it by incl, giving
		// the along-track grade force summed in bvFactor.
		for(int i=0; i<train.getCarsNb(); i++) {
			Car c = train.getCar(i);
			float m = c.getMass();
			trainMass += m;
			
			Vector dir = c.getDir();
			
			carWeight.set(0, m * -9.81f, 0, 0);
			float s = Vector.dot(carWeight, dir);
			
			bvFactor += s * this.incl;
		}
		
		trainWeight = 9.81f * trainMass;
		
		float a = 0;
		float b = bvFactor;
		float c = trainWeight;
		
		drag = 0;
		// Resistance applies only while moving, so a stopped train feels only grade and traction.
		if (kmSpeed > 0) {
			drag = -rollingResistanceBase * c - rollingResistanceLinear * c * kmSpeed - airDragQuadratic * kmSpeed * kmSpeed;
		}
		
		float poids = a + b;
		float frottement = drag;
		float tracage = 0;
		float freinage = 0;
		
		float effort = poids + frottement;
		if (isRunning) {
			tracage = tractiveEffort;
			effort += tracage;
		}
		
		float accelerationPower;
		
		if (isBraking) {
			// Brake force is proportional to the train's weight and always opposes motion.
			freinage = -brakeFactor * c;
			accelerationPower = effort + freinage;
		} else {
			accelerationPower = effort;
		}
		
		
		acceleration = accelerationScaling * accelerationPower / trainMass;
		speed += acceleration * dt;
		
		// Speed is clamped to the range 0 to maxSpeed, so the train never rolls backwards. At the
		// cap, acceleration is zeroed.
		if (speed < 0) {
			speed = 0;
		}
		if (speed > maxSpeed) {
			speed = maxSpeed;
			acceleration = 0;
		}
		
		pos += speed * dt;
		
		// A train that is not braking, is stopped and has no forward acceleration counts as
		// stalled, e.g. when held back on a grade.
		if (!isBraking && acceleration <= 0 && speed <= 0) {
			stalled = true;
		} else {
			stalled = false;
		}
		
		
		computeBrakingDistance(trainMass, trainWeight, bvFactor);
	}
}

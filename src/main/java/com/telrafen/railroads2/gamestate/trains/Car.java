package com.telrafen.railroads2.gamestate.trains;
import com.telrafen.railroads2.gamestate.economy.Resource;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.intersection.OOB;

// SKELETON: replaced by the real class
public class Car {

	public Car(Economy p0, Train p1, ParticleManager p2, TemplateCar p3) {
	}

	public boolean canLoad(BuildingStation p0) {
		throw new UnsupportedOperationException();
	}

	public boolean canUnload(BuildingStation p0) {
		throw new UnsupportedOperationException();
	}

	public void clear(ParticleManager p0) {
	}

	public void compute(float p0, float p1) {
	}

	public float getAdhesiveRatio() {
		throw new UnsupportedOperationException();
	}

	public AnimationPlayer getAnimationPlayer() {
		throw new UnsupportedOperationException();
	}

	public AnimationSet getAnimationSet() {
		throw new UnsupportedOperationException();
	}

	public Vector getDir() {
		throw new UnsupportedOperationException();
	}

	public int getEcoFriendliness() {
		throw new UnsupportedOperationException();
	}

	public int getEnergyConsumption() {
		throw new UnsupportedOperationException();
	}

	public int getIdleConsumption() {
		throw new UnsupportedOperationException();
	}

	public float getLength() {
		throw new UnsupportedOperationException();
	}

	public Vector getLightPos() {
		throw new UnsupportedOperationException();
	}

	public float getMass() {
		throw new UnsupportedOperationException();
	}

	public float getMaxSpeed() {
		throw new UnsupportedOperationException();
	}

	public Matrix getModel() {
		throw new UnsupportedOperationException();
	}

	public int getNum() {
		throw new UnsupportedOperationException();
	}

	public OOB getOOB() {
		throw new UnsupportedOperationException();
	}

	public float getPos() {
		throw new UnsupportedOperationException();
	}

	public Vector getPosition() {
		throw new UnsupportedOperationException();
	}

	public float getPower() {
		throw new UnsupportedOperationException();
	}

	public PowerNetwork getPowerNetwork() {
		throw new UnsupportedOperationException();
	}

	public int getPrice() {
		throw new UnsupportedOperationException();
	}

	public Resource getResource() {
		throw new UnsupportedOperationException();
	}

	public int getRunningConsumption() {
		throw new UnsupportedOperationException();
	}

	public float getTankCapacity() {
		throw new UnsupportedOperationException();
	}

	public TemplateCar getTemplate() {
		throw new UnsupportedOperationException();
	}

	public String getType() {
		throw new UnsupportedOperationException();
	}

	public boolean hasTender() {
		throw new UnsupportedOperationException();
	}

	public boolean isDualmode() {
		throw new UnsupportedOperationException();
	}

	public boolean isEmpty() {
		throw new UnsupportedOperationException();
	}

	public boolean isEngine() {
		throw new UnsupportedOperationException();
	}

	public boolean isFull() {
		throw new UnsupportedOperationException();
	}

	public boolean isPowered() {
		throw new UnsupportedOperationException();
	}

	public boolean isTandem() {
		throw new UnsupportedOperationException();
	}

	public boolean isTender() {
		throw new UnsupportedOperationException();
	}

	public static Car load(PJson p0, Economy p1, Buildings p2, Trains p3, ParticleManager p4, Train p5, int p6, float p7) {
		throw new UnsupportedOperationException();
	}

	public boolean loadFromStation(Economy p0, BuildingStation p1, Train p2) {
		throw new UnsupportedOperationException();
	}

	public boolean loadFromWarehouse(BuildingStation p0, Train p1) {
		throw new UnsupportedOperationException();
	}

	public void reset() {
	}

	public void save(PJson p0) {
	}

	public void setIdle() {
	}

	public void setPos(int p0, float p1) {
	}

	public void setPowered(boolean p0) {
	}

	public void setRunning() {
	}

	public void setStop() {
	}

	public boolean unloadFuel(BuildingStation p0, Economy p1, Train p2) {
		throw new UnsupportedOperationException();
	}

	public boolean unloadToStation(BuildingStation p0, Economy p1, Train p2, boolean p3) {
		throw new UnsupportedOperationException();
	}

	public boolean unloadToWarehouse(BuildingStation p0, Economy p1, Train p2) {
		throw new UnsupportedOperationException();
	}

}

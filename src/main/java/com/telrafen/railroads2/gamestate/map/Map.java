package com.telrafen.railroads2.gamestate.map;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.game.Game;
import com.telrafen.railroads2.gamestate.game.generator.Generator;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.trains.Trains;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.types.Color;

// SKELETON: replaced by the real class
public class Map {

	public Map(SceneMap p0, PJson p1, AudioPool p2, MusicPool p3) {
	}

	public void buildBuilding(String p0, Vector p1, float p2, Building p3) {
	}

	public void computeFixed(float p0, PerspectiveCamera p1, float p2, float p3, float p4) {
	}

	public void computeVariable(float p0, PerspectiveCamera p1, float p2, float p3, float p4) {
	}

	public void generate(Generator p0, SceneMap p1) {
	}

	public AudioPool getAudioPool() {
		throw new UnsupportedOperationException();
	}

	public Biomes getBiomes() {
		throw new UnsupportedOperationException();
	}

	public Buildings getBuildings() {
		throw new UnsupportedOperationException();
	}

	public Camera getCamera() {
		throw new UnsupportedOperationException();
	}

	public float getCameraRange() {
		throw new UnsupportedOperationException();
	}

	public Economy getEconomy() {
		throw new UnsupportedOperationException();
	}

	public float getGainCameraAltitude() {
		throw new UnsupportedOperationException();
	}

	public Game getGame() {
		throw new UnsupportedOperationException();
	}

	public float getGameDt() {
		throw new UnsupportedOperationException();
	}

	public int getHeight() {
		throw new UnsupportedOperationException();
	}

	public Landscape getLandscape() {
		throw new UnsupportedOperationException();
	}

	public Lights getLights() {
		throw new UnsupportedOperationException();
	}

	public MusicPool getMusicPool() {
		throw new UnsupportedOperationException();
	}

	public ParticleManager getParticleManager() {
		throw new UnsupportedOperationException();
	}

	public PowerGrid getPowerGrid() {
		throw new UnsupportedOperationException();
	}

	public Railways getRailways() {
		throw new UnsupportedOperationException();
	}

	public Sky getSky() {
		throw new UnsupportedOperationException();
	}

	public Trains getTrains() {
		throw new UnsupportedOperationException();
	}

	public Color getWaterColor() {
		throw new UnsupportedOperationException();
	}

	public float getWaterDec() {
		throw new UnsupportedOperationException();
	}

	public int getWidth() {
		throw new UnsupportedOperationException();
	}

	public boolean isPurchased() {
		throw new UnsupportedOperationException();
	}

	public void load(PJson p0, boolean p1) {
	}

	public void save(PJson p0) {
	}

	public void setFastspeed(boolean p0) {
	}

	public void setPause() {
	}

	public void upgradeStation(Building p0) {
	}

}

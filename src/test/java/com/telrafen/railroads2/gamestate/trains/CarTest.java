/*
 * Builds a small map under Robolectric and checks how a train made of the game's car templates
 * behaves on it. The map has a coal mine at x -10 that holds 3 coal and a steel mill at x 10 that
 * takes coal, and each has a station. The tests build a train with one engine and two coal cars
 * and run schedule actions at each station. They check price, power, mass, stock, revenue and
 * delivery counts, and also the particle emitters that each kind of engine adds. Setup has to
 * start the activity, then the resource manager, then AppState, before it builds the Map.
 */
package com.telrafen.railroads2.gamestate.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.Transformer;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.Emitter;
import com.telrafen.railroads2.gamestate.particles.EmitterBurst;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A train of the game's cars on a small map: a coal mine and a steel mill 20 apart, each with a
 * station linked to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

	private Map map;
	private Economy economy;
	private Trains trains;
	private Resource coal;
	private Transformer mine;
	private Transformer mill;
	private BuildingStation mineStation;
	private BuildingStation millStation;

	private static PJson json(String text) {
		PJson json = new PJson();
		json.fromJson(text);
		return json;
	}

	private static String resource(String path) throws Exception {
		try (InputStream in = CarTest.class.getResourceAsStream(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Adds an industry building at x along with a new one-slot Transformer registered with the
	 * economy, plus a station linked to that industry. The station comes back through the
	 * one-element array because the return value is the transformer, so the caller must read
	 * station[0] before the next call overwrites it.
	 */
	private Transformer industry(String uuid, String type, float x, BuildingStation[] station) {
		Buildings buildings = map.getBuildings();
		BuildingIndustry industry = buildings.makeIndustry(uuid, type, x, 0, 0, 0);
		Transformer transformer = new Transformer(1);
		economy.addTransformer(transformer);
		industry.setTransformer(transformer);
		// The station's uuid is the industry's uuid plus "station", and every industry gets the
		// "coalstation1" type.
		station[0] = buildings.makeStation(uuid + "station", "coalstation1", x, 0, 10, 0, industry);
		return transformer;
	}

	@Before
	public void loadMap() throws Exception {
		// The activity gives PResourceManager a files directory to work from.
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();

		map = new Map(null, json(PResourceManager.getResource("game/config.json").readString()), new AudioPool(false), new MusicPool());
		// The map layout is read from the test classpath, while the config comes through
		// PResourceManager.
		map.load(json(resource("/game/empty-map.json")), true);
		economy = map.getEconomy();
		coal = economy.getResourceManager().getResource("coal");

		BuildingStation[] station = new BuildingStation[1];
		mine = industry("mine", "coalmine", -10, station);
		// With 3 coal in stock, loading one unit into each of the two cars leaves the 1 that the
		// first test checks.
		mine.addOutput(coal, 3);
		mineStation = station[0];
		mill = industry("mill", "steelmill", 10, station);
		// The mill starts with no coal, so the first test's unloading ends at exactly 2.
		mill.addInput(coal, 0);
		millStation = station[0];

		trains = map.getTrains();
	}

	/**
	 * Car 0 is the engine and cars 1 and 2 are the coal cars, which is why the tests look at
	 * indexes 1 and 2.
	 */
	private Train coalTrain() {
		Train train = new Train(map, null, null);
		train.addCar(economy, trains, "14xx");
		train.addCar(economy, trains, "coalcar");
		train.addCar(economy, trains, "coalcar");
		return train;
	}

	@Test
	public void trainOfTemplateCarsLoadsAtTheMineAndIsPaidAtTheMill() {
		Train train = coalTrain();

		// One engine at 10000 and two cars at 2800 each give 15600.
		assertEquals(10000 + 2 * 2800, train.getPrice());
		// 800 hp is 597 kW; the slowest car sets the speed
		assertEquals(597f, train.getPower(), 0f);
		assertEquals(80f, train.getMaxSpeed(), 0f);
		// Empty mass is 60000 + 2 × 15000 = 90000. Loaded mass is 140000, so each coal car gains
		// 25000.
		assertEquals(60000 + 2 * 15000, train.computeMass(), 0f);

		// one car a step while the mine has coal and a car is empty
		ScheduleAction fullLoad = new ScheduleActionFullLoad(0);
		assertTrue(fullLoad.doAction(train, economy, mineStation));
		assertTrue(fullLoad.doAction(train, economy, mineStation));
		// False here means both cars are full and the action is finished.
		assertFalse(fullLoad.doAction(train, economy, mineStation));
		assertEquals(1, mine.getOutput(0).getStock());
		assertEquals(60000 + 2 * 40000, train.computeMass(), 0f);

		// 20 apart is one hop, paid at the coal price
		ScheduleAction loadUnload = new ScheduleActionLoadUnload(0);
		assertTrue(loadUnload.doAction(train, economy, millStation));
		assertTrue(loadUnload.doAction(train, economy, millStation));
		// The third call finds no loaded car left and returns false.
		assertFalse(loadUnload.doAction(train, economy, millStation));
		assertEquals(2, mill.getInput(0).getStock());
		assertEquals(2 * economy.getDeliveryPrice(coal), train.getRevenue());
		assertEquals(2, coal.getDelivered());
		assertTrue(train.getCar(1).isEmpty() && train.getCar(2).isEmpty());
	}

	@Test
	public void fullDemandHoldsAFullUnloadAndNothingGoesBackWhereItWasLoaded() {
		Train train = coalTrain();
		ScheduleAction fullLoad = new ScheduleActionFullLoad(0);
		fullLoad.doAction(train, economy, mineStation);
		fullLoad.doAction(train, economy, mineStation);

		// the mine asking for coal too does not take its own coal back
		mine.addInput(coal, 0);
		// This returns false at once because nothing is unloaded at the station where it was
		// loaded, so the mine's new input stays at 0.
		assertFalse(new ScheduleActionLoadUnload(0).doAction(train, economy, mineStation));
		assertEquals(0, mine.getInput(0).getStock());

		// a full mill keeps a full unload waiting, while load/unload delivers under infinite demand
		mill.getInput(0).setStock(mill.getInput(0).getMaxStock());
		assertTrue(new ScheduleActionFullUnload(0).doAction(train, economy, millStation));
		assertTrue(train.getCar(1).isFull());
		assertTrue(new ScheduleActionLoadUnload(0).doAction(train, economy, millStation));
		assertTrue(train.getCar(1).isEmpty());
	}

	/**
	 * Emitters are appended, so the last index holds the one added by the most recent addCar.
	 */
	private Emitter lastEmitter() {
		ParticleManager particles = map.getParticleManager();
		return particles.getEmitter(particles.getEmitterNb() - 1);
	}

	@Test
	public void dieselElectricAndDualModeEnginesGetTheirOwnSmokeAndSparks() {
		new Train(map, null, null).addCar(economy, trains, "g6");
		assertEquals(3000f, lastEmitter().getEmitPeriod(), 0f); // "engine3", the diesel's running smoke
		new Train(map, null, null).addCar(economy, trains, "eshunter");
		assertTrue(lastEmitter() instanceof EmitterBurst);

		// the dual-mode head engine smokes, then sparks once it runs under the wires
		ParticleManager particles = map.getParticleManager();
		// The count taken before adding the dual-mode engine is the index of its first emitter.
		// Smoke is at that index and sparks two places after it.
		int first = particles.getEmitterNb();
		Train train = new Train(map, null, null);
		train.addCar(economy, trains, "dualmode");
		Car engine = train.getCar(0);
		assertTrue(engine.isDualmode());
		Emitter smoke = particles.getEmitter(first);
		Emitter sparks = particles.getEmitter(first + 2);
		// While the engine is unpowered, setRunning turns smoke on and leaves sparks off. After
		// setPowered(true), the same call swaps the two.
		engine.setRunning();
		assertTrue(smoke.isEnable() && !sparks.isEnable());
		engine.setPowered(true);
		engine.setRunning();
		assertTrue(sparks.isEnable() && !smoke.isEnable());
	}
}

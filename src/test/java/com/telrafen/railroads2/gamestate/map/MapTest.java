/*
 * Loads small-map.json into a Map built on the game config and sets up a ControllerCamera on an
 * 800 by 480 screen. Each frame steps the map with computeFixed and then computeVariable. Saves
 * are compared as parsed json-simple objects, so key order in the text does not matter. setUp must
 * run first, since it initialises the resource manager and AppState that reading the config and
 * building a Map need. load() replaces controllerCamera on each call, so run() always uses the
 * camera of the most recently loaded map.
 */
package com.telrafen.railroads2.gamestate.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.github.cliftonlabs.json_simple.JsonObject;
import com.github.cliftonlabs.json_simple.Jsoner;
import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.ControllerCamera;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.trains.Train;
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
 * A small map (an HQ, two stations joined by track, a train running between them) loaded from its
 * JSON and run the way the map scene runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static final float DT = 16666;

	/**
	 * Parsed once per test in setUp and shared by every map that load builds.
	 */
	private PJson config;
	private ControllerCamera controllerCamera;

	private static String resource(String name) throws Exception {
		// A missing resource gives a null stream, and the read then fails with a
		// NullPointerException.
		try (InputStream in = MapTest.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Before
	public void setUp() throws Exception {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();

		config = new PJson();
		config.fromJson(PResourceManager.getResource("game/config.json").readString());
	}

	private Map load(String jsonString) {
		Map map = new Map(null, config, new AudioPool(false), new MusicPool());
		PJson json = new PJson();
		json.fromJson(jsonString);
		map.load(json, true);

		controllerCamera = new ControllerCamera(map);
		// A fixed view looking at (0, 4, 0) from distance 150; update applies these settings
		// before any frame is computed.
		controllerCamera.setScreen(800, 480);
		controllerCamera.lookAt(0, 4, 0);
		controllerCamera.setDistance(150);
		controllerCamera.update();
		return map;
	}

	private void run(Map map, int frames) {
		for (int i = 0; i < frames; i++) {
			// The fixed step then the variable step, each frame, with the same time step and
			// camera.
			map.computeFixed(DT, controllerCamera.getCamera(), 0.5f, 800, 480);
			map.computeVariable(DT, controllerCamera.getCamera(), 0.5f, 800, 480);
		}
	}

	private static JsonObject save(Map map) throws Exception {
		PJson json = new PJson();
		map.save(json);
		// The round trip through text gives json-simple objects that equals can compare as trees.
		return (JsonObject) Jsoner.deserialize(json.toJson());
	}

	@Test
	public void savedMapLoadsAgainToTheSameState() throws Exception {
		String json = resource("/game/small-map.json");
		Map map = load(json);
		Train train = map.getTrains().getTrain(0);
		Vector start = new Vector(train.getCenter());

		run(map, 200);
		// The train must have moved more than 0.1 along x in 200 frames.
		assertNotEquals(start.x(), train.getCenter().x(), 0.1f);

		// 200 frames are 13 ticks of the game clock, so a day has passed.
		JsonObject saved = save(map);
		JsonObject game = (JsonObject) ((JsonObject) Jsoner.deserialize(json)).get("game");
		// The saved day count must differ from the one in the source JSON.
		assertNotEquals(game.get("dayCount"), ((JsonObject) saved.get("game")).get("dayCount"));

		Map loaded = load(Jsoner.serialize(saved));

		assertEquals(map.getEconomy().getPlayer().getMoney(), loaded.getEconomy().getPlayer().getMoney());
		assertEquals(3, loaded.getBuildings().getBuildingsNb());
		assertEquals(4, loaded.getRailways().getSegmentNb());
		assertEquals(train.getName(), loaded.getTrains().getTrain(0).getName());
		// Saving the reloaded map must give the identical tree, so load followed by save keeps
		// this whole state.
		assertEquals(saved, save(loaded));
	}

	@Test
	public void aPathResolvedUpToItsStopLoadsAgainAsSaved() throws Exception {
		Map map = load(resource("/game/small-map.json"));
		run(map, 300);
		// After 300 frames the train's path is fully resolved, and the round trip is checked in
		// that state.
		assertTrue(map.getTrains().getTrain(0).getTrainController().getTrainPath().isFullyResolved());

		JsonObject saved = save(map);
		assertEquals(saved, save(load(Jsoner.serialize(saved))));
	}

	@Test
	public void builtStationGetsItsTracks() throws Exception {
		Map map = load(resource("/game/small-map.json"));
		long money = map.getEconomy().getPlayer().getMoney();

		// A coal station at (0, 4, -20) turned by 90 degrees; the map already has 3 buildings, so
		// it is the one at index 3.
		map.buildBuilding("coalstation1", new Vector(0, 4, -20, 1), 90, null);
		BuildingStation station = map.getBuildings().getBuilding(3).getBuildingStation();
		// Building it costs 2000 and adds one segment, taking the count from 4 to 5.
		assertEquals(money - 2000, map.getEconomy().getPlayer().getMoney());
		assertEquals(5, map.getRailways().getSegmentNb());

		// Turned by 90 degrees, the 21 long track runs along z through the station.
		Segment track = station.getSegment(0);
		// The station stands at x = 0 and its track runs along z, so the start switch keeps x at
		// 0.
		assertEquals(0f, track.getStartSwitch().getPos().x(), 1e-4f);
		assertEquals(21f, Math.abs(track.getEndSwitch().getPos().z() - track.getStartSwitch().getPos().z()), 1e-4f);
	}
}

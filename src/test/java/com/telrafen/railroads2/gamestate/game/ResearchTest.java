/*
 * Loads an empty map from a JSON resource, hires two engineers and starts a research. It drives
 * game ticks directly through Game.compute, without a scene or camera. One tick before the
 * research ends, the map is saved and loaded again. The test then checks that progress, engineer
 * assignment and wages carry over the reload and that the last tick completes the research.
 */
package com.telrafen.railroads2.gamestate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Research of a map loaded from a map JSON, run tick by tick. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

	/**
	 * Reads game/config.json again on each call, so a reloaded map gets its own config.
	 */
	private static Map loadMap(String mapJson) {
		PJson config = new PJson();
		config.fromJson(PResourceManager.getResource("game/config.json").readString());
		Map map = new Map(null, config, new AudioPool(false), new MusicPool());

		PJson json = new PJson();
		json.fromJson(mapJson);
		map.load(json, true);
		return map;
	}

	private static void ticks(Game game, int n) {
		for (int i = 0; i < n; i++) {
			// Each call passes just over one tick duration; the test's counts rely on one tick per
			// call, as the single final tick completing the research shows.
			game.compute(Game.TICK_DURATION + 1);
		}
	}

	@Test
	public void researchSurvivesTheSaveAndEngineersDrawTheirWages() throws Exception {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();
		Map map;
		try (InputStream in = ResearchTest.class.getResourceAsStream("/game/empty-map.json")) {
			map = loadMap(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		Game game = map.getGame();
		Research research = game.getResearch();
		long money = map.getEconomy().getPlayer().getMoney();

		// trainlength needs 2 engineers for 3 months
		research.hireEngineer();
		research.hireEngineer();
		// Two hires cost 2000 together, 1000 each.
		assertEquals(money - 2000, map.getEconomy().getPlayer().getMoney());
		research.start("trainlength");

		// Three months in ticks; running one fewer leaves the research one tick short of done.
		int duration = (int)Game.monthDurationToTicks(3);
		ticks(game, duration - 1);

		// the research so far survives the map's save
		PJson saved = new PJson();
		map.save(saved);
		map = loadMap(saved.toJson());
		game = map.getGame();
		research = game.getResearch();
		ResearchBlock block = research.getResearchBlock("trainlength");
		assertTrue(block.isResearching());
		// With d ticks needed and d - 1 run, progress is (d - 1) / d, checked to within 1e-6.
		assertEquals((duration - 1f) / duration, block.getProgress(), 1e-6f);
		// Both engineers stay assigned to the research after the reload.
		assertEquals(0, research.getAvailableEngineers());

		// The one remaining tick, run on the reloaded game, completes it.
		ticks(game, 1);
		assertTrue(block.isResearched());
		// three months of wages for two engineers, across the save
		assertEquals(3 * 2 * 1500, research.getTotalSpending());
	}
}

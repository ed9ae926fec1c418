/*
 * Loads every campaign mission that is not a gift, and three demo scenes, straight through their
 * scene classes. A sandbox is then taken from the menus through creation, saving, resuming and
 * deletion. Both tests first reach SceneMainMenuLight and only then read campaigns and sandboxes
 * from AppState.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Campaign;
import com.telrafen.railroads2.gamestate.map.Map;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's content (config, research, scenarios, sandbox data, Railropedia) through the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ContentTest {

	@Test
	public void everyMissionAndRailropediaMapLoadsWithWhatItsScenarioLooksUp() {
		new GameHost().until(SceneMainMenuLight.class);
		for (int c = 0; c < AppState.getAppState().getCampaignsNb(); c++) {
			Campaign campaign = AppState.getAppState().getCampaign(c);
			for (int i = 0; i < campaign.getMissionsNb(); i++) {
				if (!campaign.getMission(i).isGift()) {
					// the map's state and its scenario, without the renderer's part of the load
					SceneMap scene = new SceneMap(campaign.getName(), campaign.getMission(i).getName(), null, null, false, false);
					// The map is taken from the scene's UI store under "map". One computeTick call
					// checks that the scenario runs against the loaded map without throwing.
					scene.load(null, 0);
					Map map = (Map) scene.getUI().getStore().getObject("map");
					assertEquals(campaign.getMission(i).getName(), map.getGame().getScenario().getName());
					assertTrue(map.getRailways().getSegmentNb() > 0);
					map.getGame().getScenario().computeTick();
				}
			}
		}
		for (String demo : new String[] { "Stations", "Signals", "Electricity" }) {
			SceneRailropedia scene = new SceneRailropedia("Railropedia", demo);
			scene.load(null, 0);
			// The demo name is the assertion message, so a failure names the scene that has no
			// text.
			assertNotNull(demo, scene.getUI().getStore().getString("railropediaText"));
		}
	}

	@Test
	public void aSandboxIsGeneratedSavedAndResumed() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickSandbox");
		host.tap("onClickSandboxConfig", "size");
		// A config tap names a key, and the value tap that follows passes "key/value".
		host.tap("onClickSandboxSetConfig", "size/small");
		host.tap("onClickSandboxConfig", "features");
		host.tap("onClickSandboxSetConfig", "features/river");
		host.tap("onClickAcceptSandbox");
		host.until(SceneMap.class);
		assertEquals("TycoonSandboxTycoon", host.ui().getStore().getString("tycoonContent"));

		int buildings = MapScreenTest.map(host).getBuildings().getBuildingsNb();
		assertTrue(buildings > 0);
		// the river of game/sandbox.json
		assertEquals(1, MapScreenTest.map(host).getLandscape().getFeatures().getFeaturesNb());
		// The save name is the sandbox's screenshot name without ".jpg", and its .orig.sav file
		// must exist right after generation.
		String name = AppState.getAppState().getSandbox(0).getScreenshot().replace(".jpg", "");
		assertTrue(new File(host.activity.getFilesDir(), "Sandbox_" + name + ".orig.sav").exists());
		host.stop();

		// A second host is started after the first is stopped; finding the same building count in
		// slot 0 shows that the saved state was loaded.
		GameHost next = new GameHost().until(SceneMainMenuLight.class);
		next.tap("onClickSandbox");
		next.tap("onClickSelectSandbox", "0");
		next.until(SceneMap.class);
		assertEquals(buildings, MapScreenTest.map(next).getBuildings().getBuildingsNb());

		// back in the menu the sandbox is deleted from its slot, with its files
		next.tap("onOpenGameMenu");
		next.tap("onClickExit");
		next.until(SceneMainMenuLight.class);
		next.tap("onClickSandbox");
		next.tap("onClickDeleteSandbox", "0");
		next.tap("onAcceptDeleteSandbox");
		assertEquals(0, AppState.getAppState().getSandboxNb());
		// Every file in the files directory whose name contains the sandbox name must be gone.
		assertEquals(0, next.activity.getFilesDir().list((dir, file) -> file.contains(name)).length);
		assertTrue(next.ui().getStore().getBoolean("showMenuSandbox"));
	}
}

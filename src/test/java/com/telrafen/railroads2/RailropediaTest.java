/*
 * Drives the app from the main menu through each of three Railropedia demo maps. Each pass opens
 * the map and checks its text panel, then closes the panel and zooms and pans the view. It then
 * taps the first train's lead car to open its view, reads its schedule and exits to the menu. One
 * GameHost and its UI store serve all three passes, so each pass must end back at
 * SceneMainMenuLight for the next one's first tap to land.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Railropedia demo maps: each one's text panel, a train's schedule, the way back to the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RailropediaTest {

	@Test
	public void eachDemoMapShowsItsTextAndATrainsSchedule() {
		// each demo map, the place its first train's schedule stops at
		String[][] demos = { { "Stations", "Stationville" }, { "Signals", "Sawmill" }, { "Electricity", "Voltage" } };
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		for (String[] demo : demos) {
			host.tap("onClickRailopedia");
			host.tap("onClickRailropediaItem", demo[0]);
			host.until(SceneRailropedia.class);
			Props store = host.ui().getStore();
			assertEquals("TycoonRailropedia", store.getString("tycoonContent"));
			// The text opens with the map's name and a full stop, for example "Stations." for the
			// first demo.
			assertTrue(store.getString("railropediaText").startsWith(demo[0] + "."));

			host.tap("onClickTycoon");
			assertFalse(store.getBoolean("showTycoon"));
			host.pinch(640, 400, 200, 280, 8);
			host.drag(300, 400, 800, 400, 8);
			// The train is read after the pinch and drag, so the screen spot that host.at gives
			// below is in the final view.
			Train train = MapScreenTest.map(host).getTrains().getTrain(0);
			// the train stands in the station: tap its engine, away from the station's centre
			Vector engine = train.getCar(0).getPosition();
			host.tap(host.at(engine.x(), engine.y(), engine.z()));
			assertTrue(demo[0], store.getBoolean("showTrain"));
			// These demo trains have no refuel control in their view.
			assertNull(demo[0], host.find("onRefuelTrain"));
			host.tap("onToggleTrainMenu");
			host.tap("onClickEditRoute");
			assertTrue(store.getBoolean("showEditRoute"));
			host.tap("onClickShowSchedule");
			// For the first demo the schedule must list "Stop at Stationville".
			assertTrue(demo[0], host.texts().contains("Stop at " + demo[1]));
			// Cancel goes back to the train view rather than closing it, which the next line
			// checks.
			host.tap("onClickCancelView");
			assertTrue(store.getBoolean("showTrain"));
			host.tap("onClickCloseView");

			// Exiting through the game menu and waiting for the main menu puts the host back where
			// the loop's next pass starts.
			host.tap("onOpenGameMenu");
			host.tap("onClickExit");
			host.until(SceneMainMenuLight.class);
		}
	}
}

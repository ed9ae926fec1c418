package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Railropedia demo map: its text panel, a train's schedule, the way back to the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RailropediaTest {

	@Test
	public void aDemoMapShowsItsTextAndATrainsSchedule() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickRailopedia");
		host.tap("onClickRailropediaItem", "Stations");
		host.until(SceneRailropedia.class);
		Props store = host.ui().getStore();
		assertEquals("TycoonRailropedia", store.getString("tycoonContent"));
		assertTrue(store.getString("railropediaText").startsWith("Stations."));

		host.tap("onClickTycoon");
		assertFalse(store.getBoolean("showTycoon"));
		host.pinch(640, 400, 200, 280, 8);
		host.drag(300, 400, 800, 400, 8);
		Train train = MapScreenTest.map(host).getTrains().getTrain(0);
		// the train stands in the station: tap its engine, away from the station's centre
		Vector engine = train.getCar(0).getPosition();
		host.tap(host.at(engine.x(), engine.y(), engine.z()));
		assertTrue(store.getBoolean("showTrain"));
		host.tap("onToggleTrainMenu");
		host.tap("onClickEditRoute");
		assertTrue(store.getBoolean("showEditRoute"));
		host.tap("onClickShowSchedule");
		assertTrue(host.texts().contains("Stop at Stationville"));
		host.tap("onClickCancelView");
		assertTrue(store.getBoolean("showTrain"));
		host.tap("onClickCloseView");

		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
	}
}

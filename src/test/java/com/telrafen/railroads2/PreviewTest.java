/*
 * Opens missions in the preview scene through PlayGame.viewer with a "preview:" prefix, then
 * browses trains, waypoints and stations there. Exiting a preview writes a save that a "/resume"
 * path reopens with its state intact. A save made in ordinary play opens the same way. Each host
 * is stopped before the next preview starts.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.uiengine.core.Props;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mission preview, run by the example's viewer start (PlayGame's game.viewer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PreviewTest {

	private static GameHost preview(String mission) {
		// Blocks until the preview scene is current, so callers can read its map and store
		// straight away.
		return new GameHost(PlayGame.viewer("preview:" + mission)).until(ScenePreview.class);
	}

	@Test
	public void aShippedMissionOpensItsTrainsAndStationsAreBrowsedAndItsExitWritesTheSave() {
		GameHost host = preview("FreeCampaign/Economy");
		Props store = host.ui().getStore();
		Map map = MapScreenTest.map(host);
		host.tap("onClickTycoon");
		// In the preview, tapping the tycoon button leaves the tycoon panel hidden.
		assertFalse(store.getBoolean("showTycoon"));

		host.tap("onClickNextTrain");
		assertSame(map.getTrains().getTrain(0), store.getObject("selectedTrain"));
		host.tap("onClickShowTrainStats");
		assertTrue(host.texts().contains("RUNNING"));
		host.tap("onClickTrainStats1");
		// Switching to stats tab 1 removes the RUNNING text from the default tab.
		assertFalse(host.texts().contains("RUNNING"));
		host.tap("onToggleTrainMenu");
		host.tap("onClickEditRoute");
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		Waypoint first = schedule.getCurrentWaypoint();
		host.tap("onClickNextWaypoint");
		// Stepping to the next waypoint changes the current one, and tapping the first waypoint by
		// UUID restores it.
		assertNotSame(first, schedule.getCurrentWaypoint());
		host.tap("onClickWaypoint", first.getUUID());
		assertSame(first, schedule.getCurrentWaypoint());
		host.tap("onClickShowSchedule");
		assertTrue(host.texts().toString(), host.texts().contains("Stop at Littletown"));
		host.tap("onClickCancelView");
		host.tap("onClickCloseView");

		host.tap("onClickNextStation");
		Object station = store.getObject("selectedStation");
		host.tap("onClickNextStation");
		assertNotSame(station, store.getObject("selectedStation"));
		host.tap("onClickPreviousStation");
		// Next and then previous returns the very same station object.
		assertSame(station, store.getObject("selectedStation"));
		host.tap("onClickCloseView");

		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		// The mission path FreeCampaign/Economy is saved on exit as FreeCampaign_Economy.sav in
		// the app's files directory.
		assertTrue(new File(host.activity.getFilesDir(), "FreeCampaign_Economy.sav").exists());
	}

	@Test
	public void aMissionSavedOnExitFromThePreviewResumesInIt() {
		GameHost host = preview("FreeCampaign/Economy");
		host.tap("onToggleInfoOverlay");
		boolean shown = host.ui().getStore().getBoolean("showBuildingInfoOverlay");
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		// The first host is stopped before the resume preview opens the save it wrote.
		host.stop();

		host = preview("FreeCampaign/Economy/resume");
		assertEquals(shown, host.ui().getStore().getBoolean("showBuildingInfoOverlay"));
	}

	@Test
	public void aSaveTheGameWroteOpensWithTheTrackLaidInIt() {
		GameHost game = MapScreenTest.play();
		game.tap("onClickNewTracks");
		// Dragging across the map lays track, and the segment count is recorded to compare after
		// the reload.
		BuildTest.drag(game, -89.5f, 0, 89.5f, 0);
		int segments = MapScreenTest.map(game).getRailways().getSegmentNb();
		assertTrue(segments > 2);
		game.pause();
		game.stop();

		// Reopening the save must keep every segment laid before the game was paused and stopped.
		GameHost host = preview("FreeCampaign/FirstTrain/resume");
		assertEquals(segments, MapScreenTest.map(host).getRailways().getSegmentNb());
		host.tap("onToggleInfoOverlay");
		// The toggle leaves the overlay off, so the resumed save had it on before the tap.
		assertFalse(host.ui().getStore().getBoolean("showBuildingInfoOverlay"));
	}
}

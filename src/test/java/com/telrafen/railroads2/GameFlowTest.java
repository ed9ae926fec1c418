/*
 * Plays the first free mission and a company map through the UI. It covers messages, tutorial
 * panels, a train that wins the mission, game speed and pause, the autosave and a restart. State
 * is read from the Map that MapScreenTest returns and from the UI store's flags and strings.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The course of a game: messages, goals and tutorials, a first train that wins the mission, game
 * time, saving and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameFlowTest {

	/** Lays the track between the first mission's two stations. */
	private static void layTrack(GameHost host) {
		host.tap("onClickNewTracks");
		BuildTest.drag(host, -89.5f, 0, 89.5f, 0);
		host.tap("onClickCloseView");
		// More than the two segments the map starts with means that track was laid.
		assertTrue(MapScreenTest.map(host).getRailways().getSegmentNb() > 2);
	}

	@Test
	public void aMessageIsReadInTheListAndCleared() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);

		host.tap("onOpenMessage");
		assertTrue(host.texts().contains("Welcome to the company"));
		host.tap("onClickClearMessages");

		assertEquals(0, map.getGame().getMessages().getMessagesNb());
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
		host.tap("onOpenMessage");
		assertFalse(host.texts().contains("Welcome to the company"));
	}

	@Test
	public void theTutorialGoesOnWhenTappedAndTheGameMenuShowsTheGoals() {
		GameHost host = MapScreenTest.play();
		assertEquals("TycoonIntro", host.ui().getStore().getString("tycoonContent"));
		// Each panel is given 1.5 seconds of play before it is tapped.
		host.play(1.5f);

		host.tap("onClickTycoon");
		assertEquals("TycoonFirstTrack", host.ui().getStore().getString("tycoonContent"));
		// as the panels say: tap the panel, lay the track, tap the next panel, close the tool
		host.play(1.5f);
		host.tap("onClickTycoon");
		host.tap("onClickNewTracks");
		BuildTest.drag(host, -89.5f, 0, 89.5f, 0);
		host.play(1.5f);
		// Laying the track moved the tutorial on to TycoonExitTrack without another tap.
		assertEquals("TycoonExitTrack", host.ui().getStore().getString("tycoonContent"));
		host.tap("onClickTycoon");
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		assertEquals("TycoonSelectFirstStation", host.ui().getStore().getString("tycoonContent"));
		host.tap("onClickCancelView");

		host.tap("onOpenGameMenu");
		// With no cars delivered, the goal line ends in "(0/10)". On failure every on-screen text
		// is printed.
		assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("Transport 10 cars") && t.endsWith("(0/10)")));
	}

	@Test
	public void aNewTrainWithCarsDeliversCoalAndTenCarsWinTheFirstMission() {
		GameHost host = MapScreenTest.play();
		Map map = MapScreenTest.map(host);
		layTrack(host);
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickNewTrain");
		host.tap(host.at(-100, 4, 0));
		host.tap(host.at(100, 4, 0));
		host.tap("onClickAcceptRoute");
		assertTrue(host.ui().getStore().getBoolean("showEditCars"));
		for (int i = 0; i < 4; i++) {
			host.tap(host.item("coalcar"));
		}
		// 21200 is the price shown for the whole train with four coal cars. After accepting, the
		// train counts 5 cars and money falls by exactly that price.
		assertTrue(host.texts().contains("21200"));
		host.tap("onClickAcceptCars");

		assertEquals(1, map.getTrains().getTrainsNb());
		assertEquals(5, map.getTrains().getTrain(0).getCarsNb());
		assertEquals(money - 21200, map.getEconomy().getPlayer().getMoney());
		Resource coal = map.getEconomy().getResourceManager().getResource("coal");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		host.play(10);
		// Ten seconds at raised speed are enough for the four cars of coal to be delivered.
		assertEquals(4, coal.getDelivered());

		// The goal is ten cars, so play goes on in five-second steps, at most 30 of them, until
		// the winning panel shows.
		for (int i = 0; i < 30 && !host.ui().getStore().getBoolean("showWinning"); i++) {
			host.play(5);
		}

		assertTrue(host.ui().getStore().getBoolean("showWinning"));
		assertTrue(AppState.getAppState().getCampaignByName("FreeCampaign").getMissionByName("FirstTrain").isAchieved());
		host.tap("onClickNextChallenge");
		host.until(SceneLoading.class).until(SceneMap.class);
		assertEquals("DieselIntro", MapScreenTest.map(host).getGame().getScenario().getName());
	}

	@Test
	public void gameSpeedAndPauseSetTheGameTimeAndDayNightTurns() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.play(1);
		// At normal speed one second of play reads 90000 from getGameDt. One speed tap triples
		// this to 270000, the game menu pauses it to 0, and resuming returns to the raised speed,
		// not the normal one.
		assertEquals(90000, map.getGameDt(), 0);

		host.tap("onClickGameSpeed");
		host.play(1);
		assertEquals(270000, map.getGameDt(), 0);
		host.tap("onOpenGameMenu");
		host.play(1);
		assertEquals(0, map.getGameDt(), 0);
		host.tap("onClickResume");
		host.play(1);
		assertEquals(270000, map.getGameDt(), 0);

		host.tap("onClickDayNight");
		assertEquals(1, host.ui().getStore().getFloat("dayTimeSelector"), 0);
	}

	@Test
	public void aGameIsAutosavedAndResumedAfterAnExitToTheMainMenu() throws InterruptedException {
		GameHost host = MapScreenTest.play();
		layTrack(host);
		int segments = MapScreenTest.map(host).getRailways().getSegmentNb();
		File save = new File(host.activity.getFilesDir(), "FreeCampaign_FirstTrain.sav");
		assertFalse(save.exists());

		host.play(62);
		// The save may appear only after play returns, so the loop polls for up to 50 × 100 ms,
		// five seconds.
		for (int i = 0; i < 50 && !save.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(save.exists());
		host.tap("onOpenGameMenu");
		// Money is read while the game menu has the game paused, so it must match the resumed game
		// exactly.
		long money = MapScreenTest.map(host).getEconomy().getPlayer().getMoney();
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);

		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickResume");
		Map map = MapScreenTest.map(host.until(SceneMap.class));
		assertEquals(segments, map.getRailways().getSegmentNb());
		assertEquals(money, map.getEconomy().getPlayer().getMoney());
	}

	@Test
	public void aRestartedMissionStartsAfresh() {
		GameHost host = MapScreenTest.play();
		layTrack(host);

		host.tap("onOpenGameMenu");
		host.tap("onClickRestart");
		host.tap("onAcceptRestartMission");
		host.until(SceneLoading.class).until(SceneMap.class);

		// The restart brings the map back to its two starting segments.
		assertEquals(2, MapScreenTest.map(host).getRailways().getSegmentNb());
	}
}

package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.core.Props;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The map screen through the program's start: a mission from the main menu, taps and drags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MapScreenTest {

	/** A new game of the first mission. */
	static GameHost play() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickPlay");
		return host.until(SceneMap.class);
	}

	/**
	 * The first mission resumed from a saved company (src/test/resources/maps/company.json): a
	 * line between the mine and town stations, an HQ, a port and one train, no tutorial.
	 */
	static GameHost company() {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "FreeCampaign_FirstTrain.sav")))) {
			zip.putNextEntry(new ZipEntry("data.json"));
			zip.write(Files.readAllBytes(Paths.get(MapScreenTest.class.getResource("/maps/company.json").toURI())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickResume");
		return host.until(SceneMap.class);
	}

	static Map map(GameHost host) {
		return (Map) host.ui().getStore().getObject("map");
	}

	@Test
	public void aPinchZoomsInOutOfMapModeAndADragPansTheCamera() {
		GameHost host = play();
		Props store = host.ui().getStore();
		assertTrue(store.getBoolean("mapMode"));

		host.pinch(640, 400, 100, 400, 8);
		assertFalse(store.getBoolean("mapMode"));

		PerspectiveCamera camera = (PerspectiveCamera) store.getObject("camera");
		float x = camera.getPosition().x();
		host.drag(900, 400, 500, 400, 8);
		assertTrue(camera.getPosition().x() > x + 10);
	}

	@Test
	public void tappingABuildingOpensItsViewAndNextStepsToTheNextOne() {
		GameHost host = company();
		Props store = host.ui().getStore();
		GameHost.Spot town = host.at(100, 4, 0);
		host.tap(town.x, town.y);
		assertTrue(store.getBoolean("showStation"));
		Object first = store.getObject("selectedStation");
		assertEquals("stationview", ((SceneMap) host.scene()).getState());

		host.tap("onClickNextStation");
		assertTrue(store.getBoolean("showStation"));
		assertNotSame(first, store.getObject("selectedStation"));

		host.tap("onClickCloseView");
		assertTrue(store.getBoolean("showMainMenu"));
		assertFalse(store.getBoolean("showStation"));
	}

	@Test
	public void overlayButtonsAndTheLegendToggle() {
		GameHost host = play();
		Map map = map(host);
		Props store = host.ui().getStore();
		host.tap("onClickNewTracks");
		host.tap("onClickCloseView");

		host.tap("onToggleInfoOverlay");
		assertFalse(map.getGame().isShowBuildingInfo());
		assertFalse(store.getBoolean("showBuildingInfoOverlay"));
		host.tap("onToggleLinksOverlay");
		assertFalse(map.getGame().isShowLinks());
		host.tap("onToggleInfoOverlay");
		assertTrue(map.getGame().isShowBuildingInfo());

		// zoomed out, the legend names the industries; a tap folds it to a button
		assertTrue(host.texts().contains("Coal mine"));
		host.tap("onClickToggleLegend");
		assertFalse(host.texts().contains("Coal mine"));
		host.tap("onClickToggleLegend");
		assertTrue(host.texts().contains("Coal mine"));
	}

	@Test
	public void messagesAreListedAndCleared() {
		GameHost host = company();
		Map map = map(host);
		assertTrue(host.ui().getStore().getBoolean("showMessageBadge"));

		host.tap("onOpenMessage");
		assertTrue(host.texts().contains("Welcome to the company"));
		host.tap("onClickClearMessages");

		assertEquals(0, map.getGame().getMessages().getMessagesNb());
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
		host.frames(2);
		assertFalse(host.ui().getStore().getBoolean("showMessageBadge"));
	}

	@Test
	public void theTutorialPanelGoesOnWhenTappedAndTheGoalIsInTheGameMenu() {
		GameHost host = play();
		Props store = host.ui().getStore();
		assertEquals("TycoonIntro", store.getString("tycoonContent"));

		host.play(1.2f);
		host.tap("onClickTycoon");
		assertEquals("TycoonFirstTrack", store.getString("tycoonContent"));
		assertTrue(store.getBoolean("showTycoon"));

		host.tap("onOpenGameMenu");
		assertTrue(host.texts().contains("Transport 10 cars of *Coal* [coal] (0/10)"));
		host.tap("onClickResume");
		assertTrue(store.getBoolean("showMainMenu"));
	}

	@Test
	public void deliveringTenCarsOfCoalWinsAndNextOpensTheNextMission() {
		GameHost host = play();
		host.tap("onClickNewTracks");
		GameHost.Spot a = host.at(-89.5f, 4.35f, 0), b = host.at(89.5f, 4.35f, 0);
		host.drag(a.x, a.y, b.x, b.y, 10);
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		GameHost.Spot mine = host.at(-100, 4, 0), town = host.at(100, 4, 0);
		host.tap(mine.x, mine.y);
		host.tap(town.x, town.y);
		host.tap("onClickAcceptRoute");
		GameHost.Spot car = host.item("coalcar");
		for (int i = 0; i < 4; i++) {
			host.tap(car.x, car.y);
		}
		host.tap("onClickAcceptCars");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		Props store = host.ui().getStore();
		for (int i = 0; i < 90 && !store.getBoolean("showWinning"); i++) {
			host.play(1);
		}

		assertTrue(store.getBoolean("showWinning"));
		assertTrue(host.texts().contains("MISSION COMPLETE"));
		assertTrue(AppState.getAppState().getSelectedCampaign().getMission(0).isAchieved());
		host.tap("onClickNextChallenge");
		host.frames(5);
		host.until(SceneMap.class);
		assertEquals("DieselIntro", map(host).getGame().getScenario().getName());
	}

	@Test
	public void gameSpeedPauseAndDayNight() {
		GameHost host = company();
		Map map = map(host);
		Props store = host.ui().getStore();
		host.play(0.2f);
		float normal = map.getGameDt();

		host.tap("onClickGameSpeed");
		host.play(0.2f);
		assertEquals(3 * normal, map.getGameDt(), 1);

		host.tap("onOpenGameMenu");
		host.play(0.2f);
		assertEquals(0, map.getGameDt(), 0);
		host.tap("onClickResume");
		host.play(0.2f);
		assertEquals(3 * normal, map.getGameDt(), 1);

		host.tap("onClickDayNight");
		assertEquals(1, store.getFloat("dayTimeSelector"), 0);
	}

	@Test
	public void exitSavesTheGameThatResumeOpensAndRestartStartsAgain() {
		GameHost host = play();
		host.tap("onClickNewTracks");
		GameHost.Spot a = host.at(-89.5f, 4.35f, 0), b = host.at(89.5f, 4.35f, 0);
		host.drag(a.x, a.y, b.x, b.y, 10);
		int segments = map(host).getRailways().getSegmentNb();
		host.tap("onClickCloseView");

		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		assertTrue(new File(host.activity.getFilesDir(), "FreeCampaign_FirstTrain.sav").exists());

		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickResume");
		host.until(SceneMap.class);
		assertEquals(segments, map(host).getRailways().getSegmentNb());

		host.tap("onOpenGameMenu");
		host.tap("onClickRestart");
		host.tap("onAcceptRestartMission");
		host.frames(5);
		host.until(SceneMap.class);
		assertEquals(2, map(host).getRailways().getSegmentNb());
	}
}

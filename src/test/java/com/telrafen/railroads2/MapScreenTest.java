/*
 * Plays the map screen through GameHost: play reaches a new game of the first mission from the
 * main menu, while company writes a save from a test resource and resumes it. The tests then tap
 * buildings at world points projected through the scene's camera, pinch and drag, and check the
 * scene's state and its store.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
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
		// The same taps a player makes: campaigns, the free campaign, then play.
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickPlay");
		return host.until(SceneMap.class);
	}

	/**
	 * The first mission resumed from a saved company (src/test/resources/maps/company.json): a
	 * line between the mine and town stations, an HQ, a port and one train, no tutorial; station
	 * tier 2 and fuel depot tier 2 are researched.
	 */
	static GameHost company() {
		// The save is written into the app's files dir before the host starts, as a zip with the
		// single entry data.json; closing the stream completes the zip before the menu looks for
		// it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "FreeCampaign_FirstTrain.sav")))) {
			zip.putNextEntry(new ZipEntry("data.json"));
			zip.write(Files.readAllBytes(Paths.get(MapScreenTest.class.getResource("/maps/company.json").toURI())));
		} catch (Exception e) {
			// Failures are rethrown unchecked, so the tests that call this need no throws clause.
			throw new IllegalStateException(e);
		}
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		// The resume button is there because the save written above exists.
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
		// the system cancels a two-finger touch: both fingers are free for the pinch that follows
		host.touch2(MotionEvent.ACTION_DOWN, 1, 640, 400, 50);
		host.touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 640, 400, 50);
		host.touch2(MotionEvent.ACTION_CANCEL, 2, 640, 400, 50);
		// Two frames hand the cancel to the game before map mode is checked again.
		host.frames(2);
		assertTrue(store.getBoolean("mapMode"));

		// Fingers start 50 px either side of x 640 and end 200 px either side, at 440 and 840; the
		// first move puts them 68.75 px apart each way.
		host.pinch(640, 400, 100, 400, 8);
		assertFalse(store.getBoolean("mapMode"));

		PerspectiveCamera camera = (PerspectiveCamera) store.getObject("camera");
		float x = camera.getPosition().x();
		// A leftward drag of 400 px, 50 px per step, each step 16 ms of game time after the last.
		host.drag(900, 400, 500, 400, 8);
		assertTrue(camera.getPosition().x() > x + 10);
	}

	@Test
	public void tappingABuildingOpensItsViewAndNextStepsToTheNextOne() {
		GameHost host = company();
		Props store = host.ui().getStore();
		// at projects the world point through the store's camera and divides by the scaling,
		// giving view pixels that tap can use.
		host.tap(host.at(100, 4, 0));
		assertTrue(store.getBoolean("showStation"));
		Object first = store.getObject("selectedStation");
		assertEquals("stationview", ((SceneMap) host.scene()).getState());

		host.tap("onClickNextStation");
		assertTrue(store.getBoolean("showStation"));
		// The next station is another object than the one first selected.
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
		// The first toggle turns the building info off, so both the game flag and the store flag
		// start on.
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
	public void anIndustryShowsWhatItMakes() {
		GameHost host = company();
		// A world point on the saved company's coal mine.
		host.tap(host.at(-100, 4, -30));

		assertTrue(host.ui().getStore().getBoolean("showIndustry"));
		assertEquals("industryview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Coal mine"));
		assertTrue(host.texts().contains("Coal"));
		// the only industry is its own next one
		host.tap("onClickNextIndustry");
		assertTrue(host.texts().contains("Coal mine"));
		host.tap("onClickCloseView");
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void aCityShowsItsPeopleAndNeeds() {
		GameHost host = company();
		// A world point on the town, which is expected to show its name, a count of 800 and its
		// needs.
		host.tap(host.at(100, 4, -30));

		assertTrue(host.ui().getStore().getBoolean("showCity"));
		assertEquals("cityview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Littletown"));
		assertTrue(host.texts().contains("800"));
		assertTrue(host.texts().contains("NEEDS"));
	}

	@Test
	public void aPortShowsItsExchangeView() {
		GameHost host = company();
		// A world point on the port, which opens the exchange view.
		host.tap(host.at(-50, 4, -90));

		assertTrue(host.ui().getStore().getBoolean("showExchange"));
		assertEquals("exchangeview", ((SceneMap) host.scene()).getState());
		assertTrue(host.texts().contains("Port"));
		host.tap("onClickCloseView");
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}
}

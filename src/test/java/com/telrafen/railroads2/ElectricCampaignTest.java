/*
 * Plays the electric campaign from the main menu. Its first mission is won. A save of Driedup,
 * patched to the edge of meltdown, is then resumed to check that the lost panel appears. Last, the
 * gift is opened and the dual-mode car is looked for in Sand Mines' car list. All steps share one
 * GameHost, so each one starts on the screen the previous step left.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The electric campaign through the program's start: its first mission won, Driedup's meltdown and its gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ElectricCampaignTest {

	@Test
	public void theFirstMissionIsWonDriedupMeltsDownAndTheGiftPutsTheDualModeInTheTrainList() throws Exception {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "ElectricCampaign", 0);
		assertTrue(host.texts().contains("Electricity 2"));
		host.tap("onClickPlay");
		Map map = MapScreenTest.map(host.until(SceneMap.class));
		assertEquals("TycoonElectricIntro21", host.ui().getStore().getString("tycoonContent"));
		host.play(1.5f);
		host.tap("onClickTycoon");

		// wired track from the copper mine through the substation to the town, and a power line
		// from the coal plant to the substation
		host.tap("onClickNewTracks");
		host.tap("onSelectElectrifiedTrack");
		// The three drags leave gaps from x = -10.5 to 10.5 and from 64.5 to 85.5 instead of one
		// continuous track.
		BuildTest.drag(host, -139.5f, 0, -10.5f, 0);
		BuildTest.drag(host, 10.5f, 0, 64.5f, 0);
		BuildTest.drag(host, 85.5f, 0, 139.5f, 0);
		host.tap("onSelectElectrification");
		BuildTest.drag(host, -60, 62, 0, 12);
		host.tap("onClickCloseView");

		// zoomed in on the coal plant, its power is reserved for the trains
		host.pinch(640, 360, 100, 400, 8);
		GameHost.Spot plant = host.at(-60, 4, 50);
		host.drag(plant.x, plant.y, 640, 360, 8);
		host.play(1);
		host.tap(host.at(-60, 4, 50));
		host.tap("onClickReservePower");
		host.tap("onClickCloseView");

		// two electric trains from the wire mill to Voltville
		for (int t = 0; t < 2; t++) {
			host.tap("onClickNewTrain");
			host.tap(host.at(75, 4, 0));
			host.tap(host.at(150, 4, 0));
			host.tap("onClickAcceptRoute");
			// Before the gift is opened, dualmode is not offered in the car list; at the end of
			// the test it is.
			assertNull(host.item("dualmode"));
			host.tap(host.item("eshunter"));
			for (int i = 0; i < 3; i++) {
				host.tap(host.item("copperwirecar"));
			}
			host.tap("onClickAcceptCars");
			// On wired track these trains show no out-of-fuel warning and no refuel button.
			assertFalse(host.texts().contains("OUT OF FUEL"));
			assertNull(host.find("onRefuelTrain"));
			host.tap("onClickCloseView");
		}
		host.tap("onClickGameSpeed");
		// Plays at raised speed in steps of five seconds, at most 20 of them, and stops once the
		// winning panel shows.
		for (int i = 0; i < 20 && !host.ui().getStore().getBoolean("showWinning"); i++) {
			host.play(5);
		}
		assertTrue(map.getEconomy().getResourceManager().getResource("copperwire").getDelivered() >= 5);
		assertTrue(host.ui().getStore().getBoolean("showWinning"));
		host.tap("onClickNextChallenge");
		host.until(SceneLoading.class).until(SceneMap.class);
		assertEquals("Terril", MapScreenTest.map(host).getGame().getScenario().getName());
		assertEquals("TycoonTerril1", host.ui().getStore().getString("tycoonContent"));

		// Driedup saved in its meltdown a second before the plant melts: the lost panel follows
		String driedup = new String(Files.readAllBytes(Paths.get("src/main/data/scenarios/ElectricCampaign/Driedup.json")), StandardCharsets.UTF_8)
				.replace("\"type\":\"nuclearplant\",", "\"type\":\"nuclearplant\",\"meltdownLevel\":1,\"meltdownCounter\":1,\"meltdownCounterDt\":1000000,")
				.replace("\"name\":\"Driedup\",\"state\":0", "\"name\":\"Driedup\",\"state\":2");
		// The save is a zip holding one data.json entry, named campaign_mission.sav like the
		// autosave in GameFlowTest.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(host.activity.getFilesDir(), "ElectricCampaign_Driedup.sav")))) {
			zip.putNextEntry(new ZipEntry("data.json"));
			zip.write(driedup.getBytes(StandardCharsets.UTF_8));
		}
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "ElectricCampaign", 9);
		// Index 9 selects the mission whose save was just written, and onClickResume opens it from
		// that file.
		host.tap("onClickResume");
		host.until(SceneMap.class);
		host.play(2);
		// Two seconds of play are enough for the patched counter to finish: the plant is melted
		// and the tycoon panel shows the lost content.
		assertTrue(MapScreenTest.map(host).getBuildings().getBuildingByUUID("nuclearplant").getBuildingIndustry().isMelted());
		assertTrue(host.ui().getStore().getBoolean("showTycoon"));
		assertEquals("TycoonDriedupLost", host.ui().getStore().getString("tycoonContent"));

		// all missions won, the gift is opened; in Sand Mines the dual mode is in the train's car list
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "ElectricCampaign", 13);
		host.tap("onClickOpenGift");
		assertTrue(AppState.getAppState().getCollectibleByName("dualmode").isEnable());
		host.tap("onClickPreviousMission");
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		host.tap("onClickNewTracks");
		BuildTest.drag(host, -139.5f, -100, 139.5f, -100);
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		host.tap(host.at(-150, 4, -100));
		host.tap(host.at(150, 4, -100));
		host.tap("onClickAcceptRoute");
		assertNotNull(host.item("dualmode"));
	}
}

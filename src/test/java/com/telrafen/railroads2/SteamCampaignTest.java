package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The steam campaign through the program's start: its first mission won, the coal crisis and its gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SteamCampaignTest {

	/** Opens the campaign's mission panel, with its first missions up to this number won. */
	private static void campaign(GameHost host, int won) {
		for (int i = 0; i < won; i++) {
			AppState.getAppState().setWinning("SteamCampaign", AppState.getAppState().getCampaignByName("SteamCampaign").getMission(i).getName());
		}
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "SteamCampaign");
	}

	@Test
	public void theFirstMissionIsWonTheCoalCrisisComesAndTheGiftPutsTheYpInTheTrainList() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		campaign(host, 0);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("TycoonLadder1", host.ui().getStore().getString("tycoonContent"));
		host.play(1.5f);
		host.tap("onClickTycoon");
		assertFalse(host.ui().getStore().getBoolean("showTycoon"));

		// Ladder: a line between Lowford and Highford and a train with a passenger car and a mail car
		host.tap("onClickNewTracks");
		GameHost.Spot a = host.at(-89.5f, 4.35f, 0), b = host.at(89.5f, 4.35f, 0);
		host.drag(a.x, a.y, b.x, b.y, 10);
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		host.tap(host.at(-100, 4, 0));
		host.tap(host.at(100, 4, 0));
		host.tap("onClickAcceptRoute");
		assertNull(host.item("yp"));
		host.tap(host.item("passengercar"));
		host.tap(host.item("mailcar"));
		host.tap("onClickAcceptCars");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		Map map = MapScreenTest.map(host);
		Resource passenger = map.getEconomy().getResourceManager().getResource("passenger");
		Resource mail = map.getEconomy().getResourceManager().getResource("mail");
		for (int i = 0; i < 30 && (passenger.getDelivered() == 0 || mail.getDelivered() == 0); i++) {
			host.play(5);
		}
		assertTrue(passenger.getDelivered() > 0 && mail.getDelivered() > 0);
		// the rest of the 40 cars of each would take long play: they are counted as delivered
		while (passenger.getDelivered() < 40 || mail.getDelivered() < 40) {
			passenger.deliver(null);
			mail.deliver(null);
		}
		host.play(2);
		assertTrue(host.ui().getStore().getBoolean("showWinning"));

		// sent to the background (and so saved), the game starts again; the campaign offers Bridge
		host.pause();
		host.resume();
		host.until(SceneMainMenuLight.class);
		campaign(host, 0);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("Bridge", MapScreenTest.map(host).getGame().getScenario().getName());
		assertEquals("TycoonBridgeIntro", host.ui().getStore().getString("tycoonContent"));

		// with the missions up to Mesa won, the campaign offers Mesa; its first panel brings the coal crisis
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		campaign(host, 11);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("Mesa", MapScreenTest.map(host).getGame().getScenario().getName());
		host.play(1.5f);
		host.tap("onClickTycoon");
		assertTrue(host.texts().contains("COAL CRISIS, COAL COSTS MORE"));
		assertEquals(1500, MapScreenTest.map(host).getEconomy().getFuelCoalCost());
		host.tap("onAcceptCoalCrisis");
		assertFalse(host.ui().getStore().getBoolean("showDialogCoalCrisis"));

		// all missions won, the gift is opened; back in Ladder the YP is in the train's car list
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		campaign(host, 13);
		host.tap("onClickOpenGift");
		assertTrue(AppState.getAppState().getCollectibleByName("yp").isEnable());
		for (int i = 0; i < 13; i++) {
			host.tap("onClickPreviousMission");
		}
		host.tap("onClickResume");
		host.until(SceneMap.class);
		Train train = MapScreenTest.map(host).getTrains().getTrain(0);
		host.tap(host.at(train.getCenter().x(), train.getCenter().y(), train.getCenter().z()));
		host.tap("onToggleTrainMenu");
		host.tap("onClickEditCars");
		assertNotNull(host.item("yp"));
	}
}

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
import com.telrafen.railroads2.uiengine.core.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The steam campaign through the program's start: its first mission won, the Bridge tutorial, the coal crisis and its gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SteamCampaignTest {

	/** After a moment of play, the tutorial's pointer shows beside the component of this ref, drawn on screen. */
	private static void pointsAt(GameHost host, String ref) {
		host.play(1);
		// The pointer comes in three forms, each naming its ref under its own store key. Any one
		// showing this ref passes.
		boolean right = host.ui().getStore().getBoolean("showFollowRefRight") && ref.equals(host.ui().getStore().getString("followedRef"));
		boolean left = host.ui().getStore().getBoolean("showFollowRefLeft") && ref.equals(host.ui().getStore().getString("followedRefLeft"));
		boolean from = host.ui().getStore().getBoolean("showFollowFromRef") && ref.equals(host.ui().getStore().getString("showFollowFromRefRef"));
		assertTrue(ref, right || left || from);
		Component root = (Component) GameHost.field(host.ui(), "root");
		// The ref's component must carry the root's drawn-frame key, so it was drawn in the latest
		// frame and is not merely present in the tree.
		assertEquals(ref, root.getDrawnFrameKey(), host.ui().getComponentsByRef(ref).getDrawnFrameKey());
	}

	/** After a moment of play, the panel of this name shows; a tap hides it. */
	private static void panel(GameHost host, String name) {
		// About 1.5 seconds of play lets the panel come up. The tap then hides it so the next taps
		// reach the screen.
		host.play(1.5f);
		assertEquals(name, host.ui().getStore().getString("tycoonContent"));
		assertTrue(name, host.ui().getStore().getBoolean("showTycoon"));
		host.tap("onClickTycoon");
	}

	@Test
	public void theFirstMissionIsWonTheCoalCrisisComesAndTheGiftPutsTheYpInTheTrainList() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "SteamCampaign", 0);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("TycoonLadder1", host.ui().getStore().getString("tycoonContent"));
		host.play(1.5f);
		host.tap("onClickTycoon");
		assertFalse(host.ui().getStore().getBoolean("showTycoon"));

		// Ladder: a line between Lowford and Highford and a train with a passenger car and a mail car
		host.tap("onClickNewTracks");
		BuildTest.drag(host, -89.5f, 0, 89.5f, 0);
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		// The two points lie near the ends of the track laid from -89.5 to 89.5.
		host.tap(host.at(-100, 4, 0));
		host.tap(host.at(100, 4, 0));
		host.tap("onClickAcceptRoute");
		// The YP is not offered before the gift; the end of the test finds it offered.
		assertNull(host.item("yp"));
		host.tap(host.item("passengercar"));
		host.tap(host.item("mailcar"));
		host.tap("onClickAcceptCars");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		Map map = MapScreenTest.map(host);
		Resource passenger = map.getEconomy().getResourceManager().getResource("passenger");
		Resource mail = map.getEconomy().getResourceManager().getResource("mail");
		// At most 30 × 5 seconds of play, stopping once both resources have a delivery, so the
		// test always ends.
		for (int i = 0; i < 30 && (passenger.getDelivered() == 0 || mail.getDelivered() == 0); i++) {
			host.play(5);
		}
		assertTrue(passenger.getDelivered() > 0 && mail.getDelivered() > 0);
		// the rest of the 40 cars of each would take long play: they are counted as delivered
		while (passenger.getDelivered() < 40 || mail.getDelivered() < 40) {
			// Each deliver(null) counts one more delivery. The loop stops when both have reached
			// 40.
			passenger.deliver(null);
			mail.deliver(null);
		}
		// Two seconds of play let the win show.
		host.play(2);
		assertTrue(host.ui().getStore().getBoolean("showWinning"));

		// sent to the background (and so saved), the game starts again; the campaign offers Bridge
		host.pause();
		host.resume();
		host.until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "SteamCampaign", 0);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("Bridge", MapScreenTest.map(host).getGame().getScenario().getName());
		assertEquals("TycoonBridgeIntro", host.ui().getStore().getString("tycoonContent"));

		// with the missions up to Mesa won, the campaign offers Mesa; its first panel brings the coal crisis
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		// Index 11 is Mesa, and 13 below is the mission with the gift.
		MainMenuTest.campaign(host, "SteamCampaign", 11);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		assertEquals("Mesa", MapScreenTest.map(host).getGame().getScenario().getName());
		host.play(1.5f);
		host.tap("onClickTycoon");
		assertTrue(host.texts().contains("COAL CRISIS, COAL COSTS MORE"));
		// Once the crisis panel is shown, coal costs 1500.
		assertEquals(1500, MapScreenTest.map(host).getEconomy().getFuelCoalCost());
		host.tap("onAcceptCoalCrisis");
		assertFalse(host.ui().getStore().getBoolean("showDialogCoalCrisis"));

		// all missions won, the gift is opened; back in Ladder the YP is in the train's car list
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "SteamCampaign", 13);
		host.tap("onClickOpenGift");
		assertTrue(AppState.getAppState().getCollectibleByName("yp").isEnable());
		// Thirteen steps back from index 13 return to mission 0, Ladder.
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

	@Test
	public void bridgeTutorialIsPlayedThrough() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "SteamCampaign", 1);
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		Map map = MapScreenTest.map(host);
		panel(host, "TycoonBridgeIntro");
		panel(host, "TycoonBridgeMapple");

		// zoomed in out of map mode, Mapplegrove brought to the middle and tapped
		host.pinch(640, 360, 100, 200, 8);
		// The city's screen spot is dragged to (640, 400). Its spot is worked out again before the
		// tap because the camera has moved.
		GameHost.Spot city = host.at(150, 12, -30);
		host.drag(city.x, city.y, 640, 400, 10);
		host.tap(host.at(150, 12, -30));
		panel(host, "TycoonBridgeBridge");
		pointsAt(host, "cityview_close");
		host.tap("onClickCloseView");

		// research: the Tracks domain, an engineer hired, the steel bridge researched
		pointsAt(host, "research");
		host.tap("onClickEngineering");
		panel(host, "TycoonBridgeResearch2");
		pointsAt(host, "research_tracks_o");
		host.tap("onClickResearch", "tracks");
		panel(host, "TycoonBridgeResearch2a");
		pointsAt(host, "engineers_button");
		host.tap("onClickEngineersButton");
		pointsAt(host, "engineers_hire");
		host.tap("onHireEngineer");
		pointsAt(host, "engineers_close");
		host.tap("onCloseEngineersPanel");
		pointsAt(host, "research_steel_bridge_r");
		host.tap("onClickResearch", "steel_bridge");
		panel(host, "TycoonBridgeResearch3");
		// Research gets up to 60 seconds of play to finish.
		for (int i = 0; i < 60 && !map.getGame().getResearch().getResearchBlock("steel_bridge").isResearched(); i++) {
			host.play(1);
		}
		panel(host, "TycoonBridgeResearch4");
		pointsAt(host, "research_close");
		host.tap("onClickCloseEngineering");

		// a loan from the finances
		panel(host, "TycoonBridgeLoan");
		pointsAt(host, "money");
		host.tap("onClickMoney");
		panel(host, "TycoonBridgeLoan2");
		pointsAt(host, "balancesheet_previous");
		host.tap("onClickPreviousFinance");
		pointsAt(host, "loan");
		// "0" picks the first loan offered.
		host.tap("onClickTakeLoan", "0");
		panel(host, "TycoonBridgeLoan3");
		pointsAt(host, "finance_close");
		host.tap("onClickCloseView");

		// the steel bridge across the valley
		pointsAt(host, "mainmenu_tracks");
		host.tap("onClickNewTracks");
		panel(host, "TycoonBridgeBridge2");
		pointsAt(host, "mainmenu_bridge");
		host.tap("onSelectBridge");
		// zoomed out a little and the valley brought into view: the path pointer runs on screen
		host.pinch(640, 360, 200, 125, 8);
		host.drag(100, 400, 1000, 400, 10);
		assertNotNull(host.item("pointer_bridge"));
		// The bridge's ends are 140 units apart at height 12.35, across the valley.
		GameHost.Spot a = host.at(-70, 12.35f, 0), b = host.at(70, 12.35f, 0);
		host.drag(a.x, a.y, b.x, b.y, 10);
		pointsAt(host, "bridge_steel_bridge");
		host.tap("onChooseBridge", "steel_bridge");
		// Exactly one bridge is built.
		assertEquals(1, map.getRailways().getBridgesNb());
		panel(host, "TycoonBridgeBridge3");

		// a train with a passenger car from Oakridge to Mapplegrove
		pointsAt(host, "buildbridge_close");
		host.tap("onClickCloseView");
		pointsAt(host, "mainmenu_train");
		host.tap("onClickNewTrain");
		host.tap(host.at(-150, 12, 0));
		host.tap(host.at(150, 12, 0));
		pointsAt(host, "editroute_close");
		host.tap("onClickAcceptRoute");
		pointsAt(host, "car_passengercar");
		host.tap(host.item("passengercar"));
		pointsAt(host, "addcars_close");
		host.tap("onClickAcceptCars");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		Resource passenger = map.getEconomy().getResourceManager().getResource("passenger");
		for (int i = 0; i < 30 && passenger.getDelivered() == 0; i++) {
			host.play(5);
		}
		assertTrue(passenger.getDelivered() > 0);
		// the rest of the 10 cars would take long play: they are counted as delivered
		while (passenger.getDelivered() < 10) {
			passenger.deliver(null);
		}
		host.play(2);
		assertTrue(host.ui().getStore().getBoolean("showWinning"));
	}
}

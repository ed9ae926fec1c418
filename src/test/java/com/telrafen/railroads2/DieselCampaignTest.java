package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.buildings.BuildingConditionResource;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The diesel campaign through the start: its first mission, a win that unlocks the next, its gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DieselCampaignTest {

	@Test
	public void theSandMissionIsWonByExportingOilAndTheGiftUnlocksTheFuelDropOff() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		MainMenuTest.campaign(host, "DieselCampaign", 0);
		host.tap("onClickPlay");
		Map map = MapScreenTest.map(host.until(SceneMap.class));
		assertEquals("Sand", map.getGame().getScenario().getName());
		assertEquals("TycoonSand1", host.ui().getStore().getString("tycoonContent"));
		// One and a half seconds lets the tycoon panel appear before it is closed.
		host.play(1.5f);
		host.tap("onClickTycoon");

		// the hours of play before the end: the 10 cars of diesel that open the second well, and
		// 96 of the 100 cars of oil exported
		BuildingConditionResource diesel = (BuildingConditionResource) map.getBuildings().getBuildingByUUID("oilwell2").getBuildingIndustry().getConditions().getCondition(0);
		// Ten deliveries of diesel meet the second well's condition.
		for (int i = 0; i < 10; i++) {
			diesel.deliver();
		}
		Consumer export = map.getBuildings().getBuildingByUUID("pipelineterminal").getBuildingExchange().getConsumer(0);
		// 96 cars counted as exported, four short of the 100.
		for (int i = 0; i < 96; i++) {
			export.increaseStock();
		}
		export.setStock(0);

		// the last four go by a train from the first well to the terminal
		host.tap("onClickNewTracks");
		BuildTest.drag(host, -89.5f, -70, 89.5f, -70);
		host.tap("onClickCloseView");
		host.tap("onClickNewTrain");
		// Taps at height 4 hit the buildings at each end of the track.
		host.tap(host.at(-100, 4, -70));
		host.tap(host.at(100, 4, -70));
		host.tap("onClickAcceptRoute");
		for (int i = 0; i < 4; i++) {
			// Four oil cars carry the last four loads.
			host.tap(host.item("oilcar"));
		}
		host.tap("onClickAcceptCars");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		// At most 20 runs of 5 seconds, stopping as soon as the winning panel shows.
		for (int i = 0; i < 20 && !host.ui().getStore().getBoolean("showWinning"); i++) {
			host.play(5);
		}

		assertTrue(host.ui().getStore().getBoolean("showWinning"));
		assertTrue(AppState.getAppState().getCampaignByName("DieselCampaign").getMissionByName("Sand").isAchieved());
		host.tap("onClickNextChallenge");
		// The next mission passes through the loading scene first.
		host.until(SceneLoading.class).until(SceneMap.class);
		assertEquals("Canyon", MapScreenTest.map(host).getGame().getScenario().getName());

		// the other missions won, the gift opens and the fuel drop-off joins the station list
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		// The last entry of the campaign is its gift.
		MainMenuTest.campaign(host, "DieselCampaign", AppState.getAppState().getCampaignByName("DieselCampaign").getMissionsNb() - 1);
		assertFalse(AppState.getAppState().getCollectibleByName("fueldropoff").isEnable());
		host.tap("onClickOpenGift");
		assertTrue(AppState.getAppState().getCollectibleByName("fueldropoff").isEnable());

		// The mission before the gift is playable, with the station list.
		host.tap("onClickPreviousMission");
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		host.tap("onClickNewStation");
		BuildTest.swipeToEnd(host);
		assertNotNull(host.item("fueldropoff"));
	}
}

/*
 * Drives the map screen through a GameHost and checks the game state behind it. Taps go to named
 * click handlers, and drags run between world points. Each test starts from MapScreenTest.play or
 * company. It then reads segment, bridge, building, tower and depot counts and the player's money
 * from the Map, and the screen flags from the UI store. drag and swipeToEnd are package-visible
 * because other tests reuse them.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.FuelDepot;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Building on the map: tracks, bridges, signals, stations, power, demolition and the train depot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuildTest {

	/** A drag on the map between two points at the height of the tracks. */
	static void drag(GameHost host, float x1, float z1, float x2, float z2) {
		// Both ends are taken at the same height, and the x and y of each returned Spot are what
		// host.drag receives.
		GameHost.Spot a = host.at(x1, 4.35f, z1), b = host.at(x2, 4.35f, z2);
		host.drag(a.x, a.y, b.x, b.y, 10);
	}

	private static void tapAt(GameHost host, float x, float z) {
		host.tap(host.at(x, 4.35f, z));
	}

	/** Taps a building in the open station list, places it at (x, z) and builds it. */
	private static void place(GameHost host, String type, float x, float z) {
		// The station list must already be open with onClickNewStation, because host.item looks
		// the type up in it.
		host.tap(host.item(type));
		tapAt(host, x, z);
		drag(host, x, z, x, z - 2);
		host.tap("onClickBuildStation");
	}

	/** Swipes the open station list to its last item. */
	static void swipeToEnd(GameHost host) {
		// The swipe is anchored on the coalstation1 item, so that item must be on screen. It runs
		// from 300 to its right to 500 to its left, 800 across. play(1) follows before any item at
		// the end of the list is looked up.
		GameHost.Spot first = host.item("coalstation1");
		host.drag(first.x + 300, first.y, first.x - 500, first.y, 10);
		host.play(1);
	}

	@Test
	public void aTrackDraggedBetweenTwoStationsIsBuiltAndPaid() {
		// After an undo this map is back to 2 segments, as the undo test shows, so a count above 2
		// means the drag laid track.
		GameHost host = MapScreenTest.play();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickNewTracks");
		// Opening the track tool leaves modeMonoTrack set, and that is the mode the following drag
		// builds in.
		assertTrue(host.ui().getStore().getBoolean("modeMonoTrack"));
		drag(host, -89.5f, 0, 89.5f, 0);

		assertTrue(map.getRailways().getSegmentNb() > 2);
		assertTrue(map.getEconomy().getPlayer().getMoney() < money);
	}

	@Test
	public void aDoubleTrackLaysTwoTracksSideBySide() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		int segments = map.getRailways().getSegmentNb();

		host.tap("onClickNewTracks");
		host.tap("onSelectDoubleTrack");
		// Only a rise in the segment count is checked, not that exactly two tracks were added.
		assertTrue(host.ui().getStore().getBoolean("modeDoubleTrack"));
		drag(host, -40, -62, 0, -60);

		assertTrue(map.getRailways().getSegmentNb() > segments);
	}

	@Test
	public void aBridgeIsChosenFromTheSelectorAndBuilt() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);

		host.tap("onClickNewTracks");
		host.tap("onSelectBridge");
		drag(host, 40, -60, 75, -60);
		// A bridge drag builds nothing yet: it opens the chooser, and the bridge exists only after
		// onChooseBridge. Afterwards the track tool is shown again.
		assertTrue(host.ui().getStore().getBoolean("showChooseBridge"));
		GameHost.Spot build = host.find("onChooseBridge");
		// When the button is missing, the failure message lists every text on screen.
		assertNotNull(host.texts().toString(), build);
		host.tap(build);

		assertEquals(1, map.getRailways().getBridgesNb());
		assertTrue(host.ui().getStore().getBoolean("showBuildTracks"));
	}

	@Test
	public void undoRemovesTheLastTrackAndRefundsIt() {
		GameHost host = MapScreenTest.play();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();
		host.tap("onClickNewTracks");
		// Before any drag there is nothing to undo, so the undo button is absent.
		assertNull(host.find("onClickUndo"));
		drag(host, -89.5f, 0, 89.5f, 0);

		host.tap("onClickUndo");

		// One undo brings the map back to its two segments and refunds the whole cost, and the
		// button disappears again.
		assertEquals(2, map.getRailways().getSegmentNb());
		assertEquals(money, map.getEconomy().getPlayer().getMoney());
		assertNull(host.find("onClickUndo"));
	}

	@Test
	public void tappingASwitchInSignalModeAddsAndRemovesASignal() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		// Switch 1 lies at the tapped point (-89.5, 0), so each tap there toggles its block
		// signal, first on and then off.
		Switch sw = map.getRailways().getSwitch(1);
		assertFalse(sw.getSignal().isBlockSignal());

		host.tap("onClickNewSignal");
		tapAt(host, -89.5f, 0);
		assertTrue(sw.getSignal().isBlockSignal());
		tapAt(host, -89.5f, 0);
		assertFalse(sw.getSignal().isBlockSignal());
	}

	@Test
	public void aStationChosenFromTheListIsPlacedAndBuilt() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		int buildings = map.getBuildings().getBuildingsNb();
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickNewStation");
		host.tap(host.item("coalstation1"));
		assertTrue(host.ui().getStore().getBoolean("showBuildStation"));
		tapAt(host, 0, -30);
		// The drag after the placing tap is optional, since the next test builds with the tap
		// alone.
		drag(host, 0, -30, 0, -32);
		host.tap("onClickBuildStation");

		assertEquals(buildings + 1, map.getBuildings().getBuildingsNb());
		assertTrue(map.getEconomy().getPlayer().getMoney() < money);
		// A completed build returns the UI to the main menu.
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void aStationPlacedWithOneTapIsBuilt() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		int buildings = map.getBuildings().getBuildingsNb();

		host.tap("onClickNewStation");
		host.tap(host.item("coalstation1"));
		tapAt(host, 0, -30);
		host.tap("onClickBuildStation");

		assertEquals(buildings + 1, map.getBuildings().getBuildingsNb());
	}

	@Test
	public void aStationIsOpenedAndDeletedFromItsMenu() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.tap("onClickNewStation");
		place(host, "coalstation1", 0, -30);
		// The count is read after place has built the station, so the delete is measured against a
		// map that includes it.
		int buildings = map.getBuildings().getBuildingsNb();

		tapAt(host, 0, -30);
		// Tapping the built station opens its panel, and the delete button sits in the station
		// menu, which has to be toggled open first.
		assertTrue(host.ui().getStore().getBoolean("showStation"));
		host.tap("onToggleStationMenu");
		host.tap("onClickDeleteStation");

		assertEquals(buildings - 1, map.getBuildings().getBuildingsNb());
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void theHqIsOfferedOnlyWhileNoneExists() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.tap("onClickNewStation");
		swipeToEnd(host);
		assertNotNull(host.item("fueldepot2"));
		// While the map still has an HQ, the end of the list offers fueldepot2 but not hq1.
		assertNull(host.item("hq1"));
		host.tap("onClickCloseView");

		// The tap at (50, -90) opens the existing HQ so it can be deleted; a new hq1 is then
		// placed on the same spot.
		tapAt(host, 50, -90);
		host.tap("onClickDeleteHq");
		assertNull(map.getBuildings().getHq());
		host.tap("onClickNewStation");
		swipeToEnd(host);
		place(host, "hq1", 50, -90);

		assertNotNull(map.getBuildings().getHq());
	}

	@Test
	public void aStationIsUpgradedOnceItsNextTierIsResearched() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		int segments = map.getRailways().getSegmentNb();
		tapAt(host, -100, 0);
		// The tap at x = -100 leaves that station in the store as selectedStation. Upgrading
		// changes its type to coalstation2 and adds one segment.
		Building station = (Building) host.ui().getStore().getObject("selectedStation");

		host.tap("onToggleStationMenu");
		host.tap("onClickUpgradeStation");

		assertEquals("coalstation2", station.getBuildingStation().getType());
		assertEquals(segments + 1, map.getRailways().getSegmentNb());
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
	}

	@Test
	public void aFuelDepotIsFilledWithDieselAndBiodieselForMoney() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.tap("onClickNewStation");
		place(host, "fueldepot2", 0, -30);
		tapAt(host, 0, -30);
		// The depot is reached through the store's selectedStation, which the tap just set.
		FuelDepot depot = ((Building) host.ui().getStore().getObject("selectedStation")).getBuildingStation().getFuelDepot();
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickPurchaseDiesel");
		host.tap("onClickPurchaseBioDiesel");

		assertEquals(100, depot.getDiesel(), 0);
		assertEquals(50, depot.getBioDiesel(), 0);
		// One tap each buys 100 diesel and 50 biodiesel. Money falls by each amount times the
		// economy's unit cost, and the diesel button is gone once the depot is filled.
		assertEquals(money - 100 * map.getEconomy().getFuelDieselCost() - 50 * map.getEconomy().getFuelBioDieselCost(), map.getEconomy().getPlayer().getMoney());
		assertNull(host.find("onClickPurchaseDiesel"));
	}

	@Test
	public void aPowerLineIsDrawnFromATower() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickNewTracks");
		host.tap("onSelectElectrification");
		assertTrue(host.ui().getStore().getBoolean("modePowerline"));
		// In power-line mode this drag places more than one tower and costs money.
		drag(host, 0, 20, 50, 20);

		assertTrue(map.getPowerGrid().getPowerTowersNb() > 1);
		assertTrue(map.getEconomy().getPlayer().getMoney() < money);
	}

	@Test
	public void overheadLinesElectrifyTheTrackDraggedAlong() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);

		host.tap("onClickNewTracks");
		host.tap("onSelectElectrification");
		host.tap("onSelectModeOverhead");
		// Overhead mode turns modePowerline off, so the drag electrifies track instead of placing
		// towers.
		assertFalse(host.ui().getStore().getBoolean("modePowerline"));
		drag(host, -100, 0, 100, 0);

		// every segment of the line between the stations, not the spur beside it
		int electrified = 0;
		for (int i = 0; i < map.getRailways().getSegmentNb(); i++) {
			electrified += map.getRailways().getSegment(i).isElectrified() ? 1 : 0;
		}
		assertEquals(map.getRailways().getSegmentNb() - 1, electrified);

		// the same drag again changes nothing and leaves no undo step: one UNDO takes the line back
		drag(host, -100, 0, 100, 0);
		host.tap("onClickUndo");
		for (int i = 0; i < map.getRailways().getSegmentNb(); i++) {
			assertFalse(map.getRailways().getSegment(i).isElectrified());
		}
		assertNull(host.find("onClickUndo"));
	}

	@Test
	public void demolishingTrackInUseAsksFirstAndSendsTheTrainToTheDepotWhereItIsDeleted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Props store = host.ui().getStore();
		int segments = map.getRailways().getSegmentNb();

		host.tap("onClickBulldozer");
		tapAt(host, 0, 0);
		// The track at (0, 0) carries a train, so the bulldozer asks first. Denying leaves the
		// count unchanged. Accepting removes one segment, takes the train off the map and leaves
		// it as the depot's only item.
		assertTrue(store.getBoolean("showDialogDeleteTrack"));
		host.tap("onDenyDeleteTrack");
		assertEquals(segments, map.getRailways().getSegmentNb());

		tapAt(host, 0, 0);
		host.tap("onAcceptDeleteTrack");
		assertEquals(segments - 1, map.getRailways().getSegmentNb());
		assertEquals(0, map.getTrains().getTrainsNb());
		assertEquals(1, map.getTrains().getTrainDepot().getItemsNb());

		host.tap("onClickCloseView");
		host.tap("onClickTrainDepot");
		assertTrue(store.getBoolean("showTrainDepot"));
		// The depot lists the train as "Train #1". Deleting it empties the depot, and the
		// new-train button is available again.
		assertTrue(host.texts().contains("Train #1"));
		host.tap("onClickDeleteTrainDepotItem");
		assertEquals(0, map.getTrains().getTrainDepot().getItemsNb());
		assertTrue(store.getBoolean("showMainMenu"));
		assertNotNull(host.find("onClickNewTrain"));
	}

	@Test
	public void anAreaOverTrackInUseIsDemolishedOnceConfirmed() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		int segments = map.getRailways().getSegmentNb();

		host.tap("onClickBulldozer");
		host.tap("onSelectBulldozerArea");
		drag(host, -20, -10, 20, 10);
		// The area from (-20, -10) to (20, 10) covers track in use, so the confirmation appears.
		// After it, one segment is gone, the train is in the depot and area mode stays on.
		assertTrue(host.ui().getStore().getBoolean("showDialogDeleteTrackArea"));
		host.tap("onAcceptDeleteTrackArea");

		assertEquals(segments - 1, map.getRailways().getSegmentNb());
		assertEquals(1, map.getTrains().getTrainDepot().getItemsNb());
		assertTrue(host.ui().getStore().getBoolean("modeBulldozerArea"));
	}
}

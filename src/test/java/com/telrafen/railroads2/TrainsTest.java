package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trains on the map screen: buying, editing, running, the depot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TrainsTest {

	/** Taps the company's train (out of fuel on the line) and opens its menu. */
	private static Train openTrain(GameHost host) {
		Train train = MapScreenTest.map(host).getTrains().getTrain(0);
		GameHost.Spot spot = host.at(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
		host.tap(spot.x, spot.y);
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
		host.tap("onToggleTrainMenu");
		return train;
	}

	private static int actions(Train train) {
		int n = 0;
		for (int i = 0; i < train.getSchedule().getWaypointsNb(); i++) {
			n += train.getSchedule().getWaypoint(i).getActionsNb();
		}
		return n;
	}

	@Test
	public void aNewTrainWithCarsOnARouteDeliversCoal() {
		GameHost host = MapScreenTest.play();
		Map map = MapScreenTest.map(host);
		host.tap("onClickNewTracks");
		GameHost.Spot a = host.at(-89.5f, 4.35f, 0), b = host.at(89.5f, 4.35f, 0);
		host.drag(a.x, a.y, b.x, b.y, 10);
		host.tap("onClickCloseView");
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onClickNewTrain");
		GameHost.Spot mine = host.at(-100, 4, 0), town = host.at(100, 4, 0);
		host.tap(mine.x, mine.y);
		host.tap(town.x, town.y);
		host.tap("onClickAcceptRoute");
		assertTrue(host.ui().getStore().getBoolean("showEditCars"));
		for (int i = 0; i < 4; i++) {
			GameHost.Spot car = host.item("coalcar");
			host.tap(car.x, car.y);
		}
		assertTrue(host.texts().contains("21200"));
		host.tap("onClickAcceptCars");

		assertEquals(1, map.getTrains().getTrainsNb());
		assertEquals(5, map.getTrains().getTrain(0).getCarsNb());
		assertEquals(money - 21200, map.getEconomy().getPlayer().getMoney());
		Resource coal = map.getEconomy().getResourceManager().getResource("coal");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		host.play(10);
		assertEquals(4, coal.getDelivered());
	}

	@Test
	public void aCarAddedToATrainIsPaidForWhenAccepted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();
		Train train = openTrain(host);

		host.tap("onClickEditCars");
		GameHost.Spot car = host.item("coalcar");
		host.tap(car.x, car.y);
		assertEquals("2800", host.ui().getStore().getString("trainPrice"));
		host.tap("onClickAcceptCars");

		assertEquals(4, train.getCarsNb());
		assertEquals(money - 2800, map.getEconomy().getPlayer().getMoney());
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
	}

	@Test
	public void anActionAddedToTheScheduleIsKeptWhenTheRouteIsAccepted() {
		GameHost host = MapScreenTest.company();
		Train train = openTrain(host);
		int actions = actions(train);

		host.tap("onClickEditRoute");
		host.tap("onClickShowSchedule");
		host.tap("onClickNewAction");
		host.tap("onChooseAction", "fullunload");
		host.tap("onClickAcceptRoute");

		assertEquals(actions + 1, actions(train));
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
	}

	@Test
	public void aTrainOutOfFuelIsRefuelledCopiedAndDeleted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Props store = host.ui().getStore();
		Train train = openTrain(host);
		assertTrue(store.getBoolean("showFuelWarning"));
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onRefuelTrain");
		assertTrue(train.getFuel() > 0);
		assertTrue(map.getEconomy().getPlayer().getMoney() < money);
		assertFalse(store.getBoolean("showFuelWarning"));

		host.tap("onClickDuplicateTrain");
		assertEquals(2, map.getTrains().getTrainsNb());
		host.tap("onToggleTrainMenu");
		host.tap("onClickDeleteTrain");
		assertEquals(1, map.getTrains().getTrainsNb());
		assertTrue(store.getBoolean("showMainMenu"));
	}

	@Test
	public void aTrainSentToTheDepotIsShownThereAndDeleted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		host.tap("onClickBulldozer");
		GameHost.Spot line = host.at(0, 4.35f, 0);
		host.tap(line.x, line.y);
		host.tap("onAcceptDeleteTrack");
		host.tap("onClickCloseView");

		host.tap("onClickTrainDepot");
		assertTrue(host.ui().getStore().getBoolean("showTrainDepot"));
		assertTrue(host.texts().contains("Train #1"));
		host.tap("onClickDeleteTrainDepotItem");

		assertEquals(0, map.getTrains().getTrainDepot().getItemsNb());
		assertTrue(host.ui().getStore().getBoolean("showMainMenu"));
		assertNotNull(host.find("onClickNewTrain"));
	}
}

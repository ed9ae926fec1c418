/*
 * Exercises a train's panels on the map that MapScreenTest.company() sets up: cars, schedule
 * actions, the router, refuelling, copying and deleting. Each test starts a fresh host and opens
 * the map's first train through openTrain. It then taps UI handlers by name and checks both the UI
 * store and the game model. openTrain has to come first, since the buttons tapped after it belong
 * to the train's menu.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A train on the map screen: its cars, its schedule, fuel, copying and deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TrainsTest {

	/** Taps the company's train (out of fuel on the line) and opens its menu. */
	private static Train openTrain(GameHost host) {
		// The train's centre in world coordinates is turned by host.at into a screen spot in the
		// current view and tapped.
		Train train = MapScreenTest.map(host).getTrains().getTrain(0);
		host.tap(host.at(train.getCenter().x(), train.getCenter().y(), train.getCenter().z()));
		// The test stops here, at the cause, if the tap missed the train.
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
		host.tap("onToggleTrainMenu");
		return train;
	}

	/**
	 * Sums the action counts of every waypoint in the schedule; waypoints holding 1 and 2 actions
	 * give 3, and a schedule with no waypoints gives 0.
	 */
	private static int actions(Train train) {
		int n = 0;
		for (int i = 0; i < train.getSchedule().getWaypointsNb(); i++) {
			n += train.getSchedule().getWaypoint(i).getActionsNb();
		}
		return n;
	}

	@Test
	public void aCarAddedToATrainIsPaidForWhenAccepted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		long money = map.getEconomy().getPlayer().getMoney();
		Train train = openTrain(host);

		host.tap("onClickEditCars");
		host.tap(host.item("coalcar"));
		// The price shown is that of the one added coal car, 2800; the player's money only drops
		// by it on accept.
		assertEquals("2800", host.ui().getStore().getString("trainPrice"));
		host.tap("onClickAcceptCars");

		// One car added makes 4, so the company's train starts with 3.
		assertEquals(4, train.getCarsNb());
		assertEquals(money - 2800, map.getEconomy().getPlayer().getMoney());
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
	}

	@Test
	public void theCarListSettlesBackAfterAShortDragReleasedBelowIt() {
		GameHost host = MapScreenTest.company();
		openTrain(host);
		host.tap("onClickEditCars");
		GameHost.Spot car = host.item("coalcar");

		// A drag of 40 to the right and 70 down ends below the list; four seconds of play let it
		// settle to within a pixel of where the car was.
		host.drag(car.x, car.y, car.x + 40, car.y + 70, 5);
		host.play(4);
		assertEquals(car.x, host.item("coalcar").x, 1);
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

		// Exactly one more action, the full unload chosen above, once the route is accepted.
		assertEquals(actions + 1, actions(train));
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
	}

	@Test
	public void aRouteSwitchedOffInTheRouterLeavesTheScheduleInvalidUntilSwitchedOn() {
		GameHost host = MapScreenTest.company();
		Props store = host.ui().getStore();
		openTrain(host);
		host.tap("onClickEditRoute");
		host.tap("onClickShowRouterConfig");

		// Switching the route off makes the schedule invalid; a second toggle restores it, and
		// only then is the route accepted.
		host.tap("onToggleWaypointRoute");
		assertFalse(store.getBoolean("routeValid"));
		host.tap("onToggleWaypointRoute");
		assertTrue(store.getBoolean("routeValid"));
		host.tap("onClickAcceptRoute");
		assertTrue(store.getBoolean("showTrain"));
	}

	@Test
	public void aTrainOutOfFuelIsRefuelledCopiedAndDeleted() {
		GameHost host = MapScreenTest.company();
		Map map = MapScreenTest.map(host);
		Props store = host.ui().getStore();
		Train train = openTrain(host);
		// The warning shows on opening because the company's train stands out of fuel.
		assertTrue(store.getBoolean("showFuelWarning"));
		long money = map.getEconomy().getPlayer().getMoney();

		host.tap("onRefuelTrain");
		assertTrue(train.getFuel() > 0);
		assertTrue(map.getEconomy().getPlayer().getMoney() < money);
		assertFalse(store.getBoolean("showFuelWarning"));

		host.tap("onClickDuplicateTrain");
		assertEquals(2, map.getTrains().getTrainsNb());
		// The menu is toggled open again after the copy before the delete button is tapped.
		host.tap("onToggleTrainMenu");
		host.tap("onClickDeleteTrain");
		assertEquals(1, map.getTrains().getTrainsNb());
		// Deleting the open train closes its view and brings back the main menu.
		assertTrue(store.getBoolean("showMainMenu"));
	}
}

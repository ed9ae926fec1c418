package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.map.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trains on the map screen: buying, editing, running, the depot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TrainsTest {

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
		for (int i = 0; i < 4; i++) {
			GameHost.Spot car = host.item("coalcar");
			host.tap(car.x, car.y);
		}
		assertEquals("21200", host.ui().getStore().getString("trainPrice"));
		host.tap("onClickAcceptCars");

		assertEquals(1, map.getTrains().getTrainsNb());
		assertEquals(5, map.getTrains().getTrain(0).getCarsNb());
		assertEquals(money - 21200, map.getEconomy().getPlayer().getMoney());
		assertTrue(host.ui().getStore().getBoolean("showTrain"));
		Resource coal = map.getEconomy().getResourceManager().getResource("coal");
		host.tap("onClickCloseView");
		host.tap("onClickGameSpeed");
		for (int i = 0; i < 100 && coal.getDelivered() == 0; i++) {
			host.play(1);
			System.out.println(i + " speed " + map.getTrains().getTrain(0).getSpeedInKm() + " delivered " + coal.getDelivered());
		}
		assertTrue(coal.getDelivered() > 0);
	}
}

package com.telrafen.railroads2;

import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.map.Map;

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
	public void trial() {
		GameHost host = company();
		System.out.println(host.texts());
		System.out.println(host.buttons());
		Map map = map(host);
		host.tap("onClickNewTrain");
		GameHost.Spot s1 = host.at(-100, 4, 0), s2 = host.at(100, 4, 0);
		host.tap(s1.x, s1.y);
		host.tap(s2.x, s2.y);
		System.out.println(host.texts() + " valid " + host.ui().getStore().getBoolean("routeValid"));
		host.tap("onClickAcceptRoute");
		System.out.println(host.texts());
		System.out.println("item " + host.item("coalcar"));
		GameHost.Spot car = host.item("coalcar");
		host.tap(car.x, car.y);
		host.tap(car.x, car.y);
		System.out.println(host.texts());
		host.tap("onClickAcceptCars");
		System.out.println("trains " + map.getTrains().getTrainsNb());
		System.out.println(host.texts());
		host.play(5);
		System.out.println(host.texts());
		host.tap("onClickCloseView");
		host.tap("onOpenGameMenu");
		host.tap("onClickExit");
		host.until(SceneMainMenuLight.class);
		try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(Files.newInputStream(new File(host.activity.getFilesDir(), "FreeCampaign_FirstTrain.sav").toPath()))) {
			z.getNextEntry();
			Files.write(new File("/tmp/fixture-train.json").toPath(), z.readAllBytes());
		} catch (Exception e) { throw new IllegalStateException(e); }
	}
}

package com.telrafen.railroads2;

import static org.junit.Assert.assertTrue;

import com.telrafen.railroads2.gamestate.map.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuildTest {

	static Object get(Object o, String n) throws Exception { for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) { try { java.lang.reflect.Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) {} } return "?"; }

	@Test
	public void layTrack() throws Exception {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		Map map = (Map) host.ui().getStore().getObject("map");
		long t0 = System.nanoTime();
		float g0 = map.getGameDt();
		host.frames(20);
		System.out.println("nano " + (System.nanoTime() - t0) + " gameDt " + map.getGameDt());
		host.tap("onClickNewTracks");
		System.out.println("segments " + map.getRailways().getSegmentNb() + " money " + map.getEconomy().getPlayer().getMoney());
		GameHost.Spot a = host.at(-89.5f, 4.35f, 0), b = host.at(89.5f, 4.35f, 0);
		System.out.println(a + " / " + b);
		for (int i = 0; i < 5; i++) { host.frames(10); System.out.println("again " + host.at(-89.5f, 4.35f, 0)); }
		a = host.at(-89.5f, 4.35f, 0); b = host.at(89.5f, 4.35f, 0);
		com.telrafen.railroads2.mermaid.camera.PerspectiveCamera cam = (com.telrafen.railroads2.mermaid.camera.PerspectiveCamera) host.ui().getStore().getObject("camera");
		com.telrafen.pmermaid.ptypes.Vector pos = new com.telrafen.pmermaid.ptypes.Vector(), dir = new com.telrafen.pmermaid.ptypes.Vector();
		cam.screenToWorld(pos, dir, a.x * 0.75f, a.y * 0.75f);
		System.out.println("ray " + pos.x() + " " + pos.y() + " " + pos.z() + " dir " + dir.x() + " " + dir.y() + " " + dir.z() + " pick " + map.getRailways().pickSwitch(pos, dir, true));
		com.telrafen.pmermaid.ptypes.Vector p2 = new com.telrafen.pmermaid.ptypes.Vector(pos.x() + dir.x() * 100, pos.y() + dir.y() * 100, pos.z() + dir.z() * 100, 1), r = new com.telrafen.pmermaid.ptypes.Vector();
		cam.worldToScreen(r, p2); System.out.println("back " + r.x() + " " + r.y() + " campos " + cam.getPosition().x() + " " + cam.getPosition().y() + " " + cam.getPosition().z());
		cam.worldToScreen(r, new com.telrafen.pmermaid.ptypes.Vector(-89.5f, 4.35f, 0, 1)); System.out.println("sw2 " + r.x() + " " + r.y());
		for (int i = 0; i < map.getRailways().getSwitchNb(); i++) System.out.println("sw " + map.getRailways().getSwitch(i).getPos().x() + " en " + map.getRailways().getSwitch(i).isEnable() + " cc " + map.getRailways().getSwitch(i).canConnect());
		host.touch(android.view.MotionEvent.ACTION_DOWN, a.x, a.y); host.frame();
		for (int i = 1; i <= 10; i++) { host.touch(android.view.MotionEvent.ACTION_MOVE, a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10); host.frame(); }
		Object cbt = get(host.scene(), "controllerBuildTrack");
		System.out.println("dragging " + get(cbt, "dragging") + " sel " + get(cbt, "selectedSwitch") + " dest " + get(cbt, "destSwitch") + " valid " + get(cbt, "valid") + " enabled " + get(cbt, "enabled"));
		com.telrafen.railroads2.gamestate.railways.BuildTrackHelper h = new com.telrafen.railroads2.gamestate.railways.BuildTrackHelper();
		com.telrafen.railroads2.tools.Curve cv = (com.telrafen.railroads2.tools.Curve) get(cbt, "curve");
		System.out.println("len " + cv.getLength() + " money " + h.validateMoney(map) + " bounds " + h.validateBounds(map, cv) + " w " + map.getWidth() + " holes " + h.validateMapHolesCurve(map, cv) + " curv " + h.validateCurvature(cv, 0.3f) + " rail " + h.validateRailwaysIntersection(map.getRailways(), cv) + " build " + h.validateBuildingsAndPowerTowersIntersection(map.getBuildings(), map.getPowerGrid(), cv));
		host.touch(android.view.MotionEvent.ACTION_UP, b.x, b.y); host.frames(2);
		System.out.println("segments " + map.getRailways().getSegmentNb() + " money " + map.getEconomy().getPlayer().getMoney());
		System.out.println(host.texts());
	}
}

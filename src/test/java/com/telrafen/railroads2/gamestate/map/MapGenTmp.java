package com.telrafen.railroads2.gamestate.map;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapGenTmp {
	static String res(String n) throws Exception {
		try (InputStream in = MapGenTmp.class.getResourceAsStream(n)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}
	@Test
	public void gen() throws Exception {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();
		PJson config = new PJson();
		config.fromJson(res("/game/map-config.json"));
		Map map = new Map(null, config, new AudioPool(false), new MusicPool());
		PJson json = new PJson();
		json.fromJson(Files.readString(Path.of("/tmp/mapgen-in.json")));
		map.load(json, true);
		map.buildBuilding("hq1", new Vector(0, 4, 20, 1), 0, null);
		map.buildBuilding("coalstation1", new Vector(-30, 4, 0, 1), 0, null);
		map.buildBuilding("coalstation1", new Vector(30, 4, 0, 1), 0, null);
		BuildingStation a = map.getBuildings().getBuilding(1).getBuildingStation();
		BuildingStation b = map.getBuildings().getBuilding(2).getBuildingStation();
		Switch ae = a.getSegment(0).getEndSwitch();
		Switch bs = b.getSegment(0).getStartSwitch();
		map.getRailways().createTrack(null, map.getPowerGrid(), map.getLandscape().getTerrain(), map.getBiomes(), ae, ae.shouldStartDirect(bs.getPos()), bs, bs.shouldEndDirect(ae.getPos()), -1, false, false);
		map.getTrains().resetEditTrain();
		Train edit = map.getTrains().getEditTrain();
		edit.addCar(map.getEconomy(), map.getTrains(), "coalcar");
		for (BuildingStation s : new BuildingStation[] {a, b}) {
			Waypoint w = edit.getSchedule().insertWaypoint(edit.getSchedule().createUUID(), s.getPosition(), true);
			w.addSegment(s.getSegment(0));
			edit.getSchedule().resolveRoutes(map.getRailways());
		}
		System.out.println("VALID " + edit.getSchedule().isValid());
		map.getTrains().createTrain(map.getEconomy(), map.getTrains());
		PJson out = new PJson();
		map.save(out);
		Files.writeString(Path.of("/tmp/mapgen-out.json"), out.toPrettyJson());
	}
}

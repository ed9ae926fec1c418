package com.telrafen.railroads2.scratch;

import static org.junit.Assert.*;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.*;
import com.telrafen.railroads2.gamestate.buildings.*;
import com.telrafen.railroads2.gamestate.economy.ResourceManager;
import com.telrafen.railroads2.gamestate.game.*;
import com.telrafen.railroads2.gamestate.particles.*;
import com.telrafen.railroads2.gamestate.trains.TemplateCar;
import com.telrafen.railroads2.mermaid.animation.*;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersection.OOB;
import com.telrafen.railroads2.mermaid.meshutils.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentScratchTest {
	void mesh(String p, int size) {
		FileMesh fm = new FileMesh(); fm.load(p);
		assertEquals(p, size, fm.getVertexSize());
		assertTrue(p, fm.getVerticesNb() > 0);
	}
	void anim(String p, int size) {
		AnimationSet a = new AnimationSet(); a.load(p + ".an"); assertTrue(p, a.getFps() > 0 && a.getFramesNb() > 0);
		Armature ar = new Armature(); ar.load(p + ".ar");
		mesh(p + ".mbl_body.me", size);
		assertNotNull(PResourceManager.getResource(p + ".mbl"));
	}
	void tex(String p) { assertNotNull(p, PResourceManager.getResourceIndex(p)); }
	void mat(String p, boolean emit) { tex(p + "_albedo.jpg"); tex(p + "_material.jpg"); tex(p + "_ao.jpg"); if (emit) tex(p + "_emit.jpg"); }

	@Test
	public void content() throws Exception {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();
		PJson config = new PJson();
		config.fromJson(PResourceManager.getResource("game/config.json").readString());
		ResourceManager rm = new ResourceManager(config);
		System.out.println("resources " + rm.getResourceNb());
		PJsonArray a = config.getArray("industries");
		for (int i = 0; i < a.size(); i++) {
			TemplateIndustry t = new TemplateIndustry(a.getObject(i));

			anim("buildings/" + t.getType(), 10); mat("buildings/" + t.getType(), true);
			new BVSphere().load("buildings/" + t.getType() + ".bv");
		}
		a = config.getArray("cars");
		for (int i = 0; i < a.size(); i++) {
			TemplateCar c = new TemplateCar(); c.loadConfig(a.getObject(i));
			String p = "trains/" + c.getType();
			if (c.isEngine()) { anim(p, 10); if (c.hasTender()) { mesh(p + "/tender.me", 10); mat(p + "/tender", false); } }
			else { assertNotNull(c.getType(), rm.getResource(c.getResource())); mesh(p + ".me", 10); mesh(p + "_full.me", 10); }
			mat(p, false);
			new BVSphere().load(p + ".bv");
		}
		mesh("trains/base.me", 10);
		a = config.getArray("stations");
		for (int i = 0; i < a.size(); i++) {
			TemplateStation s = new TemplateStation(null); s.loadConfig(a.getObject(i));
			mesh("buildings/" + s.getType() + ".me", 10); mat("buildings/" + s.getType(), true);
			new BVSphere().load("buildings/" + s.getType() + ".bv"); new OOB().load("buildings/" + s.getType() + ".oob");
			if (s.getWarehouseStock() != null) assertNotNull(rm.getResource(s.getWarehouseStock()));
		}
		for (String t : new String[] {"house1","house2","house3","small1","small2","medium1","medium2","medium3","high1","high2","hq1","hq2","hq3","hq4","house1_sand"}) { mesh("buildings/" + t + ".me", 10); mat("buildings/" + t, true); }
		new TemplateCity(); anim("buildings/city_animation1", 10); anim("buildings/city_animation2", 10);
		ParticleManager pm = new ParticleManager(null, config);
		for (String n : new String[] {"engine1","engine2","engine3","chimney1","chimney2","chimney3","chimney4"}) pm.makeEmitterContinuous(n, 1);
		Research r = new Research(null);
		for (String n : new String[] {"trainlength","lowinterest","subsidies","innovationfunding","landgrant","coalstation2","coalstation3","coalstation4","coalingtower2","fueldepot2","fueldepot3","warehouse3","substation2","substation3","substation4","balancer3","balancer4","steel_bridge","14xx","g6","eshunter"}) assertNotNull(n, r.getResearchBlock(n));
		for (String n : new String[] {"hq2","hq3","hq4"}) assertNotNull(r.getResearchByName("hq").getBlockByName(n));
		a = config.getArray("bridges");
		for (int i = 0; i < a.size(); i++) assertNotNull(r.getResearchBlock(a.getObject(i).getString("type")));
		new com.telrafen.railroads2.gamestate.game.generator.GeneratorSandboxFeatures().load();
		MemoryMesh mm = new MemoryMesh(); mm.load("features/river1/contour.me"); assertEquals(2, mm.getTrisNb());
		for (String f : new String[] {"river1", "lake1"}) { mesh("features/" + f + "/mesh.me", 8); mesh("features/" + f + "/mask.me", 3); mesh("features/" + f + "/water.me", 5); }
		mesh("features/river1/caps.me", 5);
		for (String g : "grass grass6 canyon1 canyon2 sand5 sand3 sandLayer savana2 savana1 dirt2 grass8 dirt7 rocklayer3".split(" ")) { tex("grounds/" + g + ".jpg"); tex("grounds/map" + g + ".jpg"); }
		for (String s : new String[] {"FreeCampaign/FirstTrain","FreeCampaign/DieselIntro","FreeCampaign/ElectricIntro","FreeCampaign/Signals","FreeCampaign/Economy","Railropedia/Signals","Railropedia/Stations","Railropedia/Electricity"}) {
			PJson j = new PJson(); j.fromJson(PResourceManager.getResource("scenarios/" + s + ".json").readAsString());
			assertNotNull(s, j.getObject("economy"));
		}
	}
}

/*
 * Starts each viewer app by name through PlayGame.viewer and waits for its scene before tapping
 * its controls. The scene's private fields are read through GameHost.field to see the effect of
 * each tap. The test of the particles viewer drives game time in small steps until its emitter's
 * sparks appear. Three of the tests finish with a drag on the 3D area that must move the camera;
 * each test ends with host.stop().
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.particles.Emitter;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.uiengine.core.Props;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The viewer apps, run by the example's viewer start (PlayGame's game.viewer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ViewerTest {

	/**
	 * Builds a host for the named viewer and blocks until the given scene class is running.
	 */
	private static GameHost viewer(String name, Class<? extends Scene> scene) {
		return new GameHost(PlayGame.viewer(name)).until(scene);
	}

	/** A drag on the 3D area, with no map under it, moves the viewer's camera. */
	private static void dragMovesTheCamera(GameHost host) {
		ControllerCamera camera = (ControllerCamera) GameHost.field(host.scene(), "controllerCamera");
		// The look-at point is copied so the comparison is against its value before the drag, even
		// if getLookTo hands back the same object.
		Vector lookTo = new Vector(camera.getLookTo());
		host.drag(700, 400, 900, 450, 5);
		// The drag must shift the look-at point by more than 1.
		assertTrue(Vector.distance(lookTo, camera.getLookTo()) > 1);
	}

	@Test
	public void theUIViewersButtonsMoveThePanelNumberUpAndDown() {
		GameHost host = viewer("ui", SceneUIViewer.class);
		host.tap("onClickNextTrain");
		host.tap("onClickNextTrain");
		host.tap("onClickPreviousTrain");
		// Two steps up and one down leave the panel number one above its start, and it must read
		// 1.
		assertEquals(1, host.ui().getStore().getFloat("missionPanelNum"), 0);
		host.stop();
	}

	@Test
	public void theBuildingViewerLoadsTheWaterStationAndReloadsIt() {
		GameHost host = viewer("building", SceneBuildingViewer.class);
		// The old mesh reference is kept so assertNotSame can show that reload built a new object.
		Object mesh = GameHost.field(host.scene(), "arrayMeshBuildingBlocks");
		host.tap("onReload");
		assertNotSame(mesh, GameHost.field(host.scene(), "arrayMeshBuildingBlocks"));
		dragMovesTheCamera(host);
		host.stop();
	}

	@Test
	public void theCarViewerReloadsItsEngineAndTogglesFull() {
		GameHost host = viewer("car", SceneCarViewer.class);
		Object mesh = GameHost.field(host.scene(), "arrayMesh");
		host.tap("onReload");
		assertNotSame(mesh, GameHost.field(host.scene(), "arrayMesh"));
		host.tap("onToggleFull");
		// The full flag is a Boolean field; one toggle leaves it false.
		assertFalse((Boolean) GameHost.field(host.scene(), "full"));
		dragMovesTheCamera(host);
		host.stop();
	}

	@Test
	public void theParticlesViewersSlidersChangeTheSparksAndItsParticlesCome() {
		GameHost host = viewer("particles", SceneParticlesViewer.class);
		Props store = host.ui().getStore();
		Emitter emitter = (Emitter) GameHost.field(host.scene(), "emitter");
		GameHost.Spot knob = host.find("slider", "dispersion");
		// The dispersion knob is dragged 50 pixels to the right.
		host.drag(knob.x, knob.y, knob.x + 50, knob.y, 5);
		assertTrue(store.getFloat("dispersion") > 0.1f);
		// The store's value and the emitter's must agree exactly, so the slider writes straight
		// through to the emitter.
		assertEquals(store.getFloat("dispersion"), emitter.getDispersion(), 0);

		// the sparks come in a burst after a second of game time
		for (int i = 0; i < 100 && store.getString("particlesNb").equals("Particles Nb: 0"); i++) {
			host.play(0.09f);
		}
		// The on-screen label must carry the emitter's own particle count.
		assertTrue(host.texts().contains("Particles Nb: " + emitter.getParticleNb()));
		assertTrue(emitter.getParticleNb() > 0);
		dragMovesTheCamera(host);
		host.stop();
	}
}

/*
 * Checks box-against-box and sphere-against-box intersection using a station box loaded from the
 * package file. The station is turned 90° about y and moved to (100, 50), and small car boxes are
 * placed unturned near it. Because of the turn, the station's track length lies along world z and
 * its sides along world x.
 */
package com.telrafen.railroads2.mermaid.intersection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A station's box read from the package, turned and moved as BuildingStation does. */
@RunWith(RobolectricTestRunner.class)
public class OOBTest {

	/**
	 * Combines a turn of angle degrees about the y axis with a move to (x, 0, z).
	 */
	private static Matrix place(float angle, float x, float z) {
		Matrix t = new Matrix();
		t.setTranslate(x, 0, z);
		Matrix r = new Matrix();
		r.setRotate(angle, 0, 1, 0);
		Matrix m = new Matrix();
		m.multiplyMM(t, r);
		return m;
	}

	/**
	 * A car box with extents set directly and no turn, placed at (x, 0, z).
	 */
	private static OOB car(float x, float z) {
		OOB car = new OOB();
		car.set(0, 1, 0, 1, 1, 3);
		car.setModel(place(0, x, z), false);
		return car;
	}

	@Test
	public void loadedBoxTurnedAQuarterIntersectsAlongItsLengthOnly() {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getPath(), null);

		// the station's tracks run 11 each way along its x, its sides 6 along z
		OOB station = new OOB();
		station.load("buildings/coalstation1.oob");
		station.setModel(place(90, 100, 50), true);

		// The car at z 60 is 10 along the turned track length, inside 11, so it hits. At z 65 it
		// is 15 away and misses. At x 110 it is 10 across, beyond the side's 6, and misses.
		assertTrue(OOBIntersection.oob(station, car(100, 60)));
		// The test holds with the arguments in either order.
		assertTrue(OOBIntersection.oob(car(100, 60), station));
		assertFalse(OOBIntersection.oob(station, car(100, 65)));
		assertFalse(OOBIntersection.oob(station, car(110, 50)));

		Vector computed = new Vector();
		// A 0.1 sphere 10.5 along the track hits. The same sphere 10.5 across the sides misses.
		// The computed vector is reused as the output of both calls.
		assertTrue(OOBIntersection.sphere(station, new Vector(100, 1, 60.5f, 1), 0.1f, computed));
		assertFalse(OOBIntersection.sphere(station, new Vector(110.5f, 1, 50, 1), 0.1f, computed));
	}
}

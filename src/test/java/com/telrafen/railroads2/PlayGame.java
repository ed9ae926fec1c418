package com.telrafen.railroads2;

import android.view.MotionEvent;

import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric (GameHost), runs a number of frames, replays the touches
 * given and prints the game's log; at the end it prints the scene, where its camera looks at, the
 * buttons on screen (and the sliders' knobs) and the values in the scene's store.
 * Not a test: surefire's default includes skip the name. Run it with
 *   mvn -q test -Dtest=PlayGame -Dgame.frames=300 -Dgame.touches=src/test/touches/mainmenu.txt
 * game.touches is a file, or its lines separated by ';'. A line is "<frame> tap <x> <y>" or
 * "<frame> drag <x1> <y1> <x2> <y2> [<frames>]", in pixels of the 1280x720 screen; '#' starts a
 * comment. game.frameMillis (default 16) is the pause after each frame.
 * game.viewer runs a viewer app instead of the game: building, car, particles, ui, or
 * preview:<campaign>/<mission>[/resume]. game.files is a folder that keeps the app's files
 * between runs, as a device does: its files are copied in before the start and back at the end
 * (so a preview can resume the save a game run wrote).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayGame {

	@Test
	public void play() throws Exception {
		// Sends Robolectric's log to standard output; without it the game's log lines are not
		// printed.
		ShadowLog.stream = System.out;
		int frames = Integer.getInteger("game.frames", 300);
		long frameMillis = Long.getLong("game.frameMillis", 16);
		Map<Integer, List<float[]>> touches = touches(System.getProperty("game.touches", ""));

		File files = RuntimeEnvironment.getApplication().getFilesDir();
		String kept = System.getProperty("game.files", "");
		// The kept files are copied in before GameHost is built, so the app finds them when it
		// starts, as a device would.
		if (!kept.isEmpty()) {
			copy(new File(kept), files);
		}
		// The finally copies the files back even when a frame throws, so a failed run still keeps
		// its save.
		try {
			GameHost host = new GameHost(viewer(System.getProperty("game.viewer", "")));
			for (int f = 0; f < frames; f++) {
				// A frame's touches go to the host before that frame runs, in the order the spec
				// added them.
				for (float[] t : touches.getOrDefault(f, List.of())) {
					host.touch((int) t[0], t[1], t[2]);
				}
				host.frame();
				if (frameMillis > 0) {
					Thread.sleep(frameMillis);
				}
			}
			System.out.println("PLAY " + frames + " frames, scene " + host.scene().getClass().getSimpleName());
			try {
				System.out.println("PLAY camera looks at " + ((ControllerCamera) GameHost.field(host.scene(), "controllerCamera")).getLookTo());
			} catch (IllegalArgumentException e) {
				// a scene with no 3D camera
			}
			for (GameHost.Spot spot : host.buttons()) {
				System.out.println("PLAY button " + spot);
			}
			for (String value : host.store()) {
				System.out.println("PLAY store " + value);
			}
			host.stop();
		} finally {
			if (!kept.isEmpty()) {
				copy(files, new File(kept));
			}
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] list = from.listFiles();
		// listFiles gives null when the kept folder does not exist yet; nothing is copied then.
		// Only plain files are copied, and subfolders are skipped.
		for (File f : list == null ? new File[0] : list) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** The viewer app a name asks for, or null for the game. */
	static Function<InputManager, App> viewer(String name) {
		// Splits on ':' and '/', so "preview:FreeCampaign/Economy/resume" gives {preview,
		// FreeCampaign, Economy, resume}. An empty name gives {""}, which means the game.
		String[] p = name.split("[:/]");
		switch (p[0]) {
			case "":
				return null;
			case "ui":
				return AppUIViewer::new;
			case "building":
				return inputs -> new AppViewer(inputs, new SceneBuildingViewer());
			case "car":
				return inputs -> new AppViewer(inputs, new SceneCarViewer());
			case "particles":
				return inputs -> new AppViewer(inputs, new SceneParticlesViewer());
			case "preview":
				return inputs -> new AppViewer(inputs, new ScenePreview(p[1], p[2], p.length > 3 && p[3].equals("resume")));
			default:
				throw new IllegalArgumentException("no viewer " + name);
		}
	}

	/** The MotionEvents {action, x, y} to hand over before each frame. */
	private static Map<Integer, List<float[]>> touches(String spec) throws Exception {
		// An empty spec names no regular file, so it is read as text and gives no touches.
		String text = Files.isRegularFile(Path.of(spec)) ? Files.readString(Path.of(spec)) : spec.replace(';', '\n');
		Map<Integer, List<float[]>> touches = new HashMap<>();
		for (String line : text.split("\n")) {
			// A comment is stripped first. Blank lines and lines of under four words are skipped.
			String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
			if (t.length < 4) {
				continue;
			}
			int f = Integer.parseInt(t[0]);
			float x = Float.parseFloat(t[2]), y = Float.parseFloat(t[3]);
			if (t[1].equals("tap")) {
				add(touches, f, MotionEvent.ACTION_DOWN, x, y);
				// A tap is a down on frame f and an up on frame f + 1.
				add(touches, f + 1, MotionEvent.ACTION_UP, x, y);
			} else if (t[1].equals("drag")) {
				float x2 = Float.parseFloat(t[4]), y2 = Float.parseFloat(t[5]);
				int steps = t.length > 6 ? Integer.parseInt(t[6]) : 10;
				add(touches, f, MotionEvent.ACTION_DOWN, x, y);
				for (int i = 1; i <= steps; i++) {
					// With x from 100 to 200 and 10 steps, the moves land on frames f + 1 to f +
					// 10 at 110, 120 … 200. The up follows on f + 11.
					add(touches, f + i, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / steps, y + (y2 - y) * i / steps);
				}
				add(touches, f + steps + 1, MotionEvent.ACTION_UP, x2, y2);
			} else {
				throw new IllegalArgumentException("not a touch: " + line);
			}
		}
		return touches;
	}

	private static void add(Map<Integer, List<float[]>> touches, int frame, int action, float x, float y) {
		// The action is held as a float beside x and y and cast back to int when handed over.
		touches.computeIfAbsent(frame, k -> new ArrayList<>()).add(new float[] { action, x, y });
	}
}

package com.telrafen.railroads2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.android.MermaidGLRenderer;
import com.telrafen.pmermaid.android.MermaidGLSurfaceView;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.ui.widgets.Slider;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Prop;
import com.telrafen.railroads2.uiengine.widgets.Button;
import com.telrafen.railroads2.uiengine.widgets.Label;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program's host under Robolectric, which does what Android and the GL thread do and no
 * more: it starts MermaidGLActivity, gives it window focus, calls the renderer's
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame (running the main looper after each frame)
 * and hands touches to the surface view as MotionEvents. Buttons and texts are found by their
 * place on screen, read from the laid-out UI tree of the running scene.
 */
public class GameHost {

	/** A button drawn in the last frame: its event, value and centre in view pixels. */
	public static class Spot {
		public final String event, value;
		public final float x, y;

		Spot(String event, String value, float x, float y) {
			this.event = event;
			this.value = value;
			this.x = x;
			this.y = y;
		}

		public String toString() {
			return event + (value.isEmpty() ? "" : "(" + value + ")") + " at " + Math.round(x) + " " + Math.round(y);
		}
	}

	public final MermaidGLActivity activity;
	private final ActivityController<MermaidGLActivity> controller;
	private final MermaidGLSurfaceView view;
	private final MermaidGLRenderer renderer;
	private final float scaling;
	/** A viewer app, run in place of the renderer's app, or null. */
	private App viewer;

	public GameHost() {
		this(null);
	}

	/**
	 * With a viewer: the activity sets the engine up, then the host does for the viewer app what
	 * the renderer does for the game's app (start it, then run it each frame at the surface size).
	 */
	public GameHost(Function<InputManager, App> viewer) {
		// Robolectric's MediaPlayer plays only the data sources it has media info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup() takes the activity through create, start and resume; window focus is then given
		// as a real window gets it.
		controller = Robolectric.buildActivity(MermaidGLActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		// Runs what the start posted to the main looper before the view tree is read.
		idle();
		// The surface view is the first child of the content view; its renderer is read from a
		// private field.
		view = (MermaidGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = (MermaidGLRenderer) field(view, "mRenderer");
		// the surface has the size the view fixed, the display size times the scaling
		scaling = ConfigManager.getScaling();
		if (viewer == null) {
			surface();
		} else {
			Time.init();
			this.viewer = viewer.apply(activity.getInputManager());
			this.viewer.start(activity, activity.getInputManager());
		}
	}

	private void surface() {
		renderer.onSurfaceCreated(null, null);
		// The surface size is the display size times the scaling, rounded: 1280 x 720 at scaling
		// 1.5 gives 1920 x 1080.
		renderer.onSurfaceChanged(null, Math.round(SystemInfo.getDisplayWidth() * scaling), Math.round(SystemInfo.getDisplayHeight() * scaling));
	}

	public void frame() {
		if (viewer == null) {
			renderer.onDrawFrame(null);
		} else {
			viewer.run(Math.round(SystemInfo.getDisplayWidth() * scaling), Math.round(SystemInfo.getDisplayHeight() * scaling));
			updated();
		}
		// Main-looper work posted during the frame runs before the next touch or read.
		idle();
	}

	/**
	 * The viewer's game loop updates the scene on its own thread, while the next frame renders:
	 * waits until it has updated and drawn, so that the host reads a still UI and hands touches
	 * over between two updates.
	 */
	private void updated() {
		Semaphore drawn = (Semaphore) field(field(viewer, "gameLoop"), "canSynchronize");
		// 10^10 ns: a stuck updater fails the test after 10 s instead of hanging it.
		long end = System.nanoTime() + 10000000000L;
		while (drawn.availablePermits() == 0) {
			if (System.nanoTime() > end) {
				throw new AssertionError("the viewer's updater thread stopped");
			}
			Thread.yield();
		}
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs frames until the game loop runs a scene of the given class, then two more so it is laid out. */
	public GameHost until(Class<? extends Scene> sceneClass) {
		// At most 100 frames, then a failure naming the scene that was reached.
		for (int i = 0; i < 100 && !sceneClass.isInstance(scene()); i++) {
			frame();
		}
		if (!sceneClass.isInstance(scene())) {
			throw new AssertionError("no " + sceneClass.getSimpleName() + ", the scene is " + scene());
		}
		frames(2);
		return this;
	}

	/**
	 * Frames as a slow device draws them, each 90 ms after the last (the most the game loop
	 * simulates in one frame), for this much game time.
	 */
	public void play(float seconds) {
		// play(1) runs 12 frames, 1.08 s of game time: t counts up by 0.09 until it reaches the
		// given seconds.
		for (float t = 0; t < seconds; t += 0.09f) {
			// Moving the clock's last time back 90 ms (in ns) makes the next frame see that much
			// time passed.
			Time.lastTime -= 90000000L;
			frame();
		}
	}

	/** The activity goes to the background. */
	public void pause() {
		controller.pause();
		idle();
	}

	/** Back from the background: the EGL context was not kept, so the GL thread makes the surface anew. */
	public void resume() {
		controller.resume();
		idle();
		// The surface is created and changed again, as the GL thread does for a new context.
		surface();
	}

	public void stop() {
		controller.pause().stop().destroy();
		idle();
		// the surface view stops the renderer's app on pause; the host stops the viewer it runs
		if (viewer != null) {
			viewer.stop();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public Scene scene() {
		return (Scene) field(field(viewer == null ? renderer.getApp() : viewer, "gameLoop"), "scene");
	}

	public UI ui() {
		return (UI) field(scene(), "ui");
	}

	// touches, in view pixels

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One pointer at (x, y), meta state 0; the event is recycled once the view has handled it,
		// so the view must not keep it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The press gets a frame of its own before the release; the two frames after let the
		// result be drawn and laid out.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A finger moving over the screen in this many frames, each 16 ms after the last, as a device draws them. */
	public void drag(float x1, float y1, float x2, float y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= steps; i++) {
			// Step i of n puts the finger i/n of the way: from 0 to 100 in 10 steps it moves to
			// 10, 20, ... 100, so the last move is the release point.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			// 16 ms in ns, so each move is one frame apart in game time.
			Time.lastTime -= 16000000L;
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	/** Two fingers around (x, y), moving from this distance apart to that one: a pinch. */
	public void pinch(float x, float y, float from, float to, int steps) {
		touch2(MotionEvent.ACTION_DOWN, 1, x, y, from / 2);
		// The second finger (pointer index 1) goes down; the event carries both pointers.
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from / 2);
		frame();
		for (int i = 1; i <= steps; i++) {
			touch2(MotionEvent.ACTION_MOVE, 2, x, y, (from + (to - from) * i / steps) / 2);
			frame();
		}
		touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to / 2);
		touch2(MotionEvent.ACTION_UP, 1, x, y, to / 2);
		frames(2);
	}

	void touch2(int action, int pointers, float x, float y, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 is left of the centre and pointer 1 right, 2 * half apart: a distance of
			// 100 around x 640 puts them at 590 and 690.
			coords[i].x = i == 0 ? x - half : x + half;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the centre of the button on screen that sends this event (with this value, if given). */
	public void tap(String event, String... value) {
		Spot spot = find(event, value);
		if (spot == null) {
			throw new AssertionError("no button " + event + " on screen: " + buttons());
		}
		tap(spot);
	}

	/** Taps a spot: a list item, or a point of the map (at). */
	public void tap(Spot spot) {
		tap(spot.x, spot.y);
	}

	public Spot find(String event, String... value) {
		for (Spot spot : buttons()) {
			// With no value the first button with this event matches; only the first value given
			// is compared.
			if (spot.event.equals(event) && (value.length == 0 || spot.value.equals(value[0]))) {
				return spot;
			}
		}
		return null;
	}

	// what is on screen: components drawn in the last frame whose centre lies on the screen

	public List<Spot> buttons() {
		List<Spot> spots = new ArrayList<>();
		for (Component c : onScreen(Button.class)) {
			// Centres are in view pixels: the UI lays out in surface pixels, divided here by the
			// scaling.
			spots.add(new Spot(c.getString("onClick"), c.getString("onClickValue"), centreX(c), centreY(c)));
		}
		// a slider's knob lies along the track where the store value it sets puts it
		for (Component c : onScreen(Slider.class)) {
			String value = c.getString("value");
			// Knob centre = left + height/2 + v * (width - height), in surface pixels: width 300,
			// height 40 and v 0.5 give left + 150, the middle; v 0 and 1 give the two ends, inset
			// by half a height.
			float x = c.getRefPos().x() + c.getHeight() / 2 + ui().getStore().getFloat(value) * (c.getWidth() - c.getHeight());
			spots.add(new Spot("slider", value, x / scaling, centreY(c)));
		}
		return spots;
	}

	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (Component c : onScreen(Label.class)) {
			texts.add(c.getString("text"));
		}
		return texts;
	}

	/** The scene's store: each value as "name = value", sorted by name. */
	@SuppressWarnings("unchecked")
	public List<String> store() {
		List<String> values = new ArrayList<>();
		for (Map.Entry<String, Prop> e : ((Map<String, Prop>) field(field(ui().getStore(), "props"), "map")).entrySet()) {
			Prop p = e.getValue();
			// A prop without a string shows "true" when its boolean is set, otherwise its float.
			values.add(e.getKey() + " = " + (p.getString() != null ? p.getString() : p.getBoolean() ? "true" : String.valueOf(p.getFloat())));
		}
		Collections.sort(values);
		return values;
	}

	/** The list item (a component with this id) drawn on screen, or null. */
	public Spot item(String id) {
		for (Component c : onScreen(Component.class)) {
			if (id.equals(c.getString("id"))) {
				return new Spot("", id, centreX(c), centreY(c));
			}
		}
		return null;
	}

	/** Where a point of the map is on screen, in view pixels. */
	public Spot at(float x, float y, float z) {
		Vector screen = new Vector();
		((PerspectiveCamera) ui().getStore().getObject("camera")).worldToScreen(screen, new Vector(x, y, z, 1));
		return new Spot("", "", screen.x() / scaling, screen.y() / scaling);
	}

	private List<Component> onScreen(Class<? extends Component> type) {
		// Every lookup runs one frame, so it also advances the game.
		Component root = (Component) field(ui(), "root");
		List<Component> all = new ArrayList<>();
		collect(root, type, all);
		// the components record their place when they are drawn
		frame();
		List<Component> shown = new ArrayList<>();
		for (Component c : all) {
			float x = centreX(c), y = centreY(c);
			// Only components drawn in the same frame as the root count, and only with their
			// centre inside the display, in view pixels.
			if (c.getDrawnFrameKey() == root.getDrawnFrameKey() && x >= 0 && y >= 0
					&& x <= SystemInfo.getDisplayWidth() && y <= SystemInfo.getDisplayHeight()) {
				shown.add(c);
			}
		}
		return shown;
	}

	private static void collect(Component c, Class<? extends Component> type, List<Component> all) {
		if (type.isInstance(c)) {
			// Tracking is switched on before the frame, so that frame records the component's
			// place.
			c.setRefTracking();
			all.add(c);
		}
		for (int i = 0; i < c.getChildrenNb(); i++) {
			collect(c.getChildByNum(i), type, all);
		}
	}

	private float centreX(Component c) {
		return (c.getRefPos().x() + c.getWidth() / 2) / scaling;
	}

	private float centreY(Component c) {
		return (c.getRefPos().y() + c.getHeight() / 2) / scaling;
	}

	static Object field(Object o, String name) {
		// getDeclaredField sees only a class's own fields, so the search climbs the superclasses.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(o.getClass() + " has no field " + name);
	}
}

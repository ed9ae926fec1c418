package com.telrafen.railroads2.uiengine;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.audio.MusicSource;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.RenderUI;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/**
 * Root of the UI engine: holds the store that layouts read, the component tree, the drawing back
 * end, the UI sounds, and routes pointer input to the components and their events to the scene.
 */
public class UI implements PointerEventHandler {

	/**
	 * init loads each of these names as an audio source, and playSound plays it by the same name.
	 */
	private static final String[] sounds = { "click", "click2", "click3", "swipe", "swipe2", "wow", "open", "cash", "pop", "select", "delete", "unbuild", "error", "addcar" };

	private boolean useAudio;
	private AudioPool audioPool;
	private MusicPool musicPool;
	private MapObject audioSources = new MapObject();
	private MapObject musicSources = new MapObject();

	private RenderUI renderUI = new RenderUI();
	private Props store = new Props();
	private BuilderComponent root;
	private Matrix model = new Matrix();

	private ArrayObject computers = new ArrayObject();
	private ArrayObject droppables = new ArrayObject();
	private MapObject componentsByRef = new MapObject();

	private UIEventHandler eventHandler;
	private InputManager inputManager;
	private UIPointerHandler pointerHandler;

	private float width, height;
	private int frameKey;

	/**
	 * Sounds are only loaded when useAudio is set; the music pool, when given, plays "win".
	 */
	public UI(boolean useAudio, MusicPool musicPool) {
		this.useAudio = useAudio;
		this.musicPool = musicPool;
		audioPool = new AudioPool(useAudio);
	}

	public void init() {
		if (useAudio) {
			for (int i=0 ; i<sounds.length ; i++) {
				audioSources.put(sounds[i], audioPool.createAudioSource(sounds[i], false));
			}
			if (musicPool != null) {
				musicSources.put("win", musicPool.createMusicSource("win", false));
			}
		}

		renderUI.createResources();

		// The rdp unit is scaled by the device class: 0.5 on phones, 0.8 on tablets.
		if (ConfigManager.getScreenMode() == ConfigManager.CONFIG_SCREEN_PHONE) {
			store.setFloat("scale", 0.5f);
		} else {
			store.setFloat("scale", 0.8f);
		}
	}

	public Props getStore() {
		return store;
	}

	public void setRootComponent(BuilderComponent root) {
		this.root = root;
	}

	public void loadAtlas(String name) {
		renderUI.loadAtlas(name);
	}

	public void loadFont(String name, String fnt) {
		renderUI.loadFont(name, fnt);
	}

	public void loadTexture(String name) {
		renderUI.loadTexture(name);
	}

	public void registerComputer(UIComputer computer) {
		computers.add(computer);
	}

	public void registerDroppable(UIDroppable droppable) {
		droppables.add(droppable);
	}

	public void registerUIEventHandler(UIEventHandler handler) {
		eventHandler = handler;
	}

	/**
	 * Events without a command are dropped.
	 */
	public void sendEvent(Component component, String command, String value) {
		if (eventHandler != null && command != null) {
			eventHandler.processUIEvent(component, command, value);
		}
	}

	/**
	 * Registered first, so the components get the pointer before any handler the scene adds.
	 */
	public void initInputManager(InputManager inputManager) {
		this.inputManager = inputManager;
		inputManager.registerPointerEventHandler(this);
	}

	@Override
	public boolean pointerDown(float x, float y) {
		// The handler holding the pointer is passed so it is not offered the press again.
		pointerHandler = root.pointerDown(this, frameKey, x, y, pointerHandler);
		return pointerHandler != null;
	}

	/**
	 * A handler that declines the move gives the pointer back, and the input manager offers it
	 * again from the last position.
	 */
	@Override
	public void pointerMove(float downX, float downY, float x, float y) {
		if (pointerHandler != null && !pointerHandler.pointerMove(this, downX, downY, x, y)) {
			inputManager.releasePointerEventHandler();
		}
	}

	@Override
	public void pointerUp(float downX, float downY, float x, float y) {
		if (pointerHandler != null) {
			pointerHandler.pointerUp(this, downX, downY, x, y);
			// Cleared so the next press starts with no handler holding the pointer.
			pointerHandler = null;
		}
	}

	/**
	 * Runs every computer twice with half the elapsed time.
	 */
	public void compute(float dt) {
		// The total time stepped per call is still dt. For example, dt 0.032 gives each computer
		// two steps of 0.016.
		for (int pass=0 ; pass<2 ; pass++) {
			for (int i=0 ; i<computers.size() ; i++) {
				((UIComputer) computers.get(i)).compute(frameKey, dt / 2);
			}
		}
	}

	/**
	 * Starts a new frame key, lays the tree out for the given size, then records its quads.
	 */
	public void draw(float width, float height) {
		// Incremented before compose and draw. tryDrop and drop then check isActive against the
		// key of the latest draw.
		frameKey++;
		// Stored before composing because components such as PopUp read getWidth and getHeight
		// during compose.
		this.width = width;
		this.height = height;

		if (root != null) {
			// The root has the screen size while its children compose.
			root.setWidth(width);
			root.setHeight(height);
			root.compose(renderUI, store, width, height);

			// Layout comes first, so drawing uses this frame's sizes.
			renderUI.initDraw(width, height);
			root.draw(renderUI, store, model, 1.0f, frameKey);
		}
	}

	public void synchronize() {
		renderUI.synchronize();
	}

	public void render(RenderAPI renderAPI, float width, float height) {
		renderUI.render(renderAPI, width, height);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Resolution dp: scaled by the store's "scale" and the resource dpi, floored to whole pixels.
	 */
	public float rdpToPx(int rdp) {
		// Relies on init having set "scale". With scale 0.5, 48 rdp and 320 dpi: 0.5 * 48 * 320 /
		// 96 = 80 px.
		return (int) PMath.floor(store.getFloat("scale") * rdp * ConfigManager.getResourceDpi() / 96f);
	}

	public float dpToPx(int dp) {
		// The same as rdpToPx without the scale. For example, 10 dp at 240 dpi gives 25 px.
		return (int) PMath.floor(dp * ConfigManager.getResourceDpi() / 96f);
	}

	/**
	 * A referenced component records its screen position each time it is drawn.
	 */
	public void setComponentByRef(String ref, Component component) {
		componentsByRef.put(ref, component);
		component.setRefTracking();
	}

	public Component getComponentsByRef(String ref) {
		return (Component) componentsByRef.get(ref);
	}

	public void tryDrop(float x, float y, float width, float height) {
		for (int i=0 ; i<droppables.size() ; i++) {
			UIDroppable droppable = (UIDroppable) droppables.get(i);
			// Only droppables active for the current frame key take part.
			if (droppable.isActive(frameKey)) {
				droppable.tryDrop(store, x, y, width, height);
			}
		}
	}

	public void drop(String command, float x, float y, float width, float height) {
		for (int i=0 ; i<droppables.size() ; i++) {
			UIDroppable droppable = (UIDroppable) droppables.get(i);
			if (droppable.isActive(frameKey)) {
				droppable.drop(this, store, command, x, y, width, height);
			}
		}
	}

	/**
	 * Names that are not UI sounds are played on the music pool, which takes over the player.
	 */
	public void playSound(String name) {
		// A null or empty name plays nothing.
		if (name == null || name.equals("")) {
			return;
		}

		// UI sounds are looked up first, so a name present in both maps plays as a UI sound.
		AudioSource sound = (AudioSource) audioSources.get(name);
		if (sound != null) {
			sound.start();
			return;
		}

		MusicSource music = (MusicSource) musicSources.get(name);
		if (music != null) {
			music.set(1.01f, 0.0f);
		}
	}

	public void stop() {
		// Only the UI sounds are released. musicPool is not touched here.
		audioPool.release();
	}

	public void unload() {
		renderUI.unload();

		// root, store and componentsByRef are kept. Only registrations and handlers are cleared.
		computers.clear();
		droppables.clear();
		eventHandler = null;
		pointerHandler = null;
	}

}

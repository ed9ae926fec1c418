/*
 * Shows a progress screen while loading, then hands control to the wrapped scene. attach must run
 * first: it stores the stage, loads the UI font, atlas and Loading.xml layout into the renderer,
 * and gives the session component focus. Each layout pass pushes the stage priority into the
 * renderer's attributes, and each draw clears to black and renders the UI. After the sixth draw,
 * the stage's endPoint is set to the inner scene exactly once.
 */
package unnamed;

import android.opengl.GLES20;

public final class LoadingScreen implements Drawable4, ChangeListener {
	public VehicleSpec stage;
	public final UiRenderer renderer;
	public final Drawable4 inner;
	public boolean loaded;
	public int frames;


	public LoadingScreen(Drawable4 scene) {
		super();
		this.renderer = new UiRenderer(false, null);
		// The screen listens to its own renderer, though onValueChanged does nothing.
		this.renderer.listener = this;
		this.inner = scene;
		this.loaded = false;
	}

	public final void reset() {
		this.renderer.renderState.resources.reset();
	}

	public final void setPosition(float width, float height) {
		UiRenderer renderer = this.renderer;
		Attributes a = renderer.drawQueue;
		// Priority is shown as a percentage clamped to 100. For example, 140 gives state "100" and
		// progress 1.0, while 37 gives "37" and 0.37.
		int percent = stage.priority;
		if(!(percent <= 100)) {
			percent = 100;
		}
		a.setString("state", percent + "");
		float p = percent / 100.0f;
		a.setFloat("progress", p);
		renderer.layout(width, height);
	}

	public final void setSize(float width, float height, float scale) {
	}

	public final void setScale(float width, float height, float deltaSeconds) {
		UiRenderer renderer = this.renderer;
		// Only width reaches updateWidgets; height and deltaSeconds are not used.
		renderer.updateWidgets(width);
	}

	public final void draw(GameServices services, float width, float height) {
		GameServices.setDefaultGlState();
		GLES20.glClearColor(0.00f, 0.00f, 0.00f, 1.00f);
		GameServices.clearBuffers();
		GameServices.setViewport(width, height);
		UiRenderer renderer = this.renderer;
		renderer.drawScene(services, width, height);
		// Hand over to the real scene after a few rendered frames.
		if(!(this.loaded)) {
			++this.frames;
			// frames starts at 0 and is incremented before the test, so the handover happens on
			// the sixth call. Setting loaded stops the counting.
			if(this.frames > 5) {
				stage.endPoint = this.inner;
				this.loaded = true;
			}
		}
	}

	public final int process(GameServices services, int input) {
		return 0;
	}

	public final void onCreate() {
		this.renderer.renderState.surface.create();
	}

	public final void stop() {
		this.renderer.release();
	}

	public final void attach(VehicleSpec activity, RouteWaypointProvider parent, GameSession2 component) {
		this.stage = activity;
		UiRenderer renderer = this.renderer;
		renderer.initScenes();
		renderer.loadFont("bold.h2", "fonts/bold.h2");
		renderer.loadAtlas("ui/ui_loading");
		UiLoader widget = new UiLoader();
		widget.load(renderer, new Attributes(null, null), "ui/components/Loading.xml");
		renderer.scene = widget;
		component.begin();
		renderer.focusedWidget = component;
		component.listeners.add(renderer);
	}

	public final void onValueChanged(Node widget, String bindingName, String value) {
	}
}

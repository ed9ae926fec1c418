/*
 * Runs a standalone particle viewer. One burst emitter takes its settings from the "sparks" entry
 * of game/config.json and orbits the origin. A UI panel tunes the emitter's emit period and
 * dispersion and shows its particle count and fill rate, while pointer and gesture input drive an
 * orbit camera. Each frame, computeSmall updates the sky, camera controller, emitter and UI store,
 * and draw copies the controller's camera into camera and prepares the particles. synchronize then
 * copies sky into renderSky and runs any pending reload, and render clears the screen, draws the
 * particles and then the UI. Everything built through resourcePool is released together in unload.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamerender.particles.RenderParticles;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.gamestate.particles.Emitter;
import com.telrafen.railroads2.gamestate.particles.EmitterBurst;
import com.telrafen.railroads2.gamestate.particles.Particle;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.input.GestureHandler;
import com.telrafen.railroads2.mermaid.input.InputEventHandler;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.shaders.ShaderParticle;
import com.telrafen.railroads2.tools.TextureDrawer;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SceneParticlesViewer implements Scene, PointerEventHandler, GestureHandler, InputEventHandler, UIEventHandler {

	private ResourcePool resourcePool = new ResourcePool();
	
	/**
	 * Filled from the controller's camera in draw, so particleManager.compute in computeSmall uses
	 * the camera from the latest draw.
	 */
	private Camera camera = new Camera();
	private Frustrum frustrum = new Frustrum();
	
	private ControllerCamera controllerCamera = new ControllerCamera(null);
	
	private UI ui = new UI(false, null);
	private BuilderComponent rootComponent;
	private UIFactory uiFactory;
	
	private Sky sky;
	/**
	 * Copy of sky taken in synchronize; the particle manager and render read this copy while
	 * computeSmall keeps updating sky.
	 */
	private Sky renderSky;

	private ParticleManager particleManager;
	private Emitter emitter;
	
	private RenderParticles renderParticles;
	
	private Texture shadowMap;
	
	private ShaderParticle shaderParticle;
	
	private boolean moving;
	private float angle;
	
	/**
	 * Set by the onReload UI event and consumed in synchronize, so the resource reload waits for
	 * that step.
	 */
	private boolean toReload;
	
	/**
	 * Frames rendered since the renderTime stamp, taken from Time.microTime; together they give
	 * the FPS logged in render.
	 */
	private int renderCount;
	private float renderTime;
	
	@Override
	public void stop() {
	}

	@Override
	public void computeLarge(float elapsed, float width, float height) {
	}

	@Override
	public void eventLoad() {
	}

	@Override
	public void eventSave() {
		emitter.save("d:/emitter.json");
	}

	@Override
	public boolean startGesture() {
		return true;
	}

	@Override
	public boolean pointerDown(float x, float y) {
		return controllerCamera.pointerDown(x, y);
	}

	@Override
	public void pointerMove(float downX, float downY, float x, float y) {
		controllerCamera.pointerMove(downX, downY, x, y);
	}


	@Override
	public void pointerUp(float downX, float downY, float x, float y) {
		controllerCamera.pointerUp();
	}

	@Override
	public void gesturePinch(float scale) {
		controllerCamera.zoom(scale);
	}

	@Override
	public void gestureRotate(float rotation) {
		controllerCamera.rotate(rotation);
	}

	@Override
	public void endGesturePinch() {
		controllerCamera.endZoom();
	}

	@Override
	public void endGestureRotate() {
		controllerCamera.endRotate();
	}
	
	public SceneParticlesViewer() {

		ui.registerUIEventHandler(this);

		sky = new Sky();
		controllerCamera.setDistance(60.0f);
		
		ui.getStore().setFloat("dayTime", 0.5f);
		ui.getStore().setFloat("emitPeriod", 0.5f);
		ui.getStore().setFloat("dispersion", 0.5f);
		ui.getStore().setString("particlesNb", "Particles nb: 0");
		ui.getStore().setString("fillRate", "Fill rate: 0");
		
		renderSky = new Sky();
		
		
		// The manager must exist before the emitter, which takes it in its constructor; it is
		// given renderSky, the synchronized copy.
		particleManager = new ParticleManager(renderSky, null);
		emitter = new EmitterBurst(particleManager, 6.0f, 1000000.0f, 10, null);
		emitter.start();
		
		PResource res = PResourceManager.getResource("game/config.json");
		PJson config = new PJson();
		config.fromJson(res.readString());
		res.close();
		
		// Loads the emitter before it is added to the manager and before the store gets its real
		// emit period and dispersion, replacing the 0.5 values set above.
		reloadParticle(config, "sparks");
		emitter.setPosition(new Vector(0.0f, 0.0f, 0.0f, 1.0f));
		
		particleManager.add(emitter);
		
		renderParticles = new RenderParticles();
		
		moving = true;
	}
	
	public void loadUI() {
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadAtlas("ui/ui1");
		uiFactory = new UIMapFactory(null, null);
		rootComponent = new BuilderComponent();
		rootComponent.load(ui, uiFactory, "ui/components/ToolParticlesViewer.xml");
		ui.setRootComponent(rootComponent);
		
		// Plain white shadow map, so nothing is shadowed
		TextureDrawer shadowMapDrawer = new TextureDrawer(1024);
		for(int u = 0; u < 1024; u++) {
			for(int v = 0; v < 1024; v++) {
				shadowMapDrawer.setColor(u, v, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}	
		// Built into resourcePool, so unload releases the texture with everything else.
		shadowMapDrawer.build(resourcePool);
		shadowMap = shadowMapDrawer.getTexture();
	}
	
	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager) {
		
		// ui.init runs before loadUI, which loads fonts, the atlas and the component tree into
		// this UI.
		ui.init();
		loadUI();
		
		inputManager.reset();
		ui.initInputManager(inputManager);
		inputManager.registerPointerEventHandler(this);
		inputManager.registerGestureHandler(this);
		inputManager.registerInputEventHandler(this);
		// reload then loads the particle render resources into the same pool that unload releases.
		shaderParticle = new ShaderParticle(resourcePool);
		reload();
	}

	@Override
	public int load(RenderAPI renderApi, int parts) {
		return 0;
	}
	
	public void reloadParticle(PJson json, String name) {
		// Stops at the first entry with a matching name; if none matches, the emitter keeps its
		// settings but the store is still refreshed from it.
		PJsonArray array = json.getArray("particles");
		for(int i = 0; i < array.size(); i++) {
			PJson part = array.getObject(i);
			if(part.getString("name").equals(name)) {
				emitter.load(part);
				break;
			}
		}		
		
		// The UI slider works on a scaled-down emit period
		ui.getStore().setFloat("emitPeriod", emitter.getEmitPeriod() / 200000.0f);
		// For example, an emit period of 100000 shows on the slider as 0.5.
		ui.getStore().setFloat("dispersion", emitter.getDispersion());
	}
	
	@Override
	public void computeSmall(float elapsed, float width, float height) {

		// Reverses the scaling in reloadParticle each frame: a slider value of 0.5 gives an emit
		// period of 100000.
		emitter.setEmitPeriod(ui.getStore().getFloat("emitPeriod") * 200000.0f);
		emitter.setDispersion(ui.getStore().getFloat("dispersion"));

		sky.update(ui.getStore().getFloat("dayTime"), controllerCamera.getCamera(), width, height, 0.0f);
		
		controllerCamera.setScreen(width, height);
		controllerCamera.update();
		ui.compute(elapsed);
		
		if(moving) {
			// With elapsed at 16000 the angle grows by 0.016 radians; wrapping at 2π keeps it
			// bounded as the emitter circles the origin at radius 10 in the XZ plane.
			angle += 0.000001f * elapsed;
			if(angle > 6.2831855f) {
				angle -= 6.2831855f;
			}
			emitter.setPosition(new Vector(PMath.sin(angle) * 10.0f, 0.0f, PMath.cos(angle) * 10.0f, 1.0f));
		}
		
		particleManager.compute(camera, elapsed);
		
		
		ui.getStore().setString("particlesNb", "Particles Nb: " + emitter.getParticleNb());
		
		float fillRate = 0.0f;
		
		// Fill rate is the sum of the squared particle sizes, so sizes 2 and 3 give 13.
		for(int i = 0; i < emitter.getParticleNb(); i++) {
			Particle particle = emitter.getParticle(i);
			
			fillRate += particle.getSize() * particle.getSize();
		}
		
		ui.getStore().setString("fillRate", "Fill rate: " + fillRate);
	}

	@Override
	public void draw(float width, float height) {
		
		controllerCamera.getCamera().updateCamera(camera);
		ui.draw(width, height);
		renderParticles.draw(false, camera, particleManager, sky);
	}

	@Override
	public void synchronize() {
		// The flag is cleared only after the reload has run here, rather than inside the UI event
		// handler.
		if(toReload) {
			reload();
			toReload = false;
		}
		
		ui.synchronize();
		// Everything render reads from the sky comes from this copy.
		renderSky.copy(sky);
		renderParticles.synchronize();
	}
	
	@Override
	public void render(RenderAPI renderApi, float width, float height) {

		renderApi.initDefaultWithStencil();
		renderApi.enableDepthTest();
		renderApi.enableStencil();
		// Pixels are drawn only where the stencil value equals 0.
		renderApi.stencilFuncEqual(0);
		
		renderApi.setViewport(0, 0, width, height);
		
		Color ambientColor = renderSky.getAmbientColor();
		
		renderApi.setClearColor((ambientColor.getR() * 1.4f * 78.0f) / 255.0f, 
								(ambientColor.getG() * 1.4f * 91.0f) / 255.0f, 
								(ambientColor.getB() * 1.4f * 21.0f) / 255.0f, 
								1.0f);
		renderApi.clearDefault();
	
		// Particles blend with depth writes turned off, so they are still depth-tested but do not
		// hide one another; writes are switched back on afterwards.
		renderApi.enableBlend();
		
		renderApi.depthMask(false);
		
		renderParticles.render(renderApi, camera, renderSky);
		
		renderApi.depthMask(true);
		renderApi.depthMask(true);
		// Depth testing is off for the UI drawn below.
		renderApi.disableDepthTest();

		renderApi.setViewport(0, 0, width, height);
		
		renderCount++;
		
		float now = Time.microTime();
		
		// Once more than 1000000 microTime units have passed, logs the frame count per million
		// units, so 120 frames over 2000000 logs 60, then starts a new window.
		if(now > renderTime + 1000000.0f) {
			Log.error("FPS:" + ((float) renderCount) / ((now - renderTime) / 1000000.0f));
			renderTime = now;
			renderCount = 0;
		}
		
		
		renderApi.enableBlend();
		
		ui.render(renderApi, width, height);
	}

	@Override
	public void unload() {
		resourcePool.unload();
	}

	public void reload() {
		renderParticles.load(resourcePool);
	}
	
	public void onReload() {
		toReload = true;
	}
	
	public void onToggleMove() {
		moving = !moving;
	}
	
	@Override
	public void processUIEvent(Component source, String eventName, String param) {
		switch(eventName) {
			// Any other event name is ignored.
			case("onReload") -> onReload();
			case("onToggleMove") -> onToggleMove();
		}
	}
}

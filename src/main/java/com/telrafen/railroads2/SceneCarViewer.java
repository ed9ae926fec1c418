/*
 * Shows one animated train car model in a standalone scene, with a camera controller, a shadow
 * pass and a UI panel. init loads fonts, the UI layout and the shadow map, then calls reload to
 * build the mesh, material, armature, bone list and animation. Each frame, computeSmall advances
 * the sky, camera, UI and animation. draw then poses the armature and fills two render queues with
 * one entry per mesh bone. synchronize swaps those queues and copies the sky into renderSky.
 * render draws the shadow entries into the shadow map framebuffer, then the lit entries and the UI
 * to the screen.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.TextureCubemap;
import com.telrafen.railroads2.gamerender.trains.RenderTrainCarEmit;
import com.telrafen.railroads2.gamerender.trains.RenderTrainCarShadow;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.animation.Armature;
import com.telrafen.railroads2.mermaid.animation.MeshBone;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.input.GestureHandler;
import com.telrafen.railroads2.mermaid.input.InputEventHandler;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SceneCarViewer implements Scene, PointerEventHandler, GestureHandler, InputEventHandler, UIEventHandler {

	private static final String name = "dualmode";	
	private static final boolean engine = true;
	private static final boolean tender = false;
	private static final String base = "base";
	
	private boolean full = true;
	
	private BuilderComponent rootComponent;
	
	private UIFactory uiFactory;
	
	private ResourcePool resourcePool;
	
	private Camera camera;
	private Frustrum frustrum;
	
	private ControllerCamera controllerCamera;
	
	private ArrayMesh arrayMesh;
	private Mesh mesh_empty, mesh_full, mesh_base;
	
	private MeshBoneList meshBoneList;
	
	private Material material, materialBase;
	private ShaderMaterialEmit shaderMaterial;
	private Sky sky;
	
	private UI ui;
	
	private Armature armature;
	private AnimationSet animationSet;
	private AnimationPlayer animationPlayer;
	
	private ShadowMap shadowMap;
	private ShaderShadowmap shaderShadowmap;
	
	private Matrix model;
	
	
	private int renderCount;
	private float renderTime;
	
	
	/**
	 * draw writes entries with queue(), synchronize calls swap(), and render reads them with
	 * size() and get(); one queue holds lit car entries, the other shadow-only entries.
	 */
	private SwappingQueue queueCars, queueCarsShadows;
	
	/**
	 * Copy of sky taken in synchronize; render sets the material shader's sun and sky uniforms
	 * from it.
	 */
	private Sky renderSky;
	
	/**
	 * Sized by ShaderMaterialEmit.spotlightsNb; this class only passes them to each lit entry in
	 * draw.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
	private TextureCubemap textureSkybox;
	
	/**
	 * Set by the onReload UI event and cleared in synchronize once reload has run.
	 */
	private boolean toReload;
	
	/**
	 * Creates the parts that need no files; the store values dayTime 0.5 and animationSpeed 0.2
	 * are what computeSmall reads until the UI changes them.
	 */
	public SceneCarViewer() {
		resourcePool = new ResourcePool();
		
		camera = new Camera();
		frustrum = new Frustrum();
		controllerCamera = new ControllerCamera(null);
		
		ui = new UI(false, null);
		ui.registerUIEventHandler(this);		
		
		sky = new Sky();
		
		model = new Matrix();
		
		queueCars = new SwappingQueue(new RenderTrainCarEmit());
		queueCarsShadows = new SwappingQueue(new RenderTrainCarShadow());
		
		controllerCamera.setDistance(30.0f);
		
		ui.getStore().setFloat("dayTime",0.5f);
		
		ui.getStore().setFloat("animationSpeed", 0.2f);
		
		renderSky = new Sky();
		
		spotlightPositions = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderMaterialEmit.spotlightsNb);
	}
	
	/**
	 * Loads fonts and the atlas, then builds the root component from the layout file and installs
	 * it; it also creates the shadow map that render draws into, so render depends on this having
	 * run.
	 */
	public void loadUI() {
		
		ui.loadFont("regular.h4","fonts/regular.h4");
		ui.loadFont("bold.h3","fonts/bold.h3");
		ui.loadFont("bold.h2","fonts/bold.h2");
		ui.loadFont("regular.h2","fonts/regular.h2");
		
		ui.loadAtlas("ui/ui1");
		
		uiFactory = new UIMapFactory(null,null);
	
	
		rootComponent = new BuilderComponent();
		rootComponent.load(ui,uiFactory,"ui/components/ToolCarViewer.xml");
	
		ui.setRootComponent(rootComponent);
		
		shadowMap = new ShadowMap(resourcePool);
	}
	
	@Override
	public void eventLoad() {
		
	}

	@Override
	public void eventSave() {
		
	}

	/**
	 * ui.init runs before loadUI, and the input manager is reset before this scene registers as
	 * pointer, gesture and input handler.
	 */
	@Override
	public void init(SceneLoader controller, App app, InputManager inputManager) {
		ui.init();
		loadUI();
		
		inputManager.reset();
		ui.initInputManager(inputManager);
		inputManager.registerPointerEventHandler(this);
		inputManager.registerGestureHandler(this);
		inputManager.registerInputEventHandler(this);

		shaderMaterial = new ShaderMaterialEmit(resourcePool);
		shaderShadowmap = new ShaderShadowmap(resourcePool);

		reload();
		
		textureSkybox = resourcePool.createTextureCubemap(true);
		
		textureSkybox.loadFaces("skybox/right.jpg");
	}
	
	/**
	 * Replaces mesh, material, armature, bone list and animation with fresh instances loaded from
	 * the dualmode files; the bone list is loaded against arrayMesh, and build runs only after
	 * every load.
	 */
	public void reload() {
		
		arrayMesh = new ArrayMesh(true,true,false,true,true);
		material = new Material(resourcePool,"trains/dualmode",false,true);
			
			armature = new Armature();
			armature.load("trains/dualmode.ar");
			
			meshBoneList = new MeshBoneList();
			
			meshBoneList.load(this.arrayMesh, armature, "trains/dualmode.mbl");
		
			animationSet = new AnimationSet();
			animationSet.load("trains/dualmode.an");
			
			armature.setAnimationSet(animationSet);
			
			
				// Sized from the set's frame rate and frame count, so it must follow
				// animationSet.load.
				animationPlayer = new AnimationPlayer(animationSet.getFps(), animationSet.getFramesNb());
		
		arrayMesh.build(resourcePool);
	}
	
	@Override
	public void stop() {
		
	}
	
	@Override
	public void unload() {
		resourcePool.unload();
	}

	@Override
	public int load(RenderAPI render, int stage) {
		return 0;
	}
	
	@Override
	public boolean pointerDown(float x,float y) {
		return controllerCamera.pointerDown(x, y);
	}
	
	@Override
	public void pointerMove(float downX,float downY,float x,float y) {
		controllerCamera.pointerMove(downX, downY, x, y);
	}
	
	@Override
	public void pointerUp(float downX,float downY, float x, float y) {
		controllerCamera.pointerUp();
	}
	
	@Override
	public boolean startGesture() {
		return true;
	}

	@Override
	public void gesturePinch(float value) {
		controllerCamera.zoom(value);
	}
	
	@Override
	public void gestureRotate(float angle) {
		controllerCamera.rotate(angle);
	}
	
	@Override
	public void endGesturePinch() {
		controllerCamera.endZoom();
	}
	
	@Override
	public void endGestureRotate() {
		controllerCamera.endRotate();
	}
	
	@Override
	public void computeSmall(float dtime, float screenWidth, float screenHeight) {
		// The sky is updated with dayTime from the UI store before the camera is updated for this
		// frame.
		sky.update(ui.getStore().getFloat("dayTime"), controllerCamera.getCamera(), screenWidth, screenHeight,0.f);
		
		controllerCamera.setScreen(screenWidth, screenHeight);
		
		controllerCamera.update();
		
		ui.compute(dtime);

		// The null check covers frames before reload has run; speed is the UI value times 5, so
		// the default 0.2 gives 1.0.
		if(animationPlayer != null) {
			animationPlayer.setSpeed(ui.getStore().getFloat("animationSpeed")*5.0f);
			animationPlayer.compute(dtime);	
		}
	}
	
	@Override
	public void computeLarge(float dtime, float screenWidth, float screenHeight) {
	
	}
	
	/**
	 * Needs reload to have run, since it uses armature, animationPlayer and meshBoneList without
	 * checks.
	 */
	@Override
	public void draw(float screenWidth, float screenHeight) {
		
		controllerCamera.getCamera().updateCamera(camera);
		
		ui.draw(screenWidth, screenHeight);
		
		
		// Resetting each frame keeps only this frame's bones in the queues.
		queueCars.reset();
		queueCarsShadows.reset();
		
		
		// Posing first gives each bone's model matrix the current frame before it is queued.
		armature.pose(animationPlayer.getCurrentFrame());
		
		// Each mesh bone yields one lit entry and one shadow entry that share the same model
		// matrix and mesh.
		for(int l=0;l<meshBoneList.getMeshBoneNb();l++) {
			MeshBone meshBone = meshBoneList.getMeshBone(l);
		
			((RenderTrainCarEmit)queueCars.queue()).set(camera, sky.getSun(), meshBone.getBone().getModel(), arrayMesh, meshBone.getMesh(), material, spotlightPositions, spotlightDirections, spotlightIntensities);
		
			((RenderTrainCarShadow)queueCarsShadows.queue()).set(meshBone.getBone().getModel(), meshBone.getMesh());
		}
	
	}

	/**
	 * A pending reload is applied here rather than inside draw or render, then the queues swap and
	 * the sky is copied for render.
	 */
	@Override
	public void synchronize() {

		if(toReload) {
			reload();
			toReload = false;
		}
		

		ui.synchronize();
		
		
		queueCars.swap();
		queueCarsShadows.swap();
		
		renderSky.copy(sky);
	}
	
	@Override
	public void render(RenderAPI render,float screenWidth,float screenHeight) {
		
		render.initShadowMapRendering();
		
		
		
		FrameBuffer depthMap = shadowMap.getFrameBuffer();
		
		depthMap.bind();

		// The viewport matches the depth map size for the shadow pass and is set back to the
		// screen size for the final pass.
		render.setViewport(0, 0, depthMap.getWidth(), depthMap.getHeight());
		
		render.clearDefault();
		
		arrayMesh.bind();
		
		shaderShadowmap.bind();
		
		// Shadow entries take the sun from sky, not from renderSky.
		for(int i=0;i<queueCarsShadows.size();i++) {
			RenderTrainCarShadow shadow = (RenderTrainCarShadow) queueCarsShadows.get(i);
			
			shadow.render(render, shaderShadowmap, sky.getSun());
		}

		depthMap.unbind();
		
		
		
		
		
// final render with stencil buffer
		render.initDefaultWithStencil();

		render.enableDepthTest();
		render.enableStencil();
		
		// The stencil test is set to pass where the buffer equals 0.
		render.stencilFuncEqual(0);
		
		render.setViewport(0, 0, screenWidth, screenHeight);

		Color skyColor = renderSky.getAmbientColor();
		
		// The clear color is the ambient sky color raised by 1.4 and multiplied per channel by a
		// fixed byte value over 255.
		float sr = skyColor.getR()*1.4f*0x4e/255.f;
		float sg = skyColor.getG()*1.4f*0x5b/255.f;
		float sb = skyColor.getB()*1.4f*0x15/255.f;
		
		render.setClearColor(sr,sg,sb, 1.0f);
		
		render.clearDefault();
		
		arrayMesh.bind();
		
		shaderMaterial.bind();
		
		shaderMaterial.setCameraPosition(camera.getPosition());
		
		shaderMaterial.setSunDirection(renderSky.getSun().getLightVector());
		shaderMaterial.setSunIntensity(renderSky.getSun().getIntensity());
		
		shaderMaterial.setSunColor(renderSky.getSunColor().getVector());
		shaderMaterial.setSkyColor(renderSky.getAmbientColor().getVector());
		shaderMaterial.setSkyIntensity(renderSky.getAmbientIntensity());
		
		// Each lit entry also gets the shadow map filled in the first pass.
		for(int i=0;i<queueCars.size();i++) {
			RenderTrainCarEmit emit = (RenderTrainCarEmit) queueCars.get(i);
			
			emit.render(render, shaderMaterial, shadowMap, sky.getSun());
		}
		
		render.disableDepthTest();
		
		render.setViewport(0, 0, screenWidth, screenHeight);
		
		// infos renderer.
		renderCount++;
		// renderCount is cleared once the current time exceeds renderTime by more than 1000000;
		// with renderTime 0, a ctime of 1000001 resets both.
		float ctime = Time.microTime();		
		if(ctime>renderTime+1000000.0f) {
			renderTime = ctime;
			renderCount = 0;
		}
		
		
		// Blending is enabled only for the UI, which is drawn last over the car.
		render.enableBlend();
		ui.render(render,screenWidth, screenHeight);
		
	}

	public void onReload() {
		toReload = true;
	}

	public void onToggleFull() {
		full = !full;
	}
	
	@Override
	public void processUIEvent(Component widget,String eventName,String eventArgument) {
		// Event names other than these two are ignored.
		switch(eventName) {
			case "onReload": onReload();break;
		
			case "onToggleFull": onToggleFull();break;
		}
	}
}

/*
 * Previews one building model with either skeletal animation or a static mesh, lit by a sky whose
 * time comes from the "dayTime" UI value and shadowed through a shadow map. init loads the UI,
 * shaders and model, then the skybox. Each frame, computeSmall advances the sky, orbit camera, UI
 * and animation, and draw fills the lit and shadow render queues. synchronize swaps those queues
 * and copies the sky into renderSky. render then runs a shadow pass, a lit pass and the UI
 * overlay. A reload requested by the UI's "onReload" event is deferred through a flag until the
 * next synchronize.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.TextureCubemap;
import com.telrafen.railroads2.gamerender.buildings.RenderBuildingBlock;
import com.telrafen.railroads2.gamerender.buildings.RenderBuildingBlockShadow;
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
import com.telrafen.railroads2.shaders.ShaderBuilding;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SceneBuildingViewer implements Scene, PointerEventHandler, GestureHandler, InputEventHandler, UIEventHandler {
	
	/**
	 * Selects the armature path (.ar, .an and .mbl assets, one draw per mesh bone) or the static
	 * .me mesh path. It must hold the same value at reload and draw, since each draw branch uses
	 * fields that only the matching reload branch creates.
	 */
	private boolean hasAnimation = true;
	private boolean alpha = false;
	
	/**
	 * Base name used to build every asset path under "buildings/".
	 */
	private static final String name = "waterstation";

	
	/**
	 * Set by onReload and consumed in synchronize, so the model is rebuilt between frames instead
	 * of inside a UI event.
	 */
	private boolean toReload;
	
	private ResourcePool resourcePool;
	
	private Camera camera;
	private Frustrum frustrum;
	private ControllerCamera controllerCamera;
	private UI ui;
	private UIFactory uiFactory;
	private BuilderComponent rootComponent;
	
	/**
	 * Time.microTime value at the last FPS log, in microseconds; renderCount counts frames since
	 * then.
	 */
	private float renderTime;
	private int renderCount;
	
	private Sky sky;
	private TextureCubemap textureSkybox;
	
	private ShaderBuilding shaderBuilding;
	private ShaderShadowmap shaderShadowmap;
	private ShadowMap shadowMap;
	
	private ArrayMesh arrayMeshBuildingBlocks;
	private Material material;
	
	
	// buffers
	private SwappingQueue queueBuildings;
	/**
	 * Filled in step with queueBuildings; render iterates it using queueBuildings.size(), so both
	 * queues must receive one entry per draw step.
	 */
	private SwappingQueue queueBuildingsShadows;
	private Camera renderCamera;
	/**
	 * Sky snapshot taken in synchronize that render uses for lighting and the clear colour.
	 */
	private Sky renderSky;
	
	/**
	 * These three arrays are sized by ShaderMaterialEmit.spotlightsNb and passed unchanged to each
	 * lit render entry.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
    private Mesh mesh;
    private AnimationSet animationSet;
    private Armature armature;
    private MeshBoneList meshBoneList;
    private AnimationPlayer animationPlayer;
	
	
	
	public SceneBuildingViewer() {
		resourcePool = new ResourcePool();
		
		camera = new Camera();
		frustrum = new Frustrum();
		controllerCamera = new ControllerCamera(null);
		ui = new UI(false, null);
		ui.registerUIEventHandler(this);
		
		
		sky = new Sky();
		queueBuildings = new SwappingQueue(new RenderBuildingBlock());
		queueBuildingsShadows = new SwappingQueue(new RenderBuildingBlockShadow());
		
		controllerCamera.setDistance(60);
		// Seeds the time of day; computeSmall reads this value from the store every frame to
		// update the sky.
		ui.getStore().setFloat("dayTime", 0.5f);
		
		renderCamera = new Camera();
		renderSky = new Sky();
		
		spotlightPositions = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderMaterialEmit.spotlightsNb);
	}
	
	public void loadUI() {
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadAtlas("ui/ui1");
		
		uiFactory = new UIMapFactory(null, null);
		
		rootComponent = new BuilderComponent();
		rootComponent.load(ui, uiFactory, "ui/components/ToolBuildingViewer.xml");
		ui.setRootComponent(rootComponent);
		
		// Render draws the shadow pass into this shadow map's frame buffer.
		shadowMap = new ShadowMap(resourcePool);
	}

	@Override
	public void eventSave() {
	}

	@Override
	public void eventLoad() {
	}

	@Override
	public void init(SceneLoader loader, App _app, InputManager _inputManager) {
		// The UI must be initialised before loadUI loads fonts, the atlas and the root component.
		ui.init();
		loadUI();
		
		// Reset first, then the UI's handlers are installed ahead of this scene's pointer, gesture
		// and input handlers.
		_inputManager.reset();
		ui.initInputManager(_inputManager);
		_inputManager.registerPointerEventHandler(this);
		_inputManager.registerGestureHandler(this);
		_inputManager.registerInputEventHandler(this);
		
		shaderBuilding = new ShaderBuilding(resourcePool);
		shaderShadowmap = new ShaderShadowmap(resourcePool);
		
		// Creates the mesh, material and, when animated, the armature and player that computeSmall
		// and draw dereference.
		reload();
		
		textureSkybox = resourcePool.createTextureCubemap(true);
		textureSkybox.loadFaces("skybox/right.jpg");
	}
	
	@Override
	public boolean pointerDown(float _x, float _y) {
		return controllerCamera.pointerDown(_x, _y);
	}

	@Override
	public boolean startGesture() {
		// Every gesture is accepted, so pinch and rotate always reach the camera controller.
		return true;
	}
	
	@Override
	public void pointerMove(float _px, float _py, float _x, float _y) {
		controllerCamera.pointerMove(_px, _py, _x, _y);
	}
	
	@Override
	public void pointerUp(float _px, float _py, float _x, float _y) {
		controllerCamera.pointerUp();
	}
	
	@Override
	public void gesturePinch(float _v) {
		controllerCamera.zoom(_v);
	}
	
	@Override
	public void gestureRotate(float _v) {
		controllerCamera.rotate(_v);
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
	public void computeSmall(float _time, float _width, float _height) {
		// update the sky
		sky.update(ui.getStore().getFloat("dayTime"), controllerCamera.getCamera(), _width, _height, 0);
		
		// camera transformations (pan, zoom, rotate)
		controllerCamera.setScreen(_width, _height);
		// setScreen runs before update so the camera uses this frame's size.
		controllerCamera.update();
		
		ui.compute(_time);
		
		if (hasAnimation) {
			// Advances the player with the frame time; draw reads the resulting frame to pose the
			// armature.
			animationPlayer.compute(_time);
		}
	}

	@Override
	public void computeLarge(float _time, float _width, float _height) {
	}
	
	
	@Override
	public void draw(float _width, float _height) {
		
		// update camera with controller
		controllerCamera.getCamera().updateCamera(camera);
		
		ui.draw(_width, _height);
		
		// Both queues are cleared each draw, so entries never accumulate across frames.
		queueBuildings.reset();
		queueBuildingsShadows.reset();
		
		if (hasAnimation) {
			// The armature is posed before the loop so each bone's model matrix reflects the
			// current frame.
			armature.pose(animationPlayer.getCurrentFrame());
			
			// send rendering commands
			for (int _m = 0; _m < meshBoneList.getMeshBoneNb(); _m++) {
				// Each mesh bone adds one lit entry and one shadow entry, both using the bone's
				// model matrix.
				MeshBone _meshBone = meshBoneList.getMeshBone(_m);
				
	    		((RenderBuildingBlock)queueBuildings.queue()).set(camera, 
	    				_meshBone.getBone().getModel(), 
	    				arrayMeshBuildingBlocks,
	    				_meshBone.getMesh(),
	    				material,
	    				spotlightPositions,
	    				spotlightDirections,
	    				spotlightIntensities,
	    				false);
	    		
	    		((RenderBuildingBlockShadow)queueBuildingsShadows.queue()).set(
	    				sky, 
	    				_meshBone.getBone().getModel(),
	    				arrayMeshBuildingBlocks,
	    				_meshBone.getMesh());
			}
		}
		else {
			
    		((RenderBuildingBlock)queueBuildings.queue()).set(camera, 
    				new Matrix(), 
    				arrayMeshBuildingBlocks,
    				mesh,
    				material,
    				spotlightPositions,
    				spotlightDirections,
    				spotlightIntensities,
    				false);
    		
    		((RenderBuildingBlockShadow)queueBuildingsShadows.queue()).set(
    				sky, 
    				new Matrix(),
    				arrayMeshBuildingBlocks,
    				mesh);
		}
		
		
	}
	
	
	@Override
	public void synchronize() {
		if (toReload) {
            // Runs the deferred reload here, before the queues are swapped.
            reload();
            toReload = false;
        }

		ui.synchronize();
		
		// Hands the commands queued by draw over to render.
		queueBuildings.swap();
		queueBuildingsShadows.swap();
		renderSky.copy(sky);
		
	}

	@Override
	public void render(RenderAPI _renderAPI, float _width, float _height) {
        
        // shadowmapping
		
		_renderAPI.initShadowMapRendering();
		
		// Shadow pass: renders depth into the shadow map frame buffer with that buffer's own
		// viewport size.
		FrameBuffer _frameBuffer = shadowMap.getFrameBuffer();
		
		_frameBuffer.bind();
		_renderAPI.setViewport(0, 0, _frameBuffer.getWidth(), _frameBuffer.getHeight());
		_renderAPI.clearDefault();
		
		
		arrayMeshBuildingBlocks.bind();
		
		shaderShadowmap.bind();
		
		for (int _m = 0; _m < queueBuildings.size(); _m++) {
			((RenderBuildingBlockShadow)queueBuildingsShadows.get(_m)).render(_renderAPI, shaderShadowmap, sky.getSun());
		}
		
		_frameBuffer.unbind();

		// Lit pass: depth testing is on and only pixels whose stencil value equals 0 are drawn.
		_renderAPI.initDefaultWithStencil();
		
		_renderAPI.enableDepthTest();
		_renderAPI.enableStencil();
		_renderAPI.stencilFuncEqual(0);
		_renderAPI.setViewport(0, 0, _width, _height);
	    Color _ambientColor = renderSky.getAmbientColor();
		
	    // The clear colour is the ambient colour scaled by 1.4 and a fixed per-channel ratio, e.g.
	    // an ambient of (1,1,1) gives about (0.428, 0.500, 0.115).
	    _renderAPI.setClearColor(
	    		_ambientColor.getR() * 1.4f * 78.0f / 255.0f,
	    		_ambientColor.getG() * 1.4f * 91.0f / 255.0f,
	    		_ambientColor.getB() * 1.4f * 21.0f / 255.0f,
	    		1.0f);
	    
	    _renderAPI.clearDefault();
		
		arrayMeshBuildingBlocks.bind();
		
		shaderBuilding.bind();
		
		shaderBuilding.setEnvironmentmap(textureSkybox);
		shaderBuilding.setCameraPosition(camera.getPosition());
		shaderBuilding.setSunDirection(renderSky.getSun().getLightVector());
		shaderBuilding.setSunIntensity(renderSky.getSun().getIntensity());
		shaderBuilding.setSunColor(renderSky.getSunColor().getVector());
		shaderBuilding.setSkyColor(renderSky.getAmbientColor().getVector());
		shaderBuilding.setSkyIntensity(renderSky.getAmbientIntensity());
		
		// Both colours go through gamma before being passed to the shader.
		Color _dayColor = new Color(255, 255, 221, 255);
		Color _nightColor = new Color(0, 0, 0, 0);
		_dayColor.gamma();
		_nightColor.gamma();
		
		
		// By day the emit colour is the all-zero colour, so emissive parts light up only when the
		// sky is not in day.
		if (renderSky.isDay()) {
			shaderBuilding.setEmitColor(_nightColor.getVector());
		}
		else {
			shaderBuilding.setEmitColor(_dayColor.getVector());
		}
		
		
		for (int _m = 0; _m < queueBuildings.size(); _m++) {
			((RenderBuildingBlock)queueBuildings.get(_m)).render(_renderAPI, shaderBuilding, shadowMap, sky.getSun());
		}
		
		
		_renderAPI.disableDepthTest();
		_renderAPI.setViewport(0, 0, _width, _height);
		
		
		
		renderCount++;
		float _time = Time.microTime();
		// Logs FPS about once per second of microTime, e.g. 60 frames over 1,000,000 µs logs 60.
		if (_time > renderTime + 1000000f) {
			Log.notif("FPS:" + renderCount / ((_time - renderTime)/1000000f));
			renderTime = _time;
			renderCount = 0;
		}
		
		
        
        // draw UI in overlay
        _renderAPI.enableBlend();
        // The UI is drawn last with blending enabled so it overlays the scene.
        ui.render(_renderAPI, _width, _height);
		
	}

	@Override
	public int load(RenderAPI renderAPI, int stage) {
		// Returns 0 without loading anything; assets are loaded in init and reload.
		return 0;
	}

	@Override
	public void unload() {
		// Releases everything created through the resource pool, including shaders, textures and
		// the built array mesh.
		resourcePool.unload();
	}

	
	public void reload() {
		// A new array mesh is made on each reload; every load below adds into it before build.
		arrayMeshBuildingBlocks = new ArrayMesh(true, true, false, true, true);

		
		material = new Material(resourcePool, "buildings/" + name, alpha, true);
		
		
		// hasAnimation switch
		if (hasAnimation) {
			armature = new Armature();
			armature.load("buildings/" + name + ".ar");
			
			animationSet = new AnimationSet();
			animationSet.load("buildings/" + name + ".an");
			
			armature.setAnimationSet(animationSet);
			
			animationPlayer = new AnimationPlayer(animationSet.getFps(), animationSet.getFramesNb());
			
			meshBoneList = new MeshBoneList();
			meshBoneList.load(arrayMeshBuildingBlocks, armature, "buildings/" + name + ".mbl");
		}
		else {	
			// The static path loads the mesh into the shared array mesh and keeps a handle to draw
			// it.
			mesh = arrayMeshBuildingBlocks.load("buildings/" + name + ".me");
		}
		
		// Build runs only after every load, so all meshes are included when the array mesh is
		// built.
		arrayMeshBuildingBlocks.build(resourcePool);
	}
	
	public void onReload() {
        toReload = true;
    }
	

	@Override
	public void stop() {
	}

	@Override
	public void processUIEvent(Component _component, String _name, String _parameter) {
		// Only "onReload" is handled; any other event name is ignored.
		switch (_name) {
		case "onReload":
            onReload();
            break;
		}
	}

}

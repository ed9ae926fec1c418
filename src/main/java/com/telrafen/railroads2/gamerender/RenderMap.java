/*
 * Draws the whole game map by coordinating the landscape, railway, overlay, track-builder, biome,
 * building, train and particle renderers. load builds GPU resources one stage per call. Each
 * frame, drawScene fills a SceneContext from the map and camera, and drawSchedule and drawOther
 * add overlays and build previews using that context's camera. synchronize swaps queueScene and
 * syncs every sub-renderer. render then reads entry 0 of the queue and runs a shadow pass, the
 * water reflection and refraction passes, and the final stencil-masked composite. The helper
 * vectors and matrices are shared scratch state for render's sun placement.
 */
package com.telrafen.railroads2.gamerender;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.ControllerBuildBridge;
import com.telrafen.railroads2.ControllerBuildBuilding;
import com.telrafen.railroads2.ControllerBuildDoubleTrack;
import com.telrafen.railroads2.ControllerBuildOverhead;
import com.telrafen.railroads2.ControllerBuildPowerLine;
import com.telrafen.railroads2.ControllerBuildSignals;
import com.telrafen.railroads2.ControllerBuildTrack;
import com.telrafen.railroads2.ControllerBulldozer;
import com.telrafen.railroads2.ControllerBulldozerArea;
import com.telrafen.railroads2.ControllerSchedule;
import com.telrafen.railroads2.gamerender.biomes.RenderBiomes;
import com.telrafen.railroads2.gamerender.buildings.RenderBuildings;
import com.telrafen.railroads2.gamerender.landscape.RenderLandscape;
import com.telrafen.railroads2.gamerender.particles.RenderParticles;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamerender.railways.RenderRailways;
import com.telrafen.railroads2.gamerender.railways.RenderTrackBuilders;
import com.telrafen.railroads2.gamerender.trains.RenderTrains;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderBasicTexture;
import com.telrafen.railroads2.shaders.ShaderSunReflection;

public class RenderMap implements SwappingQueueFactory {

	/**
	 * Sub-renderers built at field initialisation need no arguments; the buildings, trains and
	 * particles renderers are created in the constructor because the first two take the PJson.
	 */
	private RenderLandscape renderLandscape = new RenderLandscape();
	private RenderRailways renderRailways = new RenderRailways();
	private RenderMapOverlay renderMapOverlay = new RenderMapOverlay();
	private RenderTrackBuilders renderTrackBuilders = new RenderTrackBuilders();
	private RenderBiomes renderBiomes = new RenderBiomes();
	private RenderBuildings renderBuildings;
	private RenderTrains renderTrains;
	private RenderParticles renderParticles;
	
	/**
	 * Created with this object as its factory, so every entry it hands out comes from makeSQObject
	 * and can be cast to SceneContext.
	 */
	private SwappingQueue queueScene;
	
	/**
	 * Null until load runs stage 10; render dereferences it in the shadow pass, and every later
	 * pass passes it on, so stage 10 must have run before render.
	 */
	private ShadowMap shadowMap;
	
	// reflection
	private FrameBuffer reflectionBuffer;
	/**
	 * Colour target of reflectionBuffer once stage 10 has run, and later sampled by
	 * renderRiverWater as the reflection input.
	 */
	private Texture reflection;
	
	// refraction
	private FrameBuffer refractionBuffer;
	/**
	 * Colour target of refractionBuffer, passed to renderRiverWater next to reflection.
	 */
	private Texture refraction;
	
	// references to shaders
	private ShaderBasicTexture shaderBasicTexture;
	private ShaderSunReflection shaderSunReflection;
	/**
	 * Holds both the sky and sun meshes in one built buffer, so render binds it once before
	 * drawing either.
	 */
	private ArrayMesh arrayMesh;
	private Mesh sky;
	private Mesh sun;
	private Texture skyTexture;
	private Texture sunTexture;
	
	/**
	 * Written by drawScene from the landscape and read by render to decide whether the reflection
	 * and refraction passes run that frame.
	 */
	private boolean hasWater;
	
	// helpers
	private Matrix model;
	/**
	 * Scratch objects reused by every render call for the sun billboard; their contents carry over
	 * between frames.
	 */
	private Vector temp, dir, up;
	private Matrix rotate, translate;
	private Vector sunDirection;
	private Vector side;
	
	public RenderMap(PJson json) {

		renderBuildings = new RenderBuildings(json);
		renderTrains = new RenderTrains(json);
		renderParticles = new RenderParticles();
	
		queueScene = new SwappingQueue(this);
		
		//some temporary helpers
		model = new Matrix();
		temp = new Vector();
		dir = new Vector();
		// render resets up to (0,1,0,0) each frame before use, because the second cross product
		// overwrites it.
		up = new Vector(0, 1, 0, 0);
		rotate = new Matrix();
		translate = new Matrix();
		sunDirection = new Vector();
		side = new Vector();
	}
	
	/**
	 * Set by saveScreenshot and cleared by render after one saved frame, so one request yields
	 * exactly one file. It stays set while the queue is empty.
	 */
	private boolean screenshot;
	private String screenShotfilename;
	
	public void saveScreenshot(String filename) {
		
		screenshot = true;
		screenShotfilename = filename;
	}
	
	/**
	 * Factory hook for queueScene; every entry it produces is a fresh SceneContext.
	 */
	@Override
	public Object makeSQObject() {
		
		return new SceneContext();
	}
	
	/**
	 * Runs one initialisation stage per call and returns the next stage number: 10 returns 20, and
	 * so on in steps of ten up to 100, which returns 110. Any other value, including 110, returns
	 * 0, so a caller loops from 10 until it gets 0. Stages 20, 60, 70 and 80 read from map, so map
	 * must be non-null for them.
	 */
	public int load(RenderAPI api, ResourcePool resources, Map map, int initStage) { 
		
		if (initStage == 10) { // init shadowmap
			
			Log.notif("INIT 10");
		
			// load shadow map
			shadowMap = new ShadowMap(resources);
			
			// load reflection
			reflection = resources.createTexture(false, 1);
			// Both the reflection and refraction textures use the reflection map size for width
			// and height, matching the framebuffers they are attached to.
			reflection.create(ConfigManager.getReflectionMapSize(), ConfigManager.getReflectionMapSize());
			reflection.setFilterLinear();
		
			reflectionBuffer = resources.createFrameBuffer(ConfigManager.getReflectionMapSize(), ConfigManager.getReflectionMapSize());
			// The texture is attached while the framebuffer is bound, which makes it that buffer's
			// render target; unbinding afterwards leaves the default target active.
			reflectionBuffer.bind();
			reflection.attachToFrameBuffer();
			reflectionBuffer.unbind();
		
			// load refraction
			refraction = resources.createTexture(false, 1);
			refraction.create(ConfigManager.getReflectionMapSize(), ConfigManager.getReflectionMapSize());
			refraction.setFilterLinear();
		
			refractionBuffer = resources.createFrameBuffer(ConfigManager.getReflectionMapSize(), ConfigManager.getReflectionMapSize());
			refractionBuffer.bind();
			refraction.attachToFrameBuffer();
			refractionBuffer.unbind();

			return 20;
		}
		
		if (initStage == 20) { // init terrain
			
			Log.notif("INIT 20");
			
			// load landscape
			renderLandscape.load(api, resources, map.getLandscape());

			return 30;
		}
		
		if (initStage == 30) { // init railways

			Log.notif("INIT 30");
			
			// load railways
			renderRailways.load(resources);
			
			return 40;
		}
		
		if (initStage == 40) { // init overlay

			Log.notif("INIT 40");
			
			renderMapOverlay.load(resources);
			
			return 50;
		}
		
		if (initStage == 50) { // init track builder

			Log.notif("INIT 50");
			
			renderTrackBuilders.load(resources);
			
			return 60;
		}
		
		if (initStage == 60) { // init biomes

			Log.notif("INIT 60");
			
			renderBiomes.load(resources, map.getBiomes());
			
			return 70;
		}
		
		if (initStage == 70) { // init buildings

			Log.notif("INIT 70");
			
			renderBuildings.load(resources, map.getBuildings());
			
			return 80;
		}
		
		if (initStage == 80) { // init trains
			
			Log.notif("INIT 80");
			
			renderTrains.load(resources, map.getTrains());
			
			return 90;
		}
		
		if (initStage == 90) { // init particles
			
			Log.notif("INIT 90");
			
			renderParticles.load(resources);
			
			return 100;
		}
		
		if (initStage == 100) { // init additional shaders and objects for water
			
			Log.notif("INIT 100");
			
			shaderBasicTexture = new ShaderBasicTexture(resources);
			shaderSunReflection = new ShaderSunReflection(resources);
		
			arrayMesh = new ArrayMesh(true, false, false, true, false);
			// Sky and sun are loaded into the same ArrayMesh before build, so both live in one
			// buffer.
			sky = arrayMesh.load("objects/sky.me");
			sun = arrayMesh.load("objects/sun.me");
			arrayMesh.build(resources);
		
			skyTexture = resources.createTexture(true, ConfigManager.getTextureScale());
			skyTexture.load("water/cloud.jpg");
		
			sunTexture = resources.createTexture(true, ConfigManager.getTextureScale());
			sunTexture.load("water/sun.jpg");
		
			return 110;
		}
		
		// Also reached after stage 100, since 110 matches no branch.
		return 0; // stop init
	}
	
	// synchronize view from update thread
	public void synchronize(Landscape landscape) {
		
		// The queue is swapped before the sub-renderers synchronize; landscape is the only one
		// given caller state.
		queueScene.swap();
		
		renderLandscape.synchronize(landscape);
		renderBuildings.synchronize();
		renderBiomes.synchronize();
		renderRailways.synchronize();
		renderMapOverlay.synchronize();
		renderTrackBuilders.synchronize();
		renderTrains.synchronize();
		renderParticles.synchronize();
	}
	
	// entry point in update thread
	public void drawScene(PerspectiveCamera camera, Map map, boolean map2d, boolean bedRockMode, boolean showTemplates, boolean showBlockColors, boolean showPowerColors, boolean culling, Vector cullCenter, float dt) {
		
		// Captured before any drawing, so render's hasWater test follows this frame's landscape.
		hasWater = map.getLandscape().hasWater();
		
		// Reset, then queue one context per frame. drawSchedule and drawOther read getUpdate(0)
		// for their camera, so they depend on drawScene having queued a context in the same frame.
		queueScene.reset();
		
		SceneContext sc = (SceneContext) queueScene.queue();

		// The context fills its own Camera and Sky instances and derives the reflection matrices
		// here, so everything below reads camera and sky through sc.
		sc.set(map2d, bedRockMode, camera, map.getSky(), showBlockColors, showPowerColors, dt, map.getWaterDec(), map.getWaterColor());
		
		// Runs in both modes, although biomes are only drawn in the 3D branch.
		renderBiomes.initDraw();
		
		// The 2D map draws only landscape and the railway map view. The 3D branch adds biomes and
		// the full railway draw, which gets the reflection frustum. Buildings, trains and
		// particles run in both modes and receive the mode flag.
		if (map2d) {
			
			renderLandscape.draw(sc.isBedRockMode(), sc.getCamera(), map.getLights(), map.getLandscape().getFeatures());
			renderRailways.drawMap(sc.getCamera(), map.getRailways(), map.getPowerGrid());
			
		} else {

			renderLandscape.draw(sc.isBedRockMode(), sc.getCamera(), map.getLights(), map.getLandscape().getFeatures());
			renderBiomes.draw(map.getBiomes(), map.getLandscape().getTerrain(), sc.getCamera(), sc.getSky(), culling, cullCenter);
			renderRailways.draw(map.getRailways(), map.getPowerGrid(), map.getLights(), sc.getCamera(), sc.getSky(), sc.getReflectionFrustrum(), sc.getShowBlockColors(), sc.getShowPowerColors());
		}
		
		renderBuildings.draw(sc.isMapMode(), map.getBuildings(), map.getLights(), sc.getCamera(), sc.getSky(), showTemplates, sc.getShowPowerColors());
		renderTrains.draw(sc.isMapMode(), sc.getCamera(), sc.getSky(), map.getTrains(), map.getLights(), sc.getShowBlockColors());
		renderParticles.draw(sc.isMapMode(), sc.getCamera(), map.getParticleManager(), map.getSky());
	}
	
	/**
	 * Starts the overlay draw; drawSchedule and drawOther then hand renderMapOverlay to the
	 * controllers' drawOverlay.
	 */
	public void drawInitOverlays() {
		
		renderMapOverlay.initDraw();
	}
	
	public void drawSchedule(boolean map2d, ControllerSchedule schedule) {
		
		SceneContext sc = (SceneContext) queueScene.getUpdate(0);
		
		// Schedule overlays are drawn only in 3D.
		if (!map2d) {
			
			schedule.drawOverlay(renderMapOverlay, sc.getCamera());
		}
	}
	
	public void drawOther(Map map, boolean map2d, ControllerBuildBuilding controllerBuildBuilding, ControllerBuildTrack controllerBuildTrack, ControllerBuildDoubleTrack controllerBuildDoubleTrack, ControllerBuildBridge controllerBuildBridge, ControllerBuildSignals controllerBuildSignals, ControllerBulldozer controllerBulldozer, ControllerBulldozerArea controllerBulldozerArea, ControllerBuildPowerLine controllerBuildPowerLine, ControllerBuildOverhead controllerBuildOverhead) {
		
		SceneContext sc = (SceneContext) queueScene.getUpdate(0);
				
		// Controller overlays exist only in 3D; the track-builder previews below are drawn in both
		// modes.
		if (!map2d) {
			
			controllerBuildTrack.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBuildDoubleTrack.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBuildBridge.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBuildSignals.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBulldozer.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBulldozerArea.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBuildPowerLine.drawOverlay(renderMapOverlay, sc.getCamera());
			controllerBuildOverhead.drawOverlay(renderMapOverlay, sc.getCamera());
		}
		
		// Reinitialised before any preview is queued this frame.
		renderTrackBuilders.initDraw();
		
		// Only the first of track, double track and bridge that is dragging with a curve is
		// previewed. If track and bridge are both dragging, only the track is drawn.
		if (controllerBuildTrack.isDragging() && controllerBuildTrack.getCurve() != null) {
			
			renderTrackBuilders.drawTrack(controllerBuildTrack.getCurve(), controllerBuildTrack.getMinValidity(), controllerBuildTrack.getMaxValidity(), controllerBuildTrack.getMainColor(), controllerBuildTrack.getInvalidColor());
			
		} else if (controllerBuildDoubleTrack.isDragging() && controllerBuildDoubleTrack.getCurve() != null) {
			
			renderTrackBuilders.drawTrack(controllerBuildDoubleTrack.getCurve(), controllerBuildDoubleTrack.getMinValidity(), controllerBuildDoubleTrack.getMaxValidity(), controllerBuildDoubleTrack.getMainColor(), controllerBuildDoubleTrack.getInvalidColor());
			
		} else if (controllerBuildBridge.isDragging() && controllerBuildBridge.getCurve() != null) {
			
			renderTrackBuilders.drawTrack(controllerBuildBridge.getCurve(), controllerBuildBridge.getMinValidity(), controllerBuildBridge.getMaxValidity(), controllerBuildBridge.getMainColor(), controllerBuildBridge.getInvalidColor());
		} 
		
		// The power-line preview is independent of the chain above. With n towers it draws n-1
		// segments, each coloured by getLineColor of its first index, so 0 or 1 towers draw
		// nothing.
		if (controllerBuildPowerLine.isDragging() && controllerBuildPowerLine.getTowers() != null) {
			
			ArrayObject arr = controllerBuildPowerLine.getTowers();
			
			for (int i = 0; i < arr.size() - 1; i++) {
				
				Vector v1 = (Vector) arr.get(i);
				Vector v2 = (Vector) arr.get(i + 1);
				
				renderTrackBuilders.drawLine(v1, v2, controllerBuildPowerLine.getLineColor(i));
			}
		}
		
		if (controllerBuildOverhead.isDragging() && controllerBuildOverhead.getCurve() != null) {
			
			renderTrackBuilders.drawTrack(controllerBuildOverhead.getCurve(), controllerBuildOverhead.getMinValidity(), controllerBuildOverhead.getMaxValidity(), controllerBuildOverhead.getMainColor(), controllerBuildOverhead.getInvalidColor());
		}
		
		// A placement preview is drawn twice with the same validity and model: once as a building
		// by the track builders and once as a power tower by the railways renderer.
		if (controllerBuildBuilding.isEnabled()) {
			
			renderTrackBuilders.drawBuildBuilding(controllerBuildBuilding.isValid(), map.getBuildings().getBuildableBuilding(controllerBuildBuilding.getSelectedStation()), controllerBuildBuilding.getModel());
			renderRailways.drawBuildPowerTower(controllerBuildBuilding.isValid(), map.getBuildings().getTemplateStation(controllerBuildBuilding.getSelectedStation()), controllerBuildBuilding.getModel(), sc.getCamera());
		}
		
		renderBuildings.drawOther(sc.isMapMode(), controllerBuildBuilding, controllerBuildTrack, controllerBuildBridge, sc.getCamera(), sc.getSky());
		
	}
	
	/**
	 * Draws nothing unless the queue holds a context; w and h set the final viewport and the
	 * screenshot size.
	 */
	public void render(RenderAPI api, float w, float h) {
		
		if (queueScene.size() > 0) {
		
			SceneContext sc = (SceneContext) queueScene.get(0);
	
			sc.getDt();
			
			// The shadow pass renders into the shadow map's own framebuffer at its own size. It
			// runs before the water passes and the final pass, which both take shadowMap.
			if (ConfigManager.renderShadows()) {
			
				api.initShadowMapRendering();
			
				FrameBuffer framebuffer = shadowMap.getFrameBuffer();
			
				framebuffer.bind();
				api.setViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
				api.clearDefault();
			
				renderBuildings.renderShadowMap(api, sc.getSky().getSun());
				renderBiomes.renderShadowMap(api, sc.getSky(), sc.getPhase());
				renderRailways.renderShadowMap(api, sc.getSky());
				renderTrains.renderShadowMap(api, sc.getSky().getSun());
				renderLandscape.renderFeaturesShadowmap(sc.isMapMode(), api, sc.getSky());
			
				framebuffer.unbind();
			}
			
			// Both offscreen water passes are skipped when the landscape has no water.
			if (hasWater) {
			
				api.initDefault();
			
				api.disableBlend();
				api.disableCullFace();
			
				// 1. reflection
			
				reflectionBuffer.bind();
			
				// Cleared to all zeros; each later draw in this pass writes only one colour
				// channel.
				api.setViewport(0, 0, reflectionBuffer.getWidth(), reflectionBuffer.getHeight());
				api.setClearColor(0, 0, 0, 0);
				api.clearDefault();
			
				// render sky
				model.setIdentity();
				// The sky mesh is centred on the camera and mirrored in y, then projected with the
				// reflection camera.
				model.setTranslate(sc.getCamera().getPosition());
				model.scale(1, -1, 1);
			
				shaderBasicTexture.bind();
				shaderBasicTexture.setSampler(skyTexture);
				shaderBasicTexture.setMvpMatrix(sc.getReflectionCamera().computeMVP(model));
			
				arrayMesh.bind();
			
				// Depth writes are off so the sky cannot occlude anything. The colour mask sends
				// the sky to red only; the sun goes to green and the scene to blue, keeping three
				// separate layers in one texture.
				api.depthMask(false);
				api.disableBlend();
				api.colorMask(true, false, false, false);
				sky.draw(api);			
			
				// render sun
				shaderSunReflection.bind();
				shaderSunReflection.setSampler(sunTexture);
							
				// The sun's light vector is mirrored in y to match the reflected view, then
				// normalized.
				sunDirection.set(sc.getSky().getSun().getLightVector());
				sunDirection.y(- sunDirection.y());
				sunDirection.normalize();			
				
				// Reset because the cross product below overwrites up every frame.
				up.set(0.0f, 1.0f, 0.0f, 0.0f);
				// temp is a point built from the reflection camera position and sunDirection with
				// a factor of 30, and dir runs between that point and the camera.
				temp.addMulti2(sc.getReflectionCamera().getPosition(), sunDirection, 30.0f);
				dir.substract(sc.getReflectionCamera().getPosition(), temp);
				dir.normalize();
			
				// side and up are rebuilt by cross products into a perpendicular basis for
				// setLookAt; this depends on dir not being parallel to (0,1,0).
				side.cross(up, dir);
				side.normalize();
		
				up.cross(dir, side);
				up.normalize();
		
				rotate.setLookAt(dir, side, up);
				translate.setTranslate(temp);
		
				// Translate times rotate: the sun quad is oriented first, then moved to temp.
				model.multiplyMM(translate, rotate);
			
				shaderSunReflection.setMvpMatrix(sc.getReflectionCamera().computeMVP(model));

				api.colorMask(false, true, false, false);
				
				sun.draw(api);

				// Depth writes resume for the scene geometry, which goes to the blue channel only.
				api.depthMask(true);
				api.colorMask(false, false, true, false);
				
				// terrain, railways, buildings, etc...
				renderRailways.renderReflection(api, sc.getCamera(), sc.getReflectionVP());
				renderLandscape.renderReflection(sc.isMapMode(), api, sc.getReflectionVP());
				renderBuildings.renderReflection(sc.isMapMode(), api, sc.getReflectionVP());
			
				// end
				api.colorMask(true, true, true, true);
				reflectionBuffer.unbind();
			
				api.enableBlend();
			
				// 2. refraction
				api.initDefault();
				api.disableBlend();
			
				refractionBuffer.bind();
			
				api.setViewport(0, 0, refractionBuffer.getWidth(), refractionBuffer.getHeight());
				// Unlike the reflection pass, this buffer is cleared to a non-zero colour and
				// alpha.
				api.setClearColor(0.5f, 0.5f, 0.5f, 0.8f);
				api.clearDefault();
		
				renderRailways.renderRefraction(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
				renderLandscape.renderRiverTerrainRefraction(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
				renderBuildings.renderRefraction(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
			
				refractionBuffer.unbind();
			
				api.enableBlend();
			}
			
			// final render
			api.initDefault();
			api.setViewport(0, 0, w, h);
			
			// 1. Draw terrain mask
			api.enableStencil();
			api.stencilFuncAlways(1);
			api.stencilOpReplace();
			api.clearDefaultWithStencil();
			
			renderLandscape.renderTerrainMask(api, sc.getCamera());
			
			api.initDefaultWithStencil();
			api.enableStencil();
			// Terrain is then drawn only where the stencil still equals 0, outside the mask.
			api.stencilFuncEqual(0);
			
			// 1. Draw terrain
			api.setViewport(0, 0, w, h);
			api.clearDefault();
			
			renderLandscape.renderTerrain(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
			// The stencil test is switched off before terrain features, so they are not clipped by
			// the mask.
			api.disableStencil();
			renderLandscape.renderFeaturesTerrain(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
			
			// 1.1 bedrock view
			if (sc.isBedRockMode()) {
				
				renderLandscape.renderBedRock(api, sc.getCamera());
			}
			
			// 1.2 biomes terrain
			api.disableBlend();		
			renderBiomes.render(api, sc.getCamera(), sc.getSky(), shadowMap, sc.getPhase());
		
			// trees, shrubs and scrubs	
			if (!sc.isMapMode())
				renderLandscape.renderFeaturesTrees(api, sc.getCamera(), sc.getSky(), shadowMap);
			
			// 1.3 river and water
			api.enableBlend();
			// The water samples the reflection and refraction textures; when hasWater skipped
			// their passes, they hold whatever was last rendered into them.
			renderLandscape.renderRiverWater(sc.getPhase(), sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap, reflection, refraction, sc.getCamera().getPosition().y(), 120, sc.getWaterColor());
			
			// 3. draw railways
			renderRailways.render(api, sc.getCamera(), sc.getSky(), shadowMap);
		
			// 4. draw buildings
			api.enablePolygonOffset(-0.2f, -0.2f);
			renderBuildings.render(sc.isMapMode(), api, sc.getCamera(), sc.getSky(), shadowMap);
			api.disablePolygonOffset();
			
			// 5. draw trains
			renderTrains.render(api, sc.getCamera(), sc.getSky(), shadowMap);
			
			// Particles blend without writing depth, so they do not occlude one another or later
			// draws.
			api.enableBlend();
			api.depthMask(false);
			
			// 6. draw particles
			renderParticles.render(api, sc.getCamera(), sc.getSky());
			
			api.depthMask(true);
			api.enableBlend();
			
			// 7. draw overlays
			renderMapOverlay.render(api);
			
			// Depth is cleared so track-builder previews draw over the whole scene.
			api.clearDepth();
			renderTrackBuilders.render(api, sc.getCamera());	
			
			// 8. draw builders
			api.enablePolygonOffset(-0.2f, -0.2f);
			renderBuildings.renderBuilder(api, sc.getCamera(), sc.getSky(), shadowMap);
			api.disablePolygonOffset();
			
			// The frame is saved only after every pass, using w and h truncated to int.
			if (screenshot) {
				
				FrameBuffer.save(screenShotfilename, (int) w, (int) h);
				screenshot = false;
			}
		}
	}
}

/*
 * Runs one mission of the rail logistics game: the constructor builds the map, camera controllers
 * and UI from the game config, init wires input and builds the UI tree, and load reads the
 * scenario before the render map loads step by step. After that, each frame runs computeSmall,
 * computeLarge, synchronize, draw and render. Pointer and gesture input moves the camera or picks
 * a train or building, and UI events come in by name through processUIEvent. Panels and selections
 * live as flags and objects in the UI store, which closeAll resets and each view handler then
 * fills in for its own view.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamerender.RenderMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.input.GestureHandler;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.ui.widgets.DraggableSwipeListHorizontal;
import com.telrafen.railroads2.ui.widgets.SwipeListHorizontal;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/*
 * This is the game view. It controls the map and run the logistics game.
 * 
 */
public class SceneRailropedia implements Scene, PointerEventHandler, GestureHandler, UIEventHandler {

	/**
	 * Assigned in init and used only to switch scenes, either back to the main menu or on to the
	 * next mission.
	 */
	private SceneLoader sceneLoader;
	
	/**
	 * Passed to the map, paused when the game menu opens, resumed on resume and released in stop.
	 */
	private AudioPool audioPool = new AudioPool(true);
	/**
	 * Shared by the map and the UI, and bound to the app's music player in init.
	 */
	private MusicPool musicPool = new MusicPool();
	
	private int height;
	private int width;
	
	/**
	 * Scenario state: "" after closeAll, then "mainmenu", "trainview", "industryview",
	 * "exchangeview", "cityview" or "gamemenu". Each change is followed by
	 * map.getGame().updateScenario().
	 */
	private String state = "";
	/**
	 * Stays at 0.5 unless fastspeed is on, in which case computeSmall advances it and wraps it
	 * back below 1.
	 */
	private float dayTime = 0.5f;
	private String campaignName;
	private String missionName;
	/**
	 * Set in pointerMove once the pointer strays more than 30 from its down point on either axis,
	 * and cleared on pointerDown and at the end of pointerUp. While it is set, click does nothing.
	 */
	private boolean dragging;
	/**
	 * Cleared by closeAll and set again by the main menu and by each selection view; object
	 * picking in click only runs while it is true.
	 */
	private boolean canClickOnObjects;
	private boolean trainSelected; // is train selected ? update train ui on each frame
	private int selectedAction;
	private boolean showMap;
	/**
	 * renderCount counts frames within a one-second window that starts at renderTime, measured in
	 * Time.microTime units.
	 */
	private int renderCount;
	private float renderTime;
	
	/**
	 * Index of the visible train stats panel, cycling 0, 1, 2; it starts at 0 to match
	 * showTrainStats0 being set true in the constructor.
	 */
	private int trainStatsCurrent;
	
	/* Map render */
	private ResourcePool resourcePool;
	
	/* Game */
	private Map map;
	
	/* Display */
	private boolean withRiver;
	private boolean withBuildings;
	private boolean withGrading;
	
	/* Controllers */
	private ControllerCamera controllerCamera;
	/**
	 * Keeps the camera on the selected train or building; closeAll disables it, and so does
	 * dragging the map.
	 */
	private ControllerCameraFollow controllerCameraFollow;
	/**
	 * Built as a ControllerViewSchedule. While it is enabled, every click goes to it instead of to
	 * object picking.
	 */
	private ControllerSchedule controllerEditRoute;
	
	/* User interface */
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Stays null until loadUI runs, which is why closeAll checks it before looking up menus.
	 */
	private BuilderComponent rootComponent;
	private RenderMap renderMap;
	/**
	 * Set false only in onClickEditRoute; onClickCancelView reads it to choose between closing the
	 * view and going back to the train.
	 */
	private boolean createTrainMode;
	
	/**
	 * The order matters: the map must exist before the controllers that take it, and the UI must
	 * exist before ControllerViewSchedule, which takes its store. closeAll runs once every
	 * controller exists, and at that point rootComponent is still null.
	 */
	public SceneRailropedia(String campaignName, String missionName) {

		this.campaignName = campaignName;
		this.missionName = missionName;
		
		showMap = true;
		
		resourcePool = new ResourcePool();
		
		/*
		 * Load game config.
		 * 
		 */
		PResource program = PResourceManager.getResource("game/config.json");
		// The config is parsed from its text and the resource is closed right after; the same
		// PJson goes to both Map and RenderMap.
		PJson json = new PJson();
		json.fromJson(program.readString());
		program.close();
		
		/*
		 * Create map and init the view.
		 * 
		 */
		map = new Map(null, json, audioPool, musicPool);

		/* controller */
		controllerCamera = new ControllerCamera(map);
		controllerCameraFollow = new ControllerCameraFollow(controllerCamera);
		ui = new UI(true, musicPool);
		ui.registerUIEventHandler(this);
		controllerEditRoute = new ControllerViewSchedule(map, ui.getStore());

		/* viewer */
		renderMap = new RenderMap(json);
		
		/* Reset UI state */
		closeAll();
		
		// Seeds the store keys the UI reads. These run after closeAll and are not reset by it,
		// except showBuildingInfoOverlay, showBuildingLinksOverlay and showBedRock, which load
		// overwrites from the scenario.
		ui.getStore().setObject("map", map);
		ui.getStore().setObject("camera", controllerCamera.getCamera());
		ui.getStore().setObject("editTrain", map.getTrains().getEditTrain());
		ui.getStore().setObject("selectedStation", null);
		ui.getStore().setObject("selectedStationInfo", null);
		ui.getStore().setString("trainPriceColor", "white");
		ui.getStore().setBoolean("showBuildingInfoOverlay", true);
		ui.getStore().setBoolean("showBuildingLinksOverlay", true);
		ui.getStore().setBoolean("showBedRock", true);
		ui.getStore().setBoolean("showWinning", false);
		ui.getStore().setBoolean("showTrainStats1", false);
		ui.getStore().setBoolean("showFollowRefRight", false);
		ui.getStore().setBoolean("showFollowRefLeft", false);
		ui.getStore().setFloat("stationRotation", 0.5f);
		ui.getStore().setBoolean("fastspeed", false);
		ui.getStore().setFloat("dayTime", 0.5f);
		ui.getStore().setString("selectedBridge", "steel_bridge");
	
		ui.getStore().setBoolean("enableMoney", true);
		ui.getStore().setBoolean("enableResearch", true);
		ui.getStore().setBoolean("enableBridges", true);
		ui.getStore().setBoolean("showUndo", false);
		ui.getStore().setBoolean("showTrainStats0", true);
		
		openMainMenu();
	}
	
	/**
	 * Fonts and the atlas are loaded before the component tree is built from the XML, so the
	 * components can find them. The tree is then set as the UI root, and after that closeAll can
	 * reach its menus.
	 */
	public void loadUI() {
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("regular.h3", "fonts/regular.h3");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadFont("regular.h1", "fonts/regular.h1");
		ui.loadFont("bold.h4", "fonts/bold.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("bold.h1", "fonts/bold.h1");
		ui.loadAtlas("ui/ui1");
		uiFactory = new UIMapFactory(null, map);
		rootComponent = new BuilderComponent();
		rootComponent.load(ui, uiFactory, "ui/components/MapRailropedia.xml");
		ui.setRootComponent(rootComponent);
	}
	
	/*
	 * Scene renderer init
	 */
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager) {
		// Binds the music pool to the app's player before the UI is initialised and built.
		musicPool.init(app.getMusicPlayer());
		this.sceneLoader = sceneLoader;
		ui.init();
		loadUI();
		
		/* Capture user events */
		inputManager.reset();
		// The input manager is reset first so that no handlers from an earlier scene stay
		// registered. Then the UI, this scene's pointer handler and its gesture handler are
		// registered.
		ui.initInputManager(inputManager);
		inputManager.registerPointerEventHandler(this);
		inputManager.registerGestureHandler(this);
	}

	
	/**
	 * Loading map 
	 */
	@Override
	public int load(RenderAPI renderAPI, int step) {
		/* load map */
		if (step == 0) {
			// Step 0 reads "scenarios/<campaign>/<mission>.json". The local PJson named map hides
			// the field, which is why the game map is reached through this.map.
			PResource resource = PResourceManager.getResource("scenarios/" + campaignName + "/" + missionName + ".json");
			String data = resource.readAsString();
			resource.close();

			PJson map = new PJson();
			map.fromJson(data);

			ui.getStore().setString("railropediaText", map.getString("railropedia"));
			
			// The camera and the game map both load from the same scenario JSON. The false passed
			// to map.load is kept as given.
			controllerCamera.load(map);
			this.map.load(map, false);
			// The bedrock icon is shown only when the terrain's bedrock grid is not flat.
			ui.getStore().setBoolean("showBedRockIcon", !this.map.getLandscape().getTerrain().getBedRockGrid().isFlat());
			ui.getStore().setBoolean("showBuildingInfoOverlay", this.map.getGame().isShowBuildingInfo());
			ui.getStore().setBoolean("showBuildingLinksOverlay", this.map.getGame().isShowLinks());
			ui.getStore().setBoolean("showBedRock", this.map.getGame().isShowBedRock());
			ui.getStore().setBoolean("showTycoon", true);
			ui.getStore().setString("tycoonContent", "TycoonRailropedia");
			// Step 0 reports 10. Every later step returns whatever renderMap.load reports for that
			// step number.
			return 10;
		}

		return renderMap.load(renderAPI, resourcePool, this.map, step);
	}
	
	
	public String getState() {
		return state;
	}
	
	public ControllerCamera getControllerCamera() {
		return controllerCamera;
	}
	
	/**
	 * Clears the state to "" and notifies the scenario, then hides every panel flag listed. It
	 * also stops camera follow and route editing, forgets the train selection and allows map mode
	 * again. Every view handler calls this first, so no panel from an earlier view stays open.
	 */
	public void closeAll() {
		state = "";
		map.getGame().updateScenario();
		canClickOnObjects = false;
		showMap = true;
		ui.getStore().setBoolean("showMainMenu", false);
		ui.getStore().setBoolean("showChooseStation", false);
		ui.getStore().setBoolean("showScheduleOverlay", false);
		ui.getStore().setBoolean("showTrainPrice", false);
		ui.getStore().setBoolean("showEditCars", false);
		ui.getStore().setBoolean("showEditRoute", false);
		ui.getStore().setBoolean("showEditSchedule", false);
		ui.getStore().setBoolean("showWaypointConfig", false);
		ui.getStore().setBoolean("showActionChooser", false);
		ui.getStore().setBoolean("showTrain", false);
		ui.getStore().setBoolean("showStation", false);
		ui.getStore().setBoolean("showHQ", false);
		ui.getStore().setBoolean("showIndustry", false);
		ui.getStore().setBoolean("showExchange", false);
		ui.getStore().setBoolean("showCity", false);
		ui.getStore().setBoolean("showCityLevelDetails", false);
		ui.getStore().setBoolean("disableInfoOverlay", false);
		ui.getStore().setBoolean("showStationMoney", false);
		ui.getStore().setBoolean("showStationInfo", false);
		ui.getStore().setBoolean("showMessages", false);
		ui.getStore().setBoolean("showPlayerMoney", false);
		ui.getStore().setBoolean("showEngineers", false);
		ui.getStore().setBoolean("showPlayerInfo", false);
		ui.getStore().setBoolean("showBuildSignals", false);
		ui.getStore().setBoolean("showDialogDeleteTrack", false);
		ui.getStore().setBoolean("showDialogDeleteStation", false);
		ui.getStore().setBoolean("showChooseBridge", false);
		ui.getStore().setBoolean("showGameMenu", false);
		ui.getStore().setBoolean("showTrainMenu", false);
		ui.getStore().setBoolean("showBuildSignals", false);
		
		trainSelected = false;
		controllerCameraFollow.disable();
		controllerEditRoute.disable();
		controllerCamera.setAllowMapMode(true);
		
	
		// The two menus are looked up by id, and their "list" children are cast to the swipe list
		// types they must be. Open info bubbles are hidden so they do not stay over the map.
		if (this.rootComponent != null) {
			BuilderComponent menu = (BuilderComponent)this.rootComponent.getComponentById("MenuChooseStation");
			if (menu != null) {
				SwipeListHorizontal main = (SwipeListHorizontal)menu.getComponentById("list");
				main.hideInfoBubbles();
			}
			menu = (BuilderComponent)this.rootComponent.getComponentById("MenuChooseCar");
			if (menu != null) {
				DraggableSwipeListHorizontal main = (DraggableSwipeListHorizontal)menu.getComponentById("list");
				main.hideInfoBubbles();
			}
		}
	}
	
	/**
	 * updateScenario runs twice here: once inside closeAll with state "", then again with
	 * "mainmenu".
	 */
	public void openMainMenu() {
		closeAll();
		ui.getStore().setBoolean("showMainMenu", true);
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showEngineers", true);
		ui.getStore().setBoolean("showPlayerInfo", true);
		canClickOnObjects = true;
		state = "mainmenu";
		map.getGame().updateScenario();
	}
	
	
	/**
	 * Each overlay toggle flips the game's flag, then copies the new value into the store so the
	 * UI and draw see it.
	 */
	public void onToggleInfoOverlay() {
		map.getGame().toggleBuildingInfo();
		ui.getStore().setBoolean("showBuildingInfoOverlay", map.getGame().isShowBuildingInfo());
	}
	
	public void onToggleLinksOverlay() {
		map.getGame().toggleLinks();
		ui.getStore().setBoolean("showBuildingLinksOverlay", map.getGame().isShowLinks());
	}
	
	public void onToggleBedRock() {
		map.getGame().toggleBedRock();
		ui.getStore().setBoolean("showBedRock", map.getGame().isShowBedRock());
	}
	
	/**
	 * The kinds are checked in the order station, HQ, industry, exchange, city, and only the first
	 * match is used. Each branch resets the panels, points the camera follow at the building,
	 * stores it under its own key and shows its panel. Only industry, exchange and city change the
	 * state.
	 */
	public void selectBuilding(Building building) {
		if (building != null) {

			if (building.getBuildingStation() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				ui.getStore().setObject("selectedStation", building);
				ui.getStore().setBoolean("showStation", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
			} else if (building.getBuildingHQ() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				ui.getStore().setObject("selectedHq", building);
				ui.getStore().setBoolean("showHQ", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
			} else if (building.getBuildingIndustry() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				ui.getStore().setObject("selectedIndustry", building);
				ui.getStore().setBoolean("showIndustry", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				state = "industryview";
				map.getGame().updateScenario();
			} else if (building.getBuildingExchange() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				ui.getStore().setObject("selectedExchange", building);
				ui.getStore().setBoolean("showExchange", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				state = "exchangeview";
				map.getGame().updateScenario();
			} else if (building.getBuildingCity() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				ui.getStore().setObject("selectedCity", building);
				ui.getStore().setBoolean("showCity", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				state = "cityview";
				map.getGame().updateScenario();
			}
			
			// This runs for any non-null building, even one that matched no kind, so the camera
			// leaves map mode whenever something was picked.
			controllerCamera.setAllowMapMode(false);
		}
	}
	
	/**
	 * Copies the chosen train into the map's edit train, stores it as selectedTrain for the panels
	 * and for computeLarge, and makes the camera follow its centre.
	 */
	public void selectTrain(Train train) {
		if (train != null) {
			closeAll();
			canClickOnObjects = true;
			trainSelected = true;
			map.getTrains().copyToEditTrain(map.getEconomy(), map.getTrains(), train);
			ui.getStore().setObject("selectedTrain", train);
			ui.getStore().setBoolean("showTrain", true);
			controllerCameraFollow.enable(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
			state = "trainview";
			map.getGame().updateScenario();
			controllerCamera.setAllowMapMode(false);
		}
	}

	/**
	 * Hides all three panels, then shows the next one. From 2 the counter goes to 3, wraps to 0,
	 * and showTrainStats0 is shown.
	 */
	public void onClickShowTrainStats() {
		ui.getStore().setBoolean("showTrainStats0", false);
		ui.getStore().setBoolean("showTrainStats1", false);
		ui.getStore().setBoolean("showTrainStats2", false);
		trainStatsCurrent++;
		if (trainStatsCurrent > 2) { 
			trainStatsCurrent = 0;
		}
		ui.getStore().setBoolean("showTrainStats" + trainStatsCurrent, true);
	}

	public void onToggleTrainMenu() {
		ui.getStore().setBoolean("showTrainMenu", !ui.getStore().getBoolean("showTrainMenu"));
	}
	
	/**
	 * Returns false only for a drag. While route editing is on, the click always goes to the
	 * schedule controller. Otherwise both trains and buildings report a pick distance, and a
	 * distance of 1000000000 or more means nothing was hit. The train wins only when it is
	 * strictly closer, so with train 5 and building 5 the building is selected.
	 */
	public boolean click(float downX, float downY, float x, float y) {
		if (dragging) { 
			return false;
		}
		
		/* check route editing mode */
		if (controllerEditRoute.isEnabled()) {
			controllerEditRoute.click(controllerCamera.getCamera(), x, y);
			return true;
		}

		/* check game state and select if needed */
		if (canClickOnObjects && !ui.getStore().getBoolean("mapMode")) {
			float trainDistance = map.getTrains().select(controllerCamera.getCamera(), x, y);
			float buildingDistance = map.getBuildings().select(controllerCamera.getCamera(), x, y);
			if (trainDistance < buildingDistance  && trainDistance < 1000000000) {
				Train train = map.getTrains().getSelectedTrain();
				selectTrain(train);
			} else if (buildingDistance < 1000000000) {
				Building building = map.getBuildings().getSelectedBuilding();
				selectBuilding(building);
			}
		}
		
		return true;
		
	}
	
	@Override
	public boolean pointerDown(float x, float y) {
		// Each new touch clears dragging before the camera sees it, so an earlier drag cannot
		// block this tap.
		dragging = false;
		return controllerCamera.pointerDown(x, y);
	}
	
	public boolean startGesture() {
		return true;

	}
	
	/**
	 * The check is on either axis alone: moving from (100,100) to (120,135) gives dy 35 > 30, so
	 * it counts as a drag even though dx is only 20.
	 */
	public void pointerMove(float downX, float downY, float x, float y) {
		if (PMath.abs(downX - x) > 30 || PMath.abs(downY - y) > 30) {
			dragging = true;
		}
		
		// user want to move camera instead of looking at current train
		if (controllerCameraFollow.isEnabled()) {
			// Dragging while following an object returns to the main menu, which lets the user pan
			// freely.
			onClickCloseView();
			controllerCameraFollow.disable();
		}
		
		controllerCamera.pointerMove(downX, downY, x, y);
	}
	
	/**
	 * The camera is released first, then the tap is handled by click, which ignores it after a
	 * drag. dragging is cleared only afterwards, and the undo button's visibility is refreshed
	 * since the tap may have changed the track segments.
	 */
	public void pointerUp(float downX, float downY, float x, float y) {
		controllerCamera.pointerUp();
		click(downX, downY, x, y);
		dragging = false;
		ui.getStore().setBoolean("showUndo", map.getRailways().getUndoManager().hasSegments());
	}
	
	/**
	 * Pinch and rotate are passed straight to the camera, and the end calls tell the camera the
	 * gesture is over.
	 */
	public void gesturePinch(float zoom) {
		controllerCamera.zoom(zoom);
	}
	public void gestureRotate(float rotate) {
		controllerCamera.rotate(rotate);
	}
	
	public void endGesturePinch() {
		controllerCamera.endZoom();
	}
	
	public void endGestureRotate() {
		controllerCamera.endRotate();
	}
	
	/*
	 * Simulate and compute graphics.
	 * 
	 */
	public void computeSmall(float time, float width, float height) {
		
		/* update camera following the selected object */
		if (controllerCameraFollow.isEnabled()) {
			// The follow target updates before the camera computes, so the camera uses this
			// frame's target.
			controllerCameraFollow.update(time);
		}
		
		/* compute camera */
		controllerCamera.setScreen(width, height);
		controllerCamera.compute(time);
		controllerCamera.update();
		
		/* compute game state */
		if (ui.getStore().getBoolean("fastspeed")) {
			// With time 1000000 the day advances by 0.05. From 0.98 it reaches 1.03 and wraps to
			// 0.03.
			dayTime += 0.05f * time / 1000000f;
			if (dayTime > 1) {
				dayTime -= 1;
			}
		} else {
			dayTime = 0.5f; // day
		}
		// The map simulates with this frame's camera and day time. The UI computes afterwards, so
		// it reflects the updated game state.
		map.computeFixed(time, controllerCamera.getCamera(), dayTime, width, height);
		
		/* compute ui with camera and game state */
		ui.compute(time);
	}
	
	/**
	 * Re-aims the follow camera at the selected train each frame, because the train moves. The
	 * train is read back from the store, where selectTrain put it.
	 */
	public void computeLarge(float time, float screenWidth, float screenHeight) {
		if (trainSelected) {
			Train train = (Train)ui.getStore().getObject("selectedTrain");
			controllerCameraFollow.lookAt(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
		}
		// The message badge shows only when at least one message is present.
		ui.getStore().setBoolean("showMessageBadge", map.getGame().getMessages().getMessagesNb() > 0);
		map.computeVariable(time, controllerCamera.getCamera(), dayTime, screenWidth, screenHeight);
	}
	
	public void draw(float screenWidth, float screenHeight) {
		boolean links = ui.getStore().getBoolean("showBuildingLinksOverlay");
		
		// The map, its overlays and the schedule are drawn only when showMap is set. The store's
		// bedrock, links and signals flags decide what is drawn.
		if (showMap) {
			renderMap.drawScene(controllerCamera.getCamera(), map, controllerCamera.isMapMode(), 
					ui.getStore().getBoolean("showBedRock"), links, ui.getStore().getBoolean("showBuildSignals"), false, 
					false, null, map.getGameDt());
			renderMap.drawInitOverlays();
			renderMap.drawSchedule(controllerCamera.isMapMode(), controllerEditRoute);		
		}
		// Written after drawing. click reads this flag, as the UI may.
		ui.getStore().setBoolean("mapMode", controllerCamera.isMapMode());
		ui.draw(screenWidth, screenHeight);
	}
	
	/*
	 * Synchronize ui with simulation and camera
	 */
	public void synchronize() {
		// Copies the landscape state into the render map and syncs the UI, between computing and
		// drawing.
		renderMap.synchronize(map.getLandscape());
		ui.synchronize();
	}
	
	/*
	 *  Draw view and ui
	 */
	public void render(RenderAPI renderAPI, float width, float height) {

		if (showMap) {
			renderMap.render(renderAPI, width, height);
		}
		
		// After the 3D map, depth testing is turned off and the viewport is reset to the full
		// screen, so the UI draws on top of everything.
		renderAPI.disableDepthTest();
		renderAPI.setViewport(0, 0, width, height);
		
		renderCount++;
		
		float time = Time.microTime();
		// Once more than 1000000 microseconds pass since renderTime, the window restarts and the
		// frame count goes back to 0.
		if (time > renderTime + 1000000) {
			renderTime = time;
			renderCount = 0;
		}
		
		renderAPI.enableBlend();
		/* draw ui */
		ui.render(renderAPI, width, height);
	}
	
	@Override
	public void stop() {
		// Stops the UI and frees both audio pools; the GPU and UI resources are freed separately
		// in unload.
		ui.stop();
		audioPool.release();
		musicPool.release();
	}
	
	@Override
	public void unload() {
		resourcePool.unload();
		ui.unload();
	}
	
	// -------------------------------------------------------------------------------
	//                               route edit
	// -------------------------------------------------------------------------------
	
	public void onClickWaypoint(String waypoint) {
		// args is the waypoint id that the UI event carried; it becomes the edit train's current
		// waypoint.
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		schedule.setCurrentWaypoint(waypoint);
	}
	
	public void onClickPreviousWaypoint() {
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		// A null neighbour leaves the current waypoint and the camera unchanged. Otherwise the
		// neighbour becomes current and the camera moves to it.
		Waypoint waypoint = schedule.getPreviousWaypoint(schedule.getCurrentWaypoint());
		if (waypoint != null) {
			schedule.setCurrentWaypoint(waypoint.getUUID());
			controllerCamera.goTo(waypoint.getPosition());
		}
	}
	
	public void onClickNextWaypoint() {
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		Waypoint waypoint = schedule.getNextWaypoint(schedule.getCurrentWaypoint());
		if (waypoint != null) {
			schedule.setCurrentWaypoint(waypoint.getUUID());
			controllerCamera.goTo(waypoint.getPosition());
		}
	}
	
	public void onClickShowSchedule() {
		ui.getStore().setBoolean("showEditSchedule", !ui.getStore().getBoolean("showEditSchedule"));
	}
	
	/*
	 * Go back to a train if it was selected, return to overview if it was create mode
	 */
	public void onClickCancelView() {
		// After onClickEditRoute, createTrainMode is false, so cancelling goes back to the train
		// stored in selectedTrain.
		if (createTrainMode) {
			onClickCloseView(); // leave creation mode
		} else {
			selectTrain((Train)ui.getStore().getObject("selectedTrain"));
		}
	}

	public void onRepairTrain() {
		// Acts on the train that selectTrain last stored.
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		train.repair();
	}
	
	public void onRefuelTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		train.refuel();
	}
	
	public void onClickPreviousTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		// When there is no previous train, the view falls back to the main menu; onClickNextTrain
		// does the same going forward.
		train = map.getTrains().getPreviousTrain(train);
		if (train == null) {
			openMainMenu();
		} else {
			selectTrain(train);
		}
	}
	
	public void onClickNextTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		train = map.getTrains().getNextTrain(train);
		if (train == null) {
			openMainMenu();
		} else {
			selectTrain(train);
		}
	}
	
	public void onClickEditRoute() {
		// closeAll disables the route controller, so the controller must be enabled after it, not
		// before.
		closeAll();
		controllerCameraFollow.disable();
		controllerEditRoute.enable();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showEditTrain", true);
		ui.getStore().setBoolean("showEditRoute", true);
		ui.getStore().setBoolean("showScheduleOverlay", true);
		createTrainMode = false;
	}

	// -------------------------------------------------------------------------------
	//                               overview
	// -------------------------------------------------------------------------------
	
	public void onClickPreviousStation() {
		Building previous = (Building)ui.getStore().getObject("selectedStation");
		// Steps from the stored station using the flag pattern shown. With no neighbour the view
		// closes back to the main menu.
		previous = map.getBuildings().previousBuilding(previous, true, false, false, false, false);
		if (previous != null) {
			selectBuilding(previous);
		} else {
			onClickCloseView();
		}
	}
	
	public void onClickNextStation() {
		Building next = (Building)ui.getStore().getObject("selectedStation");
		next = map.getBuildings().nextBuilding(next, true, false, false, false, false);
		if (next != null) {
			selectBuilding(next);
		} else {
			onClickCloseView();
		}
	}
	
	public void onClickCloseView() {
		openMainMenu();
	}

	public void onOpenGameMenu() {
		// Pauses the map and all sounds and sets the state to gamemenu; onClickResume resumes the
		// sounds and reapplies the speed.
		ui.getStore().setBoolean("showGameMenu", true);
		map.setPause();
		state = "gamemenu";
		map.getGame().updateScenario();
		audioPool.pauseAll();
	}
	
	public void onClickGameSpeed() {
		// The store flag is flipped first, then the new value is pushed to the map, so the two
		// stay in step.
		ui.getStore().setBoolean("fastspeed", !ui.getStore().getBoolean("fastspeed"));
		map.setFastspeed(ui.getStore().getBoolean("fastspeed"));
	}

	public void save() {
		
	}
	
	public void onClickExit() {
		save();
		// save runs first, then the scene loader is handed the main menu scene.
		sceneLoader.setNextScene(AppState.getMainMenuScene(sceneLoader, null, null));
	}
	
	public void onClickResume() {
		audioPool.resumeAll();
		onClickCloseView();
		map.setFastspeed(ui.getStore().getBoolean("fastspeed"));
	}

	public UI getUI() {
		return ui;
	}
	
	public void onClickTycoon() {
		ui.getStore().setBoolean("showTycoon", false);
	}
	
	public void onClickNextChallenge() {
		save();
		// Hands the loader, campaign and current mission to the app state, which loads the next
		// mission.
		AppState.getAppState().loadNextMission(sceneLoader, campaignName, missionName);
	}
	
	public void onClickContinuePlaying() {
		closeAll();
		// Hides the winning screen, then returns to the main menu.
		ui.getStore().setBoolean("showWinning", false);
		openMainMenu();
	}
	
	public void onClickShowWaypointConfig() {
		ui.getStore().setBoolean("showWaypointConfig", !ui.getStore().getBoolean("showWaypointConfig"));
	}
	
	public void onClickShowSignals() {
		// Clears all panels, then shows only the signal building panel, which draw also reads to
		// render signals.
		closeAll();
		ui.getStore().setBoolean("showBuildSignals", true);
	}

	public void onClickExitSignals() {
		closeAll();
		openMainMenu();
	}

	/**
	 * Calls the handler whose name matches the event string. Unknown names are ignored, and only
	 * onClickWaypoint uses args.
	 */
	public void processUIEvent(Component c, String event, String args) {
		switch (event) {
		case "onClickExit" : onClickExit(); break;
		case "onOpenGameMenu" : onOpenGameMenu(); break;
		case "onClickCancelView" : onClickCancelView(); break;
		case "onToggleLinksOverlay" : onToggleLinksOverlay(); break;
		case "onToggleBedRock" : onToggleBedRock(); break;
		case "onClickGameSpeed" : onClickGameSpeed(); break;
		case "onClickContinuePlaying" : onClickContinuePlaying(); break;
		case "onClickNextTrain" : onClickNextTrain(); break;
		case "onClickNextWaypoint" : onClickNextWaypoint(); break;
		case "onClickPreviousWaypoint" : onClickPreviousWaypoint(); break;
		case "onClickShowSignals" : onClickShowSignals(); break;
		case "onClickPreviousStation" : onClickPreviousStation(); break;
		case "onClickNextChallenge" : onClickNextChallenge(); break;
		case "onRefuelTrain" : onRefuelTrain(); break;
		case "onClickEditRoute" : onClickEditRoute(); break;
		case "onClickPreviousTrain" : onClickPreviousTrain(); break;
		case "onClickNextStation" : onClickNextStation(); break;
		case "onToggleTrainMenu" : onToggleTrainMenu(); break;
		case "onClickShowWaypointConfig" : onClickShowWaypointConfig(); break;
		case "onToggleInfoOverlay" : onToggleInfoOverlay(); break;
		case "onClickShowTrainStats" : onClickShowTrainStats(); break;
		case "onClickExitSignals" : onClickExitSignals(); break;
		case "onClickCloseView" : onClickCloseView(); break;
		case "onClickWaypoint" : onClickWaypoint(args); break;
		case "onClickResume" : onClickResume(); break;
		case "onClickTycoon" : onClickTycoon(); break;
		case "onClickShowSchedule" : onClickShowSchedule(); break;
		case "onRepairTrain" : onRepairTrain(); break;
		}

	}

}

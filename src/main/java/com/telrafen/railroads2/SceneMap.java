/*
 * Runs one game map session as a scene: it owns the Map model, the camera, the UI and one
 * controller per build tool, and turns UI events, pointer input and gestures into changes to those
 * objects. Loading happens in load() subscene 0, from a resume string, a generator, or saved or
 * scenario JSON, and later subscenes are handed to RenderMap. Each view opener first calls
 * closeAll(), which clears every panel flag in the UI store and disables every controller. It then
 * turns on its own flags and controller and records a state name, usually followed by
 * updateScenario(). Each frame, computeSmall and computeLarge advance the camera, day time, map
 * and timers, and draw and render paint the map and then the UI; stop() writes the savegame.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamerender.RenderMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
import com.telrafen.railroads2.gamestate.buildings.DeleteStationHelper;
import com.telrafen.railroads2.gamestate.buildings.FuelDepot;
import com.telrafen.railroads2.gamestate.buildings.TemplateCustomBuilding;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.game.generator.Generator;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.BuildTrackHelper;
import com.telrafen.railroads2.gamestate.trains.Car;
import com.telrafen.railroads2.gamestate.trains.CarCounter;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.TrainDepotItem;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.audio.MusicSource;
import com.telrafen.railroads2.mermaid.input.GestureHandler;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.ui.widgets.DraggableSwipeListHorizontal;
import com.telrafen.railroads2.ui.widgets.SwipeListHorizontal;
import com.telrafen.railroads2.ui.widgets.TrainEditor;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Spring;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/**
 * Receives scene lifecycle calls, pointer and gesture input, and every UI event through
 * processUIEvent. The UI store, shared with the components built from Map.xml, is how these
 * methods show and hide panels and hand selected objects to the UI.
 */
public class SceneMap implements Scene, PointerEventHandler, GestureHandler, UIEventHandler {
	/**
	 * Set only when a new map is generated; load() checks the resume string first, so a resumed
	 * save is used before generation.
	 */
	private Generator generator;
	
	/**
	 * Name of the current view, such as "mainmenu" or "trainview". closeAll resets it to empty and
	 * getState() exposes it; most openers change it and then call updateScenario.
	 */
	private String state;
	
	/**
	 * Time of day scaled by 10000: a value of 6900 is read as 0.69 of the day cycle in
	 * computeSmall, and values between 10000 and 20000 wrap back to the start of the cycle.
	 */
	private Spring springDaytimeDt;
	/**
	 * Day fraction derived from the spring on each small tick and passed to both map.computeFixed
	 * and map.computeVariable.
	 */
	private float dayTimeDt;
	
	private String campaignName;
	private String missionName;
	/**
	 * Savegame JSON to resume from; load() clears it after use, so the resume branch runs only
	 * once.
	 */
	private String resumeSavegameString;
	
	private boolean editorMode;
	
	/**
	 * When false, the 3D map is neither drawn nor rendered, as in the car editor, engineering and
	 * train depot screens.
	 */
	private boolean showMap;
	/**
	 * Allows the map legend to appear; the finance, economy, ecology, tycoon and full-screen views
	 * turn it off, and closeAll turns it back on.
	 */
	private boolean showLegend;
	/**
	 * Chooses between the full map legend and its small icon; only onClickToggleLegend flips it.
	 */
	private boolean toggleLegend;
	
	private boolean sandbox;
	
	private ResourcePool resourcePool;
	private Map map;
	private ControllerCamera controllerCamera;
	private ControllerCameraFollow controllerCameraFollow;
	private UI ui;
	private UIFactory uiFactory;
	
	/**
	 * When true, a click that hits both a building and a train selects the building. It is set
	 * after a train is selected and cleared after a building is selected.
	 */
	private boolean favorBuilding = false;
	
	/**
	 * Stays null until loadUI runs from init, which is after the constructor has already called
	 * closeAll and openMainMenu.
	 */
	private BuilderComponent rootComponent;

	private ControllerBuildTrack controllerBuildTrack;
	private ControllerBuildDoubleTrack controllerBuildDoubleTrack;
	private ControllerBuildBridge controllerBuildBridge;
	private ControllerBuildSignals controllerBuildSignals;
	private ControllerBuildBuilding controllerBuildBuilding;
	/**
	 * Declared as ControllerSchedule but built as ControllerEditSchedule; it serves both new-train
	 * routing and editing the route of an existing train.
	 */
	private ControllerSchedule controllerEditRoute;
	private ControllerBulldozer controllerBulldozer;
	private ControllerBulldozerArea controllerBulldozerArea;
	private ControllerBuildPowerLine controllerBuildPowerLine;
	private ControllerBuildOverhead controllerBuildOverhead;

	private AudioPool audioPool = new AudioPool(true);
	private MusicPool musicPool = new MusicPool();
	/**
	 * Engineering sound from the shared music pool; it is set with 1.0f when the engineering or
	 * train depot screens open and with 0 when they close.
	 */
	private MusicSource engineeringSound = musicPool.createMusicSource("engineering", true);
	
	private RenderMap renderMap;
	private SceneLoader sceneLoader;
	
	/**
	 * Builds everything except the UI components. The game config resource feeds both Map and
	 * RenderMap, the controllers need the map, the camera and the UI store, and the store defaults
	 * are written before openMainMenu shows the first view.
	 */
	public SceneMap(String campaign, String mission, String resumeReplayString, Generator generator, boolean editor, boolean sandboxMode) {
		this.generator = generator;
		
		state = "";
		
		springDaytimeDt = new Spring();
		// 5000 is half of the 10000 cycle, which matches the dayTimeDt of 0.5 set below.
		springDaytimeDt.setValue(5*1000);
		dayTimeDt = 0.5f;

		campaignName = campaign;
		missionName = mission;
		resumeSavegameString = resumeReplayString;
		
		editorMode = editor;
		
		showMap = true;
		showLegend = true;
		toggleLegend = true;
		
		sandbox = sandboxMode;
		
		resourcePool = new ResourcePool();
		
		// The config is read once and closed at once; both Map and RenderMap take the parsed JSON.
		PResource rs = PResourceManager.getResource("game/config.json");
		PJson json = new PJson();
		json.fromJson(rs.readString());
		rs.close();
		
		// Map must exist before the camera and the build controllers, because each of them takes
		// it.
		map = new Map(this, json, audioPool, musicPool);
		
		controllerCamera = new ControllerCamera(map);
		controllerCameraFollow = new ControllerCameraFollow(controllerCamera);
		
		// The UI store created here is passed to the building, schedule and area bulldozer
		// controllers, so the UI must be built before them.
		ui = new UI(true, musicPool);
		
		ui.registerUIEventHandler(this);

		controllerBuildTrack = new ControllerBuildTrack(audioPool, map, controllerCamera.getCamera());
		controllerBuildDoubleTrack = new ControllerBuildDoubleTrack(map, controllerCamera.getCamera());
		controllerBuildBridge = new ControllerBuildBridge(audioPool, this, map, controllerCamera.getCamera());
		controllerBuildSignals = new ControllerBuildSignals(map);
		controllerBuildBuilding = new ControllerBuildBuilding(map, controllerCamera.getCamera(), ui.getStore());
		controllerEditRoute = new ControllerEditSchedule(map, ui.getStore());
		controllerBulldozer = new ControllerBulldozer(map);
		controllerBulldozerArea = new ControllerBulldozerArea(ui.getStore(), map);
		controllerBuildPowerLine = new ControllerBuildPowerLine(audioPool, map, controllerCamera.getCamera());
		controllerBuildOverhead = new ControllerBuildOverhead(audioPool, map, controllerCamera.getCamera());

		renderMap = new RenderMap(json);

		// Needs the map and every controller already built, because it disables each one.
		// rootComponent is still null at this point, and closeAll skips the list cleanup in that
		// case.
		closeAll();
		
		// Objects shared with the XML components. editTrain is the scratch train that the route
		// and car editors change before the changes are copied to a real train.
		ui.getStore().setObject("map", map);
		ui.getStore().setObject("camera", controllerCamera.getCamera());
		ui.getStore().setObject("editTrain", map.getTrains().getEditTrain());
		
		// ui store
		
		ui.getStore().setObject("selectedCity", null);
		// Selection slots start empty; selectBuilding, selectTrain and the city detail view fill
		// them.
		ui.getStore().setObject("selectedHq", null);
		ui.getStore().setObject("selectedIndustry", null);
		ui.getStore().setObject("selectedExchange", null);
		ui.getStore().setObject("selectedStation", null);
		ui.getStore().setObject("selectedStationInfo", null);
		
		// Rewritten to white or red by updateTrainPrice, depending on whether the player can pay.
		ui.getStore().setString("trainPriceColor", "white");
		
		ui.getStore().setBoolean("showBuildingInfoOverlay", true);
		ui.getStore().setBoolean("showBuildingLinksOverlay", true);
		ui.getStore().setBoolean("showBedRock", true);
		
		ui.getStore().setBoolean("showWinning", false);
		
		ui.getStore().setBoolean("showTrainStats0", true);
		ui.getStore().setBoolean("showFollowRefRight", false);
		ui.getStore().setBoolean("showFollowRefLeft", false);
		ui.getStore().setFloat("stationRotation", 0.5f);
		
		// Read back by onClickGameSpeed when it toggles, and by onClickResume when it reapplies
		// the speed after the game menu.
		ui.getStore().setBoolean("fastspeed", false);

		// Default bridge template name; onChooseBridge overwrites it with the player's choice.
		ui.getStore().setString("selectedBridge", "steel_bridge");
		
		ui.getStore().setBoolean("enableMoney", true);
		ui.getStore().setBoolean("enableResearch", true);
		ui.getStore().setBoolean("enableBridges", true);
		
		// Refreshed from the railway undo manager after track work and after each pointer release.
		ui.getStore().setBoolean("showUndo", false);
		
		ui.getStore().setBoolean("showLegend", false);
		
		// Auto signals and electrified mode are restored from AppState. onClickAutoAddSignals and
		// onSelectElectrifiedTrack write them back there, so the choices carry over to later
		// SceneMap instances.
		ui.getStore().setBoolean("autoAddSignals", AppState.getAppState().hasAutoAddSignals());
		controllerBuildTrack.setAddSignals(AppState.getAppState().hasAutoAddSignals());
		controllerBuildDoubleTrack.setAddSignals(AppState.getAppState().hasAutoAddSignals());
		
		ui.getStore().setBoolean("modeElectrified", AppState.getAppState().hasModeElectrified());
		// The value is read back from the store, so all three track-building controllers get the
		// same flag that the UI shows.
		controllerBuildTrack.setElectrified(ui.getStore().getBoolean("modeElectrified"));
		controllerBuildDoubleTrack.setElectrified(ui.getStore().getBoolean("modeElectrified"));
		controllerBuildBridge.setElectrified(ui.getStore().getBoolean("modeElectrified"));
		
		ui.getStore().setBoolean("showDialogRestartMission", false);
		ui.getStore().setBoolean("showDialogCoalCrisis", false);
		
		ui.getStore().setBoolean("showTrainDepot", false);
		ui.getStore().setBoolean("showDialogDeletedWaypoints", false);

		// The main menu is the starting view, and opening it is also what lets clicks reach trains
		// and buildings.
		openMainMenu(); // allowMapMode
	}
	
	public boolean isEditorMode() {
		return editorMode;
	}

	/**
	 * Loads fonts and the atlas, then builds the root component from Map.xml through a factory
	 * bound to this scene and the map. From then on, closeAll can reach the choose-station and
	 * choose-car lists.
	 */
	public void loadUI() {
		// load fonts and textures
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("regular.h3", "fonts/regular.h3");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadFont("regular.h1", "fonts/regular.h1");
		ui.loadFont("bold.h4", "fonts/bold.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("bold.h1", "fonts/bold.h1");

		ui.loadAtlas("ui/ui1");
		
		// create the root component
		uiFactory = new UIMapFactory(this, map);
		rootComponent = new BuilderComponent();
		rootComponent.load(ui, uiFactory, "ui/components/Map.xml");
		ui.setRootComponent(rootComponent);
	}
	
	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager) {
		musicPool.init(app.getMusicPlayer());
		
		this.sceneLoader = sceneLoader;
		
		ui.init();
		
		loadUI();
		
		inputManager.reset();
		
		ui.initInputManager(inputManager);
		
		inputManager.registerPointerEventHandler(this);
		
		inputManager.registerGestureHandler(this);
	}

	@Override
	public int load(RenderAPI renderAPI, int subscene) {
		if (subscene == 0) {
			// Resume branch: the day selector, the camera and the map all come from the given
			// savegame string.
			if (resumeSavegameString != null) {
				PJson json = new PJson();
				json.fromJson(resumeSavegameString);
				
				initSpringDay(json.getFloat("dayTimeSelector"));
				
				controllerCamera.load(json);
				map.load(json, true);
				
				// In sandbox mode, a map that isn't purchased raises the purchase warning, whose
				// button leaves to the main menu scene.
				if (sandbox) {
					if (!map.isPurchased()) {
						ui.getStore().setBoolean("showPurchaseWarning", true);
					}					
				}

				resumeSavegameString = null;
			}
			else if (generator != null) {
				map.generate(generator, this);
				
				saveRestart();
				save(false);
				
				initSpringDay(0);
				
				renderMap.saveScreenshot(generator.getScreenshot());
			}
			else {
				// Last branch: sandbox reads the restart file written by saveRestart, while a
				// campaign mission reads its bundled scenario JSON. Both are then loaded like a
				// savegame.
				String jsonString = null;
				
				if (sandbox) {
					jsonString = PLocalFile.readZip(campaignName + "_" + missionName + ".orig.sav");
					
					if (!map.isPurchased()) {
						ui.getStore().setBoolean("showPurchaseWarning", true);
					}
				}
				else {
					PResource rs = PResourceManager.getResource("scenarios/" + campaignName + "/" + missionName + ".json");
					jsonString = rs.readAsString();
					rs.close();
				}
				
				PJson json = new PJson();
				json.fromJson(jsonString);
				
				controllerCamera.load(json);
				map.load(json, true);
				
				initSpringDay(json.getFloat("dayTimeSelector"));
			}
			
			// Runs after the map is loaded by any branch. It makes every listed building
			// buildable, marks every listed resource available and rebuilds the car lists only
			// after those resources are set.
			if (editorMode) {
				map.getBuildings().addBuildableBuilding("city", new TemplateCustomBuilding("city"));
				map.getBuildings().addBuildableBuilding("powercity", new TemplateCustomBuilding("powercity"));
				map.getBuildings().addBuildableBuilding("industry", new TemplateCustomBuilding("industry"));
				
				map.getBuildings().addBuildableBuilding("nuclearplant", new TemplateCustomBuilding("nuclearplant"));
				map.getBuildings().addBuildableBuilding("coalplant", new TemplateCustomBuilding("coalplant"));
				map.getBuildings().addBuildableBuilding("oilplant", new TemplateCustomBuilding("oilplant"));
				map.getBuildings().addBuildableBuilding("incinerator", new TemplateCustomBuilding("incinerator"));
				
				map.getEconomy().getResourceManager().getResource("wood").setAvailable();
				map.getEconomy().getResourceManager().getResource("plank").setAvailable();
				map.getEconomy().getResourceManager().getResource("coal").setAvailable();
				map.getEconomy().getResourceManager().getResource("passenger").setAvailable();
				
				map.getEconomy().getResourceManager().getResource("nuclearfuel").setAvailable();
				map.getEconomy().getResourceManager().getResource("nuclearwaste").setAvailable();
				map.getEconomy().getResourceManager().getResource("power").setAvailable();
				
				map.getEconomy().getResourceManager().getResource("oil").setAvailable();
				map.getEconomy().getResourceManager().getResource("diesel").setAvailable();
				
				map.getEconomy().getResourceManager().getResource("waste").setAvailable();
				
				map.getBuildings().addUsedBuilding("sawmill");
				map.getBuildings().addUsedBuilding("loggingcamp");
				map.getBuildings().addUsedBuilding("coalmine");
				map.getBuildings().addUsedBuilding("nuclearplant");
				map.getBuildings().addUsedBuilding("coalplant");
				map.getBuildings().addUsedBuilding("oilplant");
				map.getBuildings().addUsedBuilding("incinerator");
				
				map.getTrains().buildCarLists();
				
				map.getGame().getResearch().setEditorMode(true);
			}
			
			// These flags reflect the loaded game and replace the constructor defaults. The
			// bedrock icon shows only when the bedrock grid isn't flat.
			ui.getStore().setBoolean("showBedRockIcon", !map.getLandscape().getTerrain().getBedRockGrid().isFlat());
			ui.getStore().setBoolean("showBuildingInfoOverlay", map.getGame().isShowBuildingInfo());
			ui.getStore().setBoolean("showBuildingLinksOverlay", map.getGame().isShowLinks());
			ui.getStore().setBoolean("showBedRock", map.getGame().isShowBedRock());

			return 10; // subscenes
		}
		else {
			return renderMap.load(renderAPI, resourcePool, map, subscene);
		}
	}

	/**
	 * Returns the current view name kept by the openers.
	 */
	public String getState() {
		return state;
	}

	public ControllerBuildBridge getControllerBuildBridge() {
		return controllerBuildBridge;
	}

	public ControllerBuildTrack getControllerBuildTrack() {
		return controllerBuildTrack;
	}

	public ControllerCamera getControllerCamera() {
		return controllerCamera;
	}

	/**
	 * Resets to a neutral state: empty state name, every panel flag false, map shown, legend
	 * allowed, object clicks and train following off, and every build controller disabled.
	 * modePowerline is the one mode flag left true, so the electrification panel opens on power
	 * lines. Openers call this first and then set only their own flags.
	 */
	public void closeAll() {
		state = "";
		
		map.getGame().updateScenario();
		
		// Stays off until a view opener turns it back on; click() ignores trains and buildings
		// while it is false.
		canClickOnObjects = false;
		
		showMap = true;
		showLegend = true;
		ui.getStore().setBoolean("showMap", showMap);
		
		ui.getStore().setBoolean("showMainMenu", false);
		ui.getStore().setBoolean("showChooseStation", false);
		ui.getStore().setBoolean("showBuildStation", false);
		ui.getStore().setBoolean("showBuildTracks", false);
		ui.getStore().setBoolean("showBulldozer", false);
		ui.getStore().setBoolean("showScheduleOverlay", false);
		ui.getStore().setBoolean("showTrainPrice", false);
		ui.getStore().setBoolean("showEditCars", false);
		ui.getStore().setBoolean("showEditRoute", false);
		ui.getStore().setBoolean("showEditSchedule", false);
		ui.getStore().setBoolean("showWaypointConfig", false);
		ui.getStore().setBoolean("showRouterConfig", false);
		ui.getStore().setBoolean("showActionChooser", false);
		ui.getStore().setBoolean("showTrain", false);
		ui.getStore().setBoolean("showStation", false);
		ui.getStore().setBoolean("showHQ", false);
		ui.getStore().setBoolean("showIndustry", false);
		ui.getStore().setBoolean("showExchange", false);
		ui.getStore().setBoolean("showCity", false);

		ui.getStore().setBoolean("disableInfoOverlay", false);
		
		ui.getStore().setBoolean("showStationMoney", false);
		ui.getStore().setBoolean("showStationInfo", false);
		
		ui.getStore().setBoolean("showMessages", false);
		ui.getStore().setBoolean("showPlayerMoney", false);
		ui.getStore().setBoolean("showEngineers", false);
		ui.getStore().setBoolean("showPlayerInfo", false);
		
		ui.getStore().setBoolean("showBuildSignals", false);
		
		ui.getStore().setBoolean("showDialogDeleteTrack", false);
		ui.getStore().setBoolean("showDialogDeleteTrackArea", false);
		ui.getStore().setBoolean("showDialogDeleteStation", false);
		ui.getStore().setBoolean("showDialogApplyCloneCars", false);
		ui.getStore().setBoolean("showDialogApplyCloneRoutes", false);
		
		ui.getStore().setBoolean("modeMonoTrack", false);
		ui.getStore().setBoolean("modeDoubleTrack", false);
		ui.getStore().setBoolean("modeBridge", false);
		ui.getStore().setBoolean("modeElectrification", false);
		ui.getStore().setBoolean("modePowerline", true);
		ui.getStore().setBoolean("modeBulldozerOne", false);
		ui.getStore().setBoolean("modeBulldozerArea", false);
		
		ui.getStore().setBoolean("showChooseBridge", false);
		
		ui.getStore().setBoolean("showFinance", false);
		ui.getStore().setBoolean("showEconomy", false);
		ui.getStore().setBoolean("showEcology", false);
		
		ui.getStore().setBoolean("showEngineering", false);
		ui.getStore().setBoolean("showEngineeringDetails", false);
		
		ui.getStore().setBoolean("showGameMenu", false);
		
		ui.getStore().setBoolean("showTycoon", false);
		
		ui.getStore().setBoolean("showChooseBuilding", false);
		ui.getStore().setBoolean("showBuildBuilding", false);
		
		ui.getStore().setBoolean("showTrainMenu", false);
		ui.getStore().setBoolean("showStationMenu", false);
		
		ui.getStore().setBoolean("showEngineersPanel", false);
		
		ui.getStore().setBoolean("showNoHq", false);
		
		ui.getStore().setBoolean("showDialogInvalidRoute", false);
		
		ui.getStore().setBoolean("showTrainDepot", false);
		
		// Stops computeLarge from steering the follow camera toward the selected train.
		trainSelected = false;

		controllerBuildBuilding.disable();
		controllerCameraFollow.disable();
		controllerBuildTrack.disable();
		controllerBuildDoubleTrack.disable();
		controllerBuildBridge.disable();
		controllerBulldozer.disable();
		controllerBulldozerArea.disable();
		controllerEditRoute.disable();
		controllerBuildSignals.disable();
		controllerBuildPowerLine.disable();
		controllerBuildOverhead.disable();
		
		// selectBuilding and selectTrain turn map mode off again after calling this.
		controllerCamera.setAllowMapMode(true);
		
		// Skipped while the root component isn't loaded yet, as during the constructor. When
		// loaded, any info bubbles open on the station and car lists are hidden.
		if (rootComponent != null) {
			BuilderComponent componentChooseStation = (BuilderComponent)rootComponent.getComponentById("MenuChooseStation");
			if (componentChooseStation != null) {
				SwipeListHorizontal listChooseStation = (SwipeListHorizontal)componentChooseStation.getComponentById("list");
				listChooseStation.hideInfoBubbles();
			}
			
			BuilderComponent componentChooseCar = (BuilderComponent)rootComponent.getComponentById("MenuChooseCar");
			if (componentChooseCar != null) {
				DraggableSwipeListHorizontal listChooseCar = (DraggableSwipeListHorizontal)componentChooseCar.getComponentById("list");
				listChooseCar.hideInfoBubbles();
			}
		}
	}
	
	public void setEnableMoney(boolean enabled) {
		ui.getStore().setBoolean("enableMoney", enabled);
	}

	public void setEnableResearch(boolean enabled) {
		ui.getStore().setBoolean("enableResearch", enabled);
	}

	public void setEnableBridges(boolean enabled) {
		ui.getStore().setBoolean("enableBridges", enabled);
	}

	/**
	 * Shows the right-hand follow marker on the given component ref at a horizontal offset;
	 * unsetFollowAll hides it again.
	 */
	public void setFollowRefRight(String ref, float xOffset) {
		ui.getStore().setBoolean("showFollowRefRight", true);
		ui.getStore().setString("followedRef", ref);
		ui.getStore().setFloat("followedOffsetX", xOffset);
	}

	/**
	 * Same as the right-hand marker but uses separate store keys, so both markers can show at
	 * once.
	 */
	public void setFollowRefLeft(String ref, float xOffset) {
		ui.getStore().setBoolean("showFollowRefLeft", true);
		ui.getStore().setString("followedRefLeft", ref);
		ui.getStore().setFloat("followedOffsetXLeft", xOffset);
	}

	/**
	 * Hides every follow marker that the setFollow methods below can show; the stored refs and
	 * offsets are left unchanged.
	 */
	public void unsetFollowAll() {
		ui.getStore().setBoolean("showFollowRefRight", false);
		ui.getStore().setBoolean("showFollowRefLeft", false);
		ui.getStore().setBoolean("showFollowMapPath", false);
		ui.getStore().setBoolean("showFollowMapPath2", false);
		ui.getStore().setBoolean("showFollowMapPath3", false);
		ui.getStore().setBoolean("showFollowMapPath4", false);
		ui.getStore().setBoolean("showFollowMapPath5", false);
		ui.getStore().setBoolean("showFollowMapPathBridge", false);
		ui.getStore().setBoolean("showFollowFromRef", false);
		ui.getStore().setBoolean("showFollowPath2", false);
		ui.getStore().setBoolean("showFollowBuilding", false);
		ui.getStore().setBoolean("showFollowSwitch", false);
		ui.getStore().setBoolean("showFollowSwitch2", false);
	}
	
	public void setFollowMapPath() {
		ui.getStore().setBoolean("showFollowMapPath", true);
	}

	public void setFollowMapPath2() {
		ui.getStore().setBoolean("showFollowMapPath2", true);
	}

	public void setFollowMapPath3() {
		ui.getStore().setBoolean("showFollowMapPath3", true);
	}

	public void setFollowMapPath4() {
		ui.getStore().setBoolean("showFollowMapPath4", true);
	}

	public void setFollowMapPath5() {
		ui.getStore().setBoolean("showFollowMapPath5", true);
	}

	public void setFollowMapPathBridge() {
		ui.getStore().setBoolean("showFollowMapPathBridge", true);
	}

	public void setFollowFromRef(String ref) {
		ui.getStore().setBoolean("showFollowFromRef", true);
		ui.getStore().setString("showFollowFromRefRef", ref);
	}

	public void setFollowPath2() {
		ui.getStore().setBoolean("showFollowPath2", true);
	}

	public void setFollowBuilding(String ref) {
		ui.getStore().setBoolean("showFollowBuilding", true);
		ui.getStore().setString("showFollowBuildingId", ref);	
	}

	public void setFollowSwitch(String ref) {
		ui.getStore().setBoolean("showFollowSwitch", true);
		ui.getStore().setString("showFollowSwitchId", ref);	
	}

	public void setFollowSwitch2(String ref) {
		ui.getStore().setBoolean("showFollowSwitch2", true);
		ui.getStore().setString("showFollowSwitchId2", ref);	
	}

	/**
	 * Records the win in AppState before closing all views, then shows the winning panel and plays
	 * the win sound. onClickContinuePlaying hides the panel again.
	 */
	public void setWinning() {
		// record win
		AppState.getAppState().setWinning(campaignName, missionName);
		
		closeAll();
		ui.getStore().setBoolean("showWinning", true);
		
		ui.playSound("win");
	}
	
	/**
	 * The main menu is the default view: it shows money, engineers and player info and lets clicks
	 * select trains and buildings.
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
	 * The game object holds the overlay toggle, and the store copy is refreshed from it so the UI
	 * and the game agree.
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
	 * Checks the building kinds in order (station, HQ, industry, exchange, city) and the first
	 * match wins. Each branch closes other views, makes the camera follow the building and fills
	 * that kind's selection slot. Null is ignored, but map mode is turned off for any non-null
	 * building, even one that matches no kind.
	 */
	public void selectBuilding(Building building) {
		if (building != null) {
			// The next click that hits both a train and a building will prefer the train.
			favorBuilding = false;
			
			if (building.getBuildingStation() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());

				ui.getStore().setObject("selectedStation", building);
				ui.getStore().setBoolean("showStation", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				
				state = "stationview";
			}
			else if (building.getBuildingHQ() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());

				ui.getStore().setObject("selectedHq", building);
				ui.getStore().setBoolean("showHQ", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				
				// no state
			}
			else if (building.getBuildingIndustry() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());

				ui.getStore().setObject("selectedIndustry", building);
				ui.getStore().setBoolean("showIndustry", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				
				state = "industryview";
				
				map.getGame().updateScenario();
			}
			else if (building.getBuildingExchange() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());

				ui.getStore().setObject("selectedExchange", building);
				ui.getStore().setBoolean("showExchange", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				
				state = "exchangeview";
				
				map.getGame().updateScenario();
			}
			else if (building.getBuildingCity() != null) {
				closeAll();
				canClickOnObjects = true;
				controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());

				ui.getStore().setObject("selectedCity", building);
				ui.getStore().setBoolean("showCity", true);
				ui.getStore().setBoolean("disableInfoOverlay", true);
				
				state = "cityview";
				
				map.getGame().updateScenario();
			}
			
			controllerCamera.setAllowMapMode(false);
		}
	}

	/**
	 * Copies the train into the shared edit train, so the car and route editors start from its
	 * current cars and schedule. Selecting the train again, as onClickCancelView does, throws away
	 * edits that weren't accepted.
	 */
	public void selectTrain(Train train) {
		if (train != null) {
			// The next click that hits both a train and a building will prefer the building.
			favorBuilding = true;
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
	 * Gate for selecting trains and buildings in click(); only the main menu, the selection views
	 * and the city detail close set it.
	 */
	private boolean canClickOnObjects;

	/**
	 * Index from 0 to 2 of the train stats panel being shown; it starts at 0 to match
	 * showTrainStats0 = true in the constructor.
	 */
	private int trainStatsCurrent;

	public void onClickShowTrainStats() {
		ui.getStore().setBoolean("showTrainStats0", false);
		ui.getStore().setBoolean("showTrainStats1", false);
		ui.getStore().setBoolean("showTrainStats2", false);

		// Cycles 0, 1, 2, 0: from 2 the increment gives 3, which resets to 0.
		trainStatsCurrent++;
		if (trainStatsCurrent > 2) {
			trainStatsCurrent = 0;
		}
		
		ui.getStore().setBoolean("showTrainStats" + trainStatsCurrent, true);
	}

	public void onToggleTrainMenu() {
		ui.getStore().setBoolean("showTrainMenu", !ui.getStore().getBoolean("showTrainMenu"));
	}
	
	public void onToggleStationMenu() {
		ui.getStore().setBoolean("showStationMenu", !ui.getStore().getBoolean("showStationMenu"));
	}
	
	/**
	 * Called from pointerUp with the release point, and does nothing if the gesture was a drag.
	 * Route editing takes the click in any camera mode, while signals and the single bulldozer
	 * only take it outside map mode. Otherwise the nearest train or building is selected. The
	 * result is true except while dragging.
	 */
	public boolean click(float startX, float startY, float lastX, float lastY) {
		if (dragging) {
			return false;
		}
		
		if (controllerEditRoute.isEnabled()) {
			controllerEditRoute.click(controllerCamera.getCamera(), lastX, lastY);
			return true;
		}
		else if (!controllerCamera.isMapMode() && controllerBuildSignals.isEnabled()) {
			controllerBuildSignals.click(controllerCamera.getCamera(), lastX, lastY);
			return true;
		}
		else if (!controllerCamera.isMapMode() && controllerBulldozer.isEnabled()) {
			// When the bulldozer's selection is still in use, all views close and the delete
			// dialog opens; onAcceptDeleteTrack then deletes it. A bulldozer click that hits
			// nothing still ends at the final return true.
			if (controllerBulldozer.click(controllerCamera.getCamera(), lastX, lastY)) {
				if (controllerBulldozer.isSelectedInUse()) {
					closeAll();
					ui.playSound("error");
					ui.getStore().setBoolean("showDialogDeleteTrack", true);
				}
				
				// do not enter in other click behaviors
				return true;
			}
		}
		else {
			// mapMode is the copy that draw() writes each frame, so selection uses the camera mode
			// from the last drawn frame.
			if (canClickOnObjects && !ui.getStore().getBoolean("mapMode")) {
				// Both selectors always run, and each result is compared with 1000000000; a
				// smaller value counts as a hit. Example: with favorBuilding false and both
				// results below it, the train is selected.
				float trainD2 = map.getTrains().select(controllerCamera.getCamera(), lastX, lastY);
				float buildingD2 = map.getBuildings().select(controllerCamera.getCamera(), lastX, lastY);
				
				if (favorBuilding) {
					if (buildingD2 < 1000000000) {
						selectBuilding(map.getBuildings().getSelectedBuilding());
					}
					else if (trainD2 < 1000000000) {
						selectTrain(map.getTrains().getSelectedTrain());
					}
				}
				else {
					if (trainD2 < 1000000000) {
						selectTrain(map.getTrains().getSelectedTrain());
					}
					else if (buildingD2 < 1000000000) {
						selectBuilding(map.getBuildings().getSelectedBuilding());
					}
				}
			}
		}
		
		return true;
	}

	@Override
	public boolean pointerDown(float x, float y) {
		// Reset on every press; pointerMove sets it and click() reads it on release.
		dragging = false;

		if (controllerBuildTrack.isEnabled() && controllerBuildTrack.pointerDown(x, y)) {
			return true;
		}
		
		if (!controllerCamera.isMapMode() && controllerBuildDoubleTrack.isEnabled() && controllerBuildDoubleTrack.pointerDown(x, y)) {
			return true;
		}

		if (controllerBuildBridge.isEnabled() && controllerBuildBridge.pointerDown(x, y)) {
			return true;
		}
		
		if (!controllerCamera.isMapMode() && controllerBuildBuilding.isEnabled() && controllerBuildBuilding.pointerDown(x, y)) {
			return true;
		}
		
		if (!controllerCamera.isMapMode() && controllerBulldozerArea.isEnabled()) {
			return controllerBulldozerArea.pointerDown(x, y);
		}
		
		if (controllerBuildPowerLine.isEnabled() && controllerBuildPowerLine.pointerDown(x, y)) {
			return true;
		}
		
		if (controllerBuildOverhead.isEnabled() && controllerBuildOverhead.pointerDown(x, y)) {
			return true;
		}
		
		return controllerCamera.pointerDown(x, y);
	}

	private boolean dragging;

	@Override
	public void pointerMove(float startX, float startY, float x, float y) {
		// Movement of more than 30 on either axis counts as a drag. Example: from start (100, 100)
		// to (120, 135), dy is 35, so dragging is set and the release won't select anything.
		if (PMath.abs(startX - x) > 30 || PMath.abs(startY - y) > 30) {
			dragging = true;
		}
		
		if (controllerBuildTrack.isEnabled() && controllerBuildTrack.isDragging()) {
			controllerBuildTrack.pointerMove(startX, startY, x, y);
		}
		else if (!controllerCamera.isMapMode() && controllerBuildDoubleTrack.isEnabled() && controllerBuildDoubleTrack.isDragging()) {
			controllerBuildDoubleTrack.pointerMove(startX, startY, x, y);
		}
		else if (controllerBuildBridge.isEnabled() && controllerBuildBridge.isDragging()) {
			controllerBuildBridge.pointerMove(startX, startY, x, y);
		}
		else if (!controllerCamera.isMapMode() && controllerBuildBuilding.isEnabled() && controllerBuildBuilding.isDragging()) {
			controllerBuildBuilding.pointerMove(startX, startY, x, y);
		}
		else if (!controllerCamera.isMapMode() && controllerBulldozerArea.isEnabled()) {
			controllerBulldozerArea.pointerMove(x, y);
		}
		else if (controllerBuildPowerLine.isEnabled() && controllerBuildPowerLine.isDragging()) {
			controllerBuildPowerLine.pointerMove(startX, startY, x, y);
		}
		else if (controllerBuildOverhead.isEnabled() && controllerBuildOverhead.isDragging()) {
			controllerBuildOverhead.pointerMove(startX, startY, x, y);
		}
		else {
			// Panning by hand leaves a followed object's view: the main menu opens and camera
			// following stops.
			if (controllerCameraFollow.isEnabled()) {
				onClickCloseView();
				controllerCameraFollow.disable();
			}
			
			controllerCamera.pointerMove(startX, startY, x, y);
		}
	}

	@Override
	public void pointerUp(float startX, float startY, float x, float y) {
		if (controllerBuildTrack.isEnabled() && controllerBuildTrack.isDragging()) {
			controllerBuildTrack.pointerUp();
		}
		else if (!controllerCamera.isMapMode() && controllerBuildDoubleTrack.isEnabled() && controllerBuildDoubleTrack.isDragging()) {
			controllerBuildDoubleTrack.pointerUp();
		}
		else if (controllerBuildBridge.isEnabled() && controllerBuildBridge.isDragging()) {
			controllerBuildBridge.pointerUp();
		}
		else if (!controllerCamera.isMapMode() && controllerBuildBuilding.isEnabled() && controllerBuildBuilding.isDragging()) {
			controllerBuildBuilding.pointerUp();
		}
		else if (!controllerCamera.isMapMode() && controllerBulldozerArea.isEnabled()) {
			// The area bulldozer's selection is completed on release; a selection still in use
			// opens the area delete dialog.
			controllerBulldozerArea.pointerUp(controllerCamera.getCamera(), x, y);
			if (controllerBulldozerArea.isSelectedInUse()) {
				closeAll();
				ui.playSound("error");
				ui.getStore().setBoolean("showDialogDeleteTrackArea", true);
			}
		}
		else if (controllerBuildPowerLine.isEnabled() && controllerBuildPowerLine.isDragging()) {
			controllerBuildPowerLine.pointerUp();
		}
		else if (controllerBuildOverhead.isEnabled() && controllerBuildOverhead.isDragging()) {
			controllerBuildOverhead.pointerUp();
		}
		else {
			controllerCamera.pointerUp();
		}

		click(startX, startY, x, y);

		dragging = false;
		
		// Refreshed after every release, because a track tool may have just added segments the
		// undo manager holds.
		ui.getStore().setBoolean("showUndo", map.getRailways().getUndoManager().hasSegments());
	}

	@Override
	public void gesturePinch(float factor) {
		controllerCamera.zoom(factor);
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

	/**
	 * Adds up computeLarge dt only while autosave is on; a save fires once it passes 60,000,000,
	 * and the counter restarts at 0.
	 */
	private float autosaveDt;
	
	/**
	 * One local file helper serves the normal save, the async save and the restart snapshot.
	 */
	private PLocalFile saveFile = new PLocalFile();
	
	/**
	 * Writes the day selector, the camera and the map to campaign_mission.sav. The async path
	 * writes compact JSON; the sync path, used on stop and after generation, writes pretty JSON.
	 */
	public void save(boolean async) {
		PJson json = new PJson();
		json.putFloat("dayTimeSelector", ui.getStore().getFloat("dayTimeSelector"));
		controllerCamera.save(json);
		map.save(json);

		if (async) {
			saveFile.asyncWriteZip(campaignName + "_" + missionName + ".sav", json.toJson());
		}
		else {
			saveFile.writeZip(campaignName + "_" + missionName + ".sav", json.toPrettyJson());
		}
	}
	
	/**
	 * The restart snapshot campaign_mission.orig.sav holds only the camera and the map, without
	 * the day selector; load() reads it back in sandbox mode.
	 */
	public void saveRestart() {
		PJson json = new PJson();
		controllerCamera.save(json);
		map.save(json);

		saveFile.writeZip(campaignName + "_" + missionName + ".orig.sav", json.toJson());
	}
	
	
	@Override
	public void computeSmall(float dt, float screenWidth, float screenHeight) {
		// Counts time since showTycoon reset it; onClickTycoon waits until it reaches 1,000,000.
		tycoonDt += dt;
		
		controllerCamera.setScreen(screenWidth, screenHeight);
		controllerCamera.compute(dt);
		controllerCamera.update();

		if (controllerCameraFollow.isEnabled()) {
			controllerCameraFollow.update(dt);
		}
				
		springDaytimeDt.compute(dt);
		
		// Example: a spring value of 10500 gives 1.05, which wraps to 0.05. A value of exactly
		// 10000 stays 1.0, because only values above 1 wrap.
		dayTimeDt = springDaytimeDt.getValue() / 10000f;
		if (dayTimeDt > 1) {
			dayTimeDt -= 1;
		}

		map.computeFixed(dt, controllerCamera.getCamera(), dayTimeDt, screenWidth, screenHeight);
		
		ui.compute(dt);
	}

	private float tycoonDt;
	private boolean trainSelected;
	
	@Override
	public void computeLarge(float dt, float screenWidth, float screenHeight) {
		if (AppState.getAppState().hasAutosave()) {
			autosaveDt += dt;
			
			if (autosaveDt > 60 * 1000 * 1000) {
				autosaveDt = 0;
				save(true);
			}
		}
		
		// Keeps the follow camera aimed at the moving selected train; only selectTrain sets
		// trainSelected and closeAll clears it.
		if (trainSelected) {
			Train train = (Train)ui.getStore().getObject("selectedTrain");
			controllerCameraFollow.lookAt(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
		}
		
		// The message and train depot badges are refreshed from the model on every large tick.
		ui.getStore().setBoolean("showMessageBadge", map.getGame().getMessages().getMessagesNb() > 0);
		
		ui.getStore().setBoolean("trainDepotHasItems", map.getTrains().getTrainDepot().getItemsNb() > 0);
		
		map.computeVariable(dt, controllerCamera.getCamera(), dayTimeDt, screenWidth, screenHeight);
		
		controllerBuildTrack.compute(dt);
		controllerBuildBridge.compute(dt);
		controllerBuildPowerLine.compute(dt);
		
		// Each popup timer is set to 2,000,000 when its popup opens and counts down by dt here.
		// The popup flag clears on the tick where the timer reaches zero or below.
		if (showPopupElectrified > 0) {
			showPopupElectrified -= dt;
			if (showPopupElectrified <= 0) {
				ui.getStore().setBoolean("showPopupElectrified", false);
			}
		}
		
		if (showPopupAutoAddSignals > 0) {
			showPopupAutoAddSignals -= dt;
			if (showPopupAutoAddSignals <= 0) {
				ui.getStore().setBoolean("showPopupAutoAddSignals", false);
			}
		}
		
		if (showPopupPowerline > 0) {
			showPopupPowerline -= dt;
			if (showPopupPowerline <= 0) {
				ui.getStore().setBoolean("showPopupPowerline", false);
			}
		}

		if (showPopupOverhead > 0) {
			showPopupOverhead -= dt;
			if (showPopupOverhead <= 0) {
				ui.getStore().setBoolean("showPopupOverhead", false);
			}
		}
	}

	@Override
	public void draw(float dt, float interpolation) {
		boolean showLinks = ui.getStore().getBoolean("showBuildingLinksOverlay");

		if (showMap) {
			renderMap.drawScene(
					controllerCamera.getCamera(),
					map,
					controllerCamera.isMapMode(),
					ui.getStore().getBoolean("showBedRock"),
					showLinks,
					controllerBuildSignals.isEnabled(), 
					controllerBuildPowerLine.isEnabled() || controllerBuildOverhead.isEnabled() || (controllerBuildTrack.isEnabled() && controllerBuildTrack.isElectrified()) || (controllerBuildDoubleTrack.isEnabled() && controllerBuildDoubleTrack.isElectrified()) || (controllerBuildBridge.isEnabled() && controllerBuildBridge.isElectrified()), 
					controllerBuildBuilding.isEnabled(), 
					controllerBuildBuilding.getPos(),
					map.getGameDt()
					);
			
			renderMap.drawInitOverlays();
			
			renderMap.drawSchedule(controllerCamera.isMapMode(), controllerEditRoute);
			
			renderMap.drawOther(
					map,
					controllerCamera.isMapMode(),
					controllerBuildBuilding,
					controllerBuildTrack,
					controllerBuildDoubleTrack,
					controllerBuildBridge,
					controllerBuildSignals,
					controllerBulldozer,
					controllerBulldozerArea,
					controllerBuildPowerLine,
					controllerBuildOverhead
					);
			
			// The legend, or its icon when toggleLegend is off, appears only in map mode, only
			// when showLegend allows it and only when the map has at least one industry.
			if (toggleLegend) {
				ui.getStore().setBoolean("showMapLegend", showLegend && controllerCamera.isMapMode() && map.getBuildings().getIndustriesNb() > 0);
				ui.getStore().setBoolean("showMapLegendIcon", false);
			}
			else {
				ui.getStore().setBoolean("showMapLegendIcon", showLegend && controllerCamera.isMapMode() && map.getBuildings().getIndustriesNb() > 0);
				ui.getStore().setBoolean("showMapLegend", false);				
			}
		}
		else {
			ui.getStore().setBoolean("showMapLegend", false);
			ui.getStore().setBoolean("showMapLegendIcon", false);
		}
		
		// give controller map mode to ui store
		ui.getStore().setBoolean("mapMode", controllerCamera.isMapMode()); 
		
		// The map mode flag written just above is what click() checks on the next release, and it
		// is in place before the UI draws.
		ui.draw(dt, interpolation);
	}

	@Override
	public void synchronize() {
		renderMap.synchronize(map.getLandscape());
		ui.synchronize();
	}

	@Override
	public void render(RenderAPI renderAPI, float screenWidth, float screenHeight) {
		if (showMap) {
			renderMap.render(renderAPI, screenWidth, screenHeight);
		}
		
		renderAPI.disableDepthTest();
		
		renderAPI.setViewport(0, 0, screenWidth, screenHeight);
		renderAPI.enableBlend();
		
		ui.render(renderAPI, screenWidth, screenHeight);
	}
	

	@Override
	public void stop() {
		save(false);
		
		audioPool.release();
		musicPool.release();
		ui.stop();
	}

	@Override
	public void unload() {
		resourcePool.unload();
		ui.unload();
	}
	
	/**
	 * Opens the station chooser; choosing one leads to onSelectStation and then to the placement
	 * view.
	 */
	public void onClickNewStation() {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showChooseStation", true);
		
		state = "choosestation";
		
		map.getGame().updateScenario();
	}

	/**
	 * Opens the building chooser without setting a state name or calling updateScenario.
	 */
	public void onClickNewBuilding() {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showChooseBuilding", true);
	}

	public void onClickNewTracks() {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("modeMonoTrack", true);
		ui.getStore().setBoolean("showBuildTracks", true);
		controllerBuildTrack.enable();
		
		state = "newtracks";
		
		map.getGame().updateScenario();
		
		// Prepares the track helper for a new build session; onClickUndo later undoes through the
		// same helper.
		buildTrackHelper.initBuild(map.getRailways());
		
		ui.getStore().setBoolean("showUndo", map.getRailways().getUndoManager().hasSegments());
	}

	/**
	 * The bulldozer opens in single-object mode; onSelectBulldozerArea switches it to area
	 * selection.
	 */
	public void onClickBulldozer() {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showBulldozer", true);
		ui.getStore().setBoolean("modeBulldozerOne", true);
		
		controllerBulldozer.enable();
	}

	/**
	 * The station name from the chooser picks the template the placement controller shows.
	 */
	public void onSelectStation(String stationName) {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showBuildStation", true);
		
		controllerBuildBuilding.setSelectedStation(stationName);
		controllerBuildBuilding.enable();
	}
	
	/**
	 * Builds only when the placement controller reports a valid spot; otherwise the build view
	 * stays open.
	 */
	public void onClickBuildStation() {
		if (controllerBuildBuilding.isValid()) {
			map.buildBuilding(controllerBuildBuilding.getSelectedStation(), controllerBuildBuilding.getPos(), controllerBuildBuilding.getAngle(), controllerBuildBuilding.getTargetBuilding());

			openMainMenu();
		}
	}
	
	/**
	 * Starts a new train from an empty edit train. createTrainMode makes accepting the route go on
	 * to the car editor, where the whole edit train is priced.
	 */
	public void onClickNewTrain() {
		closeAll();
		map.getTrains().resetEditTrain();

		createTrainMode = true;
		restartTrainMode = false;

		controllerEditRoute.enable();
		ui.getStore().setBoolean("showPlayerMoney", false);
		ui.getStore().setBoolean("showEditRoute", true);
		ui.getStore().setBoolean("showScheduleOverlay", true);
		
		state = "newtrain";
		
		map.getGame().updateScenario();
	}

	public void onClickRemoveWaypoint() {
		ui.playSound("click");
		controllerEditRoute.removeWaypoint();
	}

	/**
	 * Makes the waypoint with the given id the current one in the edit train's schedule.
	 */
	public void onClickWaypoint(String route) {
		ui.playSound("click");
		map.getTrains().getEditTrain().getSchedule().setCurrentWaypoint(route);
	}

	private int selectedAction;
	
	/**
	 * The action index comes from the component's value attribute, which is stored as a float and
	 * cast to int.
	 */
	public void onClickDeleteAction(Component component) {
		selectedAction = (int)component.getFloat("value");
		map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint().removeActionAt(selectedAction);
	}

	public void onClickNewAction() {
		ui.getStore().setBoolean("showActionChooser", true);
	}

	public void onCloseActionChooser() {
		ui.getStore().setBoolean("showActionChooser", false);
	}
	
	/**
	 * Adds the chosen action to the current waypoint, passing -1 as the index; nothing is added
	 * when there is no current waypoint.
	 */
	public void onChooseAction(Component component) {
		ui.getStore().setBoolean("showActionChooser", false);
		
		Waypoint current = map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint();
		if (current != null) {
			current.setActionAt(-1, component.getString("onClickValue"));
		}
	}
	
	/**
	 * Moves to the waypoint before the current one and points the camera at it; nothing happens
	 * when getPreviousWaypoint returns null.
	 */
	public void onClickPreviousWaypoint() {
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		
		Waypoint previous = schedule.getPreviousWaypoint(schedule.getCurrentWaypoint());
		if (previous != null) {
			schedule.setCurrentWaypoint(previous.getUUID());
			
			controllerCamera.goTo(previous.getPosition());
		}
	}
	
	public void onClickNextWaypoint() {
		Schedule schedule = map.getTrains().getEditTrain().getSchedule();
		
		Waypoint next = schedule.getNextWaypoint(schedule.getCurrentWaypoint());
		if (next != null) {
			schedule.setCurrentWaypoint(next.getUUID());
			
			controllerCamera.goTo(next.getPosition());
		}
	}
	
	/**
	 * Editor modes: createTrainMode is for a new train, restartTrainMode is for a train depot
	 * item, and both are false when editing the selected train.
	 */
	private boolean createTrainMode;
	private boolean restartTrainMode;
	
	/**
	 * Computes the cost shown in the car editor and whether it is affordable. For a new train the
	 * cost is the full edit train price. When editing, each car type counts +1 per car in the
	 * selected train and -1 per car in the edit train, each added car costs full price and each
	 * removed car refunds half.
	 */
	private int updateTrainPrice() {
		int price = 0;
		
		if (createTrainMode) {
			price = map.getTrains().getEditTrain().getPrice();
		}
		else {
			Train train = (Train)ui.getStore().getObject("selectedTrain");
			Train editTrain = map.getTrains().getEditTrain();
			
			ArrayObject keys = new ArrayObject();
			MapObject<CarCounter> diffs = new MapObject<CarCounter>();

			// keys keeps the car types in first-seen order, so the counters can be walked
			// afterwards.
			for (int i=0; i<train.getCarsNb(); i++) {
				Car car = train.getCar(i);
				
				CarCounter c = diffs.get(car.getType());
				if (c == null) {
					c = new CarCounter();
					diffs.put(car.getType(), c);
					keys.add(car.getType());
				}
				
				c.add();
			}
			
			for (int i=0; i<editTrain.getCarsNb(); i++) {
				Car car = editTrain.getCar(i);
				
				CarCounter c = diffs.get(car.getType());
				if (c == null) {
					c = new CarCounter();
					diffs.put(car.getType(), c);
					keys.add(car.getType());
				}
				
				c.remove();
			}
			
			// Example: old train with 3 coal cars at 100, edit train with 1 coal and 2 wood cars
			// at 50. Coal is +2, which gives -100; wood is -2, which gives +100; the price is 0.
			for (int i=0; i<keys.size(); i++) {
				String key = (String)keys.get(i);
				CarCounter c = diffs.get(key);
				// The refund multiplies first and then divides as integers: 3 removed cars at 25
				// give 75 / 2 = 37.
				if (c.getNb() > 0) {
					// car is removed
					price -= c.getNb() * map.getTrains().getTemplateCar(key).getPrice() / 2;
				}
				else if (c.getNb() < 0) {
					// car is added
					price += (-c.getNb()) * map.getTrains().getTemplateCar(key).getPrice();
				}
			}
		}
		
		// trainValid gates onClickAcceptCars, and the price text turns red when the player's money
		// is below the price.
		if (price <= map.getEconomy().getPlayer().getMoney()) {
			ui.getStore().setBoolean("trainValid", true);
			ui.getStore().setString("trainPriceColor", "white");
		}
		else {
			ui.getStore().setBoolean("trainValid", false);
			ui.getStore().setString("trainPriceColor", "red");
		}
		
		ui.getStore().setString("trainPrice", "" + price);
		
		return price;
	}

	/**
	 * Repeats the per-type count of updateTrainPrice for the given train, books sales and
	 * purchases as two transactions, and returns the net amount to charge, which is negative when
	 * sales outweigh purchases.
	 */
	private int payTrainPrice(Train train) {
		Train editTrain = map.getTrains().getEditTrain();
		
		ArrayObject keys = new ArrayObject();
		MapObject<CarCounter> diffs = new MapObject<CarCounter>();

		for (int i=0; i<train.getCarsNb(); i++) {
			Car car = train.getCar(i);
			
			CarCounter c = diffs.get(car.getType());
			if (c == null) {
				c = new CarCounter();
				diffs.put(car.getType(), c);
				keys.add(car.getType());
			}
			
			c.add();
		}
		
		for (int i=0; i<editTrain.getCarsNb(); i++) {
			Car car = editTrain.getCar(i);
			
			CarCounter c = diffs.get(car.getType());
			if (c == null) {
				c = new CarCounter();
				diffs.put(car.getType(), c);
				keys.add(car.getType());
			}
			
			c.remove();
		}
		
		int soldPrice = 0;
		int boughtPrice = 0;
		
		for (int i=0; i<keys.size(); i++) {
			String key = (String)keys.get(i);
			CarCounter c = diffs.get(key);
			if (c.getNb() > 0) {
				// car is removed
				soldPrice -= c.getNb() * map.getTrains().getTemplateCar(key).getPrice() / 2;
			}
			else if (c.getNb() < 0) {
				// car is added
				boughtPrice += (-c.getNb()) * map.getTrains().getTemplateCar(key).getPrice();
			}
		}
		
		// Both amounts are negated before recording, so the sale is booked as income and the
		// purchase as an expense.
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, -soldPrice); // CAR SALE
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_NEW_TRAINS, -boughtPrice); // CAR PURCHASE

		// Example: selling 2 cars at 100 gives soldPrice -100, buying 2 cars at 50 gives
		// boughtPrice 100, so the net is 0.
		return soldPrice + boughtPrice;
	}

	/**
	 * Each add is followed by updateTrainPrice, so trainValid and the shown price stay current.
	 */
	public void onAddOneCar(String type) {
		ui.playSound("addcar");
		map.getTrains().getEditTrain().addCar(map.getEconomy(), map.getTrains(), type);
		
		updateTrainPrice();
	}

	public void onAddFiveCars(String type) {
		ui.playSound("addcar");
		for (int i=0; i<5; i++) {
			map.getTrains().getEditTrain().addCar(map.getEconomy(), map.getTrains(), type);
		}
		
		updateTrainPrice();
	}

	public void onAddThreeCars(String type) {
		ui.playSound("addcar");
		for (int i=0; i<3; i++) {
			map.getTrains().getEditTrain().addCar(map.getEconomy(), map.getTrains(), type);
		}
		
		updateTrainPrice();
	}

	/**
	 * Inserts at the index the TrainEditor component reports; the component must be a TrainEditor
	 * for the cast to succeed.
	 */
	public void onInsertCarAt(Component component, String type) {
		ui.playSound("addcar");
		map.getTrains().getEditTrain().insertCarAt(map.getEconomy(), map.getTrains(), type, ((TrainEditor)component).getInsertAt());
	}
	
	public void onDeleteCar() {
		ui.playSound("addcar");
		map.getTrains().getEditTrain().deleteCar();
		
		updateTrainPrice();
	}
	
	public void onClickShowSchedule() {
		ui.getStore().setBoolean("showEditSchedule", !ui.getStore().getBoolean("showEditSchedule"));
	}

	public void onClickShowWaypointConfig() {
		ui.getStore().setBoolean("showWaypointConfig", !ui.getStore().getBoolean("showWaypointConfig"));
	}

	public void onClickShowRouterConfig() {
		ui.getStore().setBoolean("showRouterConfig", !ui.getStore().getBoolean("showRouterConfig"));
	}
	
	/**
	 * Toggles the route between the component's start and end indexes on the waypoint before the
	 * current one, then resolves routes again on the railways and stores whether the schedule is
	 * valid.
	 */
	public void onToggleWaypointRoute(Component component) {
		Waypoint current = map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint();
		if (current != null) {
			Waypoint previous = map.getTrains().getEditTrain().getSchedule().getPreviousWaypoint(current);
			if (previous != null) {
				previous.toggleRoute((int)component.getFloat("start"), (int)component.getFloat("end"));
				map.getTrains().getEditTrain().getSchedule().resolveRoutes(map.getRailways());
				
				ui.getStore().setBoolean("routeValid", map.getTrains().getEditTrain().getSchedule().isValid());
			}
		}
	}

	/**
	 * For a new or restarted train, cancel returns to the main menu. Otherwise selecting the train
	 * again copies it back into the edit train, dropping changes that weren't accepted.
	 */
	public void onClickCancelView() {
		if (createTrainMode || restartTrainMode) {
			onClickCloseView();
		}
		else {
			selectTrain((Train)ui.getStore().getObject("selectedTrain"));
		}
	}

	/**
	 * Acts only when updateTrainPrice marked the edit affordable. A new train is built from the
	 * edit train, with the camera at minimum distance looking at it. An edited train that has
	 * clones first asks whether to apply the change to all of them.
	 */
	public void onClickAcceptCars() {
		if (ui.getStore().getBoolean("trainValid")) {
			if (createTrainMode) {
				closeAll();
				Train train = map.getTrains().createTrain(map.getEconomy(), map.getTrains());
				map.getTrains().updateTrainsValue();
				
				controllerCamera.setDistance(controllerCamera.getMinDistance());
				controllerCamera.lookAt(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
				controllerCamera.update();

				train.loadSounds();

				selectTrain(train);
				
				ui.playSound("cash");
			}
			else {
				Train train = (Train)ui.getStore().getObject("selectedTrain");
				if (map.getTrains().hasClones(train)) {
					closeAll();
					ui.getStore().setBoolean("showDialogApplyCloneCars", true);
				}
				else {
					applyCarChange(train);

					selectTrain(train);
				}
			}
			
			map.getTrains().updateTrainsValue();
		}
	}

	/**
	 * Charges the net price from payTrainPrice at the train's center, then copies the edit train
	 * into the train and resets its switches, behavior and sounds. The cash sound plays only when
	 * something was paid or refunded.
	 */
	public void applyCarChange(Train train) {
		int price = payTrainPrice(train);
		map.getEconomy().getPlayer().changeMoney(-price, train.getCenter(), 0);
		if (price != 0) {				
			ui.playSound("cash");
		}
		
		train.copy(map.getEconomy(), map.getTrains(), map.getTrains().getEditTrain());
		train.getSchedule().resolveSwitches();
		train.resetBehavior();
		train.loadSounds();
	}

	/**
	 * Applies the edit to every train with the edit train's clone id, then selects the originally
	 * selected train again.
	 */
	public void onAcceptCloneCars() {
		for (int i=0; i<map.getTrains().getTrainsNb(); i++) {
			Train train = map.getTrains().getTrain(i);
			if (train.getCloneId().equals(map.getTrains().getEditTrain().getCloneId())) {
				applyCarChange(train);
			}
		}
		
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		selectTrain(train);
	}

	/**
	 * Applies the edit to the selected train only and takes it out of its clone group.
	 */
	public void onDenyCloneCars() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		applyCarChange(train);
		train.unclone();
		selectTrain(train);
	}
	
	/**
	 * An invalid route only opens the warning dialog. A new train goes on to the car editor with
	 * the map hidden, a depot restart rebuilds as many trains as the item's usage count, and an
	 * edited train gets the route, with a prompt first if it has clones.
	 */
	public void onClickAcceptRoute() {
		if (!controllerEditRoute.isValid()) {
			ui.getStore().setBoolean("showDialogInvalidRoute", true);
		}
		else if (createTrainMode) {
			closeAll();
			showMap = false;
			ui.getStore().setBoolean("showMap", showMap);
			showLegend = false;	
			
			ui.getStore().setBoolean("showPlayerMoney", true);
			ui.getStore().setBoolean("showEditCars", true);
			ui.getStore().setBoolean("showTrainPrice", true);
			updateTrainPrice();
			
			state = "addcars";
			
			map.getGame().updateScenario();
		}
		else if (restartTrainMode) {
			// A null item or a usage of 0 leaves the route editor open with nothing built.
			TrainDepotItem item = map.getTrains().getTrainDepot().restartCurrentItem();
			if (item != null && item.getUsage() > 0) {
				Train lastTrain = null;
				
				for (int i=0; i<item.getUsage(); i++) {
					lastTrain = map.getTrains().recreateTrain(map.getEconomy());
					map.getTrains().updateTrainsValue();
					
					controllerCamera.setDistance(controllerCamera.getMinDistance());
					controllerCamera.lookAt(lastTrain.getCenter().x(), lastTrain.getCenter().y(), lastTrain.getCenter().z());
					controllerCamera.update();

					lastTrain.loadSounds();
				}
				
				selectTrain(lastTrain);
				// selectTrain ignores null, so the main menu is the fallback when no train came
				// back.
				if (lastTrain == null) {
					openMainMenu();
				}
			}
		}
		else {
			Train train = (Train)ui.getStore().getObject("selectedTrain");
			if (map.getTrains().hasClones(train)) {
				closeAll();
				ui.getStore().setBoolean("showDialogApplyCloneRoutes", true);
			}
			else {
				applyRouteChange(train);

				selectTrain(train);
			}
		}
	}

	/**
	 * Unlike applyCarChange, nothing is paid and the sounds aren't reloaded.
	 */
	public void applyRouteChange(Train train) {
		train.copy(map.getEconomy(), map.getTrains(), map.getTrains().getEditTrain());
		train.getSchedule().resolveSwitches();
		train.resetBehavior();
	}

	public void onAcceptCloneRoutes() {
		for (int i=0; i<map.getTrains().getTrainsNb(); i++) {
			Train train = map.getTrains().getTrain(i);
			if (train.getCloneId().equals(map.getTrains().getEditTrain().getCloneId())) {
				applyRouteChange(train);
			}
		}
		
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		selectTrain(train);
	}

	public void onDenyCloneRoutes() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		applyRouteChange(train);
		train.unclone();
		selectTrain(train);
	}
	
	/**
	 * Builds another train from the current edit train, which selectTrain filled from the shown
	 * train, if the player can pay its full price; otherwise it plays the error sound.
	 */
	public void onClickDuplicateTrain() {
		if (map.getEconomy().getPlayer().getMoney() >= map.getTrains().getEditTrain().getPrice()) {				
			Train train = map.getTrains().createTrain(map.getEconomy(), map.getTrains());
			train.loadSounds();
			selectTrain(train);
			
			ui.playSound("cash");
		}
		else {
			ui.playSound("error");
		}
	}
	
	/**
	 * Opens the signal tool; clicks then go to the signal controller outside map mode.
	 */
	public void onClickNewSignal() {
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showBuildSignals", true);
		controllerBuildSignals.enable();
		
		state = "signals";
		
		map.getGame().updateScenario();
	}
	
	/**
	 * Every view closes back to the main menu.
	 */
	public void onClickCloseView() {
		openMainMenu();
	}
	
	public void onClickDeleteTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		map.getTrains().deleteTrain(train);
		
		openMainMenu();
	}
	
	/**
	 * Repair returns to the main menu, while refuel and reset keep the train view open.
	 */
	public void onRepairTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		train.repair();
		
		openMainMenu();
	}
	
	public void onRefuelTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		train.refuel();
	}

	public void onResetTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		train.resetBehavior();		
	}

	/**
	 * When getPreviousTrain returns null, the view falls back to the main menu.
	 */
	public void onClickPreviousTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		Train other = map.getTrains().getPreviousTrain(train);
		if (other == null) {
			openMainMenu();
		}
		else {
			selectTrain(other);
		}
	}
	
	public void onClickNextTrain() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		Train other = map.getTrains().getNextTrain(train);
		if (other == null) {
			openMainMenu();
		}
		else {
			selectTrain(other);
		}
	}
	
	/**
	 * Edits the selected train's cars. Clearing both mode flags makes updateTrainPrice price the
	 * difference against the selected train.
	 */
	public void onClickEditCars() {
		closeAll();
		
		showMap = false;
		ui.getStore().setBoolean("showMap", showMap);
		
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("showEditCars", true);
		ui.getStore().setBoolean("showTrainPrice", true);
		
		createTrainMode = false;
		restartTrainMode = false;
		
		updateTrainPrice();
	}
	
	/**
	 * Edits the selected train's route on the map, starting the camera at the current waypoint if
	 * there is one.
	 */
	public void onClickEditRoute() {
		closeAll();

		controllerCameraFollow.disable();
		controllerEditRoute.enable();
		ui.getStore().setBoolean("showPlayerMoney", false);
		ui.getStore().setBoolean("showEditTrain", true);
		ui.getStore().setBoolean("showEditRoute", true);
		ui.getStore().setBoolean("showScheduleOverlay", true);

		createTrainMode = false;
		restartTrainMode = false;
		
		Waypoint current = map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint();
		if (current != null) {
			controllerCamera.goTo(current.getPosition());
		}
	}
	
	/**
	 * A station used by trains isn't deleted directly: the confirm dialog opens, and
	 * onAcceptDeleteStation then deletes it.
	 */
	public void onClickDeleteStation() {
		Building building = (Building)ui.getStore().getObject("selectedStation");
		if (building.getBuildingStation() != null) {
			BuildingStation station = (BuildingStation)building;
			
			if (DeleteStationHelper.isStationInUse(map.getTrains(), station)) {
				closeAll();
				ui.getStore().setBoolean("showDialogDeleteStation", true);
				ui.playSound("error");
			}
			else {
				ui.playSound("unbuild");
				DeleteStationHelper.deleteStation(map.getEconomy().getPlayer(), map.getTrains(), map.getRailways(), map.getBuildings(), map.getPowerGrid(), station);
				
				openMainMenu();
			}
		}
	}
	
	/**
	 * Upgrades only when the research state allows it for this station.
	 */
	public void onClickUpgradeStation() {
		Building building = (Building)ui.getStore().getObject("selectedStation");
		if (building.getBuildingStation() != null) {
			if (building.getBuildingStation().canUpgrade(map.getGame().getResearch())) {
				map.upgradeStation(building);
				
				openMainMenu();
			}
		}
	}
	
	public void onClickDeleteHq() {
		ui.playSound("unbuild");
		map.getBuildings().deleteHq();
		
		openMainMenu();
	}
	
	/**
	 * The five flags of previousBuilding and nextBuilding pick the kind to step through: stations
	 * use the first, industries the second, cities the fourth and exchanges the fifth. A null
	 * result closes the view.
	 */
	public void onClickPreviousStation() {
		Building selected = (Building)ui.getStore().getObject("selectedStation");
		Building other = map.getBuildings().previousBuilding(selected, true, false, false, false, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}
	
	public void onClickNextStation() {
		Building selected = (Building)ui.getStore().getObject("selectedStation");
		Building other = map.getBuildings().nextBuilding(selected, true, false, false, false, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}

	public void onClickPreviousIndustry() {
		Building selected = (Building)ui.getStore().getObject("selectedIndustry");
		Building other = map.getBuildings().previousBuilding(selected, false, true, false, false, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}
	
	public void onClickNextExchange() {
		Building selected = (Building)ui.getStore().getObject("selectedExchange");
		Building other = map.getBuildings().nextBuilding(selected, false, false, false, false, true);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}

	public void onClickPreviousExchange() {
		Building selected = (Building)ui.getStore().getObject("selectedExchange");
		Building other = map.getBuildings().previousBuilding(selected, false, false, false, false, true);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}
	
	public void onClickNextIndustry() {
		Building selected = (Building)ui.getStore().getObject("selectedIndustry");
		Building other = map.getBuildings().nextBuilding(selected, false, true, false, false, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}

	public void onClickPreviousCity() {
		Building selected = (Building)ui.getStore().getObject("selectedCity");
		Building other = map.getBuildings().previousBuilding(selected, false, false, false, true, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}
	
	public void onClickNextCity() {
		Building selected = (Building)ui.getStore().getObject("selectedCity");
		Building other = map.getBuildings().nextBuilding(selected, false, false, false, true, false);
		
		if (other != null) {
			selectBuilding(other);
		}
		else {
			onClickCloseView();
		}
	}

	/**
	 * Sets the population to 1000 above the current maximum.
	 */
	public void onClickLevelUp() {
		BuildingCity city = (BuildingCity)ui.getStore().getObject("selectedCity");
		city.setPopulation(city.getPopulationMax() + 1000);
	}

	public void onOpenMessage() {
		closeAll();
		ui.getStore().setBoolean("showMessages", true);
	}
	
	public void onClickClearMessages() {
		closeAll();
		map.getGame().getMessages().clearMessages();
		openMainMenu();
	}
	
	/**
	 * Declining returns to the single bulldozer; the area variant also switches back to area mode.
	 */
	public void onDenyDeleteTrack() {
		onClickBulldozer();
	}
	
	public void onDenyDeleteTrackArea() {
		onClickBulldozer();
		onSelectBulldozerArea();
	}
	
	public void onAcceptDeleteTrack() {
		ui.playSound("unbuild");
		controllerBulldozer.deleteSegmentGroup();
		onClickBulldozer();
	}

	/**
	 * Deletes the selected segment groups and power lines, then opens the bulldozer again in area
	 * mode.
	 */
	public void onAcceptDeleteTrackArea() {
		ui.playSound("unbuild");
		controllerBulldozerArea.deleteSegmentGroups();
		controllerBulldozerArea.deletePowerLines();
		onClickBulldozer();
		onSelectBulldozerArea();
	}

	public void onAcceptDeleteStation() {
		ui.playSound("unbuild");
		BuildingStation station = (BuildingStation)ui.getStore().getObject("selectedStation");
		DeleteStationHelper.deleteStation(map.getEconomy().getPlayer(), map.getTrains(), map.getRailways(), map.getBuildings(), map.getPowerGrid(), station);
		
		openMainMenu();
	}

	/**
	 * Returns to the view of the same station.
	 */
	public void onDenyDeleteStation() {
		BuildingStation station = (BuildingStation)ui.getStore().getObject("selectedStation");
		selectBuilding(station);
	}
	
	/**
	 * The four mode flags and the five build controllers are set so that only the single-track
	 * tool is active; the other mode selectors follow the same pattern.
	 */
	public void onSelectModeMonoTrack() {
		ui.getStore().setBoolean("modeMonoTrack", true);
		ui.getStore().setBoolean("modeDoubleTrack", false);
		ui.getStore().setBoolean("modeBridge", false);
		ui.getStore().setBoolean("modeElectrification", false);
		
		controllerBuildTrack.enable();
		controllerBuildDoubleTrack.disable();
		controllerBuildBridge.disable();
		controllerBuildPowerLine.disable();
		controllerBuildOverhead.disable();
		
		state = "newtracks";
		
		map.getGame().updateScenario();
	}

	public void onSelectModeDoubleTrack() {
		ui.getStore().setBoolean("modeMonoTrack", false);
		ui.getStore().setBoolean("modeDoubleTrack", true);
		ui.getStore().setBoolean("modeBridge", false);
		ui.getStore().setBoolean("modeElectrification", false);

		controllerBuildTrack.disable();
		controllerBuildDoubleTrack.enable();
		controllerBuildBridge.disable();
		controllerBuildPowerLine.disable();
		controllerBuildOverhead.disable();
		
		state = "newdoubletracks";
		
		map.getGame().updateScenario();
	}
	
	public void onSelectModeBridge() {
		ui.getStore().setBoolean("modeMonoTrack", false);
		ui.getStore().setBoolean("modeDoubleTrack", false);
		ui.getStore().setBoolean("modeBridge", true);
		ui.getStore().setBoolean("modeElectrification", false);

		controllerBuildTrack.disable();
		controllerBuildDoubleTrack.disable();
		controllerBuildBridge.enable();
		controllerBuildPowerLine.disable();
		controllerBuildOverhead.disable();
		
		state = "newbridge";

		map.getGame().updateScenario();
	}
	
	/**
	 * The electrification panel starts on the power line tool; onSelectModeOverhead switches it to
	 * overhead wires.
	 */
	public void onSelectElectrification() {
		ui.getStore().setBoolean("modeMonoTrack", false);
		ui.getStore().setBoolean("modeDoubleTrack", false);
		ui.getStore().setBoolean("modeBridge", false);
		ui.getStore().setBoolean("modeElectrification", true);
		ui.getStore().setBoolean("modePowerline", true);
		
		controllerBuildTrack.disable();
		controllerBuildDoubleTrack.disable();
		controllerBuildBridge.disable();
		controllerBuildPowerLine.enable();
		controllerBuildOverhead.disable();
		
		state = "newpowerline";
		
		map.getGame().updateScenario();
	}

	private float showPopupPowerline;
	
	/**
	 * Shows the power line popup for 2,000,000 of computeLarge's dt before entering
	 * electrification mode.
	 */
	public void onSelectModePowerLine() {
		ui.getStore().setBoolean("showPopupPowerline", true);
		showPopupPowerline = 2*1000*1000;
		
		onSelectElectrification();
	}

	private float showPopupOverhead;

	public void onSelectModeOverhead() {
		ui.getStore().setBoolean("showPopupOverhead", true);
		showPopupOverhead = 2*1000*1000;

		ui.getStore().setBoolean("modeMonoTrack", false);
		ui.getStore().setBoolean("modeDoubleTrack", false);
		ui.getStore().setBoolean("modeBridge", false);
		ui.getStore().setBoolean("modeElectrification", true);
		ui.getStore().setBoolean("modePowerline", false);

		controllerBuildTrack.disable();
		controllerBuildDoubleTrack.disable();
		controllerBuildBridge.disable();
		controllerBuildPowerLine.disable();
		controllerBuildOverhead.enable();
		
		state = "newoverhead";
		
		map.getGame().updateScenario();
	}

	private BuildTrackHelper buildTrackHelper = new BuildTrackHelper();

	private float showPopupElectrified;
	
	/**
	 * Flips electrified building for the track, double track and bridge tools, persists the choice
	 * in AppState and shows a timed popup.
	 */
	public void onSelectElectrifiedTrack() {
		ui.getStore().setBoolean("modeElectrified", !ui.getStore().getBoolean("modeElectrified"));
		ui.getStore().setBoolean("showPopupElectrified", true);
		showPopupElectrified = 2*1000*1000;

		controllerBuildTrack.setElectrified(ui.getStore().getBoolean("modeElectrified"));
		controllerBuildDoubleTrack.setElectrified(ui.getStore().getBoolean("modeElectrified"));
		controllerBuildBridge.setElectrified(ui.getStore().getBoolean("modeElectrified"));

		AppState.getAppState().setModeElectrified(ui.getStore().getBoolean("modeElectrified"));
	}	

	/**
	 * Opens the track panel again and ends in bridge mode, because onSelectModeBridge switches the
	 * enabled controller and the state.
	 */
	public void onCloseSelectBridge() {
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("modeMonoTrack", true);
		ui.getStore().setBoolean("showBuildTracks", true);
		ui.getStore().setBoolean("showChooseBridge", false);
		
		onSelectModeBridge();
	}
	
	/**
	 * Opens the bridge chooser; choosing leads to onChooseBridge.
	 */
	public void showBridgeSelector() {
		closeAll();
		
		ui.getStore().setBoolean("showChooseBridge", true);

		state = "choosebridge";
		
		map.getGame().updateScenario();
	}
	
	/**
	 * Passes the chosen bridge template to the bridge tool. The track controller enabled here is
	 * disabled again by onSelectModeBridge, which also leaves state as "newbridge".
	 */
	public void onChooseBridge(String name) {
		ui.getStore().setString("selectedBridge", name);
		controllerBuildBridge.buildBridge(map.getRailways().getTemplateBridge(name));
		
		closeAll();
		ui.getStore().setBoolean("showPlayerMoney", true);
		ui.getStore().setBoolean("modeMonoTrack", true);
		ui.getStore().setBoolean("showBuildTracks", true);
		controllerBuildTrack.enable();
		
		state = "newtracks";
		
		map.getGame().updateScenario();
		
		onSelectModeBridge();
		
		ui.getStore().setBoolean("showUndo", map.getRailways().getUndoManager().hasSegments());
	}
	
	/**
	 * Opens the city view again like selectBuilding's city branch, but without changing the state
	 * name or map mode.
	 */
	public void onCloseCityLevelDetails() {
		closeAll();
		BuildingCity city = (BuildingCity)ui.getStore().getObject("selectedCity");
		canClickOnObjects = true;
		controllerCameraFollow.enable(city.getPosition().x(), city.getPosition().y(), city.getPosition().z());

		ui.getStore().setObject("selectedCity", city);
		ui.getStore().setBoolean("showCity", true);
		ui.getStore().setBoolean("disableInfoOverlay", true);
	}
	
	/**
	 * Of the three statement views, only finance sets a state name and calls updateScenario.
	 */
	public void onClickMoney() {
		closeAll();
		ui.getStore().setBoolean("showFinance", true);

		state = "finance";
		
		map.getGame().updateScenario();

		showLegend = false;
	}

	public void onClickEconomy() {
		closeAll();
		ui.getStore().setBoolean("showEconomy", true);

		showLegend = false;
	}

	public void onClickEcology() {
		closeAll();
		ui.getStore().setBoolean("showEcology", true);

		showLegend = false;
	}
	
	/**
	 * The index is stored as a float and cast to int; no bounds are checked here.
	 */
	public void onClickNextFinance() {
		int index = (int)ui.getStore().getFloat("selectedFinanceStatement");
		index++;
		ui.getStore().setFloat("selectedFinanceStatement", index);
	}

	public void onClickPreviousFinance() {
		int index = (int)ui.getStore().getFloat("selectedFinanceStatement");
		index--;
		ui.getStore().setFloat("selectedFinanceStatement", index);
	}

	public void onClickNextEconomy() {
		int index = (int)ui.getStore().getFloat("selectedEconomy");
		index++;
		ui.getStore().setFloat("selectedEconomy", index);
	}

	public void onClickPreviousEconomy() {
		int index = (int)ui.getStore().getFloat("selectedEconomy");
		index--;
		ui.getStore().setFloat("selectedEconomy", index);
	}

	/**
	 * id must be an integer string, because Integer.parseInt throws NumberFormatException
	 * otherwise; the HQ position is passed on to the loan call.
	 */
	public void onClickTakeLoan(String id) {
		map.getEconomy().getLoans().takeLoan(Integer.parseInt(id), map.getEconomy().getPlayer(), map.getBuildings().getHQPosition());
	}

	public void onClickRepayLoan(String id) {
		map.getEconomy().getLoans().repayLoan(Integer.parseInt(id), map.getEconomy().getPlayer(), map.getBuildings().getHQPosition());
	}

	/**
	 * After research starts, a block that is available but whose package isn't opens the package
	 * purchase dialog with that package type.
	 */
	public void onClickResearch(String name) {
		map.getGame().getResearch().start(name);
		
		map.getGame().updateScenario();
		
		ui.getStore().setBoolean("showPurchasePackage", false);
		ui.getStore().setString("showPurchasePackageType", "");
		
		ResearchBlock block = map.getGame().getResearch().getCurrent().getBlockByName(name);
		if (block != null && !block.isPackageAvailable() && block.isAvailable()) {
			ui.getStore().setBoolean("showPurchasePackage", true);
			ui.getStore().setString("showPurchasePackageType", block.getPackage());
		}
	}

	/**
	 * Without an HQ, only the no-HQ notice opens. Otherwise game sounds pause, the engineering
	 * sound is set and the map is hidden.
	 */
	public void onClickEngineering() {
		closeAll();
		
		if (map.getBuildings().getHq() == null) {
			ui.getStore().setBoolean("showNoHq", true);
		}
		else {
			audioPool.pauseAll();
			musicPool.pauseAll();
			engineeringSound.set(1.0f, 0.5f);
			
			ui.getStore().setBoolean("showPlayerMoney", true);
			ui.getStore().setBoolean("showEngineering", true);

			showMap = false;
			ui.getStore().setBoolean("showMap", showMap);
			showLegend = false;
			
			state = "research";
			
			map.getGame().updateScenario();
		}
	}
	
	/**
	 * The engineering sound is set to 0 and game sounds resume before returning to the main menu.
	 */
	public void onClickCloseEngineering() {
		engineeringSound.set(0, 0.5f);
		
		audioPool.resumeAll();
		closeAll();
		openMainMenu();
	}

	public void onClickBackEngineering() {
		map.getGame().getResearch().clickBack();
		
		ui.getStore().setBoolean("showPurchasePackage", false);
	}

	/**
	 * The details panel opens only if a current block was selected; a block without a next one
	 * plays the open sound.
	 */
	public void onClickEngineeringDetails(String name) {
		map.getGame().getResearch().selectCurrentBlock(name);
		
		if (map.getGame().getResearch().getCurrentBlock() != null) {
			ui.getStore().setBoolean("showEngineeringDetails", true);
		}
		
		ResearchBlock block = map.getGame().getResearch().getResearchBlock(name);
		if (!block.hasNext()) {
			ui.playSound("open");
		}
	}
	
	/**
	 * Clicking the shown model again collapses it by storing an empty string.
	 */
	public void onClickCarDetails(String model) {
		if (ui.getStore().getString("carDetails").equals(model)) {
			ui.getStore().setString("carDetails", "");
		}
		else {
			ui.getStore().setString("carDetails", model);
		}
	}

	/**
	 * Pauses the map and all audio and sets the state; onClickResume undoes the audio pause and
	 * the speed.
	 */
	public void onOpenGameMenu() {
		ui.getStore().setBoolean("showGameMenu", true);
		
		map.setPause();

		state = "gamemenu";
		
		map.getGame().updateScenario();
		
		audioPool.pauseAll();
		musicPool.pauseAll();
	}

	/**
	 * Jumps the spring value straight to the selector's day fraction times 10000: 1 gives 0.69, 2
	 * gives 0.81, 3 gives 1.0, 4 gives 0.19, 5 gives 0.31 and any other value gives 0.5. It also
	 * stores the selector.
	 */
	public void initSpringDay(float value) {
		if (value == 1) {
			springDaytimeDt.setValue(0.69f * 10000f);
		}
		else if (value == 2) {
			springDaytimeDt.setValue(0.81f * 10000f);
		}
		else if (value == 3) {
			springDaytimeDt.setValue(1.0f * 10000f);
		}
		else if (value == 4) {
			springDaytimeDt.setValue(0.19f * 10000f);
		}
		else if (value == 5) {
			springDaytimeDt.setValue(0.31f * 10000f);
		}
		else {
			springDaytimeDt.setValue(0.5f * 10000f);
		}

		ui.getStore().setFloat("dayTimeSelector", value);
	}
	
	/**
	 * Same mapping as initSpringDay, but it sets the spring's target, so the value moves toward it
	 * over the next computeSmall ticks.
	 */
	public void setSpringDay() {
		if (ui.getStore().getFloat("dayTimeSelector") == 1) {
			springDaytimeDt.setTarget(0.69f * 10000f);
		}
		else if (ui.getStore().getFloat("dayTimeSelector") == 2) {
			springDaytimeDt.setTarget(0.81f * 10000f);
		}
		else if (ui.getStore().getFloat("dayTimeSelector") == 3) {
			springDaytimeDt.setTarget(1.0f * 10000f);
		}
		else if (ui.getStore().getFloat("dayTimeSelector") == 4) {
			springDaytimeDt.setTarget(0.19f * 10000f);
		}
		else if (ui.getStore().getFloat("dayTimeSelector") == 5) {
			springDaytimeDt.setTarget(0.31f * 10000f);
		}
		else {
			springDaytimeDt.setTarget(0.5f * 10000f);
		}
	
		// If the value one cycle later (+10000) is nearer the target, the value is moved up by
		// 10000 and the target is set again. Example: value 1000, target 6900: it is 5900 away,
		// versus 4100 from 11000, so the day shows 0.1 falling toward 0 and then 1.0 falling to
		// 0.69.
		if (PMath.abs(springDaytimeDt.getTarget() - springDaytimeDt.getValue()) > PMath.abs(springDaytimeDt.getTarget() - (springDaytimeDt.getValue() + 10000f))) {
			float target = springDaytimeDt.getTarget();
			springDaytimeDt.setValue(springDaytimeDt.getValue() + 10000f);
			springDaytimeDt.setTarget(target);
		}
	}
	
	/**
	 * Toggles fast speed on the map and sets the day target again from the current selector.
	 */
	public void onClickGameSpeed() {
		ui.getStore().setBoolean("fastspeed", !ui.getStore().getBoolean("fastspeed"));
		
		map.setFastspeed(ui.getStore().getBoolean("fastspeed"));
		
		setSpringDay();
	}

	public void onClickRestart() {
		ui.getStore().setBoolean("showDialogRestartMission", true);
	}

	/**
	 * Starts a fresh scene with no resume string and no generator, so its load() reads the restart
	 * file in sandbox mode and the scenario otherwise.
	 */
	public void onAcceptRestartMission() {
		sceneLoader.setNextScene(new SceneLoading(new SceneMap(campaignName, missionName, null, null, editorMode, sandbox)));
	}

	public void onDenyRestartMission() {
		ui.getStore().setBoolean("showDialogRestartMission", false);
	}

	/**
	 * Exit and the purchase warning both go to the main menu scene with no package type.
	 */
	public void onClickExit() {
		sceneLoader.setNextScene(AppState.getMainMenuScene(sceneLoader, null, null));
	}

	public void onClickPurchaseWarning() {
		sceneLoader.setNextScene(AppState.getMainMenuScene(sceneLoader, null, null));
	}

	/**
	 * Game sounds resume while music stays paused, and the fast speed flag from the store is
	 * applied again after the game menu's pause.
	 */
	public void onClickResume() {
		audioPool.resumeAll();
		musicPool.pauseAll();
		onClickCloseView();

		map.setFastspeed(ui.getStore().getBoolean("fastspeed"));
	}

	public UI getUI() {
		return ui;
	}

	/**
	 * Resets the click delay and hides the legend while the tycoon panel shows the given content.
	 */
	public void showTycoon(String resource) {
		tycoonDt = 0f;
		showLegend = false;
		ui.getStore().setString("tycoonContent", resource);
		ui.getStore().setBoolean("showTycoon", true);
	}

	public void hideTycoon() {
		ui.getStore().setBoolean("showTycoon", false);
		showLegend = true;
	}

	/**
	 * Clicks within 1,000,000 of computeSmall dt after showTycoon are ignored, and nothing happens
	 * without a scenario.
	 */
	public void onClickTycoon() {
		if (tycoonDt < 1000000) {
			return;
		}
		
		Scenario scenario = map.getGame().getScenario();
		if (scenario != null) {
			scenario.tycoonClicked();
		}
	}
	
	/**
	 * AppState picks and loads the mission after this one through the scene loader.
	 */
	public void onClickNextChallenge() {
		AppState.getAppState().loadNextMission(sceneLoader, campaignName, missionName);
	}
	
	public void onClickContinuePlaying() {
		closeAll();
		ui.getStore().setBoolean("showWinning", false);
		openMainMenu();
	}
	
	/**
	 * Undoes the last build step held by buildTrackHelper, passing the player, railways and power
	 * grid, then refreshes the undo button.
	 */
	public void onClickUndo() {
		buildTrackHelper.undoLast(map.getEconomy().getPlayer(), map.getRailways(), map.getPowerGrid());
		
		ui.getStore().setBoolean("showUndo", map.getRailways().getUndoManager().hasSegments());
	}
	
	/**
	 * Cycles the selector from 0 to 5 and back to 0. Leaving 3 (value 10000) first sets the value
	 * to 0, so moving to 4 (1900) runs forward from the start of the cycle.
	 */
	public void onClickDayNight() {
		float currentValue = ui.getStore().getFloat("dayTimeSelector");
		if (currentValue == 3) {
			springDaytimeDt.setValue(0);
		}
		
		currentValue++;
		if (currentValue > 5) {
			currentValue = 0;
		}
		
		ui.getStore().setFloat("dayTimeSelector", currentValue);

		setSpringDay();
	}
	
	public void onClickEngineersButton() {
		ui.getStore().setBoolean("showEngineersPanel", true);
	}
	
	public void onCloseEngineersPanel() {
		ui.getStore().setBoolean("showEngineersPanel", false);
	}
	
	public void onHireEngineer() {
		map.getGame().getResearch().hireEngineer();
	}
	
	public void onFireEngineer() {
		map.getGame().getResearch().fireEngineer();
	}
	
	public void onClickPauseResearch(String id) {
		map.getGame().getResearch().pause(id);
	}

	private float showPopupAutoAddSignals;
	
	/**
	 * Flips auto signals for the track and double track tools, persists the choice in AppState and
	 * shows a timed popup.
	 */
	public void onClickAutoAddSignals() {
		ui.getStore().setBoolean("autoAddSignals", !ui.getStore().getBoolean("autoAddSignals"));
		ui.getStore().setBoolean("showPopupAutoAddSignals", true);
		showPopupAutoAddSignals = 2*1000*1000;

		controllerBuildTrack.setAddSignals(ui.getStore().getBoolean("autoAddSignals"));
		controllerBuildDoubleTrack.setAddSignals(ui.getStore().getBoolean("autoAddSignals"));
		
		AppState.getAppState().setAutoAddSignals(ui.getStore().getBoolean("autoAddSignals"));
	}

	public void onClickRecalculateRoutes() {
		map.getTrains().getEditTrain().getSchedule().recalculate(map.getRailways());
	}

	/**
	 * Only stations with a fuel depot can buy, and the cash sound plays only when the purchase
	 * reports success.
	 */
	public void onClickPurchaseDiesel() {
		Building building = (Building)ui.getStore().getObject("selectedStation");
		if (building.getBuildingStation() != null) {
			FuelDepot fuelDepot = building.getBuildingStation().getFuelDepot();
			if (fuelDepot != null) {
				if (fuelDepot.purchaseDiesel(building.getPosition())) {
					ui.playSound("cash");
				}
			}
		}
	}

	public void onClickPurchaseBioDiesel() {
		Building building = (Building)ui.getStore().getObject("selectedStation");
		if (building.getBuildingStation() != null) {
			FuelDepot fuelDepot = building.getBuildingStation().getFuelDepot();
			if (fuelDepot != null) {
				if (fuelDepot.purchaseBioDiesel(building.getPosition())) {
					ui.playSound("cash");
				}
			}
		}
	}
	
	/**
	 * Opens the coal crisis dialog and sets the coal fuel cost to 1500; accepting only closes the
	 * dialog.
	 */
	public void setCoalCrisis() {
		ui.getStore().setBoolean("showDialogCoalCrisis", true);
		
		map.getEconomy().setFuelCoalCost(1500);
	}
	
	public void onAcceptCoalCrisis() {
		ui.getStore().setBoolean("showDialogCoalCrisis", false);
	}
	
	public void onClickClosePurchaseDialog() {
		ui.getStore().setBoolean("showPurchasePackage", false);
	}
	
	/**
	 * Leaves for the main menu scene, passing the package type stored by onClickResearch.
	 */
	public void onClickAcceptPurchaseDialog() {
		sceneLoader.setNextScene(AppState.getMainMenuScene(sceneLoader, null, ui.getStore().getString("showPurchasePackageType")));
	}
	
	public void onClickIgnoreSignal() {
		Train train = (Train)ui.getStore().getObject("selectedTrain");
		
		if (train != null) {
			train.ignoreSignal();
		}
	}
	
	public void onSelectBulldozerOne() {
		ui.getStore().setBoolean("modeBulldozerOne", true);
		ui.getStore().setBoolean("modeBulldozerArea", false);
		
		controllerBulldozer.enable();
		controllerBulldozerArea.disable();
	}

	public void onSelectBulldozerArea() {
		ui.getStore().setBoolean("modeBulldozerOne", false);
		ui.getStore().setBoolean("modeBulldozerArea", true);
		
		controllerBulldozer.disable();
		controllerBulldozerArea.enable();
	}

	public void onAcceptInvalidRoute() {
		ui.getStore().setBoolean("showDialogInvalidRoute", false);
	}

	/**
	 * Hides the map and pauses game sounds, like the engineering screen.
	 */
	public void onClickTrainDepot() {
		closeAll();
		
		audioPool.pauseAll();
		musicPool.pauseAll();
		engineeringSound.set(1.0f, 0.5f);
		
		showMap = false;
		ui.getStore().setBoolean("showMap", showMap);
		showLegend = false;

		ui.getStore().setBoolean("showTrainDepot", true);
	}
	
	public void onExitTrainDepot() {
		engineeringSound.set(0, 0.5f);
		
		audioPool.resumeAll();
		
		openMainMenu();
	}
	
	/**
	 * Leaves the depot once its last item is deleted.
	 */
	public void onClickDeleteTrainDepotItem() {
		map.getTrains().getTrainDepot().deleteCurrentItem();
		
		if (map.getTrains().getTrainDepot().getItemsNb() == 0) {
			engineeringSound.set(0, 0.5f);
			
			audioPool.resumeAll();
			
			openMainMenu();
		}
	}
	
	public void onClickPreviousTrainDepotItem() {
		map.getTrains().getTrainDepot().selectPreviousItem();
	}

	public void onClickNextTrainDepotItem() {
		map.getTrains().getTrainDepot().selectNextItem();
	}
	
	/**
	 * Loads the selected depot item into a fresh edit train and opens the route editor in restart
	 * mode. If copyTo reports a problem, the deleted waypoints dialog opens over the editor.
	 */
	public void onClickRestartTrainDepotItem() {
		TrainDepotItem item = map.getTrains().getTrainDepot().getItem(map.getTrains().getTrainDepot().getSelectedItem());
		if (item != null) {
			engineeringSound.set(0, 0.5f);
		
			audioPool.resumeAll();

			closeAll();
			map.getTrains().resetEditTrain();
			
			boolean valid = item.copyTo(map, map.getTrains().getEditTrain());
			if (!valid) {
				ui.getStore().setBoolean("showDialogDeletedWaypoints", true);
			}
			
			createTrainMode = false;
			restartTrainMode = true;
			
			controllerEditRoute.enable();
			ui.getStore().setBoolean("showPlayerMoney", false);
			ui.getStore().setBoolean("showEditRoute", true);
			ui.getStore().setBoolean("showScheduleOverlay", true);
			
			Waypoint current = map.getTrains().getEditTrain().getSchedule().getCurrentWaypoint();
			if (current != null) {
				controllerCamera.goTo(current.getPosition());
			}
		}
	}
	
	public void onExitDialogDeletedWaypoints() {
		ui.getStore().setBoolean("showDialogDeletedWaypoints", false);
	}
	
	/**
	 * Only an industry with a power producer responds; the selected industry slot must be filled.
	 */
	public void onClickReservePower() {
		Building building = (Building)ui.getStore().getObject("selectedIndustry");
		
		PowerProducer powerProducer = building.getPowerProducer();
		if (powerProducer != null) {
			powerProducer.reservePower();
		}
	}

	public void onClickReleasePower() {
		Building building = (Building)ui.getStore().getObject("selectedIndustry");
		
		PowerProducer powerProducer = building.getPowerProducer();
		if (powerProducer != null) {
			powerProducer.releasePower();
		}
	}
	
	/**
	 * Switches the map legend between its full form and its icon on the next draw.
	 */
	public void onClickToggleLegend() {
		toggleLegend = !toggleLegend;
	}
	
	/**
	 * Logs each event, then dispatches its type string to a handler, passing value or component
	 * where one is needed; a type that isn't listed matches no case and is ignored. Some names
	 * differ from their handler, for example onWin calls setWinning and onSelectBridge calls
	 * onSelectModeBridge.
	 */
	@Override
	public void processUIEvent(Component component, String type, String value) {
		// manage all UI events

		Log.error("UI event: " + type + " " + value);
		
		switch(type) {
		case "onExitTrainDepot":
			onExitTrainDepot();
			break;
		case "onExitDialogDeletedWaypoints":
			onExitDialogDeletedWaypoints();
			break;
		case "onClickDeleteTrainDepotItem":
			onClickDeleteTrainDepotItem();
			break;
		case "onClickPreviousTrainDepotItem":
			onClickPreviousTrainDepotItem();
			break;
		case "onClickNextTrainDepotItem":
			onClickNextTrainDepotItem();
			break;
		case "onClickRestartTrainDepotItem":
			onClickRestartTrainDepotItem();
			break;
		case "onClickTrainDepot":
			onClickTrainDepot();
			break;
		case "onClickPreviousCity":
			onClickPreviousCity();
			break;
		case "onClickNextCity":
			onClickNextCity();
			break;
		case "onClickResume":
			onClickResume();
			break;
		case "onCloseCityLevelDetails":
			onCloseCityLevelDetails();
			break;
		case "onAcceptInvalidRoute":
			onAcceptInvalidRoute();
			break;
		case "onSelectBulldozerOne":
			onSelectBulldozerOne();
			break;
		case "onSelectBulldozerArea":
			onSelectBulldozerArea();
			break;
		case "onClickIgnoreSignal":
			onClickIgnoreSignal();
			break;
		case "onClickClosePurchaseDialog":
			onClickClosePurchaseDialog();
			break;
		case "onClickAcceptPurchaseDialog":
			onClickAcceptPurchaseDialog();
			break;
		case "onClickPurchaseDiesel":
			onClickPurchaseDiesel();
			break;
		case "onClickPurchaseBioDiesel":
			onClickPurchaseBioDiesel();
			break;
		case "onCloseEngineersPanel":
			onCloseEngineersPanel();
			break;
		case "onClickEngineersButton":
			onClickEngineersButton();
			break;
		case "onClickRecalculateRoutes":
			onClickRecalculateRoutes();
			break;
		case "onClickAutoAddSignals":
			onClickAutoAddSignals();
			break;
		case "onToggleInfoOverlay":
			onToggleInfoOverlay();
			break;
		case "onToggleLinksOverlay":
			onToggleLinksOverlay();
			break;
		case "onToggleBedRock":
			onToggleBedRock();
			break;
		case "onSelectElectrifiedTrack":
			onSelectElectrifiedTrack();
			break;
		case "onRefuelTrain":
			onRefuelTrain();
			break;
		case "onRepairTrain":
			onRepairTrain();
			break;
		case "onResetTrain":
			onResetTrain();
			break;
		case "onClickClearMessages":
			onClickClearMessages();
			break;
		case "onSelectBridge":
			onSelectModeBridge();
			break;
		case "onOpenMessage":
			onOpenMessage();
			break;
		case "onToggleStationMenu":
			onToggleStationMenu();
			break;
		case "onToggleTrainMenu":
			onToggleTrainMenu();
			break;
		case "onClickShowWaypointConfig":
			onClickShowWaypointConfig();
			break;
		case "onClickShowRouterConfig":
			onClickShowRouterConfig();
			break;
		case "onClickEditCars":
			onClickEditCars();
			break;
		case "onClickEditRoute":
			onClickEditRoute();
			break;
		case "onClickDeleteStation":
			onClickDeleteStation();
			break;
		case "onClickUpgradeStation":
			onClickUpgradeStation();
			break;
		case "onClickPreviousStation":
			onClickPreviousStation();
			break;
		case "onClickNextStation":
			onClickNextStation();
			break;
		case "onClickPreviousExchange":
			onClickPreviousExchange();
			break;
		case "onClickNextExchange":
			onClickNextExchange();
			break;
		case "onClickPreviousIndustry":
			onClickPreviousIndustry();
			break;
		case "onClickNextIndustry":
			onClickNextIndustry();
			break;
		case "onClickLevelUp":
			onClickLevelUp();
			break;
		case "onAcceptCoalCrisis":
			onAcceptCoalCrisis();
			break;
		case "onClickResearch":
			onClickResearch(value);
			break;
		case "onCloseSelectBridge":
			onCloseSelectBridge();
			break;
		case "onChooseBridge":
			onChooseBridge(value);
			break;
		case "onClickBackEngineering":
			onClickBackEngineering();
			break;
		case "onClickEngineeringDetails":
			onClickEngineeringDetails(value);
			break;
		case "onClickEcology":
			onClickEcology();
			break;
		case "onClickEconomy":
			onClickEconomy();
			break;
		case "onClickPreviousFinance":
			onClickPreviousFinance();
			break;
		case "onClickNextFinance":
			onClickNextFinance();
			break;
		case "onClickPreviousEconomy":
			onClickPreviousEconomy();
			break;
		case "onClickNextEconomy":
			onClickNextEconomy();
			break;
		case "onClickTakeLoan":
			onClickTakeLoan(value);
			break;
		case "onClickRepayLoan":
			onClickRepayLoan(value);
			break;
		case "onSelectElectrification":
			onSelectElectrification();
			break;
		case "onSelectDoubleTrack":
			onSelectModeDoubleTrack();
			break;
		case "onSelectModePowerLine":
			onSelectModePowerLine();
			break;
		case "onSelectModeOverhead":
			onSelectModeOverhead();
			break;
		case "onClickMoney":
			onClickMoney();
			break;
		case "onClickCarDetails":
			onClickCarDetails(value);
			break;
		case "onClickGameSpeed":
			onClickGameSpeed();
			break;
		case "onClickDayNight":
			onClickDayNight();
			break;
		case "onClickContinuePlaying":
			onClickContinuePlaying();
			break;
		case "onClickNextChallenge":
			onClickNextChallenge();
			break;
		case "onClickTycoon":
			onClickTycoon();
			break;
		case "onClickNextTrain":
			onClickNextTrain();
			break;
		case "onClickPreviousTrain":
			onClickPreviousTrain();
			break;
		case "onClickDeleteHq":
			onClickDeleteHq();
			break;
		case "onSelectMonoTrack":
			onSelectModeMonoTrack();
			break;
		case "onDenyDeleteTrackArea":
			onDenyDeleteTrackArea();
			break;
		case "onDenyDeleteTrack":
			onDenyDeleteTrack();
			break;
		case "onClickCancelView":
			onClickCancelView();
			break;
		case "onClickDeleteTrain":
			onClickDeleteTrain();
			break;
		case "onClickNewTrain":
			onClickNewTrain();
			break;
		case "onClickDuplicateTrain":
			onClickDuplicateTrain();
			break;
		case "onClickCloseView":
			onClickCloseView();
			break;
		case "onClickRemoveWaypoint":
			onClickRemoveWaypoint();
			break;
		case "onClickShowSchedule":
			onClickShowSchedule();
			break;
		case "onClickNextWaypoint":
			onClickNextWaypoint();
			break;
		case "onClickPreviousWaypoint":
			onClickPreviousWaypoint();
			break;
		case "onAddOneCar":
			onAddOneCar(value);
			break;
		case "onAddThreeCars":
			onAddThreeCars(value);
			break;
		case "onAddFiveCars":
			onAddFiveCars(value);
			break;
		case "onInsertCarAt":
			onInsertCarAt(component, value);
			break;
		case "onDeleteCar":
			onDeleteCar();
			break;
		case "onClickAcceptRoute":
			onClickAcceptRoute();
			break;
		case "onClickAcceptCars":
			onClickAcceptCars();
			break;
		case "onClickWaypoint":
			onClickWaypoint(value);
			break;
		case "onClickNewAction":
			onClickNewAction();
			break;
		case "onCloseActionChooser":
			onCloseActionChooser();
			break;
		case "onChooseAction":
			onChooseAction(component);
			break;
		case "onToggleWaypointRoute":
			onToggleWaypointRoute(component);
			break;
		case "onClickDeleteAction":
			onClickDeleteAction(component);
			break;
		case "onSelectStation":
			onSelectStation(value);
			break;
		case "onClickNewSignal":
			onClickNewSignal();
			break;
		case "onClickEngineering":
			onClickEngineering();
			break;
		case "onClickCloseEngineering":
			onClickCloseEngineering();
			break;
		case "onClickNewBuilding":
			onClickNewBuilding();
			break;
		case "onClickBulldozer":
			onClickBulldozer();
			break;
		case "onClickNewStation":
			onClickNewStation();
			break;
		case "onClickNewTracks":
			onClickNewTracks();
			break;
		case "onClickBuildStation":
			onClickBuildStation();
			break;
		case "onOpenGameMenu":
			onOpenGameMenu();
			break;
		case "onClickRestart":
			onClickRestart();
			break;
		case "onDenyRestartMission":
			onDenyRestartMission();
			break;
		case "onClickExit":
			onClickExit();
			break;
		case "onWin":
			setWinning();
			break;
		case "onClickPurchaseWarning":
			onClickPurchaseWarning();
			break;
		case "onAcceptRestartMission":
			onAcceptRestartMission();
			break;
		case "onAcceptDeleteStation":
			onAcceptDeleteStation();
			break;
		case "onDenyDeleteStation":
			onDenyDeleteStation();
			break;
		case "onAcceptDeleteTrackArea":
			onAcceptDeleteTrackArea();
			break;
		case "onAcceptDeleteTrack":
			onAcceptDeleteTrack();
			break;
		case "onHireEngineer":
			onHireEngineer();
			break;
		case "onFireEngineer":
			onFireEngineer();
			break;
		case "onClickPauseResearch":
			onClickPauseResearch(value);
			break;
		case "onClickShowTrainStats":
			onClickShowTrainStats();
			break;
		case "onClickUndo":
			onClickUndo();
			break;
		case "onDenyCloneCars":
			onDenyCloneCars();
			break;
		case "onDenyCloneRoutes":
			onDenyCloneRoutes();
			break;
		case "onAcceptCloneCars":
			onAcceptCloneCars();
			break;
		case "onAcceptCloneRoutes":
			onAcceptCloneRoutes();
			break;
		case "onClickReservePower":
			onClickReservePower();
			break;
		case "onClickReleasePower":
			onClickReleasePower();
			break;
		case "onClickToggleLegend":
			onClickToggleLegend();
			break;
		}
	}

	/**
	 * No condition is checked; pinch and rotate then reach the camera through the gesture methods
	 * above.
	 */
	@Override
	public boolean startGesture() {
		return true;
	}
}

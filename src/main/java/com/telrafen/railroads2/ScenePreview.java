package com.telrafen.railroads2;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;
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

/**
 * Preview scene of a mission map.
 *
 */
public class ScenePreview implements Scene, PointerEventHandler, GestureHandler, UIEventHandler
{
	private String state;
	
	private Map map;
	
	private UI ui;
	private UIFactory uiFactory;
	private BuilderComponent rootComponent;
	
	private ControllerCamera controllerCamera;
	private ControllerCameraFollow controllerCameraFollow;
	
	private RenderMap renderMap;
	
	private boolean showMap;
	
	private boolean canClickOnObjects;	
	
	private float dayTime;
	
	private String campaignName;
	private String missionName;
	
	// loading stuff
	private ResourcePool resourcePool;
	
	private MusicPool musicPool = new MusicPool();
	
	private SceneLoader sceneLoader;
	
	private int width;
	private int height;
	
	// true once the pointer moved far enough to count as a drag
	private boolean dragging;
	
	private float renderTime;
	private int renderCount;
	
	// whether a train is selected
	private boolean trainSelected;
	
	private boolean resume;
	
	private boolean createTrainMode;
	
	// the edit route controller
	private ControllerSchedule controllerEditRoute;

	private int selectedAction;
	
	/**
	 * Constructor
	 * 
	 * @param campaignName	The campaign name.
	 * @param missionName	The mission name.
	 */
	public ScenePreview(String campaignName, String missionName, boolean resume)
	{
		this.resume = resume;
		
		this.state = "";
		
		this.dayTime = 0.5f;
		
		this.campaignName = campaignName;
		this.missionName = missionName;
		
		this.showMap = true;
		
		this.resourcePool = new ResourcePool();
		
		PResource resource = PResourceManager.getResource("game/config.json");
		
		PJson config = new PJson();
		config.fromJson(resource.readString());
		
		resource.close();
		
		this.map = new Map(null, config, new AudioPool(false), this.musicPool);
		
		this.controllerCamera = new ControllerCamera(this.map);
		this.controllerCameraFollow = new ControllerCameraFollow(this.controllerCamera);

		this.ui = new UI(false, null);
		this.ui.registerUIEventHandler(this);
		
		this.controllerEditRoute = new ControllerViewSchedule(map, this.ui.getStore());
		
		// render objects
		this.renderMap = new RenderMap(config);
		
		// reset store elements
		this.closeAll();
		
		this.ui.getStore().setObject("map", this.map);
		this.ui.getStore().setObject("camera", this.controllerCamera.getCamera());
		// The edit train object is stored once here, and selectTrain later copies the selected
		// train into it.
		this.ui.getStore().setObject("editTrain", this.map.getTrains().getEditTrain());
		this.ui.getStore().setObject("selectedStation", null);
		this.ui.getStore().setObject("selectedStationInfo", null);
		
		this.ui.getStore().setString("trainPriceColor", "white");
		
		// overlay and menu settings
		this.ui.getStore().setBoolean("showBuildingInfoOverlay", true);
		this.ui.getStore().setBoolean("showBuildingLinksOverlay", true);
		this.ui.getStore().setBoolean("showBedRock", true);
		
		// methods for when player wins
		this.ui.getStore().setBoolean("showWinning", false);
		
		this.ui.getStore().setBoolean("showTrainStats1", false);
		
		// follow the train
		this.ui.getStore().setBoolean("showFollowRefRight", false);
		this.ui.getStore().setBoolean("showFollowRefLeft", false);
		
		// used for choose station dialog
		this.ui.getStore().setFloat("stationRotation", 0.5f);
		
		this.ui.getStore().setBoolean("fastspeed", false);
		
		this.ui.getStore().setFloat("dayTime", 0.5f);
		this.ui.getStore().setString("selectedBridge", "steel_bridge");
		
		this.ui.getStore().setBoolean("enableMoney", true);
		this.ui.getStore().setBoolean("enableResearch", true);
		this.ui.getStore().setBoolean("enableBridges", true);
		
		this.ui.getStore().setBoolean("showUndo", false);
		
		this.openMainMenu();
	}
	
	/**
	 * Load fonts and atlas, and build the root component.
	 */
	public void loadUI()
	{
		this.ui.loadFont("regular.h4", "fonts/regular.h4");
		this.ui.loadFont("regular.h3", "fonts/regular.h3");
		this.ui.loadFont("regular.h2", "fonts/regular.h2");
		this.ui.loadFont("regular.h1", "fonts/regular.h1");
		this.ui.loadFont("bold.h4", "fonts/bold.h4");
		this.ui.loadFont("bold.h3", "fonts/bold.h3");
		this.ui.loadFont("bold.h2", "fonts/bold.h2");
		this.ui.loadFont("bold.h1", "fonts/bold.h1");
		this.ui.loadAtlas("ui/ui1");
		
		this.uiFactory = new UIMapFactory(null, this.map);

		this.rootComponent = new BuilderComponent();
		this.rootComponent.load(this.ui, this.uiFactory, "ui/components/MapPreview.xml");

		this.ui.setRootComponent(this.rootComponent);
	}
	
	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager)
	{
		this.musicPool.init(app.getMusicPlayer());
		
		this.sceneLoader = sceneLoader;
		
		this.ui.init();
		
		this.loadUI();

		// register or reregister input handlers
		inputManager.reset();
		this.ui.initInputManager(inputManager);
		inputManager.registerPointerEventHandler(this);
		inputManager.registerGestureHandler(this);
	}
	
	@Override
	public int load(RenderAPI renderAPI, int progress)
	{
		// Step 0 reads the map data and returns 10 as the next progress value. Every later step
		// hands the progress to renderMap, which loads render resources in the order it chooses.
		if (progress == 0)
		{
			// A resumed mission reads the zipped ".sav" under the campaign and mission names, which
			// the game and save() write.
			if (this.resume)
			{
				String data = PLocalFile.readZip(this.campaignName + "_" + this.missionName + ".sav");
				
				PJson json = new PJson();
				json.fromJson(data);
				
				this.controllerCamera.load(json);
				
				this.map.load(json, false);
			}
			else
			{
				PResource resource = PResourceManager.getResource("scenarios/" + this.campaignName + "/" + this.missionName + ".json");
				String data = resource.readAsString();
				resource.close();
				
				PJson mapJson = new PJson();
				mapJson.fromJson(data);
				
				// Only a fresh scenario carries the railropedia text; a resumed save leaves the
				// key untouched.
				this.ui.getStore().setString("railropediaText", mapJson.getString("railropedia"));
				
				this.controllerCamera.load(mapJson);
				this.map.load(mapJson, false);
			}
			
			this.ui.getStore().setBoolean("showBedRockIcon", !this.map.getLandscape().getTerrain().getBedRockGrid().isFlat());
			
			// load overlay and view states
			this.ui.getStore().setBoolean("showBuildingInfoOverlay", this.map.getGame().isShowBuildingInfo());
			this.ui.getStore().setBoolean("showBuildingLinksOverlay", this.map.getGame().isShowLinks());
			this.ui.getStore().setBoolean("showBedRock", this.map.getGame().isShowBedRock());
			
			this.ui.getStore().setBoolean("showTycoon", true);
			this.ui.getStore().setString("tycoonContent", "TycoonRailropedia");
			
			// The distance and direction are fixed after the camera load, so they override
			// whatever the map or save file held.
			this.controllerCamera.setDistance(1203.1318f);
			this.controllerCamera.setDirection(-42.68536f);
			
			return 10;
		}
		
		// The return value from renderMap is the next progress step, and the scene loader decides
		// from it when loading ends.
		return this.renderMap.load(renderAPI, this.resourcePool, this.map, progress);
	}
	
	/**
	 * @return	The scene state. Can be used in expressions to filter which UI elements to enable.
	 */
	public String getState()
	{
		return this.state;
	}

	/**
	 * @return	The camera controller associated with this scene.
	 */
	public ControllerCamera getControllerCamera()
	{
		return this.controllerCamera;
	}
	
	/**
	 * Set all visibility flags false, and cancel objects selection.
	 */
	public void closeAll()
	{
		// closeAll resets the state to "" and calls updateScenario before any caller sets a new
		// state. Callers that switch views call updateScenario again after setting theirs.
		this.state = "";
		
		this.map.getGame().updateScenario();
		
		this.canClickOnObjects = false;
		
		this.showMap = true;
		
		// overlays and fullscreen menus
		this.ui.getStore().setBoolean("showMainMenu", false);
		this.ui.getStore().setBoolean("showChooseStation", false);
		
		this.ui.getStore().setBoolean("showScheduleOverlay", false);
		this.ui.getStore().setBoolean("showTrainPrice", false);
		this.ui.getStore().setBoolean("showEditCars", false);
		this.ui.getStore().setBoolean("showEditRoute", false);
		this.ui.getStore().setBoolean("showEditSchedule", false);
		this.ui.getStore().setBoolean("showActionChooser", false);
		
		// summary views
		this.ui.getStore().setBoolean("showTrain", false);
		this.ui.getStore().setBoolean("showStation", false);
		this.ui.getStore().setBoolean("showHQ", false);
		this.ui.getStore().setBoolean("showIndustry", false);
		this.ui.getStore().setBoolean("showExchange", false);
		this.ui.getStore().setBoolean("showCity", false);
		this.ui.getStore().setBoolean("showCityLevelDetails", false);
		
		// overlay of infos
		this.ui.getStore().setBoolean("disableInfoOverlay", false);
		this.ui.getStore().setBoolean("showStationMoney", false);
		this.ui.getStore().setBoolean("showStationInfo", false);
		
		// toolbar choices
		this.ui.getStore().setBoolean("showMessages", false);
		this.ui.getStore().setBoolean("showPlayerMoney", false);
		this.ui.getStore().setBoolean("showEngineers", false);
		this.ui.getStore().setBoolean("showPlayerInfo", false);
		
		this.ui.getStore().setBoolean("showBuildSignals", false);
		
		// delete items menu
		this.ui.getStore().setBoolean("showDialogDeleteTrack", false);
		this.ui.getStore().setBoolean("showDialogDeleteStation", false);
		
		this.ui.getStore().setBoolean("showChooseBridge", false);
		
		// disable overlays of previous states
		this.ui.getStore().setBoolean("showGameMenu", false);
		this.ui.getStore().setBoolean("showTrainMenu", false);

		this.trainSelected = false;
		
		this.controllerCameraFollow.disable();
		this.controllerEditRoute.disable();
		
		// Map mode is allowed again here, and only selecting a building or a train turns it back
		// off.
		this.controllerCamera.setAllowMapMode(true);
		
		// reset choose station and train
		if (this.rootComponent != null)
		{
			BuilderComponent chooseStation = (BuilderComponent)this.rootComponent.getComponentById("MenuChooseStation");
			if (chooseStation != null)
			{
				SwipeListHorizontal swipe = (SwipeListHorizontal)chooseStation.getComponentById("list");
				swipe.hideInfoBubbles();
			}
			
			BuilderComponent chooseCar = (BuilderComponent)this.rootComponent.getComponentById("MenuChooseCar");
			if (chooseCar != null)
			{
				DraggableSwipeListHorizontal swipe = (DraggableSwipeListHorizontal)chooseCar.getComponentById("list");
				swipe.hideInfoBubbles();
			}
		}
	}
	
	/**
	 * Open the main menu.
	 */
	public void openMainMenu()
	{
		this.closeAll();
		
		this.ui.getStore().setBoolean("showMainMenu", true);
		// The main menu keeps the toolbar's money, engineers and player info visible after
		// closeAll hid them.
		this.ui.getStore().setBoolean("showPlayerMoney", true);
		this.ui.getStore().setBoolean("showEngineers", true);
		this.ui.getStore().setBoolean("showPlayerInfo", true);
		
		this.canClickOnObjects = true;
		this.state = "mainmenu";
		

		this.map.getGame().updateScenario();
	}
	
	/**
	 * User toggled on/off the building info overlay through the main menu.
	 */
	public void onToggleInfoOverlay()
	{
		this.map.getGame().toggleBuildingInfo();
		this.ui.getStore().setBoolean("showBuildingInfoOverlay", this.map.getGame().isShowBuildingInfo());
	}
	
	/**
	 * User toggled on/off the links overlay through the main menu.
	 */
	public void onToggleLinksOverlay()
	{
		this.map.getGame().toggleLinks();
		this.ui.getStore().setBoolean("showBuildingLinksOverlay", this.map.getGame().isShowLinks());
	}
	
	/**
	 * User toggled on/off the bed rock overlay through the main menu.
	 */
	public void onToggleBedRock()
	{
		this.map.getGame().toggleBedRock();
		this.ui.getStore().setBoolean("showBedRock", this.map.getGame().isShowBedRock());
	}
	
	/**
	 * Player selected this building, display a summary of it, highlighting it and
	 * moving the camera on it.
	 * 
	 * @param building	The selected building.
	 */
	public void selectBuilding(Building building)
	{
		// A null building changes nothing. A non-null building of none of the listed kinds still
		// turns off map mode without closing the current view.
		if (building != null)
		{
			if (building.getBuildingStation() != null)
			{
				// Each kind of building gets its own store key, so the UI can tell which summary
				// to show. Only industries, exchanges and cities change the scene state.
				this.closeAll();
				
				this.canClickOnObjects = true;
				this.controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				this.ui.getStore().setObject("selectedStation", building);
				
				this.ui.getStore().setBoolean("showStation", true);
				this.ui.getStore().setBoolean("disableInfoOverlay", true);
			}
			else if (building.getBuildingHQ() != null)
			{
				this.closeAll();
				
				this.canClickOnObjects = true;
				this.controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				this.ui.getStore().setObject("selectedHq", building);
				
				this.ui.getStore().setBoolean("showHQ", true);
				this.ui.getStore().setBoolean("disableInfoOverlay", true);
			}
			else if (building.getBuildingIndustry() != null)
			{
				this.closeAll();
				
				this.canClickOnObjects = true;
				this.controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				this.ui.getStore().setObject("selectedIndustry", building);
				
				this.ui.getStore().setBoolean("showIndustry", true);
				this.ui.getStore().setBoolean("disableInfoOverlay", true);
				
				this.state = "industryview";
				this.map.getGame().updateScenario();
			}
			else if (building.getBuildingExchange() != null)
			{
				this.closeAll();
				
				this.canClickOnObjects = true;
				this.controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				this.ui.getStore().setObject("selectedExchange", building);
				
				this.ui.getStore().setBoolean("showExchange", true);
				this.ui.getStore().setBoolean("disableInfoOverlay", true);
				
				this.state = "exchangeview";
				this.map.getGame().updateScenario();
			}
			else if (building.getBuildingCity() != null)
			{
				this.closeAll();
				
				this.canClickOnObjects = true;
				this.controllerCameraFollow.enable(building.getPosition().x(), building.getPosition().y(), building.getPosition().z());
				this.ui.getStore().setObject("selectedCity", building);
				
				this.ui.getStore().setBoolean("showCity", true);
				this.ui.getStore().setBoolean("disableInfoOverlay", true);
				
				this.state = "cityview";
				this.map.getGame().updateScenario();
			}
			
			this.controllerCamera.setAllowMapMode(false);
		}
	}
	
	/**
	 * Player selected this train, display a summary of it, highlighting it and
	 * moving the camera on it.
	 * 
	 * @param train	The selected train.
	 */
	public void selectTrain(Train train)
	{
		if (train != null)
		{
			this.closeAll();
			
			this.canClickOnObjects = true;
			this.trainSelected = true;
			
			// The selected train is copied into the edit train, so the waypoint handlers work on
			// that copy rather than on the train itself.
			this.map.getTrains().copyToEditTrain(this.map.getEconomy(), this.map.getTrains(), train);
			
			// display train in panel
			this.ui.getStore().setObject("selectedTrain", train);
			this.ui.getStore().setBoolean("showTrain", true);
			
			// and focus camera on it
			this.controllerCameraFollow.enable(train.getCenter().x(), train.getCenter().y(), train.getCenter().z());
			
			this.state = "trainview";
			this.map.getGame().updateScenario();
			
			this.controllerCamera.setAllowMapMode(false);
		}
	}
	
	public void onClickShowTrainStats()
	{
		this.ui.getStore().setBoolean("showTrainStats1", true);
	}
	
	public void onClickTrainStats1()
	{
		this.ui.getStore().setBoolean("showTrainStats1", false);
	}
	
	public void onToggleTrainMenu()
	{
		this.ui.getStore().setBoolean("showTrainMenu", !this.ui.getStore().getBoolean("showTrainMenu"));
	}
	
	/**
	 * This method is called when user clicks on map in the 3D scene. If route edit is enabled,
	 * player clicked on the route controller. If we are in main menu, then user wants to
	 * select an object on the 3D scene.
	 * 
	 * @param downX		Viewport x coordinate of the press.
	 * @param downY		Viewport y coordinate of the press.
	 * @param x			Viewport x coordinate.
	 * @param y			Viewport y coordinate.
	 * 
	 * @return True if the click was handled, false if it was not (UI or other scene can handle it).
	 */
	public boolean click(float downX, float downY, float x, float y)
	{
		// do nothing if user is dragging the screen
		if (this.dragging)
			return false;
		
		// While route editing is active, every click goes to the route controller and is reported
		// as handled.
		if (this.controllerEditRoute.isEnabled())
		{
			this.controllerEditRoute.click(this.controllerCamera.getCamera(), x, y);
			return true;
		}
		// click on scene
		else if (this.canClickOnObjects && !this.ui.getStore().getBoolean("mapMode"))
		{
			float selectedTrain = this.map.getTrains().select(this.controllerCamera.getCamera(), x, y);

			float selectedBuilding = map.getBuildings().select(controllerCamera.getCamera(), x, y);
			
			// Each select returns a distance, with 1e9 or more meaning nothing was hit, so the
			// nearer of the two hits wins the click. On a tie the building branch is taken.
			if (selectedTrain < selectedBuilding)
			{
				// Only select when the train actually hit; a value of 1e9 or more means no train
				// lies under the pointer.
				if (selectedTrain < 1e9f)
					this.selectTrain(map.getTrains().getSelectedTrain());
			}
			else
			{
				// Only select when the building actually hit; a value of 1e9 or more means no
				// building lies under the pointer.
				if (selectedBuilding < 1e9f)
					this.selectBuilding(this.map.getBuildings().getSelectedBuilding());
			}	
		}
		
		// The scene reports every non-drag click as handled, even when nothing was selected.
		return true;
	}

	/**
	 * Scene handles all touch.
	 * 
	 * @return	True if the scene handle the pointer, false if it is not handling it.
	 */
	@Override
	public boolean pointerDown(float x, float y)
	{
		this.dragging = false;
		// Each press starts as a non-drag; the camera controller decides whether the scene takes
		// the pointer.
		return this.controllerCamera.pointerDown(x, y);
	}

	@Override
	public void pointerMove(float downX, float downY, float x, float y)
	{
		// A move over 30 units from the press on either axis marks the gesture as a drag, which
		// makes the following click do nothing. Moves that stay within that distance never set it,
		// so they still end in a click.
		if (PMath.abs(downX - x) > 30 || PMath.abs(downY - y) > 30)
			this.dragging = true;
		
		// Moving the camera by hand leaves any building or train view for the main menu, so the
		// camera is no longer pinned to a target.
		if (this.controllerCameraFollow.isEnabled())
		{
			this.onClickCloseView();
			this.controllerCameraFollow.disable();
		}
		
		this.controllerCamera.pointerMove(downX, downY, x, y);
	}
	
	@Override
	public void pointerUp(float downX, float downY, float x, float y)
	{
		this.controllerCamera.pointerUp();
		
		// The click runs before dragging is cleared, so a pointer that moved more than 30 units from
		// the press ends the gesture as a camera drag and selects nothing.
		this.click(downX, downY, x, y);

		this.dragging = false;
		
		// The undo button is refreshed after each release, from whether the railway undo manager
		// holds segments.
		this.ui.getStore().setBoolean("showUndo", this.map.getRailways().getUndoManager().hasSegments());	
	}
	
	@Override
	public void gesturePinch(float delta)
	{		
		this.controllerCamera.zoom(delta);
	}
	
	@Override
	public void gestureRotate(float delta)
	{
		this.controllerCamera.rotate(delta);
	}
	
	@Override
	public void endGesturePinch()
	{
		this.controllerCamera.endZoom();
	}
	
	@Override
	public void endGestureRotate()
	{
		this.controllerCamera.endRotate();
	}
	
	/**
	 * Save camera and map state.
	 */
	public void save()
	{
		PJson json = new PJson();
		this.controllerCamera.save(json);
		this.map.save(json);
		
		// The file is the zipped ".sav" named after the campaign and mission, as the game writes it,
		// holding the camera and map state.
		new PLocalFile().writeZip(this.campaignName + "_" + this.missionName + ".sav", json.toPrettyJson());
	}
	
	@Override
	public void computeSmall(float dt, float width, float height)
	{
		// if train is selected and camera follows, update camera position
		if (this.trainSelected)
		{
			Train selectedTrain = (Train)this.ui.getStore().getObject("selectedTrain");
			this.controllerCameraFollow.lookAt(selectedTrain.getCenter().x(), selectedTrain.getCenter().y(), selectedTrain.getCenter().z());
		}
		
		// Follow is updated after lookAt moved its target and before the camera update, so the
		// frame uses the new position.
		if (this.controllerCameraFollow.isEnabled())
		{
			this.controllerCameraFollow.update(dt);
		}
		
		// update camera after follow train update
		this.controllerCamera.setScreen(width, height);
		this.controllerCamera.update();

		// update state
		if (this.ui.getStore().getBoolean("fastspeed"))
		{
			// dt is taken in microseconds, so 0.05 * dt / 1e6 advances the day by 0.05 per second.
			// A full day of 1.0 then takes 20 seconds; at dt = 16000 the step is 0.0008.
			this.dayTime += 0.05f * dt / 1e6f;
			
			// This wraps dayTime back into the range 0 to 1, so 1.02 becomes 0.02.
			if (this.dayTime > 1)
				this.dayTime -= 1;
		}
		else
		{
			// At normal speed the lighting stays fixed at midday.
			this.dayTime = 0.5f;
		}
		
		this.map.computeFixed(dt, this.controllerCamera.getCamera(), this.dayTime, width, height);
		
		this.ui.getStore().setBoolean("showMessageBadge", this.map.getGame().getMessages().getMessagesNb() > 0);
		
		this.ui.compute(dt);
	}

	@Override
	public void computeLarge(float dt, float viewportWidth, float viewportHeight)
	{
		// if train is selected and camera follows, update camera position
		if (this.trainSelected)
		{
			Train selectedTrain = (Train)this.ui.getStore().getObject("selectedTrain");
			this.controllerCameraFollow.lookAt(selectedTrain.getCenter().x(), selectedTrain.getCenter().y(), selectedTrain.getCenter().z());
		}
		
		// update camera after follow train update
		this.controllerCamera.setScreen(viewportWidth, viewportHeight);
		this.controllerCamera.update();
		
		// update state
		this.ui.getStore().setBoolean("showMessageBadge", this.map.getGame().getMessages().getMessagesNb() > 0);
		
		// computeLarge reuses the dayTime from computeSmall and never advances it itself.
		this.map.computeVariable(dt, this.controllerCamera.getCamera(), this.dayTime, viewportWidth, viewportHeight);
	}
	
	@Override
	public void draw(float width, float height)
	{
		boolean buildingLinksOverlay = this.ui.getStore().getBoolean("showBuildingLinksOverlay");
		this.renderMap.drawScene(this.controllerCamera.getCamera(), this.map, true, this.ui.getStore().getBoolean("showBedRock"), buildingLinksOverlay, false, false, false, null, this.map.getGameDt());
		this.renderMap.drawInitOverlays();
		this.renderMap.drawSchedule(true, this.controllerEditRoute);
		
		// mapMode is forced true on every draw, so click() never picks objects while this holds;
		// only the edit route controller reacts to clicks.
		this.ui.getStore().setBoolean("mapMode", true);
		this.ui.draw(width, height);
	}
	
	@Override
	public void synchronize()
	{
		this.renderMap.synchronize(this.map.getLandscape());
		this.ui.synchronize();
	}
	
	@Override
	public void render(RenderAPI renderAPI, float width, float height)
	{
		// draw 3D scene
		if (this.showMap)
		{
			this.renderMap.render(renderAPI, width, height);
		}
		
		renderAPI.disableDepthTest();
		
		// draw UI
		renderAPI.setViewport(0, 0, width, height);
		
		this.renderCount++;
		
		float currentTime = Time.microTime();
		// Once a second has passed in microseconds, the frame counter and window restart.
		// renderCount only counts frames within the current one-second window.
		if (currentTime > this.renderTime + 1e6f)
		{
			this.renderTime = currentTime;
			this.renderCount = 0;
		}
		
		renderAPI.enableBlend();
		
		this.ui.render(renderAPI, width, height);
	}
	
	@Override
	public void stop()
	{
		this.ui.stop();
	}
	
	@Override
	public void unload()
	{
		this.resourcePool.unload();
		this.ui.unload();
	}

	// UI events
	
	/**
	 * User clicked on this train waypoint. 
	 * 
	 * @param id	The waypoint identifier.
	 */
	public void onClickWaypoint(String id)
	{
		Schedule schedule = this.map.getTrains().getEditTrain().getSchedule();
		schedule.setCurrentWaypoint(id);
	}
	
	/**
	 * User clicked to go to the previous waypoint.
	 */
	public void onClickPreviousWaypoint()
	{
		Schedule schedule = this.map.getTrains().getEditTrain().getSchedule();
		Waypoint previous = schedule.getPreviousWaypoint(schedule.getCurrentWaypoint());
		if (previous != null)
			schedule.setCurrentWaypoint(previous.getUUID());
	}
	
	/**
	 * User clicked to go to the next waypoint.
	 */
	public void onClickNextWaypoint()
	{
		Schedule schedule = this.map.getTrains().getEditTrain().getSchedule();
		Waypoint next = schedule.getNextWaypoint(schedule.getCurrentWaypoint());
		if (next != null)
			schedule.setCurrentWaypoint(next.getUUID());	
	}
	
	/**
	 * User tapped to see train schedule.
	 */
	public void onClickShowSchedule()
	{
		this.ui.getStore().setBoolean("showEditSchedule", !this.ui.getStore().getBoolean("showEditSchedule"));
	}
	
	/**
	 * User clicked on 'cancel view'. Go back to the main menu in create train mode,
	 * otherwise reselect the train.
	 */
	public void onClickCancelView()
	{
		// createTrainMode is only ever set to false in the shown code, so this path normally
		// reselects the stored train.
		if (this.createTrainMode)
			this.onClickCloseView();
		else
			this.selectTrain((Train)this.ui.getStore().getObject("selectedTrain"));
	}
	
	/**
	 * Player clicked on 'repair train'.
	 */
	public void onRepairTrain()
	{
		Train selected = (Train)this.ui.getStore().getObject("selectedTrain");
		selected.repair();
	}
	
	/**
	 * User clicked to refuel the train.
	 */
	public void onRefuelTrain()
	{
		Train selected = (Train)this.ui.getStore().getObject("selectedTrain");
		selected.refuel();
	}
	
	/**
	 * Select the previous train.
	 */
	public void onClickPreviousTrain()
	{
		Train selected = (Train)this.ui.getStore().getObject("selectedTrain");
		Train previous = this.map.getTrains().getPreviousTrain(selected);
		
		// Running past the first or last train returns to the main menu.
		if (previous == null)
			this.openMainMenu();
		else
			this.selectTrain(previous);
	}
	
	/**
	 * Select the next train.
	 */
	public void onClickNextTrain()
	{
		Train selected = (Train)this.ui.getStore().getObject("selectedTrain");
		Train next = this.map.getTrains().getNextTrain(selected);
		
		if (next == null)
			this.openMainMenu();
		else
			this.selectTrain(next);
	}
	
	/**
	 * When the user clicks on this button in 'trainview' page the route map is
	 * activated.
	 */
	public void onClickEditRoute()
	{
		this.closeAll();
		
		this.controllerCameraFollow.disable();
		this.controllerEditRoute.enable();

		this.ui.getStore().setBoolean("showPlayerMoney", true);
		this.ui.getStore().setBoolean("showEditTrain", true);
		
		this.ui.getStore().setBoolean("showEditRoute", true);
		this.ui.getStore().setBoolean("showScheduleOverlay", true);
		
		this.createTrainMode = false;
	}
	
	/**
	 * User pressed to display a summary of the previous station.
	 * If there is no previous station, return to the main menu.
	 */
	public void onClickPreviousStation()
	{
		Building selected = (Building)this.ui.getStore().getObject("selectedStation");
		// The flags limit the walk to stations, matching the selectedStation key that was read.
		Building previous =	this.map.getBuildings().previousBuilding(selected, true, false, false, false, false);
		if (previous != null)
			this.selectBuilding(previous);
		else
			this.onClickCloseView();
	}
	
	/**
	 * User pressed to display a summary of the next station.
	 * If there is no next station, return to the main menu.
	 */
	public void onClickNextStation()
	{
		Building selected = (Building)this.ui.getStore().getObject("selectedStation");
		Building next = this.map.getBuildings().nextBuilding(selected, true, false, false, false, false);
		if (next != null)
			this.selectBuilding(next);
		else
			this.onClickCloseView();
	}
	
	/**
	 * Go to the main menu.
	 */
	public void onClickCloseView()
	{
		this.openMainMenu();
	}
	
	/**
	 * @return	The UI associated with this scene.
	 */
	public UI getUI()
	{
		return this.ui;
	}
	
	/**
	 * Player clicked on the game menu icon. A full screen menu will be displayed, and the
	 * game will pause.
	 */
	public void onOpenGameMenu()
	{
		this.ui.getStore().setBoolean("showGameMenu", true);
		
		// The game pauses here and stays paused until onClickResume reapplies the speed flag.
		this.map.setPause();
		this.state = "gamemenu";
		
		this.map.getGame().updateScenario();
	}
	
	/**
	 * User clicked on game speed button.
	 */
	public void onClickGameSpeed()
	{
		this.ui.getStore().setBoolean("fastspeed", !this.ui.getStore().getBoolean("fastspeed"));
		this.map.setFastspeed(this.ui.getStore().getBoolean("fastspeed"));
	}
	
	/**
	 * User clicked to exit the mission and return to the main menu.
	 */
	public void onClickExit()
	{
		this.save();
		// The game is saved before the scene loader switches to the main menu scene.
		this.sceneLoader.setNextScene(AppState.getMainMenuScene(this.sceneLoader, null, null));
	}
	
	/**
	 * User clicked on resume button.
	 */
	public void onClickResume()
	{
		this.onClickCloseView();
		// Reapplying the stored speed flag resumes the map after the pause set by the game menu.
		this.map.setFastspeed(this.ui.getStore().getBoolean("fastspeed"));
	}
	
	/**
	 * User dismissed tycoon Window.
	 */
	public void onClickTycoon()
	{
		this.ui.getStore().setBoolean("showTycoon", false);
	}
	
	/**
	 * Callback from winning, load next mission.
	 */
	public void onClickNextChallenge()
	{
		// do a save
		this.save();
		AppState.getAppState().loadNextMission(this.sceneLoader, this.campaignName, this.missionName);
	}
	
	/**
	 * User tapped to continue playing the game, also close the winning window.
	 */
	public void onClickContinuePlaying()
	{
		// openMainMenu already calls closeAll, so only the winning flag needs clearing between the
		// two calls.
		this.closeAll();
		this.ui.getStore().setBoolean("showWinning", false);
		this.openMainMenu();
	}
	
	@Override
	public void processUIEvent(Component component, String callback, String argument)
	{
		// Callback names must match the strings in the UI XML exactly. An unknown name falls
		// through the switch and is ignored.
		switch (callback)
		{
			case "onToggleInfoOverlay":
				this.onToggleInfoOverlay();
				break;
				
			case "onToggleLinksOverlay":
				this.onToggleLinksOverlay();
				break;
				
			case "onToggleBedRock":
				this.onToggleBedRock();
				break;
			
			case "onClickShowSchedule":
				this.onClickShowSchedule();
				break;
			case "onClickCancelView":
				this.onClickCancelView();
				break;
			case "onRepairTrain":
				this.onRepairTrain();
				break;
				
			case "onRefuelTrain":
				this.onRefuelTrain();
				break;
				
			case "onClickNextTrain":
				this.onClickNextTrain();
				break;
			case "onClickPreviousTrain":
				this.onClickPreviousTrain();
				break;
			case "onClickEditRoute":
				this.onClickEditRoute();
				break;
				
			case "onClickWaypoint":	
				this.onClickWaypoint(argument);
				break;
				
			case "onClickNextStation":
				this.onClickNextStation();
				break;
			case "onClickPreviousStation":
				this.onClickPreviousStation();
				break;
			case "onClickCloseView":
				this.onClickCloseView();
				break;
				
			case "onOpenGameMenu":
				this.onOpenGameMenu();
				break;
			
			case "onClickGameSpeed":
				this.onClickGameSpeed();
				break;					
			case "onClickExit":
				this.onClickExit();
				break;
			case "onClickResume":
				this.onClickResume();
				break;
			
			case "onClickTycoon":
				this.onClickTycoon();
				break;
				
			case "onClickNextChallenge":
				this.onClickNextChallenge();
				break;
			case "onClickContinuePlaying":
				this.onClickContinuePlaying();
				break;
				
			case "onClickShowTrainStats":
				this.onClickShowTrainStats();
				break;
			case "onClickTrainStats1":
				this.onClickTrainStats1();
				break;
			case "onToggleTrainMenu":
				this.onToggleTrainMenu();
				break;
				
			case "onClickNextWaypoint":
				this.onClickNextWaypoint();
				break;
			case "onClickPreviousWaypoint":
				this.onClickPreviousWaypoint();
				break;
		}
	}
	
	@Override
	public boolean startGesture()
	{
		// The scene accepts every gesture, so pinch and rotate always reach the camera.
		return true;
	}
}

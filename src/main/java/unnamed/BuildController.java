/*
 * Runs one play session of a railway building game. The constructor reads game/config.json into
 * the world state, creates each build tool with preallocated vectors and seeds the UI attribute
 * store; the other methods react to pointer input, frame ticks and named UI events. Screens are
 * boolean "show…" and "mode…" flags in that store: resetState clears them together with the tools'
 * active and dragging flags, and most screen openers call it first and then set their own flags
 * and currentMode. Presses, drags and releases go to the first enabled tool in a fixed order and
 * otherwise fall back to the camera. Each frame, setSize handles timers, autosave and the world
 * tick, setScale advances the camera, day time and widgets, setPosition queues tool overlays and
 * lays out the UI, and draw renders. The load step in process resumes a saved game, generates a
 * sandbox map with goals, or reads a scenario file.
 */
package unnamed;
import java.util.concurrent.locks.ReentrantLock;
import java.util.ArrayList;
import java.util.HashMap;
import android.opengl.Matrix;
import java.nio.ByteBuffer;

/**
 * The handlers share one set of fields: the world in gameState, the camera, the UI attribute store
 * reached through ui, and one instance of each build tool. Switching tools therefore means
 * flipping the tools' active and dragging flags, not creating new objects.
 */
public final class BuildController implements AudioStream, Saveable, Drawable2, Listener
{
	/**
	 * Built from new GameServices(0) and kept here; the file and GL helpers used elsewhere in this
	 * class are called statically on GameServices instead.
	 */
	public final GameServices fileStore;
	/**
	 * Sandbox generator settings. process generates a new map only when this is non-null; a
	 * restart passes null, so the scenario or the saved ".orig.sav" data is loaded instead.
	 */
	public final MapConfig gameMode;
    /**
     * Label of the open screen, such as "mainmenu", "trainview" or "newtracks". resetState sets it
     * to an empty string, and each screen opener writes its own name afterwards.
     */
    public String currentMode = "";

    /**
     * World state. The constructor gives it to each tool it creates, so it is built before the
     * camera and the tools, which read its sound bank and the view derived from it.
     */
    public final Context2 gameState;
    public Player player;
    /**
     * Host object. purchaseProduct, initWorld and the restart and store events replace its session
     * or screen field to leave this controller.
     */
    public AudioSource game;

    /**
     * First half of the save file name and the campaign key in showWin. With saveName it forms
     * "<followedRefName>_<saveName>.sav" and the scenario path
     * scenarios/<followedRefName>/<saveName>.json.
     */
    public final String followedRefName;
	/**
	 * Second half of the save file name, and the mission key looked up in the campaign by showWin.
	 */
	public final String saveName;
	/**
	 * When non-null at the load step, process parses this text as a saved game, restores day time,
	 * camera and world from it, and then sets the field to null.
	 */
	public String followedBuildingId;
    /**
     * While true, setPosition queues the world overlays and draw renders the 3D scene. Screens
     * that cover the map set it to false, and resetState sets it back to true.
     */
    public boolean mapVisible;
    /**
     * Cleared by the finance, research, tycoon and train depot screens, and set back to true by
     * resetState and hideTycoon.
     */
    public boolean economyVisible;

    public final PathList actionQueue = new PathList();

    /**
     * Decides which object a tap selects when both a train and a structure are under it.
     * focusTrain sets it, so the next such tap picks the structure; selectObject clears it, so the
     * train wins.
     */
    public boolean dirty=false;

	public boolean flagged;

    /**
     * Sum of deltaTime since the last autosave. When autosave is enabled in the session, setSize
     * saves and resets it once the sum exceeds 6E07.
     */
    public float autosaveElapsed;
	/**
	 * Countdown for the auto-add-signals popup. The toggle event sets it to 2E06, and setSize
	 * decrements it and hides the popup once it reaches zero or below.
	 */
	public float autoSignalsPopupTimer;

    /**
     * Sound player for this screen. Several tools load their connect sound from it, and the menus
     * pause, resume or release its sounds.
     */
    public final Animator animator = new Animator(true);
    public final ResourceGrid machines;
    /**
     * UI model created with three slots. The engineering panel is registered on it during field
     * initialisation, before the constructor body runs.
     */
    public final UiManager drawQueue = new UiManager(3);
    /**
     * openResearch animates this panel to 1 over 0.5 and removeSelectedRoute animates it back to
     * 0. applyRouteChanges and switchToTrainDepot set its position directly.
     */
    public final EngineeringPanel engineeringPanel = drawQueue.registerPanel("engineering", true);
    /**
     * Orbit camera. Its view object is handed to most of the tools, so their screen picks use the
     * same projection.
     */
    public final PathSteering camera;
    public final TrackBuilder bridgeTool;
    public final Channel context;
    public final TunnelBuilder dragTool;
    public final Bulldozer bridgeSelection;
    public final BridgeBuilder bridgeBuilder;
	public final RailBuilder buildingLayer;
    public final DepotBuilder bulldozerTool;
    public final StationBuilder buildManager;
    public final PowerlineBuilder autoTrackTool;
    public final AreaBulldozer bulldozerTool2;
    public final SignalTool electrifyTool;
    /**
     * Renders the world scene and its overlays; it is built from the same parsed config as the
     * world.
     */
    public final Hud drawer;
	public final ElementRegistry ui;
    /**
     * Receives station and train coordinates through setColor, and owns the look-at interpolators
     * that setSize retargets and setScale advances.
     */
    public final BuildHelper buildHelper;

    /**
     * Used as the countdown for the powerline popup. showPowerlinePopup sets it to 2000000, and
     * setSize hides showPopupPowerline once it drops to zero or below.
     */
    public float cameraPanY;
    /**
     * Used as the countdown for the overhead popup. setSize hides showPopupOverhead once it drops
     * to zero or below.
     */
    public float cameraYaw;
    /**
     * Accumulates the first argument of setScale and is set to zero by showTycoon.
     */
    public float cameraPitch;

    public UiState uiState;
    public int selectionIndex;
    /**
     * Set by the screen openers. In onPointerMove, tap selection of trains and structures runs
     * only while this is true and the UI is not in map mode.
     */
    public boolean active;
	/**
	 * Set by focusTrain. While it is true, setSize retargets the look-at to the selected train
	 * every frame, so selectedTrain must be set whenever this flag is.
	 */
	public boolean dialogOpen;
	/**
	 * Chooses what applyTrain does: true spawns a new train from the edited consist, false applies
	 * the edit to the selected train. It also sends showSelectedTrainOrMenu back to the main menu.
	 */
	public boolean dialogOpen2;
    /**
     * Set when applyRouteChanges opens the route editor for a depot entry; newTrain and hideMap
     * clear it.
     */
    public boolean routeEditing;
    public float zoomSpeed;
    /**
     * Day fraction between 0 and 1. setScale computes it from the day-time channel, and setSize
     * passes it to the world each frame.
     */
    public float dayTimeValue = 0.5f;
    public boolean fastSpeed;
    /**
     * In process, this flag makes the load check building purchases and raise showPurchaseWarning
     * when one is invalid. It also makes the scenario load read the generated
     * "<ref>_<name>.orig.sav" file instead of the packaged scenario JSON.
     */
    public final boolean debugMode;

    /**
     * The world is built from game/config.json first, then the camera, the UI registry and the
     * tools, in the order their dependencies need. The tools receive the world, the camera view
     * and preallocated vectors, so their per-frame code does not allocate them. followedBuildingId
     * and gameMode are only stored here; the actual load happens in process.
     */
    public BuildController(String followedRefName, String path, String followedBuildingId, MapConfig gameMode, boolean debugMode)
    {
        GameServices services = new GameServices(0);
        new ReentrantLock();
		this.fileStore = services;

        this.gameMode = gameMode;

        // Day-time channel, later driven by setTarget, setCurrent, setTime and update. Its values
        // run from 0 to 10000 per day, and setScale turns them into dayTimeValue.
        this.context = new Channel();
		this.context.setCapacity(5000.0f);

        // Each instance starts with the map and the economy shown and with flagged set.
        this.followedRefName = followedRefName;
		this.saveName=path;
		this.followedBuildingId=followedBuildingId;
        this.mapVisible=true;
        this.economyVisible=true;
		this.flagged=true;
        this.debugMode=debugMode;

        machines = new ResourceGrid();

        // The config is read once here and parsed into data_root, from which both the world and
        // the Hud are built; process reads the same file again for the industry rules.
        String file = "game/config.json";
        DataNode json = JsonArray.read(file);

        JsonObject data_root = new JsonObject();
        data_root.parse(json.getBytes());
        // Drops the reference to the raw bytes once they are parsed, so only the parsed tree stays
        // reachable from here.
        json.data = null;

        // Must come before the camera and the tools: they read gameState.soundBank and the camera
        // view derived from this object.
        gameState = new Context2(this, data_root, animator, drawQueue);

        camera = new PathSteering(gameState);

        // The helper takes the camera, so it has to be created after it.
        this.buildHelper = new BuildHelper(this.camera);

        ui = new ElementRegistry(true, drawQueue);

		// Gives UI elements a way back to this controller through the registry.
		ui.owner = this;

        // One view object shared by the tools below, so their screen-to-world picks agree.
        CameraView view = camera.view;

        // Single-track builder. Its vectors are allocated once here, and the three colours are
        // RGBA values it switches between while previewing.
        bridgeTool = new TrackBuilder();
        bridgeTool.electrified = false;
        bridgeTool.buildSound = gameState.soundBank.loadSound("build2", false);
        bridgeTool.pendingPath = new PathList();
        bridgeTool.gameState = gameState;
        bridgeTool.view = view;
        bridgeTool.dragging = false;
        // Start, end, cursor, snap, direction and hit vectors are created once per tool here
        // rather than on each input event.
        bridgeTool.startPos = new Vec4();
        bridgeTool.endPos = new Vec4();
        new Vec4();
        new Vec4();
        bridgeTool.cursorPos = new Vec4();
        bridgeTool.snapStart = new Vec4();
        bridgeTool.snapEnd = new Vec4();
        bridgeTool.direction = new Vec4();
        bridgeTool.hitPoint = new Vec4();
        bridgeTool.blueColor = new Vec4(0.2f, 0.77f, 1f, 1f);
        bridgeTool.orangeColor = new Vec4(1.0f, 0.59f, 0.0f, 1f);
        bridgeTool.redColor = new Vec4(1.0f, 0.0f, 0.0f, 1f);
        bridgeTool.snapped = false;
        bridgeTool.active = false;
        bridgeTool.previewPos = new Vec4();
        // The connect sound comes from this controller's animator, while the build sound comes
        // from the world's sound bank.
        bridgeTool.connectSound = animator.loadSound("connect", false);

        // Rail builder with a route sampler, two animators and its own route. electrified starts
        // false until the stored UI value is copied in further down.
        buildingLayer = new RailBuilder();
        buildingLayer.electrified = false;
        buildingLayer.buildSound = gameState.soundBank.loadSound("build2", false);
        buildingLayer.pendingPath = new PathList();
        buildingLayer.sampler = new RouteSampler(0);
        buildingLayer.gameState = gameState;
        buildingLayer.view = view;
        buildingLayer.startPos = new Vec4();
        buildingLayer.endPos = new Vec4();
        buildingLayer.cursorPos = new Vec4();
        new Vec4();
        new Vec4();
        buildingLayer.tangentStart = new Vec4();
        buildingLayer.tangentEnd = new Vec4();
        buildingLayer.midPoint = new Vec4();
        buildingLayer.hitPoint = new Vec4();
        buildingLayer.snapStart = new Vec4();
        buildingLayer.snapEnd = new Vec4();
        buildingLayer.direction = new Vec4();
        buildingLayer.normal = new Vec4();
        buildingLayer.offset = new Vec4();
        buildingLayer.primaryAnimator = new Animator();
        buildingLayer.secondaryAnimator = new Animator();
        buildingLayer.blueColor = new Vec4(0.2f, 0.77f, 1.0f, 1f);
        buildingLayer.orangeColor = new Vec4(1.0f, 0.59f, 0.0f, 1f);
        buildingLayer.redColor = new Vec4(1.0f, 0.0f, 0.0f, 1f);

        // The start and end colours point at the same blueColor object, so an in-place change to
        // that vector affects both ends of the preview.
        buildingLayer.startColor = buildingLayer.blueColor;
        buildingLayer.endColor = buildingLayer.blueColor;
        buildingLayer.snapped = false;
        buildingLayer.route = new Route();

        // Bridge builder. It keeps a reference to this controller, so a valid release in
        // onPointerMove can call resetState and open the bridge chooser through it.
        bridgeBuilder = new BridgeBuilder();
        bridgeBuilder.electrified = false;
		bridgeBuilder.pendingPath = new PathList();
        bridgeBuilder.controller = this;
        bridgeBuilder.gameState = gameState;
        bridgeBuilder.view = view;
        bridgeBuilder.dragging = false;
        bridgeBuilder.startPos = new Vec4();
        bridgeBuilder.endPos = new Vec4();
        bridgeBuilder.cursorPos = new Vec4();
        bridgeBuilder.deckStart = new Vec4();
        bridgeBuilder.deckEnd = new Vec4();
        bridgeBuilder.direction = new Vec4();
        bridgeBuilder.normal = new Vec4();
        bridgeBuilder.hitPoint = new Vec4();
        bridgeBuilder.offset = new Vec4();
        bridgeBuilder.blueColor = new Vec4(0.2f, 0.77f, 1.0f, 1f);
        bridgeBuilder.orangeColor = new Vec4(1.0f, 0.59f, 0.0f, 1f);
        bridgeBuilder.redColor = new Vec4(1.0f, 0.0f, 0.0f, 1f);
        bridgeBuilder.snapped = false;
		bridgeBuilder.active = false;
        bridgeBuilder.whiteColor = new Vec4(1.0f, 1.0f, 1.0f, 1f);
        bridgeBuilder.errorColor = new Vec4(1.0f, 0.0f, 0.0f, 1f);
        // Two parallel lists filled with 30 entries below: circular hitboxes of radius 2 and their
        // positions. Entry i of one list belongs to entry i of the other.
        bridgeBuilder.hitboxes = new ChildList();
        bridgeBuilder.hitboxPositions = new ChildList();

        // Preallocates 30 hitbox and position pairs, each starting at the zero vector.
        for (int i=0;i<30;i++)
        {
            bridgeBuilder.hitboxes.add(new CircleHitbox(new Vec4(), new Vec4(), 2f, false));
            bridgeBuilder.hitboxPositions.add(new Vec4());
        }

        bridgeBuilder.previewPos = new Vec4();
        bridgeBuilder.connectSound = animator.loadSound("connect", false);

        // Tool whose tap in onPointerMove flips the electrified flag of the footing under the
        // pointer.
        dragTool = new TunnelBuilder();
        dragTool.gameState = gameState;
        dragTool.startPos = new Vec4();
        dragTool.endPos = new Vec4();
        dragTool.active = false;
        dragTool.buildSound = gameState.soundBank.loadSound("build3", false);

        // Building placement tool. upAxis is the world Y direction with w 0, so transforms treat
        // it as a direction.
        bridgeSelection = new Bulldozer();
        bridgeSelection.upAxis = new Vec4(0.0f, 1.0f, 0.0f, 0.0f);
        bridgeSelection.gameState = gameState;
        bridgeSelection.view = camera.view;
        bridgeSelection.uiState = ui.drawQueue;
        bridgeSelection.startPos = new Vec4();
        bridgeSelection.endPos = new Vec4();
        // The preview, rotation and translation matrices and the four corner vectors are allocated
        // once for the placement preview.
        bridgeSelection.previewTransform = new Settings();
        bridgeSelection.position = new Vec4();
        bridgeSelection.dragging = false;
        bridgeSelection.snapped = false;
        bridgeSelection.blocked = false;
        bridgeSelection.rotationMatrix = new Settings();
        bridgeSelection.translationMatrix = new Settings();
        bridgeSelection.frontLeft = new Vec4();
        bridgeSelection.frontRight = new Vec4();
        bridgeSelection.backLeft = new Vec4();
        bridgeSelection.backRight = new Vec4();

        // Station builder. xAxis is the world X direction with w 0.
        buildManager = new StationBuilder();
        buildManager.dropSound = gameState.soundBank.loadSound("drop", false);
        buildManager.gameState = gameState;
        buildManager.uiState = ui.drawQueue;
        buildManager.active = false;
        buildManager.startPos = new Vec4();
        buildManager.endPos = new Vec4();
        buildManager.xAxis = new Vec4(1.0f, 0.0f, 0.0f, 0.0f);

        // Single-piece bulldozer, switched on by enableBulldozer and by the bulldozer-one event.
        bulldozerTool = new DepotBuilder();
        bulldozerTool.gameState = gameState;
        bulldozerTool.startPos = new Vec4();
        bulldozerTool.endPos = new Vec4();
        bulldozerTool.active = false;
        bulldozerTool.unbuildSound = gameState.soundBank.loadSound("unbuild", false);

        // Area bulldozer. Its rectangle is shown to the UI through the showBulldozerArea and
        // bulldozerArea… values.
        bulldozerTool2 = new AreaBulldozer();
        bulldozerTool2.uiState = ui.drawQueue;
        bulldozerTool2.gameState = gameState;
        new Vec4();
        bulldozerTool2.startPos = new Vec4();
        bulldozerTool2.active = false;
        bulldozerTool2.selection = new SelectionList(2);
        bulldozerTool2.unbuildSound = gameState.soundBank.loadSound("unbuild", false);

        // Powerline builder, made active by startPowerline. It has its own transform and three
        // colours for the path preview.
        autoTrackTool = new PowerlineBuilder();
        autoTrackTool.buildSound = gameState.soundBank.loadSound("build2", false);
        autoTrackTool.gameState = gameState;
        autoTrackTool.view = camera.view;
        autoTrackTool.dragging = false;
        autoTrackTool.startPos = new Vec4();
        autoTrackTool.endPos = new Vec4();
        autoTrackTool.cursorPos = new Vec4();
        autoTrackTool.snapStart = new Vec4();
        autoTrackTool.snapEnd = new Vec4();
        autoTrackTool.direction = new Vec4();
        autoTrackTool.hitPoint = new Vec4();
        autoTrackTool.transform = new Settings();
        autoTrackTool.blueColor = new Vec4(0.2f, 0.77f, 1.0f, 1f);
        autoTrackTool.redColor = new Vec4(1.0f, 0.0f, 0.0f, 1f);
        autoTrackTool.whiteColor = new Vec4(1.0f, 1.0f, 1.0f, 1f);
        autoTrackTool.snapped = false;
        autoTrackTool.active = false;
        autoTrackTool.previewPos = new Vec4();
        autoTrackTool.connectSound = animator.loadSound("connect", false);

        electrifyTool = new SignalTool();
        electrifyTool.buildSound = gameState.soundBank.loadSound("build2", false);
        electrifyTool.gameState = gameState;
        electrifyTool.view = camera.view;
        electrifyTool.dragging = false;
        electrifyTool.startPos = new Vec4();
        electrifyTool.endPos = new Vec4();
        electrifyTool.snapped = false;
        electrifyTool.active = false;
        electrifyTool.blueColor = new Vec4(0.2f, 0.77f, 1.0f, 1f);

        // The Hud is built from the same parsed config as the world.
        drawer = new Hud(data_root);
        // Runs after the tools exist, because resetState clears their active and dragging flags.
        // camera2 is still null here, so its menu resets are skipped.
        resetState();

        // Publishes objects to the UI under names. The selection slots start empty; selectObject,
        // focusTrain and the next/previous handlers fill them.
        ui.drawQueue.setObject(gameState, "map");
        ui.drawQueue.setObject(camera.view, "camera");
        // editTrain maps to the world's train controller, not to a selected train.
        ui.drawQueue.setObject(gameState.trains.controller, "editTrain");
        ui.drawQueue.setObject(null, "selectedCity");
        ui.drawQueue.setObject(null, "selectedHq");
        ui.drawQueue.setObject(null, "selectedIndustry");
        ui.drawQueue.setObject(null, "selectedExchange");
        ui.drawQueue.setObject(null, "selectedStation");
        ui.drawQueue.setObject(null, "selectedStationInfo");

        // Starting values of the UI flags. Later code reads several of them back, for example
        // fastspeed in the resume event, selectedBridge in the bridge chooser and showUndo after
        // edits.
        ui.drawQueue.setString("trainPriceColor", "white");

        ui.drawQueue.setBoolean("showBuildingInfoOverlay", true);
        ui.drawQueue.setBoolean("showBuildingLinksOverlay", true);
        ui.drawQueue.setBoolean("showBedRock", true);

        // Stats page 0 starts visible; the stats event cycles through pages 1 and 2.
        ui.drawQueue.setBoolean("showWinning", false);
        ui.drawQueue.setBoolean("showTrainStats0", true);
        ui.drawQueue.setBoolean("showFollowRefRight", false);
        ui.drawQueue.setBoolean("showFollowRefLeft", false);
        ui.drawQueue.setFloat("stationRotation", 0.5f);
        ui.drawQueue.setBoolean("fastspeed", false);

        // Default bridge type; the choose-bridge event overwrites it.
        ui.drawQueue.setString("selectedBridge", "steel_bridge");

        // Feature switches that setMoneyEnabled, setResearchEnabled and setBridgesEnabled change
        // later.
        ui.drawQueue.setBoolean("enableMoney", true);
        ui.drawQueue.setBoolean("enableResearch", true);
        ui.drawQueue.setBoolean("enableBridges", true);

        ui.drawQueue.setBoolean("showUndo", false);
        ui.drawQueue.setBoolean("showLegend", false);

        // The auto-add-signals choice comes from the saved config and is copied into the
        // single-track and rail builders.
        ui.drawQueue.setBoolean("autoAddSignals", Config2.instance.autoAddSignals);

        bridgeTool.autoAddSignals = Config2.instance.autoAddSignals;
        buildingLayer.autoAddSignals = Config2.instance.autoAddSignals;

        // The electrified mode also comes from the config. It is written to the store first and
        // then read back, so the three builders get the same value the UI shows.
        ui.drawQueue.setBoolean("modeElectrified", Config2.instance.modeElectrified);

        bridgeTool.electrified = ui.drawQueue.getBoolean("modeElectrified");
        buildingLayer.electrified = ui.drawQueue.getBoolean("modeElectrified");
        bridgeBuilder.electrified = ui.drawQueue.getBoolean("modeElectrified");

        ui.drawQueue.setBoolean("showDialogRestartMission", false);
        ui.drawQueue.setBoolean("showDialogCoalCrisis", false);
        ui.drawQueue.setBoolean("showTrainDepot", false);
        ui.drawQueue.setBoolean("showDialogDeletedWaypoints", false);

        // Runs resetState once more and leaves the controller active on the main menu.
        showMainMenu();
    }

    /**
     * Starts the purchase flow for the package type that the research event stored in
     * showPurchasePackageType, and replaces game.session with the result of Config2.createGame.
     */
    public final void purchaseProduct()
    {
        AudioSource game = this.game;
        String key = ui.drawQueue.getString("showPurchasePackageType");
        game.session = Config2.createGame(game, null, key);
    }

    public final void toggleBuildingLinks()
    {
        // The ^= flips the overlay field and yields its new value, which the UI flag then mirrors.
        boolean flag = gameState.overlay.showLinks ^= true;

        ui.drawQueue.setBoolean("showBuildingLinksOverlay", flag);
    }

    /**
     * Commits the object that bridgeSelection is placing, at its position and rotation, and then
     * returns to the main menu. A definition that reports isValid becomes a facility with template
     * tracks and grid nodes. A paid building becomes a depot charged 10000. The names city,
     * powercity, industry, nuclearplant, coalplant, oilplant and incinerator are each created with
     * their recipe or nodes. Nothing happens unless bridgeSelection.placing is set.
     */
    public final void placeSelection()
    {
        if (bridgeSelection.placing)
        {
            String objName = bridgeSelection.objectName;
            Vec4 a = bridgeSelection.position;
            float rot = bridgeSelection.rotation;
            Station station = bridgeSelection.station;

            // These locals alias the world's shared scratch vectors and subsystems. The scratch
            // vectors are overwritten below, so whatever they held before does not survive this
            // call.
            Context2 g = gameState;

            BuildingIndex spatialHash = g.powerGrid;

            Vec4 posT = g.tmpVecY;
            Vec4 dir = g.tmpVecX;
            Vec4 up = g.tmpVecZ;
            ColliderSet railways = g.railways;
            Economy economy = g.economy;
            Camera2 camera = g.viewCamera;
            MapMeta cameraVector = g.mapMeta;
            Buildings buildings = g.buildings;
            // The definition is looked up by the placed object's name, and it decides which branch
            // below runs.
            BuildingDef def = (BuildingDef) buildings.catalog.entries.get(objName);
            PhysicsWorld physicsWorld = buildings.physics;

            // Facility branch: the facility is set on the terrain, charged, and given joints and
            // tracks from its template, then grid nodes from its base template.
            if (def.isValid())
            {
                Vec4 t = g.tmpTarget;
                Vec4 d = g.tmpUp;
                int j;

                physicsWorld.start();

                float x=a.values[0];

                float z=a.values[2];

                // The height comes from the terrain at x and z, not from a.values[1], so the
                // facility sits on the ground.
                float y = ((HeightField) ((Terrain) buildings.gameState.mapMeta.terrain).heightField).heightAt(x, z);

                String id = MathUtil.newId();

                // Creates the facility with a fresh id. Its position and transform are used for
                // the money popup and for placing nodes below.
                TrackBuilding route = buildings.placeFacility(id, objName, x, y, z, rot, station);
                Vec4 routePos = route.position;
                Settings routePath = route.transform;

				Economy eco = buildings.economy;
				// The full template price is recorded under statistic 7 and shown as a negative
				// popup at the facility.
				eco.treasury.record(7, -route.template.price());
				eco.treasury.charge(-route.template.price(), routePos, 0);

                int tempTunnelCount = buildings.pendingCost;
                // Adds half the price to pendingCost: a price of 4000 with a pendingCost of 1000
                // gives 3000.
                buildings.pendingCost = route.template.price() / 2 + tempTunnelCount;

                // posTemp is the local +X axis with w 0, so localMat rotates it without
                // translating it.
                Vec4 posTemp = g.tmpDir; posTemp.set(1.0f, 0.0f, 0.0f, 0.0f);
                Settings localRotScale = g.tmpTranslation; localRotScale.setTranslation(a);
                Settings localScl = g.tmpRotation; localScl.setRotation(rot, 0.0f, 1.0f, 0.0f);
                // localMat is the translation to the preview position times the rotation about Y,
                // that is, the local-to-world transform of the facility being built.
                Settings localMat = g.tmpTransform; localMat.multiply(localRotScale, localScl);

                // Each template track becomes two joints and one track. Both ends are moved into
                // world space, lifted above the terrain, and given a direction that follows the
                // ground before their joints are created.
                for (j=0;j<route.template.trackCount();j++)
                {
                    Vec4 lhs = route.template.trackStart(j);
                    Vec4 rhs = route.template.trackEnd(j);

                    // t is world up. It is set again on each pass because the loop reuses the same
                    // scratch vectors.
                    t.set(0.0f, 1.0f, 0.0f, 0.0f);

                    localMat.transform(dir, lhs);
                    localMat.transform(up, posTemp);

                    Terrain terrain = (Terrain) cameraVector.terrain;

                    // joints sit slightly above the terrain surface
                    dir.setY(((HeightField) terrain.heightField).heightAt(dir.values[0], dir.values[2]) + 0.35f);

					Vec4 normal = ((HeightField) terrain.heightField).normalAt(dir.values[0], dir.values[2]);

                    // d = worldUp × trackDirection gives the horizontal side vector. up = side ×
                    // terrainNormal then gives a direction perpendicular to the side and to the
                    // ground normal, so the joint follows the slope.
                    d.cross(t, up);
                    d.normalize();

                    up.cross(d, normal);
                    up.normalize();

                    Footing bz1= railways.addJoint(MathUtil.newId(), dir, up, true);

                    localMat.transform(posT, rhs);

                    posT.setY(((HeightField) terrain.heightField).heightAt(posT.values[0], posT.values[2]) + 0.35f);

					normal = ((HeightField) terrain.heightField).normalAt(posT.values[0], posT.values[2]);

                    // The second joint starts from the first joint's tilted direction, since up
                    // was overwritten above, and tilts it again to the ground normal at the end
                    // point.
                    d.cross(t, up);
                    d.normalize();

                    up.cross(d, normal);
                    up.normalize();

                    Footing bz2 = railways.addJoint(MathUtil.newId(), posT, up, true);
                    // Joins both joints into one track owned by the facility, using the template's
                    // track type.
                    gameState.railways.addTrack((Terrain) cameraVector.terrain, gameState.viewCamera, bz1, bz2, route, route.template.trackType);
                }

            	// Grid nodes come from the base template's anchor points and normals, moved by the
            	// placed facility's transform. Each node is added to the facility and linked back
            	// to it.
            	BuildingTemplate pt = buildings.template(route.template.baseName);

				for (j=0;j<pt.anchorPoints.items.size();j++) {
					routePath.transform(dir, (Vec4) pt.anchorPoints.items.get(j));
					routePath.transform(up, (Vec4) pt.anchorNormals.items.get(j));

					Building2 spatialNode = spatialHash.addNode(dir, up, false);
					route.nodes.add(spatialNode);
					spatialNode.link(route);
				}

				// Frames the camera on the placement point with a value of 10; the other branches
				// pass 20 and a fixed height of 4.
				camera.focus(10.0f, a);

                // A facility that carries cargo starts half full: one unit is stored per pass up
                // to capacity/2, so capacity 40 gives 20 units and capacity 1 gives none because
                // of integer division.
                if (def.cargoName() != null)
                {
                    for (j = 0; j < route.storage.capacity/2; j++)
                    {
                        route.storage.store(economy.resources.getResource(def.cargoName()), routePos, 0.0f);
                    }
                }
            }
            else if (def.isPaidBuilding())
            {
                // Paid building: placed as depot type 1 at the preview position and counted. The
                // camera frames it, the ground within 20 is flattened, and 10000 is charged at the
                // headquarters position under statistic 7.
                physicsWorld.start();

                String id = MathUtil.newId();

                buildings.placeDepot(id, 1, a.values[0], a.values[1], a.values[2], rot);
                buildings.depotCount += 1;

				camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
                economy.treasury.charge(-10000, buildings.hqPosition(), 0);
                economy.treasury.record(7, -10000);
            }
            else if (objName.equals("city"))
            {
                // City: created with the literal name "CITYNAME" and the other values as passed;
                // the ground within 20 is flattened after the camera focus.
                String id = MathUtil.newId();

                buildings.placeCity(id, "CITYNAME", 1, 4, a.values[0], a.values[1], a.values[2], rot, 1000, null);

				camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("powercity"))
            {
                // Power city: like a city, plus one powerGrid node at local (10, 0, 10) facing
                // local +X, added to the city and linked back to it.
                String id = MathUtil.newId();

                Building city = buildings.placeCity(id, "CITYNAME", 1, 4, a.values[0], a.values[1], a.values[2], rot, 1000, null);

                Settings localMat = city.transform;

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);

                // The point has w 1, so the city's transform moves it; the direction has w 0 and
                // is only rotated.
                localMat.transform(dir, new Vec4(10.0f,0.0f,10.0f,1.0f));
                localMat.transform(up, new Vec4(1.0f,0.0f,0.0f,0.0f));

                Building2 node = spatialHash.addNode(dir, up, false);
                city.nodes.add(node);

                node.link(city);
            }
            else if (objName.equals("industry"))
            {
                // The generic industry is placed as a sawmill with a new one-step recipe turning
                // wood into plank. A new Table is registered with the economy on each placement.
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "sawmill", a.values[0], a.values[1], a.values[2], rot);

                Table plankTable = new Table(1);
                plankTable.addOutput(economy.resources.getResource("plank"), 0);
                plankTable.addInput(economy.resources.getResource("wood"), 0);
                economy.registerRecipe(plankTable);

                group.setRecipe(plankTable);

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("nuclearplant"))
            {
                // Nuclear plant: the recipe takes nuclearfuel and yields power and nuclearwaste.
                // Grid nodes come from nodeInfo for the group's type and are linked back to the
                // group.
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "nuclearplant", a.values[0], a.values[1], a.values[2], rot);
                Settings localMat = group.transform;

                Table plankTable = new Table(1);
                ResourceGrid resources = economy.resources;
                plankTable.addOutput(resources.getResource("power"), 0);
                plankTable.addOutput(resources.getResource("nuclearwaste"), 0);
                plankTable.addInput(resources.getResource("nuclearfuel"), 0);
                economy.registerRecipe(plankTable);

                group.setRecipe(plankTable);

                int i;
                BuildingInfo d = buildings.nodeInfo(group.typeName);

                // Each node position and normal from the type's node info is moved into world
                // space by the group's transform.
                for (i=0;i<d.count();i++)
                {
                    localMat.transform(dir, d.position(i));
                    localMat.transform(up, d.normal(i));

                    Building2 spatialNode = spatialHash.addNode(dir, up, false);
					group.addNode(spatialNode);
                    spatialNode.link(group);
                }

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("coalplant"))
            {
                // Coal plant: coal in, power out. Its nodes are added the same way as for the
                // nuclear plant.
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "coalplant", a.values[0], a.values[1], a.values[2], rot);
                Settings localMat = group.transform;

                Table plankTable = new Table(1);
                plankTable.addOutput(economy.resources.getResource("power"), 0);
                plankTable.addInput(economy.resources.getResource("coal"), 0);
                economy.registerRecipe(plankTable);

                group.setRecipe(plankTable);

                int i;
                BuildingInfo d = buildings.nodeInfo(group.typeName);

                for (i=0;i<d.count();i++)
                {
                    localMat.transform(dir, d.position(i));
                    localMat.transform(up, d.normal(i));

                    Building2 spatialNode = spatialHash.addNode(dir, up, false);
                    group.addNode(spatialNode);
                    spatialNode.link(group);
                }

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
                ((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("oilplant"))
            {
                // Oil plant: diesel in, power out, with nodes from its node info.
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "oilplant", a.values[0], a.values[1], a.values[2], rot);
                Settings localMat = group.transform;

                Table plankTable = new Table(1);
                plankTable.addOutput(economy.resources.getResource("power"), 0);
                plankTable.addInput(economy.resources.getResource("diesel"), 0);
                economy.registerRecipe(plankTable);

                group.setRecipe(plankTable);

                int i;
                BuildingInfo d = buildings.nodeInfo(group.typeName);

                for (i=0;i<d.count();i++)
                {
                    localMat.transform(dir, d.position(i));
                    localMat.transform(up, d.normal(i));

                    Building2 spatialNode = spatialHash.addNode(dir, up, false);
                    group.addNode(spatialNode);
                    spatialNode.link(group);
                }

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
                ((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("incinerator"))
            {
                // Incinerator: waste in, power out, with nodes from its node info.
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "incinerator", a.values[0], a.values[1], a.values[2], rot);
                Settings localMat = group.transform;

                Table plankTable = new Table(1);
                plankTable.addOutput(economy.resources.getResource("power"), 0);
                plankTable.addInput(economy.resources.getResource("waste"), 0);
                economy.registerRecipe(plankTable);

                group.setRecipe(plankTable);

                int i;
                BuildingInfo d = buildings.nodeInfo(group.typeName);

                for (i=0;i<d.count();i++)
                {
                    localMat.transform(dir, d.position(i));
                    localMat.transform(up, d.normal(i));

                    Building2 spatialNode = spatialHash.addNode(dir, up, false);
                    group.addNode(spatialNode);
                    spatialNode.link(group);
                }

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
                ((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }

            // The resetState call inside showMainMenu also clears bridgeSelection's selecting and
            // dragging flags.
            showMainMenu();
        }
    }

    /**
     * Flips whether the selected train may go from one route entry to another, then revalidates.
     * The node's start and end values index a flat rule list with four entries per row: start 1
     * and end 2 write index 2·4+1 = 9. The new value is the negation of isAllowed(start, end), and
     * a fresh revision id marks the train as changed.
     */
    public final void updateRouteValidity(Node node)
    {
        Context2 g = gameState;
        TrainHub trains = g.trains;
        TrainHub hub = g.trains;
        SelectionList selection = trains.controller.selection;
        Train selectedTrain = (Train) selection.current;

        // Nothing happens without a selected train, or when the selection does not find it.
        if (selectedTrain != null)
        {
            Train train = selection.find(selectedTrain);

            if (train != null)
            {
                int i = (int)node.values.getNumber("start");
                int j = (int)node.values.getNumber("end");
                boolean negated = !train.isAllowed(i, j);
                train.rules.items.set(j*4+i, negated);

                train.revision = MathUtil.newId();
                hub.controller.selection.revalidate(g.railways);
                // Publishes the revalidated state so the UI can show whether the route is valid.
                ui.drawQueue.setBoolean("routeValid", hub.controller.selection.isValid());
            }
        }
    }

    /**
     * Main menu: resetState clears the screens, then the menu, money, engineers and player info
     * are shown, the controller is marked active and the world overlay is reset.
     */
    public final void showMainMenu()
    {
        resetState();

        ui.drawQueue.setBoolean("showMainMenu", true);
        ui.drawQueue.setBoolean("showPlayerMoney", true);
        ui.drawQueue.setBoolean("showEngineers", true);
        ui.drawQueue.setBoolean("showPlayerInfo", true);

        active = true;
        currentMode = "mainmenu";

        gameState.overlay.reset();
    }

    /**
     * Opens the bulldozer in single-piece mode; startBulldozerArea switches it to area mode.
     */
    public final void enableBulldozer()
    {
        resetState();

        ui.drawQueue.setBoolean("showPlayerMoney", true);
        ui.drawQueue.setBoolean("showBulldozer", true);
        ui.drawQueue.setBoolean("modeBulldozerOne", true);

        bulldozerTool.active = true;
    }

    /**
     * While a new train or a route edit is in progress, the back action goes to the main menu.
     * Otherwise it reopens the selected train, and focusTrain ignores a null one.
     */
    public final void showSelectedTrainOrMenu()
    {
		if (dialogOpen2 || routeEditing) {
            showMainMenu();
			return;
		}

        TrainConsist unitTrain = (TrainConsist) ui.drawQueue.getObject("selectedTrain");

        focusTrain(unitTrain);
    }

	/**
	 * Clicking the car whose details are open closes them by storing an empty string; any other id
	 * opens that car's details.
	 */
	public final void toggleCarDetails(String carId) {

		if (ui.drawQueue.getString("carDetails").equals(carId))
			ui.drawQueue.setString("carDetails", "");
		else
			ui.drawQueue.setString("carDetails", carId);
	}

	/**
	 * Serialises the day-time selector, the camera and the world into one JSON object and writes
	 * it to "<followedRefName>_<saveName>.sav". A ref of "m1" and a name of "l2" give "m1_l2.sav".
	 */
	public final void saveGame(boolean autosave){

        JsonObject root = new JsonObject();

		root.put("dayTimeSelector", ui.drawQueue.getFloat("dayTimeSelector"));

		this.camera.save(root);
		this.gameState.save(root);

		String name= this.saveName;
		String prefix= this.followedRefName;

        // An autosave builds the text with the object's writer and hands it to a SaveThread that
        // is started. A manual save calls writeCompressedFile directly on the calling thread.
        if (autosave)
        {
			String filename = prefix+"_"+name+".sav";
			String text = root.writer.build();

            new SaveThread(filename, text).start();
        }
        else
        {
			String filename = prefix+"_"+name+".sav";
			String text = root.toText();

            GameServices.writeCompressedFile(filename, text);
        }
    }

    // ── Part 2 (BuildController.2.java, declared there with: implements Drawable4, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.

    // public final UiRenderer ui;
    // public final GameWorld gameState;
    // public final TownPlanner gameMode;
    // public final OrbitCamera camera;
    // public final SceneController buildHelper;
    // public final RouteEditor buildManager;
    // public final ElectrifyTool electrifyTool;
    // public final BuildTool bridgeSelection;
    // public final GameServices fileStore;

    public final AssetContext appState;
    // public final SoundBank animator = new SoundBank(true);
    // public final ActionQueue actionQueue = new ActionQueue();
    // public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    // public final Button engineeringPanel = drawQueue.add("engineering", true);
    // public boolean dirty = false;
    // public boolean active;
    public VehicleSpec audioSource;
    public float pendingTime;
    // public String currentMode;
    // public boolean mapVisible;
    // public boolean economyVisible;
    // public String followedBuildingId;
    // public final String followedRefName;
    // public final String saveName;
    // public float cameraPitch;
    // public boolean dialogOpen;
    // public float cameraYaw;
    // public float autosaveElapsed;
    // public float dayTimeValue;
    // public float cameraPanY;

    // public boolean routeEditing;
    // public final Interpolator context;
    // public int selectionIndex;
    // public float autoSignalsPopupTimer;
    public boolean newTrainMode;
    public boolean enabled;

    /**
     * Opens the info view for a picked building. The checks run in the order rail link,
     * headquarters, industry, exchange, city, and the first match wins, so a station with a rail
     * link opens the station view even if it has other parts too. Each branch clears the screens,
     * marks the controller active, passes the building position to the helper, stores the building
     * under its selection key, and shows its panel with the info overlay disabled.
     */
    public final void selectObject(Station station) {
        if (station == null) {
            return;
        }
        // Clearing dirty makes the next ambiguous tap prefer a train over a structure.
        this.dirty = false;
        RailLink railLink = station.getRailLink();
        SceneController buildHelper = this.buildHelper;
        UiRenderer ui = this.ui;

        if (railLink != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedStation");
            ui.attributes.setBoolean("showStation", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "stationview";
        } else if (station.getHeadquarters() != null) {
            // The headquarters branch sets no mode name, which leaves the empty string from
            // resetState, and does not report an opened view to progress.
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedHq");
            ui.attributes.setBoolean("showHQ", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);
        } else if (station.getIndustry() != null) {
            // The industry, exchange and city branches also report the opened view to the progress
            // tracker.
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedIndustry");
            ui.attributes.setBoolean("showIndustry", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "industryview";
            this.gameState.progress.onViewOpened();
        } else if (station.getExchange() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedExchange");
            ui.attributes.setBoolean("showExchange", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "exchangeview";
            this.gameState.progress.onViewOpened();
        } else if (station.getCity() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedCity");
            ui.attributes.setBoolean("showCity", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "cityview";
            this.gameState.progress.onViewOpened();
        }
        // Reached for each non-null station, including when none of the branches matched.
        this.camera.largeWorld = false;
    }

    /**
     * Moves past the current message: starts the queue's playback handler when entries exist,
     * empties the entries, advances the index and returns to the main menu.
     */
    public final void advanceQueue() {
        resetState();
        IndexedList queue = this.gameState.progress.messageQueue;
        ItemList items = (ItemList) queue.items;
        if (items.entries.size() > 0) {
            ((Playback) queue.handler).start();
        }
        items.clear();
        queue.index++;
        showMainMenu();
    }

    /**
     * Opens the train view. The train is copied into gameState.trains.editedTrain, the buffer that
     * updateTrainPrice compares the selected train against. dirty is set so the next ambiguous tap
     * prefers structures, and dialogOpen makes setSize keep the look-at on this train.
     */
    public final void focusTrain(TrainConsist train) {
        if (train == null) {
            return;
        }
        this.dirty = true;
        resetState();
        active = true;
        dialogOpen = true;
        this.gameState.trains.editedTrain.copyFrom(this.gameState.economy, this.gameState.trains, train);
        this.ui.attributes.setObject(train, "selectedTrain");
        this.ui.attributes.setBoolean("showTrain", true);
        float[] origin = train.origin.values;
        // setColor receives the train's origin, the same call that selectObject makes with
        // building positions.
        this.buildHelper.setColor(origin[0], origin[1], origin[2]);
        currentMode = "trainview";
        this.gameState.progress.onViewOpened();
        this.camera.largeWorld = false;
    }

    public final void hideWinning() {
        resetState();
        this.ui.attributes.setBoolean("showWinning", false);
        showMainMenu();
    }

    public final void setBridgesEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableBridges", enable);
    }

    /**
     * Steps the day-time selector 0→1→…→5→0 and retargets the channel. Leaving selector 3, whose
     * target is 10000, first sets the channel to 0. For the step to selector 4 (target 1900),
     * updateDayTime then compares |1900 − 0| = 1900 with |1900 − 10000| = 8100 and keeps the start
     * at 0.
     */
    public final void advanceDayTime() {
        float currentDayTime = this.ui.attributes.getFloat("dayTimeSelector");
        if (currentDayTime == 3.0f) {
            context.setCurrent(0.0f);
        }
        if (++currentDayTime > 5.0f) {
            currentDayTime = 0.0f;
        }
        this.ui.attributes.setFloat("dayTimeSelector", currentDayTime);
        updateDayTime();
    }

    public final void setMoneyEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableMoney", enable);
    }

    /**
     * Copies the node's "value" attribute, truncated to int, into the wait time of the schedule
     * entry currently selected in the edited train, and stamps that entry with
     * MathUtil.timestamp().
     */
    public final void applyStationValue(Node node) {
        int value = (int) node.attributes.getFloat("value");
        TrainRoute route = (TrainRoute) this.gameState.trains.editedTrain.schedule.current;
        route.waitTime.set(value);
        route.updatedAt = MathUtil.timestamp();
    }

    public final void setResearchEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableResearch", enable);
    }

    /**
     * Removes the selected station only when it has a rail link. If trains still use it, a
     * confirmation dialog opens with the error sound instead. Otherwise the unbuild sound plays,
     * BuildInfo.removeStation receives the account, trains, buildings and grid, and the main menu
     * opens.
     */
    public final void deleteStation() {
        UiRenderer ui = this.ui;
        Station station = (Station) ui.attributes.getObject("selectedStation");
        RailLink railLink = station.getRailLink();
        if (railLink == null) {
            return;
        }
        RailLink selected = (RailLink) station;
        if (BuildInfo.isStationInUse(this.gameState.trains, selected)) {
            resetState();
            ui.attributes.setBoolean("showDialogDeleteStation", true);
            ui.playSound("error");
            return;
        }
        ui.playSound("unbuild");
        GameWorld world = this.gameState;
        BuildInfo.removeStation(world.economy.account, world.trains, world.buildings, world.powerGrid, selected);
        showMainMenu();
    }

    /**
     * Turns on showFollowBuilding with the given id for the UI.
     */
    public final void followBuilding(String string) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowBuilding", true);
        ui.attributes.setString("showFollowBuildingId", string);
    }

    /**
     * Removes the current entry of the train order queue, credits half its value, and keeps the
     * queue index in range. When the queue becomes empty, the engineering panel is animated back
     * to 0, the animator reversed and the main menu opened.
     */
    public final void removeSelectedRoute() {
        IndexedList queue = this.gameState.trains.orderQueue;
        GameWorld owner = (GameWorld) queue.owner;
        Economy economy = owner.economy;
        ItemList items = (ItemList) queue.items;
        QueueEntry entry = queue.get(queue.index);
        if (entry != null) {
            items.remove(entry);
            ((RemovalListener) queue.handler).onRemoved(entry.id);
            // Refund half of the entry's value
            economy.account.record(2, entry.price * entry.quantity / 2);
            // Example: price 2000 and quantity 3 credit 3000, recorded under statistic 2 and
            // credited on the current day.
            economy.account.credit(entry.price * entry.quantity / 2, owner.buildings.getDay(), 0);
            // Removing the last entry wraps the index to 0: with 3 entries and index 2, 2 entries
            // remain, and 2 > 1 resets the index.
            if (queue.index > items.entries.size() - 1) {
                queue.index = 0;
            }
        }
        if (((ItemList) this.gameState.trains.orderQueue.items).entries.size() == 0) {
            this.engineeringPanel.animateTo(0.0f, 0.5f);
            this.animator.reverse();
            showMainMenu();
        }
    }

    public final void followFromRef(String string) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowFromRef", true);
        ui.attributes.setString("showFollowFromRefRef", string);
    }

    /**
     * Switches to the car editor. resetState shows the map, and this method hides it again. The
     * money, car list and train price are shown, and because newTrainMode is cleared,
     * updateTrainPrice prices the change to the existing train.
     */
    public final void hideMap() {
        resetState();
        this.mapVisible = false;
        this.ui.attributes.setBoolean("showMap", false);
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showEditCars", true);
        this.ui.attributes.setBoolean("showTrainPrice", true);
        newTrainMode = false;
        this.routeEditing = false;
        updateTrainPrice();
    }

    /**
     * Shows the left follow overlay with the referenced element and its horizontal offset.
     */
    public final void followRefLeft(String string, float offset) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefLeft", true);
        ui.attributes.setString("followedRefLeft", string);
        ui.attributes.setFloat("followedOffsetXLeft", offset);
    }

    /**
     * Opens research only when a headquarters exists; otherwise the screens stay cleared with
     * showNoHq set. With a headquarters, the sounds start, the view moves to 0, 0 and the panel
     * animates to 1 over 0.5.
     */
    public final void openResearch() {
        resetState();
        if (this.gameState.buildings.headquarters == null) {
            this.ui.attributes.setBoolean("showNoHq", true);
            return;
        }

        this.animator.play();
        ((Camera) this.drawQueue.view).moveTo(0.0f, 0.0f);
        this.engineeringPanel.animateTo(1.0f, 0.5f);
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showEngineering", true);
        this.mapVisible = false;
        this.ui.attributes.setBoolean("showMap", false);
        this.economyVisible = false;
        this.currentMode = "research";
        this.gameState.progress.onViewOpened();
    }

    /**
     * Shows the right follow overlay with the referenced element and its horizontal offset.
     */
    public final void followRefRight(String string, float offset) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefRight", true);
        ui.attributes.setString("followedRef", string);
        ui.attributes.setFloat("followedOffsetX", offset);
    }

    /**
     * Chooses the research item whose details are shown. null clears the selection. The String
     * object that is already selected, compared with ==, also clears it. Any other id is selected
     * only when its item has a description. The details flag is raised when a selection remains,
     * and the open sound plays for items without a dependency.
     */
    public final void selectEngineeringItem(String string) {
        ResearchLoader research = this.gameState.progress.research;
        if (string == null) {
            research.selected = null;
        } else if (research.selected == string) {
            research.selected = null;
        } else if (research.get(string).description != null) {
            research.selected = string;
        }
        ModelPart selectedItem = research.get(research.selected);
        if (selectedItem != null) {
            this.ui.attributes.setBoolean("showEngineeringDetails", true);
        }
        if (research.get(string).dependency != null) {
            return;
        }
        this.ui.playSound("open");
    }

    /**
     * Maps the selector to a channel target: 1→6900, 2→8100, 3→10000, 4→1900, 5→3100, anything
     * else 5000. Values are on a 0 to 10000 day scale, and setScale wraps values above 10000 back
     * into the day.
     */
    public final void updateDayTime() {
        Attributes attributes = this.ui.attributes;
        if (attributes.getFloat("dayTimeSelector") == 1.0f) {
            this.context.setTarget(6900.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 2.0f) {
            this.context.setTarget(8100.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 3.0f) {
            this.context.setTarget(10000.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 4.0f) {
            this.context.setTarget(1900.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 5.0f) {
            this.context.setTarget(3100.0f);
        } else {
            this.context.setTarget(5000.0f);
        }
        // Go forward into the next day when that way is shorter
        if (Math.abs(this.context.target - this.context.current) > Math.abs(this.context.target - (this.context.current + 10000.0f))) {
            // Example: current 1900 and target 10000 compare 8100 with |10000 − 11900| = 1900, so
            // current moves to 11900 and the channel only covers 1900. setScale shows 11900 as the
            // day fraction 0.19.
            float target = this.context.target;
            this.context.setCurrent(this.context.current + 10000.0f);
            this.context.setTarget(target);
        }
    }

    /**
     * Replaces the host's game with a new session from GameSession.createGame, passing null for
     * both options.
     */
    public final void initWorld() {
        this.audioSource.game = GameSession.createGame(this.audioSource, null, null);
    }

    /**
     * Marks the mission as finished in the campaign found by followedRefName, and the mission
     * found by saveName. It unlocks the reward collectible when one exists, sets completed,
     * updates progress and saves the session, then shows the win screen with its sound. Without a
     * campaign under that name, only the screen part runs.
     */
    public final void showWin() {
        GameSession session = GameSession.instance;
        Campaign campaign = (Campaign) session.campaigns.map.get(this.followedRefName);
        if (campaign != null) {
            Mission mission = (Mission) campaign.missions.map.get(this.saveName);
            Collectible collectible = (Collectible) mission.session.rewards.map.get(mission.rewardId);
            if (collectible != null) {
                collectible.unlocked = true;
            }
            mission.completed = true;
            mission.session.updateProgress();
            session.save();
        }
        resetState();
        this.ui.attributes.setBoolean("showWinning", true);
        this.ui.playSound("win");
    }

    /**
     * Flips the fast-speed flag and sets the world time scale to 3 or 1; updateDayTime then
     * retargets the day-time channel.
     */
    public final void toggleFastSpeed() {
        Attributes attributes = this.ui.attributes;
        attributes.setBoolean("fastspeed", !attributes.getBoolean("fastspeed"));
        if (this.ui.attributes.getBoolean("fastspeed")) {
            this.gameState.timeScale = 3;
        } else {
            this.gameState.timeScale = 1;
        }
        updateDayTime();
    }

    /**
     * Opens the tycoon panel with the given content. cameraPitch is reset, and economyVisible
     * stays cleared until hideTycoon restores it.
     */
    public final void showTycoon(String string) {
        cameraPitch = 0.0f;
        this.economyVisible = false;
        this.ui.attributes.setString("tycoonContent", string);
        this.ui.attributes.setBoolean("showTycoon", true);
    }

    /**
     * Sets the selected train's power to 3000000; nothing happens without a selection.
     */
    public final void boostTrain() {
        UiRenderer ui = this.ui;
        TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
        if (train != null) {
            train.power = 3000000.0f;
        }
    }

    /**
     * Hides the follow overlay flags listed here in one call.
     */
    public final void hideFollowOverlays() {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefRight", false);
        ui.attributes.setBoolean("showFollowRefLeft", false);
        ui.attributes.setBoolean("showFollowMapPath", false);
        ui.attributes.setBoolean("showFollowMapPath2", false);
        ui.attributes.setBoolean("showFollowMapPath3", false);
        ui.attributes.setBoolean("showFollowMapPath4", false);
        ui.attributes.setBoolean("showFollowMapPath5", false);
        ui.attributes.setBoolean("showFollowMapPathBridge", false);
        ui.attributes.setBoolean("showFollowFromRef", false);
        ui.attributes.setBoolean("showFollowPath2", false);
        ui.attributes.setBoolean("showFollowBuilding", false);
        ui.attributes.setBoolean("showFollowSwitch", false);
        ui.attributes.setBoolean("showFollowSwitch2", false);
    }

    /**
     * Sets the selected city's target to its population plus 1000, but never below 100: a
     * population of 250 gives 1250.
     */
    public final void setPopulationTarget() {
        UiRenderer ui = this.ui;
        City city = (City) ui.attributes.getObject("selectedCity");
        city.populationTarget = city.population + 1000;
        if (city.populationTarget < 100) {
            city.populationTarget = 100;
        }
    }

    /**
     * Works out what confirming the car editor would cost and flags whether the balance covers it.
     * A new train costs editedTrain.price. For an existing train, the per-type difference is
     * priced. Example: the selected train has 3 boxcars and 1 tanker, the edited train 5 boxcars,
     * a boxcar costs 1000 and a tanker 3000. The price is 2·1000 − 3000/2 = 500. A price equal to
     * the balance still counts as valid.
     */
    public final void updateTrainPrice() {
        int prizePrice = 0;
        UiRenderer ui = this.ui;
        // newTrainMode is set by newTrain and cleared by hideMap.
        if (newTrainMode) {
            prizePrice = this.gameState.trains.editedTrain.price;
        } else {
            TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
            VehicleSet trains = this.gameState.trains;
            TrainConsist editedTrain = trains.editedTrain;
            ArrayList types = new ArrayList();
            HashMap hashMap = new HashMap();
            // Per car type: cars of the selected train minus cars of the edited train
            for (int i1 = 0; i1 < selectedTrain.getCarCount(); ++i1) {
                CarInfo info = selectedTrain.getCar(i1).info;
                // types keeps the type names in first-seen order, so the pricing loop below visits
                // each type once.
                Counter counter = (Counter) hashMap.get(info.type);
                if (counter == null) {
                    counter = new Counter();
                    hashMap.put(info.type, counter);
                    types.add(info.type);
                }
                ++counter.count;
            }
            for (int i2 = 0; i2 < editedTrain.getCarCount(); ++i2) {
                CarInfo info = editedTrain.getCar(i2).info;
                Counter counter = (Counter) hashMap.get(info.type);
                if (counter == null) {
                    counter = new Counter();
                    hashMap.put(info.type, counter);
                    types.add(info.type);
                }
                --counter.count;
            }
            // Removed cars refund half their cost, added cars cost full price
            for (int i3 = 0; i3 < types.size(); ++i3) {
                String string = (String) types.get(i3);
                int value = ((Counter) hashMap.get(string)).count;
                if (value > 0) {
                    // Integer division: 3 removed cars costing 1001 each refund 3·1001/2 = 1501.
                    prizePrice -= value * trains.getCarType(string).cost / 2;
                    continue;
                }
                // A zero difference adds nothing.
                if (value >= 0) continue;
                prizePrice += -value * trains.getCarType(string).cost;
            }
        }
        if (prizePrice <= this.gameState.economy.account.balance) {
            ui.attributes.setBoolean("trainValid", true);
            ui.attributes.setString("trainPriceColor", "white");
        } else {
            ui.attributes.setBoolean("trainValid", false);
            ui.attributes.setString("trainPriceColor", "red");
        }
        // The price is published as text for the UI.
        ui.attributes.setString("trainPrice", "" + prizePrice);
    }

    public final void showFinance() {
        resetState();
        this.ui.attributes.setBoolean("showFinance", true);
        this.currentMode = "finance";
        this.gameState.progress.onViewOpened();
        this.economyVisible = false;
    }

    public final void showChooseStation() {
        resetState();
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showChooseStation", true);
        this.currentMode = "choosestation";
        this.gameState.progress.onViewOpened();
    }

    /**
     * Starts buying a new train. The world prepares a fresh edited train, newTrainMode makes
     * updateTrainPrice use its price, and the route editor opens with the schedule overlay while
     * the money display is hidden.
     */
    public final void newTrain() {
        resetState();
        this.gameState.trains.prepareNewTrain();
        this.newTrainMode = true;
        this.routeEditing = false;
        this.buildManager.begin();
        this.ui.attributes.setBoolean("showPlayerMoney", false);
        this.ui.attributes.setBoolean("showEditRoute", true);
        this.ui.attributes.setBoolean("showScheduleOverlay", true);
        this.currentMode = "newtrain";
        this.gameState.progress.onViewOpened();
    }

    /**
     * Selects the city after the current one. When next() returns null, the main menu opens
     * instead.
     */
    public final void selectNearestCity() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedCity");
        Station next = world.buildings.next(ancestor, false, false, true, false);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(next);
    }

    /**
     * Same as selectNearestCity, but with the flag pattern used for industries and the
     * selectedIndustry key.
     */
    public final void selectNearestIndustry() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedIndustry");
        Station next = world.buildings.next(ancestor, false, true, false, false);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(next);
    }

    /**
     * Steps to the next train, or to the main menu when none follows.
     */
    public final void selectNextTrain() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
        TrainConsist next = world.trains.nextTrain(train);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.focusTrain(next);
    }

    /**
     * Removes the stop of the schedule entry that resolve() returns for the current one, along
     * with that entry's camera marker.
     */
    public final void removeFirstCar() {
        PathList schedule = this.gameState.trains.editedTrain.schedule;
        TrainRoute route = schedule.resolve((TrainRoute) schedule.current);
        if (route != null) {
            schedule.removeStop(route.stopId);
            this.camera.removeMarker(route.marker);
        }
    }

    /**
     * Un-researches the item with this id: its cost comes off usedPoints and one free point is
     * returned. A cost of 3 with 7 used points leaves 4 used and one more free point.
     */
    public final void removeRoute(String string) {
        ModelPart item = this.gameState.progress.research.get(string);
        if (item != null) {
            item.researched = false;
            ResearchLoader research = item.world.progress.research;
            research.usedPoints -= item.cost;
            ++research.freePoints;
        }
    }

    /**
     * Resets the asset context and the UI display content.
     */
    @Override
    public final void reset() {
        this.appState.reset();
        this.ui.display.content.reset();
    }

    /**
     * Selects the city before the current one, or opens the main menu when none precedes it.
     */
    public final void selectCityAlternate() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedCity");
        Station previous = world.buildings.previous(ancestor, false, false, true, false);
        if (previous == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(previous);
    }

    // ── Part 3 (BuildController.3.java, declared there with: implements Drawable4, Updatable, Drawable2, FrameListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
    /*
     * Build-mode screen controller: each frame it queues world overlays for whichever build tools are
     * enabled, then lays out the UI and syncs its flags (legend, map mode) with the camera state.
     */
    // public VehicleSpec game;
    // public boolean active;
    public Attributes attributes;
    public UiLoader uiLoader;
    /**
     * onDrag sets this once the pointer moves more than 30 in x or y. While it is set,
     * onPointerMove skips route-editor picks and tap selection; the next press or release clears
     * it.
     */
    public boolean paused;
    // public boolean flagged;
    public final StateToggle toggle = new StateToggle(true);
    public final SlotBuffer slots = new SlotBuffer(3);
    // public boolean mapVisible;
    public boolean legendEnabled;
    /**
     * Together with legendEnabled, chooses whether setPosition shows the full map legend or only
     * its icon when the camera is far.
     */
    public boolean legendExpanded;
    // public final SoundBank animator;
    // public final GameWorld gameState;
    // public final OrbitCamera camera;
    // public final RopeController bridgeTool;
    // public final UiRenderer ui;
    // public final SceneController buildHelper;
    // public final BuildingTemplateMarker buildingLayer;
    // public final LegController bridgeBuilder;
    // public final ZoomTool dragTool;
    // public final RouteEditor buildManager;
    // public final AssetContext appState;
    // public final RouteBuilder bulldozerTool;
    // public final TrainRouteUpdater bulldozerTool2;
    // public final RoutePlanner autoTrackTool;
    // public final ElectrifyTool electrifyTool;
    // public final SceneRenderer2 drawer;

    @Override
    public final void setPosition(float x, float y) {
        // Runs the per-frame overlay pass, then lays out the UI with x and y. While the map is
        // visible, it renders the scene, rewinds the overlay pools, queues points, links and
        // markers for each enabled tool, builds the track-path previews and placement models, and
        // sets the legend flags. mapMode is set from camera.isFar() on every call, before layout.
        UiRenderer ui = this.ui;
        Attributes overlayFlags = ui.drawQueue;
        Attributes flags = ui.drawQueue;
        // Read before the visibility check because the scene call below takes it as an argument.
        boolean showLinks = overlayFlags.getBoolean("showBuildingLinksOverlay");
        boolean visible = this.mapVisible;
        OrbitCamera camera = this.camera;
        if(visible) {
            Camera3 viewMatrices = camera.viewMatrices;
            boolean far = camera.isFar();
            boolean bedRock = flags.getBoolean("showBedRock");
            ZoomTool dragTool = this.dragTool;
            boolean dragEnabled = dragTool.enabled;
            RoutePlanner autoTrackTool = this.autoTrackTool;
            boolean plannerEnabled = autoTrackTool.enabled;
            Vector4 idleColor = autoTrackTool.idleColor;
            LegController bridgeBuilder = this.bridgeBuilder;
            BuildingTemplateMarker buildingLayer = this.buildingLayer;
            SceneController buildHelper = this.buildHelper;
            ElectrifyTool electrifyTool = this.electrifyTool;
            boolean previewActive;
            // previewActive is true when any tool is previewing: the planner or electrify tool
            // enabled, the helper enabled and flagged, the layer with a start and flagG, or the
            // bridge builder active and ready.
            if(!plannerEnabled && !electrifyTool.enabled && (!buildHelper.enabled || !buildHelper.flagged) && (!buildingLayer.hasStart || !buildingLayer.flagG) && (!bridgeBuilder.active || !bridgeBuilder.ready)) {
                previewActive = false;
            } else {
                previewActive = true;
            }

            RouteEditor buildManager = this.buildManager;
            boolean placing = buildManager.placing;
            Vector4 placementPos = buildManager.position;
            GameWorld gameState = this.gameState;
            float frameTime = gameState.frameTime;
            BuildingList buildings = gameState.buildings;
            // The scene is rendered first; the overlay pools are then rewound for this frame's
            // markers.
            this.drawer.renderScene(viewMatrices, this.gameState, far, bedRock, showLinks, dragEnabled, previewActive, placing, placementPos, frameTime);
            SceneRenderer2 drawer = this.drawer;
            RenderPipeline overlays = drawer.overlayRenderers;
            GoalTracker railRenderers = drawer.railRenderers;
            RenderPipeline pipeline = drawer.overlayRenderers;
            DoubleBufferPool renderQueue = drawer.renderQueue;
            // Setting the used counter to 0 makes this frame's obtain() calls start again from the
            // first pooled link renderer.
            overlays.linkPool.used = 0;
            boolean farView = camera.isFar();
            // Slot 0 of the render queue supplies the view (positionRange) that the overlays below
            // are projected with.
            LayerState firstLayer = (LayerState)renderQueue.slots.items.get(0);
            // Point overlays are skipped when the camera is far, the same test that sets mapMode.
            if(!farView) {
                Camera2 view = firstLayer.positionRange;
                AssetContext appState = this.appState;
                Vector4 highlightColor = (Vector4)appState.color;
                GameWorld world = (GameWorld)appState.world;
                if(appState.enabled) {
                    TrainSystem trains = world.trains;
                    // With routes present, two kinds of object are marked: stations of visible
                    // companies that lack a link, and pieces whose line has no company or a hidden
                    // one. Without routes, stations of highlighted companies are marked instead.
                    if(trains != null && trains.routing.routes.size() != 0) {
                        for(int i = 0; i < world.buildings.size(); ++i) {
                            Station station = world.buildings.get(i);
                            if(station.getCompany() != null && !station.getCompany().info.hidden && station.getLink() == null) {
                                pipeline.drawPoint(station.getPosition(), highlightColor, view);
                            }
                        }

                        GraphBuilder railways = world.railways;
                        for(int i = 0; i < railways.pieceCount(); ++i) {
                            TrackPiece piece = railways.getPiece(i);
                            if(!piece.isHidden() && (piece.getLine().company == null || piece.getLine().company.info.hidden)) {
                                pipeline.drawPoint(piece.getPosition(), piece.getColor(), view);
                            }
                        }
                    } else {
                        for(int i = 0; i < world.buildings.size(); ++i) {
                            Station station = world.buildings.get(i);
                            if(station.getCompany() != null && station.getCompany().info.highlighted) {
                                pipeline.drawPoint(station.getPosition(), highlightColor, view);
                            }
                        }
                    }

                    // The label shows the route list, with the current route looked up in it.
                    Segment routes = appState.getRoutes();
                    Object current = appState.getRoutes().current;
                    pipeline.drawLabel(routes, view, appState.getRoutes().find((TrainRoute)appState.getRoutes().current));
                }
            }

            boolean farView2 = camera.isFar();
            LayerState mainLayer = (LayerState)renderQueue.slots.items.get(0);
            if(!farView2) {
                Camera2 view = mainLayer.positionRange;
                GameWorld helperWorld = buildHelper.owner;
                // The helper marks mirrored zones that are connected.
                if(buildHelper.enabled) {
                    for(int i = 0; i < helperWorld.railways.zoneCount(); ++i) {
                        Zone zone = helperWorld.railways.getZone(i);
                        if(zone.mirrored && zone.isConnected()) {
                            pipeline.drawLink(zone.center, zone.axisX, view);
                        }
                    }
                }

                RenderPipeline routeOverlays = drawer.overlayRenderers;
                GameWorld layerWorld = buildingLayer.world;
                // While the layer has a start and its current request has no zone, it offers both
                // sides (±2) of each connected mirrored zone within 4 of the view bounds. This is
                // the same 2-unit side offset that onPointerDown uses when it picks a side. When
                // the request has a zone, the level-0 segments are marked instead.
                if(buildingLayer.hasStart) {
                    if((Zone)buildingLayer.currentRequest.zone == null) {
                        for(int i = 0; i < layerWorld.railways.zoneCount(); ++i) {
                            Zone zone = layerWorld.railways.getZone(i);
                            if(zone.mirrored && zone.isConnected()) {
                                Vector4 center = zone.center;
                                if(((Segment)view.bounds).isNear(4.0F, center)) {
                                    buildingLayer.drawRoute(buildingLayer.world, routeOverlays, view, zone.center, zone.axisX, 2.0F);
                                    buildingLayer.drawRoute(buildingLayer.world, routeOverlays, view, zone.center, zone.axisX, -2.0F);
                                }
                            }
                        }
                    } else {
                        for(int i = 0; i < layerWorld.railways.segmentCount(); ++i) {
                            RailSegment segment = layerWorld.railways.getSegment(i);
                            if(segment.level == 0) {
                                routeOverlays.drawPoint(segment.position, segment.color, view);
                            }
                        }
                    }
                }

                GameWorld bridgeWorld = bridgeBuilder.context;
                // The bridge builder marks powered mirrored zones. While enabled, it also draws
                // its legs: legsA holds a projection matrix and legsB a colour for each of the
                // legCount legs.
                if(bridgeBuilder.active) {
                    for(int i = 0; i < bridgeWorld.railways.zoneCount(); ++i) {
                        Zone zone = bridgeWorld.railways.getZone(i);
                        if(zone.mirrored && zone.isPowered()) {
                            pipeline.drawLink(zone.center, zone.axisX, view);
                        }
                    }

                    if(bridgeBuilder.enabled) {
                        for(int i = 0; i < bridgeBuilder.legCount; ++i) {
                            Matrix4 legMatrix = ((Camera4)bridgeBuilder.legsA.items.get(i)).projMatrix;
                            Vector4 legColor = (Vector4)bridgeBuilder.legsB.items.get(i);
                            ((LinkRenderer)pipeline.linkPool.obtain()).draw(pipeline.markerBatch, legColor, view, legMatrix, true);
                        }
                    }
                }

                GameWorld dragWorld = (GameWorld)dragTool.world;
                // The footing tool marks mirrored zones that are not empty.
                if(dragTool.enabled) {
                    for(int i = 0; i < dragWorld.railways.zoneCount(); ++i) {
                        Zone zone = dragWorld.railways.getZone(i);
                        if(zone.mirrored && !zone.isEmpty()) {
                            pipeline.drawLink(zone.center, zone.axisX, view);
                        }
                    }
                }

                RouteBuilder bulldozerTool = this.bulldozerTool;
                Vector4 bulldozeColor = bulldozerTool.markColor;
                GameWorld bulldozeWorld = bulldozerTool.world;
                // The single-piece bulldozer marks visible pieces in their own colour and every
                // wagon. Stations with a company and a link are drawn in (1, 0, 0, 1), using the
                // tool's shared mark colour.
                if(bulldozerTool.enabled) {
                    for(int i = 0; i < bulldozeWorld.railways.pieceCount(); ++i) {
                        TrackPiece piece = bulldozeWorld.railways.getPiece(i);
                        if(!piece.isHidden()) {
                            pipeline.drawPoint(piece.getPosition(), piece.getColor(), view);
                        }
                    }

                    VehicleList vehicles = bulldozeWorld.vehicles;
                    BuildingList stationList = bulldozeWorld.buildings;
                    for(int i = 0; i < vehicles.wagonCount(); ++i) {
                        Wagon wagon = vehicles.getWagon(i);
                        pipeline.drawPoint(wagon.position, wagon.color, view);
                    }

                    for(int i = 0; i < stationList.size(); ++i) {
                        Station station = stationList.get(i);
                        if(station.getCompany() != null && station.getLink() != null) {
                            bulldozeColor.set(1.0F, 0.0F, 0.0F, 1.0F);
                            pipeline.drawPoint(station.getPosition(), bulldozeColor, view);
                        }
                    }
                }

                // The area bulldozer marks the same things as the single-piece bulldozer, in its
                // own mark colour.
                TrainRouteUpdater bulldozerTool2 = this.bulldozerTool2;
                Vector4 updateColor = bulldozerTool2.markColor;
                GameWorld updateWorld = bulldozerTool2.world;
                if(bulldozerTool2.enabled) {
                    for(int i = 0; i < updateWorld.railways.pieceCount(); ++i) {
                        TrackPiece piece = updateWorld.railways.getPiece(i);
                        if(!piece.isHidden()) {
                            pipeline.drawPoint(piece.getPosition(), piece.getColor(), view);
                        }
                    }

                    VehicleList vehicles = updateWorld.vehicles;
                    BuildingList stationList = updateWorld.buildings;
                    for(int i = 0; i < vehicles.wagonCount(); ++i) {
                        Wagon wagon = vehicles.getWagon(i);
                        pipeline.drawPoint(wagon.position, wagon.color, view);
                    }

                    for(int i = 0; i < stationList.size(); ++i) {
                        Station station = stationList.get(i);
                        if(station.getCompany() != null && station.getLink() != null) {
                            updateColor.set(1.0F, 0.0F, 0.0F, 1.0F);
                            pipeline.drawPoint(station.getPosition(), updateColor, view);
                        }
                    }
                }

                Matrix4 markerMatrix = autoTrackTool.markerMatrix;
                GameWorld plannerWorld = autoTrackTool.world;
                Vector4 markerPos = autoTrackTool.markerPos;
                // The planner draws a link at each building and, while showing its path, a marker
                // 10 units above each path point.
                if(autoTrackTool.enabled) {
                    for(int i = 0; i < plannerWorld.vehicles.buildingCount(); ++i) {
                        Building2 building = plannerWorld.vehicles.getBuilding(i);
                        building.getClass();
                        pipeline.drawLink(building.center, building.axis, view);
                    }

                    if(autoTrackTool.showingPath) {
                        for(int i = 0; i < autoTrackTool.path.points.size(); ++i) {
                            markerPos.copy((Vector4)autoTrackTool.path.points.get(i));
                            markerPos.setY(markerPos.values[1] + 10.0F);
                            markerMatrix.setTranslationFrom(markerPos);
                            BoolList markerValid = autoTrackTool.markerValid;
                            // Marker colour: no validity list gives idleColor, an index past the
                            // end of the list gives validColor, and otherwise the entry decides.
                            // With a list of 2 entries, point 3 is drawn as valid.
                            Vector4 markerColor = (markerValid == null ? false : i < markerValid.values.size() ? autoTrackTool.markerValid.get(i) : true) ? autoTrackTool.validColor : idleColor;
                            ((LinkRenderer)pipeline.linkPool.obtain()).draw(pipeline.markerBatch, markerColor, view, markerMatrix, true);
                        }
                    }
                }

                GameWorld electrifyWorld = electrifyTool.world;
                if(electrifyTool.enabled) {
                    for(int i = 0; i < electrifyWorld.railways.pieceCount(); ++i) {
                        TrackPiece piece = electrifyWorld.railways.getPiece(i);
                        if(!piece.isHidden()) {
                            pipeline.drawPoint(piece.getPosition(), piece.getColor(), view);
                        }
                    }
                }
            }

            ((DoubleBufferPool)railRenderers.exportRoutes).used = 0;
            Curve helperPath;
            // After the route pool is rewound, one curve preview is built per frame, in the order
            // helper path, layer path, bridge path.
            if(buildHelper.drawingPath && (helperPath = buildHelper.path) != null) {
                railRenderers.buildPath(helperPath, buildHelper.startOffset, buildHelper.endOffset, buildHelper.startColor, buildHelper.endColor);
            } else {
                Curve layerPath;
                if(buildingLayer.drawingPath && (layerPath = buildingLayer.path) != null) {
                    railRenderers.buildPath(layerPath, buildingLayer.startOffset, buildingLayer.endOffset, buildingLayer.startColor, buildingLayer.endColor);
                } else if(bridgeBuilder.enabled) {
                    Curve bridgePath = bridgeBuilder.path;
                    if(bridgePath != null) {
                        railRenderers.buildPath(bridgePath, bridgeBuilder.startOffset, bridgeBuilder.endOffset, bridgeBuilder.startColor, bridgeBuilder.endColor);
                    }
                }
            }

            if(autoTrackTool.showingPath) {
                PointList pathPoints = autoTrackTool.path;
                if(pathPoints != null) {
                    int index = 0;
                    while(true) {
                        ArrayList points = pathPoints.points;
                        if(index >= points.size() - 1) {
                            break;
                        }

                        Vector4 start = (Vector4)points.get(index);
                        int next = index + 1;
                        Vector4 end = (Vector4)points.get(next);
                        Vector4 segmentColor = autoTrackTool.pathColor;
                        BoolList segmentValid = autoTrackTool.segmentValid;
                        // Segment colour: no validity list or a false entry gives idleColor, and
                        // an index past the end of the list keeps pathColor.
                        if(segmentValid == null || index < segmentValid.values.size() && !autoTrackTool.segmentValid.get(index)) {
                            segmentColor = idleColor;
                        }

                        SegmentBatch batch = (SegmentBatch)((DoubleBufferPool)railRenderers.exportRoutes).obtain();
                        Matrix4 combined = batch.combined;
                        Matrix4 shiftInverse = batch.shiftInverse;
                        Matrix4 offset = batch.offset;
                        Matrix4 basis = batch.basis;
                        Vector4 point = batch.point;
                        Matrix4 shift = batch.shift;
                        Matrix4 temp = batch.temp;
                        Vector4 side = batch.side;
                        Vector4 up = batch.up;
                        batch.startColor.copy(segmentColor);
                        batch.endColor.copy(segmentColor);
                        batch.progress = 0.0F;
                        Vector4 direction = batch.direction;
                        direction.setDifference(end, start);
                        batch.length = direction.length();
                        direction.normalize();

                        // 22 samples spread evenly over the segment length
                        for(int step = 0; step < 22; ++step) {
                            float distance = (float)step;
                            // Sample step s lies at length·s/21 along the segment, so steps 0 and
                            // 21 are its two ends; on a 42-unit segment, step 5 lies at 10 units.
                            point.setPointAlong(batch.length * distance / 21.0F, start, direction);
                            up.set(0.0F, 1.0F, 0.0F, 1.0F);
                            side.setCross(up, direction);
                            side.normalize();
                            up.setCross(direction, side);
                            basis.setBasis(direction, side, up);
                            float[] coords = point.values;
                            // offset·shift translates to the sample point, and the trailing
                            // shiftInverse first moves local z = step to the origin. The mesh
                            // slice at z = step therefore lands on the sample point, rotated into
                            // the segment's basis.
                            offset.setTranslation(coords[0], coords[1], coords[2] - distance);
                            shift.setTranslation(0.0F, 0.0F, distance);
                            Matrix.invertM(shiftInverse.values, 0, shift.values, 0);
                            temp.multiply(offset, shift);
                            combined.multiply(temp, basis);
                            temp.multiply(combined, shiftInverse);
                            batch.renderer.setSegment(step, temp);
                        }

                        index = next;
                    }
                }
            }

            // The electrify path is built with zero offsets and the wire colour at both ends.
            if(electrifyTool.showingPath) {
                Curve electrifyPath = electrifyTool.path;
                if(electrifyPath != null) {
                    Vector4 wireColor;
                    drawer.railRenderers.buildPath(electrifyPath, 0.0F, 0.0F, wireColor = electrifyTool.wireColor, wireColor);
                }
            }

            boolean placingNow = buildManager.placing;
            Matrix4 placementMatrix = buildManager.transform;
            // While a station is being placed, its layout lines are drawn through the placement
            // matrix in railLine when valid and lineColor when not. A tinted model is also drawn
            // at each anchor of its definition.
            if(placingNow) {
                boolean valid = buildManager.valid;
                String typeName = buildManager.typeName;
                LinkLayout layout = (LinkLayout)buildings.layouts.items.get(typeName);
                railRenderers.getClass();
                if(layout.hasPoints()) {
                    for(int i = 0; i < layout.pointCount(); ++i) {
                        Vector4 start = layout.getStart(i);
                        Vector4 end = layout.getEnd(i);
                        SegmentBatch batch = (SegmentBatch)((DoubleBufferPool)railRenderers.exportRoutes).obtain();
                        if(valid) {
                            batch.draw(placementMatrix, start, end, (Vector4)railRenderers.railLine);
                        } else {
                            batch.draw(placementMatrix, start, end, (Vector4)railRenderers.lineColor);
                        }
                    }
                }

                TrackRailwayScene scene = drawer.scene;
                boolean modelValid = buildManager.valid;
                UnitDefinition definition = buildings.findDefinition(buildManager.typeName);
                Camera2 view = mainLayer.positionRange;
                Matrix4 modelMatrix = scene.modelMatrix;
                Matrix4 translation = scene.translation;
                Matrix4 rotation = scene.rotation;
                Vector4 side = scene.side;
                Vector4 up = scene.up;
                if(definition != null) {
                    // Each anchor gets a basis from its direction and world up, then a translation
                    // to the anchor, then the placement matrix on top.
                    for(int i = 0; i < definition.anchors.items.size(); ++i) {
                        Vector4 anchor = (Vector4)definition.anchors.items.get(i);
                        Vector4 direction = (Vector4)definition.directions.items.get(i);
                        up.set(0.0F, 1.0F, 0.0F, 0.0F);
                        side.setCross(up, direction);
                        side.normalize();
                        rotation.setBasis(direction, side, up);
                        translation.setTranslationFrom(anchor);
                        modelMatrix.multiply(translation, rotation);
                        scene.worldMatrix.multiply(placementMatrix, modelMatrix);
                        VehicleRenderer renderer = (VehicleRenderer)scene.vehiclePool.obtain();
                        Mesh mesh = scene.mesh;
                        Material material = scene.material;
                        Matrix4 worldMatrix = scene.worldMatrix;
                        if(modelValid) {
                            renderer.draw(material, worldMatrix, mesh, view, scene.validTint);
                        } else {
                            renderer.draw(material, worldMatrix, mesh, view, scene.invalidTint);
                        }
                    }
                }
            }

            SceneRenderer4 markers = drawer.markers;
            boolean layerVisible = mainLayer.visible;
            Camera2 view = mainLayer.positionRange;
            DoubleBufferPool routePool = markers.routePool;
            ModelRegistry models = markers.models;
            DoubleBufferPool spritePool = markers.spritePool;
            // These shadows, models and sprites are queued only when the main layer is not
            // visible.
            if(!layerVisible) {
                if(buildManager.placing && buildManager.target != null) {
                    ((ShadowRenderer)markers.shadowPool.obtain()).draw(view, markers.shadowShape, buildManager.position, buildManager.target.getPosition());
                }

                // The model comes from the model registry by type name, or from "hq4" when the
                // name is not registered. For animated definitions, the segments are added posed
                // at time 0, each multiplied by the placement matrix.
                if(buildManager.showingModel) {
                    String typeName = buildManager.typeName;
                    AttributeSpec spec = (AttributeSpec)models.entries.get(typeName);
                    if(spec != null) {
                        ((RouteRenderer)routePool.obtain()).draw(view, spec.material, spec.mesh, spec.texture, buildManager.transform, buildManager.valid);
                        String name = buildManager.typeName;
                        UnitDefinition definition;
                        if(name != null) {
                            definition = buildManager.world.buildings.findDefinition(name);
                        } else {
                            definition = null;
                        }

                        if(definition != null && definition.animated) {
                            RouteRender render = markers.getRouteRender(buildManager.typeName);
                            if(render != null) {
                                RouteWaypointProvider waypoints = render.waypoints;
                                ((PoseDriver)waypoints.driver).apply(0.0F, (Matrix4)waypoints.pose);
                                RouteSegments segments = render.segments;
                                for(int i = 0; i < segments.list.items.size(); ++i) {
                                    RouteSegment segment = (RouteSegment)segments.list.items.get(i);
                                    markers.tempMatrix.multiply(placementMatrix, segment.node.transform);
                                    ((RouteRenderer)routePool.obtain()).draw(view, render.material, segment.mesh, render.texture, markers.tempMatrix, buildManager.valid);
                                }
                            }
                        }
                    } else {
                        AttributeSpec fallback = (AttributeSpec)models.entries.get("hq4");
                        ((RouteRenderer)routePool.obtain()).draw(view, fallback.material, fallback.mesh, fallback.texture, buildManager.transform, buildManager.valid);
                    }

                    ((SpriteRenderer)spritePool.obtain()).draw(view, buildManager.position, markers.startMarker, 1.0F, 1.0F);
                    ((SpriteRenderer)spritePool.obtain()).draw(view, buildManager.secondPosition, markers.endMarker, 1.0F, 1.0F);
                }

                // Range ring: fade = rangeValue / 200000, and the second value is min(1, 1 −
                // fade). A rangeValue of 50000 gives 0.25 and 0.75.
                if(buildHelper.enabled && buildHelper.showingRange) {
                    SpriteRenderer sprite = (SpriteRenderer)spritePool.obtain();
                    Vector4 center = buildHelper.rangeCenter;
                    Mesh rangeMesh = markers.rangeMarker;
                    float fade = buildHelper.rangeValue / 200000.0F;
                    float rest = 1.0F - fade;
                    sprite.draw(view, center, rangeMesh, fade, 1.0F <= rest ? 1.0F : rest);
                }

                if(bridgeBuilder.active && bridgeBuilder.showingRange) {
                    SpriteRenderer sprite = (SpriteRenderer)spritePool.obtain();
                    Vector4 center = bridgeBuilder.rangeCenter;
                    Mesh rangeMesh = markers.rangeMarker;
                    float fade = bridgeBuilder.rangeValue / 200000.0F;
                    float rest = 1.0F - fade;
                    sprite.draw(view, center, rangeMesh, fade, 1.0F <= rest ? 1.0F : rest);
                }
            }

            // The legend or its icon appears only when legendEnabled is set, the camera is far and
            // at least one legend entry exists; legendExpanded picks which of the two.
            if(this.legendExpanded) {
                flags.setBoolean("showMapLegend", this.legendEnabled && camera.isFar() && buildings.legendCount > 0);
                flags.setBoolean("showMapLegendIcon", false);
            } else {
                flags.setBoolean("showMapLegendIcon", this.legendEnabled && camera.isFar() && buildings.legendCount > 0);
                flags.setBoolean("showMapLegend", false);
            }
        } else {
            flags.setBoolean("showMapLegend", false);
            flags.setBoolean("showMapLegendIcon", false);
        }

        // onPointerMove reads mapMode to block tap selection in the far view.
        flags.setBoolean("mapMode", camera.isFar());
        // Layout runs last, so it sees the flags set above.
        ui.layout(x, y);
    }

    /**
     * Steps the economy page back by one; the value is read as a float and stored as an int.
     */
    public final void selectPreviousEconomy() {
        UiRenderer ui = this.ui;
        int newIdx = (int)ui.drawQueue.getFloat("selectedEconomy") - 1;
        ui.drawQueue.setInt("selectedEconomy", newIdx);
    }

    @Override
    public final void updateCamera(float delta) {
        this.camera.updateZoom(delta);
    }

    /**
     * Selects the industry before the current one, or opens the main menu when findPreviousObject
     * finds none.
     */
    public final void pickIndustry() {
        Station prev = (Station)this.ui.drawQueue.getObject("selectedIndustry");
        Station previous = this.gameState.buildings.findPreviousObject(prev, false, true, false, false);

        if (previous != null) {
            this.selectObject(previous);
            return;
        }
        this.showMainMenu();
    }

    /**
     * Renders the 3D scene when the map is visible, then draws the UI over it with depth testing
     * off and blending on, so scene depth does not hide the UI.
     */
    @Override
    public final void draw(GameServices services, float width, float height) {
        if(this.mapVisible) {
            this.drawer.renderFrame(services, width, height);
        }

        services.getClass();
        GameServices.disableDepthTest();
        GameServices.setViewport(width, height);
        GameServices.enableBlend();
        this.ui.drawScene(services, width, height);
    }

    public final void pickStation() {
        Station current = (Station)this.ui.drawQueue.getObject("selectedStation");
        Station previous = this.gameState.buildings.findPreviousObject(current, true, false, false, false);
        if(previous != null) {
            this.selectObject(previous);
            return;
        }
        this.showMainMenu();
    }

    /**
     * Adds the pending zoom offset to the camera distance and clears it, so the offset is applied
     * once.
     */
    @Override
    public final void applyCameraInertia() {
        OrbitCamera camera = this.camera;
        camera.distance += camera.zoomOffset;
        camera.zoomOffset = 0.0F;
    }

    /**
     * Selects the current route's target and starts a camera tween to its position; does nothing
     * without a current route.
     */
    public final void advanceSelection() {
        Segment routes = this.gameState.trains.routing.routes;
        TrainRoute route = routes.find((TrainRoute)routes.current);
        if(route != null) {
            routes.select(route.target);
            this.camera.beginTween(route.position);
        }
    }

    // ── Part 4 (BuildController.4.java, declared there with: implements Drawable4, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
    // public final AssetContext appState;

    // public final GameWorld gameState;

    // public final OrbitCamera camera;

    // ── Input handlers ───────────────────────────────────────────────────────
    // public final SceneController buildHelper;

    // public final UiRenderer ui;
    // public final RopeController bridgeTool;
    // public final RoutePlanner2 buildingLayer;
    // public final LegController bridgeBuilder;
    // public final BuildTool bridgeSelection;

    // ── Tools ────────────────────────────────────────────────────────────────
    // public final RouteEditor buildManager;
    // public final RouteBuilder bulldozerTool;
    // public final TrainRouteUpdater bulldozerTool2;
    // public final RoutePlanner autoTrackTool;
    // public final ElectrifyTool electrifyTool;
    // public final PathList actionQueue = new PathList();
    // public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    // public final Button engineeringPanel = drawQueue.newDescriptor("engineering", true);
    // public final SoundBank animator = new SoundBank(true);
    // public final Interpolator context;
    // public float dayTimeValue;
    // public boolean mapVisible;
    // public boolean economyVisible;
    // public boolean routeEditing;

    // public VehicleSpec game;
    public Attributes settings;
    /**
     * UI loader that attach builds from ui/components/Map.xml; resetState resets its station and
     * car menus only once it exists.
     */
    public UiLoader camera2;

    // public final SceneRenderer2 drawer;

    // public boolean paused;

    // ── Timers (0 = inactive) and flags ──────────────────────────────────────
    public float electrifyPopupTimer;
    // public float autoSignalsPopupTimer;
    // public float cameraPanY;
    // public float cameraPitch;
    // public float cameraYaw;
    // public boolean dialogOpen;
    // public boolean dialogOpen2;
    // public float autosaveElapsed;

    @Override
    public final boolean onPointerDown(float screenX, float screenY) {
        // Sends a press to the first tool that claims it, in the numbered order below, and returns
        // true in every case. Clearing paused first lets the matching release count as a tap
        // unless onDrag again sees a move of more than 30.
        this.paused = false;
        // 1. Bridge placement.
        if (bridgeTool.enabled) {
            bridgeTool.clamped = false;
            bridgeTool.engaged = false;
            // Turns the screen point into a pick ray, given as start and end points, and looks for
            // the nearest zone on it; a hit starts the rope drag.
            bridgeTool.sensor.unproject(bridgeTool.startPoint, bridgeTool.endPoint, screenX, screenY);
            if ((bridgeTool.ground = bridgeTool.world.railways.findNearestZone(bridgeTool.startPoint, bridgeTool.endPoint, true)) != null) {
                bridgeTool.active = true;
                bridgeTool.update(screenX, screenY);
                return true;
            }
        }
        // 2. Pick the side of a visible track node that lies closest to the pick ray.
        if (!this.camera.isFar() && this.buildingLayer.hasStart) {
            final RoutePlanner2 planner = this.buildingLayer;
            planner.active = false;
            final Vector4 rayOrigin = planner.rayOrigin;
            final Vector4 rayDirection = planner.rayDirection;
            planner.projector.unproject(rayOrigin, rayDirection, screenX, screenY);
            final SoundBank nearest = planner.nearestSide;
            final SoundBank opposite = planner.oppositeSide;
            final Vector4 perpendicular = planner.perpendicular;
            final Vector4 offset = planner.offset;
            final Vector4 up = planner.up;
            final Vector4 side = planner.side;
            final Vector4 candidate = planner.candidate;
            final GameWorld world = planner.world;
            // 1E09 is above the distances this loop expects, so the first accepted candidate
            // replaces it.
            float bestDistance = 1E09F;
            int index = 0;
            TrackNode bestNode = null;
            GraphBuilder rails;
            while (true) {
                rails = world.railways;
                if (index >= rails.size()) {
                    break;
                }
                final TrackNode node = rails.get(index);
                final boolean visible = node.visible;
                final Vector4 position = node.position;
                if (visible && node.isPlaced() && !node.isLocked() && ((BillingManager) world.view.bounds).isWithin(4.0F, position)) {
                    // Candidate point 2 units to one side of the node, placed on the terrain.
                    up.set(0.0F, 1.0F, 0.0F, 0.0F);
                    side.cross(up, node.direction);
                    candidate.copy(position);
                    final float[] data = candidate.data;
                    candidate.addScaled(2.0F, side);
                    // data is the candidate's own coordinate array, so after the 2-unit shift it
                    // holds the shifted x and z. The height is sampled there, and the point is
                    // placed 0.35 above the terrain.
                    candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                    // Candidates for which BuildInfo.distance with radius 4 returns 1E07 or more
                    // are not ranked.
                    if (BuildInfo.distance(rayOrigin, rayDirection, candidate, 4.0F) < 1E07F) {
                        offset.sub(candidate, rayOrigin);
                        perpendicular.cross(rayDirection, offset);
                        final float distance = perpendicular.length();
                        if (distance < bestDistance) {
                            // The last argument records which side won: true for +2, false for −2.
                            nearest.set(node, candidate, rayDirection, true);
                            bestDistance = distance;
                            bestNode = node;
                        }
                    }
                    // Same on the other side.
                    candidate.copy(position);
                    candidate.addScaled(-2.0F, side);
                    candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                    if (BuildInfo.distance(rayOrigin, rayDirection, candidate, 4.0F) < 1E07F) {
                        offset.sub(candidate, rayOrigin);
                        perpendicular.cross(rayDirection, offset);
                        final float distance = perpendicular.length();
                        if (distance < bestDistance) {
                            nearest.set(node, candidate, rayDirection, false);
                            bestDistance = distance;
                            bestNode = node;
                        }
                    }
                }
                index++;
            }
            if (bestNode != null) {
                // Look for another node whose side point coincides with the chosen one.
                opposite.node = null;
                for (int i = 0; i < rails.size(); i++) {
                    final TrackNode node = rails.get(i);
                    // A node counts as the opposite side when one of its side points lies within
                    // 0.1 of the chosen point. The search stops at the first match; otherwise
                    // opposite.node stays null.
                    final TrackNode chosen = (TrackNode) nearest.node;
                    final Vector4 chosenPoint = (Vector4) nearest.point;
                    if (node != chosen) {
                        final boolean visible = node.visible;
                        final Vector4 position = node.position;
                        if (visible && node.isPlaced() && !node.isLocked() && ((BillingManager) world.view.bounds).isWithin(4.0F, position)) {
                            up.set(0.0F, 1.0F, 0.0F, 0.0F);
                            side.cross(up, node.direction);
                            candidate.copy(position);
                            final float[] data = candidate.data;
                            candidate.addScaled(2.0F, side);
                            candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                            if (Vector4.distance(chosenPoint, candidate) < 0.1F) {
                                opposite.set(node, candidate, rayDirection, true);
                                break;
                            }
                            candidate.copy(position);
                            candidate.addScaled(-2.0F, side);
                            candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                            if (Vector4.distance(chosenPoint, candidate) < 0.1F) {
                                opposite.set(node, candidate, rayDirection, false);
                                break;
                            }
                        }
                    }
                }
                // The pick is kept on the planner for the drag and release handlers.
                planner.picked = true;
                return true;
            }
        }
        // 3. Power-line / endpoint dragging.
        if (this.bridgeBuilder.active) {
            this.bridgeBuilder.stepping = false;
            this.bridgeBuilder.sampler.unproject(this.bridgeBuilder.foot, this.bridgeBuilder.ground, screenX, screenY);
            this.bridgeBuilder.surface = this.bridgeBuilder.context.railways.findNearestZone(this.bridgeBuilder.foot, this.bridgeBuilder.ground, true);
            if (this.bridgeBuilder.surface != null && this.bridgeBuilder.surface.isEmpty()) {
                this.bridgeBuilder.enabled = true;
                this.bridgeBuilder.updateStep(screenX, screenY);
                return true;
            } else {
                this.bridgeBuilder.segmentCount = 3;
            }
        }
        // 4. Bridge-segment selection.
        if (!this.camera.isFar() && this.bridgeSelection.selecting) {

            final Vector4 origin = this.bridgeSelection.anchorA;
            final Vector4 direction = this.bridgeSelection.anchorB;
            this.bridgeSelection.pending = false;

            // The first press only begins the selection at the press point and consumes the event.
            if (!this.bridgeSelection.started) {
                this.bridgeSelection.started = true;
                this.bridgeSelection.begin(screenX, screenY);
                this.bridgeSelection.done = true;
                return true;
            }

            this.bridgeSelection.camera.unproject(direction, origin, screenX, screenY);

            // Check boundary snap.
            if (BuildInfo.distance(direction, origin, this.bridgeSelection.probe, 5.0F) < 10000) {
                this.bridgeSelection.done = true;
                this.bridgeSelection.pending = true;
                return true;
            }
            if (BuildInfo.distance(direction, origin, this.bridgeSelection.hover, 6.0F) < 10000) {
                this.bridgeSelection.done = true;
                return true;
            }
        }
        // 5. Bulldozer marquee.
        if (!this.camera.isFar() && this.bulldozerTool2.active) {
            this.bulldozerTool2.speed = screenX;
            this.bulldozerTool2.elapsed = screenY;
            this.bulldozerTool2.world.setBoolean("showBulldozerArea", true);
            this.bulldozerTool2.world.setFloat("bulldozerAreaX", screenX);
            this.bulldozerTool2.world.setFloat("bulldozerAreaY", screenY);
            this.bulldozerTool2.world.setFloat("bulldozerAreaWidth", 0);
            this.bulldozerTool2.world.setFloat("bulldozerAreaHeight", 0);
            return true;
        }
        // 6. Auto-track start-node selection.
        if (this.autoTrackTool.active) {

            // A new press clears the previous path and sound state before the start node is
            // searched for.
            this.autoTrackTool.pathValid = false;
            this.autoTrackTool.soundStarted = false;

            // Find the nearest power-grid node.
            this.autoTrackTool.steering.unproject(this.autoTrackTool.probe, this.autoTrackTool.step, screenX, screenY);
            // The start is looked up in the power grid along the pick ray; a hit starts routing
            // from there.
            this.autoTrackTool.startNode = this.autoTrackTool.world.powerGrid.findPath(this.autoTrackTool.probe, this.autoTrackTool.step);

            if (this.autoTrackTool.startNode != null) {
                this.autoTrackTool.routing = true;
                this.autoTrackTool.updatePath(screenX, screenY);
                return true;
            }
        }
        // 7. Electrify tool node drag.

        if (this.electrifyTool.active) {

            this.electrifyTool.pending = false;

            // Find the nearest track node.
            this.electrifyTool.cam.unproject(this.electrifyTool.start, this.electrifyTool.end, screenX, screenY);
            // A track node on the pick ray starts the electrify drag.
            this.electrifyTool.hit = this.electrifyTool.world.railways.findNearestNode(this.electrifyTool.start, this.electrifyTool.end);
            if (this.electrifyTool.hit != null) {
                this.electrifyTool.dragging = true;
                this.electrifyTool.update(screenX, screenY);
                return true;
            }
        }
        // 8. Default: free-look camera drag.
        this.camera.moveOnPlane(screenX, screenY);
        // Always consume the event.
        return true;
    }

    /**
     * Refills the tank of the selected station's loco, paying for the missing amount.
     */
    public final void payStationExpansion() {
        // Example: capacity 100 and reserve 37.4 leave 62.6, rounded up to 63 units; at a price of
        // 5 that is 315, charged only when it does not exceed the treasury's money. Nothing
        // happens when purchases are disabled, when the tank is full, or when the station has no
        // siding or burner.
        final Station station = (Station) this.ui.drawQueue.get("selectedStation");
        if (station.getSiding() != null) {
            final GaugeIndicator loco = station.getSiding().burner;
            if (loco != null) {
                final Vector4 pos = station.getPosition();
                final GameWorld world = loco.world;
                if (world.gameState.disablePurchaseDiesel) {
                } else {
                    final float amount = loco.tankCapacity - loco.reserve;
                    if (amount > 0) {
                        final int quantity = (int) (float) Math.ceil(amount);
                        final int price = world.economy.losses;
                        final Treasury timer = world.economy.timer;
                        final int deposit = quantity * price;
                        if (deposit <= timer.money) {
                            loco.reserve = loco.tankCapacity;
                            timer.addMoney(-deposit, pos, 40);
                            timer.adjustStat(10, -deposit);
                            // Play cash register sound effect.
                            this.ui.playSound("cash");
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the scroll momentum accumulated during the current gesture to the camera
     * and clears it.
     */
    @Override
    public final void applyScrollMomentum() {
        this.camera.direction += this.camera.scrollMomentum;
        this.camera.scrollMomentum = 0f;
    }

    /**
     * Fires the action of the currently selected industry.
     */
    public final void activateSelectedIndustry() {
        // Requires a selected industry station; its industry part is activated only when present.
        final Industry ind = ((Station) this.ui.drawQueue.get("selectedIndustry")).getIndustry();
        if (ind != null) {
            ind.activate();
        }
    }

    /**
     * Per-frame tick: autosave timer, train following, UI badges, world update, tool timers and
     * popup countdowns, in that order.
     */
    @Override
    public final void setSize(final float deltaTime, final float trainX, final float trainY) {
        // 1) Track when an autosave should be done
        if (GameSession.instance.autosave == true && (this.autosaveElapsed += deltaTime) > 6E07F) {
            // Example: at 20000 per frame the sum reaches exactly 6E07 after 3000 frames, and the
            // save happens on frame 3001 because the test is strictly greater.
            this.autosaveElapsed = 0;
            this.saveGame(true);
        }

        // 2) Track the selected train
        if (this.dialogOpen == true) {
            // Needs selectedTrain to be set whenever dialogOpen is true; focusTrain sets both
            // together.
            final float[] origin = ((TrainConsist) this.ui.drawQueue.get("selectedTrain")).origin.data;
            final float trainOriginX = origin[0];
            final float trainOriginY = origin[1];
            final float trainOriginZ = origin[2];

            // The helper's look interpolators are retargeted to the train origin here, and
            // setScale moves them towards it.
            final Attributes look = (Attributes) this.buildHelper.look;
            ((Interpolator) look.first).setTarget(trainOriginX);
            ((Interpolator) look.second).setTarget(trainOriginY);
            ((Interpolator) look.third).setTarget(trainOriginZ);
        }

        // 3) Update UI badges
        this.ui.drawQueue.setBoolean("showMessageBadge",
                ((ObjectList) this.gameState.gameState.messageLog.entries).items.size() > 0);
        // Each badge is true while its list holds at least one entry.
        this.ui.drawQueue.setBoolean("trainDepotHasItems",
                ((ObjectList) this.gameState.trains.trackRoot.messages).items.size() > 0);

        // 4) Update the GameWorld
        {
            // The world advances with the camera view and the day fraction from setScale; trainX
            // and trainY are passed through unchanged.
            this.gameState.render(
                    deltaTime,
                    this.camera.view,
                    this.dayTimeValue,
                    trainX,
                    trainY
            );

            // 4.1) Advance tool timers
            this.bridgeTool.lockTime += deltaTime;
            // These tool timers grow by deltaTime each frame, whichever tool is active.
            this.bridgeBuilder.stepTime += deltaTime;
        }

        // 5) Hide expired popups
        {
            // The four countdowns share one pattern: a positive value means the popup is up, and
            // the first tick that brings it to zero or below hides it. A timer at 0 stays idle.
            if (this.electrifyPopupTimer > 0) {
                this.electrifyPopupTimer -= deltaTime;
                if (this.electrifyPopupTimer <= 0) {
                    this.ui.drawQueue.setBoolean("showPopupElectrified", false);
                }
            }
            if (this.autoSignalsPopupTimer > 0) {
                this.autoSignalsPopupTimer -= deltaTime;
                if (this.autoSignalsPopupTimer <= 0) {
                    this.ui.drawQueue.setBoolean("showPopupAutoAddSignals", false);
                }
            }
            if (this.cameraPanY > 0) {
                this.cameraPanY -= deltaTime;
                if (this.cameraPanY <= 0) {
                    this.ui.drawQueue.setBoolean("showPopupPowerline", false);
                }
            }
            if (this.cameraYaw > 0) {
                this.cameraYaw -= deltaTime;
                if (this.cameraYaw <= 0) {
                    this.ui.drawQueue.setBoolean("showPopupOverhead", false);
                }
            }
        }
    }

    /**
     * Shows the mission-restart confirmation dialog.
     */
    public final void showRestartMissionDialog() {
        this.ui.drawQueue.setBoolean("showDialogRestartMission", true);
    }

    /**
     * Binds the screen to the app. It stores the camera node and game, loads fonts and the UI
     * atlas, builds the UI model and the Map.xml layout, and registers the UI and this controller
     * with the session. Calls to resetState made before this skip the menu resets, because camera2
     * is still null.
     */
    @Override
    public final void attach(final VehicleSpec game, final RouteWaypointProvider assets, final GameSession2 gameSession) {

        final Camera cameraNode = (Camera) assets.lastNode;
        this.drawQueue.node = cameraNode;

        this.game = game;

        // 1) Load fonts and the UI atlas
        {
            this.ui.clear();

            // Each font name is loaded three times, from the base, Korean and Japanese files in
            // that order.
            this.ui.loadFont("regular.h4", "fonts/regular.h4");
            this.ui.loadFont("regular.h3", "fonts/regular.h3");
            this.ui.loadFont("regular.h2", "fonts/regular.h2");
            this.ui.loadFont("regular.h1", "fonts/regular.h1");
            this.ui.loadFont("bold.h4", "fonts/bold.h4");
            this.ui.loadFont("bold.h3", "fonts/bold.h3");
            this.ui.loadFont("bold.h2", "fonts/bold.h2");
            this.ui.loadFont("bold.h1", "fonts/bold.h1");
            this.ui.loadFont("regular.h4", "fonts/korean.regular.h4");
            this.ui.loadFont("regular.h3", "fonts/korean.regular.h3");
            this.ui.loadFont("regular.h2", "fonts/korean.regular.h2");
            this.ui.loadFont("regular.h1", "fonts/korean.regular.h1");
            this.ui.loadFont("bold.h4", "fonts/korean.bold.h4");
            this.ui.loadFont("bold.h3", "fonts/korean.bold.h3");
            this.ui.loadFont("bold.h2", "fonts/korean.bold.h2");
            this.ui.loadFont("bold.h1", "fonts/korean.bold.h1");
            this.ui.loadFont("regular.h4", "fonts/japanese.regular.h4");
            this.ui.loadFont("regular.h3", "fonts/japanese.regular.h3");
            this.ui.loadFont("regular.h2", "fonts/japanese.regular.h2");
            this.ui.loadFont("regular.h1", "fonts/japanese.regular.h1");
            this.ui.loadFont("bold.h4", "fonts/japanese.bold.h4");
            this.ui.loadFont("bold.h3", "fonts/japanese.bold.h3");
            this.ui.loadFont("bold.h2", "fonts/japanese.bold.h2");
            this.ui.loadFont("bold.h1", "fonts/japanese.bold.h1");

            this.ui.loadAtlas("ui/ui1");
        }

        // 2) UI model
        {
            this.settings = new Attributes(this, this.gameState);
        }
        // 3) Load the map layout
        {
            this.camera2 = new UiLoader();
            this.camera2.load(this.ui, this.settings, "ui/components/Map.xml");
            this.ui.scene = this.camera2;
        }

        // 4) Attach to the game session
        {
            // The session is prepared before the UI is focused on it, and this controller is then
            // added both as a listener and as a handler.
            gameSession.prepare();
            this.ui.focusedWidget = gameSession;
            gameSession.listeners.add(this.ui);
            gameSession.listeners.add(this);
            gameSession.handlers.add(this);
        }

    }

    /**
     * Restores the saved consist and routes of the current depot entry and opens the route editor.
     */
    public final void applyRouteChanges() {
        // Example: a saved route of three segments whose second node was deleted from the rail
        // graph fails the identity check. It is skipped, and showDialogDeletedWaypoints is raised.
        // The consist is rebuilt from pair.a's car names, and the session id comes from pair.d.
        VehicleSet trains = this.gameState.trains;
        GraphBuilder rails = this.gameState.railways;
        final VehicleSet game = this.gameState.trains;
        final MessageStore trainDepot = trains.trackRoot;

        final StatePair pair = trainDepot.find(trainDepot.current);
        if (pair != null) {
            final ObjectList routes = pair.b;
            final ObjectList consist = pair.a;

            // The panel position is set directly to 0 and sounds are paused before the train state
            // is rebuilt.
            this.engineeringPanel.setPosition(0, 0.5f);

            this.animator.pauseAll();

            // 6-A) reset trains state
            {
                this.resetState();
                game.restoreDefaults();
            }

            // 6-B) build new trains/routes
            {
                final TrainConsist train = game.leadVehicle;
                train.clear();
                final BillingManager routeSet = train.routeSet;
                boolean isAll = true;
                // 6-B-1) Rebuild the consist
                for (int i = 0; i < consist.items.size(); i++) {
                    final String carName = (String) consist.items.get(i);
                    // Each saved car name creates a new vehicle state that is added to the lead
                    // vehicle.
                    train.addCar(game.createVehicleState(this.gameState.economy, train, this.gameState.particles, carName));
                }
                routeSet.reset();
                // 6-B-2) Rebuild the routes whose waypoints still exist
                for (int i = 0; i < routes.items.size(); i++) {
                    final TrainRoute route = (TrainRoute) routes.items.get(i);
                    boolean match = true;
                    for (int j = 0; j < route.getSegmentCount(); j++) {
                        final WaterTile seg = route.getSegment(j);
                        // Make sure that the Loaded WayPoint belongs to a valid node (it hasn't been erased).
                        if (seg != null && rails.findNode(seg.name) == seg) {
                            // Make sure that the station (parent) still exist
                            if (seg.parentGroup == null || this.gameState.buildings.findLink(seg.parentGroup.id) == seg.parentGroup) {
                            } else {
                                match = false;
                                break;
                            }
                        } else {
                            match = false;
                            break;
                        }
                    }
                    // A route with more than one segment is also dropped when its first segment
                    // has no parent group.
                    if (match && route.getSegmentCount() > 1 && route.getSegment(0).parentGroup == null) {
                        match = false;
                    }
                    if (match) {
                        (routeSet.addRoute(route.id, route.position, route.stop)).build(route, false);
                    } else {
                        // Some waypoints were deleted
                        isAll = false;
                    }
                }
                routeSet.commit(rails);
                train.distanceA.clear();
                train.brakeDistance.clear();
                train.sessionId = pair.d;

                if (!isAll) {
                    // Alert missing waypoints
                    this.ui.drawQueue.setBoolean("showDialogDeletedWaypoints", true);
                }
            }

            // Opens the route editor for this depot entry: routeEditing is set, dialogOpen2 is
            // cleared, the schedule overlay is shown and the money display is hidden.
            this.dialogOpen2 = false;
            this.routeEditing = true;
            this.buildManager.refresh();
            this.ui.drawQueue.setBoolean("showPlayerMoney", false);
            this.ui.drawQueue.setBoolean("showEditRoute", true);
            this.ui.drawQueue.setBoolean("showScheduleOverlay", true);

            {
                // Center the camera on the current route.
                final TrainRoute endPos = (TrainRoute) game.leadVehicle.routeSet.current;
                if (endPos != null) {
                    this.camera.beginTween(endPos.position);
                }
            }
        }
    }

    /**
     * Per-frame interpolation step. The first argument is added to cameraPitch and used as the
     * step for the camera, look-at, day-time channel, world and widget updates. The second and
     * third arguments are written to camera.pitch and camera.yaw.
     */
    @Override
    public final void setScale(float pitch, float yaw, float zoom) {
        this.cameraPitch += pitch;
        this.camera.pitch = yaw;
        this.camera.yaw = zoom;
        {
            // The camera interpolates and rebuilds its view before the look-at is applied.
            this.camera.interpolate(pitch);
            this.camera.updateView();
        }
        // While the helper reports a change, its three look-at interpolators advance and the
        // helper's target camera looks at their values.
        if (this.buildHelper.changed) {
            final Attributes look = (Attributes) this.buildHelper.look;
            final Interpolator lookX = (Interpolator) look.first;
            lookX.update(pitch);
            final Interpolator lookY = (Interpolator) look.second;
            lookY.update(pitch);
            final Interpolator lookZ = (Interpolator) look.third;
            lookZ.update(pitch);
            ((OrbitCamera) this.buildHelper.target).setLookAt(lookX.value, lookY.value, lookZ.value);
        }
        {
            this.context.update(pitch);
            // The channel value is on a 0 to 10000 scale: 11900 gives 1.19, reduced to 0.19, while
            // exactly 10000 stays at 1.0.
            this.dayTimeValue = this.context.value / 10000.0F;
            if (this.dayTimeValue > 1.0f) {
                this.dayTimeValue -= 1;
            }
        }
        {
            // The world and the widgets update after the camera, using its updated view.
            this.gameState.update(pitch, this.camera.view);
            this.ui.updateWidgets(pitch);
        }
    }

    /**
     * Opens the train depot: resumes sounds, moves the node to 0, 0, sets the panel to 1 and hides
     * the map and economy.
     */
    public final void switchToTrainDepot() {
        this.resetState();
        this.animator.resumeAll();
        ((Camera) this.drawQueue.node).setPosition(0, 0);
        this.engineeringPanel.setPosition(1.0f, 0.5f);
        this.mapVisible = false;
        this.ui.drawQueue.setBoolean("showMap", false);
        this.economyVisible = false;
        this.ui.drawQueue.setBoolean("showTrainDepot", true);
    }

    // ── Part 5 (BuildController.5.java, declared there with: implements Drawable4, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.

    // public boolean routeEditing;
    // public VehicleSpec game;
    // public boolean dialogOpen;
    public EntityFactory uiProperties;
    public BuildChangeSet changeSet;
    // public boolean paused;
    // public boolean active;
    // public final PathList actionQueue = new PathList();
    // public final SoundBank animator = new SoundBank(true);
    // public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    // public final GameServices fileStore;
    // public final TownPlanner gameMode;
    // public final String followedRefName;
    // public final String saveName;
    // public String followedBuildingId;
    // public boolean mapVisible;
    // public boolean economyVisible;
    // public boolean flagged;
    // public final boolean debugMode;
    // public final AssetContext appState;
    // public final GameWorld gameState;
    // public final OrbitCamera camera;
    public final SceneController cursor;
    // public final UiRenderer ui;
    // public final RopeController bridgeTool;
    public final RoutePlanner2 wireTool;
    // public final LegController bridgeBuilder;
    // public final ZoomTool dragTool;
    // public final BuildTool bridgeSelection;
    // public final RouteEditor buildManager;
    // public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater trackTool;
    // public final RoutePlanner autoTrackTool;
    // public final SceneRenderer2 drawer;

    // Step 0 loads the game: from a saved state, from a newly generated sandbox map or from a
    // scenario file. Every other step is handed to the scene renderer.
    @Override
    public final int process(GameServices services, int step) {
        SceneRenderer2 sceneRenderer = drawer;
        GameWorld world = gameState;
        // process returns 10 after step 0; for any other step it returns the value from initStage.
        if (step != 0) {
            return sceneRenderer.initStage(services, appState, world, step);
        }

        String buildingId = followedBuildingId;
        boolean debug = debugMode;
        OrbitCamera orbit = camera;
        UiRenderer uiRenderer = ui;
        // Resume path: the stored text carries the day-time selector, camera and world, and the
        // field is cleared afterwards.
        if (buildingId != null) {
            DataMap params = new DataMap();
            params.parse(followedBuildingId);
            this.setDayTime(params.getFloat("dayTimeSelector"));
            orbit.load(params);
            world.load(params, true);

            if (debug) {
                if (!world.allPurchasesValid()) {
                    EntityFactory props = uiRenderer.drawQueue;
                    props.setBoolean("showPurchaseWarning", true);
                }
            }

            this.followedBuildingId = null;
        } else {
            String refName = followedRefName;
            TownPlanner townPlanner = gameMode;
            String name = saveName;
            // Sandbox path: the world and buildings are reset, industry rules are read from
            // game/config.json and names from game/sandbox.json. Size, terrain, water, vegetation,
            // research and goals are then generated, and the result is saved.
            if (townPlanner != null) {
                Sandbox region = townPlanner.region;
                VehicleSet trains = world.trains;
                SaveState saveState = world.gameState;
                TintManager landscape = world.landscape;
                // The world state and buildings are reset before anything is generated.
                world.resetState();
                world.buildings.reset();
                float ratio = townPlanner.ratio;
                LayoutPlan layout = townPlanner.layout;
                FontStore ruleMap = townPlanner.ruleMap;
                BinaryReader config = Assets.open("game/config.json");
                DataMap configObj = new DataMap();
                configObj.parse(config.readText());
                // Drops the raw file buffer after parsing.
                config.buffer = null;

                //INDUSTRIES

                Assets industries = configObj.getArray("industries");
                // Each industry entry becomes a rule. It is added to mainRules and mapped under
                // both of its products, even when produces2 is null. When it has dependencies, it
                // is also registered as a fallback under the first one.
                for(int i = 0; i < ((JsonArray)(industries.items)).size(); i++){
                    DataMap industry =industries.getObject(i);
                    IndustryDef def = new IndustryDef();
                    def.depends = new ObjectList();
                    def.requires = new ObjectList();
                    def.type = (industry.getString("type"));
                    def.produces = (industry.getString("produces"));
                    def.produces2 = (industry.getString("produces2"));
                    Assets dependsArr = industry.getArray("depends");
                    if(dependsArr != null){
                        for(int i2 = 0; i2<((JsonArray)(dependsArr.items)).size(); i2++){
                            String dep=dependsArr.getString(i2);
                            def.depends.add(dep);
                        }
                    }
                    Assets requiresArr = industry.getArray("requires");
                    if(requiresArr != null){
                        for(int i2 = 0; i2<((JsonArray)(requiresArr.items)).size(); i2++){
                            String req=requiresArr.getString(i2);
                            def.requires.add(req);
                        }
                    }
                    def.water = industry.getBoolean("water");
                    def.noSandbox = industry.getBoolean("noSandbox");

                    townPlanner.mainRules.add(def);
                    ruleMap.put(def, def.produces);
                    ruleMap.put(def, def.produces2);
                    if(def.depends.items.size() > 0){
                        townPlanner.fallbackRules.put(def, (String)def.depends.items.get(0));
                    }
                }


                //SANDBOX
                NameList lakeNames = (NameList) layout.lakeNames;
                FontStore seaMap = (FontStore) layout.seaMap;
                FontStore riverMap = (FontStore) layout.riverMap;
                ObjectList pathSpots = (ObjectList) layout.pathSpots;
                ObjectList islandSpots = (ObjectList) layout.islandSpots;
                NameList textureNames = (NameList) layout.textureNames;

                BinaryReader sandboxFile = Assets.open("game/sandbox.json");
                DataMap sandboxObj = new DataMap();
                sandboxObj.parse(sandboxFile.readText());
                sandboxFile.buffer = null;

                DataMap sandbox = sandboxObj.getObject("sandbox");
                layout.sandboxData = sandbox;

                Assets rivers = sandbox.getArray("rivers");
                // River and sea name lists are keyed by their size, and feature selection later
                // looks them up by the world height.
                for(int i = 0; i < ((JsonArray)(rivers.items)).size(); i++){
                    DataMap riverEntry = rivers.getObject(i);
                    int riverSize = riverEntry.getInt("size");

                    Assets riverList = riverEntry.getArray("list");
                    NameList names = new NameList();
                    for(int i2 = 0; i2<((JsonArray)(riverList.items)).size(); i2++){
                        String element = riverList.getString(i2);
                        names.add(element);
                    }
                    riverMap.map.put(riverSize, names);
                }
                Assets seas = ((DataMap)(layout.sandboxData)).getArray("seas");
                for(int i = 0; i < ((JsonArray)(seas.items)).size(); i++){
                    DataMap seaEntry = seas.getObject(i);
                    int seaSize = seaEntry.getInt("size");

                    Assets seaList = seaEntry.getArray("list");
                    NameList seaNames = new NameList();
                    for(int i2 = 0; i2<((JsonArray)(seaList.items)).size(); i2++){
                        String element = seaList.getString(i2);
                        seaNames.add(element);
                    }
                    seaMap.map.put(seaSize, seaNames);
                }
                Assets lakes = ((DataMap)(layout.sandboxData)).getArray("lakes");
                // Lake widths and heights are kept in int arrays parallel to lakeNames, so entry i
                // of each describes the same lake.
                layout.lakeWidths = new Assets(((JsonArray)(lakes.items)).size(), 7);
                layout.lakeHeights = new Assets(((JsonArray)(lakes.items)).size(), 7);
                for(int i = 0; i < ((JsonArray)(lakes.items)).size(); i++){
                    DataMap lake = lakes.getObject(i);
                    int width = lake.getInt("width");
                    int height = lake.getInt("height");
                    String lakeName = lake.getString("name");

                    ((int[])(((Assets)(layout.lakeWidths)).items))[i] = width;
                    ((int[])(((Assets)(layout.lakeHeights)).items))[i] = height;
                    lakeNames.add(lakeName);
                }
                Assets textures = ((DataMap)(layout.sandboxData)).getArray("textures");
                for(int i = 0; i < ((JsonArray)(textures.items)).size(); i++){
                    String element = textures.getString(i);
                    textureNames.add(element);
                }

                // binding is the terrain data that receives the size, height map, grid and water
                // features below.
                TerrainData binding = (TerrainData) landscape.transportName;

                FontStore attrs = region.attributes;
                // The map size comes from the size and features attributes. Small: with river or
                // sea 352×352 or 256×512, otherwise 352×352, 488×288 or 512×256. Medium: with
                // water 512×512, 736×352 or 352×736, otherwise 512×512, 640×416 or 736×352.
                if(attrs.get("size").equals("small")){
                    if(attrs.get("features").equals("river") || attrs.get("features").equals("sea")){
                        if (ComponentBase.randomInt(0, 1) == 0) {
                            townPlanner.width = 352;
                            townPlanner.height = 352;
                        } else {
                            townPlanner.width = 256;
                            townPlanner.height = 512;
                        }
                    } else {
                        int i = ComponentBase.randomInt(0, 2);
                        if (i == 0) {
                            townPlanner.width = 352;
                            townPlanner.height = 352;
                        } else if (i == 1) {
                            townPlanner.width = 488;
                            townPlanner.height = 288;
                        } else {
                            townPlanner.width = 512;
                            townPlanner.height = 256;
                        }
                    }
                }
                else if(attrs.get("size").equals("medium")){
                    if(attrs.get("features").equals("river") || attrs.get("features").equals("sea")){
                        int i = ComponentBase.randomInt(0, 2);
                        if (i == 0) {
                            townPlanner.width = 512;
                            townPlanner.height = 512;
                        } else if (i == 1) {
                            townPlanner.width = 736;
                            townPlanner.height = 352;
                        } else {
                            townPlanner.width = 352;
                            townPlanner.height = 736;
                        }
                    }else{
                        int i = ComponentBase.randomInt(0, 2);

                        if (i == 0) {
                            townPlanner.width = 512;
                            townPlanner.height = 512;
                        } else if (i == 1) {
                            townPlanner.width = 640;
                            townPlanner.height = 416;
                        } else {
                            townPlanner.width = 736;
                            townPlanner.height = 352;
                        }
                    }
                }
                else if(attrs.get("size").equals("large")){
                    // Large: with water 800×512, 544×736 or 1024×352, otherwise 640×640, 800×512
                    // or 1024×352.
                    if(attrs.get("features").equals("river") || attrs.get("features").equals("sea")){
                        int i = ComponentBase.randomInt(0, 2);

                        if (i == 0) {
                            townPlanner.width = 800;
                            townPlanner.height = 512;
                        } else if (i == 1) {
                            townPlanner.width = 544;
                            townPlanner.height = 736;
                        } else {
                            townPlanner.width = 1024;
                            townPlanner.height = 352;
                        }
                    }
                    else{
                        int i = ComponentBase.randomInt(0, 2);

                        if (i == 0) {
                            townPlanner.width = 640;
                            townPlanner.height = 640;
                        } else if (i == 1) {
                            townPlanner.width = 800;
                            townPlanner.height = 512;
                        } else {
                            townPlanner.width = 1024;
                            townPlanner.height = 352;
                        }
                    }
                }
                else if(attrs.get("size").equals("huge")){
                    // Huge: with water 736×736, 1536×352 or 1056×512; the land variant draws from
                    // four sizes and adds 928×576.
                    if(attrs.get("features").equals("river") || attrs.get("features").equals("sea")){
                        int i = ComponentBase.randomInt(0,2);
                        if (i == 0) {
                            townPlanner.width = 736;
                            townPlanner.height = 736;
                        } else if (i == 1) {
                            townPlanner.width = 1536;
                            townPlanner.height = 352;
                        } else {
                            townPlanner.width = 1056;
                            townPlanner.height = 512;
                        }
                    }
                    else{
                        int i = ComponentBase.randomInt(0,3);
                        if (i == 0) {
                            townPlanner.width = 736;
                            townPlanner.height = 736;
                        } else if (i == 1) {
                            townPlanner.width = 928;
                            townPlanner.height = 576;
                        } else if (i == 2) {
                            townPlanner.width = 1536;
                            townPlanner.height = 352;
                        } else {
                            townPlanner.width = 1056;
                            townPlanner.height = 512;
                        }
                    }
                }

                String transport = region.getMeta().transportName;
                String tints = region.getMeta().tintIds;
                String defaults = region.getMeta().encodedPayload;

                // Region metadata strings are copied into the landscape before the terrain is
                // built.
                landscape.encodedPayload = transport;
                landscape.eventMillis = tints;
                landscape.defaultTintIds = defaults;
                int sizeX = townPlanner.width;
                int sizeZ = townPlanner.height;
                String terrainType = attrs.get("terrain");
                // interval scales the noise frequencies of the terrain functions to between 1 and
                // 3 times the base 0.001 and 0.002.
                float interval = ComponentBase.randomFloat(1.0F, 3.0F);
                binding.width = sizeX;
                binding.height = sizeZ;
                // Hills, mesas and rifts use ScaledValueFunction in modes 0, 1 and 2 with two
                // ranges; plateaus use PlateauFunction; any other terrain value is flat.
                if (terrainType.equals("hills")) {
                    binding.heightMap = new HeightGrid(sizeX, sizeZ);
                    ScaledValueFunction fn = new ScaledValueFunction(0);
                    fn.mValue = ratio;
                    fn.mFirst = new Range(interval * 0.001F, 1.0F, -1.0F, 1.0F);
                    fn.mSecond = new Range(interval * 0.002F, 1.0F, 2.0F, 5.0F);
                    ((HeightMap) binding.heightMap).applyFunction(fn);
                } else if (terrainType.equals("plateaus")) {
                    binding.heightMap = new HeightGrid(sizeX, sizeZ);
                    PlateauFunction plateau = new PlateauFunction(0);
                    plateau.ratio = ratio;
                    plateau.range = new Range(interval * 0.001F, 1.0F, -60.0F, 100.0F);
                    ((HeightMap) binding.heightMap).applyFunction(plateau);
                } else if (terrainType.equals("mesas")) {
                    binding.heightMap = new HeightGrid(sizeX, sizeZ);
                    ScaledValueFunction fn = new ScaledValueFunction(1);
                    fn.mValue = ratio;
                    fn.mFirst = new Range(interval * 0.001F, 1.0F, -1.0F, 1.0F);
                    fn.mSecond = new Range(interval * 0.002F, 1.0F, -1.0F, 1.0F);
                    ((HeightMap) binding.heightMap).applyFunction(fn);
                } else if (terrainType.equals("rifts")) {
                    binding.heightMap = new HeightGrid(sizeX, sizeZ);
                    ScaledValueFunction fn = new ScaledValueFunction(2);
                    fn.mValue = ratio;
                    fn.mFirst = new Range(interval * 0.001F, 1.0F, -1.0F, 1.0F);
                    fn.mSecond = new Range(interval * 0.002F, 1.0F, 4.0F, 7.0F);
                    ((HeightMap) binding.heightMap).applyFunction(fn);
                } else {
                    // flat terrain
                    HeightGrid grid1 = new HeightGrid(sizeX, sizeZ);
                    // Flat terrain is a grid with scale 1, filled with height 4.
                    binding.heightMap = grid1;
                    grid1.scale = 1;

                    for (int i = 0; i < grid1.buffer.values.length; ++i) {
                        grid1.buffer.values[i] = 4.0F;
                    }
                }

                ((HeightMap) binding.heightMap).smooth();
                ((HeightMap) binding.heightMap).smooth();
                ((HeightMap) binding.heightMap).smooth();
                ((HeightMap) binding.heightMap).smooth();
                ((HeightMap) binding.heightMap).smooth();
                // After five smoothing passes, a second grid is filled by the erosion function,
                // which reads the height map through three ranges.
                int gridWidth = binding.width;
                int gridHeight = binding.height;
                binding.grid = new HeightGrid(gridWidth, gridHeight);
                HeightMap heightMap = (HeightMap) binding.heightMap;

                ErosionFunction erosion = new ErosionFunction();
                erosion.ratio = ratio;
                erosion.heightMap = heightMap;
                erosion.upliftRange = new Range(0.016F, 0.3F, 0.0F, 10.0F);
                erosion.ridgeRange = new Range(0.04F, 0.3F, 0.0F, 4.0F);
                erosion.noiseRange = new Range(0.01F, 0.3F, 0.0F, 2.0F);
                ((HeightGrid)(binding.grid)).applyFunction(erosion);

                // River maps: a map listed under the world height is picked at random, along with
                // a random texture. Its contour is applied to the terrain, and its water spots are
                // added, type "i" to islandSpots and "p" to pathSpots. No river is added when no
                // map is listed for that height.
                if (attrs.get("features").equals("river")) {
                    int worldHeight = world.getHeight();
                    NameList list = (NameList) riverMap.map.get(worldHeight);
                    if(list != null){
                        String map = list.get(ComponentBase.randomInt( 0, list.items.size() - 1));
                        String texture = textureNames.get(ComponentBase.randomInt( 0, textureNames.items.size() - 1));
                        ((SceneController) landscape.sceneController).addFeature("river_tx", map, ComponentBase.randomString(), null, texture, world.getWidth());

                        // Contour files are read from features/<map>/contour.me.
                        TaggedHolder contour = new TaggedHolder(9, (byte)0);

                        contour.parseGradient("features/"+map+"/contour.me");
                        binding.applyFeature(contour);

                        Assets spots = ((DataMap)(layout.sandboxData)).getObject("waterspots").getArray(map);
                        for(int i = 0; i < ((JsonArray)(spots.items)).size(); i++){
                            DataMap spot = spots.getObject(i);

                            if(spot.getString("t").equals("i")){

                                float x = spot.getFloat("x");
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                islandSpots.add(new Spot(x, y, z, r, a));
                            }
                            else if(spot.getString("t").equals("p")){
                                float x = spot.getFloat("x");
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                pathSpots.add(new Spot(x, y, z, r, a));
                            }
                        }
                    }
                } else if (attrs.get("features").equals("sea")) {
                    int worldHeight = world.getHeight();
                    NameList list = (NameList) seaMap.map.get(worldHeight);
                    if(list != null){
                        String map = list.get(ComponentBase.randomInt( 0, list.items.size() - 1));
                        String texture = textureNames.get(ComponentBase.randomInt( 0, textureNames.items.size() - 1));
                        ((SceneController) landscape.sceneController).addFeature("sea_tx", map, ComponentBase.randomString(), null, texture, world.getWidth());

                        TaggedHolder holder = new TaggedHolder(9, (byte)0);

                        TaggedHolder tempContour = holder;
                        tempContour.parseGradient("features/"+map+"/contour.me");
                        // the sea contour is shifted by half the world width
                        for(int i = 0; i < ((ObjectList)(tempContour.primary)).items.size(); i++){
                            TransformHolder contourPoint = (TransformHolder)((ObjectList)(tempContour.primary)).items.get(i);
                            Vector4 point = contourPoint.transform;
                            point.setX(point.components[0] + (world.getWidth() / 2));
                        }
                        binding.applyFeature(holder);


                        Assets spots = ((DataMap)(layout.sandboxData)).getObject("waterspots").getArray(map);
                        for(int i = 0; i < ((JsonArray)(spots.items)).size(); i++){
                            DataMap spot = spots.getObject(i);

                            if(spot.getString("t").equals("i")){

                                // Sea spots are shifted by the same half world width as the sea
                                // contour.
                                float x = spot.getFloat("x") + (world.getWidth() / 2);
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                islandSpots.add(new Spot(x, y, z, r, a));
                            }
                            else if(spot.getString("t").equals("p")){
                                float x = spot.getFloat("x") + (world.getWidth() / 2);
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                pathSpots.add(new Spot(x, y, z, r, a));
                            }
                        }
                    }
                } else if (attrs.get("features").equals("lake")) {
                    // Lakes: only lakes no wider and no deeper than the world are candidates; when
                    // none fits, no lake is added.
                    ArrayList possibleLakes = new ArrayList();
                    int i;
                    for(i = 0; i < lakeNames.items.size(); i++){
                        if(((int[])(((Assets)(layout.lakeWidths)).items))[i] <= world.getWidth() && ((int[])(((Assets)(layout.lakeHeights)).items))[i] <= world.getHeight())
                            possibleLakes.add(lakeNames.get(i));
                    }
                    if(possibleLakes.size() > 0){
                        String map = (String)possibleLakes.get(ComponentBase.randomInt( 0, possibleLakes.size() - 1));
                        String texture = textureNames.get(ComponentBase.randomInt( 0, textureNames.items.size() - 1));
                        ((SceneController) landscape.sceneController).addFeature("innerlake_tx", map, ComponentBase.randomString(), null, texture, world.getWidth());

                        TaggedHolder contour = new TaggedHolder(9, (byte)0);

                        contour.parseGradient("features/"+map+"/contour.me");
                        binding.applyFeature(contour);
                        Assets spots = ((DataMap)(layout.sandboxData)).getObject("waterspots").getArray(map);
                        for(i = 0; i < ((JsonArray)(spots.items)).size(); i++){
                            DataMap spot = spots.getObject(i);

                            if(spot.getString("t").equals("i")){

                                float x = spot.getFloat("x");
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                islandSpots.add(new Spot(x, y, z, r, a));
                            }
                            else if(spot.getString("t").equals("p")){
                                float x = spot.getFloat("x");
                                float y = spot.getFloat("y");
                                float z = spot.getFloat("z");
                                float r = spot.getFloat("r");
                                float a = spot.getFloat("a");
                                pathSpots.add(new Spot(x, y, z, r, a));
                            }
                        }
                    }
                }

                Camera biomeCam = world.biomes;
                // Vegetation uses a grid whose spacing is twice the biome size, starting size + 3
                // inside the minimum edge: width 352 gives x = −167, −155, … while x < 170. A cell
                // is filled where the noise is positive and canPlace allows it. trees,
                // jungletrees, pines and rocks use kinds 0, 4, 2 and 3.
                biomeCam.theme = region.getMeta().autoMetadata;
                if (region.getMeta().defaultTintIds.equals("trees")) {
                    BillingManager noise = new BillingManager(7);
                    int biomeSize = 6;
                    float spacing = biomeSize * 2;
                    float worldMinX = -townPlanner.width / 2;
                    float worldMaxX = townPlanner.width / 2;
                    float worldMinZ = -townPlanner.height / 2;
                    float worldMaxZ = townPlanner.height / 2;

                    for(float x = worldMinX + biomeSize + 3.0F; x < worldMaxX - biomeSize; x += spacing) {
                        for(float z = worldMinZ + biomeSize + 3.0F; z < worldMaxZ - biomeSize; z += spacing) {
                            float sample = noise.sample(x / 100.0F, z / 100.0F, ratio);
                            if (sample > 0.0F && biomeCam.canPlace(world, x, z, biomeSize)) {
                                biomeCam.place(x, z, biomeSize, 0);
                            }
                        }
                    }

                    biomeCam.finish(world);
                } else if (region.getMeta().defaultTintIds.equals("jungletrees")) {
                    BillingManager noise = new BillingManager(7);
                    int biomeSize = 6;
                    float spacing = biomeSize * 2;
                    float worldMinX = -townPlanner.width / 2;
                    float worldMaxX = townPlanner.width / 2;
                    float worldMinZ = -townPlanner.height / 2;
                    float worldMaxZ = townPlanner.height / 2;

                    for(float x = worldMinX + biomeSize + 3.0F; x < worldMaxX - biomeSize; x += spacing) {
                        for(float z = worldMinZ + biomeSize + 3.0F; z < worldMaxZ - biomeSize; z += spacing) {
                            float sample = noise.sample(x / 100.0F, z / 100.0F, ratio);
                            if (sample > 0.0F && biomeCam.canPlace(world, x, z, biomeSize)) {
                                biomeCam.place(x, z, biomeSize, 4);
                            }
                        }
                    }

                    biomeCam.finish(world);
                } else if (region.getMeta().defaultTintIds.equals("pines")) {
                    BillingManager noise = new BillingManager(7);
                    int biomeSize = 6;
                    float spacing = biomeSize * 2;
                    float worldMinX = -townPlanner.width / 2;
                    float worldMaxX = townPlanner.width / 2;
                    float worldMinZ = -townPlanner.height / 2;
                    float worldMaxZ = townPlanner.height / 2;

                    for(float x = worldMinX + biomeSize + 3.0F; x < worldMaxX - biomeSize; x += spacing) {
                        for(float z = worldMinZ + biomeSize + 3.0F; z < worldMaxZ - biomeSize; z += spacing) {
                            float sample = noise.sample(x / 100.0F, z / 100.0F, ratio);
                            if (sample > 0.0F && biomeCam.canPlace(world, x, z, biomeSize)) {
                                biomeCam.place(x, z, biomeSize, 2);
                            }
                        }
                    }

                    biomeCam.finish(world);
                } else if (region.getMeta().defaultTintIds.equals("rocks")) {
                    BillingManager noise = new BillingManager(7);
                    // Rocks use biome size 20, so their cells are 40 apart.
                    int biomeSize = 20;
                    float spacing = biomeSize * 2;
                    float worldMinX = -townPlanner.width / 2;
                    float worldMaxX = townPlanner.width / 2;
                    float worldMinZ = -townPlanner.height / 2;
                    float worldMaxZ = townPlanner.height / 2;

                    for(float x = worldMinX + biomeSize + 3.0F; x < worldMaxX - biomeSize; x += spacing) {
                        label410:
                        for(float z = worldMinZ + biomeSize + 3.0F; z < worldMaxZ - biomeSize; z += spacing) {
                            float sample = noise.sample(x / 100.0F, z / 100.0F, ratio);
                            if (sample > 0.0F && biomeCam.canPlace(world, x, z, biomeSize)) {
                                // rocks are only placed where the whole surrounding circle is steep enough
                                for(float r = 0.5F; r < biomeSize; r += 1.0F) {
                                    // Twelve directions 30 degrees apart are sampled on rings from
                                    // 0.5 to 19.5. One sample whose dot product with the normal is
                                    // below 0.9 in magnitude skips the whole cell.
                                    for(float theta = 0.0F; theta < 6.2831855F; theta += 0.5235988F) {
                                        float xpos = (float)Math.cos(theta) * r + x;
                                        float zpos = (float)Math.sin(theta) * r + z;
                                        if (Math.abs(Vector4.dot(((HeightGrid)(binding.grid)).heightAt(xpos, zpos), biomeCam.normal)) < 0.9F) {
                                            continue label410;
                                        }
                                    }
                                }
                                biomeCam.place(x, z, biomeSize, 3);
                            }
                        }
                    }

                    biomeCam.finish(world);
                }

                trains.queue.clear();

                //RESEARCH BLOCKS
                ResearchLoader research = saveState.research;
                // Each research entry gets a height sampled from its owner's terrain at its index.
                for(int i = 0; i < research.blocks.items.size(); i++){
                    ModelData block = (ModelData) research.blocks.items.get(i);
                    for(int i2 = 0; i2 < block.getEntryCount(); i2++){
                        ModelPart part = block.getEntry(i2);
                        part.height = part.owner.environment.terrain.sample(part.index);
                    }
                }
                // Two research blocks start unlocked on a generated map.
                research.findBlock("14xx").unlocked = true;
                research.findBlock("coalstation1").unlocked = true;

                // generate runs after terrain, water, vegetation and research heights are in
                // place.
                townPlanner.generate(world);

                // The sandbox style uses the tycoon stage as its scenario; other styles get
                // randomly drawn goals.
                if(attrs.get("gamestyle").equals("sandbox")){
                    TycoonLevelStage tycoon = new TycoonLevelStage(this);
                    saveState.scenario = tycoon;
                    tycoon.game.applyScenario();
                    tycoon.setState(0);
                }
                else{
                    GoalTracker goalTracker = new GoalTracker(this, world);
                    Condition goals = (Condition)(goalTracker.goalList);
                    goals.reset();
                    if(attrs.get("gamestyle").equals("casual")){
                        // Casual: 1 to 2 goals drawn from four kinds. The loop stops once the
                        // count matches or after 10 draws, so draws that do not add a goal can
                        // leave fewer goals. A money reward is added when no goal exists.
                        int goalCount = ComponentBase.randomInt(1, 2);
                        int max = 10;

                        while(max > 0 && goals.size() != goalCount) {
                            int thisGoal = ComponentBase.randomInt(1, 4);
                            if(thisGoal == 1){
                                goalTracker.addPassengerGoal();
                            } else if(thisGoal == 2){
                                goalTracker.addExportGoal();
                            } else if(thisGoal == 3){
                                goalTracker.addConnectedBuilding();
                            } else {
                                goalTracker.addOwnedBuilding();
                            }
                            max--;
                        }

                        if(goals.size() == 0){
                            goalTracker.addMoneyReward();
                        }
                        if(ComponentBase.randomInt(1, 2) == 1){
                            goalTracker.addLocomotiveReward();
                        }
                    }
                    else if(attrs.get("gamestyle").equals("hardcore")){
                        // Hardcore: 3 to 5 goals from five kinds, with mail added. Separate random
                        // draws decide a happiness check, a money reward when there are no goals,
                        // a locomotive reward, a loan goal (range 1 to 3) and a building goal.
                        int goalCount = ComponentBase.randomInt(3, 5);
                        int max = 10;

                        while(max > 0 && goals.size() != goalCount) {
                            int thisGoal = ComponentBase.randomInt(1, 5);
                            if(thisGoal == 1){
                                goalTracker.addPassengerGoal();
                            } else if(thisGoal == 2){
                                goalTracker.addMailGoal();
                            } else	if(thisGoal == 3){
                                goalTracker.addExportGoal();
                            } else if(thisGoal == 4){
                                goalTracker.addConnectedBuilding();
                            } else {
                                goalTracker.addOwnedBuilding();
                            }
                            max--;
                        }

                        if(ComponentBase.randomInt(1, 6) == 1){
                            goalTracker.checkHappiness();
                        }
                        if(goals.size() == 0){
                            goalTracker.addMoneyReward();
                        }
                        if(ComponentBase.randomInt(1, 2) == 1){
                            goalTracker.addLocomotiveReward();
                        }
                        if(ComponentBase.randomInt(1, 3) == 1){
                            goalTracker.addLoanGoal();
                        }
                        if(ComponentBase.randomInt(1, 4) == 1){
                            Condition goalList = (Condition)(goalTracker.goalList);
                            GameWorld2 value = ((GameWorld)(goalTracker.model)).buildings;
                            goalList.add(new BuildingGoal(value));
                        }
                    }
                    else{
                        // Any other style draws like hardcore, except that the loan goal uses a
                        // range of 1 to 6.
                        int goalCount = ComponentBase.randomInt(3, 5);
                        int max = 10;

                        while(max > 0 && goals.size() != goalCount) {
                            int thisGoal = ComponentBase.randomInt(1, 5);
                            if(thisGoal == 1){
                                goalTracker.addPassengerGoal();
                            } else if(thisGoal == 2){
                                goalTracker.addMailGoal();
                            } else	if(thisGoal == 3){
                                goalTracker.addExportGoal();
                            } else if(thisGoal == 4){
                                goalTracker.addConnectedBuilding();
                            } else {
                                goalTracker.addOwnedBuilding();
                            }
                            max--;
                        }

                        if(ComponentBase.randomInt(1, 6) == 1){
                            goalTracker.checkHappiness();
                        }
                        if(goals.size() == 0){
                            goalTracker.addMoneyReward();
                        }
                        if(ComponentBase.randomInt(1, 2) == 1){
                            goalTracker.addLocomotiveReward();
                        }
                        if(ComponentBase.randomInt(1, 6) == 1){
                            goalTracker.addLoanGoal();
                        }
                        if(ComponentBase.randomInt(1, 4) == 1){
                            Condition goalList = (Condition)(goalTracker.goalList);
                            GameWorld2 value = ((GameWorld)(goalTracker.model)).buildings;
                            goalList.add(new BuildingGoal(value));
                        }
                    }

                    // The goal tracker becomes the scenario, is applied through its game, and is
                    // set to state 0.
                    saveState.scenario = goalTracker;
                    ((BuildController)(goalTracker.game)).applyScenario();
                    goalTracker.setState(0);
                }

                //SETUP
                trains.flush();
                // The economy is cleared and the power grid recalculated before the generated
                // world is saved.
                world.economy.clear();
                world.powerGrid.recalculate();
                DataMap saveData = new DataMap();
                orbit.save(saveData);
                world.save(saveData);
                // The generated world is saved twice: as "<ref>_<name>.orig.sav", which the debug
                // scenario path reads back, and as the normal save through saveGame(false).
                String fileName = refName + "_" + name + ".orig.sav";
                String content = saveData.writer.toText();
                GameServices.writeCompressedFile(fileName, content);
                this.saveGame(false);
                this.setDayTime(0.0F);
                String label = region.getDisplayName();
                // A screenshot is requested, with the region's display name as its path.
                sceneRenderer.screenshotPending = true;
                sceneRenderer.screenshotPath = label;
            } else {
                // Scenario path: with debugMode the generated ".orig.sav" text is read; otherwise
                // the packaged JSON under scenarios/<ref>/<name>.json.
                String text;
                if (debug) {
                    text = GameServices.readCompressedFile(refName + "_" + name + ".orig.sav");
                    if (!world.allPurchasesValid()) {
                        EntityFactory props = uiRenderer.drawQueue;
                        props.setBoolean("showPurchaseWarning", true);
                    }
                } else {
                    BinaryReader file = Assets.open("scenarios/" + refName + "/" + name + ".json");
                    // The whole file is copied into a byte array and decoded with the platform
                    // default charset.
                    byte[] bytes = new byte[file.length];
                    ((ByteBuffer) file.buffer).get(bytes);
                    text = new String(bytes);
                    file.buffer = null;
                }

                DataMap scenarioData = new DataMap();
                scenarioData.parse(text);
                orbit.load(scenarioData);
                world.load(scenarioData, true);
                this.setDayTime(scenarioData.getFloat("dayTimeSelector"));
            }

        }

        EntityFactory props = uiRenderer.drawQueue;
        EntityFactory props1 = uiRenderer.drawQueue;
        TintManager landscape = world.landscape;
        SaveState saveState = world.gameState;
        // The bedrock icon is shown when the height map has no bedrock, and the overlay flags are
        // restored from the save state.
        props.setBoolean("showBedRockIcon", !((HeightMap) ((TerrainData) landscape.transportName).heightMap).hasBedrock());
        props1.setBoolean("showBuildingInfoOverlay", saveState.showBuildingInfo);
        props1.setBoolean("showBuildingLinksOverlay", saveState.showLinks);
        props1.setBoolean("showBedRock", saveState.showBedrock);
        return 10;
    }

    // ── Part 6 (BuildController.6.java, declared there with: implements Drawable4, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
    // public final PathList actionQueue = new PathList();
    // public final SoundBank animator = new SoundBank(true);
    // public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    // public final AssetContext appState;
    // public VehicleSpec game;
    // public final GameWorld gameState;
    // public final OrbitCamera camera;
    // public final SceneController buildHelper;
    // public final UiRenderer ui;
    // public final RopeController bridgeTool;
    // public final RoutePlanner2 buildingLayer;
    // public final LegController bridgeBuilder;
    // public final ZoomTool dragTool;
    // public final BuildTool bridgeSelection;
    // public final RouteBuilder bulldozerTool;
    // public final TrainRouteUpdater bulldozerTool2;
    // public final RoutePlanner autoTrackTool;
    // public final ElectrifyTool electrifyTool;
    // public boolean paused;
    // public final SceneRenderer2 drawer;
    // public Attributes settings;
    // public boolean active;
    // public boolean dialogOpen2;
    // public boolean routeEditing;

    public final void undoLastAction() {
        // Reverts the newest edit in the railway history. Added tracks are removed, removed wagons
        // restored, and modified auto-built colliders reverted with a refund. The grid is rebuilt
        // when something was restored or modified, the entry's lists are emptied, and showUndo
        // shows whether history remains.
        GameWorld base = this.gameState;
        Treasury treasury = base.economy.treasury;
        ColliderSet railways = base.railways;
        BuildingIndex powerGrid = base.powerGrid;
        actionQueue.getClass();
        ChildList history = railways.pendingZone.items;
        ArrayList list = history.items;
        TripleBuffer undo;
        // An empty history yields no entry, and only the showUndo flag is updated.
        if (list.size() == 0) {
            undo = null;
        } else {
            undo = (TripleBuffer) list.get(list.size() - 1);
            history.remove(undo);
        }
        if (undo != null) {
            ChildList added = undo.added;
            ChildList modified = undo.modified;
            ChildList removed = undo.removed;
            // Order: tracks added by the edit are removed first, then removed wagons are restored,
            // then modified colliders are reverted.
            for (int i = 0; i < added.items.size(); i++) {
                EntityFactory.removeTrack(treasury, null, railways, null, powerGrid, (TrackPiece) added.items.get(i), true);
            }
            for (int i = 0; i < removed.items.size(); i++) {
                powerGrid.restore(treasury, (Wagon) removed.items.get(i), true);
            }
            for (int i = 0; i < modified.items.size(); i++) {
                Collider coreTrack = (Collider) modified.items.get(i);
                GameWorld gameTree = railways.context;
                if (coreTrack != null) {
                    boolean autoBuild = coreTrack.autoBuild;
                    if (autoBuild) {
                        // Example: a collider with priority 300 and no parent group. spacing first
                        // drops by 150, priority becomes 200, spacing rises by 100 and ends 50
                        // lower, and the refund is 300 − 200 = 100. With a parent group the
                        // priority stays the same and the refund is 0.
                        int priority = coreTrack.priority;
                        int coreTrackCost = -priority;
                        int spacing = railways.spacing -= priority / 2;
                        if (autoBuild) {
                            coreTrack.autoBuild = false;
                            if (coreTrack.parentGroup == null) {
                                priority -= 100;
                                coreTrack.priority = priority;
                            }
                            coreTrack.depth = 0;
                            coreTrack.bindPoses = null;
                        }
                        railways.spacing = priority / 2 + spacing;
                        Treasury gameTreasury = gameTree.economy.treasury;
                        int refund = -(coreTrackCost + priority);
                        gameTreasury.adjustStat(7, refund);
                        gameTree.economy.treasury.addMoney(refund, coreTrack.top, 0);
                    }
                }
            }
            // The grid rebuild is skipped when the entry only added tracks.
            if (removed.items.size() > 0 || modified.items.size() > 0) {
                powerGrid.rebuild();
            }
            // The entry's lists are emptied after its changes are reverted.
            added.clear();
            removed.clear();
            modified.clear();
        }
        ui.drawQueue.setBoolean("showUndo", railways.pendingZone.hasEntries());
    }

    @Override
    public final void setRotation(float renderScale) {
        // Converts radians to degrees: π/2 gives 90.
        camera.heading = renderScale * 180.0f / 3.1415927f;
    }

    /**
     * Upgrades the selected station's building to its next tier when the research allows it.
     * Tiers: coalstation 1→2→3→4, coalingtower 1→2, fueldepot 1→2→3, warehouse 2→3, substation
     * 1→2→3→4, balancer 2→3→4; other types have no upgrade. The new tier's extra tracks are built,
     * its model, collision, storage, burner rates and sign refreshed, its cost charged, and the
     * main menu opened.
     */
    public final void upgradeSelectedStation() {
        Station station = (Station) ui.drawQueue.get("selectedStation");
        if (station.getCar() != null) {
            TrainCar car = station.getCar();
            GameWorld world = this.gameState;
            SaveState runStats = world.gameState;
            Vector4 startPoint = world.tmpPosA;
            Vector4 endPoint = world.tmpPosB;
            Vector4 direction = world.tmpDir;
            // When canSupply rejects the research state, nothing changes and the main menu does
            // not open.
            if (car.canSupply(runStats.research)) {
                Vector4 tmpUp = world.tmpUp;
                Matrix4 modelMat = world.tmpRotation;
                Matrix4 viewMatrix = world.tmpTranslation;
                ColliderSet railways = world.railways;
                Footholds buildings = world.buildings;
                Vector4 tmpTarget = world.tmpTarget;
                Vector4 upAxis = world.tmpAxis;
                Matrix4 mvpMat = world.tmpTransform;
                MapMeta landscape = world.landscape;
                Vector4 tmpCameraLook = world.tmpSide;
                String upgradeId = null;

                TrainCar activeCar = station.getCar();
                if (activeCar != null) {
                    String iconPath;
                    float rotation = activeCar.rotation;
                    Vector4 position = activeCar.position;
                    // Next tier of the building, if it has one
                    if (activeCar.type.iconPath.equals("coalstation1")) {
                        iconPath = "coalstation2";
                    } else if (activeCar.type.iconPath.equals("coalstation2")) {
                        iconPath = "coalstation3";
                    } else if (activeCar.type.iconPath.equals("coalstation3")) {
                        iconPath = "coalstation4";
                    } else if (activeCar.type.iconPath.equals("coalingtower1")) {
                        iconPath = "coalingtower2";
                    } else if (activeCar.type.iconPath.equals("fueldepot1")) {
                        iconPath = "fueldepot2";
                    } else if (activeCar.type.iconPath.equals("fueldepot2")) {
                        iconPath = "fueldepot3";
                    } else if (activeCar.type.iconPath.equals("warehouse2")) {
                        iconPath = "warehouse3";
                    } else if (activeCar.type.iconPath.equals("substation1")) {
                        iconPath = "substation2";
                    } else if (activeCar.type.iconPath.equals("substation2")) {
                        iconPath = "substation3";
                    } else if (activeCar.type.iconPath.equals("substation3")) {
                        iconPath = "substation4";
                    } else if (activeCar.type.iconPath.equals("balancer2")) {
                        iconPath = "balancer3";
                    } else {
                        if (activeCar.type.iconPath.equals("balancer3")) {
                            iconPath = "balancer4";
                        } else {
                            iconPath = null;
                        }
                    }
                    upgradeId = iconPath;
                    // A building without a next tier skips the rebuild but still returns to the
                    // main menu.
                    if (upgradeId != null) {
                        UnitDefinition vDef = buildings.getTemplate(upgradeId);
                        tmpUp.setFrom(position);
                        tmpTarget.set(1.0f, 0.0f, 0.0f, 0.0f);
                        viewMatrix.setTranslation(tmpUp);
                        modelMat.setRotation(rotation, 0.0f, 1.0f, 0.0f);
                        mvpMat.multiply(viewMatrix, modelMat);
                        boolean alternate = vDef.alternateLayout;
                        UnitDefinition oldDef = activeCar.type;
                        if (alternate) {
                            // Only upgrade indices from the old definition's count up to the new
                            // one's are built, so tracks from earlier tiers are left as they are.
                            for (int i = oldDef.getUpgradeCount(); i < vDef.getUpgradeCount(); i = i + 1) {
                                Vector4 localPos = vDef.getUpgrade(i);
                                Vector4 upgradeRot = vDef.getAbility(i);
                                upAxis.set(0.0f, 1.0f, 0.0f, 0.0f);
                                // Each pair becomes a start and an end footing 0.35 above the
                                // terrain, with a direction tilted to the ground normal, and a
                                // track of the new tier's type joins them.
                                mvpMat.transform(startPoint, localPos);
                                float[] localPosCoords = startPoint.values;
                                mvpMat.transform(direction, tmpTarget);
                                Binding binding = (Binding) landscape.binding;
                                startPoint.setY(((Heightmap) binding.heightmap).getHeight(localPosCoords[0], localPosCoords[2]) + 0.35f);
                                Vector4 data = ((Heightmap) binding.heightmap).getNormal(localPosCoords[0], localPosCoords[2]);
                                tmpCameraLook.setCross(upAxis, direction);
                                tmpCameraLook.normalize();
                                direction.setCross(tmpCameraLook, data);
                                direction.normalize();
                                railways.getClass();
                                Footing localAnchor = railways.createFooting(EntityFactory.defaultProfile(), startPoint, direction, true);
                                mvpMat.transform(endPoint, upgradeRot);
                                float[] upgradeRotCoords = endPoint.values;
                                endPoint.setY(((Heightmap) binding.heightmap).getHeight(upgradeRotCoords[0], upgradeRotCoords[2]) + 0.35f);
                                Vector4 data2 = ((Heightmap) binding.heightmap).getNormal(upgradeRotCoords[0], upgradeRotCoords[2]);
                                tmpCameraLook.setCross(upAxis, direction);
                                tmpCameraLook.normalize();
                                direction.setCross(tmpCameraLook, data2);
                                direction.normalize();
                                Footing horizontalTarget = railways.createFooting(EntityFactory.defaultProfile(), endPoint, direction, true);
                                world.railways.buildTrack((Binding) landscape.binding, world.railConfig, localAnchor, horizontalTarget, activeCar, vDef.trackType);
                            }
                        } else {
                            for (int i2 = oldDef.getUpgradeCount(); i2 < vDef.getUpgradeCount(); i2 = i2 + 1) {
                                Vector4 localPos = vDef.getUpgrade(i2);
                                Vector4 upgradeRot = vDef.getAbility(i2);
                                upAxis.set(0.0f, 1.0f, 0.0f, 0.0f);
                                mvpMat.transform(startPoint, localPos);
                                float[] localPosCoords = startPoint.values;
                                mvpMat.transform(direction, tmpTarget);
                                Binding binding = (Binding) landscape.binding;
                                startPoint.setY(((Heightmap) binding.heightmap).getHeight(localPosCoords[0], localPosCoords[2]) + 0.35f);
                                Vector4 startNormal = ((Heightmap) binding.heightmap).getNormal(localPosCoords[0], localPosCoords[2]);
                                tmpCameraLook.setCross(upAxis, direction);
                                tmpCameraLook.normalize();
                                direction.setCross(tmpCameraLook, startNormal);
                                direction.normalize();
                                railways.getClass();
                                Footing startFooting = railways.createFooting(EntityFactory.defaultProfile(), startPoint, direction, true);
                                mvpMat.transform(endPoint, upgradeRot);
                                float[] upgradeRot0 = endPoint.values;
                                endPoint.setY(((Heightmap) binding.heightmap).getHeight(upgradeRot0[0], upgradeRot0[2]) + 0.35f);
                                Vector4 endNormal = ((Heightmap) binding.heightmap).getNormal(upgradeRot0[0], upgradeRot0[2]);
                                tmpCameraLook.setCross(upAxis, direction);
                                tmpCameraLook.normalize();
                                direction.setCross(tmpCameraLook, endNormal);
                                direction.normalize();
                                Footing endFooting = railways.createFooting(EntityFactory.defaultProfile(), endPoint, direction, true);
                                world.railways.buildTrack((Binding) landscape.binding, world.railConfig, startFooting, endFooting, activeCar, vDef.trackType);
                            }
                        }
                        Economy economy = buildings.economy;
                        float oldCost = activeCar.type.getCost();
                        activeCar.type = vDef;
                        // The placement and model are rebuilt from the new definition; the model
                        // and collision files are buildings/<iconPath>.bv and
                        // buildings/<iconPath>.oob.
                        activeCar.placement = new Placement(vDef.size, activeCar.posX, activeCar.posY, activeCar.posZ, activeCar.rotation);
                        activeCar.model = new Animation();
                        Animation itemDraw = activeCar.model;
                        StringBuilder modelPath = new StringBuilder();
                        modelPath.append("buildings/");
                        modelPath.append(activeCar.type.iconPath);
                        modelPath.append(".bv");
                        itemDraw.load(modelPath.toString());
                        activeCar.model.apply(activeCar.placement.matrix);
                        activeCar.collision = new CollisionBox();
                        CollisionBox collision = activeCar.collision;
                        StringBuilder boxPath = new StringBuilder();
                        boxPath.append("buildings/");
                        boxPath.append(activeCar.type.iconPath);
                        boxPath.append(".oob");
                        collision.load(boxPath.toString());
                        Matrix4 entT = new Matrix4();
                        entT.setTranslation(position);
                        Matrix4 entR = new Matrix4();
                        entR.setRotation(rotation, 0.0f, 1.0f, 0.0f);
                        Matrix4 entityMat = new Matrix4();
                        entityMat.multiply(entT, entR);
                        CollisionBox body = activeCar.collision;
                        // The collision box is widened by 0.5 in x and z and given a height of
                        // 1000000 starting at 0.
                        body.setBounds(body.minX, 0.0f, body.minZ, body.getExtent(0) + 0.5f, 1000000.0f, activeCar.collision.getExtent(2) + 0.5f);
                        activeCar.collision.setTransform(entityMat, true);
                        // A storage size above 0 gives the building a new depot of that size. The
                        // burner and the sign, when present, take the new tier's rates and level.
                        int storage = vDef.storage;
                        if (storage > 0) {
                            activeCar.depot = new Depot(buildings.world.economy.stockpile, storage);
                        }
                        DieselBurner burner = activeCar.burner;
                        if (burner != null) {
                            float inputRate = vDef.inputRate;
                            float outputRate = vDef.outputRate;
                            burner.inputRate = inputRate;
                            burner.outputRate = outputRate;
                        }
                        Sign sign = activeCar.sign;
                        if (sign != null) {
                            sign.configure(vDef.signLevel);
                        }
                        buildings.updater.start();
                        economy.treasury.adjustStat(7, -activeCar.type.getCost());
                        economy.treasury.addMoney(-activeCar.type.getCost(), position, 0);
                        // Half the old cost comes off totalCost and half the new cost goes on:
                        // 10000 with costs 4000 and 6000 gives 8000 and then 11000.
                        int reduced = buildings.totalCost = (int) (buildings.totalCost - oldCost / 2.0f);
                        buildings.totalCost = activeCar.type.getCost() / 2 + reduced;
                    }
                }
                showMainMenu();
            }
        }
    }

    /**
     * Sends a drag to the first tool that is dragging, in the order rope, rail planner, leg
     * builder, building placement, area bulldozer, powerline planner, electrify; otherwise the
     * camera pans. A move of more than 30 in x or y sets paused, so the release is not treated as
     * a tap.
     */
    @Override
    public final void onDrag(float x0, float y0, float x1, float y1) {
        if (Math.abs(x0 - x1) > 30.0f || Math.abs(y0 - y1) > 30.0f) {
            paused = true;
        }

        RopeController rc = bridgeTool;
        // The rope tool takes the drag while active and dragging, even during a pinch.
        if (rc.active && rc.dragging) {
            rc.drag(x1, y1);
            return;
        }

        OrbitCamera orbit = camera;
        if (!orbit.isPinching()) {
            // While the rail planner drags, the pointer is picked against its start marker and
            // then its end marker, and the highlighted range along its route is worked out.
            RoutePlanner2 rm = buildingLayer;
            if (rm.active && rm.dragging) {
                Vector4 originPoint = rm.originPoint;
                Route routeTrack = rm.route;
                Vector4 endPoint = rm.endPoint;

                if (!rm.dragging) return;

                if (!rm.pick(rm.startPick, x1, y1)) {
                    rm.pick(rm.endPick, x1, y1);
                }

                rm.searching = true;
                float totalLen;
                int i;

                if (routeTrack.size() != 0) {
                    totalLen = 0.0f;

                    // The first route piece with nonzero flags gives the range: lengths 10, 15 and
                    // 8, with the second flagged, give 10 to 25.
                    for (i = 0; i < routeTrack.size(); i++) {
                        Collider sub = routeTrack.get(i).track;
                        int flags = sub.flags;
                        BezierCurve seg = sub.curve;

                        if (flags != 0) {
                            rm.rangeStart = totalLen;
                            rm.rangeEnd = totalLen + seg.length;
                            rm.fromPoint = originPoint;
                            rm.toPoint = endPoint;
                            rm.searching = false;
                            break;
                        }

                        totalLen += seg.length;
                    }
                } else {
                    // An empty route clears the range to −1, with both ends at endPoint.
                    rm.searching = false;
                    rm.rangeStart = -1.0f;
                    rm.rangeEnd = -1.0f;
                    rm.toPoint = endPoint;
                    rm.fromPoint = endPoint;
                }

                if (rm.searching) {
                    // Otherwise the path distance decides. A negative distance clears the range
                    // and uses the fallback point; above 1000000 the range is set to 0 to −1; any
                    // other distance spans ±3, so 42 gives 39 to 45.
                    totalLen = rm.pathfinder.distanceBetween(rm.source, rm.target, null, null);

                    if (totalLen < 0.0f) {
                        rm.rangeStart = -1.0f;
                        rm.rangeEnd = -1.0f;
                        rm.toPoint = rm.fromPoint = rm.fallbackPoint;
                        rm.searching = true;
                        return;
                    }

                    if (totalLen > 1000000.0f) {
                        rm.rangeStart = 0.0f;
                        rm.rangeEnd = -1.0f;
                        rm.fromPoint = endPoint;
                        rm.toPoint = endPoint;
                        rm.searching = false;
                        return;
                    }

                    rm.rangeStart = totalLen - 3.0f;
                    rm.rangeEnd = totalLen + 3.0f;
                    rm.fromPoint = originPoint;
                    rm.toPoint = endPoint;
                    rm.searching = false;
                }

                return;
            }
        }

        // The leg builder also takes the drag during a pinch.
        LegController bb = bridgeBuilder;
        if (bb.active && bb.dragging) {
            bb.drag(x1, y1);
            return;
        }

        if (!orbit.isPinching()) {
            BuildTool bt = bridgeSelection;
            if (bt.active && bt.dragging) {
                Matrix4 matrix = bt.transform;
                GameWorld readerState = bt.world;
                Vector4 u = bt.rotated;
                Matrix4 m1 = bt.rotation;
                Vector4 v = bt.axis;
                Vector4 tr = bt.facing;
                Vector4 pos = bt.position;
                Vector4 dir = bt.direction;
                Vector4 hit = bt.hitPoint;
                if (bt.dragging) {
                    // Rotating: the pointer ray hits the terrain or, when the raycast misses, the
                    // horizontal plane at the building's height. With hit.y 50, position y 4 and
                    // ray y −0.5, the ray is scaled by 92.
                    if (bt.rotating) {
                        bt.picker.computeRay(hit, dir, x1, y1);
                        float t = ((Heightmap) ((Binding) readerState.landscape.binding).heightmap).raycast(hit, dir);
                        if (t >= 0.0F) {
                            dir.scale(t);
                            hit.add(dir);
                        } else {
                            dir.scale(-(hit.values[1] - pos.values[1]) / dir.values[1]);
                            hit.add(dir);
                        }

                        bt.anchor.setFrom(hit);
                        tr.setDifference(hit, pos);
                        tr.normalize();
                        v.set(-1.0F, 0.0F, 0.0F, 0.0F);
                        m1.setRotation(bt.baseAngle, 0.0F, 1.0F, 0.0F);
                        m1.transform(u, v);
                        u.normalize();
                        v.set(0.0F, 1.0F, 0.0F, 0.0F);
                        // The turn is the negated signed angle about Y between the facing and the
                        // rotated base direction, in degrees, added to baseAngle.
                        float turn = bt.angle = -Vector4.signedAngle(tr, u, v) * 180.0F / 3.1415927F;
                        m1.setRotation(bt.baseAngle + turn, 0.0F, 1.0F, 0.0F);
                        dir.set(-1.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        bt.move(x1, y1);
                    }

                    // The building matrix is rebuilt from its translation and the current rotation
                    // on each drag move.
                    matrix.multiply(bt.translation, m1);
                    Footholds foots = readerState.buildings;
                    MapMeta mapState = readerState.landscape;
                    String qc = bt.buildingId;
                    BuildingDef def = (BuildingDef) foots.definitions.entries.get(qc);
                    boolean valid;
                    // Placement is valid only if affordable, inside the map, free of other objects, off water and on flat ground
                    check: {
                        // A null definition cannot be placed.
                        if (def != null && readerState.economy.treasury.money >= def.getCost()) {
                            float[] posPos = pos.values;
                            // The footprint must stay 8 units inside the half-width minus 1: a
                            // width of 512 allows x from −247 to 247.
                            if (!(posPos[0] + 8.0F > readerState.getWidth() / 2 - 1) && !(posPos[0] - 8.0F < -readerState.getWidth() / 2 + 1)
                                    && !(posPos[2] + 8.0F > readerState.getDepth() / 2 - 1) && !(posPos[2] - 8.0F < -readerState.getDepth() / 2 + 1)) {
                                // The footprint centre is the definition's offset moved by the
                                // building matrix, and that point is used for the occupancy, grid,
                                // water and slope tests.
                                tr.set(def.getOffsetX(), 0.0F, def.getOffsetZ(), 1.0F);
                                matrix.transform(u, tr);
                                float[] uP = u.values;
                                if (!foots.isOccupied(uP[0], uP[2], def.getRadius())) {
                                    BuildingIndex zones = readerState.powerGrid;
                                    float px = uP[0];
                                    float pz = uP[2];
                                    float radius = def.getRadius();
                                    int node = 0;
                                    // Tests run in order: power grid nodes, grid records with
                                    // overlap ≥ 0, rail colliders crossing the footprint, water on
                                    // a ring of radius 8, and a slope test with normal·up below
                                    // 0.996 on rings 0.5 to 7.5. A failing test leaves the loop
                                    // and falls through to valid = false; passing every test
                                    // reaches valid = true and jumps past it.
                                    blocked: while (true) {
                                        if (node >= zones.getNodeCount()) {
                                            for (int i = 0; i < zones.getRecordCount(); i++) {
                                                if (zones.getRecord(i).overlap(px, pz, radius) >= 0.0F) {
                                                    break blocked;
                                                }
                                            }
                                            ColliderSet railways = readerState.railways;
                                            Vector4 center = bt.rotated;
                                            float colliderRadius = def.getRadius();
                                            ChildList colliders = railways.colliders;
                                            for (int i = 0; i < colliders.items.size(); i++) {
                                                if (((Collider) colliders.items.get(i)).curve.intersects(center, colliderRadius, 0.7F, null, null)) {
                                                    break blocked;
                                                }
                                            }
                                            float x1a = uP[0];
                                            float z0a = uP[2];
                                            for (float theta = 0.0F; theta < 6.2831855F; theta += 0.5235988F) {
                                                double rad = theta;
                                                if (mapState.isWater((float) Math.cos(rad) * 8.0F + x1a,
                                                        (float) Math.sin(rad) * 8.0F + z0a)) {
                                                    break blocked;
                                                }
                                            }
                                            float uPos0 = uP[0];
                                            float uPos1 = uP[2];
                                            for (float ring = 0.5F; ring < 8.0F; ring += 1.0F) {
                                                for (float theta = 0.0F; theta < 6.2831855F; theta += 0.5235988F) {
                                                    double rad = theta;
                                                    float x = (float) Math.cos(rad) * ring + uPos0;
                                                    float z = (float) Math.sin(rad) * ring + uPos1;
                                                    if (Vector4.dot(((Heightmap) ((Binding) mapState.binding).heightmap).getNormal(x, z), bt.upVector) < 0.996F) {
                                                        break blocked;
                                                    }
                                                }
                                            }
                                            valid = true;
                                            break check;
                                        }
                                        float[] p = zones.getNode(node).position.values;
                                        // circlesOverlap tests the footprint radius against each
                                        // grid node with radius 2.
                                        if (EntityFactory.circlesOverlap(px, pz, radius, p[0], p[2], 2.0F)) {
                                            break;
                                        }
                                        node++;
                                    }
                                }
                            }
                        }
                        valid = false;
                    }

                    bt.valid = valid;
                    bt.attributes.setBoolean("buildingValid", valid);
                    // In snap mode, the nearest free station within 40 on the ground plane that is
                    // not already host to a car becomes the snap target; otherwise the target is
                    // cleared.
                    if (bt.snapMode.isEnabled()) {
                        GameWorld state = foots.world;
                        ChildList stationList = foots.stations;
                        Station target = null;
                        float best = 1000000.0F;

                        for (int i = 0; i < stationList.items.size(); i++) {
                            Station candidate = (Station) stationList.items.get(i);
                            if (candidate.isFree()) {
                                int j = 0;
                                while (true) {
                                    if (j >= state.buildings.getStationCount()) {
                                        float sx = pos.values[0] - candidate.getPosition().values[0];
                                        float sy = pos.values[2] - candidate.getPosition().values[2];
                                        float dist = (float) Math.sqrt(sy * sy + sx * sx);
                                        // Example: a free station 30 away replaces a previous best
                                        // of 35; one at 45 is ignored.
                                        if (dist < 40.0F && dist < best) {
                                            target = candidate;
                                            best = dist;
                                        }
                                        break;
                                    }
                                    Station other = state.buildings.getStation(j);
                                    if (other.getCar() != null && other.getCar().host == candidate) {
                                        break;
                                    }
                                    j++;
                                }
                            }
                        }

                        bt.snapStation = target;
                        return;
                    }

                    bt.snapStation = null;
                }

                return;
            }
        }

        if (!orbit.isPinching()) {
            // The rectangle runs from the press point to the pointer: a start of (100, 200) and a
            // pointer at (60, 260) give x 60, y 200, width 40 and height 60.
            TrainRouteUpdater br = bulldozerTool2;
            if (br.active) {
                Attributes visState = br.attributes;
                float startX = br.startX;
                float minX = x1 <= startX ? x1 : startX;
                float startY = br.startY;
                float minY = y1 <= startY ? y1 : startY;
                visState.setFloat("bulldozerAreaX", minX);
                visState.setFloat("bulldozerAreaY", minY);
                visState.setFloat("bulldozerAreaWidth", Math.abs(x1 - br.startX));
                visState.setFloat("bulldozerAreaHeight", Math.abs(y1 - br.startY));
                return;
            }
        }

        RoutePlanner at = autoTrackTool;
        if (at.active && at.dragging) {
            at.drag(x1, y1);
        } else {
            ElectrifyTool et = electrifyTool;
            if (et.active && et.dragging) {
                et.drag(x1, y1);
            } else {
                SceneController bh = buildHelper;
                // A drag that reaches the camera while the helper is pending first returns to the
                // main menu.
                if (bh.pending) {
                    showMainMenu();
                    bh.pending = false;
                }

                orbit.pan(x1, y1);
            }
        }
    }

    public final void hideEngineersPanel() {
        ui.drawQueue.setBoolean("showEngineersPanel", false);
    }

    // ── Part 7 (BuildController.7.java, declared there with: implements Drawable4, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
    /*
     * Central handler for UI events from the screen. Each event name maps to one action on the world,
     * the tools or the UI attributes, and the UI reads those attributes back as "show…" and "mode…"
     * flags.
     */
    // public boolean enabled;
    public float clock;
    /**
     * Page 0 to 2 of the train stats, advanced in a cycle by the show-train-stats event.
     */
    public int trainStatsPage;
    public float fadeTime;
    // public float autoSignalsPopupTimer;
    public float dayTime;
    /**
     * Set to 2E06 by the overhead mode event and by toggleElectrified.
     */
    public float popupTimer;
    /**
     * The tycoon event is ignored while this is below 1E06.
     */
    public float tycoonTimer;
    // public VehicleSpec game;
    // public boolean paused;
    public Attributes state;
    public Dialog dialog;
    /**
     * Set when the city level details close and the view returns to the city.
     */
    public boolean cityFocused;
    /**
     * Together with isBuyingTrains, decides what accepting a valid route does; the edit-route
     * event clears both.
     */
    public boolean isAddingCars;
    public boolean isBuyingTrains;
    public boolean finished = false;
    public final PathList pathList = new PathList();
    public final SuperTimer timer = new SuperTimer(true);
    public final Channel channel = new Channel(3);
    public final ChannelLayer engineeringLayer = channel.createLayer("engineering", true);
    public final Pointer pointer;
    public final Panel panel;
    // public String currentMode;
    // public final Drawer drawer;
    public float zoom;
    /**
     * Mission and level names passed to the next-challenge call and to a restart.
     */
    public final String missionName;
    public final String levelName;
    // public String saveName;
    // public boolean mapVisible;
    public boolean overlayVisible;
    public boolean legendVisible;
    /**
     * Passed as debugMode to the controller created on restart.
     */
    public final boolean freePlay;
    public final Assets assets;
    public final GameWorld world;
    // public final OrbitCamera camera;
    public final SceneRenderer2 sceneRenderer;
    // public final UiScreen ui;
    public final RopeController monoTrackTool;
    public final RoutePlanner2 doubleTrackTool;
    // public final LegController bridgeTool;
    public final ZoomTool signalTool;
    public final BuildTool stationTool;
    public final RouteEditor routeEditor;
    // public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater areaBulldozerTool;
    public final RoutePlanner powerLineTool;
    public final OverheadTool overheadTool;
    // public final ElectrifyTool electrifyTool;

    @Override
    public final void onUiEvent(Node component, String name, String value) {
        // Logs every event before dispatching on its name; names without a case are ignored.
        ComponentBase.log("UI event: " + name + " " + value);
        switch (name) {

            case "onClickExit":
                exit();
                break;
            // Resume undoes the game menu: the timer resumes, the channel fades to 0, the view
            // closes and the world speed is set to 3 or 1 from the fastspeed flag.
            case "onClickResume":
                timer.resume();
                ((ChannelMix) channel.current).fadeTo(0.0F, 0.0F);
                closeView();
                if (ui.attributes.getBoolean("fastspeed")) {
                    world.speed = 3;
                } else {
                    world.speed = 1;
                }
                break;
            case "onClickContinuePlaying":
                continuePlaying();
                break;
            case "onClickRestart":
                restart();
                break;
            case "onClickCancelView":
                cancelView();
                break;
            case "onClickCloseView":
                closeView();
                break;
            case "onClickNewTrain":
                newTrain();
                break;
            case "onAcceptCoalCrisis":
                acceptCoalCrisis();
                break;
            case "onOpenGameMenu":
                openGameMenu();
                break;

            case "onClickNextCity":
                nextCity();
                break;
            case "onClickPreviousCity":
                previousCity();
                break;
            // Returning from the city details refocuses the scene on the city and reopens its
            // panel with the info overlay disabled.
            case "onCloseCityLevelDetails": {
                hidePanels();
                CityBuilding city = (CityBuilding) ui.attributes.getObject("selectedCity");
                this.cityFocused = true;
                float[] position = city.position.values;
                float x = position[0];
                float y = position[1];
                float z = position[2];
                sceneRenderer.focus(x, y, z);
                Attributes attrs = ui.attributes;
                attrs.setObject(city, "selectedCity");
                attrs.setBoolean("showCity", true);
                attrs.setBoolean("disableInfoOverlay", true);
                break;
            }

            // The exchange list is walked using the last flag of next(); when none follows, the
            // view closes.
            case "onClickNextExchange": {
                Station exchange = (Station) ui.attributes.getObject("selectedExchange");
                Station nextExchange = world.buildings.next(exchange, false, false, false, true);
                if (nextExchange != null) {
                    focusSite(nextExchange);
                } else {
                    closeView();
                }
                break;
            }
            case "onClickPreviousExchange": {
                Station exchange = (Station) ui.attributes.getObject("selectedExchange");
                Station previousExchange = world.buildings.previous(exchange, false, false, false, true);
                if (previousExchange != null) {
                    focusSite(previousExchange);
                } else {
                    closeView();
                }
                break;
            }
            // value is the loan index. A loan can be taken once: its amount is recorded under
            // statistic 3 and shown as a popup at the buildings' centre, then the loan list is
            // updated and its revision raised.
            case "onClickTakeLoan": {
                TerrainData terrainData2 = world.stats.loans;
                int i3 = Integer.parseInt(value);
                Treasury finance2 = world.stats.treasury;
                Vector4 pos3 = world.buildings.getCenter();

                Loan loan2 = terrainData2.getLoan(i3);
                if (!loan2.taken) {
                    loan2.taken = true;
                    finance2.record(3, loan2.amount);
                    finance2.popup(loan2.amount, pos3, 0);
                    terrainData2.update();
                    terrainData2.revision++;
                }
                break;
            }
            // Repaying needs the remaining amount to fit within the balance; it is recorded under
            // statistic 9 and the loan is closed.
            case "onClickRepayLoan": {
                TerrainData terrainData = world.stats.loans;
                int i2 = Integer.parseInt(value);
                Treasury finance = world.stats.treasury;
                Vector4 pos2 = world.buildings.getCenter();

                Loan loan = terrainData.getLoan(i2);
                if (loan.taken) {
                    int remaining = loan.remaining;
                    if (remaining <= finance.balance) {
                        finance.record(9, -remaining);
                        finance.popup(-loan.remaining, pos2, 0);
                        loan.close();
                        terrainData.update();
                        terrainData.revision++;
                    }
                }
                break;
            }
            case "onClickNextFinance": {
                // The finance and economy pages are read as numbers and stored back as ints, one
                // step at a time.
                int statement = (int) ui.attributes.getNumber("selectedFinanceStatement") + 1;
                ui.attributes.setInt("selectedFinanceStatement", statement);
                break;
            }
            case "onClickPreviousFinance": {
                int statement = (int) ui.attributes.getNumber("selectedFinanceStatement") - 1;
                ui.attributes.setInt("selectedFinanceStatement", statement);
                break;
            }
            case "onClickNextEconomy": {
                int economy = (int) ui.attributes.getNumber("selectedEconomy") + 1;
                ui.attributes.setInt("selectedEconomy", economy);
                break;
            }
            case "onClickPreviousEconomy":
                previousEconomy();
                break;
            // Adds the action parsed from the component's onClickValue to the selected route entry
            // and gives that entry a new id.
            case "onChooseAction": {
                ui.attributes.setBoolean("showActionChooser", false);
                TrainRoute train = (TrainRoute) world.vehicles.current.route.selected;
                if (train != null) {
                    FuelCommand action = ComponentBase.parseAction(-1, component.attributes.getString("onClickValue"));
                    train.actions.add(action);
                    train.id = ComponentBase.newId();
                }
                break;
            }
            case "onToggleInfoOverlay": {
                // ^= flips the info overlay, and the UI mirrors the new value.
                boolean showInfo = world.state.infoOverlay ^= true;
                ui.attributes.setBoolean("showBuildingInfoOverlay", showInfo);
                break;
            }
            // Firing needs at least one engineer and is charged 10000. Hiring needs a balance of
            // 1000 and costs 1000. Both are recorded under statistic 8.
            case "onFireEngineer": {
                ResearchLoader research = world.state.research;
                GameWorld owner = research.world;
                if (research.getEngineerCount() > 0) {
                    research.engineers--;
                    owner.stats.treasury.record(8, -10000);
                    owner.stats.treasury.popup(-10000, owner.buildings.getCenter(), 0);
                }
                break;
            }
            case "onHireEngineer": {
                ResearchLoader research = world.state.research;
                GameWorld owner = research.world;
                Treasury treasury = owner.stats.treasury;
                if (treasury.balance >= 1000L) {
                    research.engineers++;
                    treasury.record(8, -1000);
                    owner.stats.treasury.popup(-1000, owner.buildings.getCenter(), 0);
                }
                break;
            }
            case "onClickEngineersButton":
                ui.attributes.setBoolean("showEngineersPanel", true);
                break;

            case "onToggleTrainMenu":
                ui.attributes.setBoolean("showTrainMenu", !ui.attributes.getBoolean("showTrainMenu"));
                break;
            case "onToggleWaypointRoute":
                toggleWaypointRoute(component);
                break;
            case "onClickShowWaypointConfig":
                ui.attributes.setBoolean("showWaypointConfig", !ui.attributes.getBoolean("showWaypointConfig"));
                break;
            case "onClickShowSchedule":
                ui.attributes.setBoolean("showEditSchedule", !ui.attributes.getBoolean("showEditSchedule"));
                break;
            case "onToggleStationMenu":
                ui.attributes.setBoolean("showStationMenu", !ui.attributes.getBoolean("showStationMenu"));
                break;

            case "onToggleLinksOverlay":
                toggleLinksOverlay();
                break;
            case "onToggleBedRock":
                toggleBedRock();
                break;
            case "onClickToggleLegend":
                legendVisible ^= true;
                break;

            // Overhead mode: the electrification mode is turned on, its popup shown with a 2E06
            // countdown, and the overhead tool left as the only active one among the tools
            // switched here.
            case "onSelectModeOverhead": {
                Attributes attrs = ui.attributes;
                attrs.setBoolean("showPopupOverhead", true);
                popupTimer = 2E06F;
                attrs.setBoolean("modeMonoTrack", false);
                attrs.setBoolean("modeDoubleTrack", false);
                attrs.setBoolean("modeBridge", false);
                attrs.setBoolean("modeElectrification", true);
                attrs.setBoolean("modePowerline", false);
                monoTrackTool.active = false;
                monoTrackTool.dragging = false;
                doubleTrackTool.active = false;
                bridgeTool.active = false;
                bridgeTool.placing = false;
                powerLineTool.active = false;
                powerLineTool.dragging = false;
                overheadTool.active = true;
                currentMode = "newoverhead";
                world.state.refresh();
                break;
            }
            case "onSelectModePowerLine":
                selectPowerLineMode();
                break;
            case "onCloseEngineersPanel":
                closeEngineersPanel();
                break;

            case "onClickUndo":
                undo();
                break;
            case "onClickClearMessages":
                clearMessages();
                break;
            case "onOpenMessage":
                hidePanels();
                ui.attributes.setBoolean("showMessages", true);
                break;
            case "onCloseActionChooser":
                ui.attributes.setBoolean("showActionChooser", false);
                break;
            case "onClickNewAction":
                ui.attributes.setBoolean("showActionChooser", true);
                break;
            case "onClickDeleteAction":
                deleteAction(component);
                break;
            case "onClickBuildStation":
                B();
                break;
            case "onClickNewStation":
                newStation();
                break;
            // value is the building id picked in the list; the station tool starts placing that
            // definition.
            case "onSelectStation":
                hidePanels();
                ui.attributes.setBoolean("showPlayerMoney", true);
                ui.attributes.setBoolean("showBuildStation", true);
                stationTool.buildingId = value;
                stationTool.definition = (BuildingDef) stationTool.world.buildings.definitions.entries.get(value);
                stationTool.placing = true;
                stationTool.placed = false;
                break;

            // value is the car type and the component is the slot. A locomotive replaces the
            // train's locomotive. Another car is inserted only if the wagon count stays within 8
            // (with trainlength researched) or 4, and the slot lies behind the lead car and its
            // tender: slot 2 or later with a tender, slot 1 or later without one. With 4 wagons
            // and no research, a fifth is refused.
            case "onInsertCarAt": {
                ui.playSound("addcar");
                VehicleSet set = world.vehicles;
                TrainConsist train = set.current;
                GameStats gameStats = world.stats;
                int slotIndex = ((CarSlot) component).index;
                ObjectList cars = train.cars;
                if (set.getCarType(value).isLocomotive()) {
                    train.setLocomotive(gameStats, set, value);
                } else if (train.getWagonCount() + 1 <= (set.world.stats.treasury.world.state.research.find("trainlength").unlocked ? 8 : 4)
                        && (train.getCar(0).type.hasTender && slotIndex > 1 || !train.getCar(0).type.hasTender && slotIndex > 0)) {
                    // Locomotives go to the front, other cars at the chosen slot
                    TrainVehicle car = set.createCar(gameStats, train, train.world.catalog, value);
                    if (car.type.isLocomotive() && cars.items.size() > 0) {
                        cars.insert(0, car);
                        train.updateCars();
                        train.validated = false;
                    } else {
                        train.insertCar(car, slotIndex);
                    }
                }
                refreshTrainEditor();
                break;
            }

            case "onSelectElectrification":
                selectElectrification();
                break;

            case "onClickBulldozer":
                openBulldozer();
                break;
            case "onDenyDeleteTrack":
                openBulldozer();
                break;
            // Deletes the pieces the single-piece bulldozer has selected, then reopens the
            // bulldozer.
            case "onAcceptDeleteTrack": {
                ui.playSound("unbuild");
                RouteBuilder bulldozer = this.bulldozerTool;
                GameWorld target = bulldozer.world;
                ComponentBase.bulldoze(target.stats.treasury, target.vehicles, target.graph, target.buildings, target.scene, bulldozer.selection, false);
                openBulldozer();
                break;
            }
            case "onSelectBulldozerArea":
                selectBulldozerArea();
                break;
            case "onDenyDeleteTrackArea":
                openBulldozer();
                selectBulldozerArea();
                break;
            // The area delete collects, removes and clears the selection before the bulldozer
            // reopens in area mode.
            case "onAcceptDeleteTrackArea":
                ui.playSound("unbuild");
                areaBulldozerTool.collectSelection();
                areaBulldozerTool.removeSelection();
                areaBulldozerTool.clearSelection();
                openBulldozer();
                selectBulldozerArea();
                break;
            case "onSelectBulldozerOne":
                ui.attributes.setBoolean("modeBulldozerOne", true);
                ui.attributes.setBoolean("modeBulldozerArea", false);
                this.bulldozerTool.active = true;
                areaBulldozerTool.active = false;
                areaBulldozerTool.attributes.setBoolean("showBulldozerArea", false);
                break;


            case "onSelectBridge":
                selectBridge();
                break;
            case "onCloseSelectBridge":
                closeSelectBridge();
                break;
            // Builds the chosen bridge between the rope tool's start zone and its end, creating
            // the end zone when needed, then returns to single-track mode. The path is a curve
            // whose control arms scale with the chord length. The ground under it is levelled, the
            // curve is cut into sections of about 12 units, and each section becomes a charged
            // track.
            case "onChooseBridge": {
                String bridgeId = value;
                Attributes attrs = ui.attributes;
                attrs.setString("selectedBridge", bridgeId);

                BridgeDef selectedBridge = (BridgeDef) world.graph.bridgeTypes.entries.get(bridgeId);
                boolean cantUseCable = bridgeTool.levelBridge;
                GameWorld bridgeWorld = bridgeTool.world;
                if (selectedBridge != null) {
                    String bridgeType = selectedBridge.type;
                    if (bridgeTool.startZone != null) {
                        Zone fromCluster = bridgeTool.endZone;
                        if (fromCluster == null) {
                            GraphBuilder graph = bridgeWorld.graph;
                            fromCluster = graph.addClusterAt(ComponentBase.newId(),
                                    bridgeTool.endPoint,
                                    bridgeTool.endTangent,
                                    true);
                            bridgeTool.endZone = fromCluster;
                        }
                        GraphBuilder graph = bridgeWorld.graph;
                        TerrainData cc = (TerrainData) bridgeWorld.terrain.data;

                        Camera camera = bridgeWorld.camera;
                        Scene world = bridgeWorld.scene;

                        Zone c1 = bridgeTool.startZone;
                        boolean e1 = bridgeTool.startReversed;
                        Zone c2 = fromCluster;
                        boolean e2 = bridgeTool.endReversed;
                        boolean isNurbs = bridgeTool.nurbs;
                        graph.stopwatch.start();
                        PathList pp = graph.scratch;
                        Treasury treasury = graph.treasury;
                        Vector4 st = pp.tangent;
                        Vector4 sc = pp.startControl;
                        Vector4 ec = pp.endControl;
                        Vector4 ep = pp.point;
                        Vector4 r = pp.delta;

                        r.setDifference(c2.position, c1.position);

                        // The more the two end directions diverge, the longer the control arms
                        float d = -Vector4.dot(c1.getDirection(e1), c2.getDirection(e2));
                        if (0.0f > d) {
                            d = 0.0f;
                        }
                        // Arm factor = 0.5·max(0, −dot) + 1.2: opposite directions (dot −1) give
                        // 1.7, equal directions give 1.2. With a chord of 50 the arms are 85 or 60
                        // long.
                        float length = (d * 0.5f) + 1.2f;
                        sc.set(c1.getDirection(e1));
                        sc.scale(r.length() * length);
                        ec.set(c2.getDirection(e2));
                        ec.scale(r.length() * length);
                        Segment curve2 = new Segment(c1.position, sc, c2.position, ec, 50, null, false);
                        // A 50-step curve measures the length, then the real curve uses one step
                        // per unit plus 4: a length of 60.3 gives 64 steps.
                        int subdiv = (int) curve2.length + 4;
                        Segment curve = new Segment(c1.position, sc, c2.position, ec, subdiv, null, false);
                        HeightGrid gridL = (HeightGrid) cc.grid;
                        HeightMap mapL = (HeightMap) cc.heightMap;
                        Vector4 center = new Vector4();
                        gridL.revision++;
                        // Level the terrain along the bridge
                        for (float j = 0.0f; j < curve.length; j += 1.0f) {
                            curve.evaluate(j, center, null);
                            float[] pointValues = center.values;
                            // Grid cells are 4 units wide: x 10 on a width-512 grid gives
                            // round(266 / 4) = 67.
                            int m = Math.round((pointValues[0] + gridL.width / 2) / 4.0F);
                            int n = Math.round((pointValues[2] + gridL.depth / 2) / 4.0F);
                            gridL.flatten(mapL, pointValues[0], pointValues[2], 6.0f);
                            gridL.smooth(mapL, m, n, 4);
                        }
                        camera.addCurve(curve);

                        // Sections of about 12 units, at least three
                        float bridgeSections = (int) (float) Math.floor(curve.length / 12.0f);
                        if (bridgeSections < 3.0f) {
                            bridgeSections = 3.0f;
                        }
                        // A length of 50 gives floor(4.16) = 4 sections of 12.5; a length of 30
                        // gives 2, raised to 3 sections of 10.
                        float o = curve.length / bridgeSections;
                        Lane laneData = graph.createLane(ComponentBase.newId(),
                                bridgeType);
                        Zone cur1 = c1;
                        boolean end1 = e1;
                        int index = 0;
                        while (index < bridgeSections) {
                            float ov = o * index;
                            float nv = o * (index + 1);
                            int track;
                            String piecename;
                            // For cable bridges with other than three sections, the second and
                            // second-to-last pieces are the cable start and end, and the rest use
                            // middlePiece. With exactly three sections, every piece starts as
                            // steel.
                            if (bridgeType.equals("cable_bridge")) {
                                piecename = "steel_bridge";
                                String middlePiece = cantUseCable && (index == 0 || index == bridgeSections - 1.0f) ? "steel_bridge" : bridgeType;
                                if (bridgeSections != 3.0f) {
                                    if (index == 1) {
                                        piecename = "cable_bridge_start";
                                    } else if (index == bridgeSections - 2.0f) {
                                        piecename = "cable_bridge_end";
                                    } else {
                                        piecename = middlePiece;
                                    }
                                }
                            } else {
                                piecename = bridgeType;
                            }
                            // Without levelBridge, the first and last sections become slope pieces
                            // of track kind 2; the rest are kind 1.
                            if (!cantUseCable && (index == 0 || index == bridgeSections - 1.0f)) {
                                piecename = "slope_bridge";
                                track = 2;
                            } else {
                                track = 1;
                            }
                            Zone cur2;
                            boolean end2;
                            if (index == bridgeSections - 1.0f) {
                                cur2 = c2;
                                end2 = e2;
                            } else {
                                curve.evaluate(nv, ep, st);
                                // Without levelBridge, the inner section ends are raised 4 above
                                // the curve.
                                if (!cantUseCable && index >= 0 && index < bridgeSections - 1.0f) {
                                    ep.setY(ep.values[1] + 4.0f);
                                }
                                cur2 = graph.addClusterAt(ComponentBase.newId(),
                                        pp.point,
                                        pp.tangent,
                                        false);
                                end2 = true;
                            }
                            // Section cost: the bridge cost, plus 100 for a nurbs curve, charged
                            // at 75 % rounded when the treasury is discounted. A cost of 500 with
                            // nurbs gives 600, or 450 when discounted.
                            int markertime = selectedBridge.cost;
                            if (isNurbs) {
                                markertime += 100;
                            }
                            Track n3 = graph.createTrack(ComponentBase.newId(),
                                    track,
                                    piecename,
                                    selectedBridge.model,
                                    cur1,
                                    cur1.position,
                                    cur1.getDirection(end1),
                                    cur2,
                                    cur2.position,
                                    cur2.getDirection(end2),
                                    null,
                                    markertime,
                                    isNurbs);

                            if (treasury.isDiscounted()) {
                                markertime = Math.round(markertime * 0.75f);
                            }
                            int cost = -markertime;
                            treasury.record(7, cost);
                            treasury.popup(cost, n3.position, 0);
                            laneData.tracks.add(n3);
                            graph.link(cur1, end1, cur2, end2, n3);
                            if (index != 0) {
                                curve.evaluate(ov, ep, st);
                            }
                            cur1 = cur2;
                            end1 = end2;
                            index++;
                        }
                        // The start zone is updated as a zone or as a junction, depending on
                        // whether its junction is complete.
                        if (!c1.junction.complete) {
                            graph.updateZone(c1);
                        } else {
                            graph.updateJunction(c1);
                        }
                        // The lane joins the current history entry, and the tool's markers are
                        // copied into it as new objects.
                        graph.history.current().lanes.add(laneData);
                        world.invalidate();
                        for (int i = 0; i < bridgeTool.markerCount; i++) {
                            Camera4 cc2 = (Camera4) bridgeTool.markers.items.get(i);
                            Vector4 r1 = cc2.start;
                            Vector4 r2 = cc2.end;
                            float r3 = cc2.radius;
                            boolean r4 = cc2.flipped;
                            Camera4 cc3 = new Camera4(r1, r2, r3, r4);
                            laneData.markers.add(cc3);
                        }
                    }
                }

                hidePanels();
                attrs.setBoolean("showPlayerMoney", true);
                attrs.setBoolean("modeMonoTrack", true);
                attrs.setBoolean("showBuildTracks", true);
                monoTrackTool.active = true;
                monoTrackTool.dragging = false;
                currentMode = "newtracks";
                world.state.refresh();
                selectBridge();
                attrs.setBoolean("showUndo", world.graph.history.canUndo());

                break;
            }

            case "onClickReleasePower": {
                Station station = (Station) ui.attributes.getObject("selectedIndustry");
                Industry comp = station.getIndustry();
                if (comp != null) {
                    comp.releasePower();
                }
                break;
            }
            case "onClickReservePower":
                reservePower();
                break;

            case "onClickTycoon": {
                // The tycoon view opens only once tycoonTimer has reached 1E06.
                if (tycoonTimer < 1E06F) {
                    break;
                }
                Component tycoon = world.state.tycoon;
                if (tycoon != null) {
                    tycoon.show();
                }
                break;
            }
            case "onWin":
                win();
                break;
            case "onClickMoney":
                showMoney();
                break;
            case "onClickIgnoreSignal":
                ignoreSignal();
                break;
            case "onClickPurchaseDiesel":
                purchaseDiesel();
                break;
            case "onClickLevelUp":
                levelUp();
                break;
            case "onClickGameSpeed":
                changeGameSpeed();
                break;
            case "onClickDayNight":
                toggleDayNight();
                break;

            case "onClickTrainDepot":
                openTrainDepot();
                break;
            case "onClickRestartTrainDepotItem":
                restartTrainDepotItem();
                break;
            case "onClickShowRouterConfig":
                ui.attributes.setBoolean("showRouterConfig", !ui.attributes.getBoolean("showRouterConfig"));
                break;
            // Cycles the stats page 0→1→2→0 and shows only that page.
            case "onClickShowTrainStats": {
                Attributes ui2 = ui.attributes;
                ui2.setBoolean("showTrainStats0", false);
                ui2.setBoolean("showTrainStats1", false);
                ui2.setBoolean("showTrainStats2", false);
                trainStatsPage++;
                if (trainStatsPage > 2) {
                    trainStatsPage = 0;
                }
                ui2.setBoolean("showTrainStats" + trainStatsPage, true);
                break;
            }
            case "onExitTrainDepot":
                exitTrainDepot();
                break;
            case "onClickNextIndustry":
                nextIndustry();
                break;
            case "onClickPreviousIndustry":
                previousIndustry();
                break;

            case "onClickAcceptPurchaseDialog":
                acceptPurchaseDialog();
                break;
            case "onClickClosePurchaseDialog":
                ui.attributes.setBoolean("showPurchasePackage", false);
                break;
            case "onClickPurchaseWarning":
                game.screen = GameSession.createStoreScreen(game, null, null);
                break;
            case "onClickAcceptCars":
                acceptCars();
                break;
            case "onClickEconomy":
                hidePanels();
                ui.attributes.setBoolean("showEconomy", true);
                overlayVisible = false;
                break;
            case "onClickEcology":
                hidePanels();
                ui.attributes.setBoolean("showEcology", true);
                overlayVisible = false;
                break;
            case "onClickNextChallenge":
                GameSession.instance.nextChallenge(this.game, missionName, levelName);
                break;
            case "onClickPauseResearch":
                pauseResearch(value);
                break;
            case "onClickEditCars":
                editCars();
                break;

            // Opens the route editor for the selected train with sceneRenderer.enabled cleared;
            // the camera looks at the selected waypoint when there is one.
            case "onClickEditRoute": {
                hidePanels();
                sceneRenderer.enabled = false;
                routeEditor.open();
                ui.attributes.setBoolean("showPlayerMoney", false);
                Attributes attrs = ui.attributes;
                attrs.setBoolean("showEditTrain", true);
                attrs.setBoolean("showEditRoute", true);
                attrs.setBoolean("showScheduleOverlay", true);
                this.isAddingCars = false;
                this.isBuyingTrains = false;
                TrainRoute selected = (TrainRoute) world.vehicles.current.route.selected;
                if (selected != null) {
                    camera.lookAt(selected.position);
                }
                break;
            }

            case "onClickEngineeringDetails":
                showEngineeringDetails(value);
                break;
            case "onClickCloseEngineering":
                engineeringLayer.fadeTo(0.0F, 0.5F);
                this.timer.resume();
                hidePanels();
                closeView();
                break;

            case "onSelectDoubleTrack":
                selectDoubleTrack();
                break;
            case "onSelectMonoTrack": {
                Attributes ui4 = ui.attributes;
                ui4.setBoolean("modeMonoTrack", true);
                ui4.setBoolean("modeDoubleTrack", false);
                ui4.setBoolean("modeBridge", false);
                ui4.setBoolean("modeElectrification", false);
                monoTrackTool.active = true;
                monoTrackTool.dragging = false;
                doubleTrackTool.active = false;
                bridgeTool.active = false;
                bridgeTool.placing = false;
                powerLineTool.active = false;
                powerLineTool.dragging = false;
                overheadTool.active = false;
                currentMode = "newtracks";
                world.state.refresh();
                break;
            }
            case "onClickNewSignal":
                hidePanels();
                ui.attributes.setBoolean("showPlayerMoney", true);
                ui.attributes.setBoolean("showBuildSignals", true);
                signalTool.active = true;
                currentMode = "signals";
                world.state.refresh();
                break;
            case "onClickNewTracks": {
                hidePanels();
                Attributes ui6 = ui.attributes;
                ui6.setBoolean("showPlayerMoney", true);
                ui6.setBoolean("modeMonoTrack", true);
                ui6.setBoolean("showBuildTracks", true);
                monoTrackTool.active = true;
                monoTrackTool.dragging = false;
                currentMode = "newtracks";
                world.state.refresh();
                GraphBuilder graph = world.graph;
                graph.history.reset();
                ui6.setBoolean("showUndo", world.graph.history.canUndo());
                break;
            }
            // The auto-signal choice is stored, shown in a popup with a 2E06 countdown, copied
            // into both track tools and saved to the session settings.
            case "onClickAutoAddSignals": {
                Attributes attrs = ui.attributes;
                attrs.setBoolean("autoAddSignals", !attrs.getBoolean("autoAddSignals"));
                attrs.setBoolean("showPopupAutoAddSignals", true);
                autoSignalsPopupTimer = 2E06F;
                monoTrackTool.autoAddSignals = attrs.getBoolean("autoAddSignals");
                doubleTrackTool.autoAddSignals = attrs.getBoolean("autoAddSignals");
                GameSession session = GameSession.instance;
                session.autoAddSignals = attrs.getBoolean("autoAddSignals");
                session.saveSettings();
                break;
            }


            // Removes the selected waypoint and selects the one after it; when nextAfter returns
            // the removed entry itself, the selection becomes null. The route is then revalidated.
            case "onClickRemoveWaypoint": {
                ui.playSound("click");
                GameWorld editorWorld = (GameWorld) routeEditor.world;
                VehicleSet set = editorWorld.vehicles;
                RoutePlan plan = set.current.route;
                if (plan.size() != 0) {
                    TrainRoute removed = (TrainRoute) plan.selected;
                    TrainRoute following = plan.nextAfter(removed);
                    TrainRoute newSelection = following == removed ? null : following;
                    ((ObjectList) plan.waypoints).remove(removed);
                    ((Listener) plan.listener).onRemoved(removed);
                    plan.selected = newSelection;
                }
                set.current.route.validate(editorWorld.graph);
                ((Attributes) routeEditor.attributes).setBoolean("routeValid", set.current.route.isValid());
                break;
            }
            case "onClickWaypoint":
                ui.playSound("click");
                world.vehicles.current.route.clickWaypoint(value);
                break;
            // Rebuilds the path of each waypoint whose first stop has a station from that
            // station's nodes, gives the waypoint a new id, then validates the plan.
            case "onClickRecalculateRoutes": {
                RoutePlan plan = world.vehicles.current.route;
                GraphBuilder graph = world.graph;
                for (int i = 0; i < plan.size(); i++) {
                    TrainRoute waypoint = plan.get(i);
                    RailLink station = waypoint.getStop(0).station;
                    if (station != null) {
                        waypoint.path.clear();
                        waypoint.id = ComponentBase.newId();
                        for (int k = 0; k < station.nodes.size(); k++) {
                            waypoint.addNode(station.getNode(k));
                        }
                    }
                }
                plan.validate(graph);
                break;
            }


            case "onClickPreviousWaypoint":
                previousWaypoint();
                break;
            case "onClickNextWaypoint":
                nextWaypoint();
                break;
            case "onClickPreviousStation":
                previousStation();
                break;
            case "onClickNextStation": {
                Station station = (Station) ui.attributes.getObject("selectedStation");
                Station nextStation = world.buildings.next(station, true, false, false, false);
                if (nextStation != null) {
                    focusSite(nextStation);
                } else {
                    closeView();
                }
                break;
            }

            case "onClickPreviousTrain": {
                TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
                TrainConsist previousTrain = world.vehicles.previous(selectedTrain);
                if (previousTrain == null) {
                    closeView();
                } else {
                    focusTrain(previousTrain);
                }
                break;
            }
            case "onClickNextTrain":
                nextTrain();
                break;
            // The train is removed, half its price refunded under statistic 2 and shown at its
            // position, and then it is detached and disposed.
            case "onClickDeleteTrain": {
                TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
                VehicleSet set = world.vehicles;
                set.controller.remove(train);
                GameWorld owner = set.world;
                owner.stats.treasury.record(2, train.price / 2);
                owner.stats.treasury.popup(train.price / 2, train.position, 0);
                train.detach();
                train.dispose();
                set.refresh();
                closeView();
                break;
            }
            // Depot items wrap in both directions: stepping past the last goes to 0, and stepping
            // before 0 goes to the last.
            case "onClickNextTrainDepotItem": {
                MessageStore depot = world.vehicles.depotQueue;
                if (++depot.index > ((ObjectList) depot.items).items.size() - 1) {
                    depot.index = 0;
                }
                break;
            }
            case "onClickPreviousTrainDepotItem": {
                MessageStore depot = world.vehicles.depotQueue;
                if (--depot.index < 0) {
                    depot.index = ((ObjectList) depot.items).items.size() - 1;
                }
                break;
            }


            // Clones share an id. Denying applies the edited route to the selected train only and
            // gives it a new id, so it leaves the group; accepting applies the route to each train
            // with the current id.
            case "onDenyCloneRoutes": {
                TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
                applyRoute(selectedTrain);
                selectedTrain.id = ComponentBase.newId();
                focusTrain(selectedTrain);
                break;
            }
            case "onAcceptCloneRoutes":
                for (int i = 0; i < world.vehicles.count(); i++) {
                    TrainConsist train2 = world.vehicles.get(i);
                    if (train2.id.equals(world.vehicles.current.id)) {
                        applyRoute(train2);
                    }
                }
                // Update the currently shown train
                focusTrain((TrainConsist) ui.attributes.getObject("selectedTrain"));
                break;
            case "onDenyCloneCars": {
                TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
                applyCars(selectedTrain);
                selectedTrain.id = ComponentBase.newId();
                focusTrain(selectedTrain);
                break;
            }
            case "onAcceptCloneCars":
                for (int i = 0; i < world.vehicles.count(); i++) {
                    TrainConsist train2 = world.vehicles.get(i);
                    if (train2.id.equals(world.vehicles.current.id)) {
                        applyCars(train2);
                    }
                }
                // Update the currently shown train
                focusTrain((TrainConsist) ui.attributes.getObject("selectedTrain"));
                break;
            case "onAddFiveCars":
                addFiveCars(value);
                break;
            case "onAddThreeCars":
                ui.playSound("addcar");
                for (int j = 0; j < 3; j++) {
                    VehicleSet set2 = world.vehicles;
                    TrainConsist train2 = set2.current;
                    GameStats gameStats2 = world.stats;
                    train2.addCar(gameStats2, set2, value);
                }
                refreshTrainEditor();
                break;
            case "onAddOneCar": {
                ui.playSound("addcar");
                VehicleSet set2 = world.vehicles;
                TrainConsist train2 = set2.current;
                GameStats gameStats2 = world.stats;
                train2.addCar(gameStats2, set2, value);
                refreshTrainEditor();
                break;
            }
            case "onDeleteCar":
                deleteCar();
                break;
            // Accepting a valid route continues by context. After adding cars, the car editor
            // opens. When buying trains, the depot order is consumed and its number of trains
            // created. Otherwise the route is applied, with a clone notice first when clones
            // exist.
            case "onClickAcceptRoute":
                if (routeEditor.getRoute().isValid()) {
                    // After adding cars, the map is hidden and the car editor with its price opens
                    // in mode addcars.
                    if (isAddingCars) {
                        hidePanels();
                        mapVisible = false;
                        Attributes ui5 = ui.attributes;
                        ui5.setBoolean("showMap", false);
                        overlayVisible = false;
                        ui5.setBoolean("showPlayerMoney", true);
                        ui5.setBoolean("showEditCars", true);
                        ui5.setBoolean("showTrainPrice", true);

                        refreshTrainEditor();
                        currentMode = "addcars";
                        world.state.refresh();
                    } else if (isBuyingTrains) {
                        // Place as many trains as the pending depot order asks for
                        VehicleSet cargo2 = world.vehicles;
                        MessageStore queue = world.vehicles.depotQueue;
                        ObjectList messages = (ObjectList) queue.items;
                        StatePair trainMessage = queue.get(queue.index);
                        if (trainMessage != null) {
                            messages.remove(trainMessage);
                            ((Listener) queue.listener).onRemoved(trainMessage.key);
                            if (queue.index > messages.items.size() - 1) {
                                queue.index = 0;
                            }
                        }
                        // Each new train copies the current edited train, starts at its origin
                        // with reset route progress, and is restarted and launched while the
                        // camera snaps to it; the last one created is focused.
                        if (trainMessage != null && trainMessage.count > 0) {
                            TrainConsist selected4 = null;
                            for (int j = 0; j < trainMessage.count; j++) {
                                GameStats gameStats3 = world.stats;
                                GameWorld game3 = cargo2.world;
                                LimitedValue limit = cargo2.firstLimit;
                                LimitedValue limit2 = cargo2.secondLimit;
                                selected4 = new TrainConsist(game3, limit, limit2);
                                selected4.copyFrom(gameStats3, cargo2, cargo2.current);
                                selected4.route.resetProgress();

                                cargo2.controller.add(selected4);
                                cargo2.positions.place(selected4, selected4.origin);

                                selected4.restart();

                                cargo2.refresh();

                                OrbitCamera cam = camera;
                                cam.setMode(cam.defaultMode);
                                float[] pos = selected4.position.values;
                                cam.setTarget(pos[0], pos[1], pos[2]);
                                cam.snap();

                                selected4.launch();
                            }
                            focusTrain(selected4);
                            if (selected4 == null) {
                                closeView();
                            }
                        }
                    } else {
                        TrainConsist selected2b = (TrainConsist) ui.attributes.getObject("selectedTrain");
                        if (world.vehicles.hasClones(selected2b)) {
                            // Show a notice that this will also apply to the following
                            hidePanels();
                            ui.attributes.setBoolean("showDialogApplyCloneRoutes", true);
                        } else {
                            applyRoute(selected2b);
                            focusTrain(selected2b);
                        }
                    }
                } else {
                    ui.attributes.setBoolean("showDialogInvalidRoute", true);
                }
                break;
            case "onAcceptInvalidRoute":
                acceptInvalidRoute();
                break;


            case "onClickDeleteStation":
                deleteStation();
                break;
            case "onClickDeleteTrainDepotItem":
                deleteTrainDepotItem();
                break;
            case "onClickDeleteHq": {
                ui.playSound("unbuild");
                BuildingRegistry buildings = world.buildings;
                GameStats stats = buildings.stats;
                Headquarters headquarters = buildings.headquarters;
                if (headquarters != null) {
                    buildings.objects.remove(headquarters);
                    buildings.listener.onRemoved(buildings.headquarters);
                    stats.treasury.record(2, 5000);
                    stats.treasury.popup(5000, buildings.headquarters.position, 0);
                    buildings.revision++;
                    buildings.headquarters = null;
                }
                closeView();
                break;
            }

            case "onClickBackEngineering": {
                ResearchLoader research = world.state.research;
                String parentID = research.getPackage(research.currentId).parentId;
                if (parentID != null) {
                    research.currentId = parentID;
                } else {
                    research.currentId = "main";
                }
                ui.attributes.setBoolean("showPurchasePackage", false);
                break;
            }

            case "onClickCarDetails":
                showCarDetails(value);
                break;

            case "onClickEngineering":
                openEngineering();
                break;
            case "onClickUpgradeStation":
                upgradeStation();
                break;

            case "onSelectElectrifiedTrack":
                selectElectrifiedTrack();
                break;

            case "onClickPurchaseBioDiesel": {
                Station station2 = (Station) ui.attributes.getObject("selectedStation");
                if (station2.getStationData() != null) {
                    DieselBurner secondaryInput = station2.getStationData().fuelTank;
                    if (secondaryInput != null) {
                        Vector4 wp = station2.getPosition();
                        GameWorld game3 = secondaryInput.world;
                        GameState gameState = game3.state;
                        GameStats gameStats6 = game3.stats;
                        if (!gameState.purchasesDisabled) {
                            float priceF = secondaryInput.capacity - secondaryInput.level;
                            if (priceF > 0.0f) {
                                // Cost to fill the tank completely
                                int costs = (int) (float) Math.ceil(priceF) * gameStats6.fuelPrice;
                                Treasury treasury = gameStats6.treasury;
                                if (costs <= treasury.balance) {
                                    secondaryInput.level = secondaryInput.capacity;
                                    treasury.popup(-costs, wp, 40);
                                    gameStats6.treasury.record(10, -costs);
                                    ui.playSound("cash");
                                }
                            }
                        }
                    }
                }
                break;
            }

            case "onClickDuplicateTrain": {
                GameStats gameStats7 = world.stats;
                long cash = gameStats7.treasury.balance;
                VehicleSet trains = world.vehicles;
                if (cash >= trains.current.price) {
                    TrainConsist train4 = trains.duplicate(gameStats7, trains);
                    train4.launch();
                    focusTrain(train4);
                    ui.playSound("cash");
                } else {
                    ui.playSound("error");
                }
                break;
            }


            case "onAcceptRestartMission": {
                BuildController playmode2 = new BuildController(missionName, levelName, null, null, freePlay);
                game.screen = new ScreenTransition(playmode2);
                break;
            }
            case "onDenyRestartMission":
                denyRestartMission();
                break;

            case "onExitDialogDeletedWaypoints":
                closeDeletedWaypointsDialog();
                break;

            case "onResetTrain": {
                TrainConsist temp7 = (TrainConsist) ui.attributes.getObject("selectedTrain");
                for (int j = 0; j < temp7.getCarCount(); j++) {
                    TrainVehicle car = temp7.getCar(j);
                    car.halted = false;
                }
                temp7.restart();
                break;
            }

            case "onRepairTrain": {
                TrainConsist temp65 = (TrainConsist) ui.attributes.getObject("selectedTrain");
                temp65.repair();
                closeView();
                break;
            }

            case "onRefuelTrain": {
                TrainConsist temp6 = (TrainConsist) ui.attributes.getObject("selectedTrain");
                temp6.refuel();
                break;
            }

            case "onAcceptDeleteStation":
                acceptDeleteStation();
                break;
            case "onDenyDeleteStation":
                focusSite((RailLink) ui.attributes.getObject("selectedStation"));
                break;

            case "onClickNewBuilding":
                hidePanels();
                ui.attributes.setBoolean("showPlayerMoney", true);
                ui.attributes.setBoolean("showChooseBuilding", true);
                break;

            case "onClickResearch": {
                ResearchPackage playingMission3 = world.state.research.find(value);

                if (playingMission3 != null) {
                    GameWorld game6 = playingMission3.world;
                    if (playingMission3.available) {
                        String key = playingMission3.productId;
                        if ((key == null || GameSession.instance.store.isPurchased(key)) && !playingMission3.queued) {
                            if (playingMission3.canResearch() && !playingMission3.unlocked && !playingMission3.queued) {
                                ResearchLoader research = game6.state.research;
                                playingMission3.queued = true;
                                research.activePackage = null;
                                int skillPointsToAdd = playingMission3.points;
                                research.skillPoints += skillPointsToAdd;
                            } else if (playingMission3.unlocked) {
                                String upcomingResearchTypeID = playingMission3.nextId;
                                if (upcomingResearchTypeID != null) {
                                    game6.state.research.currentId = upcomingResearchTypeID;
                                }
                            }
                        }
                    }
                }

                world.state.refresh();

                Attributes ui10 = ui.attributes;
                ui10.setBoolean("showPurchasePackage", false);
                ui10.setString("showPurchasePackageType", "");
                ResearchLoader textMission = world.state.research;
                ResearchPackage selectedMission = textMission.getPackage(textMission.currentId).find(value);
                if (selectedMission != null) {
                    String key = selectedMission.productId;
                    // Offer the purchase when the package needs a product that is not owned yet
                    if ((key != null && !GameSession.instance.store.isPurchased(key)) && selectedMission.available) {
                        ui10.setBoolean("showPurchasePackage", true);
                        ui10.setString("showPurchasePackageType", selectedMission.productId);
                    }
                }
                break;
            }
        }
    }

    // ── Part 8 (BuildController.8.java, declared there with: implements SoundBank, Updatable, Drawable2, ChangeListener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
   // public boolean dialogOpen;
   // public VehicleSpec game;
   // public boolean paused;
   // public Attributes settings;
   // public UiLoader camera2;
   // public boolean active;
   // public boolean dialogOpen2;
   // public boolean routeEditing;
   // public boolean dirty = false;
   // public final PathList actionQueue = new PathList();
   // public final Animator animator = new Animator(true);
   // public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
   // public String currentMode;
   // public final Interpolator context;
   // public final String followedRefName;
   // public final String saveName;
   // public String followedBuildingId;
   // public boolean mapVisible;
   // public boolean economyVisible;
   // public boolean flagged;
   // public final boolean debugMode;
   // public final AssetContext appState;
   // public final GameWorld gameState;
   // public final OrbitCamera camera;
   // public final SceneController buildHelper;
   // public final UiRenderer ui;
   // public final RopeController bridgeTool;
   // public final RoutePlanner2 buildingLayer;
   // public final LegController bridgeBuilder;
   // public final ZoomTool dragTool;
   // public final BuildTool bridgeSelection;
   // public final RouteEditor buildManager;
   // public final RouteBuilder bulldozerTool;
   // public final TrainRouteUpdater bulldozerTool2;
   // public final RoutePlanner autoTrackTool;
   // public final ElectrifyTool electrifyTool;
   // public final SceneRenderer2 drawer;

   public final void enterMonoTrackMode() {
      UiRenderer ui = this.ui;
      ui.attributes.setBooleanProperty("showPlayerMoney", true);
      Attributes attributes = ui.attributes;
      attributes.setBooleanProperty("modeMonoTrack", true);
      attributes.setBooleanProperty("showBuildTracks", true);
      attributes.setBooleanProperty("showChooseBridge", false);
      updateDialogState();
   }

   @Override
   public final void onCreate() {
      TintManager landscape = gameState.landscape;
      drawer.updateTerrain(landscape);
      ui.renderer.labels.clear();
   }

   public final void addCarToTrain() {
      ui.playSound("addcar");
      TrainConsist train = gameState.trains.activeTrain;
      ObjectList vehicles = train.vehicles;
      ArrayList items = vehicles.items;
      if (items.size() > 1) {
         TrainVehicle vehicle = train.getVehicle(items.size() - 1);
         if (vehicle.isLocomotive) {
            vehicle = train.getVehicle(items.size() - 2);
         }
         if (!vehicle.spec.isLocked() && !vehicle.spec.hidden) {
            vehicles.insert(vehicle);
            train.rebuild();
            train.changed = true;
         }
      }
      updateTrainPrice();
   }

   @Override
   public final void onPointerMove(float x, float y, float pX, float pY) {
      RopeController bridgeTool = this.bridgeTool;
      boolean bridgeActive = bridgeTool.active;
      UiRenderer ui = this.ui;
      OrbitCamera camera = this.camera;
      Wagon pickedWagon;
      // The first active tool that has a pending action takes the tap.
      toolHandled: {
         boolean bridgePending;
         if (bridgeActive && (bridgePending = bridgeTool.pending)) {
            GameWorld world = bridgeTool.world;
            bridgeTool.dragging = false;
            if (bridgePending) {
               if (bridgeTool.startFooting != null && bridgeTool.valid) {
                  if (bridgeTool.endFooting == null) {
                     GraphBuilder graph = world.graph;
                     Footing footing = bridgeTool.endFooting = graph.createFooting(MathUtil.newId(), bridgeTool.endPosition, bridgeTool.endDirection, true);
                     if (bridgeTool.electrified) {
                        footing.flags.electrified = true;
                     }
                  }
                  UndoEntry entry = world.graph.undoStack.beginEntry();
                  bridgeTool.buildSound.start();
                  GraphBuilder graph = world.graph;
                  Scene scene = world.scene;
                  Binding binding = (Binding) world.landscape.binding;
                  Camera worldCamera = world.camera;
                  Footing startFooting = bridgeTool.startFooting;
                  boolean startConnected = bridgeTool.startConnected;
                  Footing endFooting = bridgeTool.endFooting;
                  boolean endConnected = bridgeTool.endConnected;
                  boolean electrified = bridgeTool.electrified;
                  boolean heavy = bridgeTool.heavy;
                  graph.connector.build(entry, graph.tracks, heavy ? 200 : 100, graph, binding, worldCamera, startFooting, startConnected, endFooting, endConnected, -1, null, electrified, heavy);
                  scene.rebuild();
               }
               bridgeTool.pending = false;
            }
            pickedWagon = null;
         } else {
            if (!camera.isMoving()) {
               RoutePlanner2 planner = this.buildingLayer;
               boolean plannerActive = planner.active;
               Vector4 position = planner.position;
               Vector4 direction = planner.direction;
               if (plannerActive && planner.pending) {
                  Vector4 side = planner.side;
                  Vector4 up = planner.up;
                  GameWorld world = planner.world;
                  planner.pending = false;
                  Route route = planner.route;
                  if (route.size() > 0 && planner.valid) {
                     planner.buildSound.start();
                     route.get(0).sample(0.0F, position, direction);
                     float offset;
                     if (planner.leftSide) {
                        offset = -2.0F;
                     } else {
                        offset = 2.0F;
                     }
                     up.setValues(0.0F, 1.0F, 0.0F, 0.0F);
                     side.cross(up, direction);
                     position.addScaled(offset, side);
                     float[] coords = position.values;
                     TintManager landscape = world.landscape;
                     GraphBuilder graph = world.graph;
                     Binding binding = (Binding) landscape.binding;
                     float startX = coords[0];
                     float startZ = coords[2];
                     position.setY(((HeightMap) binding.heights).heightAt(startX, startZ) + 0.35F);
                     Footing previous = graph.findFooting(position);
                     if (previous == null) {
                        previous = graph.createFooting(MathUtil.newId(), position, direction, true);
                        if (planner.electrified) {
                           previous.flags.electrified = true;
                        }
                     }
                     UndoEntry entry = graph.undoStack.beginEntry();
                     int index = 0;
                     while (index < route.size()) {
                        Point2 point = route.get(index);
                        point.sample(point.length(), position, direction);
                        position.copyFrom(point.segment.end);
                        up.setValues(0.0F, 1.0F, 0.0F, 0.0F);
                        side.cross(up, direction);
                        position.addScaled(offset, side);
                        Binding pointBinding = (Binding) landscape.binding;
                        float pointX = coords[0];
                        float pointZ = coords[2];
                        position.setY(((HeightMap) pointBinding.heights).heightAt(pointX, pointZ) + 0.35F);
                        Footing next;
                        // Only the last footing may join an existing one.
                        if (index == route.size() - 1) {
                           next = graph.findFooting(position);
                        } else {
                           next = null;
                        }
                        if (next == null) {
                           next = graph.createFooting(MathUtil.newId(), position, direction, true);
                           if (planner.electrified) {
                              next.flags.electrified = true;
                           }
                        }
                        Scene scene = world.scene;
                        Binding buildBinding = (Binding) landscape.binding;
                        Camera worldCamera = world.camera;
                        boolean startConnected = previous.isStartSide(next.position);
                        boolean endConnected = next.isEndSide(previous.position);
                        boolean electrified = planner.electrified;
                        boolean heavy = planner.heavy;
                        graph.connector.build(entry, graph.tracks, heavy ? 200 : 100, graph, buildBinding, worldCamera, previous, startConnected, next, endConnected, -1, null, electrified, heavy);
                        scene.rebuild();
                        index++;
                        previous = next;
                     }
                  }
                  route.clear();
                  planner.startMarker.target = null;
                  planner.endMarker.target = null;
                  pickedWagon = null;
                  break toolHandled;
               }
            }
            LegController legController = this.bridgeBuilder;
            boolean legPending;
            if (legController.active && (legPending = legController.pending)) {
               legController.dragging = false;
               if (legPending) {
                  if (legController.valid) {
                     BuildController controller = legController.controller;
                     controller.resetState();
                     controller.ui.attributes.setBooleanProperty("showChooseBridge", true);
                     controller.currentMode = "choosebridge";
                     controller.gameState.economyMenu.refresh();
                  }
                  legController.pending = false;
               }
               pickedWagon = null;
            } else {
               BuildTool buildTool;
               if (!camera.isMoving() && (buildTool = this.bridgeSelection).active && buildTool.pending) {
                  Vector4 forward = buildTool.forward;
                  Matrix4 rotation = buildTool.rotation;
                  Vector4 offset = buildTool.offset;
                  if (buildTool.rotating) {
                     rotation.setRotation(buildTool.angle += buildTool.angleStep, 0.0F, 1.0F, 0.0F);
                     forward.setValues(-1.0F, 0.0F, 0.0F, 0.0F);
                     rotation.transform(offset, forward);
                     offset.scale(20.0F);
                     offset.add(buildTool.target);
                  }
                  buildTool.pending = false;
                  buildTool.rotating = false;
                  pickedWagon = null;
               } else {
                  TrainRouteUpdater areaTool;
                  if (!camera.isMoving() && (areaTool = this.bulldozerTool2).active) {
                     Camera3 projection = camera.projection;
                     BillingManager frustum = areaTool.frustum;
                     GameWorld world = areaTool.world;
                     areaTool.blocked = false;
                     areaTool.attributes.setBooleanProperty("showBulldozerArea", false);
                     float startX = areaTool.startX;
                     float left;
                     if (pX <= startX) {
                        left = pX;
                     } else {
                        left = startX;
                     }
                     float top = areaTool.startY;
                     if (pY <= top) {
                        top = pY;
                     }
                     float width = Math.abs(pX - startX);
                     float height = Math.abs(pY - areaTool.startY);
                     if (!(width < 10.0F) && !(height < 10.0F)) {
                        // Build a view volume around the dragged screen rectangle.
                        Matrix4 ortho = new Matrix4();
                        float viewWidth = projection.viewWidth;
                        float screenWidth = projection.screenWidth;
                        float halfWidth = viewWidth / 2.0F;
                        float viewHeight = projection.viewHeight;
                        float screenHeight = projection.screenHeight;
                        float halfHeight = viewHeight / 2.0F;
                        ortho.setOrtho(viewWidth * left / screenWidth - halfWidth, (left + width) * viewWidth / screenWidth - halfWidth, (screenHeight - top) * viewHeight / screenHeight - halfHeight,
                              (screenHeight - (top + height)) * viewHeight / screenHeight - halfHeight, projection.near, projection.far);
                        Matrix4 combined = new Matrix4();
                        combined.multiply(ortho, projection.viewMatrix);
                        frustum.setMatrix(combined);
                        int index = 0;
                        while (true) {
                           GraphBuilder graph = world.graph;
                           TrainManager trains = world.trains;
                           if (index >= graph.pieceCount()) {
                              areaTool.selectArea();
                              areaTool.reset();
                              areaTool.deleteArea();
                              break;
                           }
                           TrackPiece piece = world.graph.getPiece(index);
                           // Locked pieces are skipped. Any unlocked piece inside the volume with
                           // a collider occupied by a train, directly or through its structure,
                           // blocks the whole area delete.
                           if (!piece.isLocked() && frustum.contains(1.0F, piece.getMainCollider().position)) {
                              for (int c = 0; c < piece.colliderCount(); c++) {
                                 Collider collider = piece.getCollider(c);
                                 if (trains.isOccupied(collider)) {
                                    areaTool.blocked = true;
                                    break;
                                 }
                                 if (TrackUtil.isOccupied(trains, collider.structure)) {
                                    areaTool.blocked = true;
                                    break;
                                 }
                              }
                              if (areaTool.blocked) break;
                           }
                           index++;
                        }
                     }
                     if (areaTool.blocked) {
                        resetState();
                        ui.playSound("error");
                        ui.attributes.setBooleanProperty("showDialogDeleteTrackArea", true);
                     }
                     pickedWagon = null;
                  } else {
                     RoutePlanner planner = this.autoTrackTool;
                     boolean plannerPending;
                     if (planner.active && (plannerPending = planner.pending)) {
                        GameWorld world = planner.world;
                        planner.dragging = false;
                        if (plannerPending) {
                           if (planner.startNode != null && planner.valid) {
                              if (planner.endNode == null) {
                                 planner.endNode = world.scene.createNode(planner.endPosition, planner.endDirection, true);
                              }
                              planner.buildSound.start();
                              UndoEntry entry = world.graph.undoStack.beginEntry();
                              Scene scene = world.scene;
                              Treasury treasury = world.finance.treasury;
                              Binding binding = (Binding) world.landscape.binding;
                              Camera worldCamera = world.camera;
                              ObjectList positions = planner.positions;
                              ObjectList directions = planner.directions;
                              Building2 current = planner.startNode;
                              Building2 last = planner.endNode;
                              int size = positions.items.size();
                              int segmentCount = size - 1;
                              int index = 0;
                              while (true) {
                                 Vector4 start = current.position;
                                 if (index >= segmentCount) {
                                    break;
                                 }
                                 Building2 next;
                                 if (index == size - 2) {
                                    next = last;
                                 } else {
                                    int nextIndex = index + 1;
                                    next = scene.createNode((Vector4) positions.items.get(nextIndex), (Vector4) directions.items.get(nextIndex), true);
                                 }
                                 Vector4 end = next.position;
                                 String id = MathUtil.newId();
                                 Vector4 startPosition = current.position;
                                 Vector4 startJoint;
                                 if (current.usesLeftTowards(end)) {
                                    startJoint = current.left;
                                 } else {
                                    startJoint = current.right;
                                 }
                                 Vector4 endPosition = next.position;
                                 Vector4 endJoint;
                                 if (next.usesLeftFrom(start)) {
                                    endJoint = next.left;
                                 } else {
                                    endJoint = next.right;
                                 }
                                 Wagon wagon = new Wagon(scene, id, startPosition, startJoint, endPosition, endJoint);
                                 scene.wagons.add(wagon);
                                 entry.wagons.add(wagon);
                                 int cost = -(treasury.isDiscounted() ? (int) (float) Math.round(75.0F) : 100);
                                 treasury.record(7, cost);
                                 treasury.showAmount(cost, wagon.position, 0);
                                 current.attach(wagon);
                                 next.attach(wagon);
                                 ObjectList nodes = wagon.nodes;
                                 nodes.add(current);
                                 nodes.add(next);
                                 ObjectList zones = worldCamera.zones;
                                 Vector4 sample = new Vector4();
                                 Vector4 step = new Vector4();
                                 step.subtract(end, start);
                                 float length = step.length();
                                 step.normalize();
                                 for (float t = 0.0F; t < length; t += 2.0F) {
                                    sample.setPointAlong(t * 2.0F, start, step);
                                    for (int zoneIndex = 0; zoneIndex < zones.items.size(); zoneIndex++) {
                                       CircleZone zone = (CircleZone) zones.items.get(zoneIndex);
                                       float[] coords = sample.values;
                                       if (zone.overlaps(coords[0], coords[2], 4.0F)) {
                                          zone.visible = false;
                                       }
                                    }
                                 }
                                 // Level the ground along the new segment.
                                 HeightGrid grid = (HeightGrid) binding.grid;
                                 HeightMap heights = (HeightMap) binding.heights;
                                 Vector4 point = new Vector4();
                                 Vector4 direction = new Vector4();
                                 direction.subtract(end, start);
                                 float gridLength = direction.length();
                                 direction.normalize();
                                 grid.version++;
                                 for (float t = 0.0F; t < gridLength; t += 1.0F) {
                                    point.setPointAlong(t, start, direction);
                                    float[] coords = point.values;
                                    int cellX = (int) (float) Math.round((coords[0] + grid.width / 2) / 4.0F);
                                    int cellZ = (int) (float) Math.round((coords[2] + grid.depth / 2) / 4.0F);
                                    grid.flatten(heights, coords[0], coords[2], 6.0F);
                                    grid.smooth(heights, cellX, cellZ, 4);
                                 }
                                 index++;
                                 current = next;
                              }
                              scene.rebuild();
                           }
                           planner.pending = false;
                           planner.positions = null;
                           planner.directions = null;
                        }
                        pickedWagon = null;
                     } else {
                        ElectrifyTool electrifyTool = this.electrifyTool;
                        boolean electrifyPending;
                        if (electrifyTool.active && (electrifyPending = electrifyTool.pending)) {
                           GameWorld world = electrifyTool.world;
                           if (!electrifyPending) {
                              pickedWagon = null;
                           } else {
                              GraphBuilder graph = world.graph;
                              ObjectList changed = graph.undoStack.beginEntry().electrified;
                              if (electrifyTool.startPiece != null && electrifyTool.endPiece != null && electrifyTool.valid) {
                                 Route route = electrifyTool.route;
                                 if (route != null && route.size() > 0) {
                                    boolean anyElectrified = false;
                                    for (int index = 0; index < electrifyTool.route.size(); index++) {
                                       if (!electrifyTool.route.get(index).collider.electrified) {
                                          graph.electrify(electrifyTool.route.get(index).collider);
                                          changed.add(electrifyTool.route.get(index).collider);
                                          anyElectrified = true;
                                       }
                                    }
                                    for (int index = 0; index < electrifyTool.startPiece.colliderCount(); index++) {
                                       Collider collider = electrifyTool.startPiece.getCollider(index);
                                       if (!collider.electrified) {
                                          graph.electrify(collider);
                                          changed.add(collider);
                                          anyElectrified = true;
                                       }
                                    }
                                    for (int index = 0; index < electrifyTool.endPiece.colliderCount(); index++) {
                                       Collider collider = electrifyTool.endPiece.getCollider(index);
                                       if (!collider.electrified) {
                                          graph.electrify(collider);
                                          changed.add(collider);
                                          anyElectrified = true;
                                       }
                                    }
                                    if (anyElectrified) {
                                       electrifyTool.buildSound.start();
                                       world.scene.rebuild();
                                    }
                                 }
                              }
                              electrifyTool.pending = false;
                              pickedWagon = null;
                              electrifyTool.startPiece = null;
                           }
                        } else {
                           pickedWagon = null;
                           camera.handleTap();
                        }
                     }
                  }
               }
            }
         }
      }
      boolean paused = this.paused;
      GameWorld gameState = this.gameState;
      if (!paused) {
         RouteEditor routeEditor = this.buildManager;
         if (routeEditor.active) {
            Camera3 projection = camera.projection;
            Attributes attributes = (Attributes) routeEditor.attributes;
            SoundEffect sound = (SoundEffect) routeEditor.sound;
            Vector4 rayDirection = (Vector4) routeEditor.rayDirection;
            Vector4 rayOrigin = (Vector4) routeEditor.rayOrigin;
            GameWorld world = (GameWorld) routeEditor.world;
            if (routeEditor.getSchedule().size() < 26) {
               projection.unproject(rayOrigin, rayDirection, pX, pY);
               TrainManager trains = world.trains;
               TrainManager trainManager = world.trains;
               GraphBuilder graph = world.graph;
               StructureManager structures = world.structures;
               if (trains != null && trains.activeTrain.routes.size() != 0) {
                  Structure structure = structures.pick(rayOrigin, rayDirection);
                  if (structure != null && structure.getGroup() != null && !structure.getGroup().layout.shared && structure.getAnchor() == null) {
                     StructureGroup group = structure.getGroup();
                     TrainConsist activeTrain = trainManager.activeTrain;
                     TrainConsist train = trainManager.activeTrain;
                     RoutePlan currentPlan = (RoutePlan) activeTrain.routes.current;
                     if (currentPlan == null || !currentPlan.area.contains(structure.getPosition())) {
                        sound.start();
                        RoutePlan plan = train.routes.create(MathUtil.newId(), structure.getPosition(), structure.getGroup().layout.loop);
                        for (int index = 0; index < group.layout.size(); index++) {
                           plan.addCollider(group.getCollider(index));
                        }
                        train.routes.validate(graph);
                        if (group.depot != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 3));
                        }
                        if (group.platform != null) {
                           if (routeEditor.getSchedule() != null && routeEditor.getSchedule().indexOf(plan) == 0) {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 2));
                           } else {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 6));
                           }
                        }
                        if (group.signal != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 5));
                        }
                        if (group.junction != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 4));
                        }
                        attributes.setBooleanProperty("routeValid", train.routes.isValid());
                        this.paused = false;
                        ui.attributes.setBooleanProperty("showUndo", gameState.graph.undoStack.canUndo());
                        return;
                     }
                  }
                  TrackPiece piece = graph.pickPiece(rayOrigin, rayDirection);
                  if (piece != null && (piece.getMainCollider().structure == null || piece.getMainCollider().structure.layout.shared)) {
                     TrainConsist activeTrain = trainManager.activeTrain;
                     TrainConsist train = trainManager.activeTrain;
                     RoutePlan currentPlan = (RoutePlan) activeTrain.routes.current;
                     if (currentPlan == null || !currentPlan.area.contains(piece.getMainCollider().position)) {
                        sound.start();
                        RoutePlan plan = train.routes.create(MathUtil.newId(), piece.getMainCollider().position, piece.getMainCollider().structure != null && piece.getMainCollider().structure.layout.loop);
                        plan.addCollider(piece.getMainCollider());
                        StructureGroup group = plan.getCollider(0).structure;
                        if (group != null) {
                           Signal signal = group.signal;
                           if (signal != null) {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 5));
                           }
                           if (signal == null) {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 4));
                           }
                        }
                        train.routes.validate(graph);
                        attributes.setBooleanProperty("routeValid", train.routes.isValid());
                     }
                  }
               } else {
                  Structure structure = structures.pick(rayOrigin, rayDirection);
                  if (structure != null && structure.getGroup() != null && structure.getGroup().layout.editable) {
                     StructureGroup group = structure.getGroup();
                     TrainConsist activeTrain = trainManager.activeTrain;
                     TrainConsist train = trainManager.activeTrain;
                     RoutePlan currentPlan = (RoutePlan) activeTrain.routes.current;
                     if (currentPlan == null || !currentPlan.area.contains(structure.getPosition())) {
                        sound.start();
                        RoutePlan plan = train.routes.create(MathUtil.newId(), structure.getPosition(), structure.getGroup().layout.loop);
                        for (int index = 0; index < group.layout.size(); index++) {
                           plan.addCollider(group.getCollider(index));
                        }
                        train.routes.validate(graph);
                        if (group.depot != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 3));
                        }
                        if (group.platform != null) {
                           if (routeEditor.getSchedule() != null && routeEditor.getSchedule().indexOf(plan) == 0) {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 2));
                           } else {
                              int last = plan.lastIndex();
                              plan.addAction(new RouteAction(last, 6));
                           }
                        }
                        if (group.signal != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 5));
                        }
                        if (group.junction != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 4));
                        }
                        attributes.setBooleanProperty("routeValid", train.routes.isValid());
                     }
                  }
               }
            }
         } else {
            boolean moving = camera.isMoving();
            Camera3 projection = camera.projection;
            ZoomTool toggleTool;
            if (!moving && (toggleTool = this.dragTool).active) {
               Vector4 rayOrigin = (Vector4) toggleTool.rayOrigin;
               Vector4 rayDirection = (Vector4) toggleTool.rayDirection;
               projection.unproject(rayOrigin, rayDirection, pX, pY);
               GameWorld world = (GameWorld) toggleTool.world;
               Footing footing = world.graph.pickFooting(rayOrigin, rayDirection, false);
               if (footing != null) {
                  FootingFlags flags = footing.flags;
                  if (flags.electrified) {
                     flags.electrified = false;
                  } else {
                     flags.electrified = true;
                  }
                  ((SoundEffect) toggleTool.sound).start();
                  boolean electrified = flags.electrified;
                  GraphBuilder graph = world.graph;
                  if (electrified) {
                     graph.markFooting(footing);
                  } else {
                     graph.unmarkFooting(footing);
                  }
               }
            } else {
               selection: {
                  if (!camera.isMoving()) {
                     RouteBuilder deleteTool = this.bulldozerTool;
                     boolean deleteActive = deleteTool.active;
                     GameWorld world = deleteTool.world;
                     if (deleteActive) {
                        SoundEffect sound = deleteTool.sound;
                        deleteTool.blocked = false;
                        Vector4 rayOrigin = deleteTool.rayOrigin;
                        Vector4 rayDirection = deleteTool.rayDirection;
                        projection.unproject(rayOrigin, rayDirection, pX, pY);
                        GraphBuilder graph = world.graph;
                        Scene scene = world.scene;
                        TrainManager trains = world.trains;
                        Finance finance = world.finance;
                        TrackPiece piece = graph.pickPiece(rayOrigin, rayDirection);
                        deleteTool.selectedPiece = piece;
                        if (piece != null) {
                           for (int index = 0; index < piece.colliderCount(); index++) {
                              if (trains.isOccupied(piece.getCollider(index))) {
                                 deleteTool.blocked = true;
                                 break;
                              }
                           }
                           if (!deleteTool.blocked) {
                              for (int index = 0; index < deleteTool.selectedPiece.colliderCount(); index++) {
                                 if (TrackUtil.isOccupied(trains, deleteTool.selectedPiece.getCollider(index).structure)) {
                                    deleteTool.blocked = true;
                                    break;
                                 }
                              }
                           }
                           if (!deleteTool.blocked) {
                              sound.start();
                              MathUtil.removeTrack(world.finance.treasury, world.trains, world.graph, world.structures, world.scene, deleteTool.selectedPiece, false);
                           }
                        } else {
                           // No track piece hit: pick the nearest wagon along the ray instead.
                           Vector4 offset = scene.tempA;
                           Vector4 toWagon = scene.tempB;
                           float nearest = 1E09F;
                           for (int index = 0; index < scene.wagonCount(); index++) {
                              Wagon wagon = scene.getWagon(index);
                              if (TrackUtil.distanceToRay(rayOrigin, rayDirection, wagon.position, 5.0F) < 1E07F) {
                                 toWagon.subtract(wagon.position, rayOrigin);
                                 offset.cross(rayDirection, toWagon);
                                 float distance = offset.length();
                                 if (distance < nearest) {
                                    nearest = distance;
                                    pickedWagon = wagon;
                                 }
                              }
                           }
                           if (pickedWagon == null) {
                              StructureManager structures = world.structures;
                              Vector4 cross = structures.tempA;
                              Vector4 toStructure = structures.tempB;
                              float nearestStructure = 1E09F;
                              Structure picked = null;
                              for (int index = 0; index < structures.count(); index++) {
                                 Structure candidate = structures.get(index);
                                 if (candidate.getGroup() != null && candidate.getAnchor() != null && candidate.intersects(rayOrigin, rayDirection)) {
                                    toStructure.subtract(candidate.getPosition(), rayOrigin);
                                    cross.cross(rayDirection, toStructure);
                                    float distance = cross.length();
                                    if (distance < nearestStructure) {
                                       picked = candidate;
                                       nearestStructure = distance;
                                    }
                                 }
                              }
                              if (picked != null) {
                                 TrackUtil.removeStructure(finance.treasury, trains, world.structures, scene, picked.getGroup());
                              }
                              break selection;
                           }
                           scene.removeWagon(finance.treasury, pickedWagon, false);
                           scene.rebuild();
                           sound.start();
                        }
                        if (deleteTool.blocked) {
                           resetState();
                           ui.playSound("error");
                           ui.attributes.setBooleanProperty("showDialogDeleteTrack", true);
                        }
                        break selection;
                     }
                  }
                  if (this.active && !ui.attributes.getBooleanProperty("mapMode")) {
                     TrainManager trains = gameState.trains;
                     StructureManager structures = gameState.structures;
                     float trainDistance = trains.distanceTo(projection, pX, pY);
                     float structureDistance = structures.distanceTo(projection, pX, pY);
                     if (dirty) {
                        if (structureDistance < 1E09F) {
                           selectStructure(structures.picked);
                        } else if (trainDistance < 1E09F) {
                           selectTrain(trains.pickedTrain);
                        }
                     } else if (trainDistance < 1E09F) {
                        selectTrain(trains.pickedTrain);
                     } else if (structureDistance < 1E09F) {
                        selectStructure(structures.picked);
                     }
                  }
               }
            }
         }
      }
      this.paused = false;
      ui.attributes.setBooleanProperty("showUndo", gameState.graph.undoStack.canUndo());
   }

    // ── Part 9 (BuildController.9.java, declared there with: implements AudioStream, Saveable, Drawable2, Listener).
    // Fields that the earlier parts already declare stand commented out with this part's types.
    /*
     * Everything about building and train editing.
     */

    // public final CommandQueue actionQueue = new CommandQueue();
	// public final Animator animator = new Animator(true);
	// public final UiManager drawQueue = new UiManager(3);
	// public final EngineeringPanel engineeringPanel = drawQueue.newDescriptor("engineering", true);

	// public final Channel context;
	// public boolean active, mapVisible, economyVisible;
	// public float popupTimer, cameraPanY;
    // public String currentMode;

    // public boolean routeEditing;
	// public boolean dialogOpen, dialogOpen2;
    // public final Context2 gameState;
    // public final Camera2 camera;
    // public ListNode camera2;
    // public VehicleSpec game;
    // public final ElementRegistry ui;
    // public EntityFactory settings;
    // public final Hud drawer;
    // public final TrackBuilder bridgeTool;
    // public final RailBuilder buildingLayer;
    // public final BridgeBuilder bridgeBuilder;
    // public final TunnelBuilder dragTool;
    // public final DepotBuilder bulldozerTool;
    // public final AreaBulldozer bulldozerTool2;
    // public final Bulldozer bridgeSelection;
    // public final BuildHelper buildHelper;
    // public final PowerlineBuilder autoTrackTool;
    // public final SignalTool electrifyTool;
    // public final StationBuilder buildManager;

    public final void hideRestartDialog() {
		ui.drawQueue.setBoolean("showDialogRestartMission", false);
	}

	public final void chargeForChanges(EditorState train) {
        Context2 ctx = gameState;
        WorldGen trains = ctx.trains;
        Format economy = ctx.economy;
		EditorState draft = trains.draft;
		// per car type: cars on the train count up, cars in the draft count down
		ArrayList typeIds = new ArrayList();
		HashMap counters = new HashMap();
		for (int i = 0; i < train.getCarCount(); i++) {
			CarType type = train.getCar(i).type;
			ChangeCounter counter = (ChangeCounter) counters.get(type.id);
			if (counter == null) {
				counter = new ChangeCounter();
				counters.put(type.id, counter);
				typeIds.add(type.id);
			}
			counter.count++;
		}
		for (int i = 0; i < draft.getCarCount(); i++) {
			CarType type = draft.getCar(i).type;
			ChangeCounter counter = (ChangeCounter) counters.get(type.id);
			if (counter == null) {
				counter = new ChangeCounter();
				counters.put(type.id, counter);
				typeIds.add(type.id);
			}
			counter.count--;
		}
		// removed cars give back half their price, added cars cost the full price
		int refund = 0, cost = 0;
		for (int index = 0; index < typeIds.size(); index++) {
			String id = (String) typeIds.get(index);
			int diff = ((ChangeCounter) counters.get(id)).count;
			if (diff > 0) {
				refund -= diff * trains.getCarType(id).price / 2;
			} else if (diff < 0) {
				cost += -diff * trains.getCarType(id).price;
			}
		}
        int total = refund + cost;
			economy.timer.add(2, -refund);
			economy.timer.add(6, -cost);
			economy.timer.addAt(-total, train.position, 0);
			if (total != 0)
				ui.playSound("cash");
		WorldGen currentTrains = ctx.trains;
		train.copyFrom(economy, currentTrains, currentTrains.draft);
		train.layout.refresh();
		train.resetState();
		train.loadSounds();
	}

	public final void hideDeletedWaypointsDialog() {
		ui.drawQueue.setBoolean("showDialogDeletedWaypoints", false);
	}

	public final void finishEdit(EditorState train) {
        Context2 ctx = gameState;
        Format economy = ctx.economy;
        WorldGen trains = ctx.trains;
		train.copyFrom(economy, trains, trains.draft);
		train.layout.refresh();
		train.resetState();
	}

	public final void resetView() {
		engineeringPanel.setRange(0, 0.5f);
		animator.pauseAll();
		showMainMenu();
	}

	public final void resetState() {
		currentMode = "";
        gameState.renderer.invalidate();
		active = false;
		mapVisible = true;
		economyVisible = true;
        ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("showMap", true);
        EntityFactory props = ui.drawQueue;
        props.setBoolean("showMainMenu", false);
		props.setBoolean("showChooseStation", false);
		props.setBoolean("showBuildStation", false);
		props.setBoolean("showBuildTracks", false);
		props.setBoolean("showBulldozer", false);
		props.setBoolean("showScheduleOverlay", false);
		props.setBoolean("showTrainPrice", false);
		props.setBoolean("showEditCars", false);
		props.setBoolean("showEditRoute", false);
		props.setBoolean("showEditSchedule", false);
		props.setBoolean("showWaypointConfig", false);
		props.setBoolean("showRouterConfig", false);
		props.setBoolean("showActionChooser", false);
		props.setBoolean("showTrain", false);
		props.setBoolean("showStation", false);
		props.setBoolean("showHQ", false);
		props.setBoolean("showIndustry", false);
		props.setBoolean("showExchange", false);
		props.setBoolean("showCity", false);
		props.setBoolean("disableInfoOverlay", false);
		props.setBoolean("showStationMoney", false);
		props.setBoolean("showStationInfo", false);
		props.setBoolean("showMessages", false);
		props.setBoolean("showPlayerMoney", false);
		props.setBoolean("showEngineers", false);
		props.setBoolean("showPlayerInfo", false);
		props.setBoolean("showBuildSignals", false);
		props.setBoolean("showDialogDeleteTrack", false);
		props.setBoolean("showDialogDeleteTrackArea", false);
		props.setBoolean("showDialogDeleteStation", false);
		props.setBoolean("showDialogApplyCloneCars", false);
		props.setBoolean("showDialogApplyCloneRoutes", false);
		props.setBoolean("modeMonoTrack", false);
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", false);
		props.setBoolean("modeElectrification", false);
		props.setBoolean("modePowerline", true);
		props.setBoolean("modeBulldozerOne", false);
		props.setBoolean("modeBulldozerArea", false);
		props.setBoolean("showChooseBridge", false);
		props.setBoolean("showFinance", false);
		props.setBoolean("showEconomy", false);
		props.setBoolean("showEcology", false);
		props.setBoolean("showEngineering", false);
		props.setBoolean("showEngineeringDetails", false);
		props.setBoolean("showGameMenu", false);
		props.setBoolean("showTycoon", false);
		props.setBoolean("showChooseBuilding", false);
		props.setBoolean("showBuildBuilding", false);
		props.setBoolean("showTrainMenu", false);
		props.setBoolean("showStationMenu", false);
		props.setBoolean("showEngineersPanel", false);
		props.setBoolean("showNoHq", false);
		props.setBoolean("showDialogInvalidRoute", false);
		props.setBoolean("showTrainDepot", false);
		dialogOpen = false;
		Bulldozer bulldozer = bridgeSelection;
		bulldozer.selecting = false;
		bulldozer.dragging = false;
		buildHelper.active = false;
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		bulldozerTool.active = false;
		AreaBulldozer areaTool = bulldozerTool2;
		areaTool.active = false;
		areaTool.properties.setBoolean("showBulldozerArea", false);
		drawer.active = false;
		dragTool.active = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		camera.enabled = true;
		if (camera2 != null) {
			ListNode menu = (ListNode) camera2.child("MenuChooseStation");
			if (menu != null) {
				((StationMenu) menu.child("list")).reset();
			}
			menu = (ListNode) camera2.child("MenuChooseCar");
			if (menu != null) {
				((CarList) menu.child("list")).reset();
			}
		}
	}

	public final void openGameMenu() {
		ui.drawQueue.setBoolean("showGameMenu", true);
		Context2 ctx = gameState;
		ctx.timeScale = 0;
		currentMode = "gamemenu";
		ctx.renderer.invalidate();
		animator.resumeAll();
		((AudioPlayer) drawQueue.mFirst).setVolume(0, 0);
	}

	@Override
	public final void stop() {
		saveGame(false);
		animator.releaseAll();
		UiManager queue = drawQueue;
		queue.mSecond = null;
		((AudioPlayer) queue.mFirst).setSource(null, false);
		ui.release();
	}

	public final void hideTycoon() {
		ui.drawQueue.setBoolean("showTycoon", false);
		economyVisible = true;
	}

	public final void startBulldozerArea() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeBulldozerOne", false);
		ui.drawQueue.setBoolean("modeBulldozerArea", true);
		bulldozerTool.active = false;
		AreaBulldozer areaTool = bulldozerTool2;
		areaTool.active = true;
		areaTool.properties.setBoolean("showBulldozerArea", false);
	}

	public final void setDayTime(float f) {
        Channel channel = context;
		if (f == 1) {
			channel.setTime(6900);
		} else if (f == 2) {
			channel.setTime(8100);
		} else if (f == 3) {
			channel.setTime(10000);
		} else if (f == 4) {
			channel.setTime(1900);
		} else if (f == 5) {
			channel.setTime(3100);
		} else {
			channel.setTime(5000);
		}
		ui.drawQueue.setFloat("dayTimeSelector", f);
	}

	public final void startPowerline() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", false);
		props.setBoolean("modeElectrification", true);
		props.setBoolean("modePowerline", true);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = true;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newpowerline";
		gameState.renderer.invalidate();
	}

	public final void hideCoalCrisisDialog() {
		ui.drawQueue.setBoolean("showDialogCoalCrisis", false);
	}

	public final void toggleElectrified() {
		ElementRegistry ui = this.ui;
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeElectrified", !props.getBoolean("modeElectrified"));
		EntityFactory uiProps = ui.drawQueue;
		uiProps.setBoolean("showPopupElectrified", true);
		popupTimer = 2000000;

		bridgeTool.electrified = uiProps.getBoolean("modeElectrified");
		buildingLayer.electrified = uiProps.getBoolean("modeElectrified");
		bridgeBuilder.electrified = uiProps.getBoolean("modeElectrified");
		Config2 config = Config2.instance;
		config.electrified = uiProps.getBoolean("modeElectrified");
		config.apply();
	}

	public final void unbuildStation() {
		ElementRegistry ui = this.ui;
		ui.playSound("unbuild");
        TrainCar station = (TrainCar) ui.drawQueue.get("selectedStation");
		Context2 ctx = gameState;
        Config.removeStation(ctx.economy.timer, ctx.trains, ctx.buildings, ctx.powerGrid, station);
		showMainMenu();
	}

	public final void startBridge() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", true);
		props.setBoolean("modeElectrification", false);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = true;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newbridge";
		gameState.renderer.invalidate();
	}

	public final void hideInvalidRouteDialog() {
		ui.drawQueue.setBoolean("showDialogInvalidRoute", false);
	}

	public final void startDoubleTrack() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", true);
		props.setBoolean("modeBridge", false);
		props.setBoolean("modeElectrification", false);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = true;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newdoubletracks";
		gameState.renderer.invalidate();
	}

	public final void addCars(String carType) {
		ui.playSound("addcar");
		for (int i = 0; i < 5; i++) {
            Context2 ctx = this.gameState;
            WorldGen trains = ctx.trains;
            trains.draft.addCar(ctx.economy, trains, carType);
		}
		updateTrainPrice();
	}

	public final void showPowerlinePopup() {
		ui.drawQueue.setBoolean("showPopupPowerline", true);
		cameraPanY = 2000000;
		startPowerline();
	}

	public final void applyTrain() {
		ElementRegistry ui = this.ui;
		EntityFactory props = ui.drawQueue;
		EntityFactory uiProps = ui.drawQueue;
		if (props.getBoolean("trainValid")) {
			if (dialogOpen2) {
				resetState();
                Context2 ctx = gameState;
                WorldGen trains = ctx.trains;
				EditorState train = trains.spawnVehicle(ctx.economy, trains);
				ctx.trains.reset();
                Camera2 cam = camera;
                cam.setMode(cam.defaultMode);
				float[] pos = train.position.values;
                cam.moveTo(pos[0], pos[1], pos[2]);
				cam.update();
				train.loadSounds();
				focusTrain(train);
                ui.playSound("cash");
			} else {
				EditorState train = (EditorState) uiProps.get("selectedTrain");
				if (gameState.trains.hasClones(train)) {
					resetState();
					uiProps.setBoolean("showDialogApplyCloneCars", true);
				} else {
					chargeForChanges(train);
					focusTrain(train);
				}
			}
			gameState.trains.reset();
		}
	}

	public final void toggleBedRock() {
		boolean shown = gameState.renderer.showBedRock ^= true;
		ui.drawQueue.setBoolean("showBedRock", shown);
	}
}

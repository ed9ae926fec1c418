package unnamed;
import java.util.concurrent.locks.ReentrantLock;

public final class BuildController implements AudioStream, Saveable, Drawable2, Listener
{
	public final GameServices fileStore;
	public final MapConfig gameMode;
    public String currentMode = "";

    public final Context2 gameState;
    public Player player;
    public AudioSource game;

    public final String followedRefName;
	public final String saveName;
	public String followedBuildingId;
    public boolean mapVisible;
    public boolean economyVisible;

    public final PathList actionQueue = new PathList();

    public boolean dirty=false;

	public boolean flagged;

    public float autosaveElapsed;
	public float autoSignalsPopupTimer;

    public final Animator animator = new Animator(true);
    public final ResourceGrid machines;
    public final UiManager drawQueue = new UiManager(3);
    public final EngineeringPanel engineeringPanel = drawQueue.registerPanel("engineering", true);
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
    public final Hud drawer;
	public final ElementRegistry ui;
    public final BuildHelper buildHelper;

    public float cameraPanY;
    public float cameraYaw;
    public float cameraPitch;

    public UiState uiState;
    public int selectionIndex;
    public boolean active;
	public boolean dialogOpen;
	public boolean dialogOpen2;
    public boolean routeEditing;
    public float zoomSpeed;
    public float dayTimeValue = 0.5f;
    public boolean fastSpeed;
    public final boolean debugMode;

    public BuildController(String followedRefName, String path, String followedBuildingId, MapConfig gameMode, boolean debugMode)
    {
        GameServices services = new GameServices(0);
        new ReentrantLock();
		this.fileStore = services;

        this.gameMode = gameMode;

        this.context = new Channel();
		// The channel capacity is set before any tool is built.
		this.context.setCapacity(5000.0f);

        this.followedRefName = followedRefName;
		this.saveName=path;
		this.followedBuildingId=followedBuildingId;
        this.mapVisible=true;
        this.economyVisible=true;
		this.flagged=true;
        this.debugMode=debugMode;

        machines = new ResourceGrid();

        String file = "game/config.json";
        DataNode json = JsonArray.read(file);

        JsonObject data_root = new JsonObject();
        data_root.parse(json.getBytes());
        // The raw bytes are dropped once parsed; only data_root is used afterwards.
        json.data = null;

        gameState = new Context2(this, data_root, animator, drawQueue);

        camera = new PathSteering(gameState);

        this.buildHelper = new BuildHelper(this.camera);

        ui = new ElementRegistry(true, drawQueue);

		ui.owner = this;

        CameraView view = camera.view;

        bridgeTool = new TrackBuilder();
        bridgeTool.electrified = false;
        bridgeTool.buildSound = gameState.soundBank.loadSound("build2", false);
        bridgeTool.pendingPath = new PathList();
        bridgeTool.gameState = gameState;
        bridgeTool.view = view;
        bridgeTool.dragging = false;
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
        bridgeTool.connectSound = animator.loadSound("connect", false);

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

        buildingLayer.startColor = buildingLayer.blueColor;
        buildingLayer.endColor = buildingLayer.blueColor;
        buildingLayer.snapped = false;
        buildingLayer.route = new Route();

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
        bridgeBuilder.hitboxes = new ChildList();
        bridgeBuilder.hitboxPositions = new ChildList();

        // Thirty hitboxes and positions are allocated up front with radius 2, so this builder's
        // hitbox list starts at a fixed size of 30.
        for (int i=0;i<30;i++)
        {
            bridgeBuilder.hitboxes.add(new CircleHitbox(new Vec4(), new Vec4(), 2f, false));
            bridgeBuilder.hitboxPositions.add(new Vec4());
        }

        bridgeBuilder.previewPos = new Vec4();
        bridgeBuilder.connectSound = animator.loadSound("connect", false);

        dragTool = new TunnelBuilder();
        dragTool.gameState = gameState;
        dragTool.startPos = new Vec4();
        dragTool.endPos = new Vec4();
        dragTool.active = false;
        dragTool.buildSound = gameState.soundBank.loadSound("build3", false);

        bridgeSelection = new Bulldozer();
        bridgeSelection.upAxis = new Vec4(0.0f, 1.0f, 0.0f, 0.0f);
        bridgeSelection.gameState = gameState;
        bridgeSelection.view = camera.view;
        bridgeSelection.uiState = ui.drawQueue;
        bridgeSelection.startPos = new Vec4();
        bridgeSelection.endPos = new Vec4();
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

        buildManager = new StationBuilder();
        buildManager.dropSound = gameState.soundBank.loadSound("drop", false);
        buildManager.gameState = gameState;
        buildManager.uiState = ui.drawQueue;
        buildManager.active = false;
        buildManager.startPos = new Vec4();
        buildManager.endPos = new Vec4();
        buildManager.xAxis = new Vec4(1.0f, 0.0f, 0.0f, 0.0f);

        bulldozerTool = new DepotBuilder();
        bulldozerTool.gameState = gameState;
        bulldozerTool.startPos = new Vec4();
        bulldozerTool.endPos = new Vec4();
        bulldozerTool.active = false;
        bulldozerTool.unbuildSound = gameState.soundBank.loadSound("unbuild", false);

        bulldozerTool2 = new AreaBulldozer();
        bulldozerTool2.uiState = ui.drawQueue;
        bulldozerTool2.gameState = gameState;
        new Vec4();
        bulldozerTool2.startPos = new Vec4();
        bulldozerTool2.active = false;
        bulldozerTool2.selection = new SelectionList(2);
        bulldozerTool2.unbuildSound = gameState.soundBank.loadSound("unbuild", false);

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

        drawer = new Hud(data_root);
        // resetState runs before the HUD keys below are set. showMainMenu at the end runs it
        // again, so those keys must not depend on tool state that resetState clears.
        resetState();

        ui.drawQueue.setObject(gameState, "map");
        ui.drawQueue.setObject(camera.view, "camera");
        ui.drawQueue.setObject(gameState.trains.controller, "editTrain");
        ui.drawQueue.setObject(null, "selectedCity");
        ui.drawQueue.setObject(null, "selectedHq");
        ui.drawQueue.setObject(null, "selectedIndustry");
        ui.drawQueue.setObject(null, "selectedExchange");
        ui.drawQueue.setObject(null, "selectedStation");
        ui.drawQueue.setObject(null, "selectedStationInfo");

        ui.drawQueue.setString("trainPriceColor", "white");

        ui.drawQueue.setBoolean("showBuildingInfoOverlay", true);
        ui.drawQueue.setBoolean("showBuildingLinksOverlay", true);
        ui.drawQueue.setBoolean("showBedRock", true);

        ui.drawQueue.setBoolean("showWinning", false);
        ui.drawQueue.setBoolean("showTrainStats0", true);
        ui.drawQueue.setBoolean("showFollowRefRight", false);
        ui.drawQueue.setBoolean("showFollowRefLeft", false);
        ui.drawQueue.setFloat("stationRotation", 0.5f);
        ui.drawQueue.setBoolean("fastspeed", false);

        ui.drawQueue.setString("selectedBridge", "steel_bridge");

        ui.drawQueue.setBoolean("enableMoney", true);
        ui.drawQueue.setBoolean("enableResearch", true);
        ui.drawQueue.setBoolean("enableBridges", true);

        ui.drawQueue.setBoolean("showUndo", false);
        ui.drawQueue.setBoolean("showLegend", false);

        // The signal setting is copied both to the HUD and to the two track tools, so the UI
        // starts out matching the tools.
        ui.drawQueue.setBoolean("autoAddSignals", Config2.instance.autoAddSignals);

        bridgeTool.autoAddSignals = Config2.instance.autoAddSignals;
        buildingLayer.autoAddSignals = Config2.instance.autoAddSignals;

        ui.drawQueue.setBoolean("modeElectrified", Config2.instance.modeElectrified);

        // The electrified flag is read back from the draw queue after it is set, so all three
        // builders share the HUD's value.
        bridgeTool.electrified = ui.drawQueue.getBoolean("modeElectrified");
        buildingLayer.electrified = ui.drawQueue.getBoolean("modeElectrified");
        bridgeBuilder.electrified = ui.drawQueue.getBoolean("modeElectrified");

        ui.drawQueue.setBoolean("showDialogRestartMission", false);
        ui.drawQueue.setBoolean("showDialogCoalCrisis", false);
        ui.drawQueue.setBoolean("showTrainDepot", false);
        ui.drawQueue.setBoolean("showDialogDeletedWaypoints", false);

        showMainMenu();
    }

    public final void purchaseProduct()
    {
        AudioSource game = this.game;
        String key = ui.drawQueue.getString("showPurchasePackageType");
        game.session = Config2.createGame(game, null, key);
    }

    public final void toggleBuildingLinks()
    {
        // XOR with true flips the overlay flag in place, and the assignment yields the new value
        // so the HUD flag stays in step with it.
        boolean flag = gameState.overlay.showLinks ^= true;

        ui.drawQueue.setBoolean("showBuildingLinksOverlay", flag);
    }

    public final void placeSelection()
    {
        // Nothing happens unless the selection tool is in placing mode.
        if (bridgeSelection.placing)
        {
            String objName = bridgeSelection.objectName;
            Vec4 a = bridgeSelection.position;
            float rot = bridgeSelection.rotation;
            Station station = bridgeSelection.station;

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
            BuildingDef def = (BuildingDef) buildings.catalog.entries.get(objName);
            PhysicsWorld physicsWorld = buildings.physics;

            // The branches are exclusive. An object name that matches none of them places nothing,
            // but the controller still returns to the main menu.
            if (def.isValid())
            {
                Vec4 t = g.tmpTarget;
                Vec4 d = g.tmpUp;
                int j;

                physicsWorld.start();

                float x=a.values[0];

                float z=a.values[2];

                // The building is placed at terrain height; the y of the selection position is
                // ignored in this branch.
                float y = ((HeightField) ((Terrain) buildings.gameState.mapMeta.terrain).heightField).heightAt(x, z);

                String id = MathUtil.newId();

                TrackBuilding route = buildings.placeFacility(id, objName, x, y, z, rot, station);
                Vec4 routePos = route.position;
                Settings routePath = route.transform;

				Economy eco = buildings.economy;
				// The full price is both recorded under category 7 and charged at the building's
				// position. The two calls have to stay paired so the ledger and the treasury
				// agree.
				eco.treasury.record(7, -route.template.price());
				eco.treasury.charge(-route.template.price(), routePos, 0);

                int tempTunnelCount = buildings.pendingCost;
                // Half the template price is added to the running pendingCost. With a price of 800
                // and 300 already pending, the result is 400 + 300 = 700. Integer division drops
                // the remainder, so a price of 801 also adds 400.
                buildings.pendingCost = route.template.price() / 2 + tempTunnelCount;

                // posTemp is the local x axis with w = 0, so the transform rotates it without
                // translating it.
                Vec4 posTemp = g.tmpDir; posTemp.set(1.0f, 0.0f, 0.0f, 0.0f);
                Settings localRotScale = g.tmpTranslation; localRotScale.setTranslation(a);
                Settings localScl = g.tmpRotation; localScl.setRotation(rot, 0.0f, 1.0f, 0.0f);
                // The placement matrix is translation times rotation about the y axis, so track
                // endpoints are rotated first and then moved to the selection position.
                Settings localMat = g.tmpTransform; localMat.multiply(localRotScale, localScl);

                for (j=0;j<route.template.trackCount();j++)
                {
                    Vec4 lhs = route.template.trackStart(j);
                    Vec4 rhs = route.template.trackEnd(j);

                    // t is reset to world up on every pass because the cross products below depend
                    // on it staying (0,1,0).
                    t.set(0.0f, 1.0f, 0.0f, 0.0f);

                    localMat.transform(dir, lhs);
                    localMat.transform(up, posTemp);

                    Terrain terrain = (Terrain) cameraVector.terrain;

                    // joints sit slightly above the terrain surface
                    dir.setY(((HeightField) terrain.heightField).heightAt(dir.values[0], dir.values[2]) + 0.35f);

					Vec4 normal = ((HeightField) terrain.heightField).normalAt(dir.values[0], dir.values[2]);

                    // The side vector is world up crossed with the building's x direction.
                    // Crossing it with the terrain normal gives a forward direction that follows
                    // the slope, and that vector is passed as the joint orientation.
                    d.cross(t, up);
                    d.normalize();

                    up.cross(d, normal);
                    up.normalize();

                    Footing bz1= railways.addJoint(MathUtil.newId(), dir, up, true);

                    // The end joint reuses up from the start joint's frame instead of recomputing
                    // it from posTemp, so its orientation is derived from the already tilted
                    // direction.
                    localMat.transform(posT, rhs);

                    posT.setY(((HeightField) terrain.heightField).heightAt(posT.values[0], posT.values[2]) + 0.35f);

					normal = ((HeightField) terrain.heightField).normalAt(posT.values[0], posT.values[2]);

                    d.cross(t, up);
                    d.normalize();

                    up.cross(d, normal);
                    up.normalize();

                    Footing bz2 = railways.addJoint(MathUtil.newId(), posT, up, true);
                    // The track is added only after both joints exist and is tied to this building
                    // and its template track type.
                    gameState.railways.addTrack((Terrain) cameraVector.terrain, gameState.viewCamera, bz1, bz2, route, route.template.trackType);
                }

            	BuildingTemplate pt = buildings.template(route.template.baseName);

				// anchorPoints and anchorNormals are read with the same index, so they must have
				// the same length and order.
				for (j=0;j<pt.anchorPoints.items.size();j++) {
					routePath.transform(dir, (Vec4) pt.anchorPoints.items.get(j));
					routePath.transform(up, (Vec4) pt.anchorNormals.items.get(j));

					Building2 spatialNode = spatialHash.addNode(dir, up, false);
					route.nodes.add(spatialNode);
					// Each node is both listed on the building and linked back to it, so each side
					// can reach the other.
					spatialNode.link(route);
				}

				camera.focus(10.0f, a);

                if (def.cargoName() != null)
                {
                    // The storage is prefilled to half its capacity with the definition's cargo. A
                    // capacity of 10 stores 5 units; an odd capacity such as 9 stores 4. No cargo
                    // name means no prefill.
                    for (j = 0; j < route.storage.capacity/2; j++)
                    {
                        route.storage.store(economy.resources.getResource(def.cargoName()), routePos, 0.0f);
                    }
                }
            }
            else if (def.isPaidBuilding())
            {
                physicsWorld.start();

                String id = MathUtil.newId();

                buildings.placeDepot(id, 1, a.values[0], a.values[1], a.values[2], rot);
                // depotCount is kept in step with each placeDepot call here.
                buildings.depotCount += 1;

				// The camera focuses 20 units out on a point at height 4. The terrain is flattened
				// in a radius of 20 around the site.
				camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
                // This branch uses a fixed cost of 10000, charged at the HQ position rather than
                // at the new building.
                economy.treasury.charge(-10000, buildings.hqPosition(), 0);
                economy.treasury.record(7, -10000);
            }
            else if (objName.equals("city"))
            {
                String id = MathUtil.newId();

                buildings.placeCity(id, "CITYNAME", 1, 4, a.values[0], a.values[1], a.values[2], rot, 1000, null);

				camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);
            }
            else if (objName.equals("powercity"))
            {
                String id = MathUtil.newId();

                Building city = buildings.placeCity(id, "CITYNAME", 1, 4, a.values[0], a.values[1], a.values[2], rot, 1000, null);

                Settings localMat = city.transform;

                camera.focus(20.0f, new Vec4(a.values[0], 4.0f, a.values[2], 1.0f));
				((Terrain) cameraVector.terrain).flatten(a.values[0], a.values[2], 20f);

                // The single city node sits 10 units along both local x and z from the city
                // origin, rotated with the city.
                localMat.transform(dir, new Vec4(10.0f,0.0f,10.0f,1.0f));
                localMat.transform(up, new Vec4(1.0f,0.0f,0.0f,0.0f));

                Building2 node = spatialHash.addNode(dir, up, false);
                city.nodes.add(node);

                node.link(city);
            }
            else if (objName.equals("industry"))
            {
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "sawmill", a.values[0], a.values[1], a.values[2], rot);

                // Each placed industry gets its own recipe table, registered with the economy
                // before it is assigned to the group.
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
                String id = MathUtil.newId();

                Group group = buildings.placeIndustry(id, "nuclearplant", a.values[0], a.values[1], a.values[2], rot);
                Settings localMat = group.transform;

                // The nuclear recipe has two outputs and one input.
                Table plankTable = new Table(1);
                ResourceGrid resources = economy.resources;
                plankTable.addOutput(resources.getResource("power"), 0);
                plankTable.addOutput(resources.getResource("nuclearwaste"), 0);
                plankTable.addInput(resources.getResource("nuclearfuel"), 0);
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
            else if (objName.equals("coalplant"))
            {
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

            // After any placement attempt, resetting through the main menu clears the active tool
            // state.
            showMainMenu();
        }
    }

    public final void updateRouteValidity(Node node)
    {
        Context2 g = gameState;
        TrainHub trains = g.trains;
        TrainHub hub = g.trains;
        SelectionList selection = trains.controller.selection;
        Train selectedTrain = (Train) selection.current;

        // Nothing changes when no train is selected or the selection cannot resolve it.
        if (selectedTrain != null)
        {
            Train train = selection.find(selectedTrain);

            if (train != null)
            {
                // Both numbers are truncated to int, so a value such as 2.7 addresses index 2.
                int i = (int)node.values.getNumber("start");
                int j = (int)node.values.getNumber("end");
                boolean negated = !train.isAllowed(i, j);
                // Rules are stored as a flat grid of four entries per end index, so start 1 and
                // end 2 land at slot 2*4+1 = 9. The value written is the opposite of what
                // isAllowed reports, so each call flips that one start/end pair.
                train.rules.items.set(j*4+i, negated);

                // A new revision id marks the train as changed before the selection is revalidated
                // against the current railways.
                train.revision = MathUtil.newId();
                hub.controller.selection.revalidate(g.railways);
                // The HUD flag is refreshed only after revalidation, so it reflects the rule just
                // flipped.
                ui.drawQueue.setBoolean("routeValid", hub.controller.selection.isValid());
            }
        }
    }

    public final void showMainMenu()
    {
        resetState();

        ui.drawQueue.setBoolean("showMainMenu", true);
        ui.drawQueue.setBoolean("showPlayerMoney", true);
        ui.drawQueue.setBoolean("showEngineers", true);
        ui.drawQueue.setBoolean("showPlayerInfo", true);

        active = true;
        // currentMode is set alongside active, so code that checks for "mainmenu" sees it only
        // after this reset.
        currentMode = "mainmenu";

        gameState.overlay.reset();
    }

    public final void enableBulldozer()
    {
        resetState();

        ui.drawQueue.setBoolean("showPlayerMoney", true);
        ui.drawQueue.setBoolean("showBulldozer", true);
        ui.drawQueue.setBoolean("modeBulldozerOne", true);

        // Only the single-target bulldozer is switched on; resetState is expected to have cleared
        // the other tools.
        bulldozerTool.active = true;
    }

    public final void showSelectedTrainOrMenu()
    {
		// While either dialog or route editing is active, the action returns to the main menu
		// instead of focusing a train.
		if (dialogOpen2 || routeEditing) {
            showMainMenu();
			return;
		}

        TrainConsist unitTrain = (TrainConsist) ui.drawQueue.getObject("selectedTrain");

        focusTrain(unitTrain);
    }

	public final void toggleCarDetails(String carId) {

		// Picking the same car again clears carDetails, so repeated clicks open and close the same
		// panel.
		if (ui.drawQueue.getString("carDetails").equals(carId))
			ui.drawQueue.setString("carDetails", "");
		else
			ui.drawQueue.setString("carDetails", carId);
	}

	public final void saveGame(boolean autosave){

        JsonObject root = new JsonObject();

		// The day-time selector is written first; camera and world state then add their own keys
		// to the same root.
		root.put("dayTimeSelector", ui.drawQueue.getFloat("dayTimeSelector"));

		this.camera.save(root);
		this.gameState.save(root);

		String name= this.saveName;
		String prefix= this.followedRefName;

        // An autosave builds the text here and writes it on a separate SaveThread so play
        // continues. A manual save writes compressed text on the calling thread.
        if (autosave)
        {
			// Both kinds of save use the same name, for example followedRefName "ref" with
			// saveName "slot1" gives "ref_slot1.sav", so an autosave overwrites the manual save.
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
}

/*
 * Loads a scenario from a JSON asset, then runs an orbit-camera map view of the game world. Each
 * frame, setScale advances the tweens, camera and world, render feeds the world its draw pass,
 * setPosition submits the scene and route overlays and lays out the UI, and draw presents both.
 * The UI renderer's drawQueue attributes are the shared state: the string and boolean keys written
 * here decide which panels show, and the rendering and touch code reads them back. Touch handlers
 * pick trains or buildings, and onValueChanged maps UI action names onto world, camera and menu
 * changes, with openMainMenu as the common reset.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class MapScreen implements Drawable4, Updatable, Drawable2, ChangeListener {
    public Attributes attributes;
    public AssetContext assets;
    public SoundBank routeSounds;
    public ScaledValueFunction scaledValue;
    public SceneController sceneController;
    public OrbitCamera camera;
    public GameWorld world;
    public SceneRenderer2 renderer;
    public UiRenderer ui;
    public UiLoader uiLoader;
    public VehicleSpec spec;
    /**
     * When false, onTouchUp does no picking; openMainMenu clears it, and closeMenusToMain,
     * selectStop and selectTrain set it again.
     */
    public boolean canSelect;
    /**
     * Set when the two points passed to onTouchMove differ by more than 30 on either axis, and
     * cleared on touch down and touch up, so a drag does not also select what lies under the
     * finger.
     */
    public boolean moved;
    /**
     * Gates the 3D scene pass in setPosition and draw; within this class only openMainMenu assigns
     * it, and it sets it to true.
     */
    public boolean inMenu;
    /**
     * While true, render retargets the scene controller's three tweens at the selected train's
     * origin every frame, so the view keeps following that train.
     */
    public boolean trainSelected;
    public SoundBank sounds;
    public String scenarioDir;
    public String scenarioName;
    /**
     * Index of the train stats page on show, cycled through 0, 1 and 2 by onClickShowTrainStats.
     */
    public int tycoonPage;
    /**
     * Phase passed to world.render. setScale advances it and wraps it into [0, 1] while fast speed
     * is on, and holds it at 0.5 otherwise.
     */
    public float speedPhase;
    public float lastTime;

    /**
     * Flushes the loaded assets and the UI render items; no other state of the screen is touched.
     */
    @Override
    public final void reset() {
        this.assets.flush();
        this.ui.renderState.items.flush();
    }

    @Override
    public final void setPosition(float viewWidth, float viewHeight) {
        SceneRenderer2 renderer = this.renderer;
        OrbitCamera camera = this.camera;
        Attributes ui = this.ui.drawQueue;
        Attributes uiState = this.ui.drawQueue;
        boolean showBuildingLinksOverlay = ui.getBoolean("showBuildingLinksOverlay");
        if (this.inMenu) {
            this.renderer.renderScene(camera.viewMatrices, this.world, camera.isFar(), uiState.getBoolean("showBedRock"), showBuildingLinksOverlay, uiState.getBoolean("showBuildSignals"), false, false, null, this.world.frameTime);
            renderer.overlayRenderers.carRenderers.index = 0;
            boolean far = camera.isFar();
            SoundBank routeSounds = this.routeSounds;
            // Every overlay goes into the position range of the first render layer.
            RenderLayer layer = (RenderLayer) renderer.renderQueue.layers.items.get(0);
            // Overlays are built only when the camera is close and route editing is on;
            // onClickEditRoute turns route editing on and openMainMenu turns it off.
            if (!far) {
                OverlayRenderers overlays = renderer.overlayRenderers;
                LayerState layerState = layer.positionRange;
                GameWorld routeWorld = (GameWorld) routeSounds.sounds;
                RailNetwork railways = routeWorld.railways;
                GameWorld2 buildings = routeWorld.buildings;
                if (routeSounds.enabled) {
                    for (int index = 0; index < buildings.count(); index++) {
                        Station station = buildings.get(index);
                        // Each building whose station exists and is active gets a context overlay
                        // in the route style.
                        if (station.getStation() != null && station.getStation().state.active) {
                            overlays.addContextOverlays(station.getPosition(), (OverlayStyle) routeSounds.style, layerState);
                        }
                    }
                    VehicleSet trains = routeWorld.trains;
                    // Track overlays need a lead vehicle with at least one waypoint. A segment is
                    // skipped if it is hidden or if it connects to an active station, because that
                    // station already got an overlay in the loop above.
                    if (trains != null && trains.leadVehicle.frontAnchor.size() != 0) {
                        for (int index = 0; index < railways.segmentCount(); index++) {
                            TrackSegment segment = railways.getSegment(index);
                            if (!segment.isHidden() && (segment.getConnection().station == null || !segment.getConnection().station.state.active)) {
                                overlays.addContextOverlays(segment.getPosition(), segment.getStyle(), layerState);
                            }
                        }
                    }
                    BillingManager waypoints = routeSounds.getWaypoints();
                    Object current = routeSounds.getWaypoints().current;
                    // The route overlay receives the whole waypoint manager plus the waypoint
                    // before the current one.
                    overlays.addRouteOverlays(waypoints, layerState, routeSounds.getWaypoints().previous((Train) routeSounds.getWaypoints().current));
                }
            }
        }
        // Recorded on every call so that onTouchUp can refuse picks while the camera is zoomed out
        // to map distance.
        uiState.setBoolean("mapMode", camera.isFar());
        this.ui.layout(viewWidth, viewHeight);
    }

    @Override
    public final void updateZoom(float amount) {
        this.camera.zoom(amount);
    }

    @Override
    public final void draw(GameServices gameServices, float viewWidth, float viewHeight) {
        if (this.inMenu) {
            this.renderer.renderFrame(gameServices, viewWidth, viewHeight);
        }
        GameServices.disableDepthTest();
        GameServices.setViewport(viewWidth, viewHeight);
        float currentTime = BuildInfo.currentTime();
        // lastTime advances only once the clock has moved more than 1000000 past it.
        if (currentTime > this.lastTime + 1000000.0f) {
            this.lastTime = currentTime;
        }
        GameServices.enableBlend();
        this.ui.drawScene(gameServices, viewWidth, viewHeight);
    }

    @Override
    public final void commitZoom() {
        this.camera.distance += this.camera.zoomOffset;
        this.camera.zoomOffset = 0.0f;
    }

    @Override
    public final boolean onTouchDown(float x, float y) {
        this.moved = false;
        this.camera.moveOnPlane(x, y);
        return true;
    }

    @Override
    public final void commitRotation() {
        this.camera.direction += this.camera.directionDelta;
        this.camera.directionDelta = 0.0f;
    }

    @Override
    public final void render(float dt, float viewWidth, float viewHeight) {
        if (this.trainSelected) {
            TrainConsist train = (TrainConsist) this.ui.drawQueue.getObject("selectedTrain");
            SceneController sceneController = this.sceneController;
            float[] origin = train.origin.values;
            float x = origin[0];
            float y = origin[1];
            float z = origin[2];
            Attributes tweens = (Attributes) sceneController.tweens;
            ((Tween) tweens.first).setTarget(x);
            ((Tween) tweens.second).setTarget(y);
            ((Tween) tweens.third).setTarget(z);
        }
        // The message badge shows whenever the game state holds at least one message.
        this.ui.drawQueue.setBoolean("showMessageBadge", ((ObjectList) this.world.gameState.messages.entries).items.size() > 0);
        this.world.render(dt, this.camera.viewMatrices, this.speedPhase, viewWidth, viewHeight);
    }

    @Override
    public final void attach(VehicleSpec vehicleSpec, RouteWaypointProvider routeWaypointProvider, TouchState touchState) {
        this.scaledValue.mFirst = (RouteFollower) routeWaypointProvider.lastNode;
        this.spec = vehicleSpec;
        UiRenderer uiRenderer = this.ui;
        uiRenderer.initScenes();
        uiRenderer.loadFont("regular.h4", "fonts/regular.h4");
        uiRenderer.loadFont("regular.h3", "fonts/regular.h3");
        uiRenderer.loadFont("regular.h2", "fonts/regular.h2");
        uiRenderer.loadFont("regular.h1", "fonts/regular.h1");
        uiRenderer.loadFont("bold.h4", "fonts/bold.h4");
        uiRenderer.loadFont("bold.h3", "fonts/bold.h3");
        uiRenderer.loadFont("bold.h2", "fonts/bold.h2");
        uiRenderer.loadFont("bold.h1", "fonts/bold.h1");
        // The same font keys are registered again, first with the Korean files and then with the
        // Japanese files.
        uiRenderer.loadFont("regular.h4", "fonts/korean.regular.h4");
        uiRenderer.loadFont("regular.h3", "fonts/korean.regular.h3");
        uiRenderer.loadFont("regular.h2", "fonts/korean.regular.h2");
        uiRenderer.loadFont("regular.h1", "fonts/korean.regular.h1");
        uiRenderer.loadFont("bold.h4", "fonts/korean.bold.h4");
        uiRenderer.loadFont("bold.h3", "fonts/korean.bold.h3");
        uiRenderer.loadFont("bold.h2", "fonts/korean.bold.h2");
        uiRenderer.loadFont("bold.h1", "fonts/korean.bold.h1");
        uiRenderer.loadFont("regular.h4", "fonts/japanese.regular.h4");
        uiRenderer.loadFont("regular.h3", "fonts/japanese.regular.h3");
        uiRenderer.loadFont("regular.h2", "fonts/japanese.regular.h2");
        uiRenderer.loadFont("regular.h1", "fonts/japanese.regular.h1");
        uiRenderer.loadFont("bold.h4", "fonts/japanese.bold.h4");
        uiRenderer.loadFont("bold.h3", "fonts/japanese.bold.h3");
        uiRenderer.loadFont("bold.h2", "fonts/japanese.bold.h2");
        uiRenderer.loadFont("bold.h1", "fonts/japanese.bold.h1");
        uiRenderer.loadAtlas("ui/ui1");
        this.attributes = new Attributes(null, this.world);
        this.uiLoader = new UiLoader();
        this.uiLoader.loadLayout(uiRenderer, this.attributes, "ui/components/MapRailropedia.xml");
        uiRenderer.scene = this.uiLoader;
        // The touch state is reset first. The UI renderer and this screen are then added as
        // listeners, in that order, and this screen is also added as a handler.
        touchState.reset();
        uiRenderer.focusedWidget = touchState;
        ObjectList listeners = touchState.listeners;
        listeners.add(uiRenderer);
        listeners.add(this);
        touchState.handler.add(this);
    }

    @Override
    public final void setScale(float dt, float pitch, float yaw) {
        UiRenderer ui = this.ui;
        OrbitCamera camera = this.camera;
        SceneController sceneController = this.sceneController;
        if (sceneController.changed) {
            Attributes tweens = (Attributes) sceneController.tweens;
            Tween tweenX = (Tween) tweens.first;
            tweenX.update(dt);
            Tween tweenY = (Tween) tweens.second;
            tweenY.update(dt);
            Tween tweenZ = (Tween) tweens.third;
            tweenZ.update(dt);
            ((OrbitCamera) sceneController.camera).lookAt(tweenX.value, tweenY.value, tweenZ.value);
        }
        camera.pitch = pitch;
        camera.yaw = yaw;
        camera.advance(dt);
        camera.updateMatrices();
        // In fast speed the phase advances by 0.05 for every 1000000 of dt and then wraps. For
        // example, dt 4000000 adds 0.2, so 0.9 becomes 1.1 and wraps to about 0.1.
        if (ui.drawQueue.getBoolean("fastspeed")) {
            this.speedPhase += 0.05f * dt / 1000000.0f;
            if (this.speedPhase > 1.0f) {
                this.speedPhase -= 1.0f;
            }
        } else {
            this.speedPhase = 0.5f;
        }
        this.world.update(dt, camera.viewMatrices);
        this.ui.updateWidgets(dt);
    }

    @Override
    public final int process(GameServices gameServices, int i) {
        GameWorld world = this.world;
        UiRenderer ui = this.ui;
        if (i == 0) {
            AssetData asset = Assets.readAsset("scenarios/" + this.scenarioDir + "/" + this.scenarioName + ".json");
            // The asset buffer is copied into a byte array and decoded with the platform default
            // charset, and the buffer reference is dropped afterwards.
            byte[] bytes = new byte[asset.length];
            ((ByteBuffer) asset.buffer).get(bytes);
            String text = new String(bytes);
            asset.buffer = null;
            JsonObject jsonObject = new JsonObject();
            jsonObject.parse(text);
            // The display flags are seeded only after world.load, because they read the freshly
            // loaded game state and terrain.
            ui.drawQueue.setString("railropediaText", jsonObject.getString("railropedia"));
            this.camera.load(jsonObject);
            world.load(jsonObject, false);
            SaveState state = world.gameState;
            // The bedrock toggle icon appears only on terrain whose height map is not flat.
            ui.drawQueue.setBoolean("showBedRockIcon", !((HeightMap) ((Terrain) world.landscape.terrain).heightMap).isFlat());
            ui.drawQueue.setBoolean("showBuildingInfoOverlay", state.showBuildingInfo);
            ui.drawQueue.setBoolean("showBuildingLinksOverlay", state.showLinks);
            ui.drawQueue.setBoolean("showBedRock", state.showBedrock);
            ui.drawQueue.setBoolean("showTycoon", true);
            ui.drawQueue.setString("tycoonContent", "TycoonRailropedia");
            return 10;
        }
        return this.renderer.initStage(gameServices, this.assets, world, i);
    }

    @Override
    public final void setRotationDelta(float rotation) {
        this.camera.directionDelta = (180.0f * rotation) / 3.1415927f;
    }

    @Override
    public final void onTouchMove(float formerX, float formerY, float x, float y) {
        SceneController sceneController = this.sceneController;
        if (Math.abs(formerX - x) > 30.0f || Math.abs(formerY - y) > 30.0f) {
            this.moved = true;
        }
        if (sceneController.changed) {
            closeMenusToMain();
            sceneController.changed = false;
        }
        this.camera.moveAndClamp(x, y);
    }

    @Override
    public final void onValueChanged(Node node, String str, String str2) {
        OrbitCamera camera = this.camera;
        SoundBank sounds = this.sounds;
        GameWorld world = this.world;
        UiRenderer ui = this.ui;
        switch (str) {
            case "onClickExit": {
                VehicleSpec spec = this.spec;
                // Exit starts a new game from the current spec and stores it as the spec's end
                // point.
                spec.endPoint = GameSession.createGame(spec, null, null);
                return;
            }
            case "onOpenGameMenu":
                // Opening the game menu stops the world with timeScale 0; onClickResume later
                // restores 3 or 1 according to the fastspeed flag.
                ui.drawQueue.setBoolean("showGameMenu", true);
                world.timeScale = 0;
                world.gameState.updateScenario();
                sounds.resumeAll();
                return;
            case "onClickCancelView":
                // Reselecting the train already shown reruns selectTrain, which restores its panel
                // and the follow view.
                selectTrain((TrainConsist) ui.drawQueue.getObject("selectedTrain"));
                return;
            case "onToggleLinksOverlay": {
                SaveState state = world.gameState;
                state.showLinks = !state.showLinks;
                ui.drawQueue.setBoolean("showBuildingLinksOverlay", state.showLinks);
                return;
            }
            case "onToggleBedRock": {
                SaveState state2 = world.gameState;
                state2.showBedrock = !state2.showBedrock;
                ui.drawQueue.setBoolean("showBedRock", state2.showBedrock);
                return;
            }
            case "onClickGameSpeed":
                // Toggles fast speed, giving timeScale 3 when it is on and 1 when it is off;
                // setScale reads the same flag for speedPhase.
                ui.drawQueue.setBoolean("fastspeed", !ui.drawQueue.getBoolean("fastspeed"));
                if (ui.drawQueue.getBoolean("fastspeed")) {
                    world.timeScale = 3;
                    return;
                } else {
                    world.timeScale = 1;
                    return;
                }
            case "onClickContinuePlaying":
                openMainMenu();
                ui.drawQueue.setBoolean("showWinning", false);
                closeMenusToMain();
                return;
            case "onClickNextTrain": {
                TrainConsist trainConsist = (TrainConsist) ui.drawQueue.getObject("selectedTrain");
                // Steps to the next train. At the end of the list the call returns null, and the
                // view closes back to the main menu.
                TrainConsist nextVehicle = world.trains.nextVehicle(trainConsist);
                if (nextVehicle == null) {
                    closeMenusToMain();
                    return;
                } else {
                    selectTrain(nextVehicle);
                    return;
                }
            }
            case "onClickNextWaypoint": {
                // Waypoint stepping works on the lead vehicle's anchor list: the neighbouring
                // waypoint becomes current and the camera tweens to it. At either end of the list
                // nothing changes.
                BillingManager billingManager = world.trains.leadVehicle.frontAnchor;
                Train next = billingManager.next((Train) billingManager.current);
                if (next != null) {
                    billingManager.setCurrent(next.id);
                    camera.beginTween(next.position);
                }
                return;
            }
            case "onClickPreviousWaypoint": {
                BillingManager billingManager2 = world.trains.leadVehicle.frontAnchor;
                Train previous = billingManager2.previous((Train) billingManager2.current);
                if (previous != null) {
                    billingManager2.setCurrent(previous.id);
                    camera.beginTween(previous.position);
                    return;
                }
                return;
            }
            case "onClickShowSignals":
                openMainMenu();
                ui.drawQueue.setBoolean("showBuildSignals", true);
                return;
            case "onClickPreviousStation": {
                Station station = (Station) ui.drawQueue.getObject("selectedStation");
                // Follows the same pattern as train stepping: a building that is found is selected
                // through selectStop, and null returns to the main menu.
                Station findPreviousObject = world.buildings.findPreviousObject(station, true, false, false, false);
                if (findPreviousObject != null) {
                    selectStop(findPreviousObject);
                    return;
                } else {
                    closeMenusToMain();
                    return;
                }
            }
            case "onClickNextChallenge":
                GameSession.instance.selectMission(this.spec, this.scenarioDir, this.scenarioName);
                return;
            case "onRefuelTrain":
                ((TrainConsist) ui.drawQueue.getObject("selectedTrain")).applyRollback();
                return;
            case "onClickEditRoute": {
                // Route editing resets the menus first. Setting routeSounds.enabled then turns on
                // the overlays in setPosition and blocks picking in onTouchUp, and routeValid
                // records whether the lead vehicle's route is valid at this moment.
                openMainMenu();
                this.sceneController.changed = false;
                SoundBank routeSounds = this.routeSounds;
                routeSounds.enabled = true;
                ((Attributes) routeSounds.soundCache).setBoolean("routeValid", ((GameWorld) routeSounds.sounds).trains.leadVehicle.frontAnchor.isValid());
                ui.drawQueue.setBoolean("showPlayerMoney", true);
                ui.drawQueue.setBoolean("showEditTrain", true);
                ui.drawQueue.setBoolean("showEditRoute", true);
                ui.drawQueue.setBoolean("showScheduleOverlay", true);
                return;
            }
            case "onClickPreviousTrain": {
                TrainConsist trainConsist2 = (TrainConsist) ui.drawQueue.getObject("selectedTrain");
                TrainConsist previousVehicle = world.trains.previousVehicle(trainConsist2);
                if (previousVehicle == null) {
                    closeMenusToMain();
                    return;
                } else {
                    selectTrain(previousVehicle);
                    return;
                }
            }
            case "onClickNextStation": {
                Station station2 = (Station) ui.drawQueue.getObject("selectedStation");
                Station findNextObject = world.buildings.findNextObject(station2, true, false, false, false);
                if (findNextObject != null) {
                    selectStop(findNextObject);
                    return;
                } else {
                    closeMenusToMain();
                    return;
                }
            }
            case "onToggleTrainMenu":
                ui.drawQueue.setBoolean("showTrainMenu", !ui.drawQueue.getBoolean("showTrainMenu"));
                return;
            case "onClickShowWaypointConfig":
                ui.drawQueue.setBoolean("showWaypointConfig", !ui.drawQueue.getBoolean("showWaypointConfig"));
                return;
            case "onToggleInfoOverlay": {
                SaveState state3 = world.gameState;
                state3.showBuildingInfo = !state3.showBuildingInfo;
                ui.drawQueue.setBoolean("showBuildingInfoOverlay", state3.showBuildingInfo);
                return;
            }
            case "onClickShowTrainStats":
                // Cycles the stats page by clearing all three flags and setting the next one. For
                // example, page 2 becomes 3, wraps to 0 and shows showTrainStats0.
                ui.drawQueue.setBoolean("showTrainStats0", false);
                ui.drawQueue.setBoolean("showTrainStats1", false);
                ui.drawQueue.setBoolean("showTrainStats2", false);
                this.tycoonPage++;
                if (this.tycoonPage > 2) {
                    this.tycoonPage = 0;
                }
                ui.drawQueue.setBoolean("showTrainStats" + this.tycoonPage, true);
                return;
            case "onClickExitSignals":
                openMainMenu();
                closeMenusToMain();
                return;
            case "onClickCloseView":
                closeMenusToMain();
                return;
            case "onClickWaypoint":
                world.trains.leadVehicle.frontAnchor.setCurrent(str2);
                return;
            case "onClickResume":
                // Leaving the game menu calls pauseAll, which pairs with the resumeAll made on
                // opening. It then returns the menus to main and sets the speed to match the
                // fastspeed flag.
                sounds.pauseAll();
                closeMenusToMain();
                if (ui.drawQueue.getBoolean("fastspeed")) {
                    world.timeScale = 3;
                    return;
                } else {
                    world.timeScale = 1;
                    return;
                }
            case "onClickTycoon":
                ui.drawQueue.setBoolean("showTycoon", false);
                return;
            case "onClickShowSchedule":
                ui.drawQueue.setBoolean("showEditSchedule", !ui.drawQueue.getBoolean("showEditSchedule"));
                return;
            case "onRepairTrain":
                ((TrainConsist) ui.drawQueue.getObject("selectedTrain")).applyBrake();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate() {
        this.renderer.updateTerrain(this.world.landscape);
        this.ui.renderState.pool.swap();
    }

    @Override
    public final void onTouchUp(float prevX, float prevY, float x, float y) {
        UiRenderer ui = this.ui;
        OrbitCamera camera = this.camera;
        camera.applyPendingLook();
        ViewMatrices viewMatrices = camera.viewMatrices;
        GameWorld gameWorld = this.world;
        if (!(this.moved || this.routeSounds.enabled || !this.canSelect || ui.drawQueue.getBoolean("mapMode"))) {
            VehicleSet vehicleSet = gameWorld.trains;
            GameWorld2 gameWorld2 = gameWorld.buildings;
            float findClosestDistance = vehicleSet.findClosestDistance(viewMatrices, x, y);
            float pickAt = gameWorld2.pickObjectAt(viewMatrices, x, y);
            // A distance at or above 1000000000 counts as no hit, and the train wins only when it
            // is strictly closer than the picked building. For example, train 12 and building 15
            // selects the train, while a train miss with building 8 selects the building.
            if (findClosestDistance < pickAt && findClosestDistance < 1000000000.0f) {
                selectTrain(gameWorld.trains.nearestVehicle);
            } else if (pickAt < 1000000000.0f) {
                selectStop(gameWorld2.selected);
            }
        }
        this.moved = false;
        // Undo visibility is refreshed after every touch from the track zone's undo history.
        ui.drawQueue.setBoolean("showUndo", gameWorld.railways.pendingZone.hasUndo());
    }

    /**
     * Shared reset for every menu change. It refreshes the scenario, disables picking and sets
     * inMenu. It hides every panel, including the main menu, drops the train follow, the scene
     * controller flag and route editing, and switches the camera to large-world mode; callers then
     * show what they need.
     */
    public final void openMainMenu() {
        this.world.gameState.updateScenario();
        this.canSelect = false;
        this.inMenu = true;
        this.ui.drawQueue.setBoolean("showMainMenu", false);
        this.ui.drawQueue.setBoolean("showChooseStation", false);
        this.ui.drawQueue.setBoolean("showScheduleOverlay", false);
        this.ui.drawQueue.setBoolean("showTrainPrice", false);
        this.ui.drawQueue.setBoolean("showEditCars", false);
        this.ui.drawQueue.setBoolean("showEditRoute", false);
        this.ui.drawQueue.setBoolean("showEditSchedule", false);
        this.ui.drawQueue.setBoolean("showWaypointConfig", false);
        this.ui.drawQueue.setBoolean("showActionChooser", false);
        this.ui.drawQueue.setBoolean("showTrain", false);
        this.ui.drawQueue.setBoolean("showStation", false);
        this.ui.drawQueue.setBoolean("showHQ", false);
        this.ui.drawQueue.setBoolean("showIndustry", false);
        this.ui.drawQueue.setBoolean("showExchange", false);
        this.ui.drawQueue.setBoolean("showCity", false);
        this.ui.drawQueue.setBoolean("showCityLevelDetails", false);
        this.ui.drawQueue.setBoolean("disableInfoOverlay", false);
        this.ui.drawQueue.setBoolean("showStationMoney", false);
        this.ui.drawQueue.setBoolean("showStationInfo", false);
        this.ui.drawQueue.setBoolean("showMessages", false);
        this.ui.drawQueue.setBoolean("showPlayerMoney", false);
        this.ui.drawQueue.setBoolean("showEngineers", false);
        this.ui.drawQueue.setBoolean("showPlayerInfo", false);
        this.ui.drawQueue.setBoolean("showBuildSignals", false);
        this.ui.drawQueue.setBoolean("showDialogDeleteTrack", false);
        this.ui.drawQueue.setBoolean("showDialogDeleteStation", false);
        this.ui.drawQueue.setBoolean("showChooseBridge", false);
        this.ui.drawQueue.setBoolean("showGameMenu", false);
        this.ui.drawQueue.setBoolean("showTrainMenu", false);
        this.ui.drawQueue.setBoolean("showBuildSignals", false);
        this.trainSelected = false;
        this.sceneController.changed = false;
        this.routeSounds.enabled = false;
        this.camera.largeWorld = true;
        // uiLoader stays null until attach builds the layout; the station and car choosers have
        // their bubble items disabled only if they were loaded.
        if (this.uiLoader != null) {
            UiLoader uiLoader = (UiLoader) this.uiLoader.findView("MenuChooseStation");
            if (uiLoader != null) {
                ((StationMenu) uiLoader.findView("list")).disableBubbleItems();
            }
            uiLoader = (UiLoader) this.uiLoader.findView("MenuChooseCar");
            if (uiLoader != null) {
                ((CarMenu) uiLoader.findView("list")).disableBubbleItems();
            }
        }
    }

    /**
     * Returns to the plain main view. Everything is reset, then the main menu, money, engineers
     * and player info are shown and picking is enabled again.
     */
    public final void closeMenusToMain() {
        openMainMenu();
        this.ui.drawQueue.setBoolean("showMainMenu", true);
        this.ui.drawQueue.setBoolean("showPlayerMoney", true);
        this.ui.drawQueue.setBoolean("showEngineers", true);
        this.ui.drawQueue.setBoolean("showPlayerInfo", true);
        this.canSelect = true;
        this.world.gameState.updateScenario();
    }

    /**
     * Selects a building by its first non-null role, checked in the order station, HQ, industry,
     * exchange, city. Each branch resets the menus, re-enables picking, hands the position to the
     * scene controller and stores the object under its own selected key with its panel shown. The
     * industry, exchange and city branches also refresh the scenario. A null building does
     * nothing.
     */
    public final void selectStop(Station station) {
        GameWorld gameWorld = this.world;
        SceneController sceneController = this.sceneController;
        UiRenderer uiRenderer = this.ui;
        if (station != null) {
            if (station.getStation() != null) {
                openMainMenu();
                this.canSelect = true;
                sceneController.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
                uiRenderer.drawQueue.setObject(station, "selectedStation");
                uiRenderer.drawQueue.setBoolean("showStation", true);
                uiRenderer.drawQueue.setBoolean("disableInfoOverlay", true);
            } else if (station.getHq() != null) {
                openMainMenu();
                this.canSelect = true;
                sceneController.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
                uiRenderer.drawQueue.setObject(station, "selectedHq");
                uiRenderer.drawQueue.setBoolean("showHQ", true);
                uiRenderer.drawQueue.setBoolean("disableInfoOverlay", true);
            } else if (station.getIndustry() != null) {
                openMainMenu();
                this.canSelect = true;
                sceneController.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
                uiRenderer.drawQueue.setObject(station, "selectedIndustry");
                uiRenderer.drawQueue.setBoolean("showIndustry", true);
                uiRenderer.drawQueue.setBoolean("disableInfoOverlay", true);
                gameWorld.gameState.updateScenario();
            } else if (station.getExchange() != null) {
                openMainMenu();
                this.canSelect = true;
                sceneController.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
                uiRenderer.drawQueue.setObject(station, "selectedExchange");
                uiRenderer.drawQueue.setBoolean("showExchange", true);
                uiRenderer.drawQueue.setBoolean("disableInfoOverlay", true);
                gameWorld.gameState.updateScenario();
            } else if (station.getCity() != null) {
                openMainMenu();
                this.canSelect = true;
                sceneController.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
                uiRenderer.drawQueue.setObject(station, "selectedCity");
                uiRenderer.drawQueue.setBoolean("showCity", true);
                uiRenderer.drawQueue.setBoolean("disableInfoOverlay", true);
                gameWorld.gameState.updateScenario();
            }
            // Runs for any non-null building, even one that has none of the five roles.
            this.camera.largeWorld = false;
        }
    }

    @Override
    public final void stop() {
        this.ui.release();
        this.sounds.releaseAll();
        ScaledValueFunction scaledValue = this.scaledValue;
        scaledValue.mSecond = null;
        ((RouteFollower) scaledValue.mFirst).setTarget(null, false);
    }

    /**
     * Selects a train. The menus are reset, the lead vehicle copies the chosen consist using the
     * economy stats, and the train panel is shown. trainSelected then makes render follow the
     * consist's origin. A null train does nothing.
     */
    public final void selectTrain(TrainConsist trainConsist) {
        UiRenderer uiRenderer = this.ui;
        GameWorld gameWorld = this.world;
        if (trainConsist != null) {
            openMainMenu();
            this.canSelect = true;
            this.trainSelected = true;
            VehicleSet vehicleSet = gameWorld.trains;
            GameStats gameStats = gameWorld.economy;
            vehicleSet.leadVehicle.copyFrom(gameStats, vehicleSet, trainConsist);
            uiRenderer.drawQueue.setObject(trainConsist, "selectedTrain");
            uiRenderer.drawQueue.setBoolean("showTrain", true);
            this.sceneController.setColor(trainConsist.origin.values[0], trainConsist.origin.values[1], trainConsist.origin.values[2]);
            gameWorld.gameState.updateScenario();
            this.camera.largeWorld = false;
        }
    }
}

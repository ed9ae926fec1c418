package unnamed;

public final class BuildController implements Drawable4, Updatable, Drawable2, ChangeListener {
    public final AssetContext appState;

    public final GameWorld gameState;

    public final OrbitCamera camera;

    // ── Input handlers ───────────────────────────────────────────────────────
    public final SceneController buildHelper;

    public final UiRenderer ui;
    public final RopeController bridgeTool;
    public final RoutePlanner2 buildingLayer;
    public final LegController bridgeBuilder;
    public final BuildTool bridgeSelection;

    // ── Tools ────────────────────────────────────────────────────────────────
    public final RouteEditor buildManager;
    public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater bulldozerTool2;
    public final RoutePlanner autoTrackTool;
    public final ElectrifyTool electrifyTool;
    public final PathList actionQueue = new PathList();
    public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    public final Button engineeringPanel = drawQueue.newDescriptor("engineering", true);
    public final SoundBank animator = new SoundBank(true);
    public final Interpolator context;
    public float dayTimeValue;
    public boolean mapVisible;
    public boolean economyVisible;
    public boolean routeEditing;

    public VehicleSpec game;
    public Attributes settings;
    public UiLoader camera2;

    public final SceneRenderer2 drawer;

    public boolean paused;

    // ── Timers (0 = inactive) and flags ──────────────────────────────────────
    public float electrifyPopupTimer;
    public float autoSignalsPopupTimer;
    public float cameraPanY;
    public float cameraPitch;
    public float cameraYaw;
    public boolean dialogOpen;
    public boolean dialogOpen2;
    public float autosaveElapsed;

    @Override
    public final boolean onPointerDown(float screenX, float screenY) {
        this.paused = false;
        // 1. Bridge placement.
        if (bridgeTool.enabled) {
            bridgeTool.clamped = false;
            bridgeTool.engaged = false;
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
            // Sentinel larger than any realistic perpendicular distance, so the first accepted
            // candidate always replaces it.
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
                    // With up fixed to +Y, side is horizontal and perpendicular to the node's
                    // direction, so the candidates sit left and right of the track rather than
                    // above it.
                    side.cross(up, node.direction);
                    candidate.copy(position);
                    final float[] data = candidate.data;
                    candidate.addScaled(2.0F, side);
                    // The candidate's Y is replaced by terrain height at its own X/Z plus 0.35, so
                    // the pick target sits slightly above the ground; data aliases candidate's
                    // storage, so it reads the already offset X/Z.
                    candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                    // Coarse ray test with radius 4; only candidates passing it are ranked by the
                    // exact perpendicular distance below.
                    if (BuildInfo.distance(rayOrigin, rayDirection, candidate, 4.0F) < 1E07F) {
                        offset.sub(candidate, rayOrigin);
                        perpendicular.cross(rayDirection, offset);
                        // Length of rayDirection × (candidate − rayOrigin); this equals the
                        // distance from the candidate to the ray only if rayDirection has unit
                        // length, otherwise it is scaled by that length.
                        final float distance = perpendicular.length();
                        // Strict comparison keeps the earliest node and side on ties, so the +2
                        // side of a node wins over its own −2 side at equal distance.
                        if (distance < bestDistance) {
                            nearest.set(node, candidate, rayDirection, true);
                            bestDistance = distance;
                            bestNode = node;
                        }
                    }
                    // Same on the other side.
                    candidate.copy(position);
                    // Reuses the same side vector, so this is the mirror point 2 units on the
                    // opposite side of the same node.
                    candidate.addScaled(-2.0F, side);
                    candidate.setY(((HeightMap) ((TerrainMap) world.terrain.map).heights).getHeight(data[0], data[2]) + 0.35F);
                    if (BuildInfo.distance(rayOrigin, rayDirection, candidate, 4.0F) < 1E07F) {
                        offset.sub(candidate, rayOrigin);
                        perpendicular.cross(rayDirection, offset);
                        final float distance = perpendicular.length();
                        if (distance < bestDistance) {
                            // The final boolean marks which side was chosen: true for +2, false
                            // for −2.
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
                    final TrackNode chosen = (TrackNode) nearest.node;
                    final Vector4 chosenPoint = (Vector4) nearest.point;
                    // The chosen node itself is skipped; otherwise its own side point would
                    // trivially match at distance 0.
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
                            // Two nodes count as sharing a side point when their terrain-snapped
                            // side points lie within 0.1 of each other; the first match ends the
                            // search.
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
                // Consumes the event only when some node passed the filters; with no visible,
                // placed, unlocked node in bounds, the pointer falls through to the later tools.
                planner.picked = true;
                return true;
            }
        }
        // 3. Power-line / endpoint dragging.
        if (this.bridgeBuilder.active) {
            this.bridgeBuilder.stepping = false;
            this.bridgeBuilder.sampler.unproject(this.bridgeBuilder.foot, this.bridgeBuilder.ground, screenX, screenY);
            this.bridgeBuilder.surface = this.bridgeBuilder.context.railways.findNearestZone(this.bridgeBuilder.foot, this.bridgeBuilder.ground, true);
            // Dragging starts only when a zone is found and that zone is empty; otherwise the
            // segment count is reset to 3 and the event falls through.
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

            // The first press only starts the selection and is consumed; the ray tests below run
            // from the second press onward.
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
            // The marquee starts at zero size at the press point; screenX and screenY are kept in
            // speed and elapsed as the drag origin.
            this.bulldozerTool2.world.setBoolean("showBulldozerArea", true);
            this.bulldozerTool2.world.setFloat("bulldozerAreaX", screenX);
            this.bulldozerTool2.world.setFloat("bulldozerAreaY", screenY);
            this.bulldozerTool2.world.setFloat("bulldozerAreaWidth", 0);
            this.bulldozerTool2.world.setFloat("bulldozerAreaHeight", 0);
            return true;
        }
        // 6. Auto-track start-node selection.
        if (this.autoTrackTool.active) {

            this.autoTrackTool.pathValid = false;
            this.autoTrackTool.soundStarted = false;

            // Find the nearest power-grid node.
            this.autoTrackTool.steering.unproject(this.autoTrackTool.probe, this.autoTrackTool.step, screenX, screenY);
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
        final Station station = (Station) this.ui.drawQueue.get("selectedStation");
        if (station.getSiding() != null) {
            final GaugeIndicator loco = station.getSiding().burner;
            if (loco != null) {
                final Vector4 pos = station.getPosition();
                final GameWorld world = loco.world;
                // Purchase is skipped entirely when diesel buying is disabled; no money changes
                // and no sound plays.
                if (world.gameState.disablePurchaseDiesel) {
                } else {
                    final float amount = loco.tankCapacity - loco.reserve;
                    if (amount > 0) {
                        // Partial units are rounded up, so a 2.3 shortfall is billed as 3 units;
                        // at a price of 5 that is 15.
                        final int quantity = (int) (float) Math.ceil(amount);
                        final int price = world.economy.losses;
                        final Treasury timer = world.economy.timer;
                        final int deposit = quantity * price;
                        // The full refill happens only if all of it is affordable; there is never
                        // a partial fill when money falls short.
                        if (deposit <= timer.money) {
                            // The tank is filled before money is removed; both take place only
                            // inside this affordability check.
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
        // Assumes a "selectedIndustry" entry is present; a missing entry would make the cast
        // receiver null before getIndustry runs.
        final Industry ind = ((Station) this.ui.drawQueue.get("selectedIndustry")).getIndustry();
        if (ind != null) {
            ind.activate();
        }
    }

    @Override
    public final void setSize(final float deltaTime, final float trainX, final float trainY) {
        // 1) Track when an autosave should be done
        if (GameSession.instance.autosave == true && (this.autosaveElapsed += deltaTime) > 6E07F) {
            this.autosaveElapsed = 0;
            this.saveGame(true);
        }

        // 2) Track the selected train
        if (this.dialogOpen == true) {
            // While dialogOpen is set, a "selectedTrain" entry is expected; its origin becomes the
            // look-at target each frame.
            final float[] origin = ((TrainConsist) this.ui.drawQueue.get("selectedTrain")).origin.data;
            final float trainOriginX = origin[0];
            final float trainOriginY = origin[1];
            final float trainOriginZ = origin[2];

            final Attributes look = (Attributes) this.buildHelper.look;
            ((Interpolator) look.first).setTarget(trainOriginX);
            ((Interpolator) look.second).setTarget(trainOriginY);
            ((Interpolator) look.third).setTarget(trainOriginZ);
        }

        // 3) Update UI badges
        this.ui.drawQueue.setBoolean("showMessageBadge",
                ((ObjectList) this.gameState.gameState.messageLog.entries).items.size() > 0);
        this.ui.drawQueue.setBoolean("trainDepotHasItems",
                ((ObjectList) this.gameState.trains.trackRoot.messages).items.size() > 0);

        // 4) Update the GameWorld
        {
            this.gameState.render(
                    deltaTime,
                    this.camera.view,
                    this.dayTimeValue,
                    trainX,
                    trainY
            );

            // 4.1) Advance tool timers
            this.bridgeTool.lockTime += deltaTime;
            // These tool clocks advance every frame whether or not the tools are in use.
            this.bridgeBuilder.stepTime += deltaTime;
        }

        // 5) Hide expired popups
        {
            // Each popup timer counts down only while positive; its flag is cleared once, on the
            // frame it reaches zero or below. A timer of 0 stays inactive.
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
            // cameraPanY and cameraYaw serve here as the countdowns for the power-line and
            // overhead popups.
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

    @Override
    public final void attach(final VehicleSpec game, final RouteWaypointProvider assets, final GameSession2 gameSession) {

        final Camera cameraNode = (Camera) assets.lastNode;
        this.drawQueue.node = cameraNode;

        this.game = game;

        // 1) Load fonts and the UI atlas
        {
            this.ui.clear();

            this.ui.loadFont("regular.h4", "fonts/regular.h4");
            this.ui.loadFont("regular.h3", "fonts/regular.h3");
            this.ui.loadFont("regular.h2", "fonts/regular.h2");
            this.ui.loadFont("regular.h1", "fonts/regular.h1");
            this.ui.loadFont("bold.h4", "fonts/bold.h4");
            this.ui.loadFont("bold.h3", "fonts/bold.h3");
            this.ui.loadFont("bold.h2", "fonts/bold.h2");
            this.ui.loadFont("bold.h1", "fonts/bold.h1");
            // The same keys are loaded again with localized files; the last load for a key, the
            // Japanese set, is the one in effect if loadFont replaces by key.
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
            // The UI model must exist before the layout loads, since the loader binds against
            // settings.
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
            // The session is prepared before listeners are added, so no events from preparation
            // reach this controller or the UI.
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
        VehicleSet trains = this.gameState.trains;
        GraphBuilder rails = this.gameState.railways;
        final VehicleSet game = this.gameState.trains;
        final MessageStore trainDepot = trains.trackRoot;

        // When no depot entry is stored for the current index, nothing changes, including camera
        // and panels.
        final StatePair pair = trainDepot.find(trainDepot.current);
        if (pair != null) {
            final ObjectList routes = pair.b;
            final ObjectList consist = pair.a;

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
                    train.addCar(game.createVehicleState(this.gameState.economy, train, this.gameState.particles, carName));
                }
                // Routes are reset only after the consist is rebuilt, and committed against rails
                // after all valid routes are added.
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
                    // A route with more than one segment must begin at a station waypoint;
                    // otherwise it is dropped like a route with deleted waypoints.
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
                // The session id is carried over from the stored entry, taken from its d field.
                train.sessionId = pair.d;

                if (!isAll) {
                    // Alert missing waypoints
                    this.ui.drawQueue.setBoolean("showDialogDeletedWaypoints", true);
                }
            }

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

    @Override
    public final void setScale(float pitch, float yaw, float zoom) {
        this.cameraPitch += pitch;
        // The parameter names do not match their use: yaw is stored as the camera pitch, zoom as
        // its yaw, and pitch is passed as the frame step to every update below.
        this.camera.pitch = yaw;
        this.camera.yaw = zoom;
        {
            this.camera.interpolate(pitch);
            this.camera.updateView();
        }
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
            // The interpolator value is scaled by 1/10000 into day time; one wrap is subtracted,
            // so 12500 gives 0.25, but values of 20000 or more stay above 1.
            this.dayTimeValue = this.context.value / 10000.0F;
            if (this.dayTimeValue > 1.0f) {
                this.dayTimeValue -= 1;
            }
        }
        {
            this.gameState.update(pitch, this.camera.view);
            this.ui.updateWidgets(pitch);
        }
    }

    public final void switchToTrainDepot() {
        // resetState runs before the depot is shown, so no route-edit state from applyRouteChanges
        // remains.
        this.resetState();
        this.animator.resumeAll();
        ((Camera) this.drawQueue.node).setPosition(0, 0);
        this.engineeringPanel.setPosition(1.0f, 0.5f);
        this.mapVisible = false;
        this.ui.drawQueue.setBoolean("showMap", false);
        this.economyVisible = false;
        this.ui.drawQueue.setBoolean("showTrainDepot", true);
    }
}

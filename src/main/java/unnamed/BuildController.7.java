package unnamed;

/**
 * Central handler for UI events from the screen. Each event name maps to one action on the world,
 * the tools or the UI attributes, and the UI reads those attributes back as "show…" and "mode…"
 * flags.
 */
public final class BuildController implements Drawable4, Updatable, Drawable2, ChangeListener {
    public boolean enabled;
    public float clock;
    public int trainStatsPage;
    public float fadeTime;
    public float autoSignalsPopupTimer;
    public float dayTime;
    public float popupTimer;
    public float tycoonTimer;
    public VehicleSpec game;
    public boolean paused;
    public Attributes state;
    public Dialog dialog;
    public boolean cityFocused;
    public boolean isAddingCars;
    public boolean isBuyingTrains;
    public boolean finished = false;
    public final PathList pathList = new PathList();
    public final SuperTimer timer = new SuperTimer(true);
    public final Channel channel = new Channel(3);
    public final ChannelLayer engineeringLayer = channel.createLayer("engineering", true);
    public final Pointer pointer;
    public final Panel panel;
    public String currentMode;
    public final Drawer drawer;
    public float zoom;
    public final String missionName;
    public final String levelName;
    public String saveName;
    public boolean mapVisible;
    public boolean overlayVisible;
    public boolean legendVisible;
    public final boolean freePlay;
    public final Assets assets;
    public final GameWorld world;
    public final OrbitCamera camera;
    public final SceneRenderer2 sceneRenderer;
    public final UiScreen ui;
    public final RopeController monoTrackTool;
    public final RoutePlanner2 doubleTrackTool;
    public final LegController bridgeTool;
    public final ZoomTool signalTool;
    public final BuildTool stationTool;
    public final RouteEditor routeEditor;
    public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater areaBulldozerTool;
    public final RoutePlanner powerLineTool;
    public final OverheadTool overheadTool;
    public final ElectrifyTool electrifyTool;

    @Override
    public final void onUiEvent(Node component, String name, String value) {
        ComponentBase.log("UI event: " + name + " " + value);
        switch (name) {

            case "onClickExit":
                exit();
                break;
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
            case "onClickTakeLoan": {
                TerrainData terrainData2 = world.stats.loans;
                // The value must be a numeric loan index. Integer.parseInt throws
                // NumberFormatException on anything else.
                int i3 = Integer.parseInt(value);
                Treasury finance2 = world.stats.treasury;
                Vector4 pos3 = world.buildings.getCenter();

                Loan loan2 = terrainData2.getLoan(i3);
                // A loan that is already taken is ignored, so a repeated click cannot pay out
                // twice.
                if (!loan2.taken) {
                    loan2.taken = true;
                    finance2.record(3, loan2.amount);
                    finance2.popup(loan2.amount, pos3, 0);
                    terrainData2.update();
                    // Bumping the revision signals that the loan table changed.
                    terrainData2.revision++;
                }
                break;
            }
            case "onClickRepayLoan": {
                TerrainData terrainData = world.stats.loans;
                int i2 = Integer.parseInt(value);
                Treasury finance = world.stats.treasury;
                Vector4 pos2 = world.buildings.getCenter();

                Loan loan = terrainData.getLoan(i2);
                if (loan.taken) {
                    int remaining = loan.remaining;
                    // Repayment happens only if the balance covers the whole remaining amount.
                    // Otherwise the click does nothing.
                    if (remaining <= finance.balance) {
                        finance.record(9, -remaining);
                        // loan.remaining is read before close(), so the popup shows the amount
                        // that was actually paid.
                        finance.popup(-loan.remaining, pos2, 0);
                        loan.close();
                        terrainData.update();
                        terrainData.revision++;
                    }
                }
                break;
            }
            case "onClickNextFinance": {
                // The statement index is not clamped here; the range is left to whatever reads
                // "selectedFinanceStatement". The same applies to the economy index below.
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
            case "onChooseAction": {
                ui.attributes.setBoolean("showActionChooser", false);
                TrainRoute train = (TrainRoute) world.vehicles.current.route.selected;
                if (train != null) {
                    FuelCommand action = ComponentBase.parseAction(-1, component.attributes.getString("onClickValue"));
                    train.actions.add(action);
                    // A fresh id marks this route as changed, so it no longer matches trains it
                    // was cloned with.
                    train.id = ComponentBase.newId();
                }
                break;
            }
            case "onToggleInfoOverlay": {
                // The info overlay flag is toggled in place and the new value is mirrored into the
                // UI attribute.
                boolean showInfo = world.state.infoOverlay ^= true;
                ui.attributes.setBoolean("showBuildingInfoOverlay", showInfo);
                break;
            }
            case "onFireEngineer": {
                ResearchLoader research = world.state.research;
                GameWorld owner = research.world;
                // Firing an engineer costs 10000 and is allowed only when at least one engineer
                // exists. The balance is not checked.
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
                // Hiring needs a balance of at least 1000, which is charged in full.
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

            case "onSelectModeOverhead": {
                Attributes attrs = ui.attributes;
                attrs.setBoolean("showPopupOverhead", true);
                // Both the popup timers are set to 2E06F. They are read by code not shown in this
                // handler.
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
            case "onSelectStation":
                hidePanels();
                ui.attributes.setBoolean("showPlayerMoney", true);
                ui.attributes.setBoolean("showBuildStation", true);
                stationTool.buildingId = value;
                stationTool.definition = (BuildingDef) stationTool.world.buildings.definitions.entries.get(value);
                stationTool.placing = true;
                stationTool.placed = false;
                break;

            case "onInsertCarAt": {
                ui.playSound("addcar");
                VehicleSet set = world.vehicles;
                TrainConsist train = set.current;
                GameStats gameStats = world.stats;
                int slotIndex = ((CarSlot) component).index;
                ObjectList cars = train.cars;
                if (set.getCarType(value).isLocomotive()) {
                    // A locomotive type replaces the train's locomotive instead of being inserted
                    // as a wagon.
                    train.setLocomotive(gameStats, set, value);
                } else if (train.getWagonCount() + 1 <= (set.world.stats.treasury.world.state.research.find("trainlength").unlocked ? 8 : 4)
                        && (train.getCar(0).type.hasTender && slotIndex > 1 || !train.getCar(0).type.hasTender && slotIndex > 0)) {
                    // Locomotives go to the front, other cars at the chosen slot
                    TrainVehicle car = set.createCar(gameStats, train, train.world.catalog, value);
                    // A locomotive is always put at index 0, and the car list is revalidated
                    // because the head of the train changed.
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
            case "onChooseBridge": {
                String bridgeId = value;
                Attributes attrs = ui.attributes;
                attrs.setString("selectedBridge", bridgeId);

                BridgeDef selectedBridge = (BridgeDef) world.graph.bridgeTypes.entries.get(bridgeId);
                boolean cantUseCable = bridgeTool.levelBridge;
                GameWorld bridgeWorld = bridgeTool.world;
                if (selectedBridge != null) {
                    String bridgeType = selectedBridge.type;
                    // A bridge is only built once the tool has a start zone. If the end zone is
                    // missing, a cluster is created at the tool's end point and stored back on the
                    // tool.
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
                        float length = (d * 0.5f) + 1.2f;
                        sc.set(c1.getDirection(e1));
                        sc.scale(r.length() * length);
                        ec.set(c2.getDirection(e2));
                        ec.scale(r.length() * length);
                        // This first curve, with a fixed 50 subdivisions, is built only to measure
                        // the length. The real curve uses about one subdivision per unit plus 4; a
                        // measured length of 37.6 gives 41 subdivisions.
                        Segment curve2 = new Segment(c1.position, sc, c2.position, ec, 50, null, false);
                        int subdiv = (int) curve2.length + 4;
                        Segment curve = new Segment(c1.position, sc, c2.position, ec, subdiv, null, false);
                        HeightGrid gridL = (HeightGrid) cc.grid;
                        HeightMap mapL = (HeightMap) cc.heightMap;
                        Vector4 center = new Vector4();
                        // The grid revision is bumped before the height edits so that consumers of
                        // the grid see it as changed.
                        gridL.revision++;
                        // Level the terrain along the bridge
                        for (float j = 0.0f; j < curve.length; j += 1.0f) {
                            curve.evaluate(j, center, null);
                            float[] pointValues = center.values;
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
                            if (bridgeType.equals("cable_bridge")) {
                                piecename = "steel_bridge";
                                // For cable bridges the middle piece type stays as is, unless
                                // levelBridge is set, in which case the two end sections fall back
                                // to steel.
                                String middlePiece = cantUseCable && (index == 0 || index == bridgeSections - 1.0f) ? "steel_bridge" : bridgeType;
                                // With exactly 3 sections there is no room for separate start and
                                // end cable pieces, so every section keeps "steel_bridge" here.
                                // The end sections may still become slopes below.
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
                            // When the bridge is not level, the first and last sections are ramps
                            // ("slope_bridge", track 2). This overrides any cable or steel piece
                            // chosen above.
                            if (!cantUseCable && (index == 0 || index == bridgeSections - 1.0f)) {
                                piecename = "slope_bridge";
                                track = 2;
                            } else {
                                track = 1;
                            }
                            Zone cur2;
                            boolean end2;
                            // The last section connects to the target cluster itself, so the
                            // bridge joins the existing end zone instead of creating a new cluster
                            // there.
                            if (index == bridgeSections - 1.0f) {
                                cur2 = c2;
                                end2 = e2;
                            } else {
                                curve.evaluate(nv, ep, st);
                                if (!cantUseCable && index >= 0 && index < bridgeSections - 1.0f) {
                                    // On non-level bridges every intermediate cluster is lifted 4
                                    // units above the curve, so the deck rises between the two
                                    // ramps.
                                    ep.setY(ep.values[1] + 4.0f);
                                }
                                cur2 = graph.addClusterAt(ComponentBase.newId(),
                                        pp.point,
                                        pp.tangent,
                                        false);
                                end2 = true;
                            }
                            // The base cost comes from the bridge definition, and NURBS curves add
                            // 100 per section.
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

                            // The 25% discount is applied only after createTrack has already
                            // received the undiscounted value, so only the treasury charge is
                            // reduced. For example, 400 is charged as 300.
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
                        // The start zone is refreshed as a plain zone or as a junction, depending
                        // on whether its junction is complete.
                        if (!c1.junction.complete) {
                            graph.updateZone(c1);
                        } else {
                            graph.updateJunction(c1);
                        }
                        // The whole bridge is stored as one lane in the current history entry, so
                        // a single undo removes all of its sections together.
                        graph.history.current().lanes.add(laneData);
                        world.invalidate();
                        // The tool's markers are copied into new Camera4 objects owned by the
                        // lane, rather than shared with the tool.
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

                // This runs even when the bridge id is unknown or no start zone was set. The UI
                // always returns to mono-track building with the bridge selector reopened.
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
                // Clicks are ignored until tycoonTimer reaches 1E06F.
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
            case "onClickShowTrainStats": {
                Attributes ui2 = ui.attributes;
                ui2.setBoolean("showTrainStats0", false);
                ui2.setBoolean("showTrainStats1", false);
                ui2.setBoolean("showTrainStats2", false);
                // The stats page cycles 0 → 1 → 2 → 0. Exactly one "showTrainStats" flag is true
                // afterwards.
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


            case "onClickRemoveWaypoint": {
                ui.playSound("click");
                GameWorld editorWorld = (GameWorld) routeEditor.world;
                VehicleSet set = editorWorld.vehicles;
                RoutePlan plan = set.current.route;
                if (plan.size() != 0) {
                    TrainRoute removed = (TrainRoute) plan.selected;
                    TrainRoute following = plan.nextAfter(removed);
                    // If nextAfter returns the removed waypoint itself, it was the only one, so
                    // nothing stays selected.
                    TrainRoute newSelection = following == removed ? null : following;
                    ((ObjectList) plan.waypoints).remove(removed);
                    ((Listener) plan.listener).onRemoved(removed);
                    plan.selected = newSelection;
                }
                // The route is revalidated even when it was empty, so "routeValid" always reflects
                // the current plan.
                set.current.route.validate(editorWorld.graph);
                ((Attributes) routeEditor.attributes).setBoolean("routeValid", set.current.route.isValid());
                break;
            }
            case "onClickWaypoint":
                ui.playSound("click");
                world.vehicles.current.route.clickWaypoint(value);
                break;
            case "onClickRecalculateRoutes": {
                RoutePlan plan = world.vehicles.current.route;
                GraphBuilder graph = world.graph;
                // Each waypoint whose first stop has a station gets a new id and a path rebuilt
                // from that station's nodes. Waypoints without a station are left unchanged.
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
            case "onClickDeleteTrain": {
                TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
                VehicleSet set = world.vehicles;
                set.controller.remove(train);
                GameWorld owner = set.world;
                // Selling a train refunds half its price using integer division, so a price of
                // 1001 returns 500.
                owner.stats.treasury.record(2, train.price / 2);
                owner.stats.treasury.popup(train.price / 2, train.position, 0);
                // The train is removed from the controller and credited before it is detached and
                // disposed, because the popup still reads its position.
                train.detach();
                train.dispose();
                set.refresh();
                closeView();
                break;
            }
            case "onClickNextTrainDepotItem": {
                MessageStore depot = world.vehicles.depotQueue;
                // The index wraps to 0 after the last item. With an empty queue it also ends at 0.
                if (++depot.index > ((ObjectList) depot.items).items.size() - 1) {
                    depot.index = 0;
                }
                break;
            }
            case "onClickPreviousTrainDepotItem": {
                MessageStore depot = world.vehicles.depotQueue;
                // The index wraps to the last item. With an empty queue this sets it to -1.
                if (--depot.index < 0) {
                    depot.index = ((ObjectList) depot.items).items.size() - 1;
                }
                break;
            }


            case "onDenyCloneRoutes": {
                // Declining the clone update gives only this train a new id, which splits it off
                // from its clones before it receives the route.
                TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
                applyRoute(selectedTrain);
                selectedTrain.id = ComponentBase.newId();
                focusTrain(selectedTrain);
                break;
            }
            case "onAcceptCloneRoutes":
                // Trains count as clones when their id equals the edited train's id. The edited
                // train matches itself, so it is updated too.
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
            case "onClickAcceptRoute":
                if (routeEditor.getRoute().isValid()) {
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
                        // The pending order is removed from the queue before any train is placed,
                        // so the index is wrapped back to 0 if it now points past the end.
                        StatePair trainMessage = queue.get(queue.index);
                        if (trainMessage != null) {
                            messages.remove(trainMessage);
                            ((Listener) queue.listener).onRemoved(trainMessage.key);
                            if (queue.index > messages.items.size() - 1) {
                                queue.index = 0;
                            }
                        }
                        if (trainMessage != null && trainMessage.count > 0) {
                            TrainConsist selected4 = null;
                            // Each train copies the edited consist, is placed at its origin and
                            // restarted, and the camera snaps to it before it launches. The last
                            // train placed is the one focused.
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
                        // When other trains share this train's id, the player is asked whether the
                        // route should apply to all of them.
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
                    // An invalid route is never applied here. A dialog is shown instead.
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
                    // The headquarters is removed and the listener notified while the field still
                    // refers to it. The field is cleared only after the popup has used its
                    // position.
                    buildings.objects.remove(headquarters);
                    buildings.listener.onRemoved(buildings.headquarters);
                    // Removing the headquarters credits 5000.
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
                // Going back moves to the parent package, or to "main" when there is no parent.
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
                                // The tank is filled only when the whole cost is affordable;
                                // partial fills never happen.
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
                // A train is duplicated only when the balance covers the current train's price.
                // Otherwise an error sound is played.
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
                // Restarting builds a fresh controller for the same mission and level with no save
                // data, and shows it through a transition.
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
                // Every car's halted flag is cleared before the restart, so no car stays stopped.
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
                        // Research can only be queued when the package needs no product or the
                        // product is already purchased, and when it is not already queued.
                        if ((key == null || GameSession.instance.store.isPurchased(key)) && !playingMission3.queued) {
                            if (playingMission3.canResearch() && !playingMission3.unlocked && !playingMission3.queued) {
                                ResearchLoader research = game6.state.research;
                                playingMission3.queued = true;
                                research.activePackage = null;
                                // Queuing adds the package's points to the research skill points
                                // and clears the active package.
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
                // The package is looked up again inside the current package after the refresh.
                // This lookup decides whether to show the purchase offer, which can happen even
                // when nothing was queued above.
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
}

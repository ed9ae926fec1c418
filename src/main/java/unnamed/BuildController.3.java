package unnamed;

import android.opengl.Matrix;
import java.util.ArrayList;

/**
 * Build-mode screen controller: each frame it queues world overlays for whichever build tools are
 * enabled, then lays out the UI and syncs its flags (legend, map mode) with the camera state.
 */
public final class BuildController implements Drawable4, Updatable, Drawable2, FrameListener {
    public VehicleSpec game;
    public boolean active;
    public Attributes attributes;
    public UiLoader uiLoader;
    public boolean paused;
    public boolean flagged;
    public final StateToggle toggle = new StateToggle(true);
    public final SlotBuffer slots = new SlotBuffer(3);
    public boolean mapVisible;
    public boolean legendEnabled;
    public boolean legendExpanded;
    public final SoundBank animator;
    public final GameWorld gameState;
    public final OrbitCamera camera;
    public final RopeController bridgeTool;
    public final UiRenderer ui;
    public final SceneController buildHelper;
    public final BuildingTemplateMarker buildingLayer;
    public final LegController bridgeBuilder;
    public final ZoomTool dragTool;
    public final RouteEditor buildManager;
    public final AssetContext appState;
    public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater bulldozerTool2;
    public final RoutePlanner autoTrackTool;
    public final ElectrifyTool electrifyTool;
    public final SceneRenderer2 drawer;

    @Override
    public final void setPosition(float x, float y) {
        UiRenderer ui = this.ui;
        Attributes overlayFlags = ui.drawQueue;
        Attributes flags = ui.drawQueue;
        boolean showLinks = overlayFlags.getBoolean("showBuildingLinksOverlay");
        boolean visible = this.mapVisible;
        OrbitCamera camera = this.camera;
        // When the map is hidden, no overlays are queued and both legend flags are cleared, but
        // mapMode and ui.layout still run.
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
            // The scene gets the preview flag when any placement-style tool is active: the
            // planner, electrify, the helper or building layer once flagged, or the leg builder
            // once ready.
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
            // The scene pass receives frameTime and the placement state before any overlay is
            // queued, so overlays are added on top of this frame's scene data.
            this.drawer.renderScene(viewMatrices, this.gameState, far, bedRock, showLinks, dragEnabled, previewActive, placing, placementPos, frameTime);
            SceneRenderer2 drawer = this.drawer;
            RenderPipeline overlays = drawer.overlayRenderers;
            GoalTracker railRenderers = drawer.railRenderers;
            RenderPipeline pipeline = drawer.overlayRenderers;
            DoubleBufferPool renderQueue = drawer.renderQueue;
            // Reusing the link pool from index 0 each frame. Without this reset, every drawLink
            // and obtain below would keep growing the pool across frames.
            overlays.linkPool.used = 0;
            boolean farView = camera.isFar();
            // Only the first layer's positionRange is used as the view for every overlay in this
            // method.
            LayerState firstLayer = (LayerState)renderQueue.slots.items.get(0);
            // Point and link overlays are queued only in the near view. In the far map view they
            // are skipped entirely.
            if(!farView) {
                Camera2 view = firstLayer.positionRange;
                AssetContext appState = this.appState;
                Vector4 highlightColor = (Vector4)appState.color;
                GameWorld world = (GameWorld)appState.world;
                if(appState.enabled) {
                    TrainSystem trains = world.trains;
                    // With at least one train route, stations that have a visible company and no
                    // link are marked, along with visible track pieces whose line has no company
                    // or a hidden one. With no routes, only stations of highlighted companies are
                    // marked.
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

                    Segment routes = appState.getRoutes();
                    Object current = appState.getRoutes().current;
                    // Draws the label for the currently selected route. The lookup result may be
                    // null when no route is current.
                    pipeline.drawLabel(routes, view, appState.getRoutes().find((TrainRoute)appState.getRoutes().current));
                }
            }

            boolean farView2 = camera.isFar();
            LayerState mainLayer = (LayerState)renderQueue.slots.items.get(0);
            if(!farView2) {
                Camera2 view = mainLayer.positionRange;
                GameWorld helperWorld = buildHelper.owner;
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
                if(buildingLayer.hasStart) {
                    if((Zone)buildingLayer.currentRequest.zone == null) {
                        for(int i = 0; i < layerWorld.railways.zoneCount(); ++i) {
                            Zone zone = layerWorld.railways.getZone(i);
                            if(zone.mirrored && zone.isConnected()) {
                                Vector4 center = zone.center;
                                // Only mirrored, connected zones near the view bounds (4.0 units)
                                // get route previews, one drawn at each side offset, +2 and -2
                                // along the zone axis.
                                if(((Segment)view.bounds).isNear(4.0F, center)) {
                                    buildingLayer.drawRoute(buildingLayer.world, routeOverlays, view, zone.center, zone.axisX, 2.0F);
                                    buildingLayer.drawRoute(buildingLayer.world, routeOverlays, view, zone.center, zone.axisX, -2.0F);
                                }
                            }
                        }
                    } else {
                        // Once a request has a zone, the zone previews are replaced by markers on
                        // ground-level (level 0) rail segments.
                        for(int i = 0; i < layerWorld.railways.segmentCount(); ++i) {
                            RailSegment segment = layerWorld.railways.getSegment(i);
                            if(segment.level == 0) {
                                routeOverlays.drawPoint(segment.position, segment.color, view);
                            }
                        }
                    }
                }

                GameWorld bridgeWorld = bridgeBuilder.context;
                if(bridgeBuilder.active) {
                    for(int i = 0; i < bridgeWorld.railways.zoneCount(); ++i) {
                        Zone zone = bridgeWorld.railways.getZone(i);
                        if(zone.mirrored && zone.isPowered()) {
                            pipeline.drawLink(zone.center, zone.axisX, view);
                        }
                    }

                    if(bridgeBuilder.enabled) {
                        // legsA and legsB are read in parallel, so both must hold at least
                        // legCount items.
                        for(int i = 0; i < bridgeBuilder.legCount; ++i) {
                            Matrix4 legMatrix = ((Camera4)bridgeBuilder.legsA.items.get(i)).projMatrix;
                            Vector4 legColor = (Vector4)bridgeBuilder.legsB.items.get(i);
                            ((LinkRenderer)pipeline.linkPool.obtain()).draw(pipeline.markerBatch, legColor, view, legMatrix, true);
                        }
                    }
                }

                GameWorld dragWorld = (GameWorld)dragTool.world;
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
                            // Overwrites the tool's shared markColor with opaque red on every
                            // linked station. The color is not restored, so any later reader of
                            // markColor sees red.
                            bulldozeColor.set(1.0F, 0.0F, 0.0F, 1.0F);
                            pipeline.drawPoint(station.getPosition(), bulldozeColor, view);
                        }
                    }
                }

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
                            // Same opaque-red overwrite of the updater's shared markColor as in
                            // the bulldozer branch above.
                            updateColor.set(1.0F, 0.0F, 0.0F, 1.0F);
                            pipeline.drawPoint(station.getPosition(), updateColor, view);
                        }
                    }
                }

                Matrix4 markerMatrix = autoTrackTool.markerMatrix;
                GameWorld plannerWorld = autoTrackTool.world;
                Vector4 markerPos = autoTrackTool.markerPos;
                if(autoTrackTool.enabled) {
                    for(int i = 0; i < plannerWorld.vehicles.buildingCount(); ++i) {
                        Building2 building = plannerWorld.vehicles.getBuilding(i);
                        building.getClass();
                        pipeline.drawLink(building.center, building.axis, view);
                    }

                    if(autoTrackTool.showingPath) {
                        for(int i = 0; i < autoTrackTool.path.points.size(); ++i) {
                            markerPos.copy((Vector4)autoTrackTool.path.points.get(i));
                            // The marker is raised 10 units above the path point. markerPos is a
                            // shared scratch vector, so each point is copied into it first.
                            markerPos.setY(markerPos.values[1] + 10.0F);
                            markerMatrix.setTranslationFrom(markerPos);
                            BoolList markerValid = autoTrackTool.markerValid;
                            // With no validity list, every marker uses idleColor. Indices past the
                            // end of the list count as valid, and indices inside it follow the
                            // stored flag.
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
            // Only one rail path preview is built per frame, with this priority: helper first,
            // then building layer, then leg builder. The planner and electrify paths below are
            // added independently.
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
                        // Loops over consecutive point pairs. A path with 0 or 1 points draws
                        // nothing.
                        if(index >= points.size() - 1) {
                            break;
                        }

                        Vector4 start = (Vector4)points.get(index);
                        int next = index + 1;
                        Vector4 end = (Vector4)points.get(next);
                        Vector4 segmentColor = autoTrackTool.pathColor;
                        BoolList segmentValid = autoTrackTool.segmentValid;
                        // With no validity list, every segment uses idleColor. Out-of-range
                        // indices keep pathColor, and in-range indices fall back to idleColor when
                        // their flag is false.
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
                        // The length is taken before normalizing, because the samples need the
                        // real distance.
                        batch.length = direction.length();
                        direction.normalize();

                        // 22 samples spread evenly over the segment length
                        for(int step = 0; step < 22; ++step) {
                            float distance = (float)step;
                            point.setPointAlong(batch.length * distance / 21.0F, start, direction);
                            // Up is reset every step because setCross overwrites it. The basis is
                            // re-orthogonalized against the direction, which fails for a vertical
                            // segment where up and direction are parallel.
                            up.set(0.0F, 1.0F, 0.0F, 1.0F);
                            side.setCross(up, direction);
                            side.normalize();
                            up.setCross(direction, side);
                            basis.setBasis(direction, side, up);
                            float[] coords = point.values;
                            // The translation subtracts the step index from z, and the shift
                            // matrices add it back around the basis rotation. This orients each
                            // piece about its own sample index along local z before it is placed
                            // at the sample point.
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

            if(electrifyTool.showingPath) {
                Curve electrifyPath = electrifyTool.path;
                if(electrifyPath != null) {
                    Vector4 wireColor;
                    drawer.railRenderers.buildPath(electrifyPath, 0.0F, 0.0F, wireColor = electrifyTool.wireColor, wireColor);
                }
            }

            boolean placingNow = buildManager.placing;
            Matrix4 placementMatrix = buildManager.transform;
            if(placingNow) {
                boolean valid = buildManager.valid;
                String typeName = buildManager.typeName;
                // Looks up the layout for the placed type without a null check, so every placeable
                // typeName needs an entry in layouts.
                LinkLayout layout = (LinkLayout)buildings.layouts.items.get(typeName);
                // The getClass() call only forces a null check on railRenderers. Its result is
                // unused.
                railRenderers.getClass();
                if(layout.hasPoints()) {
                    for(int i = 0; i < layout.pointCount(); ++i) {
                        Vector4 start = layout.getStart(i);
                        Vector4 end = layout.getEnd(i);
                        SegmentBatch batch = (SegmentBatch)((DoubleBufferPool)railRenderers.exportRoutes).obtain();
                        // Valid placements use railLine and invalid ones use lineColor.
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
                    // anchors and directions are read in parallel, so they must have the same
                    // length.
                    for(int i = 0; i < definition.anchors.items.size(); ++i) {
                        Vector4 anchor = (Vector4)definition.anchors.items.get(i);
                        Vector4 direction = (Vector4)definition.directions.items.get(i);
                        // w = 0 here treats up as a direction, unlike the w = 1 used in the path
                        // sampling above.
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
            // Shadows, model previews and range sprites are queued only when the main layer is not
            // flagged visible.
            if(!layerVisible) {
                if(buildManager.placing && buildManager.target != null) {
                    ((ShadowRenderer)markers.shadowPool.obtain()).draw(view, markers.shadowShape, buildManager.position, buildManager.target.getPosition());
                }

                if(buildManager.showingModel) {
                    String typeName = buildManager.typeName;
                    // When no model entry exists for the type, the "hq4" entry is drawn instead,
                    // so that entry must exist in models.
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

                if(buildHelper.enabled && buildHelper.showingRange) {
                    SpriteRenderer sprite = (SpriteRenderer)spritePool.obtain();
                    Vector4 center = buildHelper.rangeCenter;
                    Mesh rangeMesh = markers.rangeMarker;
                    // fade = rangeValue / 200000. For example, 50000 gives fade 0.25 and a second
                    // factor of 0.75. The second factor is capped at 1 when fade is negative, and
                    // it goes negative once rangeValue passes 200000.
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

            if(this.legendExpanded) {
                // The expanded legend and the legend icon are mutually exclusive. Either one
                // appears only in the far view with at least one legend entry.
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

        // mapMode tracks the camera zoom state, whether or not the map is visible.
        flags.setBoolean("mapMode", camera.isFar());
        ui.layout(x, y);
    }

    public final void selectPreviousEconomy() {
        UiRenderer ui = this.ui;
        // The index is read as a float and written back as an int. It is not clamped, so it can go
        // below 0.
        int newIdx = (int)ui.drawQueue.getFloat("selectedEconomy") - 1;
        ui.drawQueue.setInt("selectedEconomy", newIdx);
    }

    @Override
    public final void updateCamera(float delta) {
        this.camera.updateZoom(delta);
    }

    /**
     * Steps to the previous industry before the current selection. When there is none, it falls
     * back to the main menu.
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

    @Override
    public final void draw(GameServices services, float width, float height) {
        // The 3D scene is drawn only while the map is visible. The UI is always drawn on top, with
        // depth testing off and blending on.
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
        // Same stepping as pickIndustry, but with the station flag set in the search.
        Station previous = this.gameState.buildings.findPreviousObject(current, true, false, false, false);
        if(previous != null) {
            this.selectObject(previous);
            return;
        }
        this.showMainMenu();
    }

    @Override
    public final void applyCameraInertia() {
        OrbitCamera camera = this.camera;
        // Applies the zoom accumulated this frame once, then clears it so the same offset is not
        // added again on the next frame.
        camera.distance += camera.zoomOffset;
        camera.zoomOffset = 0.0F;
    }

    public final void advanceSelection() {
        Segment routes = this.gameState.trains.routing.routes;
        // Does nothing when no current route is found. Otherwise it selects the route's target and
        // tweens the camera to that route.
        TrainRoute route = routes.find((TrainRoute)routes.current);
        if(route != null) {
            routes.select(route.target);
            this.camera.beginTween(route.position);
        }
    }
}

package unnamed;
import java.util.ArrayList;

public final class BuildController implements Drawable4, Updatable, Drawable2, ChangeListener {
    public final PathList actionQueue = new PathList();
    public final SoundBank animator = new SoundBank(true);
    public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    public final AssetContext appState;
    public VehicleSpec game;
    public final GameWorld gameState;
    public final OrbitCamera camera;
    public final SceneController buildHelper;
    public final UiRenderer ui;
    public final RopeController bridgeTool;
    public final RoutePlanner2 buildingLayer;
    public final LegController bridgeBuilder;
    public final ZoomTool dragTool;
    public final BuildTool bridgeSelection;
    public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater bulldozerTool2;
    public final RoutePlanner autoTrackTool;
    public final ElectrifyTool electrifyTool;
    public boolean paused;
    public final SceneRenderer2 drawer;
    public Attributes settings;
    public boolean active;
    public boolean dialogOpen2;
    public boolean routeEditing;

    /**
     * Undoes the newest entry in the pending-zone history, which is popped so that repeated calls
     * walk back one step each. Added tracks are removed first, then removed items are restored,
     * then modified colliders are reverted.
     */
    public final void undoLastAction() {
        GameWorld base = this.gameState;
        Treasury treasury = base.economy.treasury;
        ColliderSet railways = base.railways;
        BuildingIndex powerGrid = base.powerGrid;
        actionQueue.getClass();
        ChildList history = railways.pendingZone.items;
        ArrayList list = history.items;
        TripleBuffer undo;
        // An empty history leaves undo null, so nothing is reverted, but the "showUndo" flag is
        // still refreshed below.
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
            for (int i = 0; i < added.items.size(); i++) {
                // Each track from the step is removed with its final argument set to true, through
                // the same path the game uses for any track removal.
                EntityFactory.removeTrack(treasury, null, railways, null, powerGrid, (TrackPiece) added.items.get(i), true);
            }
            for (int i = 0; i < removed.items.size(); i++) {
                powerGrid.restore(treasury, (Wagon) removed.items.get(i), true);
            }
            for (int i = 0; i < modified.items.size(); i++) {
                Collider coreTrack = (Collider) modified.items.get(i);
                GameWorld gameTree = railways.context;
                // Only auto-built colliders carry a priority to hand back. Other modified entries
                // are skipped.
                if (coreTrack != null) {
                    boolean autoBuild = coreTrack.autoBuild;
                    if (autoBuild) {
                        int priority = coreTrack.priority;
                        // The old priority is kept, negated, so the refund can be taken as old
                        // minus new.
                        int coreTrackCost = -priority;
                        // Half of the old priority is taken off the set's spacing here, and half
                        // of the new priority is added back at the end of this branch. The net
                        // change therefore follows any change in priority.
                        int spacing = railways.spacing -= priority / 2;
                        if (autoBuild) {
                            coreTrack.autoBuild = false;
                            // A collider with no parent group loses 100 priority. For example, a
                            // priority of 300 becomes 200. Spacing then drops by 150 and rises by
                            // 100, and the refund is 300 - 200 = 100. With a parent group the
                            // priority stays the same and the refund is 0.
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
                        // Stat 7 and the treasury get the same amount, so the stats and the
                        // balance stay in step.
                        gameTreasury.adjustStat(7, refund);
                        gameTree.economy.treasury.addMoney(refund, coreTrack.top, 0);
                    }
                }
            }
            // The power grid is rebuilt only when restored or reverted items could change it. An
            // undo that only removed added tracks skips the rebuild.
            if (removed.items.size() > 0 || modified.items.size() > 0) {
                powerGrid.rebuild();
            }
            // The buffer is emptied after it has been replayed, so it cannot be applied twice.
            added.clear();
            removed.clear();
            modified.clear();
        }
        ui.drawQueue.setBoolean("showUndo", railways.pendingZone.hasEntries());
    }

    @Override
    public final void setRotation(float renderScale) {
        // Converts radians to degrees for the camera heading. For example, π/2 gives 90.
        camera.heading = renderScale * 180.0f / 3.1415927f;
    }

    /**
     * Replaces the selected station's building with its next tier. Only the upgrade slots that are
     * new in that tier get track, and then the difference in cost is charged.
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
            // The upgrade proceeds only when the car can supply at the current research level.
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
                    if (upgradeId != null) {
                        UnitDefinition vDef = buildings.getTemplate(upgradeId);
                        tmpUp.setFrom(position);
                        // This local +X axis is turned by the building transform to give each
                        // track's initial heading.
                        tmpTarget.set(1.0f, 0.0f, 0.0f, 0.0f);
                        viewMatrix.setTranslation(tmpUp);
                        modelMat.setRotation(rotation, 0.0f, 1.0f, 0.0f);
                        mvpMat.multiply(viewMatrix, modelMat);
                        boolean alternate = vDef.alternateLayout;
                        UnitDefinition oldDef = activeCar.type;
                        if (alternate) {
                            // The loop starts at the old tier's slot count, so slots that already
                            // have track are not rebuilt.
                            for (int i = oldDef.getUpgradeCount(); i < vDef.getUpgradeCount(); i = i + 1) {
                                Vector4 localPos = vDef.getUpgrade(i);
                                Vector4 upgradeRot = vDef.getAbility(i);
                                upAxis.set(0.0f, 1.0f, 0.0f, 0.0f);
                                mvpMat.transform(startPoint, localPos);
                                float[] localPosCoords = startPoint.values;
                                mvpMat.transform(direction, tmpTarget);
                                Binding binding = (Binding) landscape.binding;
                                // The track end is placed 0.35 above the terrain height at its x
                                // and z.
                                startPoint.setY(((Heightmap) binding.heightmap).getHeight(localPosCoords[0], localPosCoords[2]) + 0.35f);
                                Vector4 data = ((Heightmap) binding.heightmap).getNormal(localPosCoords[0], localPosCoords[2]);
                                // The heading is made perpendicular to the terrain normal using
                                // two cross products. Up × heading gives the side vector, and side
                                // × normal gives a heading that follows the slope.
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
                        // The old cost is read before the type is swapped, because the cost
                        // bookkeeping below needs both tiers.
                        float oldCost = activeCar.type.getCost();
                        activeCar.type = vDef;
                        // The placement, the model and the collision box are all rebuilt from the
                        // new definition, because their size and files depend on the tier.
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
                        // The box is widened by 0.5 on x and z and made very tall, so that height
                        // never stops a hit against the footprint.
                        body.setBounds(body.minX, 0.0f, body.minZ, body.getExtent(0) + 0.5f, 1000000.0f, activeCar.collision.getExtent(2) + 0.5f);
                        activeCar.collision.setTransform(entityMat, true);
                        int storage = vDef.storage;
                        // A depot is created only when the new tier has storage. A car with no
                        // storage keeps whatever depot it already had.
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
                        // The full cost of the new tier is charged.
                        economy.treasury.adjustStat(7, -activeCar.type.getCost());
                        economy.treasury.addMoney(-activeCar.type.getCost(), position, 0);
                        // Half of each tier's cost counts toward totalCost. For example, an old
                        // cost of 1000 and a new cost of 1600 take off 500 and add 800.
                        int reduced = buildings.totalCost = (int) (buildings.totalCost - oldCost / 2.0f);
                        buildings.totalCost = activeCar.type.getCost() / 2 + reduced;
                    }
                }
                // The main menu is shown even when the type had no upgrade.
                showMainMenu();
            }
        }
    }

    @Override
    public final void onDrag(float x0, float y0, float x1, float y1) {
        // A drag of more than 30 in either axis sets paused. A smaller jitter leaves paused
        // unchanged.
        if (Math.abs(x0 - x1) > 30.0f || Math.abs(y0 - y1) > 30.0f) {
            paused = true;
        }

        // Tools are checked in a fixed order, and the first active, dragging tool takes the drag.
        // The camera pans only when no tool takes it.
        RopeController rc = bridgeTool;
        if (rc.active && rc.dragging) {
            rc.drag(x1, y1);
            return;
        }

        OrbitCamera orbit = camera;
        // While the camera is pinching, the route, building and bulldozer tools do not react to
        // drags.
        if (!orbit.isPinching()) {
            RoutePlanner2 rm = buildingLayer;
            if (rm.active && rm.dragging) {
                Vector4 originPoint = rm.originPoint;
                Route routeTrack = rm.route;
                Vector4 endPoint = rm.endPoint;

                if (!rm.dragging) return;

                // The start handle is tried first. The end handle is moved only if the start pick
                // fails.
                if (!rm.pick(rm.startPick, x1, y1)) {
                    rm.pick(rm.endPick, x1, y1);
                }

                rm.searching = true;
                float totalLen;
                int i;

                // The first segment with nonzero flags sets the range to that segment's span along
                // the route. If no segment has flags, searching stays true and the pathfinder is
                // used.
                if (routeTrack.size() != 0) {
                    totalLen = 0.0f;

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
                    // An empty route clears the range to -1 and collapses both points onto
                    // endPoint.
                    rm.searching = false;
                    rm.rangeStart = -1.0f;
                    rm.rangeEnd = -1.0f;
                    rm.toPoint = endPoint;
                    rm.fromPoint = endPoint;
                }

                if (rm.searching) {
                    totalLen = rm.pathfinder.distanceBetween(rm.source, rm.target, null, null);

                    // A negative distance means no path was found. The range is cleared, both
                    // points fall back, and searching is left set.
                    if (totalLen < 0.0f) {
                        rm.rangeStart = -1.0f;
                        rm.rangeEnd = -1.0f;
                        rm.toPoint = rm.fromPoint = rm.fallbackPoint;
                        rm.searching = true;
                        return;
                    }

                    // A distance above 1000000 is handled as its own case: the range is set to 0
                    // to -1 and both points are collapsed onto endPoint.
                    if (totalLen > 1000000.0f) {
                        rm.rangeStart = 0.0f;
                        rm.rangeEnd = -1.0f;
                        rm.fromPoint = endPoint;
                        rm.toPoint = endPoint;
                        rm.searching = false;
                        return;
                    }

                    // A window of 3 units is kept on each side of the path distance.
                    rm.rangeStart = totalLen - 3.0f;
                    rm.rangeEnd = totalLen + 3.0f;
                    rm.fromPoint = originPoint;
                    rm.toPoint = endPoint;
                    rm.searching = false;
                }

                return;
            }
        }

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
                    if (bt.rotating) {
                        // In rotate mode the pointer ray is hit against the terrain. When that
                        // fails, the ray is scaled to reach the building's height instead.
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
                        // The signed angle, in degrees, between the facing toward the pointer and
                        // the base +X axis turned around Y. It is added to the base angle.
                        float turn = bt.angle = -Vector4.signedAngle(tr, u, v) * 180.0F / 3.1415927F;
                        m1.setRotation(bt.baseAngle + turn, 0.0F, 1.0F, 0.0F);
                        dir.set(-1.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        bt.move(x1, y1);
                    }

                    matrix.multiply(bt.translation, m1);
                    Footholds foots = readerState.buildings;
                    MapMeta mapState = readerState.landscape;
                    String qc = bt.buildingId;
                    BuildingDef def = (BuildingDef) foots.definitions.entries.get(qc);
                    boolean valid;
                    // Placement is valid only if affordable, inside the map, free of other objects, off water and on flat ground
                    check: {
                        // A null definition passes the money check.
                        if (def == null || readerState.economy.treasury.money >= def.getCost()) {
                            float[] posPos = pos.values;
                            // The building centre must stay 8 units plus a 1-unit margin inside
                            // each map edge.
                            if (!(posPos[0] + 8.0F > readerState.getWidth() / 2 - 1) && !(posPos[0] - 8.0F < -readerState.getWidth() / 2 + 1)
                                    && !(posPos[2] + 8.0F > readerState.getDepth() / 2 - 1) && !(posPos[2] - 8.0F < -readerState.getDepth() / 2 + 1)) {
                                tr.set(def.getOffsetX(), 0.0F, def.getOffsetZ(), 1.0F);
                                matrix.transform(u, tr);
                                float[] uP = u.values;
                                // The order of checks is: occupancy, power nodes within 2, grid
                                // records, track colliders, water, then flatness. The first
                                // failure breaks out with valid set to false.
                                if (!foots.isOccupied(uP[0], uP[2], def.getRadius())) {
                                    BuildingIndex zones = readerState.powerGrid;
                                    float px = uP[0];
                                    float pz = uP[2];
                                    float radius = def.getRadius();
                                    int node = 0;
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
                                            // Twelve samples at 30° steps on a circle of radius 8.
                                            // Any sample on water blocks placement.
                                            for (float theta = 0.0F; theta < 6.2831855F; theta += 0.5235988F) {
                                                double rad = theta;
                                                if (mapState.isWater((float) Math.cos(rad) * 8.0F + x1a,
                                                        (float) Math.sin(rad) * 8.0F + z0a)) {
                                                    break blocked;
                                                }
                                            }
                                            float uPos0 = uP[0];
                                            float uPos1 = uP[2];
                                            // Rings at radii 0.5 to 7.5, each sampled at 12
                                            // angles. A terrain normal that makes a dot product
                                            // below 0.996 with up blocks placement, which allows
                                            // only a few degrees of slope.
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
                    if (bt.snapMode.isEnabled()) {
                        GameWorld state = foots.world;
                        ChildList stationList = foots.stations;
                        Station target = null;
                        float best = 1000000.0F;

                        // Snapping picks the nearest free station within 40 units on the XZ plane.
                        // A station that any car is already hosted on is skipped.
                        for (int i = 0; i < stationList.items.size(); i++) {
                            Station candidate = (Station) stationList.items.get(i);
                            if (candidate.isFree()) {
                                int j = 0;
                                while (true) {
                                    if (j >= state.buildings.getStationCount()) {
                                        float sx = pos.values[0] - candidate.getPosition().values[0];
                                        float sy = pos.values[2] - candidate.getPosition().values[2];
                                        float dist = (float) Math.sqrt(sy * sy + sx * sx);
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

                    // With snap mode off, any earlier snap target is cleared.
                    bt.snapStation = null;
                }

                return;
            }
        }

        if (!orbit.isPinching()) {
            TrainRouteUpdater br = bulldozerTool2;
            if (br.active) {
                Attributes visState = br.attributes;
                float startX = br.startX;
                // The rectangle is normalised to its top-left corner and a positive size, so
                // dragging in any direction works.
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
                // A pending helper is cleared on the first pan, and the main menu is shown once.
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
}

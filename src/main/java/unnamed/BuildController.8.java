package unnamed;
import java.util.ArrayList;

public final class BuildController implements SoundBank, Updatable, Drawable2, ChangeListener {
   public boolean dialogOpen;
   public VehicleSpec game;
   public boolean paused;
   public Attributes settings;
   public UiLoader camera2;
   public boolean active;
   public boolean dialogOpen2;
   public boolean routeEditing;
   public boolean dirty = false;
   public final PathList actionQueue = new PathList();
   public final Animator animator = new Animator(true);
   public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
   public String currentMode;
   public final Interpolator context;
   public final String followedRefName;
   public final String saveName;
   public String followedBuildingId;
   public boolean mapVisible;
   public boolean economyVisible;
   public boolean flagged;
   public final boolean debugMode;
   public final AssetContext appState;
   public final GameWorld gameState;
   public final OrbitCamera camera;
   public final SceneController buildHelper;
   public final UiRenderer ui;
   public final RopeController bridgeTool;
   public final RoutePlanner2 buildingLayer;
   public final LegController bridgeBuilder;
   public final ZoomTool dragTool;
   public final BuildTool bridgeSelection;
   public final RouteEditor buildManager;
   public final RouteBuilder bulldozerTool;
   public final TrainRouteUpdater bulldozerTool2;
   public final RoutePlanner autoTrackTool;
   public final ElectrifyTool electrifyTool;
   public final SceneRenderer2 drawer;

   /**
    * Turns on mono-track building and shows the track panel while closing the bridge chooser, then
    * syncs dialog state.
    */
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

   /**
    * A copy of the last non-locomotive vehicle is added only when it is neither locked nor hidden.
    * The price is refreshed in every case.
    */
   public final void addCarToTrain() {
      ui.playSound("addcar");
      TrainConsist train = gameState.trains.activeTrain;
      ObjectList vehicles = train.vehicles;
      ArrayList items = vehicles.items;
      // A single-vehicle train gets nothing added.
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
         // Assigning pending inside the condition means the inner check below always sees true.
         // Pending is cleared only after a build attempt, so a tap that fails validation still
         // uses up the pending action.
         if (bridgeActive && (bridgePending = bridgeTool.pending)) {
            GameWorld world = bridgeTool.world;
            bridgeTool.dragging = false;
            if (bridgePending) {
               if (bridgeTool.startFooting != null && bridgeTool.valid) {
                  // If no footing exists at the far end, one is made at the tool's end position.
                  // It carries the electrified flag so the new span matches the track it joins.
                  if (bridgeTool.endFooting == null) {
                     GraphBuilder graph = world.graph;
                     Footing footing = bridgeTool.endFooting = graph.createFooting(MathUtil.newId(), bridgeTool.endPosition, bridgeTool.endDirection, true);
                     if (bridgeTool.electrified) {
                        footing.flags.electrified = true;
                     }
                  }
                  // Everything built for this tap goes into one undo entry, so a single undo
                  // removes the whole bridge.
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
                  // Heavy spans are built with 200 where normal ones use 100; the same rule
                  // applies in the route planner below.
                  graph.connector.build(entry, graph.tracks, heavy ? 200 : 100, graph, binding, worldCamera, startFooting, startConnected, endFooting, endConnected, -1, null, electrified, heavy);
                  scene.rebuild();
               }
               bridgeTool.pending = false;
            }
            pickedWagon = null;
         } else {
            // Planner and bridge-selection taps are ignored while the camera is still moving,
            // which keeps a drag that ends in a tap from also building.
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
                  // Routes that are empty or invalid build nothing, but the route and both markers
                  // are still cleared below, so the plan is always dropped after one attempt.
                  if (route.size() > 0 && planner.valid) {
                     planner.buildSound.start();
                     route.get(0).sample(0.0F, position, direction);
                     float offset;
                     // Track is laid 2 units to the left or right of the route's centre line. The
                     // side vector is up x direction, with up reset each time because cross may
                     // overwrite it.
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
                     // Footings sit 0.35 above the height-map ground at their x,z. For example,
                     // ground at 12.0 puts the footing at 12.35.
                     position.setY(((HeightMap) binding.heights).heightAt(startX, startZ) + 0.35F);
                     // The first footing reuses one already at the start position, so the new
                     // track links up with existing track.
                     Footing previous = graph.findFooting(position);
                     if (previous == null) {
                        previous = graph.createFooting(MathUtil.newId(), position, direction, true);
                        if (planner.electrified) {
                           previous.flags.electrified = true;
                        }
                     }
                     UndoEntry entry = graph.undoStack.beginEntry();
                     int index = 0;
                     // Each route point adds one span from the previous footing to a footing at
                     // that point's segment end, shifted sideways and lifted the same way as the
                     // start. This makes N spans for N points.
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
                        // Whether each end is connected depends on the side of the footing the
                        // other end lies on, so a reused footing is joined from the correct face.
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
                  // A planner tap ends the chain here, so none of the later tools in this block
                  // see the tap.
                  break toolHandled;
               }
            }
            LegController legController = this.bridgeBuilder;
            boolean legPending;
            // Legs only move the controller into bridge choice. resetState runs first so that only
            // the choose-bridge panel is left open.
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
                  // Each confirmed rotation tap turns the tool by one angle step about the Y axis.
                  // The offset is then rebuilt as the rotated -X axis scaled to 20 and added to
                  // the target, so the handle stays 20 units from the target.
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
                     // The dragged rectangle is normalised to its top-left corner plus its
                     // absolute size, so dragging in any direction gives the same area.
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
                     // Rectangles narrower or shorter than 10 pixels select nothing. The tool is
                     // still reset and the area dialog flag is still cleared.
                     if (!(width < 10.0F) && !(height < 10.0F)) {
                        // Build a view volume around the dragged screen rectangle.
                        Matrix4 ortho = new Matrix4();
                        float viewWidth = projection.viewWidth;
                        float screenWidth = projection.screenWidth;
                        float halfWidth = viewWidth / 2.0F;
                        float viewHeight = projection.viewHeight;
                        float screenHeight = projection.screenHeight;
                        float halfHeight = viewHeight / 2.0F;
                        // Screen pixels are mapped to view units centred on zero, and y is flipped
                        // because screen y grows downward. For example, with a view width of 100
                        // over 1000 pixels, left=250 maps to 25-50=-25.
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
                           // Locked pieces are skipped. Any unlocked piece inside the volume that
                           // is occupied by a train, directly or through its structure, blocks the
                           // whole area delete.
                           if (!piece.isLocked() && frustum.contains(1.0F, piece.getMainCollider().position)) {
                              Collider collider = piece.getMainCollider();
                              if (trains.isOccupied(collider)) {
                                 areaTool.blocked = true;
                                 // The selection step is skipped when this breaks early, so a
                                 // blocked area deletes nothing and shows the error dialog below.
                                 break;
                              }
                              if (TrackUtil.isOccupied(trains, collider.structure)) {
                                 areaTool.blocked = true;
                                 break;
                              }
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
                              // Without an end node, a new node is made at the planned end. The
                              // start node must already exist for any segment to be built.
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
                              // n planned positions give n-1 segments. Intermediate nodes are made
                              // from positions 1 to n-2, and the final segment ends on the
                              // existing end node.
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
                                 // Each end joins through the left or right joint, whichever faces
                                 // the other end.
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
                                 // Every segment is charged to the treasury under category 7: 75
                                 // when a discount applies, 100 otherwise. The negative amount is
                                 // shown at the wagon.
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
                                 // Circle zones near the segment are hidden, so they no longer
                                 // show where track now runs.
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
                                 // The grid version is bumped once before editing, so anything
                                 // cached against the old heights is rebuilt.
                                 grid.version++;
                                 // Ground is flattened every 1 unit along the segment. Grid cells
                                 // are 4 units wide with the origin at the grid centre, so x=0 on
                                 // a grid 400 wide falls in cell 50.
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
                           // Positions and directions are dropped after each attempt. A new drag
                           // must fill them again before the next build.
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
                              // An undo entry is opened even if nothing ends up electrified, so
                              // the electrified list may be empty.
                              ObjectList changed = graph.undoStack.beginEntry().electrified;
                              if (electrifyTool.startPiece != null && electrifyTool.endPiece != null && electrifyTool.valid) {
                                 Route route = electrifyTool.route;
                                 if (route != null && route.size() > 0) {
                                    boolean anyElectrified = false;
                                    // Colliders that are already electrified are skipped, so each
                                    // one is recorded only once for undo. The sound and scene
                                    // rebuild happen only if something changed.
                                    for (int index = 0; index < electrifyTool.route.size(); index++) {
                                       if (!electrifyTool.route.get(index).collider.electrified) {
                                          graph.electrify(electrifyTool.route.get(index).collider);
                                          changed.add(electrifyTool.route.get(index).collider);
                                          anyElectrified = true;
                                       }
                                    }
                                    // Both end pieces are electrified in full, not just the
                                    // colliders on the route.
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
                              // Only the start piece is cleared, so the end piece stays set for
                              // the next tap.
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
      // A tap while paused skips every route, footing and selection action below; the paused flag
      // is then cleared at the end, so only one tap is swallowed per pause.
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
            // A schedule holds at most 25 plans; taps beyond that are ignored.
            if (routeEditor.getSchedule().size() < 26) {
               projection.unproject(rayOrigin, rayDirection, pX, pY);
               TrainManager trains = world.trains;
               TrainManager trainManager = world.trains;
               GraphBuilder graph = world.graph;
               StructureManager structures = world.structures;
               // When the active train already has routes, a station plan may only use groups
               // whose layout is not shared and structures without an anchor. Otherwise the tap
               // falls back to picking a single track piece.
               if (trains != null && trains.activeTrain.routes.size() != 0) {
                  Structure structure = structures.pick(rayOrigin, rayDirection);
                  if (structure != null && structure.getGroup() != null && !structure.getGroup().layout.shared && structure.getAnchor() == null) {
                     StructureGroup group = structure.getGroup();
                     TrainConsist activeTrain = trainManager.activeTrain;
                     TrainConsist train = trainManager.activeTrain;
                     RoutePlan currentPlan = (RoutePlan) activeTrain.routes.current;
                     // A tap inside the current plan's area adds nothing, so the same stop is not
                     // entered twice in a row.
                     if (currentPlan == null || !currentPlan.area.contains(structure.getPosition())) {
                        sound.start();
                        RoutePlan plan = train.routes.create(MathUtil.newId(), structure.getPosition(), structure.getGroup().layout.loop);
                        for (int index = 0; index < group.layout.size(); index++) {
                           plan.addCollider(group.getCollider(index));
                        }
                        // The routes are validated before any actions are added, so the actions
                        // use the plan's final last index.
                        train.routes.validate(graph);
                        if (group.depot != null) {
                           int last = plan.lastIndex();
                           plan.addAction(new RouteAction(last, 3));
                        }
                        if (group.platform != null) {
                           // A platform plan gets action 2 when it is the first plan in the
                           // schedule and action 6 otherwise.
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
                        // This branch returns early, so it clears the pause flag and refreshes the
                        // undo button here instead of falling through to the shared tail.
                        this.paused = false;
                        ui.attributes.setBooleanProperty("showUndo", gameState.graph.undoStack.canUndo());
                        return;
                     }
                  }
                  TrackPiece piece = graph.pickPiece(rayOrigin, rayDirection);
                  // Single pieces are accepted only with no structure or a shared one. Non-shared
                  // structures are handled by the whole-group branch above.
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
                           // Exactly one of actions 5 or 4 is added, depending on whether the
                           // group has a signal.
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
                  // With no routes yet, the first plan must come from a structure whose layout is
                  // editable.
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
                  // Each tap toggles the footing's electrified flag and marks or unmarks it in the
                  // graph to match.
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
                           // Deletion is blocked if any collider of the piece, or the structure of
                           // any collider, is occupied by a train.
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
                              // Wagons within 5 of the ray are candidates, and the one with the
                              // smallest perpendicular distance is picked, measured as the length
                              // of ray direction x offset.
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
                           // With no wagon hit, the nearest anchored structure on the ray is
                           // removed with its whole group. That path leaves before the blocked
                           // check.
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
                  // In map mode no plain-tap selection happens.
                  if (this.active && !ui.attributes.getBooleanProperty("mapMode")) {
                     TrainManager trains = gameState.trains;
                     StructureManager structures = gameState.structures;
                     float trainDistance = trains.distanceTo(projection, pX, pY);
                     float structureDistance = structures.distanceTo(projection, pX, pY);
                     // The dirty flag decides which wins when both are in range: structures come
                     // first when it is set, trains first when it is not.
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
      // Runs after every path except the early return taken when a new station plan is added; that
      // return repeats these two lines itself so the undo button stays in step with the undo
      // stack.
      this.paused = false;
      ui.attributes.setBooleanProperty("showUndo", gameState.graph.undoStack.canUndo());
   }
}

/*
 * GameWorld2 keeps the placed world objects in one list and indexes them by id, and creates each
 * kind of object. The kinds are towns, generic buildings, the headquarters, stations, warehouses
 * and facilities. Each creator builds a world transform from a translation and a rotation about
 * the Y axis, loads a ".bv" mesh, and ends in placeObject, which moves the scene's path finder and
 * adds the object to the list and the index. Type names resolve through templateIndex and
 * recordIndex, and several creators then pass the type's record to buildingRegistry.select. Ray
 * picking and port-filtered cycling then read the same object list in its insertion order.
 */
package unnamed;

import java.util.ArrayList;

public final class GameWorld2 {
    public ChildList overlays;
    public HqTemplate hqTemplate;
    /**
     * Raised only by createStation and lowered by removeObject for any removed object.
     */
    public int buildingCount;
    public String selectedName;
    /**
     * Placed objects in placement order; getObjectAt, picking and both cycling methods depend on
     * this order.
     */
    public ChildList objects;
    /**
     * Overwritten by pickObjectAt on every call with the unprojected screen ray, together with
     * rayEnd.
     */
    public Vec4 rayStart;
    public Vec4 rayEnd;
    public Context2 context;
    public Format renderer;
    public Scene scene;
    public Camera camera;
    public AssetCache assets;
    /**
     * Maps object id to placed object; filled by placeObject and emptied by removeObject.
     */
    public LookupTable nameIndex;
    public Headquarters hq;
    /**
     * Maps a type name to its BuildingInfo; read by getBuildingInfo and by the registry selection
     * after creation.
     */
    public LookupTable recordIndex;
    public BuildingRegistry buildingRegistry;
    public ChildList selection;
    public Factory factory;
    /**
     * Maps a type name to its BuildingTemplate; read by getTemplate, addStartingBuildings and
     * createFacility.
     */
    public LookupTable templateIndex;
    public ChildList pendingObjects;
    public ChildList registeredDefs;
    /**
     * Maps a registered name to its def, filled only through registerBuilding.
     */
    public LookupTable defIndex;
    public int selectedIndex;
    public int registeredCount;
    /**
     * Set by pickObjectAt to the nearest object the screen ray hits; left unchanged when nothing
     * is hit.
     */
    public Station selected;
    public Highlight highlight;
    /**
     * Scratch vectors reused by pickObject and pickObjectAt for the cross product and the offset,
     * so no vector is allocated per candidate.
     */
    public Vec4 scratchA;
    public Vec4 scratchB;
    public Vec4 tempStart;
    public Vec4 tempEnd;

    /**
     * Indexes the def under the name, appends it to registeredDefs and bumps registeredCount;
     * there is no duplicate check, so registering a name twice appends and counts the def twice.
     */
    public final void registerBuilding(String name, BuildingDef def) {
       this.defIndex.put(def, name);
       this.registeredDefs.add(def);
       ++this.registeredCount;
    }

    /**
     * Registers 22 defs, 21 looked up by name in templateIndex plus the headquarters template
     * under "hq1"; the call order sets their order in registeredDefs.
     */
    public final void addStartingBuildings() {
       this.registerBuilding("coalstation1", this.getTemplate("coalstation1"));
       this.registerBuilding("coalstation2", this.getTemplate("coalstation2"));
       this.registerBuilding("coalstation3", this.getTemplate("coalstation3"));
       this.registerBuilding("coalstation4", this.getTemplate("coalstation4"));
       this.registerBuilding("warehouse2", this.getTemplate("warehouse2"));
       this.registerBuilding("warehouse3", this.getTemplate("warehouse3"));
       this.registerBuilding("coalingtower1", this.getTemplate("coalingtower1"));
       this.registerBuilding("coalingtower2", this.getTemplate("coalingtower2"));
       this.registerBuilding("fueldepot1", this.getTemplate("fueldepot1"));
       this.registerBuilding("fueldepot2", this.getTemplate("fueldepot2"));
       this.registerBuilding("fueldepot3", this.getTemplate("fueldepot3"));
       this.registerBuilding("substation1", this.getTemplate("substation1"));
       this.registerBuilding("substation2", this.getTemplate("substation2"));
       this.registerBuilding("substation3", this.getTemplate("substation3"));
       this.registerBuilding("substation4", this.getTemplate("substation4"));
       this.registerBuilding("windturbine1", this.getTemplate("windturbine1"));
       this.registerBuilding("geothermalplant1", this.getTemplate("geothermalplant1"));
       this.registerBuilding("balancer2", this.getTemplate("balancer2"));
       this.registerBuilding("balancer3", this.getTemplate("balancer3"));
       this.registerBuilding("balancer4", this.getTemplate("balancer4"));
       this.registerBuilding("fueldropoff", this.getTemplate("fueldropoff"));
       this.registerBuilding("hq1", this.hqTemplate);
    }

    /**
     * Resolves the type's record through recordIndex and hands it to the registry, the same
     * selection the creators perform after placing.
     */
    public final void selectBuilding(String id) {
       this.buildingRegistry.select(this.recordIndex.map.get(id));
    }

    /**
     * Returns true as soon as any placed object reports containing the point; an empty world
     * returns false.
     */
    public final boolean containsPoint(float x, float y, float z) {
       ChildList objects = this.objects;

       for(int i = 0; i < objects.items.size(); ++i) {
          Station station = (Station)objects.items.get(i);
          if (station.containsPoint(x, y, z)) {
             return true;
          }
       }

       return false;
    }

    /**
     * The camera is turned toward the drop point before the building is made, and the building
     * gets a fresh id from MathUtil.nextId.
     */
    public final Exchange createBuildingFromDrag(String type, float x, float y, float z, float cameraAngle, float angle) {
       this.camera.rotateTo(cameraAngle, new Vec4(x, y, z, 1.0F));
       return this.buildBuilding(MathUtil.nextId(), type, x, y, z, angle);
    }

    public final Station getObjectAt(int index) {
       // Indices at or past the object count give null instead of an exception.
       return index >= this.getObjectCount() ? null : (Station)this.objects.items.get(index);
    }

    public final Station findObject(String id) {
       // A null id returns null without touching the index; the cast means the id must belong to a
       // Station.
       return id == null ? null : (Station)this.nameIndex.map.get(id);
    }

    public final int getObjectCount() {
       return this.objects.items.size();
    }

    public final Vec4 getHqPosition() {
       Headquarters hq = this.hq;
       // Null until createHeadquarters has run.
       return hq != null ? hq.position : null;
    }

    public final TrainCar findCity(String id) {
       // Same id lookup as findObject; the cast succeeds only when the object under that id was
       // created as a TrainCar, as createFacility does.
       return id == null ? null : (TrainCar)this.nameIndex.map.get(id);
    }

    public final BuildingInfo getBuildingInfo(String type) {
       return (BuildingInfo)this.recordIndex.map.get(type);
    }

    public final BuildingTemplate getTemplate(String type) {
       return (BuildingTemplate)this.templateIndex.map.get(type);
    }

    /**
     * Linear scan of the registry's infos comparing ids with equals, so a null argument never
     * matches and yields null, as does an unknown id.
     */
    public final BuildingInfo findRecord(String id) {
       BuildingRegistry registry = this.buildingRegistry;

       for(int i = 0; i < registry.getCount(); ++i) {
          if (((BuildingInfo)((ChildList)registry.infos).items.get(i)).id.equals(id)) {
             return (BuildingInfo)((ChildList)registry.infos).items.get(i);
          }
       }

       return null;
    }

    /**
     * Every creator ends here, so each new object moves the scene's path finder to its X and Z,
     * then joins the object list and the id index.
     */
    public final void placeObject(Station station) {
       PotentialPathFinder pathFinder = (PotentialPathFinder)this.scene.binding;
       pathFinder.moveTo(station.getPosition().components[0], station.getPosition().components[2], 20.0F);
       this.objects.add(station);
       this.nameIndex.put(station, station.getId());
    }

    /**
     * Builds a town of 12 slot parts plus a road model around the centre, registers it under
     * cityId in the context's building index and places it in the world.
     */
    public final Building createTown(String cityId, String cityName, int level, int maxLevel, float x, float y, float z, float rotation, int population, JsonArray seedData) {
       Context2 ctx = this.context;
       UiManager uiManager = ctx.uiManager;
       Factory factory = this.factory;
       Building town = new Building();
       Format format = town.stats = ctx.format;
       town.backAnimation = uiManager.newDescriptor("town", true);
       town.frontAnimation = uiManager.newDescriptor("city", true);
       town.growThreshold = 1000000.0F;
       town.stats = format;
       town.levelSprites = factory;
       town.updateCount = 0;

       town.cityId = cityId;
       ctx.buildingIndex.index.register(town, cityId);
       town.cityName = cityName;

       town.maxLevel = maxLevel;
       town.posX = x;
       town.posY = y;
       town.posZ = z;
       town.position = new Vec4(x, y, z, 1.0F);
       town.rotation = rotation;
       // Local offsets of the building slots around the town centre
       ArrayList offsets = new ArrayList();
       // Twelve fixed offsets in the town's local space; slot i later uses factory part i and seed
       // value i, so the order matters.
       Vec4 offset = new Vec4(-4.0F, 0.0F, -4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(4.0F, 0.0F, 4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(4.0F, 0.0F, -4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(-4.0F, 0.0F, 4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(-10.0F, 0.0F, -4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(10.0F, 0.0F, 4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(-4.0F, 0.0F, 10.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(4.0F, 0.0F, -10.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(10.0F, 0.0F, -4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(-10.0F, 0.0F, 4.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(-4.0F, 0.0F, -10.0F, 1.0F);
       offsets.add(offset);
       offset = new Vec4(4.0F, 0.0F, 10.0F, 1.0F);
       offsets.add(offset);

       // Without seed data, every value of a fresh 12 by 7 array gets a random int; supplied seed
       // data must hold at least 12 int values, because the slot loop reads one per offset.
       if (seedData == null) {
          town.seedData = new JsonArray(12, 7);

          for(int i = 0; i < ((int[])town.seedData.values).length; ++i) {
             int seed = MathUtil.randomInt(0, 100);
             ((int[])town.seedData.values)[i] = seed;
          }
       } else {
          town.seedData = seedData;
       }

       town.tempPosition = new Vec4();
       GameSettings transform = town.style = new GameSettings();
       GameSettings translation = new GameSettings();
       GameSettings rotationMatrix = new GameSettings();
       translation.setTranslation(x, y, z);
       rotationMatrix.setRotation(rotation, 0.0F, 1.0F, 0.0F);
       // Town transform combines the translation and the Y rotation; with rotation 0 at (100, 0,
       // 50) the offset (-4, 0, -4) lands at (96, 0, 46).
       transform.multiply(translation, rotationMatrix);
       Vec4 worldPoint = new Vec4();
       town.slots = new ChildList();

       for(int i = 0; i < offsets.size(); ++i) {
          Vec4 slotOffset = (Vec4)offsets.get(i);
          town.style.transformPoint(worldPoint, slotOffset);
          // Each slot's part depends on its slot index, the town level and that slot's seed value.
          ModelRef part = factory.createPart(i, level, ((int[])town.seedData.values)[i]);
          float partX = worldPoint.components[0];
          float partY = worldPoint.components[1];
          float partZ = worldPoint.components[2];
          // Each part turns by a random multiple of 90 degrees on top of the town rotation, so
          // parts vary in facing while staying square to the grid.
          float partAngle = MathUtil.randomInt(0, 4) * 90.0F + rotation;
          NodeTransform node = new NodeTransform(part, partX, partY, partZ, partAngle);
          town.slots.add(node);
       }

       ChildList slots = town.slots;
       ModelRef roads = factory.createModel("roads1");
       // Roads are appended after the slot parts as the last node, at the untransformed town
       // centre and rotation.
       slots.add(new NodeTransform(roads, x, y, z, rotation));
       town.consumers = new ChildList();
       town.producers = new ChildList();
       VertexBuffer2 bounds = new VertexBuffer2();
       town.bounds = bounds;
       // The city bounds mesh is loaded and then given the town transform so hit tests happen in
       // world space.
       bounds.loadMesh("buildings/city.bv");
       bounds.setTransform(town.style);
       town.population = population;
       // Population is set before setLevel so the level change sees the final population.
       town.setLevel(level);
       ResourceEntry entry = factory.defaultEntry;
       float styleResId = entry.styleResId;
       int layoutResId = entry.layoutResId;
       town.animator = new AnimatedSprite(layoutResId, styleResId);
       town.towers = new ChildList();
       this.placeObject(town);
       return town;
    }

    /**
     * Builds a generic Exchange building from the type's BuildingInfo; an unknown type gives a
     * null info and fails at the first field read.
     */
    public final Exchange buildBuilding(String id, String type, float x, float y, float z, float angle) {
       Context2 ctx = this.context;
       BuildingInfo info = this.getBuildingInfo(type);
       Exchange building = new Exchange();
       building.model = ctx.format;
       building.id = id;
       String modelName = building.type = info.id;
       building.config = info;
       building.position = new Vec4(x, y, z, 1.0F);
       building.x = x;
       building.y = y;
       building.z = z;
       building.angle = angle;
       GameSettings transform = new GameSettings();
       building.sprite = transform;
       GameSettings translation = new GameSettings();
       GameSettings rotation = new GameSettings();
       translation.setTranslation(x, y, z);
       rotation.setRotation(angle, 0.0F, 1.0F, 0.0F);
       // World transform is translation combined with the Y-axis rotation by angle; the bounds
       // mesh below shares this transform.
       transform.multiply(translation, rotation);
       building.startPoint = new Vec4();
       building.consumers = new ChildList();
       building.producers = new ChildList();
       VertexBuffer2 bounds = new VertexBuffer2();
       building.shape = bounds;
       bounds.setTransform(transform);
       building.name = info.name;
       // The mesh file name comes from the record's id, not from the type argument.
       bounds.loadMesh("buildings/" + modelName + ".bv");
       ResourceEntry entry = info.entry;
       float styleResId = entry.styleResId;
       int layoutResId = entry.layoutResId;
       building.ports = new AnimatedSprite(layoutResId, styleResId);
       String label = info.label;
       // A label descriptor is made only when the record names a label.
       if (label != null) {
          building.connector = ctx.uiManager.newDescriptor(label, true);
       }

       building.level = 1;
       this.placeObject(building);
       // After placement the type's record is selected in the registry, as in createStation and
       // createWarehouse.
       this.buildingRegistry.select(this.recordIndex.map.get(type));
       return building;
    }

    /**
     * Creates the single headquarters, keeps it in hq and places it; a second call replaces the hq
     * reference while the earlier object stays in the object list.
     */
    public final void createHeadquarters(String id, int level, float x, float y, float z, float angle) {
       HqTemplate template = this.hqTemplate;
       Headquarters headquarters = new Headquarters();
       headquarters.id = id;
       headquarters.position = new Vec4(x, y, z, 1.0F);
       headquarters.x = x;
       headquarters.y = y;
       headquarters.z = z;
       headquarters.angle = angle;
       headquarters.level = level;
       headquarters.levelModel1 = new ModelRef("hq1");
       headquarters.levelModel2 = new ModelRef("hq2");
       headquarters.levelModel3 = new ModelRef("hq3");
       headquarters.levelModel4 = new ModelRef("hq4");
       // All four level models are set before initLevels runs.
       headquarters.initLevels();
       VertexBuffer2 mesh = new VertexBuffer2();
       headquarters.mesh = mesh;
       // The collision mesh follows the headquarters layout transform rather than one built here,
       // and always loads the level-one mesh file.
       mesh.setTransform(headquarters.layout.transform);
       headquarters.label = Localization.translate("Headquarters");
       mesh.loadMesh("buildings/hq1.bv");
       headquarters.template = template;
       this.hq = headquarters;
       MapData2 mapData = this.context.mapData;
       // Start at the highest headquarters level already researched
       if (mapData.research.find("hq").get("hq4").unlocked) {
          this.hq.setLevel(4);
       } else if (mapData.research.find("hq").get("hq3").unlocked) {
          this.hq.setLevel(3);
       } else if (mapData.research.find("hq").get("hq2").unlocked) {
          this.hq.setLevel(2);
       }

       // hq is assigned before placement, so getHqPosition works as soon as this returns.
       this.placeObject(this.hq);
    }

    /**
     * Builds a Group station with its own sound animator, registers it under id in the context's
     * building index and places it; only this creator raises buildingCount.
     */
    public final Group createStation(String id, String type, float x, float y, float z, float angle) {
       ++this.buildingCount;
       Context2 ctx = this.context;
       UiManager uiManager = ctx.uiManager;
       AssetCache assets = this.assets;
       BuildingInfo info = this.getBuildingInfo(type);
       Group station = new Group();
       station.context = ctx;
       Animator sounds = new Animator(0);
       sounds.sounds = new ChildList();
       sounds.activeSounds = new ChildList();
       sounds.soundCache = new ChildList();
       station.sounds = sounds;
       String label = info.label;
       String sideDecor = info.sideDecor;
       String bottomDecor = info.bottomDecor;
       // Unlike buildBuilding, the label descriptor is created without a null check on the label.
       station.labelDescriptor = uiManager.newDescriptor(label, true);

       station.id = id;
       ctx.buildingIndex.index.register(station, id);

       String modelName = station.type = info.id;
       station.info = info;
       station.position = new Vec4(x, y, z, 1.0F);
       station.x = x;
       station.y = y;
       station.z = z;
       station.angle = angle;
       station.startPoint = new Vec4();
       GameSettings transform = new GameSettings();
       station.transform = transform;
       GameSettings translation = new GameSettings();
       GameSettings rotation = new GameSettings();
       translation.setTranslation(x, y, z);
       rotation.setRotation(angle, 0.0F, 1.0F, 0.0F);
       transform.multiply(translation, rotation);
       VertexBuffer2 sprite = new VertexBuffer2();
       station.sprite = sprite;
       sprite.setTransform(transform);
       sprite.loadMesh("buildings/" + modelName + ".bv");
       ResourceEntry entry = info.entry;
       float styleResId = entry.styleResId;
       int layoutResId = entry.layoutResId;
       station.animation = new AnimatedSprite(layoutResId, styleResId);
       String topDecor = info.topDecor;
       // Each optional decoration anchor is taken from the record in local space and moved to
       // world space by the station transform before the sprite is attached; decorations here use
       // the world's own asset cache.
       if (topDecor != null) {
          Vec4 anchor = new Vec4();
          transform.transformPoint(anchor, info.topAnchor);
          station.topDecor = new AttachedSprite(assets, anchor, topDecor);
       }

       if (bottomDecor != null) {
          Vec4 anchor = new Vec4();
          transform.transformPoint(anchor, info.bottomAnchor);
          station.bottomDecor = new AttachedSprite(assets, anchor, bottomDecor);
       }

       if (sideDecor != null) {
          Vec4 anchor = new Vec4();
          transform.transformPoint(anchor, info.sideAnchor);
          station.sideDecor = new AttachedSprite(assets, anchor, sideDecor);
       }

       station.children = new ChildList();
       this.placeObject(station);
       this.buildingRegistry.select(this.recordIndex.map.get(type));
       return station;
    }

    /**
     * Builds a WarehouseBuilding and places it; it is not registered in the context's building
     * index and nothing is returned.
     */
    public final void createWarehouse(String id, String type, float x, float y, float z, float angle) {
       Context2 ctx = this.context;
       Animator animator = ctx.animator;
       AssetCache assets = ctx.assets;
       BuildingInfo info = this.getBuildingInfo(type);
       WarehouseBuilding warehouse = new WarehouseBuilding();
       warehouse.context = ctx;
       String label = info.label;
       NameList names = info.names;
       String sideDecor = info.sideDecor;
       String bottomDecor = info.bottomDecor;
       String topDecor = info.topDecor;
       if (label != null) {
          warehouse.labelSound = animator.loadSound(label, true);
       }

       warehouse.id = id;
       String modelName = warehouse.type = info.id;
       warehouse.info = info;
       warehouse.position = new Vec4(x, y, z, 1.0F);
       warehouse.x = x;
       warehouse.y = y;
       warehouse.z = z;
       warehouse.angle = angle;
       warehouse.startPoint = new Vec4();
       GameSettings transform = new GameSettings();
       warehouse.transform = transform;
       GameSettings translation = new GameSettings();
       GameSettings rotation = new GameSettings();
       translation.setTranslation(x, y, z);
       rotation.setRotation(angle, 0.0F, 1.0F, 0.0F);
       transform.multiply(translation, rotation);
       VertexBuffer2 sprite = new VertexBuffer2();
       warehouse.sprite = sprite;
       sprite.setTransform(transform);
       warehouse.name = info.name;
       // Hidden warehouses keep their transform but drop the sprite, so the decorations below are
       // still anchored while no mesh is loaded.
       if (!info.hidden) {
          sprite.loadMesh("buildings/" + modelName + ".bv");
       } else {
          warehouse.sprite = null;
       }

       ResourceEntry entry = info.entry;
       float styleResId = entry.styleResId;
       int layoutResId = entry.layoutResId;
       warehouse.animation = new AnimatedSprite(layoutResId, styleResId);
       // A null name list counts as empty; with names, index i pairs name i with levelScales value
       // i, so levelScales must be at least as long as the name list.
       if ((names == null ? 0 : names.items.size()) > 0) {
          warehouse.fades = new ChildList();
          warehouse.icons = new ChildList();

          for(int i = 0; i < (names == null ? 0 : names.items.size()); ++i) {
             float scale = info.levelScales.values[i];
             FadeState fade = new FadeState();
             fade.alpha = scale;
             warehouse.fades.add(fade);
             // Icons load with false as the second argument, where the label sound above uses
             // true.
             warehouse.icons.add(ctx.animator.loadSound(names.get(i), false));
             AnimatedSprite animation = warehouse.animation;
             ChildList frames = animation.frames;
             // The animation's frame list is created on first use, and every fade state is shared
             // between warehouse.fades and those frames.
             if (frames == null) {
                frames = new ChildList();
                animation.frames = frames;
             }

             frames.add(fade);
          }
       }

       if (topDecor != null) {
          Vec4 anchor = new Vec4();
          warehouse.transform.transformPoint(anchor, info.topAnchor);
          warehouse.topDecor = new AttachedSprite(assets, anchor, topDecor);
       }

       if (bottomDecor != null) {
          Vec4 anchor = new Vec4();
          warehouse.transform.transformPoint(anchor, info.bottomAnchor);
          warehouse.bottomDecor = new AttachedSprite(assets, anchor, bottomDecor);
       }

       if (sideDecor != null) {
          Vec4 anchor = new Vec4();
          warehouse.transform.transformPoint(anchor, info.sideAnchor);
          warehouse.sideDecor = new AttachedSprite(assets, anchor, sideDecor);
       }

       this.placeObject(warehouse);
       this.buildingRegistry.select(this.recordIndex.map.get(type));
    }

    /**
     * Builds a TrainCar facility from the type's template, registers it under id in the context's
     * building index, records its parent and places it.
     */
    public final TrainCar createFacility(String id, String type, float x, float y, float z, float angle, Station parent) {
       Context2 ctx = this.context;
       AssetCache assets = ctx.assets;
       Animator animator = ctx.animator;
       BuildingTemplate template = this.getTemplate(type);
       TrainCar facility = new TrainCar();
       facility.context = ctx;

       facility.id = id;
       ctx.buildingIndex.index.register(facility, id);

       Vec4 position = facility.position = new Vec4(x, y, z, 1.0F);
       facility.template = template;
       facility.parent = parent;
       facility.x = x;
       facility.y = y;
       facility.z = z;
       facility.angle = angle;
       facility.parts = new ChildList();
       ModelRef kind = template.kind;
       facility.node = new NodeTransform(kind, x, y, z, angle);
       (facility.mesh = new VertexBuffer2()).loadMesh("buildings/" + facility.template.iconPath + ".bv");
       facility.mesh.setTransform(facility.node.transform);
       (facility.transform3d = new Transform3D()).loadFromAsset("buildings/" + facility.template.iconPath + ".oob");
       GameSettings translation = new GameSettings();
       translation.setPosition(position);
       GameSettings rotation = new GameSettings();
       rotation.setRotation(angle, 0.0F, 1.0F, 0.0F);
       GameSettings transform = new GameSettings();
       facility.transform = transform;
       transform.multiply(translation, rotation);
       // Stretch the bounding box vertically and pad it before placing it in the world
       Transform3D box = facility.transform3d;
       // The box floor is pinned to y 0, its height is set to 1000000 and 0.5 is added to the X
       // and Z axis scales, so an axis scale of 2 becomes 2.5, before the box is moved into world
       // space.
       box.setValues(box.x, 0.0F, box.z, box.getAxisScale(0) + 0.5F, 1000000.0F, facility.transform3d.getAxisScale(2) + 0.5F);
       facility.transform3d.applyTo(transform, true);
       facility.headOffset = new Vec4();
       facility.tailOffset = new Vec4();
       // isFlipped takes precedence: with both flags set only a coal source is made, and with
       // neither the facility has no fuel source.
       if (template.isFlipped) {
          float amount = template.tier;
          CoalSource coalSource = new CoalSource(0);
          coalSource.machine = ctx;
          coalSource.amount = amount;
          facility.fuelSource = coalSource;
       } else if (template.isPassive) {
          float maxRate = template.tier;
          float tankCapacity = template.baseDamage;
          float tankLevel = template.armor;
          DieselBurner burner = new DieselBurner();
          burner.machine = ctx;
          burner.reserve = 0.0F;
          burner.rate = 0.0F;
          burner.tankCapacity = tankCapacity;
          burner.tankLevel = tankLevel;
          burner.maxRate = maxRate;
          facility.dieselBurner = burner;
          facility.fuelSource = burner;
       }

       ResourceEntry portrait = template.portrait;
       if (portrait != null) {
          float styleResId = portrait.styleResId;
          int layoutResId = portrait.layoutResId;
          AnimatedSprite sprite = new AnimatedSprite(layoutResId, styleResId);
          facility.sprite = sprite;
          // The portrait sprite does not loop and starts at a random time within its duration, so
          // facilities of one type are out of phase.
          sprite.looping = false;
          sprite.time = MathUtil.randomFloat(0.0F, sprite.duration);
       }

       String label = template.label;
       if (label != null) {
          facility.labelSound = animator.loadSound(label, true);
       }

       facility.extras = new ChildList();
       int cost = template.cost;
       // A capacity limit is attached only when the template cost is positive.
       if (cost > 0) {
          Capacity capacity = new Capacity();
          capacity.limit = cost;
          facility.capacity = capacity;
       }

       if (template.spawnAnim != null) {
          Vec4 anchor = new Vec4();
          transform.transformPoint(anchor, template.spawnOffset);
          String spawnAnim = template.spawnAnim;
          facility.spawnSprite = new AttachedSprite(assets, anchor, spawnAnim);
       }

       if (template.targetAnim != null) {
          Vec4 anchor = new Vec4();
          transform.transformPoint(anchor, template.targetOffset);
          String targetAnim = template.targetAnim;
          facility.targetSprite = new AttachedSprite(assets, anchor, targetAnim);
       }

       int priority = facility.template.priority;
       // A progress state on the renderer's resource grid is created only for positive priority.
       if (priority > 0) {
          ResourceGrid grid = this.renderer.grid;
          facility.depot = new ProgressState(grid, priority);
       }

       this.placeObject(facility);
       return facility;
    }

    // Returns the next matching object after the given one, wrapping around to the start of the list
    public final Station findNextObject(Station current, boolean withInput, boolean withOutput, boolean withSide, boolean withTop) {
       int i = 0;
       search:
       for(int index = 0; index < this.getObjectCount(); ++index) {
          if (this.getObjectAt(index) == current) {
             Station candidate;
             // Forward scan after current; the loop keeps going while the top port condition fails
             // and returns as soon as any enabled port check matches.
             do {
                ++index;
                if (index >= this.getObjectCount()) {
                   break search;
                }

                candidate = this.getObjectAt(index);
                if (withInput && candidate.getInputPort() != null) {
                   return candidate;
                }

                if (withOutput && candidate.getOutputPort() != null) {
                   return candidate;
                }

                if (withSide && candidate.getSidePort() != null) {
                   return candidate;
                }
             } while (!withTop || candidate.getTopPort() == null);

             return candidate;
          }
       }

       // Wrap-around scan over the whole list from the start, which also covers current itself; it
       // is also the only scan when current is not in the list.
       for(; i < this.getObjectCount(); ++i) {
          Station candidate = this.getObjectAt(i);
          if (withInput && candidate.getInputPort() != null) {
             return candidate;
          }

          if (withOutput && candidate.getOutputPort() != null) {
             return candidate;
          }

          if (withSide && candidate.getSidePort() != null) {
             return candidate;
          }

          if (withTop && candidate.getTopPort() != null) {
             return candidate;
          }
       }

       return null;
    }

    /**
     * Among objects whose intersectsRay accepts the ray, picks the one whose position has the
     * smallest cross-product length with the ray direction. That length is the distance from the
     * ray line when direction has unit length. Origin (0,0,0), direction (0,0,1) and a position at
     * (3,0,10) give length 3.
     */
    public final Station pickObject(Vec4 origin, Vec4 direction) {
       Vec4 cross = this.scratchA;
       Vec4 toObject = this.scratchB;
       float best = 1.0E9F;
       Station nearest = null;

       for(int i = 0; i < this.getObjectCount(); ++i) {
          Station candidate = this.getObjectAt(i);
          if (candidate.intersectsRay(origin, direction)) {
             toObject.subtract(candidate.getPosition(), origin);
             cross.cross(direction, toObject);
             float distance = cross.length();
             // Strict less-than keeps the earlier object on ties; with no hit the result is null.
             if (distance < best) {
                nearest = candidate;
                best = distance;
             }
          }
       }

       return nearest;
    }

    // Returns the previous matching object before the given one, wrapping around to the end of the list
    public final Station findPreviousObject(Station current, boolean withInput, boolean withOutput, boolean withSide, boolean withTop) {
       int i = 0;
       while(i < this.getObjectCount()) {
          if (this.getObjectAt(i) != current) {
             ++i;
             continue;
          }

          // Scanning starts one before current; when current is first, the backward loop is
          // skipped and only the wrap-around scan runs.
          --i;
          for(; i >= 0; --i) {
             Station candidate = this.getObjectAt(i);
             if (withInput && candidate.getInputPort() != null) {
                return candidate;
             }

             if (withOutput && candidate.getOutputPort() != null) {
                return candidate;
             }

             if (withSide && candidate.getSidePort() != null) {
                return candidate;
             }

             if (withTop && candidate.getTopPort() != null) {
                return candidate;
             }
          }
          // Leaves the search after the backward scan fails, so the wrap-around loop below runs
          // once.
          break;
       }

       for(int index = this.getObjectCount() - 1; index >= 0; --index) {
          Station candidate = this.getObjectAt(index);
          if (withInput && candidate.getInputPort() != null) {
             return candidate;
          }

          if (withOutput && candidate.getOutputPort() != null) {
             return candidate;
          }

          if (withSide && candidate.getSidePort() != null) {
             return candidate;
          }

          if (withTop && candidate.getTopPort() != null) {
             return candidate;
          }
       }

       return null;
    }

    /**
     * Drops the object from both the list and the id index, so lookups, picking and cycling stop
     * seeing it.
     */
    public final void removeObject(Station station) {
       this.objects.remove(station);
       this.nameIndex.remove(station);
       --this.buildingCount;
    }

    /**
     * Unprojects the screen point into the shared rayStart and rayEnd fields, then applies the
     * same nearest-object rule as pickObject. The nearest hit is stored in selected and its
     * distance is returned. When nothing is hit, 1.0E9 is returned and the previous selection is
     * kept.
     */
    public final float pickObjectAt(PathSteering steering, float screenX, float screenY) {
       Vec4 cross = this.scratchA;
       Vec4 toObject = this.scratchB;
       ChildList objects = this.objects;
       Vec4 rayStart = this.rayStart;
       Vec4 rayEnd = this.rayEnd;
       steering.unproject(rayStart, rayEnd, screenX, screenY);
       float best = 1.0E9F;

       for(int i = 0; i < objects.items.size(); ++i) {
          Station candidate = (Station)objects.items.get(i);
          if (candidate.intersectsRay(rayStart, rayEnd)) {
             toObject.subtract(candidate.getPosition(), rayStart);
             cross.cross(rayEnd, toObject);
             float distance = cross.length();
             if (distance < best) {
                this.selected = candidate;
                best = distance;
             }
          }
       }

       return best;
    }
}

package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Controller for the build screen. Its process method loads or generates the game world on step 0
 * and hands every later step to the scene renderer.
 */
public final class BuildController implements Drawable4, Updatable, Drawable2, ChangeListener {

    public boolean routeEditing;
    public VehicleSpec game;
    public boolean dialogOpen;
    public EntityFactory uiProperties;
    public BuildChangeSet changeSet;
    public boolean paused;
    public boolean active;
    public final PathList actionQueue = new PathList();
    public final SoundBank animator = new SoundBank(true);
    public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    public final GameServices fileStore;
    public final TownPlanner gameMode;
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
    public final SceneController cursor;
    public final UiRenderer ui;
    public final RopeController bridgeTool;
    public final RoutePlanner2 wireTool;
    public final LegController bridgeBuilder;
    public final ZoomTool dragTool;
    public final BuildTool bridgeSelection;
    public final RouteEditor buildManager;
    public final RouteBuilder bulldozerTool;
    public final TrainRouteUpdater trackTool;
    public final RoutePlanner autoTrackTool;
    public final SceneRenderer2 drawer;

    // Step 0 loads the game: from a saved state, from a newly generated sandbox map or from a
    // scenario file. Every other step is handed to the scene renderer.
    @Override
    public final int process(GameServices services, int step) {
        // Returns the renderer's result directly for non-zero steps, so only step 0 runs the
        // loading code below. On step 0 the method always returns 10.
        SceneRenderer2 sceneRenderer = drawer;
        GameWorld world = gameState;
        if (step != 0) {
            return sceneRenderer.initStage(services, appState, world, step);
        }

        String buildingId = followedBuildingId;
        boolean debug = debugMode;
        OrbitCamera orbit = camera;
        UiRenderer uiRenderer = ui;
        // A non-null followedBuildingId holds a saved state as text. It takes priority over
        // generating a map or loading a scenario.
        if (buildingId != null) {
            DataMap params = new DataMap();
            params.parse(followedBuildingId);
            // The day time is read before the camera and world load. If the key is absent, the
            // value getFloat gives back for a missing key is used.
            this.setDayTime(params.getFloat("dayTimeSelector"));
            orbit.load(params);
            world.load(params, true);

            // The purchase check and warning flag only apply in debug mode.
            if (debug) {
                if (!world.allPurchasesValid()) {
                    EntityFactory props = uiRenderer.drawQueue;
                    props.setBoolean("showPurchaseWarning", true);
                }
            }

            // Clearing the text makes a later call to step 0 take one of the other branches
            // instead of reloading the same state.
            this.followedBuildingId = null;
        } else {
            String refName = followedRefName;
            TownPlanner townPlanner = gameMode;
            String name = saveName;
            // A non-null town planner means a new map is generated. Otherwise the world is loaded
            // from a saved original or from a scenario file.
            if (townPlanner != null) {
                Sandbox region = townPlanner.region;
                VehicleSet trains = world.trains;
                SaveState saveState = world.gameState;
                TintManager landscape = world.landscape;
                // The world state and buildings are reset before any generation, so nothing from
                // an earlier map is mixed into the new one.
                world.resetState();
                world.buildings.reset();
                float ratio = townPlanner.ratio;
                LayoutPlan layout = townPlanner.layout;
                FontStore ruleMap = townPlanner.ruleMap;
                BinaryReader config = Assets.open("game/config.json");
                DataMap configObj = new DataMap();
                configObj.parse(config.readText());
                // The reader's buffer is dropped once the text has been read.
                config.buffer = null;

                //INDUSTRIES

                Assets industries = configObj.getArray("industries");
                // Builds one industry rule per config entry. Missing "depends" or "requires"
                // arrays leave empty lists, not null ones.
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
                    // Each rule is registered under both products. An entry without "produces2" is
                    // still put a second time with whatever getString gives back for it.
                    ruleMap.put(def, def.produces);
                    ruleMap.put(def, def.produces2);
                    // Only the first dependency becomes the fallback. Rules with no dependencies
                    // get no fallback entry.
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
                // The parsed sandbox object is kept on the layout, because the later waterspot
                // lookups read it again from there.
                layout.sandboxData = sandbox;

                Assets rivers = sandbox.getArray("rivers");
                for(int i = 0; i < ((JsonArray)(rivers.items)).size(); i++){
                    DataMap riverEntry = rivers.getObject(i);
                    int riverSize = riverEntry.getInt("size");

                    Assets riverList = riverEntry.getArray("list");
                    NameList names = new NameList();
                    for(int i2 = 0; i2<((JsonArray)(riverList.items)).size(); i2++){
                        String element = riverList.getString(i2);
                        names.add(element);
                    }
                    // Rivers are keyed by size. Two entries with the same size leave only the
                    // later name list.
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
                    // Seas are keyed by size too, so a repeated size also replaces the earlier
                    // list.
                    seaMap.map.put(seaSize, seaNames);
                }
                Assets lakes = ((DataMap)(layout.sandboxData)).getArray("lakes");
                // The width and height arrays are sized to the lake count. Index i in them matches
                // index i in lakeNames only if lakeNames starts empty here.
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

                TerrainData binding = (TerrainData) landscape.transportName;

                FontStore attrs = region.attributes;
                // Picks the map size at random from fixed shapes for each size class. River and
                // sea maps use a different set of shapes from other maps.
                if(attrs.get("size").equals("small")){
                    if(attrs.get("features").equals("river") || attrs.get("features").equals("sea")){
                        // randomInt is used with inclusive bounds throughout this method. For
                        // example, randomInt(0, 1) picks one of two shapes and randomInt(0, 3)
                        // picks one of four.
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

                landscape.encodedPayload = transport;
                landscape.eventMillis = tints;
                landscape.defaultTintIds = defaults;
                int sizeX = townPlanner.width;
                int sizeZ = townPlanner.height;
                String terrainType = attrs.get("terrain");
                // A random interval from 1 to 3 scales the noise frequency of the chosen terrain.
                // For example, an interval of 2 gives 0.002 and 0.004.
                float interval = ComponentBase.randomFloat(1.0F, 3.0F);
                binding.width = sizeX;
                binding.height = sizeZ;
                // The terrain type selects the height function. Any value not listed here falls
                // through to flat ground at height 4.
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
                int gridWidth = binding.width;
                int gridHeight = binding.height;
                // A second grid is created at the map size and filled by the erosion function from
                // the smoothed height map.
                binding.grid = new HeightGrid(gridWidth, gridHeight);
                HeightMap heightMap = (HeightMap) binding.heightMap;

                ErosionFunction erosion = new ErosionFunction();
                erosion.ratio = ratio;
                erosion.heightMap = heightMap;
                erosion.upliftRange = new Range(0.016F, 0.3F, 0.0F, 10.0F);
                erosion.ridgeRange = new Range(0.04F, 0.3F, 0.0F, 4.0F);
                erosion.noiseRange = new Range(0.01F, 0.3F, 0.0F, 2.0F);
                ((HeightGrid)(binding.grid)).applyFunction(erosion);

                // The features value chooses at most one water body. Any other value adds no
                // water.
                if (attrs.get("features").equals("river")) {
                    int worldHeight = world.getHeight();
                    // The river list is looked up by the world height. If no river has that size,
                    // nothing is added.
                    NameList list = (NameList) riverMap.map.get(worldHeight);
                    if(list != null){
                        // The random index runs from 0 to size-1 inclusive, so it always lands on
                        // a valid list element. An empty texture list would give an upper bound of
                        // -1.
                        String map = list.get(ComponentBase.randomInt( 0, list.items.size() - 1));
                        String texture = textureNames.get(ComponentBase.randomInt( 0, textureNames.items.size() - 1));
                        ((SceneController) landscape.sceneController).addFeature("river_tx", map, ComponentBase.randomString(), null, texture, world.getWidth());

                        TaggedHolder contour = new TaggedHolder(9, (byte)0);

                        contour.parseGradient("features/"+map+"/contour.me");
                        binding.applyFeature(contour);

                        Assets spots = ((DataMap)(layout.sandboxData)).getObject("waterspots").getArray(map);
                        for(int i = 0; i < ((JsonArray)(spots.items)).size(); i++){
                            DataMap spot = spots.getObject(i);

                            // Waterspot entries of type "i" become island spots and type "p"
                            // become path spots. Any other type is ignored.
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
                            // Adds half the world width using integer division. For example, a
                            // width of 737 shifts the points by 368.
                            point.setX(point.components[0] + (world.getWidth() / 2));
                        }
                        binding.applyFeature(holder);


                        Assets spots = ((DataMap)(layout.sandboxData)).getObject("waterspots").getArray(map);
                        for(int i = 0; i < ((JsonArray)(spots.items)).size(); i++){
                            DataMap spot = spots.getObject(i);

                            if(spot.getString("t").equals("i")){

                                // Sea spots get the same half-width shift as the contour, so they
                                // stay lined up with it.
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
                    ArrayList possibleLakes = new ArrayList();
                    int i;
                    for(i = 0; i < lakeNames.items.size(); i++){
                        // Only lakes that fit within the world in both dimensions are candidates.
                        // If none fit, no lake is added.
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
                biomeCam.theme = region.getMeta().autoMetadata;
                // The default tint id selects the scatter pass. Trees, jungle trees and pines
                // place patches of radius 6 with types 0, 4 and 2. Rocks use radius 20 with type
                // 3.
                if (region.getMeta().defaultTintIds.equals("trees")) {
                    BillingManager noise = new BillingManager(7);
                    int biomeSize = 6;
                    float spacing = biomeSize * 2;
                    // These bounds use integer division before the float conversion. For example,
                    // a width of 352 gives -176 to 176.
                    float worldMinX = -townPlanner.width / 2;
                    float worldMaxX = townPlanner.width / 2;
                    float worldMinZ = -townPlanner.height / 2;
                    float worldMaxZ = townPlanner.height / 2;

                    // The first patch centre sits biomeSize + 3 inside the edge, and patches are
                    // spaced two radii apart. For example, with radius 6 on a 352-wide map, x runs
                    // -167, -155, and so on, staying below 170.
                    for(float x = worldMinX + biomeSize + 3.0F; x < worldMaxX - biomeSize; x += spacing) {
                        for(float z = worldMinZ + biomeSize + 3.0F; z < worldMaxZ - biomeSize; z += spacing) {
                            // A patch is placed only where the noise is positive and canPlace
                            // allows it.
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
                                    // The samples run around rings 30 degrees apart, which is 12
                                    // directions per ring. The rings go from 0.5 to 19.5 in steps
                                    // of 1.
                                    for(float theta = 0.0F; theta < 6.2831855F; theta += 0.5235988F) {
                                        float xpos = (float)Math.cos(theta) * r + x;
                                        float zpos = (float)Math.sin(theta) * r + z;
                                        if (Math.abs(Vector4.dot(((HeightGrid)(binding.grid)).heightAt(xpos, zpos), biomeCam.normal)) < 0.9F) {
                                            // One sample below 0.9 skips this spot and moves on to
                                            // the next z.
                                            continue label410;
                                        }
                                    }
                                }
                                biomeCam.place(x, z, biomeSize, 3);
                            }
                        }
                    }

                    // finish is called only after the whole placement pass for the chosen tint.
                    biomeCam.finish(world);
                }

                trains.queue.clear();

                //RESEARCH BLOCKS
                ResearchLoader research = saveState.research;
                for(int i = 0; i < research.blocks.items.size(); i++){
                    ModelData block = (ModelData) research.blocks.items.get(i);
                    for(int i2 = 0; i2 < block.getEntryCount(); i2++){
                        ModelPart part = block.getEntry(i2);
                        // Each research block part gets its height resampled from its owner's
                        // terrain after the new terrain has been built.
                        part.height = part.owner.environment.terrain.sample(part.index);
                    }
                }
                // These two blocks are always unlocked at the start of a generated map. findBlock
                // must find both ids.
                research.findBlock("14xx").unlocked = true;
                research.findBlock("coalstation1").unlocked = true;

                // Town generation runs after the terrain, water, scatter and research setup above.
                townPlanner.generate(world);

                // Sandbox games get a tycoon scenario. Every other game style gets randomly chosen
                // goals.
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
                        int goalCount = ComponentBase.randomInt(1, 2);
                        int max = 10;

                        // The loop adds goals until the count is reached, with at most 10
                        // attempts. An add call may leave the size unchanged, so the target count
                        // is not guaranteed.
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

                        // If no goal was added, a money reward is added so the goal list is not
                        // left empty.
                        if(goals.size() == 0){
                            goalTracker.addMoneyReward();
                        }
                        if(ComponentBase.randomInt(1, 2) == 1){
                            goalTracker.addLocomotiveReward();
                        }
                    }
                    else if(attrs.get("gamestyle").equals("hardcore")){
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

                    saveState.scenario = goalTracker;
                    ((BuildController)(goalTracker.game)).applyScenario();
                    goalTracker.setState(0);
                }

                //SETUP
                trains.flush();
                // The economy and power grid are refreshed after scenario setup and before the
                // state is saved.
                world.economy.clear();
                world.powerGrid.recalculate();
                DataMap saveData = new DataMap();
                orbit.save(saveData);
                world.save(saveData);
                // The freshly generated state is saved as refName_saveName.orig.sav. The debug
                // branch below reads this same file back.
                String fileName = refName + "_" + name + ".orig.sav";
                String content = saveData.writer.toText();
                GameServices.writeCompressedFile(fileName, content);
                // After the original file is written, the normal save runs and the day time is
                // reset to 0.
                this.saveGame(false);
                this.setDayTime(0.0F);
                String label = region.getDisplayName();
                // A screenshot is requested under the region's display name.
                sceneRenderer.screenshotPending = true;
                sceneRenderer.screenshotPath = label;
            } else {
                String text;
                // In debug mode the previously saved .orig.sav is used. Otherwise the scenario
                // JSON is read from scenarios/refName/saveName.json.
                if (debug) {
                    text = GameServices.readCompressedFile(refName + "_" + name + ".orig.sav");
                    if (!world.allPurchasesValid()) {
                        EntityFactory props = uiRenderer.drawQueue;
                        props.setBoolean("showPurchaseWarning", true);
                    }
                } else {
                    BinaryReader file = Assets.open("scenarios/" + refName + "/" + name + ".json");
                    byte[] bytes = new byte[file.length];
                    ((ByteBuffer) file.buffer).get(bytes);
                    // The bytes are decoded with the platform default charset.
                    text = new String(bytes);
                    file.buffer = null;
                }

                DataMap scenarioData = new DataMap();
                scenarioData.parse(text);
                orbit.load(scenarioData);
                world.load(scenarioData, true);
                // Here the day time is set after the world loads, which is the reverse of the
                // order used for a followed state.
                this.setDayTime(scenarioData.getFloat("dayTimeSelector"));
            }

        }

        EntityFactory props = uiRenderer.drawQueue;
        EntityFactory props1 = uiRenderer.drawQueue;
        TintManager landscape = world.landscape;
        SaveState saveState = world.gameState;
        // These overlay flags are refreshed after all three load paths. The bedrock icon is shown
        // only when the height map has no bedrock.
        props.setBoolean("showBedRockIcon", !((HeightMap) ((TerrainData) landscape.transportName).heightMap).hasBedrock());
        props1.setBoolean("showBuildingInfoOverlay", saveState.showBuildingInfo);
        props1.setBoolean("showBuildingLinksOverlay", saveState.showLinks);
        props1.setBoolean("showBedRock", saveState.showBedrock);
        return 10;
    }
}

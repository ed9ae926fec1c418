/*
 * Builds and runs one railway-map world. The constructor turns the config's particles, resources,
 * bridges, industries, cities, stations and cars arrays into catalog types, and wires up
 * subsystems that mostly hold a back-reference to this instance. update advances the simulation
 * timeScale steps per call: network supply, trains, collisions, particles, blackout timers and
 * wind easing. render recomputes network capacity, camera values, lighting and shadow matrices,
 * updates buildings and power status, and runs economic ticks, days and months from accumulated
 * frame time. load calls reset, then rebuilds a saved map in dependency order; save writes the
 * same keys back, so both must change together.
 */
package unnamed;

import android.opengl.Matrix;

import java.math.BigDecimal;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;

public final class GameWorld {
    /**
     * Wind orientation angle fed to the sky on each render. update moves it toward targetAngle by
     * 1e-05 × dt per simulation step, and only while the two differ by more than 1. It therefore
     * settles within about 1 of the target rather than exactly on it.
     */
    public float currentAngle;
    /**
     * Chosen by render with MathUtil.random(-180, 180) each time angleTimer falls below zero;
     * currentAngle then eases toward it in update.
     */
    public float targetAngle;
    /**
     * Counts down by frameTime in render. When it drops below zero it is refilled with a random
     * value between 3E07 and 1E08, and a new targetAngle is drawn. It starts at 0, so the first
     * render call with a positive frameTime already picks a target.
     */
    public float angleTimer;
    /**
     * Simulation time covered by the latest call, timeScale × dt; both update and render recompute
     * it. render uses it to advance buildings, the economic tick accumulator, cycleTime and
     * angleTimer. Example: timeScale 3 and dt 16000 give 48000.
     */
    public float frameTime;
    /**
     * Distance from the camera eye to the point where the ray through screen point (0, screen
     * height) meets the plane y = 4, recomputed every render.
     */
    public float cameraDistance;
    /**
     * Height-based blend recomputed in render from the camera's Y position and clamped to 0..1;
     * the worked numbers are where it is derived.
     */
    public float heightFactor;
    /**
     * Running clock advanced by frameTime × 0.001 per render and wrapped with % 10000, so it stays
     * in [0, 10000) for positive frame times.
     */
    public float cycleTime;
    /**
     * Normalized copy of waterColor, built only when a loaded map carries a waterColor entry; a
     * later load without one leaves the previous tint in place.
     */
    public Color waterTint;
    /**
     * Raw color vector from the saved map. load overwrites it, possibly with null, and save writes
     * it only when it is non-null.
     */
    public Vector4 waterColor;
    public final Vector4 tmpVecX = new Vector4();
    public final Vector4 tmpVecY = new Vector4();
    public final Vector4 tmpVecZ = new Vector4();
    public final Matrix4 projectionMatrix = new Matrix4();
    public final Matrix4 viewMatrix = new Matrix4();
    public final Matrix4 modelMatrix = new Matrix4();
    /**
     * Passed both to camera.updateFrustum in render and to every active particle's update in
     * update, so the two methods share it.
     */
    public final Camera2 cameraState = new Camera2();
    public final Vector4 sunAxis = new Vector4(0.0F, 1.0F, 0.0F, 0.0F);
    public final Vector4 tmpVecB = new Vector4();
    public final SoundBank soundBank;
    public final UiManager uiManager;
    public final Button windButton;
    public final Skeleton sky;
    public final ParticleSystem particles;
    public final TintManager landscape;
    public final GameStats economy;
    public final SaveState gameState;
    public final Scene powerGrid;
    public final GraphBuilder railways;
    public final Camera biomes;
    public final GameWorld2 buildings;
    public final VehicleSet trains;
    public final IndustryCache industryCache;
    /**
     * Number of simulation steps update runs per call, and the multiplier for frameTime; the
     * constructor sets it to 1. A value of 0 makes update run no steps and stops everything render
     * drives with frameTime, including the economic tick, while ripple ages still grow with plain
     * dt.
     */
    public int timeScale;
    /**
     * Scratch vectors overwritten by each render for the ground-ray calculation; their contents
     * hold only until the next render call.
     */
    public final Vector4 tmpUp;
    public final Vector4 tmpTarget;

    /**
     * Builds every subsystem in a fixed order in which later parts take earlier ones. The treasury
     * shares the ripple animator and income statement, the railway builder takes the treasury, and
     * the building set takes the economy, biomes, landscape and particles. Each of the seven
     * config arrays is iterated directly without a null check, so the config must contain all of
     * them.
     */
    public GameWorld(GameContext context, JsonObject config, SoundBank soundBank, UiManager uiManager) {
        this.soundBank = soundBank;
        this.uiManager = uiManager;
        // render null-checks this button before setting its level.
        this.windButton = uiManager.getButton("wind", true);
        this.sky = new Skeleton();
        // The particle pool is filled up front with BuildInfo.maxParticles points, each owning its
        // own position, velocity and color objects, so no two points share a vector.
        ParticleSystem particleSystem = new ParticleSystem();
        particleSystem.source = this.sky;
        particleSystem.pool = new ObjectList();
        for (int i = 0; i < BuildInfo.maxParticles; i++) {
            ObjectList pool = (ObjectList) particleSystem.pool;
            ParticlePoint point = new ParticlePoint();
            point.position = new Vector4();
            point.velocity = new Vector4();
            point.color = new Color();
            pool.add(point);
        }
        // Particle definitions are kept as their raw JSON objects, keyed by the "name" field.
        // NamedMap.put takes the value first and the key second, the same order used for every
        // catalog map filled below.
        particleSystem.byName = new NamedMap(2);
        JsonArray particleList = config.getArray("particles");
        for (int i = 0; i < ((JsonList) particleList.values).size(); i++) {
            JsonObject particleJson = particleList.getObject(i);
            String name = particleJson.getString("name");
            ((NamedMap) particleSystem.byName).put(particleJson, name);
        }
        particleSystem.active = new ObjectList();
        particles = particleSystem;
        // The terrain starts empty, with width and height at 0 until load. rockLayer3 and splatmap
        // get default names that load replaces only when the save supplies non-null strings.
        TintManager tintManager = new TintManager();
        tintManager.terrain = new TerrainData();
        FeatureSet featureSet = new FeatureSet();
        featureSet.list = new ObjectList();
        tintManager.features = featureSet;
        tintManager.rockLayer3 = "rocklayer3";
        tintManager.splatmap = "splatmap";
        this.landscape = tintManager;
        GameStats stats = new GameStats();
        // Each resource type is registered in list order and keyed by its raw "type" string, which
        // lookups such as registry.find use. Only the display name goes through
        // Localization.translate. cachedValue starts at -1.
        ResourceRegistry registry = new ResourceRegistry(0);
        registry.list = new ObjectList();
        registry.byType = new NamedMap(2);
        JsonArray resourceList = config.getArray("resources");
        for (int i = 0; i < ((JsonList) resourceList.values).size(); i++) {
            JsonObject resourceJson = resourceList.getObject(i);
            String type = resourceJson.getString("type");
            String name = resourceJson.getString("name");
            int price = resourceJson.getInt("price");
            Vector4 color = resourceJson.getVector("color");
            boolean speedBonus = resourceJson.getBoolean("speedBonus");
            boolean affinityCity = resourceJson.getBoolean("affinityCity");
            ResourceType resource = new ResourceType();
            resource.cachedValue = -1.0F;
            resource.name = Localization.translate(name);
            resource.type = type;
            resource.price = price;
            resource.color = color;
            resource.speedBonus = speedBonus;
            resource.affinityCity = affinityCity;
            registry.list.add(resource);
            registry.byType.put(resource, type);
        }
        // A second pass over the registry clears available and delivered for every resource; load
        // later sets them again only for resources present in the save.
        for (int i = 0; i < registry.list.items.size(); i++) {
            ResourceType resource = registry.get(i);
            resource.available = false;
            resource.delivered = 0;
        }
        stats.resources = registry;
        stats.transformers = new ObjectList();
        stats.consumers = new ObjectList();
        stats.producers = new ObjectList();
        // Thirty ripple entries are preallocated with age 1E09 and duration 1E06, so every entry
        // starts with an age well past its duration. render adds dt to exactly the first 30
        // entries each frame, so this count and that loop have to match.
        Animator effects = new Animator(0);
        effects.cursor = 0;
        effects.entries = new ObjectList();
        for (int i = 0; i < 30; i++) {
            ObjectList entries = effects.entries;
            Ripple ripple = new Ripple();
            ripple.center = new Vector4();
            ripple.age = 1E09F;
            ripple.duration = 1E06F;
            entries.add(ripple);
        }
        stats.effects = effects;
        // The income statement and the balance sheet each get their own list of twelve localized
        // month names, filled before init is called on each.
        Stats incomeStatement = new Stats();
        ObjectList months = new ObjectList();
        incomeStatement.monthNames = months;
        months.add(Localization.text("January"));
        months.add(Localization.text("February"));
        months.add(Localization.text("March"));
        months.add(Localization.text("April"));
        months.add(Localization.text("May"));
        months.add(Localization.text("June"));
        months.add(Localization.text("July"));
        months.add(Localization.text("August"));
        months.add(Localization.text("September"));
        months.add(Localization.text("October"));
        months.add(Localization.text("November"));
        months.add(Localization.text("December"));
        incomeStatement.init();
        stats.incomeStatement = incomeStatement;
        // The treasury starts with 100000 money and shares the ripple animator and income
        // statement built above. load replaces the money from the save, reading 0 when the key is
        // missing.
        Treasury treasury = new Treasury();
        treasury.world = this;
        treasury.money = 100000L;
        treasury.effects = effects;
        treasury.incomeStatement = incomeStatement;
        stats.treasury = treasury;
        BalanceSheet balanceSheet = new BalanceSheet();
        ObjectList sheetMonths = new ObjectList();
        balanceSheet.monthNames = sheetMonths;
        sheetMonths.add(Localization.text("January"));
        sheetMonths.add(Localization.text("February"));
        sheetMonths.add(Localization.text("March"));
        sheetMonths.add(Localization.text("April"));
        sheetMonths.add(Localization.text("May"));
        sheetMonths.add(Localization.text("June"));
        sheetMonths.add(Localization.text("July"));
        sheetMonths.add(Localization.text("August"));
        sheetMonths.add(Localization.text("September"));
        sheetMonths.add(Localization.text("October"));
        sheetMonths.add(Localization.text("November"));
        sheetMonths.add(Localization.text("December"));
        balanceSheet.init();
        stats.balanceSheet = balanceSheet;
        // loans is a TerrainData whose content points back at this world. The monthly loop in
        // render and the loan section of load and save read it through stats.loans.
        TerrainData loans = new TerrainData();
        loans.content = this;
        loans.init();
        stats.loans = loans;
        EcoScores ecology = new EcoScores();
        ecology.world = this;
        ecology.score = 1.0F;
        stats.ecology = ecology;
        stats.enabled = true;
        stats.init();
        stats.world = this;
        // Default fuel and power costs. load overrides the three fuel costs only when their keys
        // are present, and powerCost is neither saved nor loaded by this class.
        stats.fuelCoalCost = 50;
        stats.fuelDieselCost = 60;
        stats.fuelBioDieselCost = 120;
        stats.powerCost = 70;
        this.economy = stats;
        SaveState saveState = new SaveState();
        saveState.context = context;
        saveState.world = this;
        SoundBank sounds = this.soundBank;
        // The message store takes two sounds: "msg" goes in owner, and "delete" goes in extra,
        // which reset starts when it clears a non-empty message list.
        MessageStore messages = new MessageStore();
        messages.items = new ObjectList();
        messages.owner = sounds.load("msg", false);
        messages.extra = sounds.load("delete", false);
        saveState.messages = messages;
        // Research starts with no blocks, no groups, zero researched items and category "main";
        // reset later refills the available blocks with eight fixed names.
        ResearchLoader research = new ResearchLoader();
        research.researchedCount = 0;
        research.world = this;
        ObjectList availableBlocks = research.availableBlocks = new ObjectList();
        NamedMap researchByName = new NamedMap(2);
        research.byName = researchByName;
        research.groups = new ObjectList();
        availableBlocks.clear();
        researchByName.clear();
        researchByName.clear();
        research.currentCategory = "main";
        saveState.research = research;
        (saveState.timers = new Animator()).add(new TickTask(1));
        gameState = saveState;
        // The power grid keeps towers, lines, pending items and per-network lookups, plus a
        // palette of 22 RGBA colors given on a 0..255 scale.
        Scene scene = new Scene();
        scene.towerIndex = new NamedMap(2);
        scene.networks = new NamedMap(2);
        scene.world = this;
        scene.towers = new ObjectList();
        scene.lines = new ObjectList();
        scene.tmpA = new Vector4();
        scene.tmpB = new Vector4();
        new Vector4();
        new Vector4();
        scene.pending = new ObjectList();
        ObjectList gridColors = new ObjectList();
        scene.colors = gridColors;
        gridColors.add(new Color(240.0F, 163.0F, 255.0F, 255.0F));
        gridColors.add(new Color(0.0F, 117.0F, 220.0F, 255.0F));
        gridColors.add(new Color(0.0F, 92.0F, 49.0F, 255.0F));
        gridColors.add(new Color(43.0F, 206.0F, 72.0F, 255.0F));
        gridColors.add(new Color(255.0F, 204.0F, 153.0F, 255.0F));
        gridColors.add(new Color(148.0F, 255.0F, 181.0F, 255.0F));
        gridColors.add(new Color(143.0F, 124.0F, 0.0F, 255.0F));
        gridColors.add(new Color(157.0F, 204.0F, 0.0F, 255.0F));
        gridColors.add(new Color(194.0F, 0.0F, 136.0F, 255.0F));
        gridColors.add(new Color(0.0F, 51.0F, 128.0F, 255.0F));
        gridColors.add(new Color(255.0F, 164.0F, 5.0F, 255.0F));
        gridColors.add(new Color(255.0F, 168.0F, 187.0F, 255.0F));
        gridColors.add(new Color(66.0F, 102.0F, 0.0F, 255.0F));
        gridColors.add(new Color(255.0F, 0.0F, 16.0F, 255.0F));
        gridColors.add(new Color(94.0F, 241.0F, 242.0F, 255.0F));
        gridColors.add(new Color(0.0F, 153.0F, 143.0F, 255.0F));
        gridColors.add(new Color(224.0F, 255.0F, 102.0F, 255.0F));
        gridColors.add(new Color(116.0F, 10.0F, 255.0F, 255.0F));
        gridColors.add(new Color(153.0F, 0.0F, 0.0F, 255.0F));
        gridColors.add(new Color(255.0F, 255.0F, 128.0F, 255.0F));
        gridColors.add(new Color(255.0F, 255.0F, 0.0F, 255.0F));
        gridColors.add(new Color(255.0F, 80.0F, 5.0F, 255.0F));
        powerGrid = scene;
        // The railway builder charges construction through the treasury and plays the "build"
        // sound. Its 12 track colors are entered on a 0..255 scale and converted right after;
        // multiplying by 0.003921569 turns 255 into about 1.0 and 128 into about 0.502.
        GraphBuilder builder = new GraphBuilder();
        builder.placement = new Placement();
        builder.buildSound = this.soundBank.load("build", false);
        builder.world = this;
        builder.treasury = treasury;
        builder.tmpA = new Vector4();
        builder.tmpB = new Vector4();
        new Vector4();
        new Vector4();
        new Vector4();
        SegmentIndex segmentIndex = new SegmentIndex(0);
        segmentIndex.items = new ObjectList();
        builder.index = segmentIndex;
        builder.segments = new ObjectList();
        builder.switches = new ObjectList();
        builder.bridges = new ObjectList();
        builder.blocks = new NamedMap(2);
        ObjectList trackColors = new ObjectList();
        builder.colors = trackColors;
        trackColors.add(new Vector4(255.0F, 0.0F, 0.0F, 255.0F));
        trackColors.add(new Vector4(0.0F, 255.0F, 0.0F, 255.0F));
        trackColors.add(new Vector4(0.0F, 0.0F, 255.0F, 255.0F));
        trackColors.add(new Vector4(255.0F, 255.0F, 0.0F, 255.0F));
        trackColors.add(new Vector4(0.0F, 255.0F, 255.0F, 255.0F));
        trackColors.add(new Vector4(255.0F, 0.0F, 255.0F, 255.0F));
        trackColors.add(new Vector4(255.0F, 128.0F, 0.0F, 255.0F));
        trackColors.add(new Vector4(255.0F, 0.0F, 128.0F, 255.0F));
        trackColors.add(new Vector4(128.0F, 255.0F, 0.0F, 255.0F));
        trackColors.add(new Vector4(0.0F, 255.0F, 128.0F, 255.0F));
        trackColors.add(new Vector4(128.0F, 0.0F, 255.0F, 255.0F));
        trackColors.add(new Vector4(0.0F, 128.0F, 255.0F, 255.0F));
        // Convert 0..255 components to 0..1
        for (int i = 0; i < builder.colors.items.size(); i++) {
            ((Vector4) builder.colors.items.get(i)).scale(0.003921569F);
        }
        builder.bridgeTypes = new ObjectList();
        builder.bridgeTypesByName = new NamedMap(2);
        // Bridge types come from the "bridges" array with price, maxSpeed and maxLength as
        // integers, keyed by type and kept in list order.
        JsonArray bridgeList = config.getArray("bridges");
        for (int i = 0; i < ((JsonList) bridgeList.values).size(); i++) {
            JsonObject bridgeJson = bridgeList.getObject(i);
            String type = bridgeJson.getString("type");
            String name = bridgeJson.getString("name");
            int price = bridgeJson.getInt("price");
            int maxSpeed = bridgeJson.getInt("maxSpeed");
            int maxLength = bridgeJson.getInt("maxLength");
            BridgeType bridgeType = new BridgeType();
            bridgeType.type = type;
            bridgeType.name = Localization.translate(name);
            bridgeType.price = price;
            bridgeType.maxSpeed = maxSpeed;
            bridgeType.maxLength = maxLength;
            builder.bridgeTypesByName.put(bridgeType, type);
            builder.bridgeTypes.add(bridgeType);
        }
        this.railways = builder;
        // The biome set starts with an empty list, a +Y up vector and the leaves name "leaves1",
        // which save writes back under "leaves".
        Camera biomeSet = new Camera();
        biomeSet.list = new ObjectList();
        biomeSet.up = new Vector4(0.0F, 1.0F, 0.0F, 0.0F);
        biomeSet.leaves = "leaves1";
        this.biomes = biomeSet;
        MessageStore messageStore = gameState.messages;
        // The building set shares the economy, biomes, landscape and particles built above, and
        // gets its own build sound, scratch vectors and lookup maps.
        GameWorld2 buildingSet = new GameWorld2();
        buildingSet.tmpC = new Vector4();
        buildingSet.tmpD = new Vector4();
        buildingSet.tmpE = new Vector4();
        buildingSet.tmpF = new Vector4();
        buildingSet.buildSound = this.soundBank.load("build", false);
        buildingSet.world = this;
        buildingSet.stats = this.economy;
        buildingSet.biomes = this.biomes;
        buildingSet.landscape = this.landscape;
        buildingSet.particles = particles;
        buildingSet.buildings = new ObjectList();
        buildingSet.tmpA = new Vector4();
        buildingSet.tmpB = new Vector4();
        buildingSet.byId = new NamedMap(2);
        buildingSet.industryTypes = new NamedMap(2);
        buildingSet.industryTypeList = new ObjectList();
        buildingSet.group = new Group(22, (byte) 0);
        // Each industry type is read from the "industries" array; unlocked comes from
        // App.instance.store.isUnlocked on the "pkg" string.
        JsonArray industryList = config.getArray("industries");
        for (int i = 0; i < ((JsonList) industryList.values).size(); i++) {
            JsonObject industryJson = industryList.getObject(i);
            String type = industryJson.getString("type");
            IndustryDef industryType = new IndustryDef();
            String typeName = industryType.type = industryJson.getString("type");
            industryType.unlocked = App.instance.store.isUnlocked(industryJson.getString("pkg"));
            industryJson.getBoolean("noSandbox");
            industryType.noBV = industryJson.getBoolean("noBV");
            industryType.name = Localization.translate(industryJson.getString("name"));
            // Each smoke key is read twice: once as a vector for the position, and once as an
            // object whose "type" string is kept only when that object exists.
            industryType.smokePos = industryJson.getVector("smoke");
            JsonObject smoke = industryJson.getObject("smoke");
            if (smoke != null) {
                industryType.smokeType = smoke.getString("type");
            }
            industryType.smoke2Pos = industryJson.getVector("smoke2");
            JsonObject smoke2 = industryJson.getObject("smoke2");
            if (smoke2 != null) {
                industryType.smoke2Type = smoke2.getString("type");
            }
            industryType.smoke3Pos = industryJson.getVector("smoke3");
            JsonObject smoke3 = industryJson.getObject("smoke3");
            if (smoke3 != null) {
                industryType.smoke3Type = smoke3.getString("type");
            }
            (industryType.animation = new Animation()).load("buildings/" + typeName + ".an");
            industryType.produces = industryJson.getString("produces");
            industryType.audio = industryJson.getString("audio");
            // For "triggeraudio", the string list is first padded with one null per entry so
            // items.set(j, ...) has a slot to write into. The timestamps array has the same
            // length, so audio j pairs with timestamps.values[j].
            JsonArray triggerList = industryJson.getArray("triggeraudio");
            if (triggerList != null) {
                int size = ((JsonList) triggerList.values).size();
                StringList triggerAudio = new StringList(0);
                triggerAudio.items = new ArrayList<>(size);
                for (int j = 0; j < size; j++) {
                    triggerAudio.items.add(null);
                }
                industryType.triggerAudio = triggerAudio;
                int count = ((JsonList) triggerList.values).size();
                industryType.triggerTimestamps = new FloatArray(count, 0);
                for (int j = 0; j < ((JsonList) triggerList.values).size(); j++) {
                    JsonObject trigger = triggerList.getObject(j);
                    StringList audioList = industryType.triggerAudio;
                    String audio = trigger.getString("audio");
                    audioList.items.set(j, audio);
                    FloatArray timestamps = industryType.triggerTimestamps;
                    float timestamp = trigger.getFloat("timestamp");
                    timestamps.values[j] = timestamp;
                }
            }
            // Tower positions and directions are parallel lists, and entry j of each comes from
            // the same "powertowers" object. load uses them to place default towers for industries
            // saved without any.
            industryType.towerPositions = new ObjectList();
            industryType.towerDirections = new ObjectList();
            if (industryJson.has("powertowers")) {
                JsonArray towerList = industryJson.getArray("powertowers");
                for (int j = 0; j < ((JsonList) towerList.values).size(); j++) {
                    JsonObject towerJson = towerList.getObject(j);
                    industryType.towerPositions.add(towerJson.getVector("pos"));
                    industryType.towerDirections.add(towerJson.getVector("dir"));
                }
            }
            industryType.powerMonthlyCost = industryJson.getInt("powerMonthlyCost");
            industryType.powerType = industryJson.getInt("powerType");
            industryType.color = industryJson.getVector("color");
            // hasDependencies becomes true when the type produces something or has a "depends"
            // array, and otherwise stays at its default.
            if (industryType.produces != null || industryJson.getArray("depends") != null) {
                industryType.hasDependencies = true;
            }
            industryType.companyName = Localization.translate(industryJson.getString("companyName"));
            industryType.slogan = Localization.translate(industryJson.getString("slogan"));
            industryType.logo = industryJson.getString("logo");
            buildingSet.industryTypes.put(industryType, type);
            buildingSet.industryTypeList.add(industryType);
        }
        // City types only record their "type" strings as BuildingModels. The shared grid sizes (3
        // rows by 2 columns for both normal and large) and the two city animations are set once
        // for all of them.
        JsonArray cityList = config.getArray("cities");
        CityTypes cityTypes = new CityTypes();
        cityTypes.types = new NamedMap(2);
        cityTypes.rows = 3;
        cityTypes.columns = 2;
        cityTypes.rowsLarge = 3;
        cityTypes.columnsLarge = 2;
        (cityTypes.animation1 = new Animation()).load("buildings/city_animation1.an");
        (cityTypes.animation2 = new Animation()).load("buildings/city_animation2.an");
        buildingSet.cityTypes = cityTypes;
        for (int i = 0; i < ((JsonList) cityList.values).size(); i++) {
            String type = cityList.getObject(i).getString("type");
            cityTypes.types.put(new BuildingModel(type), type);
        }
        buildingSet.stationTypeList = new ObjectList();
        buildingSet.stationTypes = new NamedMap(2);
        JsonArray stationList = config.getArray("stations");
        for (int i = 0; i < ((JsonList) stationList.values).size(); i++) {
            JsonObject stationJson = stationList.getObject(i);
            String type = stationJson.getString("type");
            GameWorld owner = buildingSet.world;
            // Each station type gets a back-reference to this world, a model named after its type,
            // and parallel trackStarts and trackEnds lists built below from tracksNb.
            StationType stationType = new StationType();
            stationType.world = owner;
            stationType.type = stationJson.getString("type");
            stationType.name = Localization.translate(stationJson.getString("name"));
            stationType.trackStarts = new ObjectList();
            stationType.trackEnds = new ObjectList();
            stationType.price = stationJson.getInt("price");
            String modelType = stationType.type;
            stationType.model = new BuildingModel(modelType);
            int tracksNb = stationJson.getInt("tracksNb");
            stationType.refuelingSpeed = stationJson.getInt("refuelingSpeed");
            stationType.canLink = stationJson.getBoolean("canLink");
            stationType.canStartRoute = stationJson.getBoolean("canStartRoute");
            stationType.canRefuelCoal = stationJson.getBoolean("canRefuelCoal");
            stationType.canRefuelDiesel = stationJson.getBoolean("canRefuelDiesel");
            stationType.shouldStop = stationJson.getBoolean("shouldStop");
            stationType.shortTracks = stationJson.getBoolean("shortTracks");
            stationType.maxDiesel = stationJson.getFloat("maxDiesel");
            stationType.maxBioDiesel = stationJson.getFloat("maxBioDiesel");
            stationType.warehouseStock = stationJson.getString("warehouseStock");
            stationType.collectible = stationJson.getBoolean("collectible");
            stationType.electrified = stationJson.getBoolean("electrified");
            stationType.ungroupedTracks = stationJson.getBoolean("ungroupedTracks");
            boolean hasAnimation = stationJson.getBoolean("animation");
            stationType.powerOutput = stationJson.getInt("powerOutput");
            if (hasAnimation) {
                (stationType.animation = new Animation()).load("buildings/" + stationType.type + ".an");
            }
            // Short tracks run from x = -2.5 to 2.5 at lateral offsets j × 2 - 1, so tracksNb 2
            // gives offsets -1 and 1. Long tracks run from x = -10.5 to 10.5 at offsets j × 2, so
            // tracksNb 3 gives 0, 2 and 4. All rails sit at y = 0.35, and tracksNb 0 yields no
            // tracks.
            if (stationType.shortTracks) {
                for (int j = 0; j < tracksNb; j++) {
                    float offset = j * 2 - 1;
                    Vector4 start = new Vector4(-2.5F, 0.35F, offset, 1.0F);
                    Vector4 end = new Vector4(2.5F, 0.35F, offset, 1.0F);
                    stationType.trackStarts.add(start);
                    stationType.trackEnds.add(end);
                }
            } else {
                for (int j = 0; j < tracksNb; j++) {
                    float offset = j * 2;
                    Vector4 start = new Vector4(-10.5F, 0.35F, offset, 1.0F);
                    Vector4 end = new Vector4(10.5F, 0.35F, offset, 1.0F);
                    stationType.trackStarts.add(start);
                    stationType.trackEnds.add(end);
                }
            }
            stationType.warehouse = stationJson.getInt("warehouse");
            stationType.radius = stationJson.getFloat("radius");
            stationType.centerX = stationJson.getFloat("centerX");
            stationType.centerY = stationJson.getFloat("centerY");
            stationType.audio = stationJson.getString("audio");
            stationType.towerPositions = new ObjectList();
            stationType.towerDirections = new ObjectList();
            if (stationJson.has("powertowers")) {
                JsonArray towerList = stationJson.getArray("powertowers");
                for (int j = 0; j < ((JsonList) towerList.values).size(); j++) {
                    JsonObject towerJson = towerList.getObject(j);
                    stationType.towerPositions.add(towerJson.getVector("pos"));
                    stationType.towerDirections.add(towerJson.getVector("dir"));
                }
            }
            stationType.showAnimationInBuilder = stationJson.getBoolean("showAnimationInBuilder");
            stationType.smokePos = stationJson.getVector("smoke");
            JsonObject smoke = stationJson.getObject("smoke");
            if (smoke != null) {
                stationType.smokeType = smoke.getString("type");
            }
            stationType.smoke2Pos = stationJson.getVector("smoke2");
            JsonObject smoke2 = stationJson.getObject("smoke2");
            if (smoke2 != null) {
                stationType.smoke2Type = smoke2.getString("type");
            }
            buildingSet.stationTypes.put(stationType, type);
            buildingSet.stationTypeList.add(stationType);
        }
        // Building ids are handed out starting from 1.
        buildingSet.nextId = 1;
        buildingSet.buildableIndex = new NamedMap(2);
        buildingSet.buildableTypes = new ObjectList();
        buildingSet.placer = new Placer();
        buildingSet.theme = null;
        this.buildings = buildingSet;
        // The vehicle set gets its own 23-color palette on the 0..255 scale. Unlike the track
        // colors, these are not scaled by this class.
        VehicleSet vehicleSet = new VehicleSet();
        ObjectList trainColors = new ObjectList();
        vehicleSet.colors = trainColors;
        trainColors.add(new Color(240.0F, 163.0F, 255.0F, 255.0F));
        trainColors.add(new Color(0.0F, 117.0F, 220.0F, 255.0F));
        trainColors.add(new Color(153.0F, 63.0F, 0.0F, 255.0F));
        trainColors.add(new Color(0.0F, 92.0F, 49.0F, 255.0F));
        trainColors.add(new Color(43.0F, 206.0F, 72.0F, 255.0F));
        trainColors.add(new Color(255.0F, 204.0F, 153.0F, 255.0F));
        trainColors.add(new Color(148.0F, 255.0F, 181.0F, 255.0F));
        trainColors.add(new Color(143.0F, 124.0F, 0.0F, 255.0F));
        trainColors.add(new Color(157.0F, 204.0F, 0.0F, 255.0F));
        trainColors.add(new Color(194.0F, 0.0F, 136.0F, 255.0F));
        trainColors.add(new Color(0.0F, 51.0F, 128.0F, 255.0F));
        trainColors.add(new Color(255.0F, 164.0F, 5.0F, 255.0F));
        trainColors.add(new Color(255.0F, 168.0F, 187.0F, 255.0F));
        trainColors.add(new Color(66.0F, 102.0F, 0.0F, 255.0F));
        trainColors.add(new Color(255.0F, 0.0F, 16.0F, 255.0F));
        trainColors.add(new Color(94.0F, 241.0F, 242.0F, 255.0F));
        trainColors.add(new Color(0.0F, 153.0F, 143.0F, 255.0F));
        trainColors.add(new Color(224.0F, 255.0F, 102.0F, 255.0F));
        trainColors.add(new Color(116.0F, 10.0F, 255.0F, 255.0F));
        trainColors.add(new Color(153.0F, 0.0F, 0.0F, 255.0F));
        trainColors.add(new Color(255.0F, 255.0F, 128.0F, 255.0F));
        trainColors.add(new Color(255.0F, 255.0F, 0.0F, 255.0F));
        trainColors.add(new Color(255.0F, 80.0F, 5.0F, 255.0F));
        vehicleSet.world = this;
        vehicleSet.trains = new ObjectList();
        // preview is a TrainConsist built without timers, kept apart from the trains list.
        vehicleSet.preview = new TrainConsist(this, null, null);
        vehicleSet.tmpA = new Vector4();
        vehicleSet.tmpB = new Vector4();
        vehicleSet.carTypesByName = new NamedMap(2);
        vehicleSet.carTypes = new ObjectList();
        JsonArray carList = config.getArray("cars");
        for (int i = 0; i < ((JsonList) carList.values).size(); i++) {
            JsonObject carJson = carList.getObject(i);
            String type = carJson.getString("type");
            CarType carType = new CarType();
            carType.type = carJson.getString("type");
            carType.unlocked = App.instance.store.isUnlocked(carJson.getString("pkg"));
            carType.name = Localization.translate(carJson.getString("name"));
            carType.desc = carJson.getString("desc");
            carType.resource = carJson.getString("resource");
            // Masses are stored as the JSON value × 1000, so massEmpty 20 becomes 20000.
            carType.massEmpty = carJson.getInt("massEmpty") * 1000;
            carType.massFull = carJson.getInt("massFull") * 1000;
            carType.maxSpeed = carJson.getInt("maxSpeed");
            // Horsepower to kilowatts
            carType.powerKw = (int) (float) Math.ceil((carType.power = carJson.getInt("power")) / 1.34102F);
            carType.adhesiveRatio = carJson.getFloat("adhesiveRatio");
            carType.price = carJson.getInt("price");
            // The model path is "trains/<type>.bv".
            carType.model = Strings.append(new StringBuilder("trains/"), carType.type, ".bv");
            carType.smokestack = carJson.getVector("smokestack");
            JsonObject smokestack = carJson.getObject("smokestack");
            if (smokestack != null) {
                carType.smokeType = smokestack.getString("type");
            }
            // Only car types with power above 0 load an animation, from "trains/<type>.an";
            // unpowered cars leave it unset.
            if (carType.power > 0) {
                (carType.animation = new Animation()).load("trains/" + carType.type + ".an");
            }
            carType.fuelType = carJson.getString("fuelType");
            carType.tankCapacity = carJson.getInt("tankCapacity");
            carType.idleConsumption = carJson.getInt("idleConsumption");
            carType.runningConsumption = carJson.getInt("runningConsumption");
            carType.energyConsumption = carJson.getInt("energyConsumption");
            carType.ecoFriendliness = carJson.getInt("ecoFriendliness");
            carType.hasTender = carJson.getBoolean("hasTender");
            carType.isTender = false;
            // light is always a fresh vector, zero unless the JSON has a "light" entry, so readers
            // get a vector either way.
            carType.light = new Vector4();
            if (carJson.has("light")) {
                carType.light.setFrom(carJson.getVector("light"));
            }
            carType.startingSound = carJson.getString("startingSound");
            carType.runningSound = carJson.getString("runningSound");
            carType.useCoal = carJson.getBoolean("useCoal");
            carType.useDiesel = carJson.getBoolean("useDiesel");
            carType.useElectricity = carJson.getBoolean("useElectricity");
            carType.dual = carJson.getBoolean("dual");
            vehicleSet.carTypesByName.put(carType, type);
            vehicleSet.carTypes.add(carType);
            // A car type with hasTender gets a second, synthetic type keyed "<type>/tender", added
            // right after it in carTypes. The tender is always unlocked, uses the model
            // "trains/<type>/tender.bv", and leaves every other field at its default.
            if (carType.hasTender) {
                CarType tender = new CarType();
                String tenderType = tender.type = type + "/tender";
                tender.hasTender = false;
                tender.isTender = true;
                tender.unlocked = true;
                tender.model = Strings.join("trains/", tenderType, ".bv");
                vehicleSet.carTypesByName.put(tender, type + "/tender");
                vehicleSet.carTypes.add(tender);
            }
        }
        // Both timers get a limit of 500000. update advances the primary each step, advances the
        // secondary only once the primary has expired, and zeroes both when the secondary expires.
        vehicleSet.primaryTimer = new LimitedValue(500000.0F);
        vehicleSet.secondaryTimer = new LimitedValue(500000.0F);
        vehicleSet.trainsByName = new NamedMap(2);
        vehicleSet.time = 3E08F;
        vehicleSet.crashSound = this.soundBank.load("crash", false);
        // The depot reuses MessageStore with this world as owner, an item list, and a NamedMap in
        // extra.
        MessageStore depot = new MessageStore();
        depot.owner = this;
        depot.items = new ObjectList();
        depot.extra = new NamedMap(2);
        vehicleSet.depot = depot;
        this.trains = vehicleSet;
        // The industry cache has room for 200 entries, with a parallel float array of the same
        // size. update zeroes its count and sets its night flag at the start of each step, before
        // the trains use it.
        IndustryCache cache = new IndustryCache();
        cache.entries = new ObjectList(200);
        cache.values = new FloatArray(200, 0);
        this.industryCache = cache;
        timeScale = 1;
        this.tmpUp = new Vector4();
        tmpTarget = new Vector4();
    }

    /**
     * Empties the map content (terrain size, features, track, biomes, buildings, trains,
     * particles, messages and power grid) while keeping every catalog type built by the
     * constructor, so load starts from a blank map. research.groups is not cleared here. Research
     * availability is reseeded with eight fixed block names, and the three display flags go back
     * to true.
     */
    public final void reset() {
        this.sky.getClass();
        TintManager landscape = this.landscape;
        TerrainData terrain = (TerrainData) landscape.terrain;
        int i = 0;
        terrain.width = 0;
        terrain.height = 0;
        terrain.content = null;
        terrain.base = null;
        ((ObjectList) ((FeatureSet) landscape.features).list).clear();
        GraphBuilder railways = this.railways;
        railways.trackValue = 0;
        railways.segments.clear();
        railways.switches.clear();
        railways.bridges.clear();
        railways.index.clear();
        this.biomes.list.clear();
        GameWorld2 buildings = this.buildings;
        buildings.buildings.clear();
        buildings.byId.clear();
        buildings.buildableTypes.clear();
        buildings.buildableIndex.clear();
        buildings.selection = null;
        VehicleSet trains = this.trains;
        trains.clearSelection();
        trains.trains.clear();
        trains.refresh();
        trains.selected = null;
        economy.init();
        ParticleSystem particles = this.particles;
        ObjectList active = (ObjectList) particles.active;
        // Each active particle is cleared before the list itself is emptied.
        for (; i < active.items.size(); i++) {
            ((Particle) ((ObjectList) particles.active).items.get(i)).clear();
        }
        active.clear();
        SaveState gameState = this.gameState;
        MessageStore messages = gameState.messages;
        ObjectList messageItems = (ObjectList) messages.items;
        // The "delete" sound in messages.extra plays only when there were messages to clear;
        // revision is bumped either way.
        if (messageItems.items.size() > 0) {
            ((SoundClip) messages.extra).start();
        }
        messageItems.clear();
        messages.revision++;
        ResearchLoader research = gameState.research;
        research.availableBlocks.clear();
        NamedMap researchByName = research.byName;
        researchByName.clear();
        researchByName.clear();
        research.currentCategory = "main";
        // The eight blocks are added in this order, starting with "main", which is also the
        // current category.
        research.addBlock("main");
        research.addBlock("steam");
        research.addBlock("diesel");
        research.addBlock("electric");
        research.addBlock("stations");
        research.addBlock("tracks");
        research.addBlock("advancedtracks");
        research.addBlock("hq");
        gameState.showBuildingInfo = true;
        gameState.showLinks = true;
        gameState.showBedRock = true;
        Scene powerGrid = this.powerGrid;
        powerGrid.networks.clear();
        powerGrid.lines.clear();
        powerGrid.towers.clear();
    }

    /**
     * Runs timeScale simulation steps, each with the full dt, while frameTime records timeScale ×
     * dt for render. With timeScale 3 and dt 16000, trains and particles advance three times by
     * 16000 and frameTime is 48000. Within a step the order is: network supply, industry cache
     * reset, train timers, priority trains, other trains, collisions, timer reset, particles,
     * blackout timers, then wind easing. Capacity and load come from render, and sky.isDay comes
     * from the last render.
     */
    public final void update(float dt, Camera3 camera) {
        frameTime = this.timeScale * dt;
        for (int step = 0; step < this.timeScale; step++) {
            // Each network's supply is rebuilt from its members' output, and demand is zeroed, so
            // the blackout check later in the step sees only demand added after this point.
            // minPowerType starts at 2 and drops to the lowest powerType among members with
            // positive output; a network with no producing member keeps 2.
            int networkIndex = 0;
            Scene powerGrid;
            while (true) {
                powerGrid = this.powerGrid;
                if (networkIndex >= powerGrid.networkCount()) {
                    break;
                }
                Footing network = powerGrid.getNetwork(networkIndex);
                ObjectList members = network.members;
                network.demand = 0;
                network.supply = 0;
                network.minPowerType = 2;
                for (int j = 0; j < members.items.size(); j++) {
                    PowerNode node = (PowerNode) members.items.get(j);
                    int supply = network.supply;
                    network.supply = node.output() + supply;
                    if (node.output() > 0 && node.powerType() < network.minPowerType) {
                        network.minPowerType = node.powerType();
                    }
                }
                networkIndex++;
            }
            boolean night = !this.sky.isDay;
            IndustryCache cache = this.industryCache;
            cache.count = 0;
            cache.night = night;
            VehicleSet vehicleSet = this.trains;
            LimitedValue secondaryTimer = vehicleSet.secondaryTimer;
            ObjectList trainList = vehicleSet.trains;
            // time and elapsed grow by dt every step. The primary timer grows by dt, and the
            // secondary grows only once the primary reports expired. When the secondary expires,
            // both return to 0 after the collision pass, giving a two-stage cycle with the 500000
            // limits set in the constructor.
            vehicleSet.time += dt;
            vehicleSet.elapsed += dt;
            LimitedValue primaryTimer = vehicleSet.primaryTimer;
            primaryTimer.value += dt;
            if (primaryTimer.isExpired()) {
                secondaryTimer.value += dt;
            }
            int trainIndex = 0;
            ArrayList trains;
            // Trains with priority controllers move first
            while (true) {
                trains = trainList.items;
                if (trainIndex >= trains.size()) {
                    break;
                }
                // A null controller counts as non-priority, so the two passes together update each
                // train once, provided isPriority gives the same answer in both passes.
                TrainConsist train = vehicleSet.getTrain(trainIndex);
                TrainDriver controller = train.controller;
                if (controller != null ? controller.isPriority() : false) {
                    train.update(camera, cache, dt);
                }
                trainIndex++;
            }
            // trains still refers to trainList.items from the loop above, so this pass walks the
            // same list.
            for (int t = 0; t < trains.size(); t++) {
                TrainConsist train = vehicleSet.getTrain(t);
                TrainDriver controller = train.controller;
                if (controller != null ? !controller.isPriority() : true) {
                    train.update(camera, cache, dt);
                }
            }
            // Every ordered pair of distinct trains is tested, so 3 trains give 6 checks and a
            // pair can be tested from both sides. Only a train with a controller starts a check.
            // On a non-negative result, the checking train gets onCollision(0) and the other train
            // gets the returned value.
            for (int t = 0; t < trains.size(); t++) {
                TrainConsist from = vehicleSet.getTrain(t);
                for (int other = 0; other < trains.size(); other++) {
                    TrainConsist to = vehicleSet.getTrain(other);
                    if (from != to && from.controller != null) {
                        int collision = from.controller.checkCollision(to);
                        if (collision >= 0) {
                            from.onCollision(0);
                            to.onCollision(collision);
                        }
                    }
                }
            }
            if (secondaryTimer.isExpired()) {
                primaryTimer.value = 0.0F;
                secondaryTimer.value = 0.0F;
            }
            // Active particles advance once per step with dt and the shared cameraState.
            ObjectList activeParticles = (ObjectList) particles.active;
            for (int t = 0; t < activeParticles.items.size(); t++) {
                ((Particle) activeParticles.items.get(t)).update(cameraState, dt);
            }
            // A network whose demand exceeds supply, or whose load exceeds capacity, has its
            // blackout timer set to 2E06 and then reduced by dt in the same step, so right after a
            // trigger it holds 2E06 - dt. The timer decreases only while positive, so it can end
            // slightly below zero.
            for (int t = 0; t < powerGrid.networkCount(); t++) {
                Footing network = powerGrid.getNetwork(t);
                if (network.demand > network.supply || network.load > network.capacity) {
                    network.blackoutTimer = 2E06F;
                }
                float blackoutTimer = network.blackoutTimer;
                if (blackoutTimer > 0.0F) {
                    network.blackoutTimer = blackoutTimer - dt;
                }
            }
            // The angle moves by 1e-05 × dt per step toward targetAngle and stops once it is
            // within 1 of it. With dt 16000, each step moves it 0.16, so closing a gap of 90 to
            // within 1 takes about 557 steps.
            if (Math.abs(currentAngle - targetAngle) > 1.0F) {
                float angle = currentAngle;
                if (angle > targetAngle) {
                    currentAngle = angle - 1e-05F * dt;
                } else {
                    currentAngle = 1e-05F * dt + angle;
                }
            }
        }
    }

    /**
     * Runs once per frame regardless of timeScale. dt is the frame time, dayTime selects values
     * from the sky curves, and screenWidth and screenHeight set the far corner of the shadow
     * footprint. It relies on update for supply, demand and the blackout countdown. It runs the
     * economic tick at most once per call, and only once enough frameTime has accumulated.
     */
    public final void render(float dt, Camera3 camera, float dayTime, float screenWidth, float screenHeight) {
        // Capacity is summed from each network's members, and load is zeroed but not summed here.
        // The load-versus-capacity checks therefore compare capacity with whatever load is added
        // after this point.
        int networkIndex = 0;
        Scene powerGrid;
        while (true) {
            powerGrid = this.powerGrid;
            if (networkIndex >= powerGrid.networkCount()) {
                break;
            }
            Footing network = powerGrid.getNetwork(networkIndex);
            ObjectList members = network.members;
            network.load = 0;
            network.capacity = 0;
            for (int j = 0; j < members.items.size(); j++) {
                PowerNode node = (PowerNode) members.items.get(j);
                int capacity = network.capacity;
                network.capacity = node.capacity() + capacity;
            }
            networkIndex++;
        }
        // The ray through screen point (0, camera.screenHeight) is scaled so it reaches y = 4. If
        // the ray starts at y 50 and its direction has y -2, the factor is -(50 - 4) / -2 = 23,
        // the scaled y is -46, and the sum lands at y 4; setY(4) then pins the height exactly. A
        // ray with direction y 0 makes the factor infinite.
        float screenBottom = camera.screenHeight;
        Vector4 groundPoint = this.tmpUp;
        Vector4 ray = this.tmpTarget;
        camera.getRay(groundPoint, ray, 0.0F, screenBottom);
        ray.scale(-(groundPoint.values[1] - 4.0F) / ray.values[1]);
        groundPoint.add(ray);
        groundPoint.setY(4.0F);
        this.cameraDistance = Vector4.distance(groundPoint, camera.eyePosition);
        float cameraY = camera.position.values[1];
        // Taking MathUtil.pow(a, b) as a to the power b, heightFactor = ((62 / cameraY)² - m) / (1
        // - m) with m = 4.032258⁻² ≈ 0.0615, clamped to 0..1. cameraY 62 gives 1, cameraY 124
        // gives (0.25 - 0.0615) / 0.9385 ≈ 0.20, and cameraY ≈ 250 or higher gives 0. windLevel =
        // clamp((0.5 - heightFactor) × 2), so heightFactor 0 gives 1, 0.2 gives 0.6, and 0.5 or
        // more gives 0.
        float minFactor = MathUtil.pow(4.032258F, -2.0F);
        float windLevel = MathUtil.clamp((1.0F - ((this.heightFactor = MathUtil.clamp((MathUtil.pow(cameraY / 62.0F, -2.0F) - minFactor) / (1.0F - minFactor), 0.0F, 1.0F)) + 0.5F))
                * 2.0F, 0.0F, 1.0F);
        Button windButton = this.windButton;
        if (windButton != null) {
            windButton.setLevel(windLevel, 0.0F);
        }
        // Each ripple's age grows by the raw frame dt, not by timeScale × dt. The loop bound is
        // fixed at 30, matching the entries created in the constructor. world here is stats.world,
        // which the constructor set to this.
        GameStats stats = this.economy;
        Animator effects = stats.effects;
        GameWorld world = stats.world;
        for (int i = 0; i < 30; i++) {
            ((Ripple) effects.entries.items.get(i)).age += dt;
        }
        effects.getClass();
        // frameTime is recomputed from this call's dt. cycleTime then advances by frameTime ×
        // 0.001, so timeScale 1 and dt 16000 add 16, wrapping at 10000.
        this.cycleTime = ((this.frameTime = this.timeScale * dt) * 0.001F + this.cycleTime) % 10000.0F;
        float orientation = currentAngle;
        Skeleton sky = this.sky;
        Vector4 windAxis = sky.windAxis;
        Color fogColor = sky.fogColor;
        Color specularColor = sky.specularColor;
        Color diffuseColor = sky.diffuseColor;
        Color ambientColor = sky.ambientColor;
        Skeleton2 shadow = sky.shadow;
        Matrix4 projection = shadow.projection;
        Vector4 lightDir = sky.lightDir;
        Matrix4 tiltY = sky.tiltY;
        Matrix4 tiltX = sky.tiltX;
        Vector4 sunDir = sky.sunDir;
        Matrix4 rotation = sky.rotation;
        // isDay is true only strictly between 0.26 and 0.74, so dayTime 0.26 itself counts as
        // night. update reads this flag for the industry cache's night setting.
        if (dayTime > 0.26F && dayTime < 0.74F) {
            sky.isDay = true;
        } else {
            sky.isDay = false;
        }
        // The curve value is converted from degrees with 3.1416 / 180. The sun direction lies in
        // the XZ plane as (-cos, 0, -sin), so 0 degrees gives (-1, 0, 0) and 90 gives about (0, 0,
        // -1).
        double sunAngle = sky.sunAngleCurve.valueAt(dayTime) * 3.1416F / 180.0F;
        sunDir.set(-(float) Math.cos(sunAngle), 0.0F, -(float) Math.sin(sunAngle), 0.0F);
        // rotation becomes the product of the -50 tilt about X and the 45 turn about Y, and is
        // applied to sunDir to give lightDir. The same rotation matrix is overwritten for the wind
        // further down, so the light has to be computed first.
        tiltX.setRotation(-50.0F, 1.0F, 0.0F, 0.0F);
        tiltY.setRotation(45.0F, 0.0F, 1.0F, 0.0F);
        rotation.multiply(tiltY, tiltX);
        rotation.transform(lightDir, sunDir);
        // The shadow keeps a normalized copy of the light direction, and forward is its negation.
        Vector4 shadowLight = shadow.lightDir;
        shadowLight.setFrom(lightDir);
        shadowLight.normalize();
        Vector4 forward = shadow.forward;
        forward.setFrom(shadowLight);
        forward.scale(-1.0F);
        // Rays through screen points (0, 0) and (screenWidth, screenHeight) are each scaled by -y
        // / rayY so they end on the plane y = 0, giving the near and far corners of the ground in
        // view. For example, a ray starting at y 30 with direction y -3 is scaled by 10.
        Vector4 nearCorner = shadow.nearCorner;
        Vector4 cornerRay = shadow.ray;
        camera.getRay(nearCorner, cornerRay, 0.0F, 0.0F);
        cornerRay.scale(-nearCorner.values[1] / cornerRay.values[1]);
        nearCorner.add(cornerRay);
        Vector4 farCorner = shadow.farCorner;
        camera.getRay(farCorner, cornerRay, screenWidth, screenHeight);
        cornerRay.scale(-farCorner.values[1] / cornerRay.values[1]);
        farCorner.add(cornerRay);
        // center is the midpoint of the two corners, and radius is the larger distance from it to
        // either corner, so the shadow box spans both.
        Vector4 center = shadow.center;
        center.lerp(0.5F, nearCorner, farCorner);
        Vector4 delta = shadow.delta;
        delta.subtract(center, nearCorner);
        float radius = delta.length();
        delta.subtract(center, farCorner);
        float farRadius = delta.length();
        if (!(radius > farRadius)) {
            radius = farRadius;
        }
        // right = light × up and then up = right × light give a perpendicular basis around the
        // light direction. Right, up and forward are packed into the orientation matrix, and view
        // = orientation × translation by -center puts the ground midpoint at the view origin. A
        // light pointing straight along Y makes the first cross product zero.
        Vector4 up = shadow.up;
        up.set(0.0F, 1.0F, 0.0F, 1.0F);
        float[] upValues = up.values;
        Vector4 right = shadow.right;
        right.cross(shadowLight, up);
        right.normalize();
        up.cross(right, shadowLight);
        Matrix4 orientationMatrix = shadow.orientation;
        float[] rightValues = right.values;
        float rightX = rightValues[0];
        float upX = upValues[0];
        float[] forwardValues = forward.values;
        orientationMatrix.set(rightX, upX, forwardValues[0], 0.0F, rightValues[1], upValues[1], forwardValues[1], 0.0F, rightValues[2], upValues[2], forwardValues[2], 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
        Matrix4 translation = shadow.translation;
        translation.setIdentity();
        float[] centerValues = center.values;
        translation.translate(-centerValues[0], -centerValues[1], -centerValues[2]);
        Matrix4 view = shadow.view;
        view.multiply(shadow.orientation, translation);
        // Matrix.orthoM builds an orthographic box of half-size 1.25 × radius on every axis; for
        // example, radius 40 gives -50..50 for left/right, bottom/top and near/far.
        float low = -radius * 1.25F;
        float high = radius * 1.25F;
        Matrix.orthoM(projection.values, 0, low, high, low, high, low, high);
        Matrix4 viewProjection = shadow.viewProjection;
        viewProjection.multiply(projection, view);
        // right and up are reused as scratch: up receives the world origin (0, 0, 0, 1)
        // transformed by viewProjection, which is the origin's position in shadow clip space.
        right.set(0.0F, 0.0F, 0.0F, 1.0F);
        viewProjection.transform(up, right);
        // Snap the shadow projection to whole texels
        float mapSize = BuildInfo.shadowMapSize;
        float texelSize = 2.0F / mapSize;
        float offsetX = Math.round(upValues[0] * mapSize / 2.0F) * texelSize - upValues[0];
        float offsetY = texelSize * Math.round(upValues[1] * mapSize / 2.0F) - upValues[1];
        float[] projectionValues = projection.values;
        projectionValues[12] += offsetX;
        projectionValues[13] += offsetY;
        viewProjection.multiply(projection, view);
        shadow.shadowMatrix.multiply(shadow.bias, viewProjection);
        // Shadow strength, the four colors and fog density are sampled from their curves at
        // dayTime, and the colors are then normalized in place.
        shadow.strength = sky.shadowCurve.valueAt(dayTime);
        ambientColor.setFrom(sky.ambientCurve.colorAt(dayTime));
        diffuseColor.setFrom(sky.diffuseCurve.colorAt(dayTime));
        specularColor.setFrom(sky.specularCurve.colorAt(dayTime));
        fogColor.setFrom(sky.fogCurve.colorAt(dayTime));
        sky.fogDensity = sky.fogDensityCurve.valueAt(dayTime);
        ambientColor.normalize();
        diffuseColor.normalize();
        specularColor.normalize();
        fogColor.normalize();
        // The wind uses the current eased angle: windAxis resets to +X, rotation is overwritten
        // with a turn about Y by that angle, and windDir receives the rotated axis.
        sky.windAngle = orientation;
        windAxis.set(1.0F, 0.0F, 0.0F, 0.0F);
        rotation.setRotation(orientation, 0.0F, 1.0F, 0.0F);
        rotation.transform(sky.windDir, windAxis);
        // Every building updates with frameTime, so buildings advance by timeScale × dt per frame
        // while ripples use plain dt.
        float frameStep = this.frameTime;
        int buildingIndex = 0;
        GameWorld2 buildingSet;
        while (true) {
            buildingSet = this.buildings;
            if (buildingIndex >= buildingSet.buildings.items.size()) {
                break;
            }
            buildingSet.getBuilding(buildingIndex).update(buildingSet.world, camera, frameStep);
            buildingIndex++;
        }
        // updateFrustum is given the shared cameraState, which update also passes to each
        // particle.
        camera.updateFrustum(cameraState);
        // The blackout trigger is repeated here with the capacity just summed; the countdown
        // itself happens only in update.
        for (int i = 0; i < powerGrid.networkCount(); i++) {
            Footing network = powerGrid.getNetwork(i);
            if (network.demand > network.supply || network.load > network.capacity) {
                network.blackoutTimer = 2E06F;
            }
        }
        // An industry is marked unpowered when one of its towers belongs to a network in outage
        // and it has an active electricity requirement. The labelled continue then jumps to the
        // next building, so powered stays false. Industries with no towers, or whose towers have
        // no network, end up powered. Buildings without an industry are left alone.
        buildingLoop:
        for (int i = 0; i < buildingSet.buildings.items.size(); i++) {
            Station building = buildingSet.getBuilding(i);
            if (building.getIndustry() != null) {
                Station3 industry = building.getIndustry();
                for (int k = 0; k < industry.towerCount(); k++) {
                    Footing network = industry.getTower(k).network;
                    if (network != null) {
                        for (int r = 0; r < industry.requirementCount(); r++) {
                            Requirement requirement = industry.getRequirement(r);
                            if (requirement.isActive() && requirement.getResource().isElectricity() && network.isOutage()) {
                                industry.status.powered = false;
                                continue buildingLoop;
                            }
                        }
                    }
                }
                industry.status.powered = true;
            }
        }
        // The economic tick fires once tickDt exceeds 250000; with frameTime 16000 that happens on
        // the 16th frame, at 256000. tickDt is then set to 0 rather than reduced, so the 6000
        // surplus is dropped, and at most one tick runs per render however large frameTime is.
        float tickStep = this.frameTime;
        SaveState gameState = this.gameState;
        ResearchLoader research = gameState.research;
        if ((gameState.tickDt += tickStep) > 250000.0F) {
            ObjectList transformers = stats.transformers;
            ObjectList producers = stats.producers;
            ObjectList consumers = stats.consumers;
            // An active consumer counts ticks. When ticks reaches period, it removes one unit from
            // its stock (never going below 0) and restarts the count, so period 3 means one unit
            // every third tick. Inactive consumers do not count.
            for (int i = 0; i < consumers.items.size(); i++) {
                Link consumer = (Link) consumers.items.get(i);
                if (consumer.active && ++consumer.ticks >= consumer.period) {
                    Stock stock = consumer.stock;
                    int amount = stock.amount;
                    if (amount > 0) {
                        amount--;
                        stock.amount = amount;
                        if (amount < 0) {
                            stock.amount = 0;
                        }
                    }
                    consumer.ticks = 0;
                }
            }
            // Producers mirror consumers: every period ticks, an active producer adds one unit up
            // to its stock's capacity; a full stock just restarts the count.
            for (int i = 0; i < producers.items.size(); i++) {
                Order producer = (Order) producers.items.get(i);
                if (producer.active && ++producer.ticks >= producer.period) {
                    Stock stock = producer.stock;
                    int amount = stock.amount;
                    int capacity = stock.capacity;
                    if (amount < capacity) {
                        amount++;
                        stock.amount = amount;
                        if (amount > capacity) {
                            stock.amount = capacity;
                        }
                    }
                    producer.ticks = 0;
                }
            }
            // A transformer with level above 0 counts ticks. At period, it converts if every input
            // is ready (electricity needs transformer.powered, others need 1 in stock) and every
            // output, electricity included, has room for 1. Conversion takes one unit from each
            // input stock, floored at 0, and adds one to each non-electric output, capped at
            // capacity. ticks resets even when blocked, so a blocked transformer waits another
            // full period. refresh runs every tick while level is above 0.
            for (int i = 0; i < transformers.items.size(); i++) {
                Transformer transformer = (Transformer) transformers.items.get(i);
                ObjectList outputs = transformer.outputs;
                ObjectList inputs = transformer.inputs;
                if (transformer.level > 0) {
                    if (++transformer.ticks >= transformer.period) {
                        ArrayList inputItems = inputs.items;
                        boolean inputsReady = true;
                        for (int j = 0; j < inputItems.size(); j++) {
                            ListNode input = (ListNode) inputItems.get(j);
                            if (!(input.resource.isElectricity() ? transformer.powered : input.stock.amount >= 1)) {
                                inputsReady = false;
                                break;
                            }
                        }
                        if (inputsReady) {
                            ArrayList outputItems = outputs.items;
                            boolean outputsFree = true;
                            for (int j = 0; j < outputItems.size(); j++) {
                                Stock stock = ((ListNode) outputItems.get(j)).stock;
                                if (stock.capacity - stock.amount < 1) {
                                    outputsFree = false;
                                    break;
                                }
                            }
                            if (outputsFree) {
                                for (int j = 0; j < inputItems.size(); j++) {
                                    Stock stock = ((ListNode) inputItems.get(j)).stock;
                                    if (--stock.amount < 0) {
                                        stock.amount = 0;
                                    }
                                }
                                for (int j = 0; j < outputItems.size(); j++) {
                                    ListNode output = (ListNode) outputItems.get(j);
                                    if (!output.resource.isElectricity()) {
                                        Stock stock = output.stock;
                                        int amount = ++stock.amount;
                                        int capacity = stock.capacity;
                                        if (amount > capacity) {
                                            stock.amount = capacity;
                                        }
                                    }
                                }
                            }
                        }
                        transformer.ticks = 0;
                    }
                    transformer.refresh();
                }
            }
            // An industry with at least one condition posts "{0} is now open" on the first tick
            // its conditions are met. messageSent then blocks repeats, and load restores it from
            // the saved building.
            for (int i = 0; i < world.buildings.buildingCount(); i++) {
                Station building = world.buildings.getBuilding(i);
                Station3 industry = building.getIndustry();
                if (industry != null) {
                    SoundBank conditions = industry.conditions;
                    if (conditions != null && conditions.conditionCount() > 0 && !conditions.messageSent && conditions.isMet() && !conditions.messageSent) {
                        world.gameState.messages.post("warning", Localization.format("{0} is now open", building.getName()), true);
                        conditions.messageSent = true;
                    }
                }
            }
            // The balance sheet and the scores refresh on every tick.
            stats.balanceSheet.update(stats.treasury, stats.loans, world.trains, world.railways, world.buildings, world.powerGrid);
            stats.updateScores();
            // Each researching item gains 1 progress per tick and finishes when progress reaches
            // round(getDuration() × 500); a duration of 2 needs 1000 ticks. Finishing frees the
            // item's engineers, posts a message, and counts one researched item and one patent.
            // When a headquarters exists, ids hq2, hq3 and hq4 raise it to level 2, 3 or 4. Loans
            // are recalculated after each completion.
            for (int i = 0; i < research.groups.items.size(); i++) {
                Blueprint group = (Blueprint) research.groups.items.get(i);
                for (int j = 0; j < group.itemCount(); j++) {
                    ResearchItem item = group.getItem(j);
                    GameWorld owner = item.world;
                    if (item.researching) {
                        item.progress++;
                        float duration = (int) (float) Math.round(item.getDuration() * 10.0F * 50.0F);
                        if (item.progress >= duration) {
                            item.researching = false;
                            item.researched = true;
                            SaveState ownerState = owner.gameState;
                            GameWorld2 ownerBuildings = owner.buildings;
                            ResearchLoader ownerResearch = ownerState.research;
                            int engineers = item.engineers;
                            ownerResearch.workingEngineers -= engineers;
                            ownerState.messages.post("engineer", Localization.format("*{0} *has been researched", Localization.translate(item.name)), true);
                            ownerResearch.researchedCount++;
                            ownerResearch.patents++;
                            if (ownerBuildings.headquarters != null) {
                                if (item.id.equals("hq2")) {
                                    ownerBuildings.headquarters.setLevel(2);
                                } else if (item.id.equals("hq3")) {
                                    ownerBuildings.headquarters.setLevel(3);
                                } else if (item.id.equals("hq4")) {
                                    ownerBuildings.headquarters.setLevel(4);
                                }
                            }
                            owner.economy.loans.recalculate();
                        }
                    }
                }
                for (int j = 0; j < group.itemCount(); j++) {
                    boolean researched = group.getItem(j).researched;
                }
            }
            // A loaded scenario updates once per tick.
            ComponentGroup scenario = gameState.scenario;
            if (scenario != null) {
                scenario.update();
            }
            // tickCount drives the day rollover below; tickDt restarts from 0 for the next tick.
            gameState.tickCount++;
            gameState.tickDt = 0.0F;
        }
        // Every 10 ticks a day passes. Engineer cost is engineersNb × 1500 / 50 in integer
        // arithmetic, so 4 engineers cost 120. The cost is booked under category 8 and as a
        // transaction at the buildings' origin, and is added to research.spending. toys grows by
        // researchRate × 0.01. The check sits outside the tick block, but tickCount only changes
        // inside it.
        if (gameState.tickCount >= 10) {
            gameState.dayCount++;
            int engineerCost = (int) (float) Math.round(research.engineersNb * 1500 / 50);
            research.spending += engineerCost;
            GameWorld owner = research.world;
            GameStats ownerStats = owner.economy;
            Treasury ownerTreasury = ownerStats.treasury;
            int cost = -engineerCost;
            ownerTreasury.record(8, cost);
            ownerStats.treasury.addTransaction(cost, owner.buildings.getOrigin(), 0);
            float toys = research.toys;
            research.toys = research.researchRate() * 0.01F + toys;
            gameState.tickCount = 0;
        }
        // Every 50 days the month closes, which is 500 ticks or about 8000 frames at frameTime
        // 16000. The balance-sheet ledgers advance between two updates, so the new period opens
        // with current figures. The income statement lines advance and reset to 0. Loans, train
        // upkeep, maintenance and property are then charged, the sheet is updated again, and the
        // per-resource monthly counters roll over.
        if (gameState.dayCount >= 50) {
            Treasury treasury = stats.treasury;
            BalanceSheet balanceSheet = stats.balanceSheet;
            TerrainData loans = stats.loans;
            VehicleSet vehicleSet = world.trains;
            GameWorld2 worldBuildings = world.buildings;
            GraphBuilder railways = world.railways;
            Scene worldGrid = world.powerGrid;
            balanceSheet.update(treasury, loans, vehicleSet, railways, worldBuildings, worldGrid);
            ((Ledger) balanceSheet.cash).nextPeriod();
            ((Ledger) balanceSheet.trains).nextPeriod();
            ((Ledger) balanceSheet.property).nextPeriod();
            ((Ledger) balanceSheet.loan).nextPeriod();
            balanceSheet.period++;
            balanceSheet.update(treasury, loans, vehicleSet, railways, worldBuildings, worldGrid);
            Stats incomeStatement = stats.incomeStatement;
            incomeStatement.trainsIncome.nextPeriod();
            incomeStatement.propertySales.nextPeriod();
            incomeStatement.loanDeposit.nextPeriod();
            incomeStatement.runningCost.nextPeriod();
            incomeStatement.fuelCost.nextPeriod();
            incomeStatement.maintenance.nextPeriod();
            incomeStatement.newTrains.nextPeriod();
            incomeStatement.construction.nextPeriod();
            incomeStatement.researchAndDevelopment.nextPeriod();
            incomeStatement.loanRepayment.nextPeriod();
            incomeStatement.period++;
            incomeStatement.trainsIncome.setCurrent(0.0F);
            incomeStatement.propertySales.setCurrent(0.0F);
            incomeStatement.loanDeposit.setCurrent(0.0F);
            incomeStatement.runningCost.setCurrent(0.0F);
            incomeStatement.fuelCost.setCurrent(0.0F);
            incomeStatement.maintenance.setCurrent(0.0F);
            incomeStatement.newTrains.setCurrent(0.0F);
            incomeStatement.construction.setCurrent(0.0F);
            incomeStatement.researchAndDevelopment.setCurrent(0.0F);
            incomeStatement.loanRepayment.setCurrent(0.0F);
            TerrainData loanBook = stats.loans;
            Treasury worldTreasury = world.economy.treasury;
            int debts = 0;
            for (int i = 0; i < loanBook.loanCount(); i++) {
                LoanItem loan = loanBook.getLoan(i);
                if (loan.taken) {
                    // Read before the repayment below: the period's debt charge is the full
                    // repayment, except when one period remains; then the remaining balance is
                    // charged instead.
                    debts = (loan.remainingPeriods == 1 ? loan.remainingLoan : (int) (float) Math.round(loan.repayment)) + debts;
                    // Example: remainingLoan 10000, monthlyInterest 0.01 and repayment 1000 give
                    // interest 100 and principal 900, so remainingLoan becomes 9100, and 1000 was
                    // added to debts above. When remainingPeriods reaches 0 after the decrement, a
                    // message is posted and the loan closes. loanBook.width grows by one per taken
                    // loan, and the debt total is booked as a negative amount under category 9.
                    int interest = (int) (float) Math.round(loan.remainingLoan * loan.monthlyInterest);
                    int principal = loan.repayment - interest;
                    loan.remainingLoan -= principal;
                    if (--loan.remainingPeriods == 0) {
                        loan.world.gameState.messages.post("money", Localization.text("*Loan *has been repaid"), true);
                        loan.close();
                    }
                    loanBook.width++;
                }
            }
            int loanCost = -debts;
            worldTreasury.record(9, loanCost);
            loanBook.refresh();
            // Each train's upkeep is round(value / 10), so value 25000 costs 2500. It is added to
            // the current running cost before the train's four ledgers advance, then booked under
            // category 4 and as a transaction at the train's position.
            for (int i = 0; i < vehicleSet.trainCount(); i++) {
                TrainConsist train = vehicleSet.getTrain(i);
                int value = train.value;
                Attributes runningCost = train.runningCost;
                int upkeep = (int) (float) Math.round(value / 10.0F);
                runningCost.current += (float) upkeep;
                train.revenue.nextPeriod();
                runningCost.nextPeriod();
                train.fuelUsage.nextPeriod();
                train.deliveries.nextPeriod();
                int upkeepCost = -upkeep;
                treasury.record(4, upkeepCost);
                treasury.addTransaction(upkeepCost, train.position, 0);
            }
            // Maintenance is the sum of monthlyCost over buildings that have an upkeep object,
            // booked under category 10.
            int maintenance = 0;
            for (int i = 0; i < worldBuildings.buildingCount(); i++) {
                Station building = worldBuildings.getBuilding(i);
                if (building.getUpkeep() != null) {
                    maintenance = building.getUpkeep().monthlyCost() + maintenance;
                }
            }
            treasury.record(10, -maintenance);
            // The property charge is (propertyValue, plus 10000 if a headquarters exists) / 10,
            // plus trackValue / 10, plus 10 per power line, in integer arithmetic. propertyValue
            // 50000 with a headquarters, trackValue 30000 and 5 lines give 6000 + 3000 + 50 =
            // 9050, booked under category 5.
            int propertyValue = worldBuildings.propertyValue;
            Headquarters headquarters = worldBuildings.headquarters;
            if (headquarters != null) {
                headquarters.config.getClass();
                propertyValue += 10000;
            }
            int propertyCost = propertyValue / 10;
            int trackCost = world.railways.trackValue / 10 + propertyCost;
            int propertyTotal = world.powerGrid.lines.items.size() * 10 + trackCost;
            treasury.record(5, -propertyTotal);
            // One combined transaction at the buildings' origin carries -debts - property -
            // maintenance.
            treasury.addTransaction(loanCost - propertyTotal - maintenance, worldBuildings.getOrigin(), 0);
            stats.balanceSheet.update(stats.treasury, stats.loans, world.trains, world.railways, world.buildings, world.powerGrid);
            // Each resource keeps its best monthly delivered and exported counts, then zeroes the
            // monthly ones.
            ResourceRegistry registry = stats.resources;
            for (int i = 0; i < registry.list.items.size(); i++) {
                ResourceType resource = registry.get(i);
                int delivered = resource.deliveredPerMonth;
                if (delivered > resource.bestDeliveredPerMonth) {
                    resource.bestDeliveredPerMonth = delivered;
                }
                resource.deliveredPerMonth = 0;
                int exported = resource.exportedPerMonth;
                if (exported > resource.bestExportedPerMonth) {
                    resource.bestExportedPerMonth = exported;
                }
                resource.exportedPerMonth = 0;
            }
            gameState.dayCount = 0;
        }
        // The countdown uses frameTime, so a higher timeScale also picks new wind targets more
        // often.
        if ((angleTimer -= this.frameTime) < 0.0F) {
            angleTimer = MathUtil.random(3E07F, 1E08F);
            targetAngle = MathUtil.random(-180.0F, 180.0F);
        }
    }

    /**
     * Reads 0 after reset until load sets the saved height.
     */
    public final int getTerrainHeight() {
        return ((TerrainData) landscape.terrain).height;
    }

    /**
     * Reads 0 after reset until load sets the saved width.
     */
    public final int getTerrainWidth() {
        return ((TerrainData) landscape.terrain).width;
    }

    /**
     * Returns false at the first building whose industry type is not unlocked, after logging that
     * type name. It returns true when no building has a locked industry type, including on an
     * empty map.
     */
    public final boolean checkPurchases() {
        for (int i = 0; i < buildings.buildingCount(); ++i) {
            Station3 industry = buildings.getBuilding(i).getIndustry();
            if (industry != null) {
                String typeName = industry.typeName;
                if (!buildings.getIndustryType(typeName).unlocked) {
                    MathUtil.error("ERROR PURCHASE: " + typeName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the world from saved JSON after reset, in dependency order. Power towers come first
     * so buildings can find them; then economy, landscape, buildings, railway blocks, segments,
     * switches, bridges and segment wiring. Trains and the depot follow, then track relocking,
     * biomes and game state (the only user of entities). It ends with train relocking, scores,
     * water color, loan recalculation and the grid's finishLoad. Apart from keys tested with has
     * or null checks, each section must be present.
     */
    public final void load(JsonObject jo, boolean entities) {
        MathUtil.trace("MAP LOAD");
        reset();
        JsonObject powerObject = jo.getObject("powerGrid");
        Scene powerGrid = this.powerGrid;
        if (powerObject != null) {
            powerGrid.getClass();
            JsonArray towers = powerObject.getArray("towers");
            for (int i = 0; i < ((JsonList) towers.values).size(); i++) {
                JsonObject poleObject = towers.getObject(i);
                String uuid = poleObject.getString("uuid");
                Vector4 position = poleObject.getVector("pos");
                Vector4 direction = poleObject.getVector("dir");
                // Pole neighbours are kept as pending ids (left, right and each connection id)
                // because they may name poles later in the array; the grid's finishLoad is the
                // last call of load.
                boolean indirect = poleObject.getBoolean("canStartIndirect");
                Pole pole = new Pole(powerGrid, uuid, position, direction, indirect);
                String left = poleObject.getString("left");
                String right = poleObject.getString("right");
                StringList pendingIds = pole.pendingIds;
                if (left != null) {
                    pendingIds.add(left);
                }
                if (right != null) {
                    pendingIds.add(right);
                }
                JsonArray connections = poleObject.getArray("connections");
                if (connections != null) {
                    for (int j = 0; j < ((JsonList) connections.values).size(); j++) {
                        pendingIds.add(connections.getObject(j).getString("id"));
                    }
                }
                powerGrid.towers.add(pole);
            }
            JsonArray wires = powerObject.getArray("lines");
            for (int i = 0; i < ((JsonList) wires.values).size(); i++) {
                JsonObject lineObject = wires.getObject(i);
                String uuid = lineObject.getString("uuid");
                Vector4 start = lineObject.getVector("start");
                Vector4 startDir = lineObject.getVector("startDir");
                Vector4 end = lineObject.getVector("end");
                Vector4 endDir = lineObject.getVector("endDir");
                PowerLine line = new PowerLine(powerGrid, uuid, start, startDir, end, endDir);
                JsonArray lineTowers = lineObject.getArray("towers");
                // Line towers are resolved at once, since every pole exists by now. Unknown ids
                // are skipped for lines, whereas stations and cities below add whatever findTower
                // returns.
                for (int j = 0; j < ((JsonList) lineTowers.values).size(); j++) {
                    Pole pole = powerGrid.findTower(lineTowers.getString(j));
                    if (pole != null) {
                        line.towers.add(pole);
                    }
                }
                powerGrid.lines.add(line);
            }
        }
        MathUtil.trace("MAP ECONOMY LOAD");
        JsonObject economyObject = jo.getObject("economy");
        GameStats stats = this.economy;
        Treasury treasury = stats.treasury;
        TerrainData loanBook = stats.loans;
        treasury.getClass();
        // Money is read from the raw map as a BigDecimal and truncated with longValue; a missing
        // key gives 0.
        Object money = economyObject.getObject("player").map.get("money");
        treasury.money = money == null ? 0L : ((BigDecimal) money).longValue();
        BalanceSheet balanceSheet = stats.balanceSheet;
        balanceSheet.getClass();
        JsonObject sheetObject = economyObject.getObject("balanceSheet");
        balanceSheet.period = sheetObject.getInt("period");
        ((Ledger) balanceSheet.cash).read(sheetObject, "cash");
        ((Ledger) balanceSheet.trains).read(sheetObject, "trains");
        ((Ledger) balanceSheet.property).read(sheetObject, "property");
        ((Ledger) balanceSheet.loan).read(sheetObject, "loan");
        Stats incomeStatement = stats.incomeStatement;
        incomeStatement.getClass();
        JsonObject statsObject = economyObject.getObject("incomeStatement");
        incomeStatement.period = statsObject.getInt("period");
        // Every ledger key here must match the key save writes, including "reseachAndDevelopment"
        // as spelled.
        incomeStatement.researchAndDevelopment.read(statsObject, "reseachAndDevelopment");
        incomeStatement.trainsIncome.read(statsObject, "trainsIncome");
        incomeStatement.loanDeposit.read(statsObject, "loanDeposit");
        incomeStatement.propertySales.read(statsObject, "propertySales");
        incomeStatement.newTrains.read(statsObject, "newTrains");
        incomeStatement.construction.read(statsObject, "construction");
        incomeStatement.runningCost.read(statsObject, "runningCost");
        incomeStatement.fuelCost.read(statsObject, "fuelCost");
        incomeStatement.maintenance.read(statsObject, "maintenance");
        incomeStatement.loanRepayment.read(statsObject, "loanRepayment");
        loanBook.getClass();
        JsonArray loans = economyObject.getArray("loans");
        // The loop runs over the loans the book already holds and reads saved entry i for each, so
        // the saved array needs at least that many entries. monthlyInterest keeps its current
        // value when the key is absent.
        for (int i = 0; i < loanBook.loanCount(); i++) {
            LoanItem loan = loanBook.getLoan(i);
            JsonObject loanObject = loans.getObject(i);
            loan.getClass();
            loan.cash = loanObject.getInt("cash");
            loan.repayment = loanObject.getInt("repayment");
            loan.termInMonths = loanObject.getInt("termInMonths");
            loan.remainingPeriods = loanObject.getInt("remainingPeriods");
            loan.remainingLoan = loanObject.getInt("remainingLoan");
            loan.taken = loanObject.getBoolean("taken");
            if (loanObject.has("monthlyInterest")) {
                loan.monthlyInterest = loanObject.getFloat("monthlyInterest");
            }
        }
        loanBook.refresh();
        loanBook.width++;
        ResourceRegistry registry = stats.resources;
        registry.getClass();
        JsonArray resourceList = economyObject.getArray("resources");
        // Only resources listed in the save are updated. save lists those that are available or
        // have deliveries, so the others keep their current values.
        for (int i = 0; i < ((JsonList) resourceList.values).size(); i++) {
            JsonObject resourceObject = resourceList.getObject(i);
            ResourceType resource = registry.find(resourceObject.getString("type"));
            resource.getClass();
            resource.available = resourceObject.getBoolean("available");
            resource.delivered = resourceObject.getInt("delivered");
            resource.deliveredPerMonth = resourceObject.getInt("deliveredPerMonth");
            resource.bestDeliveredPerMonth = resourceObject.getInt("bestDeliveredPerMonth");
            resource.exportedPerMonth = resourceObject.getInt("exportedPerMonth");
            resource.bestExportedPerMonth = resourceObject.getInt("bestExportedPerMonth");
        }
        EcoScores ecology = stats.ecology;
        ecology.getClass();
        ecology.score = economyObject.getObject("ecology").getFloat("score");
        stats.updateScores();
        // The fuel costs are optional; an absent key keeps the current cost.
        if (economyObject.has("fuelCoalCost")) {
            stats.fuelCoalCost = economyObject.getInt("fuelCoalCost");
        }
        if (economyObject.has("fuelDieselCost")) {
            stats.fuelDieselCost = economyObject.getInt("fuelDieselCost");
        }
        if (economyObject.has("fuelBioDieselCost")) {
            stats.fuelBioDieselCost = economyObject.getInt("fuelBioDieselCost");
        }
        MathUtil.trace("MAP LANDSCAPE LOAD");
        JsonObject landscapeObject = jo.getObject("landscape");
        TintManager landscape = this.landscape;
        TerrainData terrain = (TerrainData) landscape.terrain;
        landscape.groundLight = landscapeObject.getString("groundLight");
        landscape.groundHeavy = landscapeObject.getString("groundHeavy");
        if (landscapeObject.getString("rockLayer3") != null) {
            landscape.rockLayer3 = landscapeObject.getString("rockLayer3");
        }
        if (landscapeObject.getString("splatmap") != null) {
            landscape.splatmap = landscapeObject.getString("splatmap");
        }
        JsonObject terrainObject = landscapeObject.getObject("terrain");
        terrain.getClass();
        terrain.width = terrainObject.getInt("width");
        int terrainHeight = terrain.height = terrainObject.getInt("height");
        int terrainWidth = terrain.width;
        terrain.content = new HeightGrid(terrainWidth, terrainHeight);
        // Without saved bedrock heights, a flat bedrock is made at y 4 with one cell per 4 units.
        // Width 256 and height 128 give 65 columns, 33 rows, and corners at x ±128 and z ±64.
        JsonObject bedrockObject = terrainObject.getObject("bedRock");
        if (bedrockObject != null && bedrockObject.has("heights")) {
            int width = terrain.width;
            int height = terrain.height;
            HeightGrid bedrock = new HeightGrid(width, height);
            terrain.base = bedrock;
            bedrock.load(bedrockObject);
        } else {
            int width = terrain.width;
            int height = terrain.height;
            FlatBedrock bedrock = new FlatBedrock();
            bedrock.columns = width / 4 + 1;
            bedrock.rows = height / 4 + 1;
            bedrock.normal = new Vector4(0.0F, 1.0F, 0.0F, 0.0F);
            float left = -width / 2;
            float top = -height / 2;
            bedrock.corner00 = new Vector4(left, 4.0F, top, 1.0F);
            float right = width / 2;
            bedrock.corner10 = new Vector4(right, 4.0F, top, 1.0F);
            float bottom = height / 2;
            bedrock.corner01 = new Vector4(left, 4.0F, bottom, 1.0F);
            bedrock.corner11 = new Vector4(right, 4.0F, bottom, 1.0F);
            terrain.base = bedrock;
        }
        JsonObject groundObject = terrainObject.getObject("ground");
        if (groundObject != null && groundObject.has("heights")) {
            ((HeightGrid) terrain.content).load(groundObject);
        } else {
            // No saved ground: copy the bedrock heights
            HeightGrid ground = (HeightGrid) terrain.content;
            Heightmap bedrock = (Heightmap) terrain.base;
            // revision is bumped before the copy. Heights are stored row-major, so cell (x, y)
            // sits at columns × y + x; for example, x 3 and y 2 with 65 columns is index 133.
            ground.revision++;
            for (int y = 0; y < ground.rows; y++) {
                int x = 0;
                while (true) {
                    int columns = ground.columns;
                    if (x >= columns) {
                        break;
                    }
                    FloatArray heights = ground.heights;
                    float height = bedrock.heightAt(x, y);
                    heights.values[columns * y + x] = height;
                    x++;
                }
            }
        }
        // Features are cleared and re-added, with the terrain width passed to each add call.
        JsonObject featuresObject = landscapeObject.getObject("features");
        FeatureSet features = (FeatureSet) landscape.features;
        float mapWidth = terrain.width;
        ((ObjectList) features.list).clear();
        if (featuresObject != null) {
            JsonArray featureList = featuresObject.getArray("list");
            for (int i = 0; i < ((JsonList) featureList.values).size(); i++) {
                JsonObject featureObject = featureList.getObject(i);
                features.add(featureObject.getString("type"), featureObject.getString("name"), featureObject.getString("uuid"), featureObject.getVector("waterColor"), featureObject.getString("texture"), mapWidth);
            }
        }
        MathUtil.trace("MAP BUILDINGS LOAD");
        JsonObject buildingsObject = jo.getObject("buildings");
        GameWorld2 buildingSet = this.buildings;
        ObjectList buildableTypes = buildingSet.buildableTypes;
        GameWorld owner = buildingSet.world;
        buildingSet.theme = buildingsObject.getString("theme");
        buildingSet.propertyValue = buildingsObject.getInt("propertyValue");
        JsonArray buildingList = buildingsObject.getArray("buildings");
        // Each building entry is dispatched on its "building" string; an entry of any other kind
        // is skipped.
        for (int i = 0; i < ((JsonList) buildingList.values).size(); i++) {
            JsonObject listedItem = buildingList.getObject(i);
            String buildingType = listedItem.getString("building");
            if (buildingType.equals("station")) {
                StationBuilding station = buildingSet.createStation(listedItem.getString("id"), listedItem.getString("type"), listedItem.getFloat("x"), listedItem.getFloat("y"), listedItem.getFloat("z"), listedItem.getFloat("angle"),
                        buildingSet.findTarget(listedItem.getString("target")));
                Warehouse warehouse = station.warehouse;
                if (warehouse != null) {
                    JsonObject warehouseObject = listedItem.getObject("warehouse");
                    if (warehouseObject != null) {
                        JsonArray items = warehouseObject.getArray("items");
                        if (items != null) {
                            // Warehouse itemCount is rebuilt by counting slots that end up with a
                            // resource, and slot j must already exist for each saved item j.
                            warehouse.itemCount = 0;
                            for (int j = 0; j < ((JsonList) items.values).size(); j++) {
                                JsonObject itemObject = items.getObject(j);
                                Slot slot = warehouse.getItem(j);
                                ResourceRegistry warehouseRegistry = (ResourceRegistry) warehouse.registry;
                                slot.getClass();
                                String resource = itemObject.getString("resource");
                                if (resource != null) {
                                    slot.resource = warehouseRegistry.find(resource);
                                }
                                slot.loadPosition.setFrom(itemObject.getVector("loadPosition"));
                                slot.deliveryDuration = itemObject.getFloat("deliveryDuration");
                                if (warehouse.getItem(j).resource != null) {
                                    warehouse.itemCount++;
                                }
                            }
                        }
                    }
                }
                // Fuel amounts are restored only for stations whose type created a fuel tank.
                Burner fuelTank = station.fuelTank;
                if (fuelTank != null) {
                    fuelTank.diesel = listedItem.getFloat("diesel");
                    fuelTank.biodiesel = listedItem.getFloat("biodiesel");
                }
                JsonArray towers = listedItem.getArray("towers");
                if (towers != null) {
                    for (int j = 0; j < ((JsonList) towers.values).size(); j++) {
                        Pole pole = powerGrid.findTower(towers.getString(j));
                        station.towers.add(pole);
                    }
                }
            } else if (buildingType.equals("hq")) {
                VehicleSet vehicleSet = owner.trains;
                String id = listedItem.getString("id");
                float x = listedItem.getFloat("x");
                float y = listedItem.getFloat("y");
                float z = listedItem.getFloat("z");
                float angle = listedItem.getFloat("angle");
                buildingSet.createHq(id, listedItem.getInt("level"), x, y, z, angle);
            } else if (buildingType.equals("city")) {
                String id = listedItem.getString("id");
                String name = listedItem.getString("name");
                float x = listedItem.getFloat("x");
                float y = listedItem.getFloat("y");
                float z = listedItem.getFloat("z");
                float angle = listedItem.getFloat("angle");
                int level = listedItem.getInt("level");
                int maxLevel = listedItem.getInt("maxLevel");
                int population = listedItem.getInt("population");
                // Exactly 12 seed integers are copied, so a saved list must hold at least 12;
                // without "seeds", createCity receives null.
                JsonArray seedList = listedItem.getArray("seeds");
                JsonArray seeds;
                if (seedList != null) {
                    seeds = new JsonArray(12, 7);
                    for (int j = 0; j < 12; j++) {
                        int seed = seedList.getInt(j);
                        ((int[]) seeds.values)[j] = seed;
                    }
                } else {
                    seeds = null;
                }
                CityBuilding city = buildingSet.createCity(id, name, level, maxLevel, x, y, z, angle, population, seeds);
                ObjectList cityTowers = city.towers;
                Matrix4 transform = city.transform;
                JsonArray consumers = listedItem.getArray("consumers");
                boolean needsPower = false;
                for (int j = 0; j < ((JsonList) consumers.values).size(); j++) {
                    JsonObject consumerObject = consumers.getObject(j);
                    Link consumer = Link.load(owner.economy, consumerObject);
                    city.addConsumer(consumer);
                    if (consumer.resource.isElectricity()) {
                        needsPower = true;
                    }
                }
                JsonArray producers = listedItem.getArray("producers");
                for (int j = 0; j < ((JsonList) producers.values).size(); j++) {
                    JsonObject producerObject = producers.getObject(j);
                    city.addProducer(Order.load(owner.economy, producerObject));
                }
                JsonArray towers = listedItem.getArray("towers");
                if (towers != null) {
                    for (int j = 0; j < ((JsonList) towers.values).size(); j++) {
                        cityTowers.add(owner.powerGrid.findTower(towers.getString(j)));
                    }
                }
                // A city with an electricity consumer but no saved tower gets a new one. Its
                // position is local offset (10, 0, 10) and its direction local +X, both mapped
                // through the city's transform, and the tower is attached to the city.
                if (needsPower && cityTowers.items.size() == 0) {
                    Vector4 position = new Vector4();
                    Vector4 direction = new Vector4();
                    transform.transform(position, new Vector4(10.0F, 0.0F, 10.0F, 1.0F));
                    transform.transform(direction, new Vector4(1.0F, 0.0F, 0.0F, 0.0F));
                    Pole pole = owner.powerGrid.createTower(position, direction, false);
                    cityTowers.add(pole);
                    pole.attach(city);
                }
            } else if (buildingType.equals("industry")) {
                String id = listedItem.getString("id");
                String type = listedItem.getString("type");
                float x = listedItem.getFloat("x");
                float y = listedItem.getFloat("y");
                float z = listedItem.getFloat("z");
                float angle = listedItem.getFloat("angle");
                GameWorld2 ownerBuildings = owner.buildings;
                Scene ownerGrid = owner.powerGrid;
                GameStats ownerStats = owner.economy;
                Station3 industry = ownerBuildings.createIndustry(id, type, x, y, z, angle);
                Matrix4 transform = industry.transform;
                IndustryDef industryType = industry.industryType;
                SoundBank conditionSet = industry.conditions;
                // Conditions from the save replace those the industry was created with.
                // "resource", "offer", "industry", "scrap", "meltdown" and "closed" each pick a
                // class, and any other type string becomes a TrainCondition. Each condition loads
                // its own fields, and its non-null required and produced entries go into the set's
                // lists.
                ObjectList conditions = (ObjectList) conditionSet.conditions;
                conditions.clear();
                JsonArray conditionArray = listedItem.getArray("conditions");
                if (conditionArray != null) {
                    for (int j = 0; j < ((JsonList) conditionArray.values).size(); j++) {
                        JsonObject conditionObject = conditionArray.getObject(j);
                        Condition2 condition;
                        if (conditionObject.getString("type").equals("resource")) {
                            ResourceRegistry resources = ownerStats.resources;
                            condition = new Demand(resources, industry, null);
                        } else if (conditionObject.getString("type").equals("offer")) {
                            ResourceRegistry resources = ownerStats.resources;
                            Offer offer = new Offer();
                            condition = offer;
                            offer.registry = resources;
                            offer.industry = industry;
                        } else if (conditionObject.getString("type").equals("industry")) {
                            IndustryCondition industryCondition = new IndustryCondition();
                            condition = industryCondition;
                            industryCondition.buildings = ownerBuildings;
                            industryCondition.target = "";
                        } else if (conditionObject.getString("type").equals("scrap")) {
                            ResourceRegistry resources = ownerStats.resources;
                            ResourceType steel = resources.find("steel");
                            condition = new Offer(resources, steel, industry);
                        } else if (conditionObject.getString("type").equals("meltdown")) {
                            ResourceRegistry resources = ownerStats.resources;
                            condition = new MeltdownCondition(industry, resources);
                        } else if (conditionObject.getString("type").equals("closed")) {
                            condition = new ClosedCondition();
                        } else {
                            TrainCondition trainCondition = new TrainCondition();
                            condition = trainCondition;
                            trainCondition.buildings = ownerBuildings;
                            trainCondition.target = "";
                        }
                        condition.load(conditionObject);
                        conditions.add(condition);
                        if (condition.getRequired() != null) {
                            ((ObjectList) conditionSet.required).add(condition.getRequired());
                        }
                        if (condition.getProduced() != null) {
                            ((ObjectList) conditionSet.produced).add(condition.getProduced());
                        }
                    }
                }
                conditionSet.messageSent = listedItem.getBoolean("messageSent");
                JsonObject transformerObject = listedItem.getObject("transformer");
                // The transformer is rebuilt with its saved level, inputs and up to three outputs
                // (output, output2, output3). It is registered with the economy so render ticks
                // it, then set on the industry.
                int level = transformerObject.getInt("level");
                Transformer transformer = new Transformer(level);
                JsonArray inputs = transformerObject.getArray("inputs");
                for (int j = 0; j < ((JsonList) inputs.values).size(); j++) {
                    JsonObject inputObject = inputs.getObject(j);
                    transformer.addInput(ownerStats.resources.find(inputObject.getString("type")), inputObject.getInt("stock"));
                }
                JsonObject outputObject = transformerObject.getObject("output");
                if (outputObject != null) {
                    transformer.addOutput(ownerStats.resources.find(outputObject.getString("type")), outputObject.getInt("stock"));
                }
                JsonObject secondOutputObject = transformerObject.getObject("output2");
                if (secondOutputObject != null) {
                    transformer.addOutput(ownerStats.resources.find(secondOutputObject.getString("type")), secondOutputObject.getInt("stock"));
                }
                JsonObject thirdOutputObject = transformerObject.getObject("output3");
                if (thirdOutputObject != null) {
                    transformer.addOutput(ownerStats.resources.find(thirdOutputObject.getString("type")), thirdOutputObject.getInt("stock"));
                }
                ownerStats.addTransformer(transformer);
                industry.setTransformer(transformer);
                if (listedItem.has("name")) {
                    industry.name = Localization.translate(listedItem.getString("name"));
                }
                PowerLink power = industry.power;
                if (power != null) {
                    power.power = listedItem.getInt("power");
                    // reservedCost = reservedPower / 1000 × powerMonthlyCost in integer
                    // arithmetic: 2500 reserved at cost 40 gives 2 × 40 = 80, and anything below
                    // 1000 costs 0.
                    int reservedPower = power.reservedPower = listedItem.getInt("reservedPower");
                    int monthlyCost = power.industryType.powerMonthlyCost;
                    power.reservedCost = reservedPower / 1000 * monthlyCost;
                }
                JsonArray towers = listedItem.getArray("towers");
                if (towers != null) {
                    for (int j = 0; j < ((JsonList) towers.values).size(); j++) {
                        industry.addTower(ownerGrid.findTower(towers.getString(j)));
                    }
                }
                // When the type defines towers but none were saved, one tower per definition is
                // created from the type's local position and direction through the industry
                // transform, then attached.
                if (industryType.towerCount() > 0 && industry.towers.items.size() == 0) {
                    Vector4 position = new Vector4();
                    Vector4 direction = new Vector4();
                    for (int j = 0; j < industryType.towerCount(); j++) {
                        transform.transform(position, industryType.towerPosition(j));
                        transform.transform(direction, industryType.towerDirection(j));
                        Pole pole = ownerGrid.createTower(position, direction, false);
                        industry.addTower(pole);
                        pole.attach(industry);
                    }
                }
                industry.meltdownCounterDt = listedItem.getFloat("meltdownCounterDt");
                industry.meltdownCounter = listedItem.getInt("meltdownCounter");
                industry.meltdownWaterCounter = listedItem.getInt("meltdownWaterCounter");
                industry.meltdownLevel = listedItem.getInt("meltdownLevel");
            } else if (buildingType.equals("exchange")) {
                Exchange exchange = buildingSet.createExchange(listedItem.getString("id"), listedItem.getString("type"), listedItem.getFloat("x"), listedItem.getFloat("y"), listedItem.getFloat("z"), listedItem.getFloat("angle"));
                GameStats exchangeStats = exchange.stats;
                JsonArray consumers = listedItem.getArray("consumers");
                // Exchange consumers and producers are added both to the exchange and to the lists
                // of exchange.stats.
                for (int j = 0; j < ((JsonList) consumers.values).size(); j++) {
                    Link consumer = Link.load(stats, consumers.getObject(j));
                    exchange.consumers.add(consumer);
                    exchangeStats.consumers.add(consumer);
                }
                JsonArray producers = listedItem.getArray("producers");
                for (int j = 0; j < ((JsonList) producers.values).size(); j++) {
                    Order producer = Order.load(stats, producers.getObject(j));
                    exchange.producers.add(producer);
                    exchangeStats.producers.add(producer);
                }
                if (listedItem.has("level")) {
                    exchange.level = listedItem.getInt("level");
                }
            } else if (buildingType.equals("prop")) {
                String id = listedItem.getString("id");
                String type = listedItem.getString("type");
                float x = listedItem.getFloat("x");
                float y = listedItem.getFloat("y");
                float z = listedItem.getFloat("z");
                float angle = listedItem.getFloat("angle");
                owner.buildings.createProp(id, type, x, y, z, angle);
            }
        }
        // afterLoad runs once every building entry has been created.
        buildingSet.afterLoad();
        JsonArray buildables = buildingsObject.getArray("buildables");
        if (buildables != null) {
            buildingSet.buildables = new ObjectList();
            for (int i = 0; i < ((JsonList) buildables.values).size(); i++) {
                String type = buildables.getString(i);
                buildingSet.buildables.add(type);
            }
            // Drop buildable types missing from the saved list
            int typeIndex = 0;
            // When a type is removed, typeIndex is stepped back so the element that slid into its
            // slot is checked next. Types a, b, c with saved list a, c remove b at index 1, then
            // examine c at index 1.
            while (typeIndex < buildableTypes.items.size()) {
                BuildableType buildableType = (BuildableType) buildingSet.buildableTypes.items.get(typeIndex);
                boolean listed = false;
                for (int j = 0; j < ((JsonList) buildables.values).size(); j++) {
                    String type = buildables.getString(j);
                    if (buildableType.getType().equals(type)) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    buildableTypes.remove(buildableType);
                    buildingSet.buildableIndex.remove(buildableType.getType());
                    typeIndex--;
                }
                typeIndex++;
            }
        }
        MathUtil.trace("MAP RAILWAYS LOAD");
        JsonObject railwaysObject = jo.getObject("railways");
        GraphBuilder railways = this.railways;
        railways.getClass();
        JsonArray blocks = railwaysObject.getArray("blocks");
        // Blocks only receive their locker's name here; railways.relock runs after the trains
        // exist.
        for (int i = 0; i < ((JsonList) blocks.values).size(); i++) {
            JsonObject blockObject = blocks.getObject(i);
            railways.world.railways.getBlock(blockObject.getString("uuid")).lockerName = blockObject.getString("locker");
        }
        JsonArray segments = railwaysObject.getArray("segments");
        for (int i = 0; i < ((JsonList) segments.values).size(); i++) {
            JsonObject segmentObject = segments.getObject(i);
            String id = segmentObject.getString("id");
            int type = segmentObject.getInt("segmentType");
            String support = segmentObject.getString("supportType");
            Vector4 start = segmentObject.getVector("start");
            Vector4 startDir = segmentObject.getVector("startDir");
            Vector4 end = segmentObject.getVector("end");
            Vector4 endDir = segmentObject.getVector("endDir");
            String station = segmentObject.getString("station");
            float maxSpeed = segmentObject.getFloat("maxSpeed");
            int price = segmentObject.getInt("price");
            boolean electrified = segmentObject.getBoolean("electrified");
            // Segments are created without switches because switches are read later; the second
            // segment pass below fills them in.
            Segment segment = railways.createSegment(id, type, support, maxSpeed, null, start, startDir, null, end, endDir, buildingSet.findStation(station), price, electrified);
            String blockId = segmentObject.getString("block");
            segment.block = (Block) railways.blocks.map.get(blockId);
        }
        JsonArray switches = railwaysObject.getArray("switches");
        for (int i = 0; i < ((JsonList) switches.values).size(); i++) {
            JsonObject switchObject = switches.getObject(i);
            Switch trackSwitch = railways.createSwitch(switchObject.getString("id"), switchObject.getVector("pos"), switchObject.getVector("dir"), switchObject.getBoolean("enable"));
            BoolList rightDirs = trackSwitch.rightDirs;
            ObjectList right = trackSwitch.right;
            BoolList leftDirs = trackSwitch.leftDirs;
            ObjectList left = trackSwitch.left;
            Signal signal = trackSwitch.signal;
            JsonArray leftList = switchObject.getArray("left");
            // Left and right links are parallel lists of a segment and a direction flag. Once both
            // are read, every left segment is connected to every right segment, so 2 left and 3
            // right links mean 6 connect calls.
            for (int j = 0; j < ((JsonList) leftList.values).size(); j++) {
                JsonObject link = leftList.getObject(j);
                String id = link.getString("id");
                boolean dir = link.getBoolean("dir");
                left.add(railways.findSegment(id));
                leftDirs.add(dir);
            }
            JsonArray rightList = switchObject.getArray("right");
            for (int j = 0; j < ((JsonList) rightList.values).size(); j++) {
                JsonObject link = rightList.getObject(j);
                String id = link.getString("id");
                boolean dir = link.getBoolean("dir");
                right.add(railways.findSegment(id));
                rightDirs.add(dir);
            }
            if (switchObject.getBoolean("signalBlock")) {
                if (signal.blocked) {
                    signal.blocked = false;
                } else {
                    signal.blocked = true;
                }
            }
            // A positive signalSwitch value is added to the signal's offset; 0 or less leaves the
            // offset as it is.
            if (switchObject.getInt("signalSwitch") > 0) {
                int offset = switchObject.getInt("signalSwitch");
                signal.offset += offset;
            }
            for (int j = 0; j < left.items.size(); j++) {
                Segment from = trackSwitch.getLeft(j);
                boolean fromDir = leftDirs.get(j);
                for (int k = 0; k < right.items.size(); k++) {
                    railways.connect(from, fromDir, trackSwitch.getRight(k), rightDirs.get(k));
                }
            }
            JsonArray suppressors = switchObject.getArray("suppressors");
            for (int j = 0; j < ((JsonList) suppressors.values).size(); j++) {
                Segment suppressor = railways.findSegment(suppressors.getString(j));
                boolean blocked = signal.blocked;
                if (blocked) {
                    if (blocked) {
                        signal.blocked = false;
                    } else {
                        signal.blocked = true;
                    }
                }
                trackSwitch.suppressors.add(suppressor);
            }
        }
        JsonArray bridges = railwaysObject.getArray("bridges");
        for (int i = 0; i < ((JsonList) bridges.values).size(); i++) {
            JsonObject bridgeObject = bridges.getObject(i);
            String uuid = bridgeObject.getString("uuid");
            String type = bridgeObject.getString("type");
            JsonArray bridgeSegments = bridgeObject.getArray("segments");
            // Each bridge keeps its segments by id and rebuilds every pillar as a CircleHitbox.
            Bridge bridge = railways.createBridge(uuid, type);
            for (int j = 0; j < ((JsonList) bridgeSegments.values).size(); j++) {
                Segment segment = railways.findSegment(bridgeSegments.getString(j));
                bridge.segments.add(segment);
            }
            JsonArray pilars = bridgeObject.getArray("pilars");
            for (int j = 0; j < ((JsonList) pilars.values).size(); j++) {
                JsonObject pilarObject = pilars.getObject(j);
                Vector4 position = pilarObject.getVector("pos");
                Vector4 direction = pilarObject.getVector("dir");
                float radius = pilarObject.getFloat("radius");
                boolean waterCrossing = pilarObject.getBoolean("watercrossing");
                CircleHitbox pilar = new CircleHitbox(position, direction, radius, waterCrossing);
                bridge.pilars.add(pilar);
            }
        }
        // This pass indexes railways.getSegment(i) by saved array position, which relies on
        // createSegment having appended segments in that order. The start end takes the start
        // switch as near and the end switch as far, and the end end takes the reverse.
        for (int i = 0; i < ((JsonList) segments.values).size(); i++) {
            JsonObject segmentObject = segments.getObject(i);
            Segment segment = railways.getSegment(i);
            segment.getClass();
            String startSwitchId = segmentObject.getString("startSwitch");
            String endSwitchId = segmentObject.getString("endSwitch");
            segment.startSwitch = railways.findSwitch(startSwitchId);
            Switch endSwitch = railways.findSwitch(endSwitchId);
            segment.endSwitch = endSwitch;
            SegmentEnd startEnd = segment.startEnd;
            Switch startSwitch = startEnd.near = segment.startSwitch;
            startEnd.far = endSwitch;
            SegmentEnd endEnd = segment.endEnd;
            endEnd.near = endSwitch;
            endEnd.far = startSwitch;
            JsonArray joined = segmentObject.getArray("joined");
            for (int j = 0; j < ((JsonList) joined.values).size(); j++) {
                Segment joinedSegment = railways.findSegment(joined.getString(j));
                segment.joined.join(joinedSegment);
            }
        }
        MathUtil.trace("MAP TRAINS LOAD");
        JsonObject trainsObject = jo.getObject("trains");
        VehicleSet vehicleSet = this.trains;
        vehicleSet.getClass();
        JsonArray trainList = trainsObject.getArray("trains");
        for (int i = 0; i < ((JsonList) trainList.values).size(); i++) {
            JsonObject trainObject = trainList.getObject(i);
            LimitedValue primaryTimer = vehicleSet.primaryTimer;
            LimitedValue secondaryTimer = vehicleSet.secondaryTimer;
            // Every loaded train shares the vehicle set's two timers.
            TrainConsist train = new TrainConsist(this, primaryTimer, secondaryTimer);
            JsonObject schedule = trainObject.getObject("schedule");
            String name = trainObject.getString("name");
            if (name != null) {
                train.name = name;
            }
            JsonArray waypoints = schedule.getArray("waypoints");
            int j = 0;
            ParticleSystem route;
            while (true) {
                int size = ((JsonList) waypoints.values).size();
                route = train.schedule;
                if (j >= size) {
                    break;
                }
                // Waypoints load into train.schedule, and the saved switches fill its source list.
                // save always writes routeSaved, so rebuildRoute runs only for saves without that
                // key.
                TrainRoute.load(waypoints.getObject(j), route, railways);
                j++;
            }
            JsonArray routeSwitches = schedule.getArray("switches");
            for (int k = 0; k < ((JsonList) routeSwitches.values).size(); k++) {
                Switch routeSwitch = railways.findSwitch(routeSwitches.getString(k));
                ((ObjectList) route.source).add(routeSwitch);
            }
            if (!schedule.has("routeSaved")) {
                route.rebuildRoute(railways);
            }
            train.revenue.read(trainObject, "revenue");
            train.runningCost.read(trainObject, "runningCost");
            train.fuel = trainObject.getFloat("fuel");
            train.electricityConsumed = trainObject.getFloat("electricityConsumed");
            // currentWaypoint is resolved by its saved index in the schedule.
            train.currentWaypoint = route.getWaypoint(trainObject.getInt("currentWaypoint"));
            JsonArray cars = trainObject.getArray("cars");
            for (int k = 0; k < ((JsonList) cars.values).size(); k++) {
                JsonObject carObject = cars.getObject(k);
                float speed = train.speed;
                String type = carObject.getString("type");
                // Cars take the train's current speed, and powered cars emit only when that speed
                // is above 0. loadPosition (when present) and deliveryDuration are restored only
                // for full cars.
                TrainVehicle car = vehicleSet.createCar(stats, train, this.particles, type);
                car.index = k;
                car.speed = speed;
                if (car.type.isPowered() && speed > 0.0F) {
                    car.emitting = true;
                } else {
                    car.emitting = false;
                }
                if (carObject.getBoolean("full")) {
                    Vector4 loadPosition = carObject.getVector("loadPosition");
                    float deliveryDuration = carObject.getFloat("deliveryDuration");
                    if (loadPosition != null) {
                        car.loadPosition.setFrom(loadPosition);
                    }
                    car.deliveryDuration = deliveryDuration;
                    car.full = true;
                } else {
                    car.full = false;
                }
                train.addCar(car);
            }
            JsonObject controllerObject = trainObject.getObject("trainController");
            if (controllerObject != null) {
                String type = controllerObject.getString("type");
                TrainDriver controller;
                // "goto", "collision" and "station" controllers are built empty and then load
                // their own state; a missing or unknown type leaves no controller and stops the
                // train.
                if (type == null) {
                    controller = null;
                } else if (type.equals("goto")) {
                    controller = new GotoDriver(train, null, null, 0.0F);
                } else if (type.equals("collision")) {
                    controller = new CollisionDriver(train, null, 0.0F, 0);
                } else if (type.equals("station")) {
                    GameStats trainStats = train.world.economy;
                    controller = new StationController(train, trainStats, null, null, 0.0F, null, null);
                } else {
                    controller = null;
                }
                train.controller = controller;
                if (controller == null) {
                    train.stop();
                } else {
                    controller.load(this, controllerObject);
                }
            }
            train.currentActionNum = trainObject.getInt("currentActionNum");
            train.wrecked = trainObject.getBoolean("wrecked");
            train.visible = trainObject.getBoolean("visible");
            train.active = trainObject.getBoolean("active");
            // A missing cloneId is replaced with a fresh MathUtil.uuid().
            if (trainObject.has("cloneId")) {
                train.cloneId = trainObject.getString("cloneId");
            } else {
                train.cloneId = MathUtil.uuid();
            }
            train.hasBioDiesel = trainObject.getBoolean("hasBioDiesel");
            train.refresh();
            vehicleSet.trains.add(train);
            vehicleSet.trainsByName.put(train, train.name);
        }
        MessageStore depot = vehicleSet.depot;
        depot.getClass();
        JsonObject depotObject = trainsObject.getObject("trainDepot");
        if (depotObject != null) {
            JsonArray items = depotObject.getArray("items");
            // Depot items restore their usage, cloneId, price, car type names and standalone
            // waypoints, loaded without a schedule.
            for (int i = 0; i < ((JsonList) items.values).size(); i++) {
                JsonObject itemObject = items.getObject(i);
                DepotItem item = new DepotItem();
                item.usage = itemObject.getInt("usage");
                item.cloneId = itemObject.getString("cloneId");
                item.price = itemObject.getInt("price");
                JsonArray cars = itemObject.getArray("cars");
                for (int j = 0; j < ((JsonList) cars.values).size(); j++) {
                    item.cars.add(cars.getString(j));
                }
                JsonArray waypoints = itemObject.getArray("waypoints");
                for (int j = 0; j < ((JsonList) waypoints.values).size(); j++) {
                    TrainRoute route = TrainRoute.load(waypoints.getObject(j), null, railways);
                    item.waypoints.add(route);
                }
                ((ObjectList) depot.items).add(item);
            }
        }
        vehicleSet.refresh();
        vehicleSet.finishLoad();
        MathUtil.trace("MAP LOCKS LOAD");
        railways.relock();
        MathUtil.trace("MAP BIOMES LOAD");
        JsonObject biomesObject = jo.getObject("biomes");
        this.biomes.load(biomesObject);
        MathUtil.trace("MAP GAME LOAD");
        JsonObject gameObject = jo.getObject("game");
        this.gameState.load(gameObject, this, entities);
        MathUtil.trace("MAP LOAD TRAINS RELOCK");
        // Trains relock after the game state has loaded.
        vehicleSet.relockAll();
        MathUtil.trace("MAP LOAD SCORES");
        stats.updateScores();
        // A saved waterColor yields a new normalized tint; an absent one sets waterColor to null
        // and leaves waterTint as it was.
        if ((this.waterColor = jo.getVector("waterColor")) != null) {
            Color tint = this.waterTint = new Color();
            Vector4 water = this.waterColor;
            float[] values = water.values;
            tint.set(values[0], values[1], water.getZ(), this.waterColor.getW());
            this.waterTint.normalize();
        }
        loanBook.recalculate();
        powerGrid.finishLoad();
    }

    /**
     * Writes the landscape, biomes, economy, railways, buildings, trains, game, optional
     * waterColor and power grid sections into jo.map, using the key names load reads.
     * JsonObject.putInt takes the value then the key, while putString, putFloat, putBoolean and
     * putVector take the key then the value.
     */
    public final void save(JsonObject jo) {
        AbstractMap landscapeMap = new JsonMap();
        TintManager landscape = this.landscape;
        landscapeMap.put("groundLight", (String) landscape.groundLight);
        landscapeMap.put("groundHeavy", (String) landscape.groundHeavy);
        landscapeMap.put("rockLayer3", (String) landscape.rockLayer3);
        landscapeMap.put("splatmap", (String) landscape.splatmap);
        AbstractMap terrainMap = new JsonMap();
        TerrainData terrain = (TerrainData) landscape.terrain;
        terrainMap.put("width", terrain.width);
        terrainMap.put("height", terrain.height);
        AbstractMap groundMap = new JsonMap();
        HeightGrid ground = (HeightGrid) terrain.content;
        ground.getClass();
        AbstractCollection heights = new JsonList();
        // The ground heights are written as one flat list in the grid's storage order.
        int h = 0;
        while (true) {
            float[] values = ground.heights.values;
            if (h >= values.length) {
                break;
            }
            heights.add(values[h]);
            h++;
        }
        groundMap.put("heights", heights);
        terrainMap.put("ground", groundMap);
        JsonObject bedrockObject = new JsonObject();
        ((Heightmap) terrain.base).save(bedrockObject);
        terrainMap.put("bedRock", bedrockObject.map);
        landscapeMap.put("terrain", terrainMap);
        AbstractMap featuresMap = new JsonMap();
        FeatureSet features = (FeatureSet) landscape.features;
        features.getClass();
        AbstractCollection featureList = new JsonList();
        for (int i = 0; i < ((ObjectList) features.list).items.size(); i++) {
            Feature feature = features.get(i);
            JsonObject featureObject = new JsonObject();
            featureObject.putString("type", feature.getType());
            featureObject.putString("name", feature.getName());
            if (feature.getTexture() != null) {
                featureObject.putString("texture", feature.getTexture());
            }
            if (feature.getUuid() != null) {
                featureObject.putString("uuid", feature.getUuid());
            }
            if (feature.getWaterColor() != null) {
                featureObject.putVector("waterColor", feature.getWaterColor());
            }
            featureList.add(featureObject.map);
        }
        featuresMap.put("list", featureList);
        landscapeMap.put("features", featuresMap);
        jo.map.put("landscape", landscapeMap);
        AbstractMap biomesMap = new JsonMap();
        Camera biomeSet = this.biomes;
        biomeSet.getClass();
        ObjectList biomeList = biomeSet.list;
        AbstractCollection biomeCollection = new JsonList();
        for (int i = 0; i < biomeList.items.size(); i++) {
            AbstractMap biomeMap = new JsonMap();
            // Only enabled biomes are written, so disabled ones are left out of the save.
            if (((Biome) biomeList.items.get(i)).enable) {
                Biome biome = (Biome) biomeList.items.get(i);
                if (biome.enable) {
                    biomeMap.put("type", biome.type);
                    biomeMap.put("px", biome.px);
                    biomeMap.put("pz", biome.pz);
                    biomeMap.put("radius", biome.radius);
                    biomeMap.put("enable", biome.enable);
                    biomeMap.put("groupId", biome.groupId);
                }
                biomeCollection.add(biomeMap);
            }
        }
        biomesMap.put("biomes", biomeCollection);
        biomesMap.put("leaves", biomeSet.leaves);
        jo.map.put("biomes", biomesMap);
        AbstractMap economyMap = new JsonMap();
        GameStats stats = this.economy;
        Treasury treasury = stats.treasury;
        treasury.getClass();
        AbstractMap playerMap = new JsonMap();
        playerMap.put("money", treasury.money);
        economyMap.put("player", playerMap);
        BalanceSheet balanceSheet = stats.balanceSheet;
        balanceSheet.getClass();
        JsonObject sheetObject = new JsonObject();
        sheetObject.putInt(balanceSheet.period, "period");
        ((Ledger) balanceSheet.cash).write(sheetObject, "cash");
        ((Ledger) balanceSheet.trains).write(sheetObject, "trains");
        ((Ledger) balanceSheet.property).write(sheetObject, "property");
        ((Ledger) balanceSheet.loan).write(sheetObject, "loan");
        economyMap.put("balanceSheet", sheetObject.map);
        Stats incomeStatement = stats.incomeStatement;
        incomeStatement.getClass();
        JsonObject statsObject = new JsonObject();
        statsObject.putInt(incomeStatement.period, "period");
        incomeStatement.researchAndDevelopment.write(statsObject, "reseachAndDevelopment");
        incomeStatement.trainsIncome.write(statsObject, "trainsIncome");
        incomeStatement.loanDeposit.write(statsObject, "loanDeposit");
        incomeStatement.propertySales.write(statsObject, "propertySales");
        incomeStatement.newTrains.write(statsObject, "newTrains");
        incomeStatement.construction.write(statsObject, "construction");
        incomeStatement.runningCost.write(statsObject, "runningCost");
        incomeStatement.fuelCost.write(statsObject, "fuelCost");
        incomeStatement.maintenance.write(statsObject, "maintenance");
        incomeStatement.loanRepayment.write(statsObject, "loanRepayment");
        economyMap.put("incomeStatement", statsObject.map);
        TerrainData loanBook = stats.loans;
        loanBook.getClass();
        AbstractCollection loans = new JsonList();
        for (int i = 0; i < loanBook.loanCount(); i++) {
            LoanItem loan = loanBook.getLoan(i);
            loan.getClass();
            AbstractMap loanMap = new JsonMap();
            loanMap.put("cash", loan.cash);
            loanMap.put("repayment", loan.repayment);
            loanMap.put("termInMonths", loan.termInMonths);
            loanMap.put("remainingPeriods", loan.remainingPeriods);
            loanMap.put("remainingLoan", loan.remainingLoan);
            loanMap.put("taken", loan.taken);
            loanMap.put("monthlyInterest", loan.monthlyInterest);
            loans.add(loanMap);
        }
        economyMap.put("loans", loans);
        ResourceRegistry registry = stats.resources;
        registry.getClass();
        AbstractCollection resources = new JsonList();
        for (int i = 0; i < registry.list.items.size(); i++) {
            ResourceType resource = registry.get(i);
            // A resource is written only when it is available or has deliveries above 0; load
            // leaves unlisted ones untouched.
            if (resource.available || resource.delivered > 0) {
                AbstractMap resourceMap = new JsonMap();
                resourceMap.put("type", resource.type);
                resourceMap.put("available", resource.available);
                resourceMap.put("delivered", resource.delivered);
                resourceMap.put("deliveredPerMonth", resource.deliveredPerMonth);
                resourceMap.put("bestDeliveredPerMonth", resource.bestDeliveredPerMonth);
                resourceMap.put("exportedPerMonth", resource.exportedPerMonth);
                resourceMap.put("bestExportedPerMonth", resource.bestExportedPerMonth);
                resources.add(resourceMap);
            }
        }
        economyMap.put("resources", resources);
        EcoScores ecology = stats.ecology;
        ecology.getClass();
        AbstractMap ecologyMap = new JsonMap();
        ecologyMap.put("score", ecology.score);
        economyMap.put("ecology", ecologyMap);
        economyMap.put("fuelCoalCost", stats.fuelCoalCost);
        economyMap.put("fuelDieselCost", stats.fuelDieselCost);
        economyMap.put("fuelBioDieselCost", stats.fuelBioDieselCost);
        jo.map.put("economy", economyMap);
        AbstractMap railwaysMap = new JsonMap();
        GraphBuilder railways = this.railways;
        railways.getClass();
        ObjectList bridges = railways.bridges;
        AbstractCollection segmentList = new JsonList();
        // Every segment must have a start switch, an end switch and a block when save runs, since
        // their ids are written without checks; the station is optional.
        for (int i = 0; i < railways.segments.items.size(); i++) {
            Segment segment = railways.getSegment(i);
            segment.getClass();
            Group joined = segment.joined;
            JsonObject segmentObject = new JsonObject();
            segmentObject.putString("id", segment.id);
            segmentObject.putInt(segment.segmentType, "segmentType");
            segmentObject.putString("supportType", segment.supportType);
            segmentObject.putVector("start", segment.start);
            segmentObject.putVector("startDir", segment.startDir);
            segmentObject.putVector("end", segment.end);
            segmentObject.putVector("endDir", segment.endDir);
            StationBuilding station = segment.station;
            if (station != null) {
                segmentObject.putString("station", station.id);
            }
            segmentObject.putString("startSwitch", segment.startSwitch.id);
            segmentObject.putString("endSwitch", segment.endSwitch.id);
            segmentObject.putString("block", segment.block.uuid);
            segmentObject.putFloat("maxSpeed", segment.maxSpeed);
            segmentObject.putInt(segment.price, "price");
            segmentObject.putBoolean("electrified", segment.electrified);
            AbstractCollection joinedList = new JsonList();
            for (int j = 0; j < joined.size(); j++) {
                joinedList.add(((Segment) ((ObjectList) joined.members).items.get(j)).id);
            }
            segmentObject.map.put("joined", joinedList);
            segmentList.add(segmentObject.map);
        }
        railwaysMap.put("segments", segmentList);
        AbstractCollection switchList = new JsonList();
        for (int i = 0; i < railways.switches.items.size(); i++) {
            Switch trackSwitch = railways.getSwitch(i);
            ObjectList suppressors = trackSwitch.suppressors;
            Signal signal = trackSwitch.signal;
            ObjectList right = trackSwitch.right;
            ObjectList left = trackSwitch.left;
            JsonObject switchObject = new JsonObject();
            switchObject.putString("id", trackSwitch.id);
            switchObject.putVector("pos", trackSwitch.position);
            switchObject.putVector("dir", trackSwitch.direction);
            switchObject.putBoolean("enable", trackSwitch.enabled);
            AbstractCollection leftList = new JsonList();
            for (int j = 0; j < left.items.size(); j++) {
                Segment segment = (Segment) left.items.get(j);
                boolean dir = trackSwitch.leftDirs.get(j);
                AbstractMap linkMap = new JsonMap();
                linkMap.put("id", segment.id);
                linkMap.put("dir", dir);
                leftList.add(linkMap);
            }
            switchObject.map.put("left", leftList);
            AbstractCollection rightList = new JsonList();
            for (int j = 0; j < right.items.size(); j++) {
                Segment segment = (Segment) right.items.get(j);
                boolean dir = trackSwitch.rightDirs.get(j);
                AbstractMap linkMap = new JsonMap();
                linkMap.put("id", segment.id);
                linkMap.put("dir", dir);
                rightList.add(linkMap);
            }
            switchObject.map.put("right", rightList);
            switchObject.putBoolean("signalBlock", signal.blocked);
            switchObject.putInt(signal.offset, "signalSwitch");
            AbstractCollection suppressorList = new JsonList();
            for (int j = 0; j < suppressors.items.size(); j++) {
                suppressorList.add(((Segment) suppressors.items.get(j)).id);
            }
            switchObject.map.put("suppressors", suppressorList);
            switchList.add(switchObject.map);
        }
        railwaysMap.put("switches", switchList);
        AbstractCollection bridgeList = new JsonList();
        for (int i = 0; i < bridges.items.size(); i++) {
            Bridge bridge = (Bridge) bridges.items.get(i);
            bridge.getClass();
            ObjectList pilars = bridge.pilars;
            AbstractMap bridgeMap = new JsonMap();
            bridgeMap.put("uuid", bridge.uuid);
            bridgeMap.put("type", bridge.type);
            AbstractCollection bridgeSegments = new JsonList();
            for (int j = 0; j < bridge.segmentCount(); j++) {
                bridgeSegments.add(bridge.getSegment(j).id);
            }
            bridgeMap.put("segments", bridgeSegments);
            AbstractCollection pilarList = new JsonList();
            for (int j = 0; j < pilars.items.size(); j++) {
                CircleHitbox pilar = (CircleHitbox) pilars.items.get(j);
                JsonObject pilarObject = new JsonObject();
                pilarObject.putVector("pos", pilar.position);
                pilarObject.putVector("dir", pilar.direction);
                pilarObject.putFloat("radius", pilar.radius);
                pilarObject.putBoolean("watercrossing", pilar.waterCrossing);
                pilarList.add(pilarObject.map);
            }
            bridgeMap.put("pilars", pilarList);
            bridgeList.add(bridgeMap);
        }
        railwaysMap.put("bridges", bridgeList);
        AbstractCollection blockList = new JsonList();
        // Blocks are shared by segments, so the visited flags are cleared first and each block is
        // written the first time a segment reaches it; 5 segments over 2 blocks give 2 entries.
        // The locker is written by train name, which load stores as the block's lockerName.
        for (int i = 0; i < railways.segmentCount(); i++) {
            railways.getSegment(i).block.visited = false;
        }
        // Each block is written once
        for (int i = 0; i < railways.segmentCount(); i++) {
            Block block = railways.getSegment(i).block;
            if (!block.visited) {
                AbstractMap blockMap = new JsonMap();
                blockMap.put("uuid", block.uuid);
                blockList.add(blockMap);
                TrainConsist locker = block.locker;
                if (locker != null) {
                    blockMap.put("locker", locker.name);
                }
                block.visited = true;
            }
        }
        railwaysMap.put("blocks", blockList);
        jo.map.put("railways", railwaysMap);
        AbstractMap buildingsMap = new JsonMap();
        GameWorld2 buildingSet = this.buildings;
        String theme = buildingSet.theme;
        if (theme != null) {
            buildingsMap.put("theme", theme);
        }
        buildingsMap.put("propertyValue", buildingSet.propertyValue);
        JsonArray buildingArray = new JsonArray();
        for (int i = 0; i < buildingSet.buildingCount(); i++) {
            buildingSet.getBuilding(i).save(buildingArray);
        }
        buildingsMap.put("buildings", (JsonList) buildingArray.values);
        if (buildingSet.buildables != null) {
            AbstractCollection buildables = new JsonList();
            for (int i = 0; i < buildingSet.buildables.items.size(); i++) {
                buildables.add((String) buildingSet.buildables.items.get(i));
            }
            buildingsMap.put("buildables", buildables);
        }
        jo.map.put("buildings", buildingsMap);
        AbstractMap trainsMap = new JsonMap();
        VehicleSet vehicleSet = this.trains;
        vehicleSet.getClass();
        AbstractCollection trainList = new JsonList();
        for (int i = 0; i < vehicleSet.trainCount(); i++) {
            JsonObject trainObject = new JsonObject();
            TrainConsist train = vehicleSet.getTrain(i);
            train.getClass();
            AbstractMap scheduleMap = new JsonMap();
            ParticleSystem schedule = train.schedule;
            ObjectList routeSwitches = (ObjectList) schedule.source;
            AbstractCollection waypoints = new JsonList();
            for (int j = 0; j < schedule.waypointCount(); j++) {
                JsonObject waypointObject = new JsonObject();
                schedule.getWaypoint(j).save(waypointObject);
                waypoints.add(waypointObject.map);
            }
            scheduleMap.put("waypoints", waypoints);
            AbstractCollection switchIds = new JsonList();
            for (int j = 0; j < routeSwitches.items.size(); j++) {
                switchIds.add(((Switch) routeSwitches.items.get(j)).id);
            }
            scheduleMap.put("switches", switchIds);
            // routeSaved is always true, so load skips rebuilding the route.
            scheduleMap.put("routeSaved", Boolean.TRUE);
            trainObject.putString("name", train.name);
            trainObject.map.put("schedule", scheduleMap);
            train.revenue.write(trainObject, "revenue");
            train.runningCost.write(trainObject, "runningCost");
            trainObject.putFloat("fuel", train.fuel);
            trainObject.putFloat("electricityConsumed", train.electricityConsumed);
            // The current waypoint is stored as its index in the schedule, which load resolves
            // back with getWaypoint.
            trainObject.putInt(schedule.indexOfWaypoint(train.currentWaypoint), "currentWaypoint");
            trainObject.putString("cloneId", train.cloneId);
            AbstractCollection cars = new JsonList();
            for (int j = 0; j < train.carCount(); j++) {
                JsonObject carObject = new JsonObject();
                TrainVehicle car = train.getCar(j);
                carObject.putString("type", car.type.type);
                carObject.putBoolean("full", car.full);
                carObject.putVector("loadPosition", car.loadPosition);
                carObject.putFloat("deliveryDuration", car.deliveryDuration);
                cars.add(carObject.map);
            }
            trainObject.map.put("cars", cars);
            if (train.controller != null) {
                JsonObject controllerObject = new JsonObject();
                train.controller.save(controllerObject);
                trainObject.map.put("trainController", controllerObject.map);
            }
            trainObject.putInt(train.currentActionNum, "currentActionNum");
            trainObject.putBoolean("wrecked", train.wrecked);
            trainObject.putBoolean("visible", train.visible);
            trainObject.putBoolean("active", train.active);
            trainObject.putBoolean("hasBioDiesel", train.hasBioDiesel);
            trainList.add(trainObject.map);
        }
        trainsMap.put("trains", trainList);
        MessageStore depot = vehicleSet.depot;
        depot.getClass();
        AbstractMap depotMap = new JsonMap();
        AbstractCollection depotItems = new JsonList();
        for (int i = 0; i < ((ObjectList) depot.items).items.size(); i++) {
            AbstractMap itemMap = new JsonMap();
            DepotItem item = depot.getItem(i);
            int usage = item.usage;
            ObjectList itemWaypoints = item.waypoints;
            ObjectList itemCars = item.cars;
            itemMap.put("usage", usage);
            itemMap.put("cloneId", item.cloneId);
            itemMap.put("price", item.price);
            AbstractCollection carList = new JsonList();
            for (int j = 0; j < itemCars.items.size(); j++) {
                carList.add((String) itemCars.items.get(j));
            }
            itemMap.put("cars", carList);
            AbstractCollection waypointList = new JsonList();
            for (int j = 0; j < itemWaypoints.items.size(); j++) {
                JsonObject routeObject = new JsonObject();
                ((TrainRoute) itemWaypoints.items.get(j)).save(routeObject);
                waypointList.add(routeObject.map);
            }
            itemMap.put("waypoints", waypointList);
            depotItems.add(itemMap);
        }
        depotMap.put("items", depotItems);
        trainsMap.put("trainDepot", depotMap);
        jo.map.put("trains", trainsMap);
        AbstractMap gameMap = new JsonMap();
        SaveState gameState = this.gameState;
        gameMap.put("showBuildingInfo", gameState.showBuildingInfo);
        gameMap.put("showLinks", gameState.showLinks);
        gameMap.put("showBedRock", gameState.showBedRock);
        AbstractMap messagesMap = new JsonMap();
        MessageStore messages = gameState.messages;
        messages.getClass();
        ObjectList messageItems = (ObjectList) messages.items;
        AbstractCollection messageList = new JsonList();
        for (int i = 0; i < messageItems.items.size(); i++) {
            Message message = (Message) messageItems.items.get(i);
            AbstractMap messageMap = new JsonMap();
            messageMap.put("icon", message.icon);
            messageMap.put("text", message.text);
            messageList.add(messageMap);
        }
        messagesMap.put("messages", messageList);
        gameMap.put("messages", messagesMap);
        AbstractMap researchMap = new JsonMap();
        ResearchLoader research = gameState.research;
        ObjectList availableBlocks = research.availableBlocks;
        ObjectList groups = research.groups;
        researchMap.put("engineersNb", research.engineersNb);
        researchMap.put("workingEngineers", research.workingEngineers);
        researchMap.put("toys", research.toys);
        researchMap.put("spending", research.spending);
        researchMap.put("patents", research.patents);
        AbstractCollection blockIds = new JsonList();
        for (int i = 0; i < availableBlocks.items.size(); i++) {
            blockIds.add((String) availableBlocks.items.get(i));
        }
        researchMap.put("availableBlocks", blockIds);
        // Research items are written into the research map keyed by their own id, so item ids
        // share the key space with engineersNb and the other counters.
        for (int i = 0; i < groups.items.size(); i++) {
            Blueprint group = (Blueprint) groups.items.get(i);
            for (int j = 0; j < group.itemCount(); j++) {
                ResearchItem item = group.getItem(j);
                item.getClass();
                AbstractMap itemMap = new JsonMap();
                itemMap.put("progress", (float) item.progress);
                itemMap.put("researching", item.researching);
                itemMap.put("researched", item.researched);
                researchMap.put(item.id, itemMap);
            }
        }
        gameMap.put("research", researchMap);
        // The scenario object is always written, and stays empty when no scenario is loaded.
        JsonObject scenarioObject = new JsonObject();
        ComponentGroup scenario = gameState.scenario;
        if (scenario != null) {
            scenarioObject.putString("name", scenario.getName());
            gameState.scenario.save(scenarioObject);
        }
        gameMap.put("scenario", scenarioObject.map);
        // tickDt, tickCount and dayCount keep the progress toward the next tick, day and month
        // across a save.
        gameMap.put("tickDt", gameState.tickDt);
        gameMap.put("tickCount", gameState.tickCount);
        gameMap.put("dayCount", gameState.dayCount);
        gameMap.put("disablePurchaseDiesel", gameState.disablePurchaseDiesel);
        gameMap.put("disablePurchaseBiodiesel", gameState.disablePurchaseBiodiesel);
        jo.map.put("game", gameMap);
        Vector4 water = this.waterColor;
        if (water != null) {
            jo.putVector("waterColor", water);
        }
        AbstractMap powerGridMap = new JsonMap();
        Scene powerGrid = this.powerGrid;
        powerGrid.getClass();
        AbstractCollection lineList = new JsonList();
        // Each power line is written with its end points, directions and the uuids of its towers,
        // which load resolves through findTower.
        for (int i = 0; i < powerGrid.lineCount(); i++) {
            JsonObject lineObject = new JsonObject();
            PowerLine line = powerGrid.getLine(i);
            lineObject.putString("uuid", line.uuid);
            lineObject.putVector("start", line.start);
            lineObject.putVector("startDir", line.startDir);
            lineObject.putVector("end", line.end);
            lineObject.putVector("endDir", line.endDir);
            AbstractCollection towerIds = new JsonList();
            for (int j = 0; j < line.towerCount(); j++) {
                towerIds.add(line.getTower(j).uuid);
            }
            lineObject.map.put("towers", towerIds);
            lineList.add(lineObject.map);
        }
        powerGridMap.put("lines", lineList);
        AbstractCollection towerList = new JsonList();
        // For each tower only its connection ids are written; load also accepts "left" and "right"
        // keys.
        for (int i = 0; i < powerGrid.towerCount(); i++) {
            JsonObject towerObject = new JsonObject();
            Pole pole = powerGrid.getTower(i);
            ObjectList connections = pole.connections;
            towerObject.putString("uuid", pole.uuid);
            towerObject.putVector("pos", pole.position);
            towerObject.putVector("dir", pole.direction);
            towerObject.putBoolean("canStartIndirect", pole.canStartIndirect);
            AbstractCollection connectionList = new JsonList();
            for (int j = 0; j < connections.items.size(); j++) {
                Connection connection = (Connection) connections.items.get(j);
                AbstractMap connectionMap = new JsonMap();
                connectionMap.put("id", connection.getId());
                connectionList.add(connectionMap);
            }
            towerObject.map.put("connections", connectionList);
            towerList.add(towerObject.map);
        }
        powerGridMap.put("towers", towerList);
        jo.map.put("powerGrid", powerGridMap);
    }
}

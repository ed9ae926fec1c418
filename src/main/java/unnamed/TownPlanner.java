/*
 * Builds a new scenario's content on the shared GameWorld. generate scans the height map for flat,
 * unobstructed cells, samples at most one candidate per grid block, keeps the highest as the hub
 * and shuffles the rest into build points. It may then create one exchange (port, heliport or
 * airport) in the route field, places up to five towns linked in passenger and mail rings, and
 * repeatedly calls placeRule, which recurses through input and output rules and consumes build
 * points or layout spots as it goes. Afterwards unused industry output is handed to addStop or
 * attachToNearest, cities with electric links get a pylon, cities without links are removed and
 * the game timer is set by game style. route, hub and the GameSession unlock flags are the state
 * shared across these calls, and addStop does nothing until generate has set route.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Generates the towns, exchanges and industries of a new scenario.
 */

public final class TownPlanner {

    /**
     * Source of the scenario attributes read below (size, gamestyle) and of the terrain whose name
     * the world takes.
     */
    public Sandbox region;

    public float ratio;
    /**
     * World width and height; generate subtracts half of each, integer-divided, from cell * 4 to
     * centre grid cells on the origin.
     */
    public int width;
    public int height;

    /**
     * Industry definitions that generate picks from at random, up to 1000 times, as top-level
     * placeRule calls.
     */
    public ObjectList mainRules;
    /**
     * Looked up by input name in placeRule; a hit means that input has its own industry, which is
     * then either supplied by the exchange or built recursively.
     */
    public FontStore ruleMap;
    /**
     * Looked up by output name in placeRule; each definition found is placed recursively with
     * resolveWaste off.
     */
    public FontStore fallbackRules;

    /**
     * Its placed spots become the high-priority list that placeRule consumes as city points, and
     * its candidates are the low-priority spots a port may use; sampled cells must stay at least
     * 40 plus a spot's radius away from both.
     */
    public LayoutPlan layout;
    /**
     * The single exchange created by generate, or null; addStop and placeRule's exchange shortcut
     * both need it, and each keeps its side to a size total near 50 and at most 4 distinct
     * resources.
     */
    public ExchangeBlock route;
    /**
     * Highest sampled point; a heliport or airport is built on it, and it is withdrawn from the
     * build points.
     */
    public Coord hub;

    /**
     * Returns the i-th station, counting from zero, that has a city, skipping stations without
     * one, or null when fewer than i + 1 exist; with stations [city A, industry, city B], i = 1
     * returns city B's station.
     */
    public static Station findStation(int i, GameWorld2 scenario) {
        int num = 0;
        for (int j = 0; j < scenario.stationCount(); j++) {
            Station s2 = scenario.getStation(j);
            if (s2.getCity() != null) {
                if (num != i) {
                    num++;
                }
                else {
                    return s2;
                }
            }
        }
        return null;
    }

    /**
     * Adds res as a consumer of one city and returns whether it did; electric resources are
     * refused until the electric era is unlocked. The chosen city is the one whose station line
     * has the smallest length below 100, not a spatial distance, so with no city station under
     * that bound nothing is added.
     */
    public static boolean attachToNearest(GameWorld2 scenario, Callback res, Sized s) {
        // no sense adding a train line until we have electricity
        if (res.isElectric() && GameSession.instance.saveState.isUnlocked("electric") == false)
            return false;
        // link the resource to the closest city
        int dist = 100;
        CityBuilding closest = null;
        for (int j = 0; j < scenario.stationCount(); j++) {
            Station s2 = scenario.getStation(j);
            if (s2.getCity() != null) {
                CityBuilding c2 = s2.getCity();
                // Strictly less than, so on equal lengths the earlier station wins and a line of
                // length 100 or more never qualifies.
                if (s2.getLine().length() < dist) {
                    dist = s2.getLine().length();
                    closest = c2;
                }
            }
        }
        if (closest != null) {
            // The third argument is one past the city's current consumer count, so a city with two
            // consumers passes 3; the amount is copied from the slot being linked, then update(1)
            // lets the city recalculate.
            Link r = new Link(res, false, closest.consumerCount() + 1);
            r.setAmount(s.getAmount());
            closest.addConsumer(r);
            closest.update(1);
            return true;
        } else
            return false;
    }

    /**
     * Registers res as something the exchange consumes and returns whether it did; it returns
     * false for electric resources, when no exchange exists, when the consumer sizes already sum
     * above 50, or when four distinct resources are already taken.
     */
    public final boolean addStop(Callback res, Sized s2) {
        // move requirements to an exchange facility
        if (res.isElectric() == true)
            return false;

            if (route != null) {
                // limit number of consumer stops to 50 total products
                int limit = 0;
                for (int i = 0; i < route.consumerCount(); i++) {
                    // Sum of the sizes of all current consumers; sizes 20, 20 and 11 give 51,
                    // which blocks any addition, while exactly 50 still allows one.
                    limit = limit + route.getConsumer(i).getSize();
                }
                if (limit > 50)
                {
                    return false;
                }
                // add this resource to the route
                // LIMIT of 4 resources per exchange!
                for (int i = 0; i < route.consumerCount(); i++) {
                    Combatant spot = route.getConsumer(i);
                    if (spot.getResource() == res) {
                        // A resource already on the list gains only 1 in amount, whatever s2's
                        // amount is.
                        spot.setAmount(spot.getAmount() + 1);
                        return true;
                    }
                }    // if it gets to here, then this resource isn't on the list yet
                if (route.consumerCount() >= 4)
                    return false;
                Link l = new Link(res, true, 0);
                l.setAmount(s2.getAmount());
                // The new link goes into both the exchange's consumer list and its model's route
                // list, keeping the two in step.
                route.consumers.add(l);
                route.model.routes.add(l);
                return true;
            }
        return false;
    }

    // produces facilities from area that match the rules
    public final boolean placeRule(GameWorld scenario, IndustryDef placed, ObjectList buildPoints, ObjectList cityPoints, int prodSize, boolean resolveWaste) {
        // Builds one industry of definition placed plus, recursively, what it needs: each input
        // with its own rule is supplied through the exchange or placed first, then every output's
        // fallback rule is placed, and only then does this building take its own site. Returns
        // false if placed is a source definition, is not placeable, finds no site, or any
        // recursion fails; buildings and points used before a failure stay as they are.
        ArrayList<Coord> buildTargets = buildPoints.items;
        ArrayList<Spot> cityTargets = cityPoints.items;

        // Source definitions skip the whole building branch and fall through to return false.
        boolean isRaw = placed.isSource;
        ObjectList outputs = placed.outputs;
        ObjectList inputs = placed.inputs;

        // main business buildings
        if (!isRaw) {
            GameStats econ = scenario.economy;
            Scene grid = scenario.powerGrid;
            TintManager landscape = scenario.landscape;
            GameWorld2 scenarioObj = scenario.buildings;
            BuildingInfo data = scenarioObj.getInfo(placed.typeName);
            Camera cam = scenarioObj.camera;
            // Scratch vectors of the buildings world, overwritten for every attachment point
            // below.
            Vector4 npos = scenarioObj.scratchC;
            Vector4 nrot = scenarioObj.scratchD;
            BuildingRegistry objTypes = scenarioObj.buildingRegistry;

            if (!data.placeable)
                return false;

            // set when plain waste is first needed, so every city gets a waste dump
            boolean addWasteDump = false;
            // resolveWaste is true for top-level calls and input recursions but false for output
            // recursions, so output buildings never scan their own inputs here.
            if (resolveWaste) {
                // scan input list for waste outputs
                inputLoop:
                for (int i = 0; i < inputs.items.size(); i++) {
                    String name = (String) inputs.items.get(i);
                    IndustryDef spot = (IndustryDef) ruleMap.entries.get(name);
                    if (spot != null) // waste is coproduced with another product
                    {
                        Callback mr = econ.graph.getResource(name);
                        // A non-electric input may be fed by the exchange instead of a new
                        // producer, provided an exchange exists.
                        if (mr.isElectric() == false && route != null) {
                            // opportunistic mutation
                            int limit = 0;
                            for (int k = 0; k < route.producerCount(); k++) {
                                limit = limit + route.getProducer(k).getSize();
                            }
                            // The producer sizes must total at most 50: 30 and 20 still allow it,
                            // 30 and 21 do not, and then the input is built as its own industry.
                            if (limit <= 50) {
                                // add this resource to the route
                                for (int k = 0; k < route.producerCount(); k++) {
                                    Sized spot2 = route.getProducer(k);
                                    if (spot2.getResource() == mr) {
                                        // An input the exchange already produces grows by
                                        // prodSize, and the next input is examined without
                                        // building anything.
                                        spot2.setAmount(spot2.getAmount() + prodSize);
                                        continue inputLoop;
                                    }
                                }
                                // LIMIT of 4 resources per exchange, otherwise a producer gets built below
                                if (route.producerCount() < 4) {
                                    Facility f = new Facility(mr, prodSize, 0, true);
                                    f.setAmount(prodSize);
                                    route.producers.add(f);
                                    route.model.facilities.add(f);
                                    // Marking the resource resolved records that the exchange now
                                    // supplies it.
                                    mr.resolved = true;
                                    continue inputLoop;
                                }
                            }
                        }
                        // find rule for input and add it
                        if (!placeRule(scenario, spot, buildPoints, cityPoints, prodSize, true))
                            return false;
                    } else {
                        // make sure it's not just a name
                        Callback mr = econ.graph.getResource("waste");
                        // Only the exact name waste matters here; any other input without a rule
                        // just gets a zero entry in the table below.
                        if (name.equals("waste")) {
                            if (mr.resolved == false) {
                                // The dumps are deferred until this building exists, so they are
                                // added only if this placement gets that far.
                                addWasteDump = true;
                            }
                        }
                    }
                }
            }
            // build the factory

            for (int i = 0; i < outputs.items.size(); i++) {
                String name = (String) outputs.items.get(i);
                // fallbackRules, not ruleMap, supplies definitions for outputs, and each output
                // building takes its site before this one does.
                IndustryDef spot = (IndustryDef) fallbackRules.entries.get(name);
                if (!placeRule(scenario, spot, buildPoints, cityPoints, prodSize, false))
                    return false;
            }

            // once 11 building types exist, only types already registered may be placed
            if (objTypes.getCount() >= 11) {
                boolean found = false;
                for (int k = 0; k < objTypes.getCount(); k++) {
                    // Identity comparison against the registry's secondary list; a type not
                    // already there is refused.
                    if (objTypes.secondary.items.get(k) == data) {
                        found = true;
                    }
                }
                if (!found)
                    return false;
            }

            // remove map points

            Group spot;
            // usesStation buildings take the first remaining city spot, using its radius as camera
            // distance and its heading as rotation; others take the first build point, read the
            // height there and get a random rotation of 0 to 360. Either way the point is removed
            // so nothing else reuses it.
            if (placed.usesStation) {
                // place buildings around a list of tracks
                if (cityTargets.size() <= 0)
                    return false;
                Spot spot2 = cityTargets.get(0);
                cityPoints.removeAt(0);
                // take the first item and cluster facilities around it
                String typeName = placed.typeName;

                float x = spot2.x;
                float y = spot2.y;
                float z = spot2.z;

                float rot = spot2.radius;
                float distFromCenter = spot2.heading;

                cam.focusOn(rot, new Vector4(x, y, z, 1));
                spot = scenarioObj.createBuilding(MathUtil.nextId(), typeName, x, y, z, distFromCenter);
                Matrix4 matrix = spot.matrix;
                BuildingInfo obj = scenarioObj.getInfo(typeName);
                // Each attachment point of the type is moved into world space through the new
                // building's matrix, and a pylon created there is made a child of the building and
                // attached to it.
                for (int j = 0; j < obj.pointCount(); j++) {
                    matrix.transform(npos, obj.getPosition(j));
                    matrix.transform(nrot, obj.getDirection(j));
                    boolean pole = false;
                    Building2 o2 = grid.createPylon(npos, nrot, pole);
                    spot.addChild(o2);
                    o2.attachTo(spot);
                }
            } else {
                // place buildings outside tracks
                if (buildTargets.size() <= 0)
                    return false;
                Coord spot2 = buildTargets.get(0);
                buildPoints.removeAt(0);
                // take the first item and cluster facilities around it
                String typeName = placed.typeName;
                float x = spot2.x;
                float z = spot2.z;
                // Build points carry only x and z, so the height comes from the terrain's height
                // map.
                float y = ((HeightMap) ((TerrainData) scenarioObj.game.landscape.transportName).heightMap).getHeight(x, z);
                cam.focusOn(20, new Vector4(x, y, z, 1));
                spot = scenarioObj.createBuilding(MathUtil.nextId(), typeName, x, y, z, MathUtil.randomInt(0, 360));
                Matrix4 matrix = spot.matrix;
                BuildingInfo obj = scenarioObj.getInfo(typeName);
                for (int j = 0; j < obj.pointCount(); j++) {
                    matrix.transform(npos, obj.getPosition(j));
                    matrix.transform(nrot, obj.getDirection(j));
                    boolean pole = false;
                    Building2 o2 = grid.createPylon(npos, nrot, pole);
                    spot.addChild(o2);
                    o2.attachTo(spot);
                }
            }

            // Table capacity is prodSize; every input starts at 0.
            Table register = new Table(prodSize);

            // add resources to this table
            for (int i = 0; i < inputs.items.size(); i++) {
                Callback r = econ.graph.getResource((String) inputs.items.get(i));
                register.add(r, 0);
            }
            // preload buildings that have no inputs
            int preload = 0;
            // Only buildings without inputs start stocked: prodSize 3 gives 30 units for each
            // extra type, while buildings with inputs start those types at 0.
            if (inputs.items.size() == 0) {
                preload = 10 * prodSize;
            }
            if (placed.extraType1 != null) {
                Callback r = econ.graph.getResource(placed.extraType1);
                register.put(r, preload);
            }
            if (placed.extraType2 != null) {
                Callback r = econ.graph.getResource(placed.extraType2);
                register.put(r, preload);
            }

            // The table is registered with the economy and then attached to the building.
            econ.addListener(register);
            spot.setTable(register);

            // remove grass from sites
            TerrainData terrain = (TerrainData) landscape.transportName;
            // clearGrass receives the first and third origin components.
            float[] vals = spot.origin.values;
            float x = vals[0];
            float z = vals[1];
            float y = vals[2];
            terrain.clearGrass(x, y, 12);

            // if we're using waste resources, place a waste dump in every city
            if (addWasteDump && econ.graph.getResource("waste").resolved == false) {
                econ.graph.getResource("waste").resolved = true;
                // Covers every station that has a city at this moment, including towns generate
                // placed earlier.
                for (int i = 0; i < scenarioObj.stationCount(); i++) {
                    Station s2 = scenarioObj.getStation(i);
                    if (s2.getCity() != null) {
                        Callback mr = econ.graph.getResource("waste");
                        CityBuilding placedCity = s2.getCity();

                        // Each city's waste facility starts with 10 times prodSize in stock, e.g.
                        // 20 for prodSize 2.
                        Facility f = new Facility(mr, prodSize, 0, true);
                        f.stock.amount = 10 * prodSize;
                        placedCity.addProducer(f);
                        placedCity.update(1);
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Runs the scenario build once, in the order the steps below appear; later steps read the
     * route, hub and stations that earlier steps create.
     */
    public final void generate(GameWorld scenario) {

        FontStore attributes = this.region.attributes;
        ObjectList resources = mainRules;
        LayoutPlan layout = this.layout;

        // create some placeholder names for cities
        ObjectList aa = new ObjectList();
        // Town names join one translated prefix from these 31 with one translated suffix from the
        // 24 below, giving 744 possible names.
        aa.add(Translator.translate("South"));
        aa.add(Translator.translate("West"));
        aa.add(Translator.translate("East"));
        aa.add(Translator.translate("North"));
        aa.add(Translator.translate("Dark"));
        aa.add(Translator.translate("Light"));
        aa.add(Translator.translate("Pine"));
        aa.add(Translator.translate("Cam"));
        aa.add(Translator.translate("Cal"));
        aa.add(Translator.translate("Han"));
        aa.add(Translator.translate("Stan"));
        aa.add(Translator.translate("Clo"));
        aa.add(Translator.translate("Peter"));
        aa.add(Translator.translate("Cor"));
        aa.add(Translator.translate("Grant"));
        aa.add(Translator.translate("Der"));
        aa.add(Translator.translate("Lough"));
        aa.add(Translator.translate("Bur"));
        aa.add(Translator.translate("Bos"));
        aa.add(Translator.translate("Cov"));
        aa.add(Translator.translate("Finning"));
        aa.add(Translator.translate("Stam"));
        aa.add(Translator.translate("Minden"));
        aa.add(Translator.translate("Coster"));
        aa.add(Translator.translate("Eves"));
        aa.add(Translator.translate("Red"));
        aa.add(Translator.translate("Ox"));
        aa.add(Translator.translate("On"));
        aa.add(Translator.translate("Win"));
        aa.add(Translator.translate("Wo"));
        aa.add(Translator.translate("Flit"));

        ObjectList cc = new ObjectList();
        cc.add(Translator.translate("field"));
        cc.add(Translator.translate("ham"));
        cc.add(Translator.translate("ford"));
        cc.add(Translator.translate("gate"));
        cc.add(Translator.translate("ton"));
        cc.add(Translator.translate("well"));
        cc.add(Translator.translate("borough"));
        cc.add(Translator.translate("bridge"));
        cc.add(Translator.translate("hill"));
        cc.add(Translator.translate("grove"));
        cc.add(Translator.translate("burgh"));
        cc.add(Translator.translate("by"));
        cc.add(Translator.translate("ley"));
        cc.add(Translator.translate("holm"));
        cc.add(Translator.translate("town"));
        cc.add(Translator.translate("burg"));
        cc.add(Translator.translate("ville"));
        cc.add(Translator.translate("bury"));
        cc.add(Translator.translate("minster"));
        cc.add(Translator.translate("boro"));
        cc.add(Translator.translate("finn"));
        cc.add(Translator.translate("hall"));
        cc.add(Translator.translate("worth"));
        cc.add(Translator.translate("ditch"));

        // Names already given, compared as strings so no two towns share a name.
        ArrayList<Object> used = new ArrayList<Object>();

        GameWorld2 world = scenario.buildings;
        TintManager tints = scenario.landscape;
        TerrainData terrain = (TerrainData) tints.transportName;
        GameStats economy = scenario.economy;
        Terrain map = this.region.getTerrain();

        world.lastName = map.name;

        // place high priority game object positions in the first list
        ObjectList list1 = new ObjectList();
        // Copies of the layout spots: list1 (placed) later serves as placeRule's city points and
        // is consumed there, list2a (candidates) is where a port may go.
        ObjectList list2 = layout.candidates;
        for (int i = 0; i < layout.placed.items.size(); i++) {
            Spot spot = (Spot) layout.placed.items.get(i);
            list1.add(spot);
        }

        // place low priority positions in the second list
        ArrayList<Spot> list2a = new ArrayList<Spot>();
        for (int i = 0; i < list2.items.size(); i++) {
            Spot spot = (Spot) list2.items.get(i);
            list2a.add(spot);
        }

        // Small maps sample candidate sites more densely below.
        boolean isSmall = (attributes.getString("size").equals("small"));

        MapEditorScene scene = (MapEditorScene) tints.control;

        ArrayList<Coord> cityPoints = new ArrayList<Coord>();
        // One flag per height-map cell, appended row by row, so the cell in column x and row z
        // sits at index z * mapX1 + x.
        ArrayList<Boolean> map1 = new ArrayList<Boolean>();
        // layout the map in a grid and check each point to see if it fits
        // our criteria
        int mapX1 = terrain.heightMap.getWidth();
        int mapY1 = terrain.heightMap.getDepth();
        for (int mapNum = 0; mapNum < mapY1; mapNum++) {
            for (int mapNum2 = 0; mapNum2 < mapX1; mapNum2++) {
                // check neighbouring heights to see if they're high or low
                float heightDiff = terrain.heightMap.getCellHeight(mapNum2, mapNum);
                boolean empty = true;
                // Compares the cell with the nine samples three cells apart in each direction,
                // itself included; samples off the map are skipped, so edge cells are judged on
                // fewer neighbours.
                for (int h1 = -3; h1 <= 3; h1 = h1 + 3) {
                    for (int h2 = -3; h2 <= 3; h2 = h2 + 3) {
                        int i2 = mapNum2 + h1;
                        int j2 = mapNum + h2;
                        if (empty == true && i2 >= 0 && i2 < mapX1 && j2 >= 0 && j2 < mapY1) {
                            float heightDiff2 = terrain.heightMap.getCellHeight(i2, j2);
                            // Any height difference above 0.01 marks the cell unusable.
                            if (Math.abs(heightDiff - heightDiff2) > 0.01f) {
                                // too much of a slope
                                empty = false;
                            } else {
                                // make sure there's no map item here
                                float groundX = i2 * 4 - (int) (width / 2);
                                float groundY = j2 * 4 - (int) (height / 2);
                                // Cells are 4 world units apart and centred: with width 512, cell
                                // 10 lands at 40 - 256 = -216. A sample inside any scene shape
                                // also marks the cell unusable.
                                for (int k = 0; k < scene.shapes.items.size(); k++) {
                                    if (scene.getItem(k).containsPoint(groundX, groundY)) {
                                        empty = false;
                                    }
                                }
                            }
                        }
                    }
                }

                if (empty == true) {
                    float x = mapNum2 * 4 - (int) (width / 2);
                    float y = mapNum * 4 - (int) (height / 2);
                    // keep points clear of the layout's spots
                    for (int k = 0; k < list1.items.size(); k++) {
                        Spot p = (Spot) list1.items.get(k);
                        // Squared-distance test in the x/z plane: a cell closer than 40 plus the
                        // spot's radius to any layout spot is rejected, e.g. within 50 of a spot
                        // with radius 10.
                        if ((x - p.x) * (x - p.x) + (y - p.z) * (y - p.z) < (40.0f + p.radius) * (40.0f + p.radius)) {
                            empty = false;
                            break;
                        }
                    }
                    if (empty) {
                        for (int k = 0; k < list2a.size(); k++) {
                            Spot p = list2a.get(k);
                            if ((x - p.x) * (x - p.x) + (y - p.z) * (y - p.z) < (40.0f + p.radius) * (40.0f + p.radius)) {
                                empty = false;
                                break;
                            }
                        }
                    }
                    map1.add(empty);
                } else {
                    // too steep or adjacent to object
                    map1.add(false);
                }
            }
        }

        // pick random points out of this map to get a hub
        float distance = isSmall ? 0.002f : 0.001f;
        // spacing is sqrt(1 / distance), about 22.4 cells on small maps and 31.6 otherwise. A
        // non-small 256-cell map floors 256 / 31.6 to 8 blocks, and the integer division 256 / 8
        // makes each block 32 cells; a map narrower than spacing gives 0 blocks and that division
        // throws.
        float spacing = (float) Math.sqrt(1.0f / distance);
        int stepsWide = (int) (float) Math.floor(mapX1 / spacing);
        int stepsHigh = (int) (float) Math.floor(mapY1 / spacing);
        float incrementX = mapX1 / stepsWide;
        float incrementZ = mapY1 / stepsHigh;
        int incrementX1 = (int) (float) Math.floor(incrementX);   // size of each block to sample
        int incrementZ1 = (int) (float) Math.floor(incrementZ);

        // generate all the locations of where we want to build
        for (float mapXpos = 0; mapXpos <= mapX1 - incrementX; mapXpos = mapXpos + incrementX) {
            for (float mapYpos = 0; mapYpos <= mapY1 - incrementZ; mapYpos = mapYpos + incrementZ) {
                // Each block start is rounded up to a whole cell; each block yields at most one
                // city point.
                int zo2 = (int) (float) Math.ceil(mapXpos);  // round up to whole map cells
                int zo3 = (int) (float) Math.ceil(mapYpos);

                // stay away from edges
                int stepsWide2 = incrementX1 - 10;
                int stepsHigh2 = incrementZ1 - 10;

                // Candidates are inset 5 cells from each block side: a 32-cell block offers rows
                // and columns 5 to 26 of the block, 484 cells.
                ArrayList<Vector4> alo = new ArrayList<Vector4>();
                // add all the points available in the grid and choose one for the city centre
                for (int x = 0; x < stepsWide2; x++) {
                    for (int z = 0; z < stepsHigh2; z++) {
                        Vector4 v = new Vector4(zo2 + 5 + x, 0, zo3 + 5 + z, 1);
                        alo.add(v);
                    }
                }
                // pick a random point and remove it from the possibilities, do this until
                // all points are exhausted
                Coord nv = null;

                while (alo.size() > 0) {
                    // Random draw without replacement until a usable cell turns up; if none of the
                    // block's candidates is usable the block adds no point.
                    int rand = MathUtil.randomInt(0, alo.size() - 1);
                    Vector4 v = alo.get(rand);
                    alo.remove(v);
                    float[] vals = v.values;

                    int x = (int) vals[0];
                    int z = (int) vals[2];
                    float x2 = x * 4 - (int) (width / 2);
                    float z2 = z * 4 - (int) (height / 2);
                    // Reads the flag with the same row-major index used when the flags were built.
                    if (map1.get(z * mapX1 + x)) {
                        nv = new Coord();
                        nv.x = x2;
                        nv.z = z2;
                        break;
                    }
                }
                if (nv != null) {
                    cityPoints.add(nv);
                }
            }
        }

        ObjectList buildPoints = new ObjectList();

        // choose the point with the highest elevation for the hub
        float max = -1000000;
        Coord spot3 = null;
        // Drains cityPoints in random order, so buildPoints ends up shuffled, while tracking the
        // point of greatest terrain height; on a tie the point drawn first is kept.
        while (cityPoints.size() > 0) {
            Coord r = cityPoints.get(MathUtil.randomInt(0, cityPoints.size() - 1));
            float x2 = r.x;
            float z2 = r.z;
            float alt = terrain.heightMap.getHeight(x2, z2);
            if (alt > max) {
                spot3 = r;
                max = alt;
            }
            buildPoints.add(r);
            cityPoints.remove(r);
        }
        if (spot3 != null) {
            hub = spot3;
            // The hub is not a build point, so towns and industries never take it.
            buildPoints.remove(spot3);
        }
        // At least two remaining points are needed; otherwise only an error is logged before the
        // timer is set.
        if (buildPoints.items.size() > 1) {

            // A coin flip decides whether any exchange is built; the options depend on what the
            // session has unlocked, and a port also needs a low-priority layout spot.
            if (MathUtil.randomInt(0, 1) == 0) {
                ArrayList<String> composite = new ArrayList<String>();
                // add a port if we have water and steam era
                if (GameSession.instance.saveState.isUnlocked("steam") == true && list2a.size() > 0)
                    composite.add("port");
                // heliport
                if ((GameSession.instance.saveState.isUnlocked("diesel") == true) && hub != null) {
                    composite.add("heliport");
                }
                // add an airport once electricity is available
                if ((GameSession.instance.saveState.isUnlocked("electric") == true) && hub != null) {
                    composite.add("airport");
                }

                if (composite.size() > 0) {
                    int rand = MathUtil.randomInt(0, composite.size() - 1);
                    String composite1 = composite.get(rand);
                    // match with resources available
                    if (composite1.equals("port")) {
                        // add a port near a beach
                        rand = MathUtil.randomInt(0, list2a.size() - 1);
                        Spot spot = list2a.get(rand);
                        float hx = spot.x;
                        float hy = spot.y;
                        float hz = spot.z;
                        float hry = spot.radius;
                        float distFromCenter = spot.heading;
                        // The port sits on a random low-priority spot and passes on the spot's
                        // radius and heading.
                        route = world.createExchange("port", hx, hy, hz, hry, distFromCenter);

                        int resSize;
                        // Container output size follows the game style: casual draws 1 to 2,
                        // hardcore 3 to 4.
                        if (attributes.getString("gamestyle").equals("casual")) {
                            resSize = MathUtil.randomInt(1, 2);
                        } else if (attributes.getString("gamestyle").equals("hardcore")) {
                            resSize = MathUtil.randomInt(3, 4);
                        } else {
                            resSize = MathUtil.randomInt(2, 3);
                            resSize = 1;
                        }
                        Facility f = new Facility(economy.graph.getResource("container"), resSize, 1, true);
                        // Container stock starts at 10 times the size, and marking container
                        // resolved records that the exchange supplies it.
                        f.stock.amount = 10 * resSize;
                        route.producers.add(f);
                        route.model.facilities.add(f);
                        economy.graph.getResource("container").resolved = true;
                    }
                    // place it in the centre
                    else if (composite1.equals("heliport") == true) {
                        float x = hub.x;
                        float z = hub.z;
                        float y = ((HeightMap) ((TerrainData) tints.transportName).heightMap).getHeight(x, z);
                        float bearing = MathUtil.randomInt(0, 360);
                        // The heliport goes on the hub at terrain height with a random bearing,
                        // and a helicopter model is placed at the same spot and bearing.
                        route = world.createExchange("heliport", hub.x, y, hub.z, 20, bearing);
                        world.addModel(MathUtil.nextId(), "heli2", hub.x, y, hub.z, bearing);
                    } else if (composite1.equals("airport") == true) {
                        float x = hub.x;
                        float z = hub.z;
                        float y = ((HeightMap) ((TerrainData) tints.transportName).heightMap).getHeight(x, z);

                        // flatten the terrain under the airport
                        terrain.heightGrid.setHeight(y, hub.x, hub.z);
                        terrain.heightMap.setHeight(y, hub.x, hub.z);
                        route = world.createExchange("airport", hub.x, y, hub.z, 30, 0);
                        world.addModel(MathUtil.nextId(), "airport1", hub.x, y, hub.z, 0);
                    }
                }
            }

            // distribute % towns among the build points
            float factories = (float) Math.ceil((float) buildPoints.items.size() * 0.15f);
            // Towns number 15% of the build points rounded up, clamped to 1..5: 20 points give 3,
            // 40 points give 6 and so 5.
            if (1 > factories)
                factories = 1;      // place at least one town
            if (factories > 5)
                factories = 5;      // limit towns to avoid swamping early games

            int numStations = (int) factories;

            // generate a town for each point
            for (int i = 0; i < numStations; i++) {
                // Towns take build points from the front, which is random order after the shuffle
                // above.
                spot3 = (Coord) buildPoints.items.get(0);
                buildPoints.removeAt(0);
                // place a station at this location with some random demand
                float cx = spot3.x;
                float cz = spot3.z;
                // Keeps drawing prefix and suffix pairs until one is unused; with 744 combinations
                // and at most five towns a fresh name is found quickly.
                while (true) {
                    int index = MathUtil.randomInt(0, aa.items.size() - 1);
                    int index2 = MathUtil.randomInt(0, cc.items.size() - 1);
                    String stationName = (String) aa.items.get(index) + (String) cc.items.get(index2);
                    boolean used1 = false;
                    for (int k = 0; k < used.size(); k++) {
                        if (used.get(k).toString().equals(stationName))
                            used1 = true;
                    }
                    if (used1 == false) {
                        used.add(stationName);
                        TintManager landscape = (TintManager) world.game.landscape;
                        TerrainData terrainData = (TerrainData) landscape.transportName;
                        float y = terrainData.heightMap.getHeight(cx, cz);
                        // The height is sampled at the town's x/z, the city gets a random
                        // rotation, and the camera is pointed at it.
                        CityBuilding stationObj = world.createCity(MathUtil.nextId(), stationName, 1, 0, cx, y, cz, MathUtil.randomInt(0, 360), 1000, null);
                        world.camera.focusOn(20, new Vector4(cx, y, cz, 1));
                        stationObj.population = MathUtil.randomInt(500, 1500);
                        if (stationObj.population < 100)
                            stationObj.population = 100;
                        stationObj.update(1);
                        break;
                    }
                }
            }
            // Rings need at least two towns; a single town gets no passenger or mail links and so
            // may be removed at the end.
            if (numStations >= 2) {
                // cycle among all station demands to create passenger routes
                // build ring of interconnected stations
                for (int i = 0; i < numStations; i++) {
                    // Forward ring: city i produces passengers and the city at the next index
                    // consumes them, the last wrapping to index 0; with 3 towns that is 0 to 1, 1
                    // to 2, 2 to 0.
                    CityBuilding c1 = findStation(i, world).getCity();
                    Station s = findStation((i + 1) % numStations, world);
                    int count;
                    // Trip size by game style: casual draws 1 to 2, hardcore 2 to 4; producer
                    // stock starts at 10 times it.
                    if (attributes.getString("gamestyle").equals("casual")) {
                        count = MathUtil.randomInt(1, 2);
                    } else if (attributes.getString("gamestyle").equals("hardcore")) {
                        count = MathUtil.randomInt(2, 4);
                    } else {
                        count = MathUtil.randomInt(1, 3);
                        count = 1;
                    }

                    Facility f = new Facility(economy.graph.getResource("passenger"), count, 1, true);
                    f.stock.amount = 10 * count;
                    c1.addProducer(f);
                    Link r2 = new Link(economy.graph.getResource("passenger"), true, 1);
                    r2.setAmount(count);
                    s.getCity().addConsumer(r2);
                    r2.target.resolved = true;
                }
                // build ring in reverse direction
                for (int i = 0; i < numStations; i++) {
                    CityBuilding c1 = findStation(i, world).getCity();
                    // Reverse ring for mail: since numStations is at least 2, 1 % numStations is
                    // 1, so the target is (i - 1 + n) % n; for i = 0 and n = 3 that is 2.
                    Station s = findStation(((i - 1 % numStations) + numStations) % numStations, world);
                    int count;
                    if (attributes.getString("gamestyle").equals("casual")) {
                        count = MathUtil.randomInt(1, 2);
                    } else if (attributes.getString("gamestyle").equals("hardcore")) {
                        count = MathUtil.randomInt(2, 4);
                    } else {
                        count = MathUtil.randomInt(1, 3);
                        count = 1;
                    }

                    Facility f = new Facility(economy.graph.getResource("mail"), count, 2, true);
                    f.stock.amount = 10 * count;
                    c1.addProducer(f);
                    Link r2 = new Link(economy.graph.getResource("mail"), true, 2);
                    r2.setAmount(count);
                    s.getCity().addConsumer(r2);
                    r2.target.resolved = true;
                }
            }

            // pick at random a list of factories to place
            for (int i = 0; i < 1000; i++)    // try to place factories
            {
                // Each of up to 1000 attempts picks any main rule, even one already placed, and
                // ignores failures; the loop stops early once every build point is used.
                int rand = MathUtil.randomInt(0, resources.items.size() - 1);
                IndustryDef sp = (IndustryDef) resources.items.get(rand);
                int production;
                // Production scale by style: casual draws 1 to 2, hardcore 2 to 5, others 1 to 4.
                if (attributes.getString("gamestyle").equals("casual")) {
                    production = MathUtil.randomInt(1, 2);
                } else if (attributes.getString("gamestyle").equals("hardcore")) {
                    production = MathUtil.randomInt(2, 5);
                } else {
                    production = MathUtil.randomInt(1, 4);
                }
                // list1 is passed as the city points, so usesStation industries consume the
                // layout's placed spots.
                placeRule(scenario, sp, buildPoints, list1, production, true);
                if (buildPoints.items.size() == 0) {
                    break;
                }    // loop used up
            }

            // cycle through all exchanges and connect them to the nearest rail line
            if (route != null) {
                // The exchange's container output is offered to a city through attachToNearest.
                for (int k = 0; k < route.producerCount(); k++) {
                    Sized s = route.getProducer(k);
                    if (s.getResource().name.equals("container")) {
                        attachToNearest(world, s.getResource(), s);
                    }
                }
            }
            // cycle through stations and connect them with existing producer/consumer/exchange routes
            for (int i = 0; i < world.stationCount(); i++) {
                Station spot1 = world.getStation(i);
                // Only stations with an industry are examined, and each producer's resource is
                // marked resolved before the usage check.
                if (spot1.getIndustry() != null) {
                    Group station = spot1.getIndustry();
                    for (int i2 = 0; i2 < station.producerCount(); i2++) {
                        Sized rule = station.getProducer(i2);
                        Callback res = rule.getResource();
                        res.resolved = true;

                        // check whether this resource is already used somewhere
                        boolean found = false;

                        // A producer counts as used if any economy route targets its resource;
                        // tables are searched only when no route matched.
                        for (int s = 0; s < economy.routes.items.size(); s++) {
                            Link prod = (Link) economy.routes.items.get(s);
                            if (prod.target == res) {
                                found = true;
                                break;
                            }
                        }
                        if (found == false) {
                            // look among all consumers and find supply
                            for (int s = 0; s < economy.tables.items.size(); s++) {
                                Table f = (Table) economy.tables.items.get(s);
                                for (int s2 = 0; s2 < f.rows.items.size(); s2++) {
                                    Sized cons = f.getSlot(s2);
                                    if (cons.getResource() == res) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (found == true)
                                    break;
                            }
                        }

                        // unused resources go to a city or to the exchange
                        if (found == false) {
                            // Unused output goes to a city first for track-preferring resources
                            // and to the exchange first for others, each falling back to the
                            // other.
                            if (res.prefersTrack)
                            {
                                if (attachToNearest(world, res, rule) == false)
                                    addStop(res, rule);
                            } else {
                                if (addStop(res, rule) == false)  // is it possible to add stop to current exchange?
                                { // no - it is not, try to attach to a city
                                    attachToNearest(world, res, rule);
                                }
                            }
                        }
                    }
                }
            }
            // connect cities with electric links to an overhead pylon
            for (int i = 0; i < world.stationCount(); i++) {
                // A city with at least one electric consumer gets exactly one pylon, since the
                // loop breaks after the first.
                CityBuilding spot1 = world.getStation(i).getCity();
                if (spot1 != null) {
                    Matrix4 city = spot1.matrix;
                    // find out if this city has external links
                    for (int j = 0; j < spot1.consumerCount(); j++) {
                        Combatant s = spot1.getConsumer(j);
                        Callback r2 = s.getResource();
                        if (r2.isElectric() == false)
                            continue;
                        Vector4 start = new Vector4();
                        Vector4 end = new Vector4();
                        // get the port for this station
                        city.transform(start, new Vector4(10, 0, 10, 1));
                        city.transform(end, new Vector4(1, 0, 0, 0));
                        // add link to overhead pylon
                        boolean pole = false;
                        Building2 o = scenario.powerGrid.createPylon(start, end, pole);
                        spot1.towers.add(o);
                        o.attachTo(spot1);
                        break;
                    }
                }
            }

            // remove cities that have no links at all from the game map
            for (int i = 0; i < world.stationCount(); i++) {
                Station s = world.getStation(i);
                if (s != null) {
                    CityBuilding c = s.getCity();
                    if (c != null) {
                        // Cities with neither consumers nor producers are taken out of both the
                        // object list and the index.
                        if (c.consumerCount() == 0 && c.producerCount() == 0) {
                            world.objects.remove(s);
                            world.index.unregister(s);
                            // Steps back so the same index is checked again after the removal.
                            i--;
                        }
                    }
                }
            }
        } else {
            MathUtil.log("ERROR failed scenario");
        }

        // Timer limit by game style; a style outside these four leaves the limit untouched.
        if (attributes.getString("gamestyle").equals("casual") == true)
            economy.timer.limit = 100000;
        else if (attributes.getString("gamestyle").equals("tycoon") == true)
            economy.timer.limit = 50000;
        else if (attributes.getString("gamestyle").equals("hardcore") == true)
            economy.timer.limit = 10000;
        else if (attributes.getString("gamestyle").equals("sandbox") == true)
            economy.timer.limit = 100000000;
    }


}

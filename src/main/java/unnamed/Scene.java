/*
 * Keeps the scene's buildings, wagons and power networks, and builds the networks as connected
 * groups of buildings. rebuildNetworks turns each building's pending names into groups through
 * groupsByName and then calls computePowerNetwork. computePowerNetwork discards the old networks,
 * seeds a network at each building not yet reached and spreads it through groups' child buildings,
 * then raises the network versions and connects rail pieces to their networks. settleWagon pays
 * out for a removed wagon and drops buildings left with no groups; findNearestBuilding scores
 * buildings near a ray using the tmpA and tmpB scratch vectors.
 */
package unnamed;

public final class Scene {
    public ObjectList networks;
    public ObjectList buildings;
    public ObjectList wagons;
    public ObjectList networkColors;
    public int networkIndex;
    public FontStore buildingsByName;
    public FontStore groupsByName;
    public Vector4 tmpA;
    public Vector4 tmpB;
    public GameWorld world;

    /**
     * Divides by 1000 and floors to one decimal: 2375 gives 2.3, and negatives round down, so -50
     * gives -0.1.
     */
    public static float roundTenth(float value) {
        return (float) Math.floor(value / 1000.0f * 10.0f) / 10.0f;
    }

    /**
     * Depth-first fill: a building that already has any network stops the recursion, which also
     * ends cycles; each building reached adds its groups' industries, where present, and recurses
     * into the groups' child buildings.
     */
    public static void propagate(Building2 building, PowerNetwork network) {
        if (building.network != null) {
            return;
        }
        building.network = network;
        for (int i = 0; i < building.groups.items.size(); i++) {
            NodeGroup group = (NodeGroup) building.groups.items.get(i);
            Industry industry = group.getIndustry();
            if (industry != null) {
                network.industries.add(industry);
            }
            for (int j = 0; j < group.getChildCount(); j++) {
                Building2 childBuilding = group.getChild(j);
                propagate(childBuilding, network);
            }
        }
    }

    /**
     * Takes a fresh id from ComponentBase and appends the building; it joins no network until the
     * next recompute.
     */
    public final Building2 addBuilding(Vector4 a, Vector4 b, boolean bridge) {
        Building2 building = new Building2(this, ComponentBase.nextId(), a, b, bridge);
        this.buildings.add(building);
        return building;
    }

    public final void settleWagon(Treasury treasury, Wagon wagon, boolean settle) {
        this.wagons.remove(wagon);
        // The base payout is 75 with a land grant, otherwise 100; the 1.0f factor leaves it
        // unchanged.
        int baseCost = (int) ((treasury.hasLandGrant() ? 75 : 100) * 1.0f);
        // Settling pays the full amount, otherwise half with integer division, so 75 gives 37.
        if (settle) {
            treasury.adjustStat(2, baseCost);
            treasury.addMoney(baseCost, wagon.value, 0);
        } else {
            int half = baseCost / 2;
            treasury.adjustStat(2, half);
            treasury.addMoney(half, wagon.value, 0);
        }
        // The wagon's name is unregistered and the wagon is removed from each building's groups; a
        // building left with no groups is removed, and the index steps back so the next building
        // is not skipped.
        this.groupsByName.unregister(wagon.name);
        for (int tenths = 0; tenths < getBuildingCount(); tenths++) {
            Building2 building = getBuilding(tenths);
            building.groups.remove(wagon);
            if (building.groups.items.size() == 0) {
                this.buildings.remove(building);
                tenths--;
            }
        }
    }

    public final Wagon getWagon(int i) {
        return (Wagon) this.wagons.items.get(i);
    }

    public final int getWagonCount() {
        return this.wagons.items.size();
    }

    /**
     * Recomputes the networks from scratch: old versions are invalidated, building links are
     * cleared, then each unvisited building seeds a new network.
     */
    public final void computePowerNetwork() {
        ObjectList list = this.networks;
        ComponentBase.profileBegin("POWERGRID computePowerNetwork");
        for (int i2 = 0; i2 < getNetworkCount(); i2++) {
            getNetwork(i2).version = -1;
        }
        list.clear();
        for (int i3 = 0; i3 < getBuildingCount(); i3++) {
            // Every link must be cleared first, because propagate stops at any building that
            // already has a network.
            getBuilding(i3).network = null;
        }
        this.networkIndex = 0;
        int i4 = 0;
        while (true) {
            if (i4 >= getBuildingCount()) {
                break;
            }
            Building2 building = getBuilding(i4);
            if (building.network == null) {
                // Colours rotate through networkColors starting at index 1 and wrapping to 0; with
                // three colours the networks get 1, 2, 0, 1 and so on, and with one colour always
                // 0.
                int i5 = this.networkIndex + 1;
                this.networkIndex = i5;
                if (i5 >= this.networkColors.items.size()) {
                    this.networkIndex = 0;
                }
                int i6 = this.networkIndex;
                Color color = (Color) this.networkColors.items.get(i6);
                PowerNetwork network = new PowerNetwork();
                network.industries = new ObjectList();
                network.color = color;
                network.load = 0;
                list.add(network);
                propagate(building, network);
            }
            i4++;
        }
        // Rail pass: each connected rail in the world's buildings registry whose network is known
        // has every track piece connected to that network.
        ObjectRegistry terrain = this.world.buildings;
        ComponentBase.profileBegin("RAILWAYS computePowerNetwork");
        for (int i7 = 0; i7 < getNetworkCount(); i7++) {
            PowerNetwork net = getNetwork(i7);
            // Raises every fresh network's version from its starting value.
            net.version++;
        }
        for (int i8 = 0; i8 < terrain.getObjectCount(); i8++) {
            GameObject object = terrain.getObjectAt(i8);
            RailLink component = object.getRail();
            if (component != null && component.track.connected) {
                PowerNetwork network2 = component.getNetwork();
                if (network2 != null) {
                    for (int i9 = 0; i9 < component.track.count(); i9++) {
                        component.piece(i9).connect(network2, 0.0f);
                    }
                }
            }
        }
    }

    public final PowerNetwork getNetwork(int i) {
        return (PowerNetwork) this.networks.items.get(i);
    }

    public final int getNetworkCount() {
        return this.networks.items.size();
    }

    public final Building2 getBuilding(int i) {
        return (Building2) this.buildings.items.get(i);
    }

    public final Building2 findBuilding(String name) {
        return (Building2) this.buildingsByName.entries.get(name);
    }

    public final int getBuildingCount() {
        return this.buildings.items.size();
    }

    /**
     * Resolves each pending name through groupsByName into the building's groups, then empties the
     * name list so a later call does not add the group again, and finally recomputes the networks.
     */
    public final void rebuildNetworks() {
        for (int p = 0; p < getBuildingCount(); p++) {
            Building2 building = getBuilding(p);
            NameList names = building.names;
            for (int q = 0; q < names.items.size(); q++) {
                String name = names.get(q);
                NodeGroup group = (NodeGroup) this.groupsByName.entries.get(name);
                building.groups.add(group);
            }
            names.items.clear();
        }
        computePowerNetwork();
    }

    /**
     * Among buildings within 5 units of the ray from start along end, picks the one nearest the
     * ray; the result is null if none qualifies.
     */
    public final Building2 findNearestBuilding(Vector4 start, Vector4 end) {
        Building2 result = null;
        // distToStart holds the best score so far, so the first qualifying building always
        // replaces the 1e9 start value.
        float distToStart = 1.0E9f;
        Vector4 v = this.tmpA;
        Vector4 w = this.tmpB;
        for (int p = 0; p < this.buildings.items.size(); p++) {
            Building2 building = getBuilding(p);
            Vector4 pos = building.position;
            float dist = BuildInfo.distanceToSegment(start, end, pos, 5.0f);
            // A distanceToSegment result of 1e7 or more, with 5.0 as the limit, means out of
            // range; other buildings are scored by the length of end plus (pos minus start), and
            // on a tie the earlier building is kept.
            if (dist < 1.0E7f) {
                w.subtract(pos, start);
                v.add(end, w);
                float len = v.length();
                if (len < distToStart) {
                    distToStart = len;
                    result = building;
                }
            }
        }
        return result;
    }

}

/*
 * Models a building that holds stock inputs and outputs, optional chimneys and towers, and
 * optional power-plant state. Each update runs a meltdown countdown, moves generated power toward
 * a target set by table level and input fill, drives chimneys and ambient sound, and credits tower
 * widgets with energy. While members holds entries, it replaces the table as the source of inputs
 * and outputs and counts as pending work. setTable is where PowerState is created, so the power
 * logic runs only after a table whose output 0 is a power resource has been set.
 */
package unnamed;

public final class Group implements WorldObject, Storage, Facility, NodeGroup {
    public String id;
    public String type;
    public String name;
    /**
     * Scratch vector overwritten on each update, first with the camera offset and then with the
     * projected position.
     */
    public Vec4 tmpPosition;
    public Vec4 position;
    public float posX;
    public float posY;
    public float posZ;
    public float angle;
    public GameSettings matrix;
    public Context2 context;
    public BuildingInfo info;
    /**
     * When non-empty, supplies conditions, inputs and outputs in place of the table and marks the
     * group as having pending work.
     */
    public Animator members;
    public ChildList towers;
    public Table table;
    public VertexBuffer2 bounds;
    public StateTimer state;
    public float time;
    public EngineeringPanel panel;
    /**
     * Countdown lowered by one each time meltdownDt runs out; formatMeltdownTime reads it as
     * seconds.
     */
    public int meltdownCounter;
    public int meltdownWaterCounter;
    /**
     * 0 means no meltdown, 1 to 4 an active meltdown, and 5 or more a finished, destroyed plant.
     */
    public int meltdownLevel;
    public float meltdownDt;
    public ChimneyEntity chimneyA;
    public ChimneyEntity chimneyB;
    public ChimneyEntity chimneyC;
    /**
     * Set by setTable only when output 0 is a power resource, otherwise left as it was.
     */
    public PowerState powerState;

    public Group() {
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getType() {
        return this.type;
    }

    @Override
    public final Facility asFacility() {
        return this;
    }

    @Override
    public final Group asGroup() {
        return this;
    }

    @Override
    public final Facility getParent() {
        return null;
    }

    @Override
    public final StateTimer getState() {
        return this.state;
    }

    @Override
    public final float getTime() {
        return this.time;
    }

    @Override
    public final WidgetState getWidgetState() {
        return null;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final float getSpeed() {
        return 0.0F;
    }

    @Override
    public final void update(Context2 context, PathSteering pathSteering, float delta) {
        // Order matters: hasPower and isValid from the power and table steps feed the chimney
        // flags computed after them.
        Vec4 nodePosition = this.position;
        Animator members = this.members;
        Vec4 tmp = this.tmpPosition;
        boolean meltdown = this.isMeltingDown();
        // Only levels 1 to 4 count down; once the level reaches 5 this whole block is skipped.
        if (meltdown) {
            this.meltdownDt -= delta;
            if (this.meltdownDt <= 0.0F) {
                // The timer restarts at 1000000 after each decrement, so the counter drops once
                // per that much accumulated delta.
                this.meltdownDt = 1000000.0F;
                --this.meltdownCounter;
                if (this.meltdownCounter <= 0) {
                    // Level 5 makes isMeltingDown false, so this destruction branch runs only
                    // once.
                    this.meltdownLevel = 5;
                    ((ChildList) members.conditions).clear();
                    ((ChildList) members.inputs).clear();
                    ((ChildList) members.outputs).clear();
                    members.add(new ClosedStatus());
                    context.hud.notifications.post("nuclear", Translator.translate("Disaster! Nuclear power plant destroyed."), true);
                }
            }
        }

        boolean hasPower = true;
        if (this.powerState != null) {
            PowerState p = this.powerState;
            Group owner = p.owner;
            int currelevel = owner.table.level;
            int newmax = 275000;
            // Example: level 0 gives 275000; level 2 gives a maximum of 1100000 power and 100000
            // reserve.
            p.maxPower = currelevel == 0 ? 275000 : 550000 * currelevel;
            int maxPower = 50000 * currelevel;
            p.maxReserved = maxPower;
            // Clamps the reserve when the level, and with it maxReserved, has dropped.
            if (p.reservedPower > maxPower) {
                p.reservedPower = maxPower;
            }

            if (owner.getInputCount() > 0) {
                // With two outputs, full means output 1 is at capacity; with three, output 1 or
                // output 2 is; fewer than two outputs never counts as full.
                boolean outputsFull = owner.getOutputCount() > 1
                        && (owner.getOutputCount() != 2 || owner.getOutput(1).getAmount() >= owner.getOutput(1).getCapacity())
                        && (owner.getOutputCount() != 3 || owner.getOutput(1).getAmount() >= owner.getOutput(1).getCapacity() || owner.getOutput(2).getAmount() >= owner.getOutput(2).getCapacity());

                // A blocked or starved plant loses delta*0.05*level power per tick, floored at 0.
                if (outputsFull || owner.getInput(0).getAmount() <= 0) {
                    p.power = (int) (p.power - delta * 0.005F * 10.0F * owner.table.level);
                    if (p.power < 0) {
                        p.power = 0;
                    }
                } else {
                    // More than two thirds of input 0 allows the full level maximum; otherwise the
                    // target is the maximum of the level below, so level 3 falls back to 1100000
                    // and level 1 to 275000.
                    if (owner.getInput(0).getAmount() > owner.getInput(0).getCapacity() * 2 / 3) {
                        newmax = p.maxPower;
                    } else {
                        currelevel = owner.table.level - 1;
                        newmax = currelevel != 0 ? currelevel * 550000 : 275000;
                    }

                    int power = p.power;
                    Table ownerTable = owner.table;
                    // Power moves toward newmax by delta*0.005*level: above it, it decreases down
                    // to a floor of 0; below it, it increases up to newmax. Level 2 with delta
                    // 1000 moves it by 10.
                    if (power > newmax) {
                        p.power = (int) (power - delta * 0.005F * ownerTable.level);
                        if (p.power < 0) {
                            p.power = 0;
                        }
                    } else {
                        p.power = (int) (delta * 0.005F * ownerTable.level + power);
                        if (p.power > newmax) {
                            p.power = newmax;
                        }
                    }
                }
            } else {
                // No inputs means no generation at all.
                p.power = 0;
            }

            int supply = this.powerState.getSupply();
            // Needs stored plus current supply above zero; without a PowerState, hasPower stays
            // true.
            hasPower = this.powerState.getStored() + supply > 0;
        }

        // Without a table the group counts as invalid, so every chimney receives true as its flag.
        boolean isValid = false;
        if (this.table != null) {
            isValid = this.table.active;
        }

        ChimneyEntity chimney;
        if (this.chimneyA != null) {
            chimney = this.chimneyA;
            // Each chimney gets the same flag: true when members have pending work, power is gone,
            // or the table is inactive.
            boolean otherCondition = this.hasPendingWork() || !hasPower || !isValid;
            chimney.update(delta, otherCondition);
        }

        if (this.chimneyB != null) {
            chimney = this.chimneyB;
            chimney.update(delta, this.hasPendingWork() || !hasPower || !isValid);
        }

        if (this.chimneyC != null) {
            chimney = this.chimneyC;
            chimney.update(delta, this.hasPendingWork() || !hasPower || !isValid);
        }

        // The state timer and the sound are both skipped while members are non-empty.
        if (!this.hasPendingWork()) {
            this.state.update(delta);
            tmp.setDifference(pathSteering.cameraPosition, nodePosition);
            float c = context.soundRange;
            // volume falls off with the distance, pan follows the screen position
            float falloff = MathUtil.attenuate(c, 0.5F * c, tmp.length());
            pathSteering.project(tmp, nodePosition);
            // Horizontal offset from screen center in screen widths: with width 800 and x 600 it
            // is 0.25, and on-screen points fall between -0.5 and 0.5.
            float d = (tmp.values[0] - (float) pathSteering.width / 2.0F) / (float) pathSteering.width;
            float e = falloff * context.soundVolume;
            if (this.panel != null) {
                // Playback uses 30 percent of the attenuated, volume-scaled level.
                this.panel.play(e * 0.3F, d);
            }
        }

        int i;
        int j;
        WidgetState ws;
        InputStock item;
        // ws.energy grows on every update call: each active power input adds level*500000, so at
        // level 2 each tower widget gains 1000000 per such input per call.
        for (i = 0; i < this.getTowerCount(); ++i) {
            ws = this.getTower(i).widgetState;
            if (ws != null) {
                for (j = 0; j < this.getInputCount(); ++j) {
                    item = this.getInput(j);
                    if (item.isActive() && item.getResource().isPower()) {
                        int energy = item.getLevel() * 500000;
                        ws.energy += energy;
                    }
                }
            }
        }
    }

    @Override
    public final void setTime(float time) {
        this.time = time;
    }

    @Override
    public final float getRadius() {
        return this.bounds.radius;
    }

    @Override
    public final int getTowerCount() {
        return this.towers.items.size();
    }

    @Override
    public final Building2 getTower(int index) {
        return (Building2) this.towers.items.get(index);
    }

    /**
     * Non-empty members replace the table as the input source; with neither, the count is 0.
     */
    @Override
    public final int getInputCount() {
        Animator members = this.members;
        if (members.isEmpty()) {
            if (this.table == null) {
                return 0;
            } else {
                return this.table.inputs.items.size();
            }
        } else {
            return ((ChildList) members.inputs).items.size();
        }
    }

    @Override
    public final int getOutputCount() {
        Animator members = this.members;
        if (members.isEmpty()) {
            return this.table == null ? 0 : this.table.outputs.items.size();
        } else {
            return ((ChildList) members.outputs).items.size();
        }
    }

    /**
     * Requires a non-null table.
     */
    @Override
    public final int getLevel() {
        return this.table.level;
    }

    @Override
    public final PowerSource getPowerSource() {
        return this.powerState;
    }

    @Override
    public final Storage asStorage() {
        return this;
    }

    @Override
    public final Depot asDepot() {
        return null;
    }

    @Override
    public final Outlet asOutlet() {
        return null;
    }

    @Override
    public final Dwelling asDwelling() {
        return null;
    }

    @Override
    public final void fillPosition(Vec4 ret) {
    }

    @Override
    public final boolean contains(float x, float y, float z) {
        VertexBuffer2 bounds = this.bounds;
        // Passes only the center's first and third components with the radius; the center's second
        // component is not used.
        return MathUtil.isInside(x, y, z, bounds.getCenter().values[0], bounds.getCenter().values[2], bounds.radius);
    }

    @Override
    public final boolean intersects(Vec4 a, Vec4 b) {
        return this.bounds.intersects(a, b);
    }

    @Override
    public final boolean isVisible(Camera2 cam) {
        VertexBuffer2 bounds = this.bounds;
        Vec4 center = bounds.getCenter();
        float radius = bounds.radius;
        return ((AssetCache) cam.assets).isVisible(radius, center);
    }

    /**
     * Example: 0 gives false, 3 gives true and 5 gives false.
     */
    public final boolean isMeltingDown() {
        return this.meltdownLevel >= 5 ? false : this.meltdownLevel > 0;
    }

    /**
     * When true, update skips the timer and sound, and every chimney is flagged.
     */
    public final boolean hasPendingWork() {
        return !this.members.isEmpty();
    }

    /**
     * With empty members this delegates to the table, which must be non-null; with members, an
     * index past their inputs returns null instead of throwing.
     */
    @Override
    public final InputStock getInput(int index) {
        Animator members = this.members;
        boolean empty = members.isEmpty();
        ChildList inputs = (ChildList) members.inputs;
        if (empty) {
            return this.table.getInput(index);
        } else {
            return index < inputs.items.size() ? (InputStock) inputs.items.get(index) : null;
        }
    }

    @Override
    public final OutputStock getOutput(int index) {
        Animator members = this.members;
        boolean empty = members.isEmpty();
        ChildList outputs = (ChildList) members.outputs;
        if (empty) {
            return this.table.getOutput(index);
        } else {
            return index < outputs.items.size() ? (OutputStock) outputs.items.get(index) : null;
        }
    }

    @Override
    public final GameSettings getSettings() {
        return this.matrix;
    }

    /**
     * table must be non-null. A missing resource on output 0 is only logged; a power resource
     * there creates a new PowerState bound to this group and its info, replacing any earlier one.
     */
    public final void setTable(Table table) {
        this.table = table;
        if (table.getOutput(0) != null) {
            if (table.getOutput(0).getResource() == null) {
                MathUtil.logError("ERR");
            }
        }

        if (table.getOutput(0) != null) {
            if (table.getOutput(0).getResource() != null && table.getOutput(0).getResource().isPower()) {
                BuildingInfo info1 = this.info;
                PowerState p = new PowerState();
                p.owner = this;
                p.info = info1;
                this.powerState = p;
            }
        }

    }

    /**
     * A blocked PowerState makes the group inactive; otherwise the table's flag decides, and
     * having no table counts as active.
     */
    @Override
    public final boolean isActive() {
        PowerState powerState = this.powerState;
        if (powerState != null && powerState.isBlocked()) {
            return false;
        } else {
            Table table = this.table;
            return table != null ? table.active : true;
        }
    }

    @Override
    public final Exchange asExchange() {
        return null;
    }

    @Override
    public final ResourceEntry getResource() {
        return this.info.resource;
    }

    @Override
    public final String getName() {
        String name = this.name;
        // A custom name wins over the info name.
        return name != null ? name : this.info.name;
    }

    /**
     * Reads the counter as seconds: 125 gives "02:05".
     */
    public final String formatMeltdownTime() {
        int counter = this.meltdownCounter;
        int minutes = counter / 60;
        int seconds = counter % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    @Override
    public final Vec4 getPosition() {
        return this.position;
    }

    @Override
    public final boolean isPlaced() {
        return true;
    }

    /**
     * Releases the model of each chimney that is present.
     */
    public final void releaseAssets(AssetCache assetCache) {
        if (this.chimneyA != null) {
            assetCache.release(this.chimneyA.model);
        }
        if (this.chimneyB != null) {
            assetCache.release(this.chimneyB.model);
        }
        if (this.chimneyC != null) {
            assetCache.release(this.chimneyC.model);
        }
    }

    /**
     * Requires a non-null table. Writes power, conditions, identity, position, a transformer
     * object with level, input stocks and up to three outputs, then name, towers and meltdown
     * fields.
     */
    @Override
    public final void save(JsonArray array) {
        DataMap jo = new DataMap();
        PowerState powerState = this.powerState;
        if (powerState != null) {
            // putInt takes the value before the key, unlike putString and putFloat.
            jo.putInt(powerState.power, "power");
            jo.putInt(powerState.reservedPower, "reservedPower");
        }

        Animator members = this.members;
        if (members.size() > 0) {
            ArrayWrap ja = new ArrayWrap();

            for (int i = 0; i < members.size(); ++i) {
                DataMap jo2 = new DataMap();
                ((Condition) ((ChildList) members.conditions).items.get(i)).save(jo2);
                ja.add(jo2.values);
            }

            jo.values.put("conditions", ja);
        }

        jo.putBoolean("messageSent", members.messageSent);
        jo.putString("id", this.id);
        jo.putString("type", this.type);
        jo.putString("building", "industry");
        jo.putFloat("x", this.posX);
        jo.putFloat("y", this.posY);
        jo.putFloat("z", this.posZ);
        jo.putFloat("angle", this.angle);
        JsonObject2 trans = new JsonObject2();
        trans.put("level", this.table.level);
        ArrayWrap inputs = new ArrayWrap();

        for (int i = 0; i < this.table.inputs.items.size(); ++i) {
            Slot recipe = this.table.getInputSlot(i);
            JsonObject2 resource = new JsonObject2();
            resource.put("type", recipe.resource.id);
            resource.put("stock", recipe.stock.amount);
            inputs.add(resource);
        }

        trans.put("inputs", inputs);
        // Outputs 0, 1 and 2 are stored under output, output2 and output3, and only when present.
        if (this.table.getOutput(0) != null) {
            JsonObject2 output1 = new JsonObject2();
            Slot res = this.table.getOutputSlot(0);
            output1.put("type", res.resource.id);
            output1.put("stock", res.stock.amount);
            trans.put("output", output1);
        }

        if (this.table.getOutput(1) != null) {
            JsonObject2 output2 = new JsonObject2();
            Slot res = this.table.getOutputSlot(1);
            output2.put("type", res.resource.id);
            output2.put("stock", res.stock.amount);
            trans.put("output2", output2);
        }

        if (this.table.getOutput(2) != null) {
            JsonObject2 output3 = new JsonObject2();
            Slot res = this.table.getOutputSlot(2);
            output3.put("type", res.resource.id);
            output3.put("stock", res.stock.amount);
            trans.put("output3", output3);
        }

        jo.values.put("transformer", trans);
        ((ArrayWrap) array.items).add(jo.values);
        if (this.name != null) {
            jo.putString("name", this.name);
        }

        if (this.getTowerCount() > 0) {
            ArrayWrap ja = new ArrayWrap();

            for (int i = 0; i < this.getTowerCount(); ++i) {
                Building2 tower = this.getTower(i);
                ja.add(tower.data);
            }

            jo.values.put("towers", ja);
        }

        // Meltdown fields are written only while the counter is positive.
        if (this.meltdownCounter > 0) {
            jo.putFloat("meltdownCounterDt", this.meltdownDt);
            jo.putInt(this.meltdownCounter, "meltdownCounter");
            jo.putInt(this.meltdownWaterCounter, "meltdownWaterCounter");
            jo.putInt(this.meltdownLevel, "meltdownLevel");
        }

    }

    public final void addTower(Building2 building) {
        towers.add(building);
    }

    @Override
    public final RailLink asRailLink() {
        return null;
    }
}

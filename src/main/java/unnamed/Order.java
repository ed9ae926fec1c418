/*
 * Tracks an order's stock in an IntRange, where offset is the current stock and length the
 * capacity, level*10. setState keeps capacity, the stock clamp and the tick interval in step with
 * the level, and save and load round-trip the fields through JSON.
 */
package unnamed;

public final class Order implements StockHolder {
    public int progress;

    public boolean serviceRating;

    public boolean enabled;

    public Callback type;

    public final IntRange range;

    public int tickInterval;

    public final int enableLevel;

    public final void save(JsonObject root) {
        root.putString("type", this.type.typeKey);
        // putInt takes the value first and the key second, unlike putString and putBoolean.
        root.putInt(this.range.offset, "stock");
        root.putInt(this.level, "level");
        root.putInt(this.enableLevel, "enableLevel");
        root.putBoolean("enable", this.enabled);
        root.putBoolean("serviceRating", this.serviceRating);
    }

    @Override
    public final boolean isClosed() {
        return this.enabled;
    }

    @Override
    public final int getSize() {
        return this.level;
    }

    /**
     * Level 3 gives capacity 30 and tickInterval round(60/3) = 20, while level 7 gives 60/7 ≈
     * 8.57, rounded to 9. For a level of zero or below, tickInterval keeps its previous value.
     */
    @Override
    public final void setState(int level) {
        this.level = level;
        int maxStock = level * 10;

        this.range.length = maxStock;
        // Stock above the new capacity is cut down, so 45 becomes 30 when the level drops to 3.
        if (this.range.offset > maxStock) {
            this.range.offset = maxStock;
        }

        if (level > 0) {
            int interval = level == 0 ? 1000000000 : (int)Math.round(60.0f / level);

            this.tickInterval = interval;
        }
    }

    @Override
    public final int getState() {
        return this.range.length;
    }

    @Override
    public final Callback getCallback() {
        return this.type;
    }

    @Override
    public final int getOffset() {
        return this.range.offset;
    }

    @Override
    public final int getLength() {
        return this.enableLevel;
    }

    @Override
    public final boolean isEmpty() {
        return this.serviceRating;
    }

    /**
     * Takes one unit of stock, never going below zero.
     */
    @Override
    public final void reset() {
        this.range.offset--;

        if (this.range.offset < 0) {
            this.range.offset = 0;
        }
    }

    public static Order load(GameStats gameStats, JsonObject root) {
        Callback orderType = gameStats.graph.findType(root.getString("type"));
        int level = root.getInt("level");
        int enableLevel = root.getInt("enableLevel");
        boolean isEnabled = root.getBoolean("enable");
        Order result = new Order(orderType, level, enableLevel, isEnabled);

        // Stock and serviceRating are set after construction because the constructor takes
        // neither.
        result.range.offset = root.getInt("stock");
        result.serviceRating = root.getBoolean("serviceRating");

        return result;
    }

    public int level;

    public Order(Callback orderType, int level, int enableLevel, boolean isEnabled) {
        this.type = orderType;
        // The range must exist before setState runs, since setState writes its length and offset.
        this.range = new IntRange(1);
        this.enabled = isEnabled;
        this.setState(level);
        this.enableLevel = enableLevel;
    }
}

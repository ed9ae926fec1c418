/*
 * Holds one game session's state (world, resources, treasury, entry lists, stats, terrain and
 * scores) and derives values from it. reset clears selections and lists, and restores starting
 * money and rating. recalculate rebuilds companyValue from rails, trains, connected stations and
 * the headquarters level, then rebuilds per-category train speed averages in scores, capped at
 * 100. formatAmount and getSubsidizedCost are helpers for money figures.
 */
package unnamed;

public final class Format {

    public GameWorld world;
    public ResourceGrid resources;
    public Treasury treasury;
    public ObjectList entries;
    public ObjectList pendingEntries;
    public ObjectList archivedEntries;
    public Condition condition;
    public boolean paused;
    public StatsHistory history;
    public Stats stats;
    public TerrainData terrain;
    public EcoScores scores;
    /**
     * Rebuilt from zero by recalculate and set to 0 by reset.
     */
    public int companyValue;
    public int elapsedDays;
    public int elapsedMonths;
    public int elapsedYears;
    public int tickCount;
    public boolean gameOver;

    /**
     * Picks a scale by magnitude. Values strictly between -1E6 and 1E6 print as their int
     * truncated toward zero, so 999999.9 gives "999999" and -1.5 gives "-1", and NaN fails every
     * test and prints "0". Magnitudes from 1E6 to just under 1E9 are divided by 1E6 before
     * String.format; larger ones are divided by 1E9.
     */
    public static String formatAmount(float value) {
        if (!(value >= 1E09F) && !(value <= -1E09F)) {
            if (!(value >= 1E06F) && !(value <= -1E06F)) {
                return "" + (int) value;
            }
            return String.format("", Float.valueOf(value / 1E06F)).concat("");
        }
        return String.format("", Float.valueOf(value / 1E09F)).concat("");
    }

    public final void addEntry(Table entry) {
        this.entries.add(entry);
    }

    public final void reset() {
        ResourceGrid resourceGrid = this.resources;
        // Walks the grid's list by index and clears each entry's selected flag and level; the
        // entries themselves stay in the grid.
        for (int i = 0; i < resourceGrid.list.items.size(); i++) {
            Callback a = resourceGrid.getEntry(i);
            a.selected = false;
            a.level = 0;
        }
        this.entries.clear();
        this.pendingEntries.clear();
        this.archivedEntries.clear();
        this.condition.count = 0;
        this.stats.reset();
        // Starting money is 100000; overallRating restarts at 1.0 until recalculate next
        // overwrites it.
        this.treasury.money = 100000L;
        this.history.reset();
        this.terrain.reset();
        this.scores.overallRating = 1.0f;
        this.companyValue = 0;
    }

    public final void recalculate() {
        GameWorld gameWorld = this.world;
        TrainSet trainManager = gameWorld.trains;
        GameWorld2 buildingManager = gameWorld.buildings;
        // Base value is 100 per railway node plus 1500 per vehicle, e.g. 10 nodes and 2 trains
        // give 1000 + 3000 = 4000; the later steps add onto this fresh total.
        int i = trainManager.getVehicleCount() * 1500;
        this.companyValue = gameWorld.railways.getNodeCount() * 100 + i;
        for (int i2 = 0; i2 < buildingManager.getObjectCount(); i2++) {
            Station yardStation = buildingManager.getObjectAt(i2);
            // A station adds 1000 once if it has an inbound or an outbound line; a station with
            // neither adds nothing.
            if (yardStation.getInboundLine() != null || yardStation.getOutboundLine() != null) {
                this.companyValue += 1000;
            }
        }
        // Headquarters bonus by level: 1 gives 1000, 2 gives 5000, 3 gives 10000, 4 gives 25000,
        // any other level 0; with no headquarters nothing is added.
        HeadquartersLevel level = buildingManager.hq;
        if (level != null) {
            int i3 = this.companyValue;
            int i4 = level.level;
            int bonus = 0;
            if (i4 != 1) {
                if (i4 == 2) {
                    bonus = 5000;
                } else if (i4 == 3) {
                    bonus = 10000;
                } else if (i4 == 4) {
                    bonus = 25000;
                }
            } else {
                bonus = 1000;
            }
            this.companyValue = i3 + bonus;
        }
        // Trains are read through scores.world, and all six sums and counts are zeroed first so
        // totals from an earlier call do not carry over.
        EcoScores trainRatingState = this.scores;
        TrainSet trains = trainRatingState.world.trains;
        trainRatingState.powerRating = 0.0f;
        trainRatingState.forwardRating = 0.0f;
        trainRatingState.reverseRating = 0.0f;
        trainRatingState.boostRating = 0.0f;
        trainRatingState.fastBoostRating = 0.0f;
        trainRatingState.maxBoostRating = 0.0f;
        trainRatingState.powerCount = 0;
        trainRatingState.forwardCount = 0;
        trainRatingState.reverseCount = 0;
        trainRatingState.boostCount = 0;
        trainRatingState.fastBoostCount = 0;
        trainRatingState.maxBoostCount = 0;
        // Each vehicle lands in the first category it matches: powered, forward, reverse, or
        // boosting with counter 0, 1 or 2. Reverse and counter 1 add 20 to max speed and counter 2
        // adds a flat 100. A vehicle matching none, or boosting with any other counter, is not
        // counted.
        for (int i5 = 0; i5 < trains.getVehicleCount(); i5++) {
            TrainConsist railcarAssembly = trains.getVehicle(i5);
            if (railcarAssembly.hasPower()) {
                trainRatingState.powerRating += (float) trains.getVehicle(i5).getMaxSpeed();
                trainRatingState.powerCount++;
            } else if (railcarAssembly.isForwardMode()) {
                trainRatingState.forwardRating += (float) trains.getVehicle(i5).getMaxSpeed();
                trainRatingState.forwardCount++;
            } else if (railcarAssembly.isReverseMode()) {
                trainRatingState.reverseRating += (float) (trains.getVehicle(i5).getMaxSpeed() + 20);
                trainRatingState.reverseCount++;
            } else if (railcarAssembly.canAccelerate() && railcarAssembly.boosting) {
                int i6 = railcarAssembly.counter;
                if (i6 == 0) {
                    trainRatingState.boostRating += (float) trains.getVehicle(i5).getMaxSpeed();
                    trainRatingState.boostCount++;
                } else if (i6 == 1) {
                    trainRatingState.fastBoostRating += (float) (trains.getVehicle(i5).getMaxSpeed() + 20);
                    trainRatingState.fastBoostCount++;
                } else if (i6 == 2) {
                    trainRatingState.maxBoostRating += 100.0f;
                    trainRatingState.maxBoostCount++;
                }
            }
        }
        // Overall rating is the rounded mean over every counted train, not the mean of the
        // category means: powered speeds 60 and 80 plus one reverse at 40 give (60 + 80 + 60) / 3
        // = 66.67, which rounds to 67.
        float f = trainRatingState.powerRating + trainRatingState.forwardRating + trainRatingState.reverseRating + trainRatingState.boostRating + trainRatingState.fastBoostRating + trainRatingState.maxBoostRating;
        trainRatingState.overallRating = f;
        float f2 = (float) (trainRatingState.powerCount + trainRatingState.forwardCount + trainRatingState.reverseCount + trainRatingState.boostCount + trainRatingState.fastBoostCount + trainRatingState.maxBoostCount);
        // With no counted trains the rating becomes 0 instead of dividing by zero.
        if (f2 > 0.0f) {
            trainRatingState.overallRating = (float) Math.round(f / f2);
        } else {
            trainRatingState.overallRating = 0.0f;
        }
        // Each category sum becomes its own rounded average, or 0 when the category is empty.
        int i7 = trainRatingState.powerCount;
        if (i7 > 0) {
            trainRatingState.powerRating = (float) Math.round(trainRatingState.powerRating / ((float) i7));
        } else {
            trainRatingState.powerRating = 0.0f;
        }
        int i8 = trainRatingState.forwardCount;
        if (i8 > 0) {
            trainRatingState.forwardRating = (float) Math.round(trainRatingState.forwardRating / ((float) i8));
        } else {
            trainRatingState.forwardRating = 0.0f;
        }
        int i9 = trainRatingState.reverseCount;
        if (i9 > 0) {
            trainRatingState.reverseRating = (float) Math.round(trainRatingState.reverseRating / ((float) i9));
        } else {
            trainRatingState.reverseRating = 0.0f;
        }
        int i10 = trainRatingState.boostCount;
        if (i10 > 0) {
            trainRatingState.boostRating = (float) Math.round(trainRatingState.boostRating / ((float) i10));
        } else {
            trainRatingState.boostRating = 0.0f;
        }
        int i11 = trainRatingState.fastBoostCount;
        if (i11 > 0) {
            trainRatingState.fastBoostRating = (float) Math.round(trainRatingState.fastBoostRating / ((float) i11));
        } else {
            trainRatingState.fastBoostRating = 0.0f;
        }
        int i12 = trainRatingState.maxBoostCount;
        if (i12 > 0) {
            trainRatingState.maxBoostRating = (float) Math.round(trainRatingState.maxBoostRating / ((float) i12));
        } else {
            trainRatingState.maxBoostRating = 0.0f;
        }
        // Only an upper bound of 100 is applied to each rating, so a single counter-1 train at
        // speed 90 scores 110 and is cut to 100.
        float f3 = trainRatingState.powerRating;
        if (f3 > 100.0f) {
            trainRatingState.powerRating = 100.0f;
        }
        float f4 = trainRatingState.forwardRating;
        if (f4 > 100.0f) {
            trainRatingState.forwardRating = 100.0f;
        }
        float f5 = trainRatingState.reverseRating;
        if (f5 > 100.0f) {
            trainRatingState.reverseRating = 100.0f;
        }
        float f6 = trainRatingState.boostRating;
        if (f6 > 100.0f) {
            trainRatingState.boostRating = 100.0f;
        }
        float f7 = trainRatingState.fastBoostRating;
        if (f7 > 100.0f) {
            trainRatingState.fastBoostRating = 100.0f;
        }
        float f8 = trainRatingState.maxBoostRating;
        if (f8 > 100.0f) {
            trainRatingState.maxBoostRating = 100.0f;
        }
        float f9 = trainRatingState.overallRating;
        if (f9 > 100.0f) {
            trainRatingState.overallRating = 100.0f;
        }
    }

    /**
     * Starts from the building's cost and multiplies it by 1.25 once the "subsidies" technology is
     * unlocked, so a cost of 800 becomes 1000. Math.round gives the nearest integer before the
     * final int cast.
     */
    public final int getSubsidizedCost(Callback building) {
        float f = building.cost;
        if (this.treasury.owner.research.technologies.find("subsidies").unlocked) {
            f *= 1.25f;
        }
        return (int) ((float) Math.round(f));
    }

}

/*
 * Draws info bubbles above buildings on the map view. onUpdate caches the sprite batch and
 * offsets. Each onDraw call first collects the stations whose projected position lies near the
 * screen into a reused list and orders them by projected screen y. It then projects each station
 * again, fills one of six shared bubble templates with that station's data, and draws it at the
 * rounded screen position. The templates, vectors and matrices are shared scratch state
 * overwritten for every station, so each bubble is updated and drawn before the next station is
 * handled.
 */
package unnamed;

import java.util.ArrayList;

public final class MapOverlayRenderer extends Node {
    /**
     * Sprite batch cached by onUpdate and handed to each bubble's update during onDraw.
     */
    public SpriteBatch mCanvas;
    public UiLoader mClosedInfo;
    /**
     * Product of the parent matrix and mLocalMatrix, recomputed for each station and used to draw
     * its bubble.
     */
    public Matrix4 mCombinedMatrix;
    public UiLoader mDemandInfo;
    public float mOffsetX;
    public float mOffsetY;
    /**
     * Holds the stations to draw in the current frame and is cleared at the start of every map
     * draw.
     */
    public ObjectList mOverlayList;
    public UiLoader mProductionInfo;
    /**
     * Receives the camera projection of mAnchor; its values array is read right after each project
     * call.
     */
    public Vector4 mScreenPos;
    public UiLoader mSupplyInfo;
    /**
     * World point 12 units above the station position on the second axis, projected to place the
     * bubble.
     */
    public Vector4 mAnchor;
    public UiLoader mLevelInfo;
    public Matrix4 mLocalMatrix;
    /**
     * Supplies dp conversion and the view width and height used for culling.
     */
    public UiRenderer mViewport;
    public UiLoader mWaterInfo;

    /**
     * Returns the facility's burner only when neither its reserve nor its rate is greater than
     * zero. A station without a facility or burner, or whose burner has a positive reserve or
     * rate, yields null. For example, reserve 0 and rate 0 return the burner, while reserve 3.5
     * returns null.
     */
    public static DieselBurner findBurner(Station station) {
        if(station.getFacility() != null) {
            DieselBurner burner = station.getFacility().burner;
            if(burner != null) {
                if(burner.reserve > 0f) {
                    return null;
                }

                if(burner.rate > 0f) {
                    return null;
                }

                return burner;
            }
        }

        return null;
    }

    @Override
    public final void onUpdate(SpriteBatch spriteBatch, Attributes attributes, float f, float f1) {
        // Only stores its arguments; onDraw passes them to every bubble's update, so the values
        // from the latest onUpdate call apply.
        this.mCanvas = spriteBatch;
        this.mOffsetX = f;
        this.mOffsetY = f1;
    }

    @Override
    public final void onDraw(SpriteBatch spriteBatch, Attributes attributes, Matrix4 parentMatrix, float f, int n) {
        Station station;
        Node info;
        Matrix4 localMatrix = this.mLocalMatrix;
        UiRenderer viewport = this.mViewport;
        Vector4 anchor = this.mAnchor;
        Matrix4 combinedMatrix = this.mCombinedMatrix;
        ObjectList overlayList = this.mOverlayList;
        Vector4 screenPos = this.mScreenPos;
        // Nothing is drawn when the overlay is disabled or the map is hidden.
        if(!attributes.getBoolean("disableInfoOverlay")) {
            boolean showMap = attributes.getBoolean("showMap");
            if(showMap) {
                boolean mapMode = attributes.getBoolean("mapMode");
                GameWorld gameWorld = (GameWorld)attributes.getObject("map");
                Camera3 camera = (Camera3)attributes.getObject("camera");
                // The same list is refilled on every frame, so stations from the previous frame
                // are dropped here.
                overlayList.clear();
                ArrayList stationList = overlayList.items;
                int index;
                // Visits every building in the world on each frame; only those passing the filters
                // and the screen test enter the list.
                for(index = 0; index < gameWorld.buildings.size(); ++index) {
                    station = gameWorld.buildings.get(index);
                    Group group = station.getGroup();
                    CityBuilding cityBuilding = station.getCityBuilding();
                    HeadquartersLevel headquartersLevel = station.getHeadquartersLevel();
                    ExchangeBlock exchangeBlock = station.getExchangeBlock();
                    DieselBurner burner = MapOverlayRenderer.findBurner(station);
                    // By operator precedence this reads as (building overlay enabled and the
                    // station has a group, city building, headquarters level or exchange block) or
                    // a burner was found. Burner stations therefore pass even with the building
                    // overlay switched off.
                    if((attributes.getBoolean("showBuildingInfoOverlay")) && (group != null || cityBuilding != null || headquartersLevel != null || exchangeBlock != null) || burner != null) {
                        // In map mode only burner stations are kept; outside map mode every
                        // station that passed the test above is kept.
                        if(!mapMode || (mapMode) && burner != null) {
                            anchor.set(station.getPosition().values[0], station.getPosition().values[1] + 12f, station.getPosition().values[2], 1f);
                            camera.project(screenPos, anchor);
                            float[] coords = screenPos.values;
                            if(burner != null) {
                                // Subtracts 6 from the projected y of burner stations. This shift
                                // only affects the culling test, since the draw loop projects the
                                // anchor again.
                                screenPos.setY(coords[1] - 6f);
                            }

                            float screenX = ((float)Math.round(coords[0]));
                            float screenY = ((float)Math.round(coords[1]));
                            float bubbleWidth = viewport.dp(300);
                            float bubbleHeight = viewport.dp(300);
                            float halfWidth = bubbleWidth / 2f;
                            // Keeps a station whose 300 dp wide box, centred on x and reaching one
                            // full box height above and below y, overlaps the view. For example,
                            // if dp(300) is 600, halfWidth is 300, and a station at x = -250 still
                            // passes because -250 + 300 is not below zero.
                            if(screenX + halfWidth >= 0f && screenX - halfWidth <= viewport.viewWidth && screenY + bubbleHeight >= 0f && screenY - bubbleHeight <= viewport.viewHeight) {
                                // Negating y makes the descending sort below put stations with
                                // smaller screen y first. For example, y values 100 and 50 give
                                // keys -100 and -50, so the station at 50 is drawn first and the
                                // one at 100 after it.
                                station.setSortKey(-screenY);
                                overlayList.add(station);
                            }
                        }
                    }
                }

                // bubble sort, highest sort key first
                for(index = 0; index < stationList.size(); ++index) {
                    // Runs a full pass for each element, so n stations take n times n-1
                    // comparisons. Swaps go through overlayList while reads come from its items
                    // list.
                    for(int j = 0; j < stationList.size() - 1; ++j) {
                        Station current = (Station)stationList.get(j);
                        Station next = (Station)stationList.get(j + 1);
                        if(current.getSortKey() < next.getSortKey()) {
                            overlayList.set(j, next);
                            overlayList.set(j + 1, current);
                        }
                    }
                }

                for(int i = 0; i < stationList.size(); ++i) {
                    station = (Station)stationList.get(i);
                    Group group = station.getGroup();
                    CityBuilding cityBuilding = station.getCityBuilding();
                    HeadquartersLevel headquartersLevel = station.getHeadquartersLevel();
                    ExchangeBlock exchangeBlock = station.getExchangeBlock();
                    DieselBurner burner = MapOverlayRenderer.findBurner(station);
                    // Skips any station with none of the five sources of bubble data.
                    if(group == null && cityBuilding == null && headquartersLevel == null && exchangeBlock == null && burner == null) {
                        continue;
                    }

                    anchor.set(station.getPosition().values[0], station.getPosition().values[1] + 12f, station.getPosition().values[2], 1f);
                    camera.project(screenPos, anchor);
                    float[] coords = screenPos.values;
                    // The bubble is translated to the rounded projected position, without the 6
                    // unit burner shift used for culling.
                    localMatrix.setTranslation(((float)Math.round(coords[0])), ((float)Math.round(coords[1])), 0f);
                    combinedMatrix.multiply(parentMatrix, localMatrix);
                    // Picks one template by priority: group first, then city building or exchange
                    // block, then burner, and the headquarters level last.
                    if(group != null) {
                        SoundBank bank = group.bank;
                        // A group with a timer shows the closed template with timer, level and
                        // water text.
                        if(group.hasTimer()) {
                            info = this.mClosedInfo;
                            this.mClosedInfo.setStringProperty("timer", group.getTimer());
                            this.mClosedInfo.setStringProperty("level", "" + group.level);
                            this.mClosedInfo.setStringProperty("water", "" + group.water);
                        }
                        else {
                            Storage storage = station.getStorage();
                            info = this.mProductionInfo;
                            // Consume icons fill up to three slots; a count of zero, or any count
                            // above three, leaves all three slots empty.
                            if(storage.getConsumeCount() == 1) {
                                this.mProductionInfo.setStringProperty("consume1", storage.getConsume(0).getCargo().icon);
                                this.mProductionInfo.setStringProperty("consume2", "");
                                this.mProductionInfo.setStringProperty("consume3", "");
                            }
                            else if(storage.getConsumeCount() == 2) {
                                this.mProductionInfo.setStringProperty("consume1", storage.getConsume(0).getCargo().icon);
                                this.mProductionInfo.setStringProperty("consume2", storage.getConsume(1).getCargo().icon);
                                this.mProductionInfo.setStringProperty("consume3", "");
                            }
                            else if(storage.getConsumeCount() == 3) {
                                this.mProductionInfo.setStringProperty("consume1", storage.getConsume(0).getCargo().icon);
                                this.mProductionInfo.setStringProperty("consume2", storage.getConsume(1).getCargo().icon);
                                this.mProductionInfo.setStringProperty("consume3", storage.getConsume(2).getCargo().icon);
                            }
                            else {
                                this.mProductionInfo.setStringProperty("consume1", "");
                                this.mProductionInfo.setStringProperty("consume2", "");
                                this.mProductionInfo.setStringProperty("consume3", "");
                            }

                            // Produce slots are cleared first so icons from a previously drawn
                            // station do not remain on the shared template.
                            this.mProductionInfo.setStringProperty("level", "" + group.stats.level);
                            this.mProductionInfo.setStringProperty("produce", "");
                            this.mProductionInfo.setStringProperty("produce2", "");
                            this.mProductionInfo.setStringProperty("produce3", "");
                            Sized produce1 = storage.getProduce(0);
                            Sized produce2 = storage.getProduce(1);
                            storage.getProduce(2);
                            // With no first product, the slot shows coalcoin when the economy
                            // enables it and nothing otherwise.
                            if(produce1 != null) {
                                this.mProductionInfo.setStringProperty("produce", produce1.getCargo().icon);
                            }
                            else if(gameWorld.economy.coalcoinEnabled) {
                                this.mProductionInfo.setStringProperty("produce", "coalcoin");
                            }
                            else {
                                this.mProductionInfo.setStringProperty("produce", "nothing");
                            }

                            if(produce2 != null) {
                                this.mProductionInfo.setStringProperty("produce2", storage.getProduce(1).getCargo().icon);
                            }

                            if(storage.getProduce(2) != null) {
                                this.mProductionInfo.setStringProperty("produce3", storage.getProduce(2).getCargo().icon);
                            }

                            this.mProductionInfo.setBooleanProperty("showNoProduction", !storage.isProducing());
                            this.mProductionInfo.setBooleanProperty("showClosed", group.isClosed());
                            this.mProductionInfo.setBooleanProperty("showClosedResources", false);
                            this.mProductionInfo.setBooleanProperty("showClosedOffer", false);
                            // For a closed group, need and offer icons share one slot counter, in
                            // bank order. For example, if the first resource has an active demand
                            // it becomes need1, and if the next has an active supply with a
                            // positive amount it becomes offer2.
                            if(group.isClosed()) {
                                this.mProductionInfo.setStringProperty("need1", "");
                                this.mProductionInfo.setStringProperty("need2", "");
                                this.mProductionInfo.setStringProperty("need3", "");
                                this.mProductionInfo.setStringProperty("offer1", "");
                                this.mProductionInfo.setStringProperty("offer2", "");
                                this.mProductionInfo.setStringProperty("offer3", "");
                                int slot = 1;
                                for(int j = 0; j < bank.size(); ++j) {
                                    Resource resource = (Resource)((ObjectList)bank.sounds).items.get(j);
                                    if(resource.getDemand() != null && resource.getDemand().isActive()) {
                                        this.mProductionInfo.setStringProperty(StringUtil.indexed(slot, "need"), resource.getIcon());
                                        this.mProductionInfo.setBooleanProperty("showClosedResources", true);
                                        ++slot;
                                    }

                                    if(resource.getSupply() != null && resource.getSupply().isActive() && resource.getSupply().getAmount() > 0) {
                                        this.mProductionInfo.setStringProperty(StringUtil.indexed(slot, "offer"), resource.getIcon());
                                        this.mProductionInfo.setBooleanProperty("showClosedOffer", true);
                                        ++slot;
                                    }
                                }

                                // The counter started at 1, so after this it holds the number of
                                // filled slots; two filled entries leave 3 and give nb 2.
                                slot += -1;
                                this.mProductionInfo.setFloatProperty("nb", slot);
                            }
                        }
                    }
                    else if(cityBuilding != null || exchangeBlock != null) {
                        Storage storage = station.getStorage();
                        if(cityBuilding != null) {
                            info = this.mSupplyInfo;
                        }
                        else {
                            info = this.mDemandInfo;
                        }

                        // All ten icon slots are blanked before filling, since the template is
                        // shared between stations.
                        info.setStringProperty("supply1", "");
                        info.setStringProperty("supply2", "");
                        info.setStringProperty("supply3", "");
                        info.setStringProperty("supply4", "");
                        info.setStringProperty("demand1", "");
                        info.setStringProperty("demand2", "");
                        info.setStringProperty("demand3", "");
                        info.setStringProperty("demand4", "");
                        info.setStringProperty("demand5", "");
                        info.setStringProperty("demand6", "");
                        // Entries that exist but are inactive are treated as absent in the counts
                        // and icons below.
                        Sized supply1 = storage.getProduce(0);
                        if(supply1 != null && !supply1.isActive()) {
                            supply1 = null;
                        }

                        Sized supply2 = storage.getProduce(1);
                        if(supply2 != null && !supply2.isActive()) {
                            supply2 = null;
                        }

                        Sized supply3 = storage.getProduce(2);
                        if(supply3 != null && !supply3.isActive()) {
                            supply3 = null;
                        }

                        Sized supply4 = storage.getProduce(3);
                        if(supply4 != null && !supply4.isActive()) {
                            supply4 = null;
                        }

                        Combatant demand1 = storage.getConsume(0);
                        if(demand1 != null && !demand1.isActive()) {
                            demand1 = null;
                        }

                        Combatant demand2 = storage.getConsume(1);
                        if(demand2 != null && !demand2.isActive()) {
                            demand2 = null;
                        }

                        Combatant demand3 = storage.getConsume(2);
                        if(demand3 != null && !demand3.isActive()) {
                            demand3 = null;
                        }

                        Combatant demand4 = storage.getConsume(3);
                        if(demand4 != null && !demand4.isActive()) {
                            demand4 = null;
                        }

                        Combatant demand5 = storage.getConsume(4);
                        if(demand5 != null && !demand5.isActive()) {
                            demand5 = null;
                        }

                        Combatant demand6 = storage.getConsume(5);
                        if(demand6 != null && !demand6.isActive()) {
                            demand6 = null;
                        }

                        int columns;
                        if(supply1 != null) {
                            info.setStringProperty("supply1", supply1.getCargo().icon);
                            columns = 1;
                        }
                        else {
                            columns = 0;
                        }

                        if(supply2 != null) {
                            info.setStringProperty("supply2", supply2.getCargo().icon);
                            ++columns;
                        }

                        if(supply3 != null) {
                            info.setStringProperty("supply3", supply3.getCargo().icon);
                        }

                        if(supply4 != null) {
                            info.setStringProperty("supply4", supply4.getCargo().icon);
                        }

                        int demandCount;
                        if(demand1 != null) {
                            info.setStringProperty("demand1", demand1.getCargo().icon);
                            demandCount = 1;
                        }
                        else {
                            demandCount = 0;
                        }

                        if(demand2 != null) {
                            info.setStringProperty("demand2", demand2.getCargo().icon);
                            ++demandCount;
                        }

                        if(demand3 != null) {
                            info.setStringProperty("demand3", demand3.getCargo().icon);
                            ++demandCount;
                        }

                        if(demand4 != null) {
                            info.setStringProperty("demand4", demand4.getCargo().icon);
                            ++demandCount;
                        }

                        if(demand5 != null) {
                            info.setStringProperty("demand5", demand5.getCargo().icon);
                            ++demandCount;
                        }

                        if(demand6 != null) {
                            info.setStringProperty("demand6", demand6.getCargo().icon);
                            ++demandCount;
                        }

                        // With no demands, an extra column is reserved and spacer2 is shown.
                        if(demandCount == 0) {
                            ++columns;
                            info.setBooleanProperty("showSpacer2", true);
                        }
                        else {
                            info.setBooleanProperty("showSpacer2", false);
                        }

                        // When no column has been counted, a spacer fills one, so the width is
                        // never computed from zero columns.
                        if(columns == 0) {
                            info.setBooleanProperty("showSpacer", true);
                            columns = 1;
                        }
                        else {
                            info.setBooleanProperty("showSpacer", false);
                        }

                        // three or more demands are wrapped over several rows
                        if(demandCount < 3) {
                            // Up to two demands take one column each. With wrapping, three or four
                            // demands take two columns and five or six take three, and the wrap
                            // value records that row width.
                            columns += demandCount;
                        }
                        else if(demandCount == 3 || demandCount == 4) {
                            columns += 2;
                            demandCount = 2;
                        }
                        else {
                            columns += 3;
                            demandCount = 3;
                        }

                        // Width is 48 dp per column with a 140 dp minimum. For example, two active
                        // supplies and four demands give 2 + 2 = 4 columns, 192 dp and wrap 2. A
                        // station with nothing active ends with 1 column and the 140 dp minimum.
                        info.setFloatProperty("bubbleWidth", viewport.dp(Math.max(columns * 48, 140)));
                        info.setFloatProperty("wrap", demandCount);
                        info.setFloatProperty("nb", columns);
                        info.setStringProperty("level", "" + storage.getLevel());
                        info.setStringProperty("face", "happyface");
                        // Happiness below 0.33 shows the unhappy face, below 0.66 the neutral
                        // face, and anything else keeps the happy face; for example, 0.5 is
                        // neutral.
                        float happiness = storage.getHappiness();
                        if(happiness < 0.33F) {
                            info.setStringProperty("face", "unhappyface");
                        }
                        else if(happiness < 0.66F) {
                            info.setStringProperty("face", "neutralface");
                        }
                    }
                    else if(burner != null) {
                        // Burner stations get the water template, with only the title set below.
                        info = this.mWaterInfo;
                    }
                    else {
                        // Reached only when the headquarters level is non-null, because the guard
                        // above skipped stations with all five sources null.
                        info = this.mLevelInfo;
                        info.setStringProperty("level", "" + headquartersLevel.level);
                    }

                    // Update and draw follow at once, so this station's values are rendered before
                    // the next iteration overwrites the shared template. Update uses the batch and
                    // offsets stored by onUpdate, while draw uses the batch passed to this method.
                    info.setStringProperty("title", station.getName());
                    info.update(this.mCanvas, attributes, this.mOffsetX, this.mOffsetY);
                    info.draw(spriteBatch, attributes, this.mCombinedMatrix, f, n);
                }
            }
        }
    }
}

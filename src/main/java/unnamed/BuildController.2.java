package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller for the in-game screens: each show/select method first clears the current view
 * through resetState, then switches UI flags in ui.attributes and sets currentMode.
 */
public final class BuildController implements Drawable4, Updatable, Drawable2, ChangeListener {

    public final UiRenderer ui;
    public final GameWorld gameState;
    public final TownPlanner gameMode;
    public final OrbitCamera camera;
    public final SceneController buildHelper;
    public final RouteEditor buildManager;
    public final ElectrifyTool electrifyTool;
    public final BuildTool bridgeSelection;
    public final GameServices fileStore;

    public final AssetContext appState;
    public final SoundBank animator = new SoundBank(true);
    public final ActionQueue actionQueue = new ActionQueue();
    public final ScaledValueFunction drawQueue = new ScaledValueFunction(3);
    public final Button engineeringPanel = drawQueue.add("engineering", true);
    public boolean dirty = false;
    public boolean active;
    public VehicleSpec audioSource;
    public float pendingTime;
    public String currentMode;
    public boolean mapVisible;
    public boolean economyVisible;
    public String followedBuildingId;
    public final String followedRefName;
    public final String saveName;
    public float cameraPitch;
    public boolean dialogOpen;
    public float cameraYaw;
    public float autosaveElapsed;
    public float dayTimeValue;
    public float cameraPanY;

    public boolean routeEditing;
    public final Interpolator context;
    public int selectionIndex;
    public float autoSignalsPopupTimer;
    public boolean newTrainMode;
    public boolean enabled;

    /**
     * Opens the info view for a station, HQ, industry, exchange or city. Checks run in this order,
     * so the first kind the station has wins. A null station does nothing, and one with no kind
     * only clears dirty and largeWorld.
     */
    public final void selectObject(Station station) {
        if (station == null) {
            return;
        }
        this.dirty = false;
        RailLink railLink = station.getRailLink();
        SceneController buildHelper = this.buildHelper;
        UiRenderer ui = this.ui;

        // A station with a rail link opens the station view. HQs are checked next and leave
        // currentMode unchanged.
        if (railLink != null) {
            resetState();
            active = true;
            // Points the scene helper at the object's x, y and z position.
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedStation");
            ui.attributes.setBoolean("showStation", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "stationview";
        } else if (station.getHeadquarters() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedHq");
            ui.attributes.setBoolean("showHQ", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);
        } else if (station.getIndustry() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedIndustry");
            ui.attributes.setBoolean("showIndustry", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "industryview";
            // Only industry, exchange and city views notify progress. The station and HQ branches
            // do not.
            this.gameState.progress.onViewOpened();
        } else if (station.getExchange() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedExchange");
            ui.attributes.setBoolean("showExchange", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "exchangeview";
            this.gameState.progress.onViewOpened();
        } else if (station.getCity() != null) {
            resetState();
            active = true;
            buildHelper.setColor(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);
            ui.attributes.setObject(station, "selectedCity");
            ui.attributes.setBoolean("showCity", true);
            ui.attributes.setBoolean("disableInfoOverlay", true);

            currentMode = "cityview";
            this.gameState.progress.onViewOpened();
        }
        // Runs for every non-null station, even when no branch matched.
        this.camera.largeWorld = false;
    }

    /**
     * Discards the current message queue and moves to the next one. Playback only starts when the
     * list had entries, and the list is cleared whether or not it did.
     */
    public final void advanceQueue() {
        resetState();
        IndexedList queue = this.gameState.progress.messageQueue;
        ItemList items = (ItemList) queue.items;
        if (items.entries.size() > 0) {
            ((Playback) queue.handler).start();
        }
        items.clear();
        queue.index++;
        showMainMenu();
    }

    /**
     * Opens the train view. The edited copy is filled from the selected train before the UI shows
     * it. A null train does nothing.
     */
    public final void focusTrain(TrainConsist train) {
        if (train == null) {
            return;
        }
        // Unlike selectObject, this marks the controller dirty.
        this.dirty = true;
        resetState();
        active = true;
        dialogOpen = true;
        this.gameState.trains.editedTrain.copyFrom(this.gameState.economy, this.gameState.trains, train);
        this.ui.attributes.setObject(train, "selectedTrain");
        this.ui.attributes.setBoolean("showTrain", true);
        float[] origin = train.origin.values;
        this.buildHelper.setColor(origin[0], origin[1], origin[2]);
        currentMode = "trainview";
        this.gameState.progress.onViewOpened();
        this.camera.largeWorld = false;
    }

    public final void hideWinning() {
        resetState();
        this.ui.attributes.setBoolean("showWinning", false);
        showMainMenu();
    }

    public final void setBridgesEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableBridges", enable);
    }

    /**
     * Moves the day-time selector through 0 to 5 and back to 0, for example 5 becomes 0.
     */
    public final void advanceDayTime() {
        float currentDayTime = this.ui.attributes.getFloat("dayTimeSelector");
        // When leaving slot 3, the interpolator's current value is set to 0 before the new target
        // is chosen.
        if (currentDayTime == 3.0f) {
            context.setCurrent(0.0f);
        }
        if (++currentDayTime > 5.0f) {
            currentDayTime = 0.0f;
        }
        this.ui.attributes.setFloat("dayTimeSelector", currentDayTime);
        updateDayTime();
    }

    public final void setMoneyEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableMoney", enable);
    }

    /**
     * Writes the node's value, truncated to int, as the wait time of the edited train's current
     * schedule entry. It assumes that entry is a TrainRoute.
     */
    public final void applyStationValue(Node node) {
        int value = (int) node.attributes.getFloat("value");
        TrainRoute route = (TrainRoute) this.gameState.trains.editedTrain.schedule.current;
        route.waitTime.set(value);
        route.updatedAt = MathUtil.timestamp();
    }

    public final void setResearchEnabled(boolean enable) {
        this.ui.attributes.setBoolean("enableResearch", enable);
    }

    /**
     * Deletes the selected station only when it has a rail link. A station still used by trains
     * opens a dialog and plays the error sound.
     */
    public final void deleteStation() {
        UiRenderer ui = this.ui;
        // Assumes a selectedStation is set, because the rail link is read without a null check.
        Station station = (Station) ui.attributes.getObject("selectedStation");
        RailLink railLink = station.getRailLink();
        if (railLink == null) {
            return;
        }
        RailLink selected = (RailLink) station;
        if (BuildInfo.isStationInUse(this.gameState.trains, selected)) {
            resetState();
            ui.attributes.setBoolean("showDialogDeleteStation", true);
            ui.playSound("error");
            return;
        }
        ui.playSound("unbuild");
        GameWorld world = this.gameState;
        BuildInfo.removeStation(world.economy.account, world.trains, world.buildings, world.powerGrid, selected);
        showMainMenu();
    }

    public final void followBuilding(String string) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowBuilding", true);
        ui.attributes.setString("showFollowBuildingId", string);
    }

    /**
     * Cancels the order at the queue index and refunds half of price times quantity. With integer
     * division, price 5 and quantity 3 refund 7.
     */
    public final void removeSelectedRoute() {
        IndexedList queue = this.gameState.trains.orderQueue;
        GameWorld owner = (GameWorld) queue.owner;
        Economy economy = owner.economy;
        ItemList items = (ItemList) queue.items;
        QueueEntry entry = queue.get(queue.index);
        if (entry != null) {
            items.remove(entry);
            ((RemovalListener) queue.handler).onRemoved(entry.id);
            // Refund half of the entry's value
            economy.account.record(2, entry.price * entry.quantity / 2);
            economy.account.credit(entry.price * entry.quantity / 2, owner.buildings.getDay(), 0);
            // Puts the index back to 0 when it now points past the end.
            if (queue.index > items.entries.size() - 1) {
                queue.index = 0;
            }
        }
        // An empty queue closes the engineering panel and returns to the main menu. This happens
        // even when no entry was removed.
        if (((ItemList) this.gameState.trains.orderQueue.items).entries.size() == 0) {
            this.engineeringPanel.animateTo(0.0f, 0.5f);
            this.animator.reverse();
            showMainMenu();
        }
    }

    public final void followFromRef(String string) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowFromRef", true);
        ui.attributes.setString("showFollowFromRefRef", string);
    }

    /**
     * Leaves the map view for train editing and ends both new-train and route-edit modes before
     * recalculating the price.
     */
    public final void hideMap() {
        resetState();
        this.mapVisible = false;
        this.ui.attributes.setBoolean("showMap", false);
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showEditCars", true);
        this.ui.attributes.setBoolean("showTrainPrice", true);
        newTrainMode = false;
        this.routeEditing = false;
        updateTrainPrice();
    }

    public final void followRefLeft(String string, float offset) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefLeft", true);
        ui.attributes.setString("followedRefLeft", string);
        ui.attributes.setFloat("followedOffsetXLeft", offset);
    }

    /**
     * Research needs a headquarters. Without one, only the no-HQ notice is shown.
     */
    public final void openResearch() {
        resetState();
        if (this.gameState.buildings.headquarters == null) {
            this.ui.attributes.setBoolean("showNoHq", true);
            return;
        }

        this.animator.play();
        ((Camera) this.drawQueue.view).moveTo(0.0f, 0.0f);
        this.engineeringPanel.animateTo(1.0f, 0.5f);
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showEngineering", true);
        this.mapVisible = false;
        this.ui.attributes.setBoolean("showMap", false);
        this.economyVisible = false;
        this.currentMode = "research";
        this.gameState.progress.onViewOpened();
    }

    public final void followRefRight(String string, float offset) {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefRight", true);
        ui.attributes.setString("followedRef", string);
        ui.attributes.setFloat("followedOffsetX", offset);
    }

    /**
     * Toggles the selected research item. Choosing the current selection again, or passing null,
     * clears it. Items with no description cannot be selected. The check uses reference equality
     * on the string.
     */
    public final void selectEngineeringItem(String string) {
        ResearchLoader research = this.gameState.progress.research;
        if (string == null) {
            research.selected = null;
        } else if (research.selected == string) {
            research.selected = null;
        } else if (research.get(string).description != null) {
            research.selected = string;
        }
        ModelPart selectedItem = research.get(research.selected);
        if (selectedItem != null) {
            this.ui.attributes.setBoolean("showEngineeringDetails", true);
        }
        // The open sound plays only for items without a dependency. This runs even for a null
        // string, so research.get must accept null.
        if (research.get(string).dependency != null) {
            return;
        }
        this.ui.playSound("open");
    }

    /**
     * Maps selector slots 1 to 5 onto interpolator targets on a 0 to 10000 day cycle. Any other
     * value, including 0, targets 5000.
     */
    public final void updateDayTime() {
        Attributes attributes = this.ui.attributes;
        if (attributes.getFloat("dayTimeSelector") == 1.0f) {
            this.context.setTarget(6900.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 2.0f) {
            this.context.setTarget(8100.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 3.0f) {
            this.context.setTarget(10000.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 4.0f) {
            this.context.setTarget(1900.0f);
        } else if (attributes.getFloat("dayTimeSelector") == 5.0f) {
            this.context.setTarget(3100.0f);
        } else {
            this.context.setTarget(5000.0f);
        }
        // Go forward into the next day when that way is shorter
        if (Math.abs(this.context.target - this.context.current) > Math.abs(this.context.target - (this.context.current + 10000.0f))) {
            float target = this.context.target;
            this.context.setCurrent(this.context.current + 10000.0f);
            this.context.setTarget(target);
        }
    }

    public final void initWorld() {
        this.audioSource.game = GameSession.createGame(this.audioSource, null, null);
    }

    /**
     * Marks the mission complete, unlocks its reward if there is one, and saves the session. This
     * is skipped when no campaign matches followedRefName. The mission lookup by saveName is not
     * null-checked.
     */
    public final void showWin() {
        GameSession session = GameSession.instance;
        Campaign campaign = (Campaign) session.campaigns.map.get(this.followedRefName);
        if (campaign != null) {
            Mission mission = (Mission) campaign.missions.map.get(this.saveName);
            Collectible collectible = (Collectible) mission.session.rewards.map.get(mission.rewardId);
            if (collectible != null) {
                collectible.unlocked = true;
            }
            mission.completed = true;
            mission.session.updateProgress();
            session.save();
        }
        resetState();
        this.ui.attributes.setBoolean("showWinning", true);
        this.ui.playSound("win");
    }

    /**
     * Flips fast speed between a time scale of 3 and 1, then recomputes the day-time target.
     */
    public final void toggleFastSpeed() {
        Attributes attributes = this.ui.attributes;
        attributes.setBoolean("fastspeed", !attributes.getBoolean("fastspeed"));
        if (this.ui.attributes.getBoolean("fastspeed")) {
            this.gameState.timeScale = 3;
        } else {
            this.gameState.timeScale = 1;
        }
        updateDayTime();
    }

    public final void showTycoon(String string) {
        cameraPitch = 0.0f;
        this.economyVisible = false;
        this.ui.attributes.setString("tycoonContent", string);
        this.ui.attributes.setBoolean("showTycoon", true);
    }

    public final void boostTrain() {
        UiRenderer ui = this.ui;
        TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
        if (train != null) {
            train.power = 3000000.0f;
        }
    }

    public final void hideFollowOverlays() {
        UiRenderer ui = this.ui;
        ui.attributes.setBoolean("showFollowRefRight", false);
        ui.attributes.setBoolean("showFollowRefLeft", false);
        ui.attributes.setBoolean("showFollowMapPath", false);
        ui.attributes.setBoolean("showFollowMapPath2", false);
        ui.attributes.setBoolean("showFollowMapPath3", false);
        ui.attributes.setBoolean("showFollowMapPath4", false);
        ui.attributes.setBoolean("showFollowMapPath5", false);
        ui.attributes.setBoolean("showFollowMapPathBridge", false);
        ui.attributes.setBoolean("showFollowFromRef", false);
        ui.attributes.setBoolean("showFollowPath2", false);
        ui.attributes.setBoolean("showFollowBuilding", false);
        ui.attributes.setBoolean("showFollowSwitch", false);
        ui.attributes.setBoolean("showFollowSwitch2", false);
    }

    /**
     * Sets the city's goal to its population plus 1000, with a minimum of 100. Assumes a
     * selectedCity is set.
     */
    public final void setPopulationTarget() {
        UiRenderer ui = this.ui;
        City city = (City) ui.attributes.getObject("selectedCity");
        city.populationTarget = city.population + 1000;
        if (city.populationTarget < 100) {
            city.populationTarget = 100;
        }
    }

    /**
     * Computes the cost of the pending train and whether the balance covers it. A new train costs
     * its full price. Editing an existing train costs only the difference in cars.
     */
    public final void updateTrainPrice() {
        int prizePrice = 0;
        UiRenderer ui = this.ui;
        if (newTrainMode) {
            prizePrice = this.gameState.trains.editedTrain.price;
        } else {
            // Assumes a selectedTrain is set when not in new-train mode.
            TrainConsist selectedTrain = (TrainConsist) ui.attributes.getObject("selectedTrain");
            VehicleSet trains = this.gameState.trains;
            TrainConsist editedTrain = trains.editedTrain;
            ArrayList types = new ArrayList();
            HashMap hashMap = new HashMap();
            // Per car type: cars of the selected train minus cars of the edited train
            for (int i1 = 0; i1 < selectedTrain.getCarCount(); ++i1) {
                CarInfo info = selectedTrain.getCar(i1).info;
                Counter counter = (Counter) hashMap.get(info.type);
                if (counter == null) {
                    counter = new Counter();
                    hashMap.put(info.type, counter);
                    types.add(info.type);
                }
                ++counter.count;
            }
            for (int i2 = 0; i2 < editedTrain.getCarCount(); ++i2) {
                CarInfo info = editedTrain.getCar(i2).info;
                Counter counter = (Counter) hashMap.get(info.type);
                if (counter == null) {
                    counter = new Counter();
                    hashMap.put(info.type, counter);
                    types.add(info.type);
                }
                --counter.count;
            }
            // Removed cars refund half their cost, added cars cost full price
            for (int i3 = 0; i3 < types.size(); ++i3) {
                String string = (String) types.get(i3);
                int value = ((Counter) hashMap.get(string)).count;
                if (value > 0) {
                    // Example: two surplus cars costing 300 each give back 300. Rounding happens
                    // per type after the multiply, so 1 car at 301 gives back 150.
                    prizePrice -= value * trains.getCarType(string).cost / 2;
                    continue;
                }
                if (value >= 0) continue;
                prizePrice += -value * trains.getCarType(string).cost;
            }
        }
        // A negative price, meaning a net refund, is always valid.
        if (prizePrice <= this.gameState.economy.account.balance) {
            ui.attributes.setBoolean("trainValid", true);
            ui.attributes.setString("trainPriceColor", "white");
        } else {
            ui.attributes.setBoolean("trainValid", false);
            ui.attributes.setString("trainPriceColor", "red");
        }
        ui.attributes.setString("trainPrice", "" + prizePrice);
    }

    public final void showFinance() {
        resetState();
        this.ui.attributes.setBoolean("showFinance", true);
        this.currentMode = "finance";
        this.gameState.progress.onViewOpened();
        this.economyVisible = false;
    }

    public final void showChooseStation() {
        resetState();
        this.ui.attributes.setBoolean("showPlayerMoney", true);
        this.ui.attributes.setBoolean("showChooseStation", true);
        this.currentMode = "choosestation";
        this.gameState.progress.onViewOpened();
    }

    /**
     * Starts building a new train. prepareNewTrain runs before the route editor begins, and the
     * money display is hidden while the route is edited.
     */
    public final void newTrain() {
        resetState();
        this.gameState.trains.prepareNewTrain();
        this.newTrainMode = true;
        this.routeEditing = false;
        this.buildManager.begin();
        this.ui.attributes.setBoolean("showPlayerMoney", false);
        this.ui.attributes.setBoolean("showEditRoute", true);
        this.ui.attributes.setBoolean("showScheduleOverlay", true);
        this.currentMode = "newtrain";
        this.gameState.progress.onViewOpened();
    }

    public final void selectNearestCity() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedCity");
        // Finds the next city after the current one. If there is none, the main menu is shown
        // instead.
        Station next = world.buildings.next(ancestor, false, false, true, false);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(next);
    }

    public final void selectNearestIndustry() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedIndustry");
        Station next = world.buildings.next(ancestor, false, true, false, false);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(next);
    }

    public final void selectNextTrain() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        TrainConsist train = (TrainConsist) ui.attributes.getObject("selectedTrain");
        TrainConsist next = world.trains.nextTrain(train);
        if (next == null) {
            this.showMainMenu();
            return;
        }
        this.focusTrain(next);
    }

    /**
     * Removes the stop resolved from the schedule's current entry together with its camera marker.
     * Nothing happens when it resolves to null.
     */
    public final void removeFirstCar() {
        PathList schedule = this.gameState.trains.editedTrain.schedule;
        TrainRoute route = schedule.resolve((TrainRoute) schedule.current);
        if (route != null) {
            schedule.removeStop(route.stopId);
            this.camera.removeMarker(route.marker);
        }
    }

    /**
     * Un-researches an item, takes back its cost from usedPoints, and adds exactly one free point
     * whatever the cost.
     */
    public final void removeRoute(String string) {
        ModelPart item = this.gameState.progress.research.get(string);
        if (item != null) {
            item.researched = false;
            ResearchLoader research = item.world.progress.research;
            research.usedPoints -= item.cost;
            ++research.freePoints;
        }
    }

    @Override
    public final void reset() {
        this.appState.reset();
        this.ui.display.content.reset();
    }

    public final void selectCityAlternate() {
        UiRenderer ui = this.ui;
        GameWorld world = this.gameState;
        Station ancestor = (Station) ui.attributes.getObject("selectedCity");
        // Same as selectNearestCity but walks backwards.
        Station previous = world.buildings.previous(ancestor, false, false, true, false);
        if (previous == null) {
            this.showMainMenu();
            return;
        }
        this.selectObject(previous);
    }
}

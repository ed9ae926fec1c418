package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything about building and train editing.
 */
public final class BuildController implements AudioStream, Saveable, Drawable2, Listener {

    public final CommandQueue actionQueue = new CommandQueue();
	public final Animator animator = new Animator(true);
	public final UiManager drawQueue = new UiManager(3);
	public final EngineeringPanel engineeringPanel = drawQueue.newDescriptor("engineering", true);

	public final Channel context;
	public boolean active, mapVisible, economyVisible;
	public float popupTimer, cameraPanY;
    public String currentMode;

    public boolean routeEditing;
	public boolean dialogOpen, dialogOpen2;
    public final Context2 gameState;
    public final Camera2 camera;
    public ListNode camera2;
    public VehicleSpec game;
    public final ElementRegistry ui;
    public EntityFactory settings;
    public final Hud drawer;
    public final TrackBuilder bridgeTool;
    public final RailBuilder buildingLayer;
    public final BridgeBuilder bridgeBuilder;
    public final TunnelBuilder dragTool;
    public final DepotBuilder bulldozerTool;
    public final AreaBulldozer bulldozerTool2;
    public final Bulldozer bridgeSelection;
    public final BuildHelper buildHelper;
    public final PowerlineBuilder autoTrackTool;
    public final SignalTool electrifyTool;
    public final StationBuilder buildManager;

    public final void hideRestartDialog() {
		ui.drawQueue.setBoolean("showDialogRestartMission", false);
	}

	public final void chargeForChanges(EditorState train) {
        Context2 ctx = gameState;
        WorldGen trains = ctx.trains;
        Format economy = ctx.economy;
		EditorState draft = trains.draft;
		// per car type: cars on the train count up, cars in the draft count down
		ArrayList typeIds = new ArrayList();
		HashMap counters = new HashMap();
		// A positive count means the train has more of that type than the draft, so those cars
		// were removed; a negative count means cars were added. Types whose counts cancel to zero
		// cost nothing.
		for (int i = 0; i < train.getCarCount(); i++) {
			CarType type = train.getCar(i).type;
			ChangeCounter counter = (ChangeCounter) counters.get(type.id);
			if (counter == null) {
				counter = new ChangeCounter();
				counters.put(type.id, counter);
				// TypeIds keeps first-seen order so each type is priced exactly once, including
				// types that exist only in the draft.
				typeIds.add(type.id);
			}
			counter.count++;
		}
		for (int i = 0; i < draft.getCarCount(); i++) {
			CarType type = draft.getCar(i).type;
			ChangeCounter counter = (ChangeCounter) counters.get(type.id);
			if (counter == null) {
				counter = new ChangeCounter();
				counters.put(type.id, counter);
				typeIds.add(type.id);
			}
			counter.count--;
		}
		// removed cars give back half their price, added cars cost the full price
		int refund = 0, cost = 0;
		for (int index = 0; index < typeIds.size(); index++) {
			String id = (String) typeIds.get(index);
			int diff = ((ChangeCounter) counters.get(id)).count;
			if (diff > 0) {
				// Both sign conventions are deliberate: refund stays zero or negative, cost stays
				// zero or positive. For price 75 and two removed cars, 2 * 75 / 2 gives 75; for
				// one removed car, 1 * 75 / 2 truncates to 37 because the product is divided in
				// integer arithmetic.
				refund -= diff * trains.getCarType(id).price / 2;
			} else if (diff < 0) {
				cost += -diff * trains.getCarType(id).price;
			}
		}
        // Total is the net money change. For one car of price 100 removed (refund -50) and one of
        // price 40 added (cost 40), it is -10, so addAt books +10 at the train's position.
        int total = refund + cost;
			// Negating the two parts books the refund as a positive amount under category 2 and
			// the cost as a negative amount under category 6.
			economy.timer.add(2, -refund);
			economy.timer.add(6, -cost);
			economy.timer.addAt(-total, train.position, 0);
			// The cash sound plays only when the net amount is nonzero, so a swap that exactly
			// balances stays silent.
			if (total != 0)
				ui.playSound("cash");
		WorldGen currentTrains = ctx.trains;
		// The draft is copied into the train only after charging, because the counts above compare
		// the old cars with the draft.
		train.copyFrom(economy, currentTrains, currentTrains.draft);
		train.layout.refresh();
		train.resetState();
		train.loadSounds();
	}

	public final void hideDeletedWaypointsDialog() {
		ui.drawQueue.setBoolean("showDialogDeletedWaypoints", false);
	}

	public final void finishEdit(EditorState train) {
        Context2 ctx = gameState;
        Format economy = ctx.economy;
        WorldGen trains = ctx.trains;
		train.copyFrom(economy, trains, trains.draft);
		train.layout.refresh();
		train.resetState();
	}

	public final void resetView() {
		engineeringPanel.setRange(0, 0.5f);
		animator.pauseAll();
		showMainMenu();
	}

	public final void resetState() {
		currentMode = "";
        gameState.renderer.invalidate();
		active = false;
		mapVisible = true;
		economyVisible = true;
        ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("showMap", true);
        EntityFactory props = ui.drawQueue;
        props.setBoolean("showMainMenu", false);
		props.setBoolean("showChooseStation", false);
		props.setBoolean("showBuildStation", false);
		props.setBoolean("showBuildTracks", false);
		props.setBoolean("showBulldozer", false);
		props.setBoolean("showScheduleOverlay", false);
		props.setBoolean("showTrainPrice", false);
		props.setBoolean("showEditCars", false);
		props.setBoolean("showEditRoute", false);
		props.setBoolean("showEditSchedule", false);
		props.setBoolean("showWaypointConfig", false);
		props.setBoolean("showRouterConfig", false);
		props.setBoolean("showActionChooser", false);
		props.setBoolean("showTrain", false);
		props.setBoolean("showStation", false);
		props.setBoolean("showHQ", false);
		props.setBoolean("showIndustry", false);
		props.setBoolean("showExchange", false);
		props.setBoolean("showCity", false);
		props.setBoolean("disableInfoOverlay", false);
		props.setBoolean("showStationMoney", false);
		props.setBoolean("showStationInfo", false);
		props.setBoolean("showMessages", false);
		props.setBoolean("showPlayerMoney", false);
		props.setBoolean("showEngineers", false);
		props.setBoolean("showPlayerInfo", false);
		props.setBoolean("showBuildSignals", false);
		props.setBoolean("showDialogDeleteTrack", false);
		props.setBoolean("showDialogDeleteTrackArea", false);
		props.setBoolean("showDialogDeleteStation", false);
		props.setBoolean("showDialogApplyCloneCars", false);
		props.setBoolean("showDialogApplyCloneRoutes", false);
		props.setBoolean("modeMonoTrack", false);
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", false);
		props.setBoolean("modeElectrification", false);
		// ModePowerline is left true while every other build mode is cleared.
		props.setBoolean("modePowerline", true);
		props.setBoolean("modeBulldozerOne", false);
		props.setBoolean("modeBulldozerArea", false);
		props.setBoolean("showChooseBridge", false);
		props.setBoolean("showFinance", false);
		props.setBoolean("showEconomy", false);
		props.setBoolean("showEcology", false);
		props.setBoolean("showEngineering", false);
		props.setBoolean("showEngineeringDetails", false);
		props.setBoolean("showGameMenu", false);
		props.setBoolean("showTycoon", false);
		props.setBoolean("showChooseBuilding", false);
		props.setBoolean("showBuildBuilding", false);
		props.setBoolean("showTrainMenu", false);
		props.setBoolean("showStationMenu", false);
		props.setBoolean("showEngineersPanel", false);
		props.setBoolean("showNoHq", false);
		props.setBoolean("showDialogInvalidRoute", false);
		props.setBoolean("showTrainDepot", false);
		dialogOpen = false;
		Bulldozer bulldozer = bridgeSelection;
		bulldozer.selecting = false;
		bulldozer.dragging = false;
		buildHelper.active = false;
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		bulldozerTool.active = false;
		AreaBulldozer areaTool = bulldozerTool2;
		areaTool.active = false;
		areaTool.properties.setBoolean("showBulldozerArea", false);
		drawer.active = false;
		dragTool.active = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		camera.enabled = true;
		// Camera2 can be null, and either menu may be missing, so each child is checked before its
		// list is reset.
		if (camera2 != null) {
			ListNode menu = (ListNode) camera2.child("MenuChooseStation");
			if (menu != null) {
				((StationMenu) menu.child("list")).reset();
			}
			menu = (ListNode) camera2.child("MenuChooseCar");
			if (menu != null) {
				((CarList) menu.child("list")).reset();
			}
		}
	}

	public final void openGameMenu() {
		ui.drawQueue.setBoolean("showGameMenu", true);
		Context2 ctx = gameState;
		// A time scale of 0 pauses the game while the menu is open, and the audio volume is set to
		// zero.
		ctx.timeScale = 0;
		currentMode = "gamemenu";
		ctx.renderer.invalidate();
		animator.resumeAll();
		((AudioPlayer) drawQueue.mFirst).setVolume(0, 0);
	}

	@Override
	public final void stop() {
		// The game is saved before animations, audio and UI are released, since saving may still
		// need them.
		saveGame(false);
		animator.releaseAll();
		UiManager queue = drawQueue;
		queue.mSecond = null;
		((AudioPlayer) queue.mFirst).setSource(null, false);
		ui.release();
	}

	public final void hideTycoon() {
		ui.drawQueue.setBoolean("showTycoon", false);
		economyVisible = true;
	}

	public final void startBulldozerArea() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeBulldozerOne", false);
		ui.drawQueue.setBoolean("modeBulldozerArea", true);
		bulldozerTool.active = false;
		AreaBulldozer areaTool = bulldozerTool2;
		areaTool.active = true;
		areaTool.properties.setBoolean("showBulldozerArea", false);
	}

	public final void setDayTime(float f) {
        Channel channel = context;
		// Only the values 1 to 5 have their own time. Any other value, including 0 or a fraction,
		// falls through to 5000, but the selector still stores the value as given.
		if (f == 1) {
			channel.setTime(6900);
		} else if (f == 2) {
			channel.setTime(8100);
		} else if (f == 3) {
			channel.setTime(10000);
		} else if (f == 4) {
			channel.setTime(1900);
		} else if (f == 5) {
			channel.setTime(3100);
		} else {
			channel.setTime(5000);
		}
		ui.drawQueue.setFloat("dayTimeSelector", f);
	}

	public final void startPowerline() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", false);
		// Starting the powerline tool sets both the electrification and powerline flags and
		// deactivates the track, bridge and signal tools. Only one builder stays active.
		props.setBoolean("modeElectrification", true);
		props.setBoolean("modePowerline", true);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = true;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newpowerline";
		gameState.renderer.invalidate();
	}

	public final void hideCoalCrisisDialog() {
		ui.drawQueue.setBoolean("showDialogCoalCrisis", false);
	}

	public final void toggleElectrified() {
		ElementRegistry ui = this.ui;
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeElectrified", !props.getBoolean("modeElectrified"));
		EntityFactory uiProps = ui.drawQueue;
		uiProps.setBoolean("showPopupElectrified", true);
		// PopupTimer is set to the same 2000000 start value used for cameraPanY in
		// showPowerlinePopup.
		popupTimer = 2000000;

		// After toggling, the flag is read back and copied to all three builders and the global
		// config, so they all match the UI state.
		bridgeTool.electrified = uiProps.getBoolean("modeElectrified");
		buildingLayer.electrified = uiProps.getBoolean("modeElectrified");
		bridgeBuilder.electrified = uiProps.getBoolean("modeElectrified");
		Config2 config = Config2.instance;
		config.electrified = uiProps.getBoolean("modeElectrified");
		config.apply();
	}

	public final void unbuildStation() {
		ElementRegistry ui = this.ui;
		ui.playSound("unbuild");
        // The station comes from the UI's current selection, so a station must be selected before
        // this runs.
        TrainCar station = (TrainCar) ui.drawQueue.get("selectedStation");
		Context2 ctx = gameState;
        Config.removeStation(ctx.economy.timer, ctx.trains, ctx.buildings, ctx.powerGrid, station);
		showMainMenu();
	}

	public final void startBridge() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", false);
		props.setBoolean("modeBridge", true);
		props.setBoolean("modeElectrification", false);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		buildingLayer.doubleTrack = false;
		BridgeBuilder bridge = bridgeBuilder;
		// Only the bridge builder is active, and every drag state is cleared so that a drag left
		// over from another tool cannot carry into this one.
		bridge.active = true;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newbridge";
		gameState.renderer.invalidate();
	}

	public final void hideInvalidRouteDialog() {
		ui.drawQueue.setBoolean("showDialogInvalidRoute", false);
	}

	public final void startDoubleTrack() {
		ElementRegistry ui = this.ui;
		ui.drawQueue.setBoolean("modeMonoTrack", false);
		EntityFactory props = ui.drawQueue;
		props.setBoolean("modeDoubleTrack", true);
		props.setBoolean("modeBridge", false);
		props.setBoolean("modeElectrification", false);
		TrackBuilder trackBuilder = bridgeTool;
		trackBuilder.active = false;
		trackBuilder.dragging = false;
		// Double track reuses the rail layer with doubleTrack set, while the track builder itself
		// is deactivated.
		buildingLayer.doubleTrack = true;
		BridgeBuilder bridge = bridgeBuilder;
		bridge.active = false;
		bridge.dragging = false;
		PowerlineBuilder powerline = autoTrackTool;
		powerline.active = false;
		powerline.dragging = false;
		electrifyTool.active = false;
		currentMode = "newdoubletracks";
		gameState.renderer.invalidate();
	}

	public final void addCars(String carType) {
		ui.playSound("addcar");
		for (int i = 0; i < 5; i++) {
            Context2 ctx = this.gameState;
            WorldGen trains = ctx.trains;
            // One call always adds five cars of the given type to the draft, then reprices it
            // once.
            trains.draft.addCar(ctx.economy, trains, carType);
		}
		updateTrainPrice();
	}

	public final void showPowerlinePopup() {
		ui.drawQueue.setBoolean("showPopupPowerline", true);
		cameraPanY = 2000000;
		startPowerline();
	}

	public final void applyTrain() {
		ElementRegistry ui = this.ui;
		EntityFactory props = ui.drawQueue;
		EntityFactory uiProps = ui.drawQueue;
		if (props.getBoolean("trainValid")) {
			// DialogOpen2 selects buying a new train from the draft. Otherwise the selected train
			// is edited in place.
			if (dialogOpen2) {
				// The UI is reset before spawning, and the draft is cleared right after spawning,
				// so the spawned train is read before the reset.
				resetState();
                Context2 ctx = gameState;
                WorldGen trains = ctx.trains;
				EditorState train = trains.spawnVehicle(ctx.economy, trains);
				ctx.trains.reset();
                Camera2 cam = camera;
                cam.setMode(cam.defaultMode);
				float[] pos = train.position.values;
                // The camera returns to its default mode before it moves to the new train, and
                // update applies the move immediately.
                cam.moveTo(pos[0], pos[1], pos[2]);
				cam.update();
				train.loadSounds();
				focusTrain(train);
                ui.playSound("cash");
			} else {
				EditorState train = (EditorState) uiProps.get("selectedTrain");
				// A train with clones gets no charge here. The user is asked instead whether to
				// apply the cars to the clones.
				if (gameState.trains.hasClones(train)) {
					resetState();
					uiProps.setBoolean("showDialogApplyCloneCars", true);
				} else {
					chargeForChanges(train);
					focusTrain(train);
				}
			}
			// This runs in every branch once the train is valid, so the draft is always cleared
			// after applying. Nothing happens when trainValid is false.
			gameState.trains.reset();
		}
	}

	public final void toggleBedRock() {
		// The XOR assignment flips the renderer flag and returns the new value, so the UI flag
		// follows the renderer.
		boolean shown = gameState.renderer.showBedRock ^= true;
		ui.drawQueue.setBoolean("showBedRock", shown);
	}
}

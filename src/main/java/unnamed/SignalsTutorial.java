/*
 * Runs a numbered-step tutorial scenario held in state and saved under "state". release advances
 * the steps the player acknowledges (0→1→2, 21→3, 10→5, 5→6, 7→8), then calls reset. reset reads
 * the current mode and world, points the player at the next control, and advances the steps that
 * wait on conditions (2→21, 3→4, 4→9, 9→10, 6→7, 8→99). setState hides follow overlays and shows
 * the new step's message, so every transition, including a load, goes through it.
 */
package unnamed;

public final class SignalsTutorial implements Scenario {

    public BuildController controller;
    public GameWorld world;
    public int state;
    public Condition comp;
    public boolean removed;
    public int removeTimer;

    @Override
    public final void save(JsonObject data) {
        data.putInt(state, "state");
    }

    @Override
    public final void load(JsonObject data) {
        // Restoring goes through setState, so the saved step's message appears again; e.g. a saved
        // 10 shows TycoonSignalsWait.
        setState(state = data.getInt("state"));
    }

    @Override
    public final Condition createComponentState() {
        return comp;
    }

    @Override
    public final void reset() {
        GameWorld world = this.world;
        BuildController controller = this.controller;

        // guards against re-entry while a state change runs
        if(removed) {
            return;
        }
        removed = true;
        controller.hideFollowOverlays();
        UiRenderer ui = controller.ui;
        // Timed steps count reset calls, not time: starting from 0, the 31st call here moves step
        // 2 to 21.
        if(state == 2 && ++removeTimer > 30) {
            this.setState(21);
        }

        // The blocks run in sequence within one call, so a change made by one is seen by the next;
        // e.g. entering newtrain in step 3 sets step 4, and step 4's guidance runs in the same
        // call.
        if(state == 3) {
            if(controller.currentMode.equals("mainmenu")) {
                controller.followRefRight("mainmenu_train", ui.scaled(-125));
            }
            else if(controller.currentMode.equals("newtrain")) {
                this.setState(4);
            }
        }

        if(state == 4) {
            if(controller.currentMode.equals("newtrain")) {
                VehicleSet trains = world.trains;
                // With zero or one route the player is pointed at a building; once the route set
                // is full, at the close button.
                if(trains.leadVehicle.routeSet.getRouteCount() == 0) {
                    controller.followBuilding("593208eb-1620-4dc1-982c-ecd01ddb87c4");
                }
                else if(trains.leadVehicle.routeSet.getRouteCount() == 1) {
                    controller.followBuilding("90b42354-f897-45a4-a0c3-2a07f8c019c9");
                }
                else if(trains.leadVehicle.routeSet.isFull()) {
                    controller.followRefRight("editroute_close", ui.scaled(-200));
                }
            }
            else if(controller.currentMode.equals("mainmenu")) {
                controller.followRefRight("mainmenu_train", ui.scaled(-125));
            }
            else if(controller.currentMode.equals("addcars")) {
                if(world.trains.leadVehicle.getCarCount() == 1) {
                    controller.followFromRef("car_woodcar");
                }
                else {
                    controller.followRefRight("addcars_close", ui.scaled(-200));
                }
            }
            else if(controller.currentMode.equals("trainview") && world.trains.getVehicleCount() > 0) {
                // Zeroed before entering step 9, so the step 9 check below already counts this
                // call as 1.
                removeTimer = 0;
                this.setState(9);
            }
        }

        if(state == 9 && ++removeTimer > 30) {
            this.setState(10);
        }

        if(state == 6) {
            // An exception here, for example from a zone lookup, is logged and the step stays 6,
            // so the checks repeat on the next call.
            try {
                if(controller.currentMode.equals("mainmenu")) {
                    controller.followRefRight("mainmenu_signal", ui.scaled(-125));
                }
                else if(controller.currentMode.equals("trainview")) {
                    controller.followRefRight("trainview_close", ui.scaled(-125));
                }
                else if(controller.currentMode.equals("signals")) {
                    // Only the first zone, in this fixed order, whose cover tag is unset gets the
                    // follow-switch marker.
                    if(!world.m_trainController_zoneData.findZone("3298c792-898d-4597-9dbb-b52f7182dcab").cover.tag) {
                        ui.drawQueue.setBooleanProperty("showFollowSwitch", true);
                        ui.drawQueue.setStringProperty("showFollowSwitchId", "3298c792-898d-4597-9dbb-b52f7182dcab");
                    }
                    else if(!world.m_trainController_zoneData.findZone("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c").cover.tag) {
                        ui.drawQueue.setBooleanProperty("showFollowSwitch", true);
                        ui.drawQueue.setStringProperty("showFollowSwitchId", "a763e7b1-744d-4a48-b73d-c9e93cfd4c8c");
                    }
                }

                if(world.m_trainController_zoneData.findZone("3298c792-898d-4597-9dbb-b52f7182dcab").cover.tag
                        && world.m_trainController_zoneData.findZone("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c").cover.tag) {
                    this.setState(7);
                }
            }
            catch(Exception e) {
                ComponentBase.log("EXC ScenarioSignals " + e);
            }
        }

        // setState(7) zeroed removeTimer, so the 181st reset call in step 8 ends the tutorial at
        // 99 and shows the win screen.
        if(state == 8 && ++removeTimer > 180) {
            this.setState(99);
            controller.showWin();
        }

        removed = false;
    }

    @Override
    public final void release() {
        BuildController controller = this.controller;
        controller.hideTycoon();
        OrbitCamera camera = controller.camera;
        int state = this.state;
        if(state == 0) {
            this.setState(1);
        }
        else if(state == 1) {
            this.setState(2);
        }
        else if(state == 21) {
            this.setState(3);
        }
        else if(state == 10) {
            this.setState(5);
        }
        else if(state == 5) {
            controller.showMainMenu();
            // Moving from 5 to 6 also opens the main menu and, if the zone exists, aims the camera
            // at its center from distance 100.
            Zone zone = world.m_trainController_zoneData.findZone("a763e7b1-744d-4a48-b73d-c9e93cfd4c8c");
            if(zone != null) {
                float[] center = zone.center.values;
                camera.setLookAt(center[0], center[1], center[2]);
                camera.setDistance(100f);
            }

            this.setState(6);
        }
        else if(state == 7) {
            this.setState(8);
        }

        // Runs the step checks at once, so the new step's guidance appears without waiting for
        // another call.
        this.reset();
    }

    public final void setState(int state) {
        BuildController controller = this.controller;
        controller.hideFollowOverlays();
        this.state = state;
        // Steps without a case, such as 2, 3, 4, 6, 8, 9 and 99, only record the value; step 1
        // breaks out to show TycoonSignalsIntro2 below.
        switch(state) {
            case 0: {
                controller.showTycoon("TycoonSignalsIntro");
                return;
            }
            case 1: {
                break;
            }
            case 5: {
                controller.showTycoon("TycoonSignalsAdd");
                return;
            }
            case 10: {
                controller.showTycoon("TycoonSignalsWait");
                return;
            }
            case 21: {
                controller.showTycoon("TycoonSignalsIntro3");
                return;
            }
            case 7: {
                controller.showTycoon("TycoonSignalsDone");
                removeTimer = 0;
                return;
            }
            default: {
                return;
            }
        }

        controller.showTycoon("TycoonSignalsIntro2");
    }

    @Override
    public final String getName() {
        return "Signals";
    }
}

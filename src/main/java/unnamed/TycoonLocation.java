/*
 * Tracks a numbered progress state for one of two scenarios and shows the matching tycoon prompts
 * through the BuildController. save reads the state from a DataMap, and load writes it back under
 * 'state'. release closes the current prompt and advances the state. reset shows the win screen
 * once the task condition is done. State 99 marks a finished scenario, so the win screen appears
 * only once.
 */
package unnamed;

public final class TycoonLocation implements Component {

    public BuildController world;
    public int state;
    public Condition task;
    // 0 selects the swamp scenario, any other value the volcano scenario
    public final int variant;

    public TycoonLocation(int variant) {
        this.variant = variant;
    }

    @Override public String getName() {
        switch (variant) {
            case 0:
                return "Swamp";
            default:
                return "Volcano";
        }
    }

    @Override public Condition createComponentState() {
        switch (variant) {
            case 0:
                return task;
            default:
                return task;
        }
    }

    @Override public void save(DataMap entity) {
        switch (variant) {
            case 0: {
                int loaded = entity.getInt("state");
                state = loaded;
                BuildController world = this.world;
                world.hideFollowOverlays();
                state = loaded;
                // Only the first swamp step has a prompt, so any other stored state shows nothing
                // on restore.
                if (loaded == 0) {
                    world.showTycoon("TycoonSwamp1");
                }
                return;
            }
            default:
                setState(state = entity.getInt("state"));
                return;
        }
    }

    @Override public void load(DataMap entity) {
        switch (variant) {
            case 0:
                entity.putInt(state, "state");
                return;
            default:
                entity.putInt(state, "state");
                return;
        }
    }

    @Override public void reset() {
        switch (variant) {
            case 0: {
                BuildController world = this.world;
                if (state!=99&&task.isDone()) {
                    world.hideFollowOverlays();
                    state = 99;
                    world.showWin();
                }
                return;
            }
            default:
                if (state!=99&&task.isDone()) {
                    setState(99);
                    this.world.showWin();
                }
                return;
        }
    }

    @Override public void release() {
        switch (variant) {
            case 0: {
                BuildController world = this.world;
                world.hideTycoon();
                // The swamp scenario advances only from 0 to 1, and reset then checks for a win.
                if (state==0) {
                    world.hideFollowOverlays();
                    state = 1;
                }
                reset();
                return;
            }
            default:
                this.world.hideTycoon();
                // Each release advances one step. Reaching 2 triggers the crisis, which ends at 3,
                // so later releases leave the state unchanged.
                if (state==0) {
                    setState(1);
                } else if (state==1) {
                    setState(2);
                }
                reset();
                return;
        }
    }

    public void setState(int state) {
        BuildController world = this.world;
        world.hideFollowOverlays();
        this.state = state;
        // Every change hides the follow overlays first. States 3 and above, including 99, show
        // nothing new.
        switch (state) {
            case 0:
                world.showTycoon("TycoonVolcano1");
                break;
            case 1:
                world.showTycoon("TycoonVolcano2");
                break;
            case 2:
                /* COAL CRISIS */
                world.ui.panel.setBoolean("showDialogCoalCrisis", true);
                // State 2 is transient: it opens the crisis dialog, sets the crisis delay to 1500,
                // and recurses straight to 3.
                world.gameState.crisis.delay = 1500;
                setState(3);
                break;
            default:
                break;
        }
    }

}

/*
 * Presents a reactor's meltdown as an always-active, non-repeatable task whose text is the
 * translated "Prevent nuclear meltdown" and whose reset call drives the reactor through its
 * meltdown levels. The constructor looks up the "water" callback from the asset context once, and
 * getState hands that callback back. Saving writes only a type tag, and loading only rebuilds the
 * translated description, so the reactor's level, countdown and timer are not stored through this
 * task.
 */
package unnamed;

public final class MeltdownPreventionTask implements Combatant, Resettable {
    /**
     * Mutable because loadState translates it again.
     */
    public String description;
    public final Reactor reactor;
    public final Callback waterResource;

    public MeltdownPreventionTask(final Reactor reactor, final AssetContext context) {
        this.description = Translator.translate("Prevent nuclear meltdown");
        this.reactor = reactor;
        this.waterResource = context.findCallback("water");
    }

    @Override
    public final void saveState(final JsonObject writer) {
        // Only the type tag is written; the reactor's state is not part of this record.
        writer.putString("type", "meltdown");
    }

    @Override
    public final void loadState(final JsonObject json) {
        this.description = Translator.translate("Prevent nuclear meltdown");
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final int getLevel() {
        return 1;
    }

    @Override
    public final void setLevel(final int level) {}

    @Override
    public final String getDetail() {
        return "";
    }

    @Override
    public final int getScore() {
        return 0;
    }

    @Override
    public final String getIcon() {
        return "nuclear";
    }

    @Override
    public final String getText() {
        return this.description;
    }

    @Override
    public final Callback getState() {
        return this.waterResource;
    }

    @Override
    public final int getCount() {
        // Progress always reads as 0 of a total of 1.
        return 0;
    }

    @Override
    public final int getTotal() {
        return 1;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final Sized getReward() {
        // No reward object; callers receive null.
        return null;
    }

    /**
     * Each call is one tick: it decrements the reactor countdown, and once the countdown is zero
     * or below it advances the level. Level 1 goes to 2 with countdown 200, and level 2 goes to 3
     * with countdown 400; both set timer 2400 and post a notification. Level 3 or above ends at
     * level 0. Example: at level 1 with countdown 1, one call leaves countdown 0, so the level
     * becomes 2 and the countdown becomes 200.
     */
    @Override
    public final void reset() {
        Reactor reactor = this.reactor;
        GameWorld world = reactor.world;
        --reactor.countdown;
        if (reactor.countdown <= 0) {
            if (reactor.level == 1) {
                world.gameState.notifications.show(
                        "nuclear",
                        Translator.translateFormat(
                                "Nuclear reactor *meltdown* is now level {0}",
                                2
                        ),
                        true
                );
                reactor.level = 2;
                reactor.countdown = 200;
                reactor.timer = 2400;
            } else if (reactor.level == 2) {
                world.gameState.notifications.show(
                        "nuclear",
                        Translator.translateFormat(
                                "Nuclear reactor *meltdown* is now level {0}",
                                3
                        ),
                        true
                );
                reactor.level = 3;
                reactor.countdown = 400;
                reactor.timer = 2400;
            } else if (reactor.level >= 3) {
                world.gameState.notifications.show(
                        "nuclear",
                        Translator.translate("Well done! Nuclear reactor *meltdown* avoided"),
                        true
                );
                // On success, all three sound lists of the reactor's sound bank are emptied before
                // the level drops to 0.
                SoundBank soundBank = reactor.soundBank;
                ((ObjectList) soundBank.sounds).clear();
                ((ObjectList) soundBank.activeSounds).clear();
                ((ObjectList) soundBank.soundCache).clear();
                // Level 0 matches none of the branches above, so later calls only keep lowering
                // the countdown.
                reactor.level = 0;
            }
        }
    }

    @Override
    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final Combatant getTask() {
        return this;
    }
}

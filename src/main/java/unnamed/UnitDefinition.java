/*
 * Plain data record behind the BuildingDef interface: public fields hold stats, text and lists,
 * and most getters return a field directly. getAbility and getUpgrade read by index from their
 * lists and cast to Vector4, so those lists must be non-null and hold only Vector4 elements.
 * isValid, isReady and isEnabled always return true and isHidden always returns false, whatever
 * the fields hold. getRange is the one value that is derived.
 */
package unnamed;

public final class UnitDefinition implements BuildingDef {
    public String label;
    public String name;
    public String description;
    public String iconPath;
    public ResourceEntry portrait;
    public float baseDamage;
    public float armor, speed, reach;
    public int tier, cost, priority;
    public int range;
    public boolean isPassive, isMelee, isUnique,
            isLocked, isHeavy, isFlying;
    public boolean isBlocking, isFlipped;
    public boolean isDisabled;
    public boolean isVisible;
    public Label kind;
    public float scale;
    public GameWorld owner;
    public Vector4 targetOffset, spawnOffset;
    public String targetAnim, spawnAnim;
    public ObjectList abilities, upgrades;
    public ObjectList childrenA, childrenB;
    @Override
    public Vector4 getAbility(int index) {
        // An index must lie between 0 and the abilities list size minus one.
        return (Vector4) abilities.elements.get(index);
    }
    @Override
    public int getTier() {
        return tier;
    }
    @Override
    public boolean isValid() {
        return true;
    }
    @Override
    public int getUpgradeCount() {
        // This count bounds the indexes that getUpgrade accepts.
        return upgrades.elements.size();
    }
    @Override
    public int getRange() {
        // Needs a non-null owner. On low quality the range is cut to 75 percent and rounded: 10
        // becomes 7.5 and then 8, and 6 becomes 4.5 and then 5. The float cast around Math.round
        // leaves the int result unchanged.
        int range = this.range;
        if (owner.economy.quality.isLow()) {
            range = (int) (float) Math.round(range * 0.75F);
        }
        return range;
    }
    @Override
    public boolean isUnique() {
        return isUnique;
    }
    @Override
    public boolean isHidden() {
        return false;
    }
    @Override
    public float getReach() {
        return reach;
    }
    @Override
    public boolean isReady() {
        return true;
    }
    @Override
    public boolean isEnabled() {
        return true;
    }
    @Override
    public boolean isPassive() {
        return isPassive;
    }
    @Override
    public float getScale() {
        return scale;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public int getPriority() {
        return priority;
    }
    @Override
    public boolean isMelee() {
        return isMelee;
    }
    @Override
    public float getSpeed() {
        return speed;
    }
    @Override
    public ResourceEntry getPortrait() {
        return portrait;
    }
    @Override
    public String getDescription() {
        return description;
    }
    @Override
    public String getIconPath() {
        return iconPath;
    }
    @Override
    public Vector4 getUpgrade(int index) {
        return (Vector4) upgrades.elements.get(index);
    }
}

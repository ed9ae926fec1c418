/*
 * Fills the "list" StationMenu with one StationItem per visible building, each with a matching
 * info bubble. The children are rebuilt only when the world's changeCount or the research version
 * differs from the cached pair. Visibility checks research, then collectible availability, then
 * the lock, and each later check overrides the earlier ones. On every bind, visible items are
 * marked enabled and their affordability and price are refreshed. stationStates, root, templates
 * and stationState must be set before bindView runs.
 */
package unnamed;

public final class StationMenuPopulator implements ViewBinder {

    public int cachedVersion;
    public int cachedStationCount;
    public ResearchLoader stationStates;
    public UiRenderer root;
    public Attributes templates;
    public GameWorld2 stationState;

    @Override
    public final void bindView(Node node, Attributes bindings) {
        Attributes templates = this.templates;
        UiRenderer root = this.root;
        ResearchLoader stationStates = this.stationStates;

        GameWorld gameWorld = (GameWorld) bindings.get("map");
        StationMenu stationMenu = (StationMenu) ((UiLoader) node).findView("list");
        bindings.bind(stationMenu, "MenuChooseStationList");
        int cachedStationCount = this.cachedStationCount;
        GameWorld2 stationState = this.stationState;
        int changeCount = stationState.changeCount;
        ObjectList items = stationState.items;

        // The caches are updated only at the end of a rebuild, so a bind with no changes skips
        // straight to the refresh loop.
        if (cachedStationCount != changeCount || cachedVersion != stationStates.version) {
            stationMenu.clearChildren();

            ObjectList bubbleItems = stationMenu.bubbleItems;
            bubbleItems.clear();

            for (int i = 0; i < items.items.size(); ++i) {
                BuildingDef building = (BuildingDef) items.items.get(i);

                Node child = templates.instantiate(root, "StationItem");
                child.setStringProperty("id", building.getId());
                child.setStringProperty("name", building.getId());
                // Each item is registered as a scene under "ref_" plus the building id.
                root.registerScene("ref_" + building.getId(), child);
                child.setStringProperty("text", building.getName());

                // Later checks overwrite earlier ones. For example, a building with active
                // research that is also locked is hidden when the world has an owner.
                boolean show = true;

                if (building.hasResearch()) {
                    ModelPart block = stationStates.findBlock(building.getId());
                    show = block == null || block.isActive;
                }

                if (building.isCollectible()) {
                    show = ((Collectible) GameSession.instance.collectibles.entries.get(building.getId())).isAvailiable;
                }

                if (building.isLocked()) {
                    show = gameWorld.state.owner == null;
                }

                if (show) {
                    // The parent is set and the child appended directly to children.
                    child.parent = stationMenu;
                    stationMenu.children.add(child);

                    // Each shown child gets exactly one bubble, which keeps bubbleItems aligned by
                    // index with the children as StationMenu expects.
                    if (building.isStation()) {
                        Node bubble = templates.instantiate(root, "StationInfoBubble");
                        bubble.setStringProperty("name", building.getName());
                        bubble.setStringProperty("price", "" + building.getPrice());
                        bubble.setStringProperty("tracks", "" + building.getTrackCount());
                        bubble.setStringProperty("warehouse", "" + building.getWarehouseCount());
                        bubble.setBooleanProperty("showWarehouse", building.getWarehouseCount() > 0);
                        bubble.setBooleanProperty("showRefueling", building.getRefuelingRate() > 0);

                        // Diesel stations show kL/s; any other kind shows the translated "t" unit
                        // per second and is labelled coal.
                        if (building.isDieselFuel()) {
                            bubble.setStringProperty("refuelingSpeed", "" + building.getRefuelingRate() + " kL/s");
                            bubble.setStringProperty("fuelType", "diesel");
                        } else {
                            bubble.setStringProperty("refuelingSpeed", "" + building.getRefuelingRate() + " " + Translator.translate("t") + "/s");
                            bubble.setStringProperty("fuelType", "coal");
                        }

                        bubbleItems.add(bubble);
                    } else {
                        Node bubble = templates.instantiate(root, "BuildingInfoBubble");
                        bubble.setStringProperty("name", building.getName());
                        bubbleItems.add(bubble);
                    }
                }
            }

            this.cachedStationCount = stationState.changeCount;
            this.cachedVersion = stationStates.version;
        }

        // j counts visible children. The same visibility rule as above keeps j on the child that
        // was built for this building.
        for (int i = 0, j = 0; i < items.items.size() && j < stationMenu.getChildCount(); ++i) {
            BuildingDef building = (BuildingDef) items.items.get(i);

            boolean show = true;

            if (building.hasResearch()) {
                ModelPart block = stationStates.findBlock(building.getId());
                show = block == null || block.isActive;
            }

            if (building.isCollectible()) {
                show = ((Collectible) GameSession.instance.collectibles.entries.get(building.getId())).isAvailiable;
            }

            if (building.isLocked()) {
                show = gameWorld.state.owner == null;
            }

            if (show) {
                Node child = stationMenu.getChild(j);
                Node bubble = (Node) stationMenu.bubbleItems.items.get(j);
                child.setBooleanProperty("enable", true);
                // For example, price 500 against a balance of 499 makes enoughMoney false on both
                // the item and its bubble.
                child.setBooleanProperty("enoughMoney", building.getPrice() <= gameWorld.account.wallet.balance);
                bubble.setBooleanProperty("enoughMoney", building.getPrice() <= gameWorld.account.wallet.balance);
                bubble.setStringProperty("price", "" + building.getPrice());
                ++j;
            }
        }
    }
}

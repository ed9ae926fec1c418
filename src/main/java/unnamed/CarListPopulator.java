/*
 * Fills a list widget with one entry per vehicle in the catalog's active list, and rebuilds only
 * when the game state's level differs from the level seen at the last build. Each listed vehicle
 * gets two nodes. A CarItem node is added as a child of the list and registered under 'car_' plus
 * its id. A CarInfoBubble node with formatted stats is added to the list's items. Engines show
 * power, speed, tractive effort, fuel, electricity and a five-leaf eco rating. Other vehicles show
 * only empty and gross mass.
 */
package unnamed;

public final class CarListPopulator implements ViewBinder {

    /**
     * Cleared whenever the level changes, and while it is true bindView leaves the list untouched.
     * It starts false, so the first call always builds.
     */
    public boolean upToDate;
    public UiRenderer container;
    public EntityFactory elementFactory;
    public VehicleSet vehicleCatalog;
    public ResearchLoader gameState;
    /**
     * Level seen at the previous bind, compared with gameState.level to decide when the list must
     * be rebuilt.
     */
    public int lastVersion;

    @Override public void bindView(Node document, EntityFactory properties) {
        EntityFactory prefab = elementFactory;
        VehicleSet catalog = vehicleCatalog;
        UiRenderer group = container;
        int l = lastVersion;
        ResearchLoader gs = gameState;
        int version = gs.level;
        if (l!=version) {
            upToDate = false;
            lastVersion = version;
        }
        if (!upToDate) {
            UiLoader template = (UiLoader) document;
            ListWidget list = (ListWidget) template.findById("list");
            // Both the child nodes and the item list are cleared, so a rebuild replaces the old
            // entries instead of adding after them.
            list.clear();
            ElementList items = list.items;
            items.clear();
            for (int i = 0; i < catalog.activeList.entries.size(); i++) {
                CarEntry prototype = (CarEntry) catalog.activeList.entries.get(i);
                // A vehicle is listed when the game state has no block for its id, or when the
                // block it returns has count set.
                if (gs.findBlock(prototype.id)==null||gs.findBlock(prototype.id).count) {
                    Node item;
                    /* Car item */
                    item = prefab.create(group, "CarItem");
                    item.setStringProperty("id", prototype.id);
                    item.setStringProperty("name", prototype.id);
                    group.registerScene("car_" + prototype.id, item);
                    item.setStringProperty("text", prototype.name);
                    item.setBooleanProperty("enable", true);
                    item.setStringProperty("money", prototype.price +"");
                    item.parent = list;
                    list.children.add(item);
                    /* Car info bubble */
                    item = prefab.create(group, "CarInfoBubble");
                    item.setBooleanProperty("isEngine", prototype.isEngine());
                    item.setBooleanProperty("isCar", !prototype.isEngine());
                    item.setStringProperty("name", prototype.name);
                    item.setStringProperty("price", prototype.price +"");
                    item.setStringProperty("desc", prototype.description);
                    if (prototype.isEngine()) {
                        item.setStringProperty("mass", (prototype.grossMass/1000) + " " + Translator.translate("t"));
                        item.setStringProperty("power", prototype.powerKwh + " kWh (" + prototype.horsepower + " hp)");
                        item.setStringProperty("speed", prototype.speedKmh + " km/h");
                        // Tractive effort in kN is traction times gross mass times 9.81 times 0.3,
                        // divided by 1000 and truncated. Example: traction 1 and gross mass 100000
                        // give 294.3, shown as 294 kN.
                        item.setStringProperty("te", (int) (prototype.traction*prototype.grossMass*9.81f*0.3f/1000) + " kN");
                        if (prototype.hasTonFuel||prototype.hasLiterFuel) {
                            item.setBooleanProperty("showFuel", true);
                            item.setStringProperty("fuelType", prototype.fuelType);
                            // Ton-based fuel takes precedence when both fuel flags are set, and
                            // the liter branch formats kL units.
                            if (prototype.hasTonFuel) {
                                item.setStringProperty("tankCapacity", prototype.tankCapacity + " " + Translator.translate("t"));
                                item.setStringProperty("fuelConsumption", prototype.fuelConsumption + " " + Translator.translate("t") + "/" + Translator.translate("mn"));
                            } else if (prototype.hasLiterFuel) {
                                item.setStringProperty("tankCapacity", prototype.tankCapacity + " kL");
                                item.setStringProperty("fuelConsumption", prototype.fuelConsumption + " kL/" + Translator.translate("mn"));
                            }
                        } else {
                            item.setBooleanProperty("showFuel", false);
                        }
                        if (prototype.hasElectric) {
                            item.setBooleanProperty("showElectricity", true);
                            item.setStringProperty("electricityConsumption", prototype.electricityConsumption + " kWh/" + Translator.translate("mn"));
                        } else {
                            item.setBooleanProperty("showElectricity", false);
                        }
                        item.setStringProperty("ecofriendly1", "leafempty");
                        item.setStringProperty("ecofriendly2", "leafempty");
                        item.setStringProperty("ecofriendly3", "leafempty");
                        item.setStringProperty("ecofriendly4", "leafempty");
                        item.setStringProperty("ecofriendly5", "leafempty");
                        // Each leaf covers a band of 20 points: leaf n is empty below 20n - 10,
                        // half below 20n, and full otherwise. Example: rating 35 gives leaf 1
                        // full, leaf 2 half and leaves 3 to 5 empty. A rating of 100 or more fills
                        // all five.
                        if (prototype.ecoRating < 10) {
                            item.setStringProperty("ecofriendly1", "leafempty");
                        } else if (prototype.ecoRating < 20) {
                            item.setStringProperty("ecofriendly1", "leafhalf");
                        } else {
                            item.setStringProperty("ecofriendly1", "leaffull");
                        }
                        if (prototype.ecoRating < 30) {
                            item.setStringProperty("ecofriendly2", "leafempty");
                        } else if (prototype.ecoRating < 40) {
                            item.setStringProperty("ecofriendly2", "leafhalf");
                        } else {
                            item.setStringProperty("ecofriendly2", "leaffull");
                        }
                        if (prototype.ecoRating < 50) {
                            item.setStringProperty("ecofriendly3", "leafempty");
                        } else if (prototype.ecoRating < 60) {
                            item.setStringProperty("ecofriendly3", "leafhalf");
                        } else {
                            item.setStringProperty("ecofriendly3", "leaffull");
                        }
                        if (prototype.ecoRating < 70) {
                            item.setStringProperty("ecofriendly4", "leafempty");
                        } else if (prototype.ecoRating < 80) {
                            item.setStringProperty("ecofriendly4", "leafhalf");
                        } else {
                            item.setStringProperty("ecofriendly4", "leaffull");
                        }
                        if (prototype.ecoRating < 90) {
                            item.setStringProperty("ecofriendly5", "leafempty");
                        } else if (prototype.ecoRating < 100) {
                            item.setStringProperty("ecofriendly5", "leafhalf");
                        } else {
                            item.setStringProperty("ecofriendly5", "leaffull");
                        }
                    } else {
                        // Non-engines show empty mass and gross mass, each divided by 1000. The
                        // second value has no space before its unit.
                        item.setStringProperty("mass", (prototype.emptyMass/1000) + " " + Translator.translate("t") + " / " + (prototype.grossMass/1000) + Translator.translate("t"));
                    }
                    items.add(item);
                }
            }
            // Marks the list as built, so later calls skip the rebuild until the level changes.
            upToDate = true;
        }
    }

}

/*
 * Fills a UI panel from game state, with the branch chosen by mode: 0 shows a selected city's
 * growth needs, 1 shows the supply and demand of the station linked to the selected station, and
 * any other value shows depot cargo counts. Each branch rebuilds its child nodes only when a
 * cached name and number differ from the source object's, and then stores the new pair. Modes 0
 * and 1 then write values into those children on every call; mode 2 writes its values only while
 * rebuilding.
 */
package unnamed;

public final class InfoPanelBinder implements ViewBinder {
	/**
	 * Values other than 0 and 1 reach case 2 through the default label.
	 */
	public final int mode;
	/**
	 * Together with cachedName, this holds the key of the last rebuild: a city's updateCount in
	 * mode 0, the linked station's update count in mode 1, and the depot revision in mode 2.
	 */
	public int cachedId;
	public String cachedName;
	/**
	 * The constructor sets neither world nor entityFactory; they are passed to the UI loaders and
	 * the node factory when children are built.
	 */
	public UiRenderer world;
	public Attributes entityFactory;
	
	public InfoPanelBinder(int mode) {
		this.mode = mode;
	}
	
	@Override public final void bindView(final Node context, final Attributes attributes) {
		switch(mode) {
		case 0: {
			GameMap map = (GameMap)attributes.get("map");
			UiLoader root = (UiLoader)context;
			CityBuilding building = (CityBuilding)attributes.get("selectedCity");
			if (checkUpdate(building)) {
				build(root, building, attributes);
			}
			// Bind runs even when no rebuild happened, so the values refresh while the child
			// structure stays in place.
			bind(root, building);
			break;
		}
		case 1: {
			UiLoader root = (UiLoader)context;
			Station station = (Station)attributes.get("selectedStation");
			RailLink link = station.getRailLink();
			Station linked = link.linkedStation;
			if(linked != null) {
				Storage storage = linked.getStorage();
				if(checkUpdate(storage, linked)) {
					buildResources(root, linked, attributes);
				}
				bindResources(root, storage, linked, attributes);
			} else {
				// With no linked station the panel is hidden and the cache is left unchanged.
				root.setBooleanProperty("show", false);
			}
			break;
		}
		default:
		case 2: {
			UiLoader root = (UiLoader)context;
			Station station = (Station)attributes.get("selectedStation");
			RailLink link = station.getRailLink();
			Depot depot = link.depot;
			if(depot != null) {
				boolean update = false;
				// The link id is compared by reference with !=, so a different String object also
				// counts as a change.
				if(cachedName != link.id) {
					update = true;
				} else if(cachedId != depot.revision) {
					update = true;
				}
				if(update) {
					buildFromLink(root, attributes);
				}
			}
			break;
		}
		}
	}
	
	// the item lists are only rebuilt when the linked station or its update count changed
	private boolean checkUpdate(Storage target, Station linkedStation) {
		// The id is compared by reference.
		if(linkedStation.getId() != cachedName) {
			return true;
		}
		if(linkedStation.getUpdateCount() != cachedId) {
			return true;
		}
		return false;
	}
	
	private void buildResources(UiLoader root, Station target, Attributes attributes) {
		Attributes entityFactory = this.entityFactory;
		UiRenderer world = this.world;
		Station station = (Station)attributes.get("selectedStation");
		RailLink link = station.getRailLink();
		Station linked = link.linkedStation;
		Storage storage = linked.getStorage();
		Table layout = null;
		UiLoader item = null;
		
		// One Resource.xml item is created for each producer with size above zero, in storage
		// order; bindResources uses the same filter and order to reach these children by index.
		layout = (Table)root.findChild("supply");
		layout.clearChildren();
		for (int j=0; j<storage.getProducerCount(); j++) {
			Producer producer = storage.getProducer(j);
			if (producer.getSize() > 0) {
				item = new UiLoader();
				item.load(world, entityFactory, "ui/components/Resource.xml");
				item.parent = layout;
				layout.children.add(item);
			}
		}
		
		layout = (Table)root.findChild("demand");
		layout.clearChildren();
		for (int j=0; j<storage.getConsumerCount(); j++) {
			Consumer consumer = storage.getConsumer(j);
			if (consumer.getLevel() > 0) {
				item = new UiLoader();
				item.load(world, entityFactory, "ui/components/Resource.xml");
				item.parent = layout;
				layout.children.add(item);
			}
		}
		// Storing the key after the lists are built lets later calls skip the rebuild until the
		// linked station changes.
		cachedName = linked.getId();
		cachedId = linked.getUpdateCount();
	}
	
	private void bindResources(UiLoader root, Storage storage, Station linked, Attributes attributes) {
		Table layout2 = (Table)root.findChild("supply");
		Node item2 = null;
		int counter1 = 0;
		// Children are filled in order using counters; for example, producers with sizes 3, 0 and
		// 5 fill children 0 and 1 from producers 0 and 2, which leaves counter1 at 2.
		for (int j=0; j<storage.getProducerCount(); j++) {
			Producer producer = storage.getProducer(j);
			if (producer.getSize() > 0) {
				item2 = layout2.getChild(counter1);
				item2.setStringProperty("type", producer.getCallback().key);
				item2.setStringProperty("text", producer.getOffset() + "/" + producer.getState());
				counter1 += 1;
			}
		}
		layout2 = (Table)root.findChild("demand");
		int counter2 = 0;
		for (int j=0; j<storage.getConsumerCount(); j++) {
			Consumer consumer = storage.getConsumer(j);
			if (consumer.getLevel() > 0) {
				item2 = layout2.getChild(counter2);
				item2.setStringProperty("type", consumer.getState().key);
				item2.setStringProperty("text", consumer.getCount() + "/" + consumer.getScore());
				counter2 += 1;
			}
		}
		root.setStringProperty("linkedBuilding", linked.getName());
		if (counter1 == 0) {
			root.setBooleanProperty("showSupply", false);
		} else {
			root.setBooleanProperty("showSupply", true);
		}
		if (counter2 == 0) {
			root.setBooleanProperty("showDemand", false);
		} else {
			root.setBooleanProperty("showDemand", true);
		}
		// The spacer shows only when both lists have at least one entry.
		if (counter1 == 0 || counter2 == 0) {
			root.setBooleanProperty("showSpacer", false);
		} else {
			root.setBooleanProperty("showSpacer", true);
		}
		root.setBooleanProperty("show", true);
	}
	
	private boolean checkUpdate(CityBuilding building) {
		String name = building.cityId;
		int id = building.updateCount;
		// The update count is checked first, then the city id by reference.
		if (id != cachedId) {
			return true;
		}
		if (name != cachedName) {
			return true;
		}
		return false;
	}
	
	private void build(UiLoader root, CityBuilding building, Attributes attributes) {
		Node layout = null;
		Node item2 = null;
		String name = building.cityId;
		int id = building.updateCount;
		Attributes entityFactory = this.entityFactory;
		UiRenderer world = this.world;
		// The key is stored before the children are created.
		cachedName = name;
		cachedId = id;
		layout = root.findChild("list");
		layout.clearChildren();
		ObjectList children = layout.children;
		int count = 0;
		ObjectList resources = children;
		// Active consumers come first, then producers that are both closed and empty; bind walks
		// them in the same order and indexes the children the same way.
		for (int j=0; j<building.getConsumerCount(); j++) {
			Consumer consumer = building.getConsumer(j);
			if (consumer.isActive()) {
				item2 = entityFactory.createNode(world, "CityGrowthItem");
				item2.parent = layout;
				resources.add(item2);
				count += 1;
			}
		}
		for (int j=0; j<building.getProducerCount(); j++) {
			Producer producer = building.getProducer(j);
			if (producer.isClosed() && producer.isEmpty()) {
				item2 = entityFactory.createNode(world, "CityGrowthItem");
				item2.parent = layout;
				resources.add(item2);
				count += 1;
			}
		}
		if (count > 0) {
			// count is the number of items just created.
			root.setBooleanProperty("showSpacer", true);
		} else {
			root.setBooleanProperty("showSpacer", false);
		}
	}
	
	private void bind(UiLoader root, CityBuilding building) {
		Node layout = null;
		Node item = null;
		layout = root.findChild("list");
		int counter = 0;
		root.setStringProperty("level", "" + building.level);
		root.setStringProperty("population", GameStats.formatDistance(building.population));
		float population = building.population;
		float lowCap = building.lowCap;
		// Progress runs from lowCap to populationLimit; for example, population 1500, lowCap 1000
		// and limit 2000 give 0.5. The value is not clamped.
		root.setFloatProperty("progressRatio", (population - lowCap) / (building.populationLimit - lowCap));
		if (building.growing) {
			root.setStringProperty("text", Translator.translate("City is growing"));
			root.setStringProperty("icon", "up");
		} else {
			root.setStringProperty("text", Translator.translate("City is stagnant"));
			root.setStringProperty("icon", "equal");
		}
		for (int j=0; j<building.getConsumerCount(); j++) {
			Consumer consumer = building.getConsumer(j);
			if (consumer.isActive()) {
				item = layout.getChild(counter);
				counter += 1;
				item.setStringProperty("icon", consumer.getState().key);
				if (consumer.getState().isPower()) {
					if (building.towersActive) {
						item.setStringProperty("text", Translator.translateFormat("{0} available", consumer.getState().name));
						item.setStringProperty("face", "happyface");
					} else {
						item.setStringProperty("text", Translator.translate("No power: build a power line"));
						// If the building has no towers, the "build a power line" text stays.
						// Otherwise the first tower's network decides: a single node keeps that
						// text, and more nodes give "Not enough power".
						if (building.getTowerCount() > 0) {
							Tower tower = building.getTower(0);
							if (tower.network.nodes.size() == 1) {
								item.setStringProperty("text", Translator.translate("No power: build a power line"));
							} else {
								item.setStringProperty("text", Translator.translate("Not enough power"));
							}
						}
						item.setStringProperty("face", "unhappyface");
					}
				} else {
					item.setStringProperty("text", Translator.translateFormat("{0} transported", consumer.getState().name));
					float min = consumer.getCount();
					float max = consumer.getScore();
					// The delivered share count/score is clamped to 0..1 and mapped to a face:
					// below 0.33 unhappy, below 0.66 neutral, otherwise happy. For example, 2/5 =
					// 0.4 gives neutral.
					float size = ComponentBase.clamp(min /(float) max, 0f, 1f);
					if (size < 0.33f) {
						item.setStringProperty("face", "unhappyface");
					} else if (size < 0.66) {
						item.setStringProperty("face", "neutralface");
					} else {
						item.setStringProperty("face", "happyface");
					}
				}
			}
		}
		for (int j=0; j<building.getProducerCount(); j++) {
			Producer producer = building.getProducer(j);
			if (producer.isClosed() && producer.isEmpty()) {
				item = layout.getChild(counter);
				counter += 1;
				item.setStringProperty("icon", producer.getCallback().key);
				item.setStringProperty("text", Translator.translateFormat("{0} transported", producer.getCallback().name));
				float min = producer.getOffset();
				float max = producer.getState();
				// Producers use the inverse share; for example, offset 1 and state 4 give 1 - 0.25
				// = 0.75, which is happy.
				float size = ComponentBase.clamp(1f - min /(float) max, 0f, 1f);
				if (size < 0.33f) {
					item.setStringProperty("face", "unhappyface");
				} else if (size < 0.66) {
					item.setStringProperty("face", "neutralface");
				} else {
					item.setStringProperty("face", "happyface");
				}
			}
		}
	}
	
	private void buildFromLink(UiLoader root, Attributes attributes) {
		Station station = (Station)attributes.get("selectedStation");
		RailLink link = station.getRailLink();
		Depot depot = link.depot;
		if (depot == null) {
			return;
		}
		AssetContext assets = (AssetContext)depot.contents;
		root.setStringProperty("progresstext", depot.loaded + "/" + depot.capacity);
		// For example, 30 loaded out of a capacity of 40 gives 0.75.
		root.setFloatProperty("progressratio", depot.loaded /(float) depot.capacity);
		GridLayout grid = (GridLayout)root.findChild("grid");
		grid.clearChildren();
		// Each catalog entry gets one item only if some slot holds that type, so the grid follows
		// catalog order and skips absent types.
		for (int j=0; j<assets.catalog.entries.size(); j++) {
			Callback type = assets.getEntry(j);
			for (int x=0; x<depot.capacity; x++) {
				Slot slot = depot.getSlot(x);
				if (slot.type != type) {
					continue;
				} else {
					UiLoader item2 = new UiLoader();
					item2.load(world, entityFactory, "ui/components/Resource.xml");
					item2.setStringProperty("type", type.key);
					int counter = 0;
					// All slots are counted again to get the total for this type.
					for (int y=0; y<depot.capacity; y++) {
						Slot slot2 = depot.getSlot(y);
						if (slot2.type == type) {
							counter += 1;
						}
					}
					item2.setStringProperty("text", "" + counter);
					item2.parent = grid;
					grid.children.add(item2);
					// Leaves the slot scan once the type has been found, so each type is added
					// only once.
					break;
				}
			}
		}
		cachedId = depot.revision;
		cachedName = link.id;
	}
	
}

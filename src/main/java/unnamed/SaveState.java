/*
 * Restores one save into game-wide state: display toggles, the message log, research progress, the
 * active scenario and tick counters, all read from a DataMap. loadState reads these sections in a
 * fixed order and writes into objects this class already holds, so messageLog and research must be
 * non-null before it runs. Only when reset is true does it build a scenario object from the saved
 * scenario name, fill in its goal list, adjust names and map data, and then let the scenario load
 * its own saved data. getGoals returns the goal list of the active scenario, or defaultGoals when
 * there is none. updateScenario resets whatever scenario is held by the Context2 stored in world.
 */
package unnamed;

/**
 * Every field is public and is written directly by loadState; nothing here checks values once they
 * are loaded.
 */
public final class SaveState {
	/**
	 * World handed to every scenario stage that loadState builds; some scenarios also switch
	 * money, research and bridges on or off through it.
	 */
	public World game;
	/**
	 * Read only by updateScenario, which reaches the scenario through world.gameState; loadState
	 * never sets it and uses its context parameter instead.
	 */
	public Context2 world;
	
	/** Research points and patents. */
	public Economy research;
	
	/** In-game messages. */
	public MessageStore messageLog;
	/** Active scenario, if any. */
	public Component scenario;
	/** Goals used when no scenario is active. */
	public MenuModel defaultGoals;
	/**
	 * Restored from the save's "showBuildingInfo" key.
	 */
	public boolean showBuildingInfo;
	/**
	 * Restored from the save; showBedrock is forced back to false after loading when the terrain
	 * heightmap is flat.
	 */
	public boolean showLinks, showBedrock;
	/** Duration of a tick. */
	public float tickDt;
	/** Ticks performed. */
	public int tickCount;
	/**
	 * Read from "dayCount" at the very end of loadState.
	 */
	public int dayCount;
	/** Disables buying diesel locomotives. */
	public boolean disablePurchaseDiesel;
	/**
	 * Read from "disablePurchaseBiodiesel" alongside the diesel flag.
	 */
	public boolean disablePurchaseBiodiesel;
	
	/**
	 * With a scenario set, the result is whatever its createComponentState returns on this call;
	 * otherwise defaultGoals is returned as is, and that can be null if it was never assigned.
	 */
	public final MenuModel getGoals() {
		var result = scenario != null ? scenario.createComponentState() : defaultGoals;
		return result;
	}
	
	/**
	 * The reset flag decides whether the scenario is rebuilt; with reset false the scenario field
	 * keeps its current value and the save's "scenario" section is not read.
	 */
	public final void loadState(DataMap data, Context2 context, boolean reset) {
		showBuildingInfo = data.getBoolean("showBuildingInfo");
		showLinks = data.getBoolean("showLinks");
		showBedrock = data.getBoolean("showBedRock");
		
		// The save must contain a "messages" object holding a "messages" array, because both are
		// dereferenced with no null check.
		var messages = data.getObject("messages");
		var entries = messages.getArray("messages");
		for (int i = 0; i < ((JsonList) entries.values).size(); i++) {
			var message = entries.getObject(i);
			// Each saved entry supplies an icon and a text. Entries are appended to the existing
			// log, so a log that already holds messages keeps them and the saved ones follow
			// after.
			messageLog.addMessage(message.getString("icon"), message.getString("text"), false);
		}
		
		// The "research" section holds counters, an optional list of available blocks, and one
		// object per tech keyed by the tech id.
		var researchData = data.getObject("research");
		var tree = research.techTree;
		research.engineerCount = researchData.getInt("engineersNb");
		research.workingEngineers = researchData.getInt("workingEngineers");
		// Unlike the other counters, toys is read as a number rather than an int.
		research.toys = researchData.getNumber("toys");
		research.patents = researchData.getInt("patents");
		research.spending = researchData.getInt("spending");
		var blocks = researchData.getArray("availableBlocks");
		// availableBlocks is optional. When it is absent the list is left as it is, and when
		// present each string is added to the existing list rather than replacing it.
		if (blocks != null) {
			for (int i = 0; i < ((JsonList) blocks.values).size(); i++) {
				research.availableBlocks.add(blocks.getString(i));
			}
		}
		// Walks every tech in every category of the tech tree. A tech with no saved object keeps
		// its current progress and flags, but its availability is still recomputed.
		for (int i = 0; i < tree.categories.size(); i++) {
			var category = (TechCategory) tree.categories.get(i);
			for (int j = 0; j < category.getTechCount(); j++) {
				var tech = category.getTech(j);
				var techData = researchData.getObject(tech.id);
				if (techData != null) {
					tech.progress = techData.getInt("progress");
					tech.researching = techData.getBoolean("researching");
					tech.researched = techData.getBoolean("researched");
				}
				// Availability is computed after progress and flags have been set, and it goes
				// through the tech's own context rather than this.research.
				tech.available = tech.context.gameState.research.isAvailable(tech.id);
			}
		}
		// These two techs are marked researched on every load, whatever the save says, so the
		// starting locomotive and the first HQ are always unlocked.
		research.findCategory("steam").findTech("14xx").researched = true;
		research.findCategory("hq").findTech("hq1").researched = true;
		
		if (reset) {
			// This local shadows the scenario field, so the assignment at the end of this block
			// goes through this.scenario.
			var scenario = data.getObject("scenario");
			
			Component scen = null;
			// When the name is missing, scen stays null and the active scenario is cleared.
			var name = scenario.getString("name");
			
			if (name != null) {
				// Each arrow case builds one scenario without fall-through. It creates a stage
				// with a fixed number, attaches game (and context for ScenarioStage), puts a new
				// MenuModel into the stage's goal field (objectives, gate, task or overlay), adds
				// that scenario's goals, and may rename buildings, resources or cars for the map.
				switch (name) {
				case "DieselIntro" -> {
					var stage = new ScenarioStage(4);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = stage.objectives = new MenuModel();
					// Takes the resource from the economy's resource graph, with a target amount
					// of 1; the third argument is 0 here and 1 in some other scenarios.
					goals.add(new ResourceGoal(context.economy.graph.findResource("diesel"), 1, 0));
				}
				case "Ladder" -> {
					var stage = new TycoonLevelStage(12);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("passenger"), 40, 0));
					goals.add(new ResourceGoal(context.economy.graph.findResource("mail"), 40, 0));
				}
				case "Volcano" -> {
					var stage = new TycoonLocation(1);
					scen = stage;
					stage.world = game;
					var goals = new MenuModel();
					stage.task = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("copper"), 16, 1));
					goals.add(new ResourceGoal(context.economy.graph.findResource("buildingmat"), 16, 1));
				}
				case "ElectricIntro" -> {
					var stage = new ScenarioStage(6);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = stage.objectives = new MenuModel();
					goals.add(new ResourceGoal(context.economy.graph.findResource("copper"), 1, 0));
				}
				case "Savana" -> {
					var stage = new ScenarioStage(8);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = stage.objectives = new MenuModel();
					goals.add(new ResourceGoal(context.economy.graph.findResource("uranium"), 400, 0));
					// Selects the building record with this key in the building registry as part
					// of setting up the scenario.
					context.buildings.selectBuilding("savana2");
				}
				case "Terril" -> {
					var stage = new ScenarioStage(9);
					scen = stage;
					stage.game = game;
					stage.context = context;
					// Both the placed building group found by id and the record's displayName are
					// relabelled, so the map object and the build menu show the same translated
					// name.
					context.buildings.findObject("a0e42fc3-865f-46dd-a782-9244b5d16665").getGroup().label = Lang.translate("Organic Bakery");
					var buildings = context.buildings;
					buildings.findObject("af85c8d6-3387-4f87-9de9-88ba457549e3").getGroup().label = Lang.translate("Organic Dairy Farm");
					buildings.findRecord("bakery").displayName = Lang.translate("Organic Bakery");
					buildings.findRecord("dairyfarm").displayName = Lang.translate("Organic Dairy Farm");
					var goals = new MenuModel();
					stage.objectives = goals;
					goals.add(new BuildingGoal(buildings.findObject("palo").asCity(), 4));
					goals.add(new ResourceGoal(context.economy.graph.findResource("coal"), 30, 1));
				}
				case "Lakeview" -> {
					var stage = new TycoonLevelStage(14);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("plank"), 40, 0));
					goals.add(new ResourceGoal(context.economy.graph.findResource("passenger"), 40, 0));
				}
				case "SmallIslands" -> {
					var stage = new TycoonLevelStage(28);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("goods"), 20, 0));
					goals.add(new ObjectiveGoal(context.buildings));
				}
				case "SteelCity" -> {
					var stage = new TycoonLevelStage(29);
					scen = stage;
					stage.game = game;
					// Money, research and bridges are all turned on for this level rather than
					// left at whatever values the world had before.
					game.setMoneyEnabled(true);
					game.setResearchEnabled(true);
					game.setBridgesEnabled(true);
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("steel"), 50, 0));
					goals.add(new BuildingGoal(context.buildings.findObject("steelcity").asCity(), 3));
				}
				case "Coalcoin" -> {
					var stage = new TycoonLevelStage(3);
					scen = stage;
					stage.game = game;
					var goals = stage.gate = new MenuModel();
					var group = context.buildings.findObject("coinfarm1").getGroup();
					var farmGoal = new GroupGoal();
					farmGoal.group = group;
					farmGoal.description = Lang.translate("*Coalcoin Farm* must be operational [coalcoin]");
					goals.add(farmGoal);
					var buildings = context.buildings;
					buildings.findObject("coinfarm1").getGroup().children.getChild(0).getChild(18);
					// Marks the economy as finished as part of this scenario's setup.
					context.economy.finished = true;
					buildings.findRecord("gigafactory").displayName = Lang.translate("Coalcoin Farm");
				}
				// The sandbox tycoon uses a GoalTracker built from game and context, and this
				// method adds no goals to it.
				case "SandboxTycoon" -> scen = new GoalTracker(game, context);
				case "Driedup" -> {
					var stage = new AlarmStage(2);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = new MenuModel();
					stage.objectives = goals;
					var plant = context.buildings.findObject("nuclearplant").getGroup();
					// The goal targets the nuclear plant's group, and its description carries the
					// goal text.
					var meltdown = new ObjectiveGoal(3);
					meltdown.target = plant;
					meltdown.description = Lang.translate("Prevent a reactor nuclear meltdown [nuclear]");
					goals.add(meltdown);
					goals.add(new BuildingGoal(context.buildings.findObject("ddcf4abb-7c3c-40b7-887a-c1497fadfd54").asCity(), 4));
					// The alarm sound is fetched here and kept on the stage.
					stage.alarm = context.sounds.get("alarm", false);
				}
				case "Seaside" -> {
					var stage = new TycoonLevelStage(26);
					scen = stage;
					stage.game = game;
					game.setMoneyEnabled(true);
					game.setResearchEnabled(true);
					game.setBridgesEnabled(true);
					var goals = stage.gate = new MenuModel();
					goals.add(new ResourceGoal(context.economy.graph.findResource("fishcan"), 12, 1));
				}
				case "Sandmines" -> {
					var stage = new TycoonLevelStage(25);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("abu").asCity(), 4));
					goals.add(new BuildingGoal(context.buildings.findObject("shati").asCity(), 4));
					var trains = context.trains;
					// Targets the train registry instead of a building, with a translated
					// description that requires electric trains only.
					var electricOnly = new ObjectiveGoal(0);
					electricOnly.target = trains;
					electricOnly.description = Lang.translate("Use only *electric trains* [power]");
					goals.add(electricOnly);
				}
				case "Signals" -> {
					// The signals tutorial keeps its goals in an overlay model holding a single
					// instruction goal. Its updating flag starts false and its timer at 0.
					var signals = new SignalsTutorial();
					scen = signals;
					signals.game = game;
					signals.world = context;
					// Money is on while research and bridges are off, so the tutorial is limited
					// to signalling on a fixed budget.
					game.setMoneyEnabled(true);
					game.setResearchEnabled(false);
					game.setBridgesEnabled(false);
					var goals = signals.overlay = new MenuModel();
					var instructions = new InstructionGoal(0);
					instructions.description = Lang.translate("Follow my instructions.");
					goals.add(instructions);
					signals.updating = false;
					signals.timer = 0;
				}
				case "Islands" -> {
					var stage = new TycoonLevelStage(11);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					// The first StatGoal gets the whole economy with 80000, and the second gets
					// the economy's stats with 50.
					goals.add(new StatGoal(context.economy, 80000));
					var economy = context.economy;
					goals.add(new StatGoal(economy.stats, 50));
					goals.add(new ResourceGoal(economy.graph.findResource("goods"), 20, 0));
				}
				case "Westcountry" -> {
					var stage = new ScenarioStage(10);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = new MenuModel();
					stage.objectives = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("bristul").asCity(), 4));
					goals.add(new BuildingGoal(context.buildings.findObject("carduff").asCity(), 4));
					goals.add(new StatGoal(context.economy, 150000));
				}
				case "Cornbelt" -> {
					var stage = new TycoonLevelStage(4);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("corn"), 1000, 0));
					var buildings = context.buildings;
					goals.add(new BuildingGoal(buildings.findObject("cornwall").asCity(), 4));
					goals.add(new BuildingGoal(buildings.findObject("cornell").asCity(), 4));
				}
				case "Economy" -> {
					var stage = new ScenarioStage(5);
					scen = stage;
					stage.game = game;
					stage.context = context;
					game.setMoneyEnabled(true);
					game.setResearchEnabled(false);
					game.setBridgesEnabled(false);
					var goals = stage.objectives = new MenuModel();
					var buildings = context.buildings;
					var tracks = context.railways;
					goals.add(new BuildingGoal((CityBlock) buildings.findObject("littletown"), 3));
					// Every zone is unmirrored and then zone 5 is mirrored. Any exception from
					// zone access is swallowed, so the zones handled before a failure stay
					// unmirrored and loading carries on.
					try {
						for (int i = 0; i < tracks.getZoneCount(); i++) {
							tracks.getZone(i).mirrored = false;
						}
						tracks.getZone(5).mirrored = true;
					} catch (Exception ignored) {}
				}
				case "Mesa" -> {
					var stage = new TycoonLevelStage(17);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("mesarosa").asCity(), 4));
					goals.add(new ResourceGoal(context.economy.graph.findResource("valuables"), 50, 0));
				}
				case "Rift" -> {
					var stage = new TycoonLevelStage(21);
					scen = stage;
					stage.game = game;
					// Renames the bread resource, the bakery record and the bread car, so this map
					// shows tortillas without any change to the production chain.
					context.economy.graph.findResource("bread").name = Lang.translate("Tortillas");
					var buildings = context.buildings;
					buildings.findRecord("bakery").displayName = Lang.translate("Tortillas Factory");
					context.trains.findByName("breadcar").displayName = Lang.translate("Tortillas car");
					var goals = stage.gate = new MenuModel();
					var economy = context.economy;
					goals.add(new ResourceGoal(economy.graph.findResource("bread"), 25, 0));
					var factory = buildings.findObject("037211c2-5dd2-4e52-98f4-d156f54a3673");
					// The factory lookup by id can return null, and asCity can too; either one
					// skips the change.
					if (factory != null) {
						var bakery = factory.asCity();
						// adds a mail producer when the third slot is empty
						if (bakery != null && bakery.getProducer(2) == null) {
							GameLog.print("PATCHING LA GRIETA");
							var post = economy.graph.findResource("mail");
							// The rush flag comes from the bakery level. For example, level 4 or 5
							// gives true and level 3 gives false; the order is for mail with the
							// arguments 1 and 4.
							var rush = bakery.level >= 4;
							bakery.addProducer(new Order(post, 1, 4, rush));
						}
					}
				}
				case "Sand" -> {
					var stage = new TycoonLevelStage(23);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					var city = context.buildings;
					var unlockAll = new ProgressGoal();
					unlockAll.target = city;
					unlockAll.description = Lang.translate("Open all buildings[hatsmall]");
					// Threshold 1000 is the target value used by this progress goal, which points
					// at the building registry.
					unlockAll.threshold = 1000;
					goals.add(unlockAll);
					var oil = context.economy.graph.findResource("oil");
					var buildings = context.buildings;
					var endpoint = buildings.findObject("pipelineterminal");
					var link = buildings.findObject("pipelineterminal").getLinks().getLink(0);
					var exportGoal = new ObjectiveGoal(1);
					exportGoal.target = link;
					// The export goal points at link 0 of the pipeline terminal. Its text fills in
					// 100 cars, the oil name and icon, and the terminal name.
					exportGoal.description = Lang.format("Export {0} cars of *{1}*[{2}]to {3}", 100, oil.name, oil.icon, endpoint.getName());
					goals.add(exportGoal);
				}
				case "Allin" -> {
					var stage = new ScenarioStage(1);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = new MenuModel();
					stage.objectives = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("oil"), 200, 0));
					var economy = context.economy;
					goals.add(new ResourceGoal(economy.graph.findResource("plastics"), 200, 0));
					goals.add(new ResourceGoal(economy.graph.findResource("car"), 50, 0));
					var building = context.buildings;
					// Two building records are selected during setup for this scenario.
					building.selectBuilding("biofuelplant");
					building.selectBuilding("bioplastics");
				}
				case "Farms" -> {
					var stage = new TycoonLevelStage(7);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("grain"), 20, 1));
					var economy = context.economy;
					goals.add(new ResourceGoal(economy.graph.findResource("milk"), 20, 1));
					goals.add(new ResourceGoal(economy.graph.findResource("bread"), 10, 1));
				}
				case "Fjord" -> {
					var stage = new TycoonLevelStage(8);
					scen = stage;
					stage.game = game;
					var goals = stage.gate = new MenuModel();
					goals.add(new ResourceGoal(context.economy.graph.findResource("electriccar"), 16, 0));
				}
				case "Lakes" -> {
					var stage = new TycoonLevelStage(13);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					// StatGoal on the player, with no amount given here, and then a ProgressGoal
					// on the ledger with a target of 10000.
					goals.add(new StatGoal(context.economy.player));
					var harbour = context.economy;
					goals.add(new ProgressGoal(harbour.ledger, 10000));
					goals.add(new ResourceGoal(harbour.graph.findResource("car"), 50, 0));
				}
				case "Oasis" -> {
					var stage = new TycoonLevelStage(18);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ProgressGoal(context.buildings));
					goals.add(new StatGoal(context.economy.stats, 70));
					var locks = context.buildings;
					// The group found by id and the cornplant record both get the same translated
					// label, as in the other renaming scenarios.
					locks.findObject("5ef575cf-4dd9-4dc8-ad11-84c7d3e23720").getGroup().label = Lang.translate("Date Processing Plant");
					locks.findRecord("cornplant").displayName = Lang.translate("Date Processing Plant");
				}
				case "Swamp" -> {
					var week = new TycoonLocation(0);
					scen = week;
					week.world = game;
					var goals = new MenuModel();
					week.task = goals;
					goals.add(new ProgressGoal(context.economy.ledger, 50000));
					var budget = context.economy;
					goals.add(new StatGoal(budget.player));
					var passenger = budget.graph.findResource("passenger");
					// Express goal for passengers; the description shows 35 seconds as the
					// transport time limit.
					var express = new ExpressGoal(2);
					express.resource = passenger;
					express.description = Lang.format("Create an express line (Transport *{0}* in less than {1}s [{2}])", passenger.name, 35.0F,
							passenger.icon);
					goals.add(express);
				}
				case "Estuary" -> {
					var stage = new TycoonLevelStage(6);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("blackstone").asCity(), 2));
					var economy = context.economy;
					goals.add(new ResourceGoal(economy.graph.findResource("passenger"), 10, 0));
					goals.add(new ResourceGoal(economy.graph.findResource("mail"), 10, 0));
				}
				case "HorseShoe" -> {
					var stage = new TycoonLevelStage(10);
					scen = stage;
					stage.game = game;
					var goals = stage.gate = new MenuModel();
					goals.add(new ResourceGoal(context.economy.graph.findResource("steel"), 10, 0));
				}
				case "Alberta" -> {
					var stage = new ScenarioStage(0);
					scen = stage;
					stage.game = game;
					stage.context = context;
					// Reassigns the goods resource its translated default name, since other
					// scenarios rename it.
					context.economy.graph.findResource("goods").name = Lang.translate("Goods");
					var goals = new MenuModel();
					stage.objectives = goals;
					var apple = context.economy;
					goals.add(new ResourceGoal(apple.graph.findResource("fishcan"), 50, 0));
					goals.add(new StatGoal(apple.stats, 45));
				}
				case "RiverBend" -> {
					var stage = new TycoonLevelStage(22);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("tazewell").asCity(), 4));
					goals.add(new BuildingGoal(context.buildings.findObject("bullfrog").asCity(), 4));
					goals.add(new ResourceGoal(context.economy.graph.findResource("paper"), 50, 0));
				}
				case "Siliconbay" -> {
					var stage = new TycoonLevelStage(27);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("electronics"), 200, 0));
					var stark = context.buildings;
					// These two BuildingGoals are built without a level argument, unlike the
					// others that pass 2, 3 or 4.
					goals.add(new BuildingGoal(stark.findObject("549066f3-a80f-4341-90ba-0566aabf788d").asCity()));
					goals.add(new BuildingGoal(stark.findObject("3290f587-6878-477f-9f7a-9495ff78a2fb").asCity()));
				}
				case "LongIsland" -> {
					var stage = new TycoonLevelStage(16);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("container"), 10, 1));
					var map = context.economy;
					goals.add(new ResourceGoal(map.graph.findResource("steel"), 10, 1));
					goals.add(new ResourceGoal(map.graph.findResource("cement"), 10, 1));
				}
				case "FullSea" -> {
					var stage = new TycoonLevelStage(9);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("paper"), 200, 0));
					var trade = context.economy.graph;
					goals.add(new ResourceGoal(trade.findResource("cement"), 100, 0));
					goals.add(new ResourceGoal(trade.findResource("buildingmat"), 50, 0));
					goals.add(new ResourceGoal(trade.findResource("container"), 100, 0));
				}
				case "Plateau" -> {
					var stage = new TycoonLevelStage(20);
					scen = stage;
					stage.game = game;
					context.buildings.findRecord("biofuelplant").displayName = Lang.translate("Pharmaceutical Plant");
					// The incinerator record gets a new display name, title, tooltip and the icon
					// key "leaf".
					var heated = context.buildings.findRecord("incinerator");
					heated.displayName = Lang.translate("Waste Recycling Plant");
					heated.title = Lang.translate("Waste & co");
					heated.tooltip = Lang.translate("Don't trash our future. Recycle it.");
					heated.icon = "leaf";
					var goals = stage.gate = new MenuModel();
					var passenger = context.economy.graph.findResource("passenger");
					var express = new ExpressGoal(1);
					express.resource = passenger;
					// The description shows 75 seconds as the passenger transport limit between
					// the two named stations.
					express.description = Lang.format("Create an express passenger line between *Scrapyard* and *Zalem* (Transport *{0}* in less than {1}s [{2}])",
							passenger.name, 75.0F, passenger.icon);
					goals.add(express);
				}
				// The sandbox sandbox gets a TycoonLevelStage built from game alone, with no goal
				// list set here.
				case "SandboxSandbox" -> scen = new TycoonLevelStage(game);
				case "ElectricIntro2" -> {
					var stage = new TycoonLevelStage(5);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new ResourceGoal(context.economy.graph.findResource("copperwire"), 5, 0));
					var trains = context.trains;
					// Targets the train registry; the description asks for at least 2 electric
					// trains.
					var electric = new StatGoal();
					electric.target = trains;
					electric.description = Lang.format("Use at least {0} *electric trains* [power]", 2);
					goals.add(electric);
				}
				case "Lighthouse" -> {
					var stage = new TycoonLevelStage(15);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("portrip").asCity(), 4));
					goals.add(new StatGoal(context.economy.stats, 50));
					goals.add(new ObjectiveGoal(context.buildings));
				}
				case "FirstTrain" -> {
					var stage = new ScenarioStage(7);
					scen = stage;
					stage.game = game;
					stage.context = context;
					// Money, research and bridges are all turned off for the first-train tutorial.
					game.setMoneyEnabled(false);
					game.setResearchEnabled(false);
					game.setBridgesEnabled(false);
					var ui = game.ui;
					// The tutorial message flag and its text "0/10 cars" are put into the UI draw
					// queue so the counter is visible from the start.
					ui.drawQueue.putBoolean("showTutoMessage", true);
					ui.drawQueue.putString("tutoMessage", "0/10 ".concat(Lang.translate("cars")));
					var goals = stage.objectives = new MenuModel();
					var budget = context.economy;
					var units = context.trains;
					var tracks = context.railways;
					goals.add(new ResourceGoal(budget.graph.findResource("coal"), 10, 0));
					// All zones are unmirrored first, then zones 1 and 2 are mirrored, each only
					// if the registry returns it.
					for (int i = 0; i < tracks.getZoneCount(); i++) {
						tracks.getZone(i).mirrored = false;
					}
					if (tracks.getZone(1) != null) {
						tracks.getZone(1).mirrored = true;
					}
					if (tracks.getZone(2) != null) {
						tracks.getZone(2).mirrored = true;
					}
					var b14xx = units.findByName("14xx");
					b14xx.horsepower = 1200;
					// The weight is the ceiling of the float, 894.84 rounded up to 895.0, and then
					// cast to int, which gives 895.
					b14xx.weight = (int) (float) Math.ceil(894.8412475585938);
					b14xx.maxSpeed = 100;
					b14xx.acceleration = 2.0F;
					// Called after the 14xx stats are overwritten, once the locomotive has been
					// changed.
					units.restoreDefaults();
				}
				case "Atolls" -> {
					var stage = new TycoonLevelStage(0);
					scen = stage;
					stage.game = game;
					context.buildings.findRecord("factory").displayName = Lang.translate("Poke Bowls Factory");
					var budget = context.economy;
					budget.graph.findResource("goods").name = Lang.translate("Poke Bowls");
					context.trains.findByName("goodscar").displayName = Lang.translate("Poke bowls car");
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("city").asCity(), 2));
					goals.add(new StatGoal(budget.stats, 100));
				}
				case "Bridge" -> {
					var stage = new ScenarioStage(2);
					scen = stage;
					stage.game = game;
					stage.context = context;
					game.setMoneyEnabled(true);
					game.setResearchEnabled(true);
					game.setBridgesEnabled(true);
					var goals = stage.objectives = new MenuModel();
					var budget = context.economy;
					var water = context.railways;
					goals.add(new ResourceGoal(budget.graph.findResource("passenger"), 10, 0));
					// Clears mirroring on every zone, then mirrors only the two zones found by id,
					// each guarded against a null lookup.
					for (int i = 0; i < water.getZoneCount(); i++) {
						water.getZone(i).mirrored = false;
					}
					var river = water.findZone("15ea88c0-2b98-4c52-b7ba-2eb278712abc");
					if (river != null) {
						river.mirrored = true;
					}
					var ocean = water.findZone("85376eaa-ad3d-4469-a656-ee475b80547a");
					if (ocean != null) {
						ocean.mirrored = true;
					}
					// The steel bridge research block has its capacity set to 0.2 for this
					// scenario.
					context.gameState.research.findBlock("steel_bridge").capacity = 0.2F;
				}
				case "Canyon" -> {
					var stage = new TycoonLevelStage(1);
					scen = stage;
					stage.game = game;
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("city1").asCity(), 4));
					goals.add(new ResourceGoal(context.economy.graph.findResource("paper"), 50, 0));
				}
				case "Crater" -> {
					var stage = new ScenarioStage(3);
					scen = stage;
					stage.game = game;
					stage.context = context;
					var goals = new MenuModel();
					stage.objectives = goals;
					goals.add(new BuildingGoal(context.buildings.findObject("koba").asCity(), 4));
					goals.add(new StatGoal(context.economy, 80000));
				}
				case "Cheesecountry" -> {
					var stage = new TycoonLevelStage(2);
					scen = stage;
					stage.game = game;
					context.buildings.findRecord("factory").displayName = Lang.translate("Luxury Watches Factory");
					var buildings = context.buildings;
					buildings.findRecord("bank").displayName = Lang.translate("Financial Services");
					buildings.findRecord("bakery").displayName = Lang.translate("Cheese Factory");
					var economy = context.economy;
					// The consumer goods resource is renamed before it is looked up again, so
					// cheese.name below already holds the translated name.
					economy.graph.findResource("consumergoods").name = Lang.translate("Exported Cheese");
					context.trains.findByName("consumergoodscar").displayName = Lang.translate("Exported cheese car");
					var goals = stage.gate = new MenuModel();
					var cheese = economy.graph.findResource("consumergoods");
					var exportGoal = new ExpressGoal(0);
					exportGoal.resource = cheese;
					// The export target is 30 cars per month, with the resource name and icon
					// filled into the text.
					exportGoal.description = Lang.format("Export {0} cars of *{1}* [{2}] per month at the airport", 30, cheese.name, cheese.icon);
					goals.add(exportGoal);
				}
				case "Oilswamp" -> {
					var stage = new TycoonLevelStage(19);
					scen = stage;
					stage.game = game;
					// Two resources, three building records and two car types are renamed, so this
					// map shows palm products.
					context.economy.graph.findResource("date").name = Lang.translate("Palm Fruits");
					context.economy.graph.findResource("cornoil").name = Lang.translate("Palm Oil");
					var road = context.buildings;
					road.findRecord("factory").displayName = Lang.translate("Superglue Factory");
					road.findRecord("datefarm").displayName = Lang.translate("Palm Farm");
					road.findRecord("cornplant").displayName = Lang.translate("Palm Oil Plant");
					var trains = context.trains;
					trains.findByName("datecar").displayName = Lang.translate("Palm fruits car");
					trains.findByName("cornoilcar").displayName = Lang.translate("Palm oil car");
					var goals = new MenuModel();
					stage.gate = goals;
					goals.add(new BuildingGoal(road.findObject("youan").asCity(), 4));
					goals.add(new BuildingGoal(road.findObject("zuoan").asCity(), 4));
				}
				// Any name not listed leaves no scenario.
				default -> scen = null;
				}
			}
			// Assigned even when scen is null, so a reset with an unknown or missing name clears
			// the previous scenario.
			this.scenario = scen;
			if (scen != null) {
				// The scenario loads its own saved data only after its goals and map changes are
				// in place, so that data is applied to the goal list built above.
				scen.load(scenario);
			}
		}
		// fix flat maps
		if (((Heightmap) ((Binding) context.landscape.binding).value).isFlat()) {
			// This runs after the saved flag was read, so on a flat heightmap it always overrides
			// the save and hides bedrock.
			showBedrock = false;
		}
		// The tick and day counters and both purchase flags are read last and do not depend on any
		// earlier step.
		tickDt = data.getNumber("tickDt");
		tickCount = data.getInt("tickCount");
		dayCount = data.getInt("dayCount");
		disablePurchaseDiesel = data.getBoolean("disablePurchaseDiesel");
		disablePurchaseBiodiesel = data.getBoolean("disablePurchaseBiodiesel");
	}
	
	/**
	 * Reaches the scenario through world.gameState rather than this.scenario, so world must be set
	 * before this is called. When that scenario is null, nothing happens.
	 */
	public final void updateScenario() {
		if (world.gameState.scenario != null) {
			world.gameState.scenario.reset();
		}
	}
}

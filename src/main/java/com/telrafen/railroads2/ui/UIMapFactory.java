/*
 * Turns string names into UI components and component controllers for the map scene. makeComponent
 * first tries its own switch of game widgets and overlays, then asks a DefaultFactory, and finally
 * builds a BuilderComponent from the XML file "ui/components/<name>.xml". makeController uses the
 * same switch-then-DefaultFactory order but has no XML step, so it can return null. Many created
 * objects are handed this factory. Several controllers also receive game state read from the Map
 * or the SceneMap at the moment they are created.
 */
package com.telrafen.railroads2.ui;

import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.ui.controllers.BalanceSheetController;
import com.telrafen.railroads2.ui.controllers.BlueprintController;
import com.telrafen.railroads2.ui.controllers.BuildingConditionsController;
import com.telrafen.railroads2.ui.controllers.ChooseMissionController;
import com.telrafen.railroads2.ui.controllers.CityGrowthController;
import com.telrafen.railroads2.ui.controllers.CitySupplyDemandController;
import com.telrafen.railroads2.ui.controllers.CityViewController;
import com.telrafen.railroads2.ui.controllers.CoalDepotViewController;
import com.telrafen.railroads2.ui.controllers.EcologySheetController;
import com.telrafen.railroads2.ui.controllers.EngineeringController;
import com.telrafen.railroads2.ui.controllers.ExchangeSupplyDemandController;
import com.telrafen.railroads2.ui.controllers.ExchangeViewController;
import com.telrafen.railroads2.ui.controllers.FuelDepotViewController;
import com.telrafen.railroads2.ui.controllers.FuelSheetController;
import com.telrafen.railroads2.ui.controllers.HQViewController;
import com.telrafen.railroads2.ui.controllers.IncomeStatementController;
import com.telrafen.railroads2.ui.controllers.IndustryLevelController;
import com.telrafen.railroads2.ui.controllers.IndustryProductionController;
import com.telrafen.railroads2.ui.controllers.IndustryViewController;
import com.telrafen.railroads2.ui.controllers.LoansController;
import com.telrafen.railroads2.ui.controllers.MapLegendController;
import com.telrafen.railroads2.ui.controllers.MenuCampaignsController;
import com.telrafen.railroads2.ui.controllers.MenuChooseBridgeController;
import com.telrafen.railroads2.ui.controllers.MenuChooseCarBarController;
import com.telrafen.railroads2.ui.controllers.MenuChooseCarController;
import com.telrafen.railroads2.ui.controllers.MenuChooseStationController;
import com.telrafen.railroads2.ui.controllers.MenuGameController;
import com.telrafen.railroads2.ui.controllers.MessageListController;
import com.telrafen.railroads2.ui.controllers.MissionViewController;
import com.telrafen.railroads2.ui.controllers.NuclearMeltdownController;
import com.telrafen.railroads2.ui.controllers.PlayerMoneyController;
import com.telrafen.railroads2.ui.controllers.PurchasesController;
import com.telrafen.railroads2.ui.controllers.RatingsController;
import com.telrafen.railroads2.ui.controllers.ResourceSheetController;
import com.telrafen.railroads2.ui.controllers.SandboxConfigController;
import com.telrafen.railroads2.ui.controllers.SandboxesController;
import com.telrafen.railroads2.ui.controllers.ScheduleActionChooserController;
import com.telrafen.railroads2.ui.controllers.ScheduleController;
import com.telrafen.railroads2.ui.controllers.ScheduleViewController;
import com.telrafen.railroads2.ui.controllers.SelectedBridgeController;
import com.telrafen.railroads2.ui.controllers.StationInfoBubbleController;
import com.telrafen.railroads2.ui.controllers.StationPowerViewController;
import com.telrafen.railroads2.ui.controllers.StationViewController;
import com.telrafen.railroads2.ui.controllers.SupplyDemandViewController;
import com.telrafen.railroads2.ui.controllers.TrainDepotController;
import com.telrafen.railroads2.ui.controllers.TrainViewController;
import com.telrafen.railroads2.ui.controllers.TycoonController;
import com.telrafen.railroads2.ui.controllers.TycoonSheetController;
import com.telrafen.railroads2.ui.controllers.WarehouseViewController;
import com.telrafen.railroads2.ui.controllers.WaypointConfigController;
import com.telrafen.railroads2.ui.controllers.WaypointSelectorController;
import com.telrafen.railroads2.ui.overlays.BuildingInfoOverlay;
import com.telrafen.railroads2.ui.overlays.MapLegendOverlay;
import com.telrafen.railroads2.ui.overlays.ScheduleOverlay;
import com.telrafen.railroads2.ui.overlays.StatsTrackersOverlay;
import com.telrafen.railroads2.ui.overlays.TrainInfoOverlay;
import com.telrafen.railroads2.ui.widgets.Blueprint;
import com.telrafen.railroads2.ui.widgets.BounceDown;
import com.telrafen.railroads2.ui.widgets.BounceRight;
import com.telrafen.railroads2.ui.widgets.Bubble;
import com.telrafen.railroads2.ui.widgets.BubbleWobble;
import com.telrafen.railroads2.ui.widgets.Centered;
import com.telrafen.railroads2.ui.widgets.ColorRuler;
import com.telrafen.railroads2.ui.widgets.DraggableSwipeListHorizontal;
import com.telrafen.railroads2.ui.widgets.DroppableZone;
import com.telrafen.railroads2.ui.widgets.FadeIn;
import com.telrafen.railroads2.ui.widgets.FadeInLate;
import com.telrafen.railroads2.ui.widgets.FadeScale;
import com.telrafen.railroads2.ui.widgets.FollowBuilding;
import com.telrafen.railroads2.ui.widgets.FollowFromRef;
import com.telrafen.railroads2.ui.widgets.FollowMapPath;
import com.telrafen.railroads2.ui.widgets.FollowMapPath2;
import com.telrafen.railroads2.ui.widgets.FollowMapPath3;
import com.telrafen.railroads2.ui.widgets.FollowMapPathPowerLine;
import com.telrafen.railroads2.ui.widgets.FollowPath;
import com.telrafen.railroads2.ui.widgets.FollowRef;
import com.telrafen.railroads2.ui.widgets.FollowSwitch;
import com.telrafen.railroads2.ui.widgets.GiftAnimation;
import com.telrafen.railroads2.ui.widgets.Goals;
import com.telrafen.railroads2.ui.widgets.InfiniteSwipePanel;
import com.telrafen.railroads2.ui.widgets.LeftBubble;
import com.telrafen.railroads2.ui.widgets.LeftBubbleWobble;
import com.telrafen.railroads2.ui.widgets.LoadingProgress;
import com.telrafen.railroads2.ui.widgets.Modal;
import com.telrafen.railroads2.ui.widgets.PopAlign;
import com.telrafen.railroads2.ui.widgets.PopDown;
import com.telrafen.railroads2.ui.widgets.PopLeft;
import com.telrafen.railroads2.ui.widgets.PopRight;
import com.telrafen.railroads2.ui.widgets.PopScale;
import com.telrafen.railroads2.ui.widgets.PopUp;
import com.telrafen.railroads2.ui.widgets.Progress;
import com.telrafen.railroads2.ui.widgets.Slider;
import com.telrafen.railroads2.ui.widgets.Spline;
import com.telrafen.railroads2.ui.widgets.SwipeList;
import com.telrafen.railroads2.ui.widgets.SwipeListHorizontal;
import com.telrafen.railroads2.ui.widgets.SwipePanel;
import com.telrafen.railroads2.ui.widgets.TrainDepotBackground;
import com.telrafen.railroads2.ui.widgets.TrainDepotItemViewer;
import com.telrafen.railroads2.ui.widgets.TrainEditor;
import com.telrafen.railroads2.ui.widgets.Viewport;
import com.telrafen.railroads2.ui.widgets.ViewportHorizontal;
import com.telrafen.railroads2.ui.widgets.WinAnimation;
import com.telrafen.railroads2.ui.widgets.WobbleOpacity;
import com.telrafen.railroads2.ui.widgets.Workshop;
import com.telrafen.railroads2.ui.widgets.WrapViewport;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.DefaultFactory;
import com.telrafen.railroads2.uiengine.widgets.PopFlex;

/**
 * As a UIFactory, this class resolves names by exact, case-sensitive string matching. Any name
 * listed in a switch here shadows a same-named entry in DefaultFactory, because DefaultFactory is
 * consulted only from the default branches.
 */
public class UIMapFactory implements UIFactory {
	/**
	 * Created once per factory in the constructor and never replaced; it is the second stage of
	 * both lookups.
	 */
	private DefaultFactory defaultFactory;
	/**
	 * Read only when a MenuChooseBridgeController is built, to pass along the scene's
	 * bridge-building controller.
	 */
	private SceneMap sceneMap;
	/**
	 * Supplies trains, buildings, economy, research and the map itself to controllers. The getters
	 * run at controller creation time, so each controller receives whatever they return at that
	 * moment.
	 */
	private Map map;

	/**
	 * Neither argument is checked for null. A null map or sceneMap only shows up as a
	 * NullPointerException when a controller that reads it is requested, never when components are
	 * built, because makeComponent does not touch these fields.
	 */
	public UIMapFactory(SceneMap sceneMap, Map map) {
		defaultFactory = new DefaultFactory();
		this.sceneMap = sceneMap;
		this.map = map;
	}

	/**
	 * Switching on a String throws NullPointerException for a null name, so callers must pass a
	 * non-null name. A name that matches no case never yields null here: it falls through to
	 * DefaultFactory and then to XML loading.
	 */
	@Override
	public Component makeComponent(UI ui, String name) {
		switch (name) {
		// Components constructed with this factory as an argument get a handle on the same name
		// lookup, unlike the widgets built from ui alone.
		case "Blueprint":
			return new Blueprint(ui, this);
		case "ColorRuler":
			return new ColorRuler();
		case "Workshop":
			return new Workshop(ui, this);
		case "BuildingInfoOverlay":
			return new BuildingInfoOverlay(ui, this);
		case "TrainInfoOverlay":
			return new TrainInfoOverlay(ui, this);
		case "ScheduleOverlay":
			return new ScheduleOverlay(ui, this);
		case "MapLegendOverlay":
			return new MapLegendOverlay(ui, this);
		case "ViewportHorizontal":
			return new ViewportHorizontal(ui);
		case "Viewport":
			return new Viewport(ui);
		case "SwipeList":
			return new SwipeList(ui);
		case "SwipeListHorizontal":
			return new SwipeListHorizontal(ui);
		case "PopUp":
			return new PopUp(ui);
		case "Centered":
			return new Centered();
		case "SwipePanel":
			return new SwipePanel(ui);
		// The three Progress names map to one class and differ only in its two boolean constructor
		// flags: ProgressResearch passes (false, true), ProgressSmall passes (true, false), and
		// Progress passes (false, false).
		case "ProgressResearch":
			return new Progress(ui, false, true);
		case "ProgressSmall":
			return new Progress(ui, true, false);
		case "Progress":
			return new Progress(ui, false, false);
		case "Slider":
			return new Slider(ui);
		case "Spline":
			return new Spline(ui);
		case "TrainEditor":
			return new TrainEditor(ui);
		case "Goals":
			return new Goals(ui, this);
		case "WinAnimation":
			return new WinAnimation(ui);
		case "LoadingProgress":
			return new LoadingProgress(ui);
		case "TrainDepotItemViewer":
			return new TrainDepotItemViewer(ui);
		case "Modal":
			return new Modal(ui);
		case "Bubble":
			return new Bubble(ui);
		case "LeftBubble":
			return new LeftBubble(ui);
		case "LeftBubbleWobble":
			return new LeftBubbleWobble(ui);
		case "TrainDepotBackground":
			return new TrainDepotBackground(ui, this);
		case "InfiniteSwipePanel":
			return new InfiniteSwipePanel(ui);
		case "DraggableSwipeListHorizontal":
			return new DraggableSwipeListHorizontal(ui);
		case "DroppableZone":
			return new DroppableZone(ui);
		case "FadeIn":
			return new FadeIn(ui);
		case "FadeInLate":
			return new FadeInLate(ui);
		case "FadeScale":
			return new FadeScale(ui);
		case "PopRight":
			return new PopRight(ui);
		case "PopDown":
			return new PopDown(ui);
		case "PopAlign":
			return new PopAlign(ui);
		case "PopScale":
			return new PopScale(ui);
		// PopFlex belongs to the engine's widget package rather than the game's, yet it is still
		// created directly here. DefaultFactory is therefore never consulted for this name.
		case "PopFlex":
			return new PopFlex(ui);
		case "PopLeft":
			return new PopLeft(ui);
		case "BubbleWobble":
			return new BubbleWobble(ui);
		case "WobbleOpacity":
			return new WobbleOpacity(ui);
		case "BounceRight":
			return new BounceRight(ui);
		case "BounceDown":
			return new BounceDown(ui);
		case "GiftAnimation":
			return new GiftAnimation(ui);
		case "FollowPath":
			return new FollowPath(ui);
		case "FollowFromRef":
			return new FollowFromRef(ui);
		case "FollowSwitch":
			return new FollowSwitch(ui);
		case "FollowRef":
			return new FollowRef(ui);
		// Each FollowMapPath name maps to its own class; the suffix in the name selects the class
		// and is not a parameter.
		case "FollowMapPath":
			return new FollowMapPath(ui);
		case "FollowMapPath2":
			return new FollowMapPath2(ui);
		case "FollowMapPath3":
			return new FollowMapPath3(ui);
		case "FollowMapPathPowerLine":
			return new FollowMapPathPowerLine(ui);
		case "FollowBuilding":
			return new FollowBuilding(ui);
		case "StatsTrackersOverlay":
			return new StatsTrackersOverlay(ui, this);
		case "WrapViewport":
			return new WrapViewport(ui);
		default:
			// DefaultFactory signals "unknown name" by returning null, which is the only case that
			// reaches the XML step.
			Component c = defaultFactory.makeComponent(ui, name);
			if (c == null) {
				// Unknown names are loaded from their XML component description
				BuilderComponent builder = new BuilderComponent();
				// The path is built by plain concatenation, so for example the name "TrainCard"
				// loads "ui/components/TrainCard.xml". Because every unmatched name ends here, a
				// misspelled name leads to an attempt to load a file that may not exist instead of
				// a null result. The builder also receives this factory.
				builder.load(ui, this, "ui/components/" + name + ".xml");
				// The builder itself is returned as the component after load has run on it.
				return builder;
			}
			else {
				// Reached when DefaultFactory recognised the name.
				return c;
			}		
		}
	}

	/**
	 * Unlike makeComponent, there is no XML fallback. A name unknown both here and to
	 * DefaultFactory produces null, so every caller must be prepared for a missing controller.
	 */
	@Override
	public ComponentController makeController(UI ui, String name) {
		switch (name) {
		// Controllers built with no arguments receive neither the UI nor this factory nor any game
		// state at construction.
		case "MenuCampaignsController":
			return new MenuCampaignsController();
		case "MenuGameController":
			return new MenuGameController(ui, this);
		case "SandboxesController":
			return new SandboxesController(ui, this);
		case "SandboxConfigController":
			return new SandboxConfigController(ui, this);
		case "ChooseMissionController":
			return new ChooseMissionController(ui, this);
		case "MissionViewController":
			return new MissionViewController(ui, this);
		case "PlayerMoneyController":
			return new PlayerMoneyController();
		case "TrainViewController":
			return new TrainViewController();
		case "StationViewController":
			return new StationViewController();
		case "StationInfoBubbleController":
			return new StationInfoBubbleController();
		case "CityViewController":
			return new CityViewController();
		case "WaypointSelectorController":
			return new WaypointSelectorController();
		case "ScheduleActionChooserController":
			return new ScheduleActionChooserController();
		case "SelectedBridgeController":
			return new SelectedBridgeController();
		case "MenuChooseCarBarController":
			// The train list and research are taken from the map, and research is reached through
			// map.getGame(). A map whose game is null would fail here, as it would for the
			// station, blueprint and engineering controllers.
			return new MenuChooseCarBarController(ui, this, map.getTrains(), map.getGame().getResearch());
		case "MenuChooseCarController":
			return new MenuChooseCarController();
		case "MenuChooseStationController":
			// Receives the map's buildings together with the same research object used by the car
			// bar.
			return new MenuChooseStationController(ui, this, map.getBuildings(), map.getGame().getResearch());
		case "MenuChooseBridgeController":
			// The only case that reads sceneMap. It passes both the whole map and the scene's
			// bridge-building controller.
			return new MenuChooseBridgeController(ui, this, map, sceneMap.getControllerBuildBridge());
		case "CoalDepotViewController":
			// The depot and station power controllers take the whole map but no UI or factory.
			return new CoalDepotViewController(map);
		case "FuelDepotViewController":
			return new FuelDepotViewController(map);
		case "StationPowerViewController":
			return new StationPowerViewController(map);
		case "SupplyDemandViewController":
			// Controllers built with ui and this factory can be given further components or
			// controllers through the same lookup.
			return new SupplyDemandViewController(ui, this);
		case "IndustryViewController":
			return new IndustryViewController();
		case "MessageListController":
			return new MessageListController(ui, this);
		case "MapLegendController":
			return new MapLegendController(ui, this);
		case "ScheduleViewController":
			return new ScheduleViewController(ui,  this);
		case "WaypointConfigController":
			return new WaypointConfigController(ui,this);
		case "TrainDepotController":
			return new TrainDepotController();
		case "NuclearMeltdownController":
			return new NuclearMeltdownController();
		case "HQViewController":
			return new HQViewController();
		case "ExchangeViewController":
			return new ExchangeViewController();
		case "WarehouseViewController":
			return new WarehouseViewController(ui,this);
		case "ScheduleController":
			return new ScheduleController(ui, this);
		case "BuildingConditionsController":
			return new BuildingConditionsController(ui, this);
		case "IndustryLevelController":
			return new IndustryLevelController(ui, this);
		case "IndustryProductionController":
			// Receives only the map's economy, with neither UI nor factory. The city and exchange
			// supply/demand controllers below receive the economy together with ui and this
			// factory.
			return new IndustryProductionController(map.getEconomy());
		case "ResourceSheetController":
			return new ResourceSheetController(ui, this);
		case "BalanceSheetController":
			return new BalanceSheetController();
		case "IncomeStatementController":
			return new IncomeStatementController();
		case "CitySupplyDemandController":
			return new CitySupplyDemandController(ui, this, map.getEconomy());
		case "PurchasesController":
			return new PurchasesController();
		case "ExchangeSupplyDemandController":
			return new ExchangeSupplyDemandController(ui, this, map.getEconomy());
		case "FuelSheetController":
			return new FuelSheetController(ui, this);
		case "CityGrowthController":
			return new CityGrowthController(ui, this);
		case "LoansController":
			return new LoansController(ui, this);
		case "EcologySheetController":
			return new EcologySheetController(ui, this);
		case "RatingsController":
			// Gets the UI but, unlike its neighbours, not this factory.
			return new RatingsController(ui);
		case "TycoonController":
			return new TycoonController(ui, this);
		case "TycoonSheetController":
			return new TycoonSheetController(ui, this);
		case "BlueprintController":
			// Blueprint and engineering controllers depend only on the game's research, read
			// through map.getGame() when they are requested.
			return new BlueprintController(map.getGame().getResearch());
		case "EngineeringController":
			return new EngineeringController(map.getGame().getResearch());
		default:
			// Second stage of the controller lookup; its result, null or not, decides what the
			// caller gets.
			ComponentController c = defaultFactory.makeController(ui, name);
			if (c != null) {
				return c;
			}
			// Reached only when DefaultFactory also returned null, meaning no controller exists
			// for this name.
			return null;
		}
	}
}

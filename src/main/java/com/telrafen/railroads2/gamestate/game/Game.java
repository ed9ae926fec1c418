package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.map.Map;

/**
 * The rules of one map: research, messages, the scenario and its challenge, the overlay flags,
 * and the game clock. Saved as the map's "game" object.
 */
public class Game {

	/**
	 * A tick every 250000 units of game time, 10 ticks a day, 50 days a month.
	 */
	public static final float TICK_DURATION = 250000.0f;
	/**
	 * One day is 10 ticks, i.e. 2,500,000 units of game time.
	 */
	private static final int TICKS_PER_DAY = 10;
	public static final int DAYS_PER_MONTH = 50;
	
	private SceneMap sceneMap;
	private Map map;
	
	private Research research;
	private Messages messages;
	private Scenario scenario;
	
	/**
	 * Challenge shown when there is no scenario; it has no goals.
	 */
	private Challenge challenge;
	
	private boolean showBuildingInfo;
	private boolean showLinks;
	private boolean showBedRock;
	
	private float tickDt;
	private int tickCount;
	private int dayCount;
	
	private boolean disablePurchaseDiesel;
	private boolean disablePurchaseBiodiesel;
	
	/**
	 * The scene is null for maps that are only viewed; scenarios are made with it.
	 */
	public Game(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;
		
		research = new Research(map);
		messages = new Messages(map);
		challenge = new Challenge();
		
		// All overlays start shown.
		showBuildingInfo = true;
		showLinks = true;
		showBedRock = true;
	}
	
	public static float monthDurationToTicks(float months) {
		// For example, 0.5 months is 0.5 * 50 * 10 = 250 ticks.
		return PMath.round(months * DAYS_PER_MONTH * TICKS_PER_DAY);
	}
	
	public void save(PJson json) {
		json.putBoolean("showBuildingInfo", showBuildingInfo);
		json.putBoolean("showLinks", showLinks);
		json.putBoolean("showBedRock", showBedRock);
		
		PJson messagesj = new PJson();
		messages.save(messagesj);
		json.putObject("messages", messagesj);
		
		PJson researchj = new PJson();
		research.save(researchj);
		json.putObject("research", researchj);
		
		PJson scenarioj = new PJson();
		if (scenario != null) {
			scenarioj.putString("name", scenario.getName());
			scenario.save(scenarioj);
		}
		// The scenario object is always written, empty without a scenario, so load always finds
		// one.
		json.putObject("scenario", scenarioj);
		
		json.putFloat("tickDt", tickDt);
		json.putInt("tickCount", tickCount);
		json.putInt("dayCount", dayCount);
		json.putBoolean("disablePurchaseDiesel", disablePurchaseDiesel);
		json.putBoolean("disablePurchaseBiodiesel", disablePurchaseBiodiesel);
	}
	
	/**
	 * With withScenario the scenario is made anew from the saved name, and then reads its own
	 * state; otherwise the current scenario stays.
	 */
	public void load(PJson json, boolean withScenario) {
		showBuildingInfo = json.getBoolean("showBuildingInfo");
		showLinks = json.getBoolean("showLinks");
		showBedRock = json.getBoolean("showBedRock");
		
		messages.load(json.getObject("messages"));
		research.load(json.getObject("research"));
		
		if (withScenario) {
			PJson scenarioj = json.getObject("scenario");
			
			// An absent or unknown name leaves the map without a scenario.
			scenario = ScenarioFactory.make(sceneMap, map, scenarioj.getString("name"));
			
			if (scenario != null) {
				scenario.load(scenarioj);
			}
		}
		
		// The clock is read after the scenario has loaded.
		tickDt = json.getFloat("tickDt");
		tickCount = json.getInt("tickCount");
		dayCount = json.getInt("dayCount");
		disablePurchaseDiesel = json.getBoolean("disablePurchaseDiesel");
		disablePurchaseBiodiesel = json.getBoolean("disablePurchaseBiodiesel");
	}
	
	/**
	 * Runs the clock on the game time that passed: each tick the economy, the research and the
	 * scenario; each day the engineers' wages; each month the economy's month.
	 */
	public void compute(float gameDt) {
		// At most one tick runs per call. A gameDt as long as three ticks still gives one.
		tickDt += gameDt;
		
		// The overshoot is dropped, not carried to the next tick.
		if (tickDt > TICK_DURATION) {
			map.getEconomy().computeTick();
			research.compute();
			updateScenario();
			
			tickCount++;
			tickDt = 0;
		}
		
		// Checked after the tick, so the tick that ends a day or a month is counted in the same
		// call.
		if (tickCount >= TICKS_PER_DAY) {
			dayCount++;
			research.computeDay();
			tickCount = 0;
		}
		
		if (dayCount >= DAYS_PER_MONTH) {
			map.getEconomy().computeMonth();
			dayCount = 0;
		}
	}
	
	/**
	 * Scenes call this when their state changes, so the scenario checks its steps at once rather
	 * than at the next tick.
	 */
	public void updateScenario() {
		if (scenario != null) {
			scenario.computeTick();
		}
	}
	
	public Scenario getScenario() {
		return scenario;
	}
	
	/**
	 * A newly made scenario starts at its first state.
	 */
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
		// The scenario must not be null.
		scenario.reset();
	}
	
	public Challenge getChallenge() {
		// A scenario's challenge takes the place of the goal-less one.
		if (scenario != null) {
			return scenario.getChallenge();
		}
		return challenge;
	}
	
	public Research getResearch() {
		return research;
	}
	
	public Messages getMessages() {
		return messages;
	}
	
	public boolean isShowBuildingInfo() {
		return showBuildingInfo;
	}
	
	public boolean isShowLinks() {
		return showLinks;
	}
	
	public boolean isShowBedRock() {
		return showBedRock;
	}
	
	public void toggleBuildingInfo() {
		showBuildingInfo = !showBuildingInfo;
	}
	
	public void toggleLinks() {
		showLinks = !showLinks;
	}
	
	public void toggleBedRock() {
		showBedRock = !showBedRock;
	}
	
	public boolean canPurchaseDiesel() {
		return !disablePurchaseDiesel;
	}
	
	public boolean canPurchaseBiodiesel() {
		return !disablePurchaseBiodiesel;
	}
}

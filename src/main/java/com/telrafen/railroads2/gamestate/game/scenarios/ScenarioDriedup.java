/*
 * Runs the Driedup scenario, where the player must stop a nuclear plant meltdown and grow a city
 * to level 4. Both conditions are goals of the challenge built in the constructor. Clicking the
 * opening message starts the meltdown and the alarm, then goes straight to a waiting step. Each
 * tick in the waiting step checks the plant: a melted plant shows the lost message, and an ended
 * meltdown shows the success message. Clicking either of those leads to the same free step. The
 * win check runs every tick until won. Only the step int is saved, and loading replays it through
 * loadState.
 */
package com.telrafen.railroads2.gamestate.game.scenarios;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalCityLevel;
import com.telrafen.railroads2.gamestate.game.ChallengeGoalPreventMeltdown;
import com.telrafen.railroads2.gamestate.game.Scenario;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.audio.AudioSource;

/**
 * The Driedup scenario.
 */
public class ScenarioDriedup implements Scenario {
	/**
	 * Step codes: 99 is won and 199 is lost.
	 */
	private static final int SCN_DRIEDUP1 = 0;
	private static final int SCN_DRIEDUP2 = 1;
	private static final int SCN_DRIEDUP3 = 2;
	private static final int SCN_DRIEDUP4 = 3;
	private static final int SCN_DRIEDUP5 = 4;
	private static final int SCN_DRIEDUP_LOST = 199;
	private static final int SCN_DRIEDUP_WINNING = 99;

	private int state;
	private SceneMap sceneMap;
	private Map map;
	private Challenge challenge;

	/**
	 * Created once in the constructor and started when the meltdown begins.
	 */
	private AudioSource alarm;

	public ScenarioDriedup(SceneMap sceneMap, Map map) {
		this.sceneMap = sceneMap;
		this.map = map;

		// Challenge of the scenario
		challenge = new Challenge();
		challenge.addGoal(new ChallengeGoalPreventMeltdown(map.getBuildings().getBuildingByUUID("nuclearplant").getBuildingIndustry()));
		challenge.addGoal(new ChallengeGoalCityLevel(map.getBuildings().getBuildingByUUID("ddcf4abb-7c3c-40b7-887a-c1497fadfd54").getBuildingCity(), 4));

		alarm = map.getAudioPool().createAudioSource("alarm", false);
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public void reset() {
		sceneMap.unsetFollowAll();
	}

	public void loadState(int st) {
		sceneMap.unsetFollowAll();
		state = st;

		if (state == SCN_DRIEDUP1) {
			sceneMap.showTycoon("TycoonDriedup1");
		}

		// SCN_DRIEDUP2 only passes through. It triggers the meltdown and moves on to SCN_DRIEDUP3
		// before returning, so state never stays 1 after loadState.
		if (state == SCN_DRIEDUP2) {
			// Start a meltdown
			Building b = map.getBuildings().getBuildingByUUID("nuclearplant");
			if (b != null) {
				b.getBuildingIndustry().startMeltdown(map.getEconomy().getResourceManager());
				alarm.start();
			}

			loadState(SCN_DRIEDUP3);
		}

		if (state == SCN_DRIEDUP4) {
			sceneMap.showTycoon("TycoonDriedup2");
		}

		if (state == SCN_DRIEDUP_LOST) {
			sceneMap.showTycoon("TycoonDriedupLost");
		}
	}

	public void tycoonClicked() {
		sceneMap.hideTycoon();

		// These are separate ifs, not else-ifs. After the first one, state is already
		// SCN_DRIEDUP3, so the later checks don't match.
		if (state == SCN_DRIEDUP1) {
			loadState(SCN_DRIEDUP2);
		}

		if (state == SCN_DRIEDUP4) {
			loadState(SCN_DRIEDUP5);
		}

		if (state == SCN_DRIEDUP_LOST) {
			// Same behavior
			loadState(SCN_DRIEDUP5);
		}

		computeTick();
	}

	public void save(PJson json) {
		json.putInt("state", state);
	}

	public void load(PJson json) {
		state = json.getInt("state");
		loadState(state);
	}

	public void computeTick() {
		
		// The win check comes before the meltdown check and runs in any step, including after a
		// loss, so winning stays possible.
		if (state != SCN_DRIEDUP_WINNING) {
			if (challenge.isAchieved()) {
				loadState(SCN_DRIEDUP_WINNING);
				sceneMap.setWinning();
			}
		}

		if (state == SCN_DRIEDUP3) {
			Building b=map.getBuildings().getBuildingByUUID("nuclearplant");
			
			// isMelted is checked first, so a melted plant goes to the lost step and is never
			// counted as averted.
			if (b.getBuildingIndustry().isMelted()) {
				loadState(SCN_DRIEDUP_LOST);
			}
			else if (!b.getBuildingIndustry().isMeltdown()) {
				// Meltdown averted
				loadState(SCN_DRIEDUP4);
			}
		}
	}

	public String getName() {
		return "Driedup";
	}
}

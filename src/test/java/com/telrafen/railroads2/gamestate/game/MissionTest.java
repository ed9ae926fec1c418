/*
 * Checks campaign unlocking and its persistence with a real AppState over a Robolectric activity's
 * files directory. start() sets the resource manager's paths and calls AppState.init, so it must
 * run before AppState is used. Each later call builds a new AppState, which reads appState.json
 * back; that is how these tests stand in for a restart.
 */
package com.telrafen.railroads2.gamestate.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PResourceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Campaign progress: the unlock rule and appState.json, as the start sets them up. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	private static AppState start() {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		AppState.init();
		return AppState.getAppState();
	}

	@Test
	public void missionUnlocksWhenThePreviousIsAchievedAndStaysSoAfterRestart() {
		Campaign c = start().getCampaign(0);
		Mission first = c.getMission(0);
		Mission second = c.getMission(1);

		assertFalse(first.isLocked());
		assertTrue(second.isLocked());
		assertFalse(first.canResume());

		AppState.getAppState().setWinning(c.getName(), first.getName());
		assertTrue(first.isAchieved());
		assertFalse(second.isLocked());
		// Winning the first mission also makes the second the campaign's selected one.
		assertTrue(second == c.getSelectedMission());

		// a new AppState reads appState.json back
		c = start().getCampaign(0);
		assertTrue(c.getMission(0).isAchieved());
		assertFalse(c.getMission(1).isAchieved());
		assertFalse(c.getMission(1).isLocked());
		// The third stays locked because the second is unlocked but not achieved.
		assertTrue(c.getMission(2).isLocked());
	}

	@Test
	public void progressIsLoadedPastACampaignTheConfigNoLongerLists() throws Exception {
		start();
		// This is written after a first start so the save path exists; it puts a campaign the
		// config does not list before FreeCampaign's progress.
		Files.write(new File(PResourceManager.getSavePath(), "appState.json").toPath(), ("{\"campaigns\": {\"OldCampaign\": {\"missions\": {}},"
				+ " \"FreeCampaign\": {\"missions\": {\"FirstTrain\": {\"achieved\": true}}}}}").getBytes(StandardCharsets.UTF_8));

		// Reading must get past the unknown OldCampaign and still load FreeCampaign's first
		// mission as achieved.
		assertTrue(start().getCampaignByName("FreeCampaign").getMission(0).isAchieved());
	}
}

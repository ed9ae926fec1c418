/*
 * Drives the main menu through GameHost: each test boots the activity, runs frames until
 * SceneMainMenuLight is laid out, taps buttons found by their event name, and checks the scene's
 * store, the labels drawn, the activity's state and the files written to its files dir. Taps go
 * through the surface view as MotionEvents, so a button that is not drawn on screen cannot be
 * tapped, and tap then fails with the list of buttons it did find. The qualifier fixes the
 * 1280x720 screen that positions are read in.
 */
package com.telrafen.railroads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Campaign;
import com.telrafen.railroads2.gamestate.game.Mission;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.RenderUI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu through the program's start: activity, focus, renderer frames, taps on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainMenuTest {

	/**
	 * Each call builds a fresh activity and waits up to 100 frames for the main menu, then two
	 * more so its components have a drawn place; GameHost throws if the menu never comes.
	 */
	private static GameHost start() {
		return new GameHost().until(SceneMainMenuLight.class);
	}

	@Test
	public void bootReachesTheMainMenu() {
		GameHost host = start();

		// The store flag is read directly, while texts and find each draw one more frame first,
		// because components record their place only when they are drawn.
		assertTrue(host.ui().getStore().getBoolean("showMenuHome"));
		assertTrue(host.texts().contains("MAIN MENU"));
		assertNotNull(host.find("onClickPlayCampaigns"));
	}

	@Test
	public void choosingACampaignAndAMissionShowsTheMissionPanel() {
		GameHost host = start();

		// Each tap is a down, a frame, an up and two frames, so the next lookup sees the panel
		// that the click opened.
		host.tap("onClickPlayCampaigns");
		// The second argument must equal the button's onClickValue; without it, the first button
		// with that event is taken.
		host.tap("onClickSelectCampaign", "FreeCampaign");
		assertTrue(host.ui().getStore().getBoolean("showMenuChooseMission"));
		List<String> texts = host.texts();
		assertTrue(texts.contains("Mission 1"));
		// The title is read from AppState, so the check holds whatever the first mission is
		// called.
		assertTrue(texts.contains(AppState.getAppState().getSelectedCampaign().getMission(0).getTitle()));
		assertNotNull(host.find("onClickPlay"));

		// the next mission is locked until the first is achieved: no play button
		host.tap("onClickNextMission");
		texts = host.texts();
		assertTrue(texts.contains("Mission 2"));
		assertTrue(texts.contains("LOCKED"));
		// find returns null instead of throwing, which lets a missing button be asserted.
		assertNull(host.find("onClickPlay"));
		assertNotNull(host.find("onClickPreviousMission"));
	}

	@Test
	public void exitFinishesTheActivity() {
		GameHost host = start();

		host.tap("onClickExitGame");
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aMapSentToTheBackgroundIsSavedAndCanBeResumedOnReturn() {
		// A new game of the first mission; the save must not exist yet, so the check after pause
		// shows that pausing writes it.
		GameHost host = MapScreenTest.play();
		File save = new File(host.activity.getFilesDir(), "FreeCampaign_FirstTrain.sav");
		assertFalse(save.exists());

		host.pause();
		assertTrue(save.exists());
		// the EGL context is lost: the game starts again at the main menu
		host.resume();
		// resume calls onSurfaceCreated and onSurfaceChanged again; frames then run until the menu
		// scene is back and laid out.
		host.until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		assertNotNull(host.find("onClickResume"));
	}

	@Test
	public void theCampaignGiftIsOpenedAndUnlocksItsCollectible() throws Exception {
		GameHost host = start();
		AppState state = AppState.getAppState();
		// Marks the first five missions won and opens the panel; with them won, the gift card is
		// expected to offer OPEN GIFT.
		campaign(host, "FreeCampaign", 5);
		assertTrue(host.texts().contains("OPEN GIFT"));
		host.tap("onClickOpenGift");
		assertTrue(state.getCampaignByName("FreeCampaign").getMissionByName("jupiter").isAchieved());
		assertTrue(state.getCollectibleByName("jupiter").isEnable());
		// Reads appState.json from the files dir, so the check covers what was persisted and not
		// only AppState in memory.
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "appState.json").toPath())));
		assertTrue(saved.getJSONObject("collectibles").getJSONObject("jupiter").getBoolean("enable"));

		// once the box is open, the button leads back to the campaigns
		host.play(5);
		host.tap("onClickOpenGift");
		assertTrue(host.ui().getStore().getBoolean("showMenuCampaigns"));
	}

	@Test
	public void videoSettingsAreSavedAndTheAppRestarts() throws Exception {
		GameHost host = start();

		host.tap("onClickVideo");
		host.tap("onClickShadowsQuality");
		assertTrue(host.texts().contains("HIGH"));
		host.tap("onAcceptVideoSettings");

		JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "appState.json").toPath()))).getJSONObject("settings");
		assertEquals(AppState.SHADOWSQUALITY_HIGH, settings.getInt("shadowsQuality"));
		// Robolectric records the relaunch intent instead of starting a new activity, and
		// getNextStartedActivity returns it for the checks on its class and
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue(host.activity.isFinishing());
		Intent relaunch = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(MermaidGLActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void audioAndGameSettingsAreSavedAndReadBackOnTheNextStart() throws Exception {
		GameHost host = start();

		host.tap("onClickToggleAudio");
		host.tap("onClickSettings");
		host.tap("onClickAutosave");
		host.tap("onClickFpsLimit");
		host.tap("onAcceptGameSettings");
		File saved = new File(host.activity.getFilesDir(), "appState.json");
		JSONObject settings = new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getJSONObject("settings");
		assertFalse(settings.getBoolean("audio"));
		assertFalse(settings.getBoolean("autosave"));
		assertTrue(settings.getBoolean("fpsLimit"));
		// stop pauses, stops and destroys the activity; the second host starts in the same test,
		// so it reads the appState.json written above.
		host.stop();

		GameHost next = start();
		assertTrue(next.texts().contains("AUDIO OFF"));
		next.tap("onClickSettings");
		List<String> texts = next.texts();
		assertTrue(texts.contains("OFF"));
		assertTrue(texts.contains("SAVE BATTERY"));
	}

	@Test
	public void theSandboxConfigurationCyclesItsOptions() {
		GameHost host = start();
		// The store is taken once: the scene stays the main menu, so later reads see the values
		// that the taps set.
		Props store = host.ui().getStore();

		host.tap("onClickSandbox");
		assertEquals("Large", store.getString("sandboxMapSizeText"));
		host.tap("onClickSandboxConfig", "size");
		// count draws a frame and counts the on-screen buttons with that event: four choices for
		// size here, three for gamestyle below.
		assertEquals(4, count(host, "onClickSandboxSetConfig"));
		// The value is "<option>/<choice>", the same form as each button's onClickValue.
		host.tap("onClickSandboxSetConfig", "size/huge");
		assertEquals("Huge", store.getString("sandboxMapSizeText"));
		assertEquals("hugemap", store.getString("sandboxMapSizeIcon"));

		// another option rebuilds the list with its own values
		host.tap("onClickSandboxConfig", "gamestyle");
		assertEquals(3, count(host, "onClickSandboxSetConfig"));
		host.tap("onClickSandboxSetConfig", "gamestyle/tycoon");
		assertEquals("Tycoon", store.getString("sandboxMapGameStyleText"));
		// Choosing a game style leaves the size chosen earlier as it was.
		assertEquals("Huge", store.getString("sandboxMapSizeText"));
		assertTrue(store.getBoolean("showMenuSandbox"));
	}

	@Test
	public void theFeedbackBugReportBuildsItsZipAndEmailIntent() throws Exception {
		GameHost host = start();
		host.tap("onClickToggleAudio");

		host.tap("onClickFeedback");
		host.tap("onClickSendBugReport");
		// The report is built over later frames; twelve extra frames run before the zip is read.
		host.frames(12);

		List<String> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(host.activity.getCacheDir(), "report.zip").toPath()))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				entries.add(e.getName());
			}
		}
		// Comparing with List.of checks both the entry names and the order they were written in.
		assertEquals(List.of("appState.json", "logcat.txt"), entries);

		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent carries a mailto selector, so the chooser offers email apps, and the zip
		// goes as EXTRA_STREAM.
		assertEquals("mailto", send.getSelector().getData().getScheme());
		Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.telrafen.railroads2.fileprovider", report.getAuthority());
		assertFalse(host.ui().getStore().getBoolean("showFeedbackWait"));
	}

	/**
	 * Opens a campaign's mission panel, with its first missions up to this number won, and checks
	 * that the atlas has the image of each mission card (<campaign>_<mission>) and of the gift.
	 */
	static void campaign(GameHost host, String name, int won) {
		Campaign campaign = AppState.getAppState().getCampaignByName(name);
		for (int i = 0; i < won; i++) {
			// The wins are set before the panel opens, so the panel is built with them.
			AppState.getAppState().setWinning(name, campaign.getMission(i).getName());
		}
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", name);
		for (int i = 0; i < campaign.getMissionsNb(); i++) {
			Mission m = campaign.getMission(i);
			// A gift mission's sprite is named by the mission alone; any other is prefixed:
			// mission "a" of campaign "C" gives "C_a".
			String image = m.getType().equals("gift") ? m.getName() : name + "_" + m.getName();
			// The image name is the assertion message, so a failed check names the missing sprite.
			assertNotNull(image, ((RenderUI) GameHost.field(host.ui(), "renderUI")).getSprite(image));
		}
	}

	/**
	 * buttons draws a frame first, so the count reflects the list as last rebuilt.
	 */
	private static int count(GameHost host, String event) {
		int n = 0;
		for (GameHost.Spot spot : host.buttons()) {
			if (spot.event.equals(event)) {
				n++;
			}
		}
		return n;
	}
}

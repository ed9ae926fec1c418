/*
 * Runs the main menu scene, which shows its panels by setting named booleans, strings and floats
 * in the UI store that the GameMainMenu.xml component reads. The constructor builds the UI and its
 * first flags, init loads fonts, the atlas, sandbox screenshots and the root component, load
 * creates the background quad, and each frame runs computeSmall and computeLarge and then renders
 * the background under the UI. UI events arrive in processUIEvent, which matches them by name.
 * Most handlers call closeAll to hide every panel and then switch one on. Settings are edited in
 * local fields and written to AppState only by the accept events.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.audio.AudioDevice;
import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.pmermaid.system.SystemUtils;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Campaign;
import com.telrafen.railroads2.gamestate.game.Mission;
import com.telrafen.railroads2.gamestate.game.Sandbox;
import com.telrafen.railroads2.gamestate.game.SandboxConfigValue;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.shaders.ShaderBasicTexture;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.ui.widgets.GiftAnimation;
import com.telrafen.railroads2.ui.widgets.SwipePanel;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/**
 * Registered as its own UI event handler in the constructor, so the component's clicks reach
 * processUIEvent.
 */
public class SceneMainMenuLight implements Scene, UIEventHandler {
	
	// component to load
	private String component = "ui/components/GameMainMenu.xml";
	
	// ui objets
	private UI ui;
	
	// resources for scene
	private ResourcePool resourcePool;
	private SceneLoader sceneLoader;
	private App app;
	/**
	 * Stays at 0.5 unless the store flag "fastspeed" is set, in which case computeSmall advances
	 * it and keeps it within [0, 1).
	 */
	private float dayTime;
	private String state;
	
	/**
	 * The background quad, texture and shader are all created through resourcePool in load, and
	 * unload calls resourcePool.unload.
	 */
	private ArrayMesh arrayMeshBackground;
	Mesh meshBackground;
	private ShaderBasicTexture shaderBackground;
	private Texture textureBackground;
	
	/**
	 * Allocated once in the constructor and overwritten on every render: model holds vp × temp.
	 */
	private Matrix model;
	private Matrix temp;
	private Matrix vp;
	
	// campaign list
	private String campaignName;
	private String missionName;
	/**
	 * Taken from the premission argument; if non-null, init opens that campaign's mission list.
	 */
	private String focusCampaign;
	/**
	 * If non-null, init opens the purchase panel for this package after the other start-up panels
	 * are set.
	 */
	private String focusPurchase;
	
	public SceneMainMenuLight(SceneLoader sceneLoader, String campaign, String mission, String premission, String focusPurchase) {
		this.sceneLoader = sceneLoader;
		state = "";
		dayTime = 0.5f;
		this.campaignName = campaign;
		this.missionName = mission;
		
		resourcePool = new ResourcePool();
		
		// The resource is closed as soon as its text has been read and parsed.
		PResource res = PResourceManager.getResource("game/config.json");
		PJson data = new PJson();
		data.fromJson(res.readString());
		
		res.close();
		
		// The UI store exists from here on, so flags can be set before init builds the component.
		ui = new UI(true, null);
		ui.registerUIEventHandler(this);
		
		// Every panel flag is cleared first so that only the home menu starts visible.
		closeAll();
		
		ui.getStore().setBoolean("showMenuHome", true);
		ui.getStore().setBoolean("showFeedbackMenu", false);
		ui.getStore().setBoolean("showFeedbackWait", false);
		
		ui.getStore().setString("version", SystemInfo.getVersion());
		
		refreshPackages();
		
		focusCampaign = premission;
		this.focusPurchase = focusPurchase;
		
		model = new Matrix();
		temp = new Matrix();
		vp = new Matrix();
		
		// Draft sandbox that the sandbox menus edit; onClickAcceptSandbox copies it into a new
		// saved sandbox.
		sandbox = new Sandbox("");
	}
	
	/**
	 * Sets exactly one flag of each pair sandboxX / sandboxPlusX for steam, diesel and electric:
	 * the plain flag if the package is purchased, the Plus flag if not. Clearing all six first
	 * lets a purchase made since the last call flip its pair.
	 */
	public void refreshPackages() {
		ui.getStore().setBoolean("sandboxSteam", false);
		ui.getStore().setBoolean("sandboxDiesel", false);
		ui.getStore().setBoolean("sandboxElectric", false);
		ui.getStore().setBoolean("sandboxPlusSteam", false);
		ui.getStore().setBoolean("sandboxPlusDiesel", false);
		ui.getStore().setBoolean("sandboxPlusElectric", false);
		
		if (AppState.getAppState().getPackageManager().isPurchased("steam")) {
			ui.getStore().setBoolean("sandboxSteam", true);
		} else {
			ui.getStore().setBoolean("sandboxPlusSteam", true);
		}
		
		if (AppState.getAppState().getPackageManager().isPurchased("diesel")) {
			ui.getStore().setBoolean("sandboxDiesel", true);
		} else {
			ui.getStore().setBoolean("sandboxPlusDiesel", true);
		}
		
		if (AppState.getAppState().getPackageManager().isPurchased("electric")) {
			ui.getStore().setBoolean("sandboxElectric", true);
		} else {
			ui.getStore().setBoolean("sandboxPlusElectric", true);
		}
	}
	
	/**
	 * Turns the local setting fields into display strings in the store. Any value not matched
	 * falls through to the last branch: for example, a screenResolution other than 75, native or
	 * 25 is shown as "50%". Audio is read directly from AppState, not from a local field.
	 */
	public void buildSettings() {
		if (screenMode == AppState.SCREENMODE_TABLET) {
			ui.getStore().setString("screenMode", "TABLET");
		} else {
			ui.getStore().setString("screenMode", "PHONE");
		}
		
		if (screenResolution == AppState.SCREENRESOLUTION_75) {
			ui.getStore().setString("screenResolution", "75%");
		} else if (screenResolution == AppState.SCREENRESOLUTION_NATIVE) {
			ui.getStore().setString("screenResolution", "NATIVE");
		} else if (screenResolution == AppState.SCREENRESOLUTION_25) {
			ui.getStore().setString("screenResolution", "25%");
		} else {
			ui.getStore().setString("screenResolution", "50%");
		}
		
		if (imageQuality == AppState.IMAGEQUALITY_HIGH) {
			ui.getStore().setString("imageQuality", "HIGH");
		} else if (imageQuality == AppState.IMAGEQUALITY_ULTRA) {
			ui.getStore().setString("imageQuality", "ULTRA");
		} else {
			ui.getStore().setString("imageQuality", "GOOD");
		}
		
		if (shadowsQuality == AppState.SHADOWSQUALITY_HIGH) {
			ui.getStore().setString("shadowsQuality", "HIGH");
		} else if (shadowsQuality == AppState.SHADOWSQUALITY_ULTRA) {
			ui.getStore().setString("shadowsQuality", "ULTRA");
		} else if (shadowsQuality == AppState.SHADOWSQUALITY_NONE) {
			ui.getStore().setString("shadowsQuality", "NONE");
		} else {
			ui.getStore().setString("shadowsQuality", "GOOD");
		}
		
		ui.getStore().setBoolean("audio", AppState.getAppState().hasAudio());
		
		if (fpsLimit) {
			ui.getStore().setString("fpsLimit", "SAVE BATTERY");
		} else {
			ui.getStore().setString("fpsLimit", "FULL");
		}
		
		if (autosave) {
			ui.getStore().setString("autosave", "EVERY MINUTE");
		} else {
			ui.getStore().setString("autosave", "OFF");
		}
	}
	
	/**
	 * Hides every menu panel and dialog listed here. It leaves the feedback, purchase-error,
	 * corrupted-savegame and product flags untouched, so callers set those themselves.
	 */
	public void closeAll() {
		ui.getStore().setBoolean("showMenuHome", false);
		ui.getStore().setBoolean("showMenuCampaigns", false);
		ui.getStore().setBoolean("showMenuChooseMission", false);
		ui.getStore().setBoolean("showRailropedia", false);
		ui.getStore().setBoolean("showMenuSandboxBg", false);
		ui.getStore().setBoolean("showMenuSandbox", false);
		ui.getStore().setBoolean("showMenuSandboxSlots", false);
		ui.getStore().setBoolean("showMenuSandboxConfig", false);
		ui.getStore().setBoolean("showVideoSettings", false);
		ui.getStore().setBoolean("showGameSettings", false);
		ui.getStore().setBoolean("showPurchase", false);
		ui.getStore().setBoolean("showDialogDeleteSandbox", false);
		ui.getStore().setBoolean("showDialogRestartMission", false);
		ui.getStore().setBoolean("showDialogRestorePurchases", false);	
	}
	
	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager input) {
		this.app = app;
		
		app.getMusicPlayer().setSource("music1", true);
		
		// AppState is reloaded before the settings are copied, so the menu shows the persisted
		// values.
		AppState.getAppState().reload();
		screenMode = AppState.getAppState().getScreenMode();
		screenResolution = AppState.getAppState().getScreenResolution();
		imageQuality = AppState.getAppState().getImageQuality();
		shadowsQuality = AppState.getAppState().getShadowsQuality();
		fpsLimit = AppState.getAppState().hasFpsLimit();
		autosave = AppState.getAppState().hasAutosave();
		
		buildSettings();
		
		ui.init();
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("regular.h3", "fonts/regular.h3");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadFont("regular.h1", "fonts/regular.h1");
		ui.loadFont("bold.h4", "fonts/bold.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("bold.h1", "fonts/bold.h1");
		
		ui.loadAtlas("ui/ui_mainmenu");
		
		// Each saved sandbox's screenshot texture is loaded before the component is built, so the
		// slot list can display it.
		for (int i=0; i<AppState.getAppState().getSandboxNb(); i++) {
			Sandbox s = AppState.getAppState().getSandbox(i);
			ui.loadTexture(s.getScreenshot());
		}

		BuilderComponent builder = new BuilderComponent();
		builder.load(ui, new UIMapFactory(null, null), component);
		
		ui.setRootComponent(builder);
		
		// The input manager is reset before the UI is attached to it.
		input.reset();
		ui.initInputManager(input);
		
		// Restores the mission panel to the selected campaign's selected mission. With 5 missions
		// and mission 4 selected, hasPrevious is true and hasNext is false, because 4 < 4 fails.
		Mission mission = AppState.getAppState().getSelectedCampaign().getSelectedMission();
		AppState.getAppState().selectMission(mission.getNum());
		ui.getStore().setFloat("missionPanelNum", (float)mission.getNum());
		
		ui.getStore().setBoolean("hasPrevious", mission.getNum() > 0);
		ui.getStore().setBoolean("hasNext", mission.getNum() < AppState.getAppState().getSelectedCampaign().getMissionsNb()-1);
		
		closeAll();
		ui.getStore().setBoolean("showMenuHome", true);
		
		// selectMission with the focus campaign's last index runs before onClickSelectCampaign
		// switches campaign and reads the selected mission back. An unknown name (c == null)
		// leaves the home menu showing.
		if (focusCampaign != null) {
			Campaign c = AppState.getAppState().getCampaignByName(focusCampaign);
			
			if (c != null) {
				AppState.getAppState().selectMission(c.getMissionsNb()-1);
				onClickSelectCampaign(focusCampaign);
			}
		}
		
		// Runs last so the purchase panel replaces whatever the focus-campaign step opened.
		// purchaseFromSandbox is false, so closing the panel returns to the campaigns menu.
		if (focusPurchase != null) {
			purchaseFromSandbox = false;
			closeAll();
			openPurchase(focusPurchase);
		}
	}
	
	/**
	 * Resets the six product flags and then sets at most one. It accepts the lowercase or
	 * capitalised package name and chooses the "Disc" variant once any purchase exists. An
	 * unrecognised name leaves the panel open with no product shown.
	 */
	public void openPurchase(String purchase) {
		Log.notif("OPEN PURCHASE " + purchase);
		
		ui.getStore().setBoolean("showPurchase", true);
		ui.getStore().setBoolean("showSteam", false);
		ui.getStore().setBoolean("showDiesel", false);
		ui.getStore().setBoolean("showElectric", false);
		ui.getStore().setBoolean("showSteamDisc", false);
		ui.getStore().setBoolean("showDieselDisc", false);
		ui.getStore().setBoolean("showElectricDisc", false);
		
		if (purchase.equals("steam") || purchase.equals("Steam")) {
			if (AppState.getAppState().getPackageManager().hasSomePurchases()) {
				ui.getStore().setBoolean("showSteamDisc", true);
			} else {
				ui.getStore().setBoolean("showSteam", true);
			}
		} else if (purchase.equals("diesel") || purchase.equals("Diesel")) {
			if (AppState.getAppState().getPackageManager().hasSomePurchases()) {
				ui.getStore().setBoolean("showDieselDisc", true);
			} else {
				ui.getStore().setBoolean("showDiesel", true);
			}
		} else if (purchase.equals("electric") || purchase.equals("Electric")) {
			if (AppState.getAppState().getPackageManager().hasSomePurchases()) {
				ui.getStore().setBoolean("showElectricDisc", true);
			} else {
				ui.getStore().setBoolean("showElectric", true);
			}
		}
	}
	
	@Override
	public int load(RenderAPI gl, int flags) {
		
		// The quad mesh is loaded from file and then built into resourcePool, where its GPU data
		// is owned.
		arrayMeshBackground = new ArrayMesh(true, false, false, true, false);
		meshBackground = arrayMeshBackground.load("ui/quad.me");
		arrayMeshBackground.build(resourcePool);
		
		textureBackground = resourcePool.createTexture(true, 1);
		textureBackground.load("ui/bg1.jpg");
		
		shaderBackground = new ShaderBasicTexture(resourcePool);
			
		// Returns 0 on every path.
		return 0;
	}
	
	public String getState() {
		return state;
	}
	
	/**
	 * dayTime gains 0.05 × delta / 1,000,000. A delta of 1,000,000 therefore adds 0.05, so twenty
	 * such ticks make one full cycle. Overshoot wraps by subtracting 1: for example 1.02 becomes
	 * 0.02.
	 */
	@Override
	public void computeSmall(float delta, float lastComputeTime, float computeTime) {	
		if (ui.getStore().getBoolean("fastspeed")) {
			dayTime = dayTime + 0.05f * delta / 1000000f;
			
			if (dayTime > 1f) {
				dayTime = dayTime - 1f;
			}
		} else {
			dayTime = 0.5f;
		}
		
		ui.compute(delta);
	}
	
	@Override
	public void computeLarge(float delta, float lastComputeTime, float t) {
		
		// packages
		AppState.getAppState().getPackageManager().compute(delta);
		
		if (AppState.getAppState().getPackageManager().peekError()) {
			ui.getStore().setBoolean("showPurchaseError", true);
		}
	}
	
	@Override
	public void draw(float t, float last) {
		ui.draw(t, last);
	}
	
	@Override
	public void synchronize() {
		ui.synchronize();
	}
	
	private int renderCount;
	private float renderTime;
	
	/**
	 * Draws the background without depth testing, then enables blending and draws the UI over it.
	 * Afterwards it advances the bug-report countdown.
	 */
	@Override
	public void render(RenderAPI gl, float width, float height) {
		gl.initDefault();
		gl.disableDepthTest();
		gl.setViewport(0, 0, width, height);
		
		// With top = 0 and bottom = height, y grows downward in this projection. That is why the
		// scale below uses a negative Y.
		vp.ortho(0, width, height, 0, -1000, 1000);
		
		// fit 1280x800
		float ratio = width/height;
		
		if (ratio >= 1.6f) {
			temp.setScale(width, -width, 1f);
		} else {
			float ss = 1024f*height/640f;
			temp.setScale(ss, -ss, 1f);
		}
		
		// The model matrix is vp × temp, so the scale applies before the orthographic projection.
		model.multiplyMM(vp, temp);
		
		shaderBackground.bind();
		shaderBackground.setMvpMatrix(model);
		shaderBackground.setSampler(textureBackground);
		arrayMeshBackground.bind();
		meshBackground.draw(gl);
		
		// Counts frames drawn since the last one-second mark. The count resets once Time.microTime
		// passes the mark by 1,000,000.
		renderCount++;
		
		float currentTime = Time.microTime();
		if (currentTime > renderTime + 1000f*1000f) {
			renderTime = currentTime;
			renderCount = 0;
		}
		
		// Blending is enabled only after the opaque background has been drawn.
		gl.enableBlend();
		ui.render(gl, width, height);
		
		// onClickSendBugReport sets sendFeedback to 10 and shows the wait overlay. Each render
		// decrements it, and when it reaches 1 the report is sent and the counter is zeroed.
		// Traced from 10, the report goes out on the tenth render, after nine frames with the
		// overlay drawn.
		if (sendFeedback==1) {
			SystemUtils.sendBugReport();
			sendFeedback = 0;
			ui.getStore().setBoolean("showFeedbackWait", false);
		}
		
		if (sendFeedback > 0) {
			sendFeedback--;
		}
	}
	
	public void save() {
		
	}
	
	@Override
	public void stop() {
		ui.stop();
	}
	
	@Override
	public void unload() {
		resourcePool.unload();
		ui.unload();
	}
		
	/**
	 * Selects the campaign, syncs missionPanelNum and the previous/next flags with that campaign's
	 * selected mission, and opens the mission list. The cast requires the component with ref
	 * "missionList" to be a SwipePanel.
	 */
	public void onClickSelectCampaign(String name) {
		closeAll();
		
		AppState.getAppState().selectCampaign(name);
		Mission mission = AppState.getAppState().getSelectedCampaign().getSelectedMission();
		AppState.getAppState().selectMission(mission.getNum());
		ui.getStore().setFloat("missionPanelNum", (float)mission.getNum());
		
		ui.getStore().setBoolean("hasPrevious", mission.getNum() > 0);
		ui.getStore().setBoolean("hasNext", mission.getNum() < AppState.getAppState().getSelectedCampaign().getMissionsNb()-1);
		
		ui.getStore().setBoolean("showMenuChooseMission", true);
		
		SwipePanel missionList = (SwipePanel)ui.getComponentsByRef("missionList");
		missionList.setDefault(mission.getNum());
	}
	
	// sandbox
	private Sandbox sandbox;
	/**
	 * Slot index remembered from onClickDeleteSandbox until onAcceptDeleteSandbox uses it.
	 */
	private int selectedSandbox;
	
	/**
	 * Copies the text and icon of the draft's five config values (size, biome, terrain, features,
	 * gamestyle) into the store, then shows the sandbox editor over its background.
	 */
	public void showSandbox() {
		closeAll();
		
		SandboxConfigValue size = sandbox.getConfigValue("size");
		ui.getStore().setString("sandboxMapSizeText", size.getText());
		ui.getStore().setString("sandboxMapSizeIcon", size.getIcon());
		
		SandboxConfigValue biome = sandbox.getConfigValue("biome");
		ui.getStore().setString("sandboxMapBiomeText", biome.getText());
		ui.getStore().setString("sandboxMapBiomeIcon", biome.getIcon());
		
		SandboxConfigValue terrain = sandbox.getConfigValue("terrain");
		ui.getStore().setString("sandboxMapTerrainText", terrain.getText());
		ui.getStore().setString("sandboxMapTerrainIcon", terrain.getIcon());
		
		SandboxConfigValue features = sandbox.getConfigValue("features");
		ui.getStore().setString("sandboxMapFeaturesText", features.getText());
		ui.getStore().setString("sandboxMapFeaturesIcon", features.getIcon());
		
		SandboxConfigValue gamestyle = sandbox.getConfigValue("gamestyle");
		ui.getStore().setString("sandboxMapGameStyleText", gamestyle.getText());
		ui.getStore().setString("sandboxMapGameStyleIcon", gamestyle.getIcon());
		
		ui.getStore().setBoolean("showMenuSandboxBg", true);
		ui.getStore().setBoolean("showMenuSandbox", true);
	}
	
	// settings
	private int screenMode;
	private int screenResolution;
	private int imageQuality;
	private int shadowsQuality;
	private boolean fpsLimit;
	private boolean autosave;
	/**
	 * Decides where onClickClosePurchase returns: the sandbox editor if true, the campaigns menu
	 * if false.
	 */
	private boolean purchaseFromSandbox;
	/**
	 * Countdown in rendered frames before the bug report is sent; 0 means nothing is pending.
	 */
	private int sendFeedback;
	
	/**
	 * Compares the event name against each known name in turn. Each handled branch ends the
	 * method, and an unknown event does nothing beyond the log line.
	 */
	@Override
	public void processUIEvent(Component component, String event, String param) {
		Log.notif("UI event: " + event + " " + param);
		
		if (event.equals("onClickNextMission")) {
			// missionPanelNum is kept as a float in the store and clamped to [0, missionsNb − 1].
			// With 5 missions, pressing next at 4 keeps it at 4 and sets hasNext to false.
			float panelNum = ui.getStore().getFloat("missionPanelNum");
			
			if (panelNum < AppState.getAppState().getSelectedCampaign().getMissionsNb()-1) {
				panelNum = panelNum + 1;
			}
			
			ui.getStore().setFloat("missionPanelNum", panelNum);
			// The panel number is read back from the store and cast to int to select the mission.
			AppState.getAppState().selectMission((int)ui.getStore().getFloat("missionPanelNum"));
			
			ui.getStore().setBoolean("hasPrevious", panelNum > 0);
			ui.getStore().setBoolean("hasNext", panelNum < AppState.getAppState().getSelectedCampaign().getMissionsNb()-1);
			
			return;
		} else if (event.equals("onClickPreviousMission")) {
			float panelNum = ui.getStore().getFloat("missionPanelNum");
			
			if (panelNum > 0) {
				panelNum = panelNum - 1;
			}
			
			ui.getStore().setFloat("missionPanelNum", panelNum);
			AppState.getAppState().selectMission((int)ui.getStore().getFloat("missionPanelNum"));
			
			ui.getStore().setBoolean("hasPrevious", panelNum > 0);
			ui.getStore().setBoolean("hasNext", panelNum < AppState.getAppState().getSelectedCampaign().getMissionsNb()-1);
			
			return;
		} else if (event.equals("onClickRestart")) {
			ui.getStore().setBoolean("showDialogRestartMission", true);
			return;
		} else if (event.equals("onClickPlay") || event.equals("onAcceptRestartMission")) {
			if (!AppState.getAppState().getSelectedCampaign().getSelectedMission().isLocked()) {
				app.getMusicPlayer().fadeout();
				
				SceneLoading loading = new SceneLoading(new SceneMap(AppState.getAppState().getSelectedCampaign().getName(), AppState.getAppState().getSelectedCampaign().getSelectedMission().getName(), null, null, false, false));
				sceneLoader.setNextScene(loading);
			}
			
			ui.getStore().setBoolean("showDialogRestartMission", false);
			return;
		} else if (event.equals("onDenyRestartMission")) {
			ui.getStore().setBoolean("showDialogRestartMission", false);
			return;
		} else if (event.equals("onClickResume")) {
			if (!AppState.getAppState().getSelectedCampaign().getSelectedMission().isLocked()) {
				// The save file name is "<campaign>_<mission>.sav". A null or empty result shows
				// the corrupted-savegame warning instead of loading.
				String saveData = PLocalFile.readZip(AppState.getAppState().getSelectedCampaign().getName() + "_" + AppState.getAppState().getSelectedCampaign().getSelectedMission().getName() + ".sav");
				
				if (saveData != null && !saveData.equals("")) {
					// An exception while building the loading scene is caught and shown as the
					// same corrupted-savegame warning.
					try {
						app.getMusicPlayer().fadeout();
						
						SceneLoading loading = new SceneLoading(new SceneMap(AppState.getAppState().getSelectedCampaign().getName(), AppState.getAppState().getSelectedCampaign().getSelectedMission().getName(), saveData, null, false, false));
						sceneLoader.setNextScene(loading);
					} catch (Exception e) {
						Log.notif("EXC corrupted savegame" + e);
						ui.getStore().setBoolean("showCorruptedSavegame", true);
					}
					
				} else {
					ui.getStore().setBoolean("showCorruptedSavegame", true);
				}
				
			}
			
			return;
		} else if (event.equals("onClickCloseMenu")) {
			closeAll();
			
			ui.getStore().setBoolean("showMenuHome", true);
			return;
		} else if (event.equals("onClickPlayCampaigns")) {
			closeAll();
			
			ui.getStore().setBoolean("showMenuCampaigns", true);
			return;
		} else if (event.equals("onClickSelectCampaign")) {
			onClickSelectCampaign(param);
			return;
		} else if (event.equals("onCloseMenuChooseMission")) {
			closeAll();
			
			ui.getStore().setBoolean("showMenuCampaigns", true);
			ui.getStore().setBoolean("showMenuChooseMission", false);
			return;
		} else if (event.equals("onClickExitGame")) {
			app.exit();
			return;
		} else if (event.equals("onClickOpenGift")) {
			// Finds the GiftAnimation inside the missionList child at the selected mission's
			// index. A click while the animation has not ended plays it and marks the mission
			// achieved if unlocked. A click after it has ended returns to the campaigns menu.
			GiftAnimation animation = (GiftAnimation)((BuilderComponent)ui.getComponentsByRef("missionList").getChildByNum(AppState.getAppState().getSelectedCampaign().getSelectedMission().getNum())).getComponentById("animation");
			
			if (animation.isEnded()) {
				closeAll();
				
				ui.getStore().setBoolean("showMenuCampaigns", true);
				ui.getStore().setBoolean("showMenuChooseMission", false);
			} else {
				if (!AppState.getAppState().getSelectedCampaign().getSelectedMission().isLocked()) {
					ui.playSound("wow");
					AppState.getAppState().getSelectedCampaign().getSelectedMission().setAchieved();
					app.getMusicPlayer().fadePause();
					animation.play();
				}
			}
			return;
		} else if (event.equals("onClickRailopedia")) {
			closeAll();
			
			ui.getStore().setBoolean("showRailropedia", true);
			return;
		} else if (event.equals("onClickRailropediaItem")) {
			app.getMusicPlayer().fadeout();
			
			// param names the Railropedia entry to open.
			SceneLoading loading = new SceneLoading(new SceneRailropedia("Railropedia", param));
			sceneLoader.setNextScene(loading);
			
			return;
		} else if (event.equals("onClickSandbox")) {
			refreshPackages();
			
			// With saved sandboxes the slot list opens. With none, the editor opens directly on a
			// reset draft, with selectedSandbox set to -1.
			if (AppState.getAppState().getSandboxNb() > 0) {
				closeAll();
			
				ui.getStore().setBoolean("showMenuSandboxBg", true);
				ui.getStore().setBoolean("showMenuSandboxSlots", true);
			} else {
				sandbox.reset();
				
				ui.getStore().setFloat("selectedSandbox", -1);
				closeAll();
				
				showSandbox();
			}
			
			return;
		} else if (event.equals("onClickAcceptSandbox")) {
			
			app.getMusicPlayer().fadeout();
			// A new sandbox is created in AppState, filled from the draft and initialised.
			// AppState is saved before the sandbox starts.
			Sandbox sb = AppState.getAppState().createSandbox();
			sb.copy(sandbox);
			sb.init();
			AppState.getAppState().save();
			sb.start(sceneLoader);
			
			return;
		} else if (event.equals("onClickCancelSandbox")) {
			
			if (AppState.getAppState().getSandboxNb() > 0) {
				refreshPackages();
				
				closeAll();
			
				ui.getStore().setBoolean("showMenuSandboxBg", true);
				ui.getStore().setBoolean("showMenuSandboxSlots", true);
			} else {
				closeAll();
				
				ui.getStore().setBoolean("showMenuHome", true);
			}
			
			return;
		} else if (event.equals("onClickSelectSandbox")) {
			// param is parsed as the slot index. If start returns false the corrupted warning is
			// shown; if it succeeds, the music fades and AppState is saved.
			Sandbox s = AppState.getAppState().getSandbox(Integer.parseInt(param));
			
			if (s != null) {
				if (!s.start(sceneLoader)) {
					Log.notif("ERROR corrupted sandbox");
					ui.getStore().setBoolean("showCorruptedSavegame", true);
				} else {
					app.getMusicPlayer().fadeout();
					
					AppState.getAppState().save();
				}
			}
			
		} else if (event.equals("onClickNewSandbox")) {
			sandbox.reset();
			
			ui.getStore().setFloat("selectedSandbox", -1);
			closeAll();
			
			showSandbox();
			
			return;
		} else if (event.equals("onClickReturnToSandbox")) {
			showSandbox();
			return;
		} else if (event.equals("onClickSandboxConfig")) {
			closeAll();
			
			ui.getStore().setString("sandboxConfigParam", param);
			ui.getStore().setBoolean("showMenuSandboxBg", true);
			ui.getStore().setBoolean("showMenuSandboxConfig", true);
			return;
		} else if (event.equals("onClickSandboxSetConfig")) {
			closeAll();
			
			// param has the form key/value: the part before "/" names the config entry and the
			// part after it is its new value.
			String split[] = param.split("/");	
			sandbox.setConfig(split[0], split[1]);
			
			showSandbox();
			
			return;
		} else if (event.equals("onClickDeleteSandbox")) {
			ui.getStore().setBoolean("showDialogDeleteSandbox", true);
			selectedSandbox = Integer.parseInt(param);
			return;
		} else if (event.equals("onAcceptDeleteSandbox")) {
			Sandbox s = AppState.getAppState().getSandbox(selectedSandbox);
			AppState.getAppState().deleteSandbox(s);
			
			// Deleting the last sandbox goes straight to the editor with a reset draft instead of
			// an empty slot list.
			if (AppState.getAppState().getSandboxNb() > 0) {
				ui.getStore().setBoolean("showDialogDeleteSandbox", false);
			} else {
				sandbox.reset();
				
				ui.getStore().setFloat("selectedSandbox", -1);
				closeAll();
				
				showSandbox();
			}
			return;
		} else if (event.equals("onDenyDeleteSandbox")) {
			ui.getStore().setBoolean("showDialogDeleteSandbox", false);
			return;
		} else if (event.equals("onClickToggleAudio")) {
			// The store flag is refreshed from AppState after the toggle. The audio device and
			// music player then follow the new state.
			AppState.getAppState().toggleAudio();
			ui.getStore().setBoolean("audio", AppState.getAppState().hasAudio());
			
			if (AppState.getAppState().hasAudio()) {
				AudioDevice.getAudioDevice().unmute();
				app.getMusicPlayer().setSource("music1", true);
			} else {
				AudioDevice.getAudioDevice().mute();
				app.getMusicPlayer().stop();
			}
			
			return;
		} else if (event.equals("onClickVideo")) {
			// Reloading the video fields from AppState discards earlier unaccepted edits. Because
			// closeAll has just cleared showVideoSettings, the negation always opens the panel.
			screenMode = AppState.getAppState().getScreenMode();
			screenResolution = AppState.getAppState().getScreenResolution();
			imageQuality = AppState.getAppState().getImageQuality();
			shadowsQuality = AppState.getAppState().getShadowsQuality();
			buildSettings();
			
			closeAll();
			ui.getStore().setBoolean("showVideoSettings", !ui.getStore().getBoolean("showVideoSettings"));
			
			return;
		} else if (event.equals("onClickSettings")) {
			fpsLimit = AppState.getAppState().hasFpsLimit();
			autosave = AppState.getAppState().hasAutosave();
			buildSettings();
			closeAll();
			ui.getStore().setBoolean("showGameSettings", !ui.getStore().getBoolean("showGameSettings"));
			
			return;
		} else if (event.equals("onAcceptVideoSettings")) {
			// Video settings are persisted and the app restarts, presumably so they take effect.
			AppState.getAppState().setVideoSettings(screenMode, screenResolution, imageQuality, shadowsQuality);
			
			app.restart();
			
			return;
		} else if (event.equals("onAcceptGameSettings")) {
			// Game settings are persisted without a restart, and the home menu is shown again.
			AppState.getAppState().setGameSettings(autosave, fpsLimit);
			
			closeAll();
			ui.getStore().setBoolean("showMenuHome", true);
			
			return;
		} else if (event.equals("onClickAutosave")) {
			// Toggles and cycles change only the local copies and refresh the displayed strings.
			autosave = !autosave;
			buildSettings();
			
			return;
		} else if (event.equals("onClickFpsLimit")) {
			fpsLimit = !fpsLimit;
			buildSettings();
			
			return;
		} else if (event.equals("onClickScreenMode")) {
			screenMode = AppState.getAppState().getNextScreenMode(screenMode);
			buildSettings();
			
			return;
		} else if (event.equals("onClickScreenResolution")) {
			screenResolution = AppState.getAppState().getNextScreenResolution(screenResolution);
			buildSettings();
			
			return;
		} else if (event.equals("onClickImageQuality")) {
			imageQuality = AppState.getAppState().getNextImageQuality(imageQuality);
			buildSettings();
			
			return;
		} else if (event.equals("onClickShadowsQuality")) {
			shadowsQuality = AppState.getAppState().getNextShadowsQuality(shadowsQuality);
			buildSettings();
			
			return;
		} else if (event.equals("onClickCorruptedSavegameWarning")) {
			ui.getStore().setBoolean("showCorruptedSavegame", false);
			return;
		} else if (event.equals("onClickPurchase")) {
			purchaseFromSandbox = false;
			
			closeAll();	
			openPurchase(param);
			
			return;
		} else if (event.equals("onClickPurchaseFromSandbox")) {
			purchaseFromSandbox = true;
			
			closeAll();	
			openPurchase(param);
			
			return;
		} else if (event.equals("onClickClosePurchase")) {
			closeAll();
			
			if (purchaseFromSandbox) {
				ui.getStore().setBoolean("showMenuSandbox", true);
				ui.getStore().setBoolean("showMenuSandboxBg", true);
			} else {
				ui.getStore().setBoolean("showMenuCampaigns", true);
			}
			
			return;
		} else if (event.equals("onClickPurchaseItem")) {
			Log.notif("PURCHASE:" + param);
			// The purchase is handed to the package manager and the menu returns to campaigns.
			// Errors surface later through computeLarge.
			AppState.getAppState().getPackageManager().purchase(param);
			
			closeAll();
			ui.getStore().setBoolean("showMenuCampaigns", true);
				
			return;
		} else if (event.equals("onClickPurchaseError")) {
			ui.getStore().setBoolean("showPurchaseError", false);
			return;
		} else if (event.equals("onClickFeedback")) {
			ui.getStore().setBoolean("showFeedbackMenu", true);
			return;
		} else if (event.equals("onClickSendToBlog")) {
			SystemUtils.sendToBlog();
			return;
		} else if (event.equals("onClickSendComment")) {
			SystemUtils.sendFeedback();
			return;
		} else if (event.equals("onClickSendBugReport")) {
			ui.getStore().setBoolean("showFeedbackWait", true);
			sendFeedback = 10;
			
			return;
		} else if (event.equals("onClickCloseFeedbackMenu")) {
			ui.getStore().setBoolean("showFeedbackMenu", false);
			return;
		} else if (event.equals("onClickRestorePurchases")) {
			closeAll();
			
			ui.getStore().setBoolean("showFeedbackMenu", false);
			
			// Asks the package manager to refresh its purchases and shows the restore dialog.
			// Exiting that dialog returns to the home menu.
			AppState.getAppState().getPackageManager().refresh();
			ui.getStore().setBoolean("showDialogRestorePurchases", true);
			return;
		} else if (event.equals("onExitDialogRestorePurchases")) {
			ui.getStore().setBoolean("showDialogRestorePurchases", false);
			ui.getStore().setBoolean("showMenuHome", true);
			
			return;
		}
	}
	
}

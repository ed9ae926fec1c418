/*
 * Holds the game's app-wide state as one shared instance: display and game settings, campaigns
 * read from a config resource, player sandboxes, collectibles, and a package manager. init builds
 * the instance, reads the campaign config, then applies the local save file. load depends on that
 * order, since it looks up campaigns by name and resetLocks walks them. Each setter writes the
 * whole state back through save, which serialises settings, campaigns, sandboxes and collectibles
 * into one JSON file and bumps sandboxedVersion. The class also picks the next scene after a
 * mission and cycles the settings codes for menus.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.SceneLoading;
import com.telrafen.railroads2.SceneMainMenuLight;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;

public class AppState {

	public static final int SCREENMODE_PHONE = 0;
	public static final int SCREENMODE_TABLET = 1;
	
	public static final int SCREENRESOLUTION_50 = 0;
	public static final int SCREENRESOLUTION_75 = 1;
	public static final int SCREENRESOLUTION_NATIVE = 2;
	public static final int SCREENRESOLUTION_25 = 3;
	
	public static final int IMAGEQUALITY_GOOD = 0;
	public static final int IMAGEQUALITY_HIGH = 1;
	public static final int IMAGEQUALITY_ULTRA = 2;
	
	public static final int SHADOWSQUALITY_GOOD = 0;
	public static final int SHADOWSQUALITY_HIGH = 1;
	public static final int SHADOWSQUALITY_ULTRA = 2;
	public static final int SHADOWSQUALITY_NONE = 3;
	
	private int screenMode;
	private int screenResolution;
	private int imageQuality;
	private int shadowsQuality;
	private boolean audio;
	private boolean fpsLimit;
	private boolean autosave;
	private boolean autoAddSignals;
	private boolean modeElectrified;
	
	/**
	 * Change counter starting at 0; save adds one on every write, and createSandbox adds one more
	 * after its own save.
	 */
	private int sandboxedVersion;
	
	private ArrayObject campaigns;	
	private MapObject campaignsByName;
	private Campaign selectedCampaign;
	private ArrayObject sandboxes;
	private ArrayObject collectibles;
	private MapObject collectiblesByName;
	private PackageManager packageManager;
	
	/**
	 * Single shared instance; it stays null until init runs, so getAppState returns null before
	 * then.
	 */
	private static AppState appState = null;
	
	/**
	 * Order matters: loadConfig fills the campaigns before load, which needs them to match saved
	 * campaigns by name.
	 */
	public static void init() {
		appState = new AppState();
		appState.loadConfig("game/appconfig.json");
		appState.load();
	}
	
	public static AppState getAppState() {
		return appState;
	}
	
	/**
	 * Sets the defaults that load keeps for any missing save section, and screen mode follows
	 * SystemInfo.isPhone. autoAddSignals and modeElectrified keep Java's default of false.
	 */
	public AppState() {
				
		if (SystemInfo.isPhone()) {
			screenMode = SCREENMODE_PHONE;
		}
		else {
			screenMode = SCREENMODE_TABLET;
		}
		
		screenResolution = SCREENRESOLUTION_75;
		imageQuality = IMAGEQUALITY_GOOD;
		shadowsQuality = SHADOWSQUALITY_GOOD;
		audio = true;
		fpsLimit = false;
		autosave = true;
		
		sandboxedVersion = 0;
		sandboxes = new ArrayObject();
		collectibles = new ArrayObject();
		collectiblesByName = new MapObject();
		
		// The collectible list is fixed here; load only updates these entries and ignores saved
		// types not registered below.
		Collectible c = new Collectible("jupiter");
		c.addCar("jupiter");
		c.addCar("jupiter_tender");
		collectibles.add(c);
		collectiblesByName.put(c.getType(), c);

		c = new Collectible("yp");
		c.addCar("yp");
		c.addCar("yp_tender");
		collectibles.add(c);
		collectiblesByName.put(c.getType(), c);

		// Registered with no cars, so getCollectibleByCar never returns it.
		c = new Collectible("fueldropoff");
		collectibles.add(c);
		collectiblesByName.put(c.getType(), c);

		c = new Collectible("dualmode");
		c.addCar("dualmode");
		collectibles.add(c);
		collectiblesByName.put(c.getType(), c);
		
		packageManager = new PackageManager();
	}
	
	public PackageManager getPackageManager() {
		return packageManager;
	}
	
	/**
	 * Stores the raw codes without range checks and writes the save file at once; the other
	 * setters and toggleAudio do the same.
	 */
	public void setVideoSettings(int mode, int res, int img, int shadows) {
		screenMode = mode;
		screenResolution = res;
		imageQuality = img;
		shadowsQuality = shadows;
		save();
	}
	
	public void setGameSettings(boolean autosave, boolean fpslimit) {
		fpsLimit = fpslimit;
		this.autosave = autosave;
		save();
	}
	
	public void toggleAudio() {
		audio = !audio;
		save();
	}
	
	public int getScreenMode() {
		return screenMode;
	}
	
	public int getScreenResolution() {
		return screenResolution;
	}
	
	public int getImageQuality() {
		return imageQuality;
	}
	
	public int getShadowsQuality() {
		return shadowsQuality;
	}
	
	public boolean hasFpsLimit() {
		return fpsLimit;
	}
	
	public boolean hasAutosave() {
		return autosave;
	}
	
	public boolean hasAudio() {
		return audio;
	}
	
	public boolean hasAutoAddSignals() {
		return autoAddSignals;
	}
	
	public boolean hasModeElectrified() {
		return modeElectrified;
	}
	
	public void setAutoAddSignals(boolean a) {
		autoAddSignals = a;
		save();
	}

	public void setModeElectrified(boolean a) {
		modeElectrified = a;
		save();
	}
	
	public int getSandboxedVersion() {
		return sandboxedVersion;
	}
	
	/**
	 * Rebuilds the campaign lists from the JSON resource at filePath, so calling it again drops
	 * earlier Campaign objects and their progress. Campaigns keep config order, and the first one
	 * becomes selected; with none, selectedCampaign keeps its previous value.
	 */
	public void loadConfig(String filePath) {

		campaigns = new ArrayObject();
		campaignsByName = new MapObject();
		
		PJson appconfig = new PJson();
		appconfig.fromJson(PResourceManager.getResource(filePath).readString());
		
		PJsonArray ca = appconfig.getArray("campaigns");
		
		for (int i=0; i<ca.size(); i++) {
			
			PJson campaignj = ca.getObject(i);
			Campaign campaign = new Campaign(this);
			
			campaign.loadConfig(campaignj);
			
			campaigns.add(campaign);
			campaignsByName.put(campaign.getName(), campaign);
		}
		
		if (getCampaignsNb() > 0) {
			selectedCampaign = getCampaign(0);
		}
	}
	
	public void reload() {

		for (int i=0; i<getCampaignsNb(); i++) {
			getCampaign(i).reload();
		}
	}
	
	/**
	 * Applies appState.json over the current state. A missing file is treated as an empty string,
	 * and each section is applied only when present.
	 */
	public void load() {
		PJson savejson = new PJson();
		String s = PLocalFile.read("appState.json");
	
		if (s == null) {
			s = "";
		}
		
		savejson.fromJson(s);
		
		PJson settings = savejson.getObject("settings");
		
		if (settings != null) {
			screenMode = settings.getInt("screenMode");
			screenResolution = settings.getInt("screenResolution");
			imageQuality = settings.getInt("imageQuality");
			shadowsQuality = settings.getInt("shadowsQuality");
			audio = settings.getBoolean("audio");
			fpsLimit = settings.getBoolean("fpsLimit");
			
			// autosave is the only setting with an existence check; the other keys are read
			// unconditionally.
			if (settings.exists("autosave")) {
				autosave = settings.getBoolean("autosave");
			}
			else {
				autosave = true;
			}
			
			autoAddSignals = settings.getBoolean("autoAddSignals");
			modeElectrified = settings.getBoolean("modeElectrified");
		}
		
		PJson campaignsj = savejson.getObject("campaigns");
		
		if (campaignsj != null) {
			
			ArrayObject keys = campaignsj.getKeys();
			
			for (int i=0; i<keys.size(); i++) {
				
				String campaignname = (String)keys.get(i);
				PJson campaignj = campaignsj.getObject(campaignname);
				// A saved campaign name absent from the current config gives null here and is
				// skipped, as Campaign.load skips unknown missions.
				Campaign c = getCampaignByName(campaignname);
				if (c != null) {
					c.load(campaignj);
				}
			}
		}
		
		// Must follow the campaign loop so that locks reflect the achievements just loaded.
		resetLocks();
		
		// Clearing first means that calling load twice does not duplicate sandboxes.
		sandboxes.clear();
		
		PJsonArray a = savejson.getArray("sandboxes");
		
		if (a != null) {
			for (int i=0; i<a.size(); i++) {
				PJson ssj = a.getObject(i);
				
				String name = ssj.getString("name");
				
				// Entries marked empty are skipped. A missing name falls back to the array index,
				// which counts skipped entries too: an unnamed fourth entry becomes sandbox3.
				if (!ssj.getBoolean("empty")) {
					if (name == null) {
						name = "sandbox" + i;
					}
					
					Sandbox ss = new Sandbox(name);
					ss.load(ssj);
					
					sandboxes.add(ss);
				}
			}
		}
		
		PJson collectiblesj = savejson.getObject("collectibles");
		
		if (collectiblesj != null) {
			ArrayObject keys = collectiblesj.getKeys();
			
			for (int i=0; i<keys.size(); i++) {
				String key = (String)keys.get(i);
				
				Collectible c = getCollectibleByName(key);
				if (c != null) {
					c.load(collectiblesj.getObject(key));
				}
			}
		}
	}
	
	public Collectible getCollectibleByName(String name) {
		return (Collectible)collectiblesByName.get(name);
	}
	
	public int getCollectiblesNb() {
		return collectibles.size();
	}
	
	public Collectible getCollectible(int num) {
		return (Collectible)collectibles.get(num);
	}
	
	/**
	 * Returns the first collectible, in registration order, that lists the car id, or null.
	 */
	public Collectible getCollectibleByCar(String id) {
		 
		for (int i=0; i<getCollectiblesNb(); i++) {
			
			if (getCollectible(i).hasCar(id)) {
				return getCollectible(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Mission 0 is always unlocked, and each later mission is unlocked only when the mission just
	 * before it is achieved, whatever the earlier ones are. The selected mission ends at the
	 * highest unlocked index. Example with four missions where 0 and 1 are achieved: missions 0, 1
	 * and 2 unlock, mission 3 locks, and mission 2 is selected. Campaigns with no missions are
	 * skipped.
	 */
	public void resetLocks() {
		
		for (int i=0; i<getCampaignsNb(); i++) {
			Campaign campaign = getCampaign(i);
			
			if (campaign.getMissionsNb() > 0) {
				
				campaign.getMission(0).setLocked(false);
				campaign.selectMission(0);
				
				for (int j=1; j<campaign.getMissionsNb(); j++) {
					
					if (campaign.getMission(j-1).isAchieved()) {
						campaign.getMission(j).setLocked(false);
						campaign.selectMission(j);
					}
					else {
						campaign.getMission(j).setLocked(true);
					}
				}
			}
		}
	}
	
	/**
	 * Writes a complete snapshot on each call, so every setter rewrites the whole file. Campaigns
	 * are keyed by name and collectibles by type, matching the lookups load uses; sandboxes go
	 * into an array in list order.
	 */
	public void save() {
		PJson savej = new PJson();
		
		// settings
		
		PJson settingsj = new PJson();
		settingsj.putInt("screenMode", screenMode);
		settingsj.putInt("screenResolution", screenResolution);
		settingsj.putInt("imageQuality", imageQuality);
		settingsj.putInt("shadowsQuality", shadowsQuality);
		settingsj.putBoolean("audio", audio);
		settingsj.putBoolean("fpsLimit", fpsLimit);
		settingsj.putBoolean("autosave", autosave);
		settingsj.putBoolean("autoAddSignals", autoAddSignals);
		settingsj.putBoolean("modeElectrified", modeElectrified);
		savej.putObject("settings", settingsj);
		
		// save campaigns
		
		PJson campaignsj = new PJson();
		
		for (int i=0; i<getCampaignsNb(); i++) {
			PJson campaignj = new PJson();
			
			getCampaign(i).save(campaignj);
			campaignsj.putObject(getCampaign(i).getName(), campaignj);
		}
		
		savej.putObject("campaigns", campaignsj);
		
		// save sandboxes
		
		PJsonArray a = new PJsonArray();
		
		for (int i=0; i<sandboxes.size(); i++) {
			PJson ssj = new PJson();
			
			getSandbox(i).save(ssj);
			a.addObject(ssj);
		}
		
		savej.putArray("sandboxes", a);
		
		// save collectibles
		
		PJson collectiblesj = new PJson();
		
		for (int i=0; i<getCollectiblesNb(); i++) {
			PJson c = new PJson();
			getCollectible(i).save(c);
			collectiblesj.putObject(getCollectible(i).getType(), c);
		}
		
		savej.putObject("collectibles", collectiblesj);

		// write file
		
		PLocalFile.write("appState.json", savej.toPrettyJson());
		
		sandboxedVersion++;
	}
		
	public int getCampaignsNb() {
		return campaigns.size();
	}
	
	public Campaign getCampaign(int num) {
		return (Campaign)campaigns.get(num);
	}
	
	public Campaign getCampaignByName(String name) {
		return (Campaign)campaignsByName.get(name);
	}
	
	public Campaign getSelectedCampaign() {
		return selectedCampaign;
	}
	
	public void selectCampaign(String campaign) {
		selectedCampaign = getCampaignByName(campaign);	
	}
	
	public void selectMission(int num) {
		selectedCampaign.selectMission(num);
	}
	
	/**
	 * Marks the named mission achieved and recomputes the locks for all campaigns, which may
	 * unlock the next mission. An unknown campaign is ignored.
	 */
	public void setWinning(String campaign, String mission) {
		
		Campaign c = getCampaignByName(campaign);
		
		if (c != null) {
			c.getMissionByName(mission).setAchieved();
			resetLocks();
		}
	}
	
	/**
	 * Picks the scene after a finished mission. It loads the mission whose number is one higher,
	 * wrapped in a loading scene, unless that mission is missing or a gift, in which case it opens
	 * the campaign's main menu. Example: in a five-mission campaign, finishing number 4 asks for
	 * getMission(5), which returns null, so the main menu opens. An unknown campaign leads to the
	 * main menu with no campaign.
	 */
	public void loadNextMission(SceneLoader loader, String campaignname, String missionname) {
		Campaign c = this.getCampaignByName(campaignname);
		
		if (c != null) {
			Mission m = c.getMissionByName(missionname);
			Mission n = c.getMission(m.getNum()+1);
			
			if (n != null && !n.isGift()) {
				loader.setNextScene(new SceneLoading(new SceneMap(c.getName(), n.getName(), null, null, false, false)));
			}
			else {
				loader.setNextScene(AppState.getMainMenuScene(loader, c.getName(), null));
			}
		}
		else {
			loader.setNextScene(AppState.getMainMenuScene(loader, null, null));
		}
	}
		
	public int getSandboxNb() {
		return sandboxes.size();
	}
	
	public Sandbox getSandbox(int num) {
		return (Sandbox)sandboxes.get(num);
	}
	
	/**
	 * Names the sandbox with a random UUID suffix and saves at once, so the new entry is on disk
	 * before it is returned.
	 */
	public Sandbox createSandbox() {
		Sandbox sandbox = new Sandbox("sandbox"+Random.randomUUID());
		
		sandboxes.add(sandbox);
		save();
		sandboxedVersion++;
		
		return sandbox;
	}
	
	/**
	 * Calls the sandbox's own delete before dropping it from the list and rewriting the save.
	 */
	public void deleteSandbox(Sandbox sandbox) {
		sandbox.delete();
		sandboxes.remove(sandbox);
		save();
	}
	
	public static Scene getMainMenuScene(SceneLoader loader, String campaign, String mission) {
		return new SceneLoading(new SceneMainMenuLight(loader, "FreeCampaign", "MainMenu", campaign, mission));
	}
	
	public void compute(float phasetime) {
		packageManager.compute(phasetime);
	}
	
	/**
	 * Cycles GOOD, HIGH, ULTRA, then back to GOOD; an input above ULTRA also returns GOOD.
	 */
	public int getNextImageQuality(int current) {
		current++;
		
		if (current > IMAGEQUALITY_ULTRA) {
			current = IMAGEQUALITY_GOOD;
		}
		
		return current;
	}
	
	public int getNextScreenMode(int current) {
		current++;
		
		if (current > SCREENMODE_TABLET) {
			current = SCREENMODE_PHONE;
		}
		
		return current;
	}
	
	/**
	 * Follows code order, not size: 0 (50) to 1 (75) to 2 (native) to 3 (25), then back to 0.
	 */
	public int getNextScreenResolution(int current) {
		current++;
		
		if (current > SCREENRESOLUTION_25) {
			current = SCREENRESOLUTION_50;
		}
		
		return current;
	}
	
	/**
	 * Steps GOOD, HIGH, ULTRA, NONE, then back to GOOD.
	 */
	public int getNextShadowsQuality(int current) {
		current++;
		
		if (current > SHADOWSQUALITY_NONE) {
			current = SHADOWSQUALITY_GOOD;
		}
		
		return current;
	}
}
